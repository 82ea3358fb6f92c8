package com.obvizo.v2.core.users.search.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.users.search.views.UsersListCell;

/**
 * Binds a user to a UsersListCell: a full-width row of the classic list, or a tile taking a third
 * of a grid row, with a bigger avatar on wide screens.
 */
public class UsersListCellIndicator extends GBRecyclerViewIndicator<UsersListCell, GBItem, CommonListCellBaseUIParameters> {

    /**
     * A grid tile is a third of the row width, so three tiles fill a row. getViewWidth reports
     * widths as a fraction of the row.
     */
    private static final float GRID_CELL_WIDTH = 1f / 3f;

    private final boolean mGrid;
    private final boolean mDisplayBigger;

    public UsersListCellIndicator(GBItem user, boolean grid, boolean displayBigger) {
        super(user);
        mGrid = grid;
        mDisplayBigger = displayBigger;
    }

    @Override
    public UsersListCell getViewCell(Context context, ViewGroup parent) {
        // The grid flag picks the layout once, at construction, so a cell never switches between
        // row and tile. getUIParamsId keeps the two kinds apart for that reason.
        UsersListCell cell = new UsersListCell(context, mGrid);
        if (mGrid && mDisplayBigger) {
            // Only grid tiles take the big avatar size. List rows keep the size set in their
            // layout.
            cell.setAvatarSize(context.getResources().getDimensionPixelSize(R.dimen.users_grid_avatar_size_big));
        }
        return cell;
    }

    @Override
    public void initCell(GBRecyclerViewHolder<UsersListCell> holder, CommonListCellBaseUIParameters parameters) {
        holder.getView().initUI(parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<UsersListCell> holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int position, int column) {
        UsersListCell cell = holder.getView();
        GBItem user = getObjectData();
        // Users carry no picture, so the avatar shows the initials of their name.
        cell.getAvatar().setAvatarUI(null, user.getTitle());
        cell.getName().setText(user.getTitle());
        if (parameters.mShowInfos) {
            cell.getInfos().setText(user.formatSubtitle(parameters.mSectionId));
        }
        if (mGrid) {
            // Tiles are boxed on all four sides, so they get no divider.
            cell.showBorders(true, true, true, true);
        } else {
            // Rows are separated by the divider; the last one has none.
            cell.showDivider(position != adapter.getGBItemsCount() - 1);
        }
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
        return new CommonListCellBaseUIParameters().generateParameters(sectionId);
    }

    @Override
    public float getViewWidth() {
        // 1f is the full row width, so a list row takes a whole row.
        return mGrid ? GRID_CELL_WIDTH : 1f;
    }

    @Override
    public String getUIParamsId() {
        // Rows, tiles and big tiles are different kinds of cells.
        return super.getUIParamsId() + (mGrid ? (mDisplayBigger ? "/gridBig" : "/grid") : "/list");
    }
}
