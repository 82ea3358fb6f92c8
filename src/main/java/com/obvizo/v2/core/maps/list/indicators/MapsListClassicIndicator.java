/*
 * Binds one place to a MapsListClassicCell for the recycler adapter. getViewCell creates the cell,
 * and initCell applies the section parameters from getUIParameters. refreshCell fills the texts,
 * infos and thumbnail for the place and shows the divider on every row except the last.
 */
package com.obvizo.v2.core.maps.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.maps.list.views.MapsListClassicCell;

/**
 * Binds a place to a row of the classic places list.
 */
public class MapsListClassicIndicator extends GBRecyclerViewIndicator<MapsListClassicCell, GBMaps, CommonListCellBaseUIParameters> {

    public MapsListClassicIndicator(GBMaps place) {
        super(place);
    }

    @Override
    public MapsListClassicCell getViewCell(Context context, ViewGroup parent) {
        return new MapsListClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<MapsListClassicCell> holder, CommonListCellBaseUIParameters parameters) {
        holder.getView().initUI(parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<MapsListClassicCell> holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int position, int column) {
        MapsListClassicCell cell = holder.getView();
        GBMaps place = getObjectData();
        // The texts and the address visibility are set on every refresh because cells are reused
        // for other places.
        cell.getTitle().setText(place.getTitle());
        cell.getAddress().setText(place.getAddress());
        cell.getAddress().setVisibility(Utils.isStringValid(place.getAddress()) ? View.VISIBLE : View.GONE);
        // Infos and thumbnail are filled only when the section shows them, and the cell's initUI
        // hides those views otherwise.
        if (parameters.mShowInfos) {
            cell.getInfos().setText(place.formatSubtitle(parameters.mSectionId));
        }
        if (parameters.mShowThumb) {
            DataManager.instance().loadItemImage(place.getThumbnail(), cell.getThumb(), parameters.mDefaultBitmap);
        }
        // Rows are separated by the divider; the last one has none.
        cell.showDivider(position != adapter.getGBItemsCount() - 1);
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
        // A new parameter set is built from the section settings on each call.
        return new CommonListCellBaseUIParameters().generateParameters(sectionId);
    }
}
