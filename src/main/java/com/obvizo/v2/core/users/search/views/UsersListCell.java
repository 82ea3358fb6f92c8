package com.obvizo.v2.core.users.search.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;

/**
 * Cell of a user in the users lists and the search results: avatar, name and infos line, as a row
 * of the classic list or as a tile of the grid.
 */
public class UsersListCell extends CommonCell2 {
    private static final String TAG = UsersListCell.class.getSimpleName();

    private final boolean mGrid;
    private AuthorDefaultAvatarView mAvatar;
    private GBTextView mName;
    private GBTextView mInfos;

    public UsersListCell(Context context, boolean grid) {
        super(context);
        mGrid = grid;
        // Both layouts are inflated into mContent of CommonCell2. Each must hold user_cell_avatar,
        // user_cell_name and user_cell_infos, because the getters hand these views out unchecked.
        LayoutInflater.from(context).inflate(grid ? R.layout.users_list_grid_cell : R.layout.users_list_classic_cell, mContent, true);
        mAvatar = (AuthorDefaultAvatarView) findViewById(R.id.user_cell_avatar);
        mName = (GBTextView) findViewById(R.id.user_cell_name);
        mInfos = (GBTextView) findViewById(R.id.user_cell_infos);
    }

    public void initUI(CommonListCellBaseUIParameters parameters) {
        // The common cell parameters are applied first, then the fonts and the infos visibility of
        // this cell.
        super.initUI(parameters);
        mName.setGBSettingsFont(parameters.mTitleFont);
        mInfos.setGBSettingsFont(parameters.mSubtitleFont);
        mInfos.setVisibility(parameters.mShowInfos ? View.VISIBLE : View.GONE);
        // Grid tiles stay centred; list rows follow the reading direction.
        if (parameters.mIsRtl && !mGrid) {
            mName.setGravity(Gravity.RIGHT);
            mInfos.setGravity(Gravity.RIGHT);
        }
    }

    /**
     * Sets the width and height of the avatar, in pixels.
     */
    public void setAvatarSize(int size) {
        // This changes the avatar's existing layout params in place, so the avatar must already
        // have them from the inflated layout. requestLayout makes the new size take effect.
        mAvatar.getLayoutParams().width = size;
        mAvatar.getLayoutParams().height = size;
        mAvatar.requestLayout();
    }

    public AuthorDefaultAvatarView getAvatar() {
        return mAvatar;
    }

    public GBTextView getName() {
        return mName;
    }

    public GBTextView getInfos() {
        return mInfos;
    }
}
