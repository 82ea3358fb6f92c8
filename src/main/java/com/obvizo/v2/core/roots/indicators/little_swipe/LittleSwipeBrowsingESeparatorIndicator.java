/*
 * Binds a separator of the little swipe menu to a CommonMenuESeparatorView. The constructor marks
 * the indicator unclickable, so the base refreshCell removes the cell's click listener on every
 * bind. initCell leaves the view as created. refreshCell hands the separator element to the view,
 * sets a background colour that depends on where the element sits, and applies the same padding on
 * all four sides. Parameters are rebuilt from the mode and location on each request.
 */
package com.obvizo.v2.core.roots.indicators.little_swipe;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementSeparator;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.common.CommonMenuESeparatorView;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeBaseElementUIParams;

/**
 * Binds a separator line of the little swipe menu; it can't be clicked.
 */
public class LittleSwipeBrowsingESeparatorIndicator extends GBBaseBrowsingElementIndicator<CommonMenuESeparatorView, GBBaseBrowsingElementSeparator, LittleSwipeBaseElementUIParams> {

    public LittleSwipeBrowsingESeparatorIndicator(GBBaseBrowsingElementSeparator objectData) {
        super(objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE);
        // This must be set before the first refreshCell: the base class checks the flag there to
        // clear the listener and the view's clickable state.
        setClickable(false);
    }

    @Override
    public CommonMenuESeparatorView getViewCell(Context context, ViewGroup parent) {
        return new CommonMenuESeparatorView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<CommonMenuESeparatorView> viewHolder, LittleSwipeBaseElementUIParams browsingUIParams) {
        // The line depends on the separator bound to the cell: refreshCell sets it.
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<CommonMenuESeparatorView> inflateViewHolder, GBBaseRecyclerAdapter adapter, LittleSwipeBaseElementUIParams browsingUIParams, int position, int column) {
        // The base call comes first so the click state is cleared before the view is restyled.
        super.refreshCell(inflateViewHolder, adapter, browsingUIParams, position, column);

        inflateViewHolder.getView().initUI(getObjectData());

        // Header and footer separators take their section's colour from the parameters. Body and
        // other separators get a transparent background, so whatever lies behind the cell shows
        // through.
        switch (getObjectData().getBrowsingElementLocation()) {
        case HEADER:
            inflateViewHolder.getView().setBackgroundColor(browsingUIParams.mHeaderBackgroundcolor);
            break;
        case FOOTER:
            inflateViewHolder.getView().setBackgroundColor(browsingUIParams.mFooterBackgroundcolor);
            break;
        default:
            inflateViewHolder.getView().setBackgroundColor(Color.TRANSPARENT);
            break;
        }
        // The horizontal padding dimension of classic links is reused for all four sides of the
        // separator.
        int padding = inflateViewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_classic_link_padding_right_left);
        inflateViewHolder.getView().setPadding(padding, padding, padding, padding);
    }

    @Override
    public LittleSwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingType) {
        // A new parameters object is built on each call and filled from the mode and the element's
        // location.
        LittleSwipeBaseElementUIParams params = new LittleSwipeBaseElementUIParams();
        return params.generateParameters(browsingType, getObjectData().getBrowsingElementLocation());
    }
}
