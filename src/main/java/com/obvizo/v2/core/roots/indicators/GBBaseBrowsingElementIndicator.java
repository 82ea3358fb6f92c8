package com.obvizo.v2.core.roots.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

/**
 * Binds a menu element to its cell, in a menu list or as a static view (fixed header or footer,
 * tab): keeps the element's selected, last-in-group, clickable and rank states, and reports a
 * click on the cell to the menu's OnElementIndicatorClickListener.
 */
public abstract class GBBaseBrowsingElementIndicator<V extends View, D extends GBBaseBrowsingElementItem, P extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters> extends GBRecyclerViewIndicator<V, D, P> {

    /**
     * Told of the element (or shortcut) clicked in the menu.
     */
    public interface OnElementIndicatorClickListener {
        void onClick(GBBaseBrowsingElementItem elementItem);
    }

    /**
     * UI parameters of the menu cells of a browsing mode; generateParameters fills the background
     * and the header and footer colours shared by the menus.
     */
    public static abstract class AbsBrowsingIndicatorUIParameters {

        public GBSettingsGradient mBackgroundgradient;
        public int mBackgroundcolor;
        public GBSettingsImage mBackgroundimage;
        public int mHeaderBackgroundcolor;
        public int mFooterBackgroundcolor;

        /**
         * Returns this so that subclasses can fill their own fields after it in one expression.
         */
        public AbsBrowsingIndicatorUIParameters generateParameters(BrowsingSettings.GBBrowsingModeType mode, GBBaseBrowsingElementItem.BrowsingElementLocation browsingElementLocation) {
            mBackgroundgradient = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolorgradient(mode);
            mBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolor(mode);
            mBackgroundimage = BrowsingSettings.getGBSettingsRootBrowsingBackgroundimage(mode);
            mHeaderBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingHeaderBackgroundcolor(mode);
            mFooterBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingFooterBackgroundcolor(mode);
            return this;
        }
    }

    private final BrowsingSettings.GBBrowsingModeType mBrowsingModeType;
    private OnElementIndicatorClickListener mOnElementIndicatorClickListener;
    private boolean mSelectedItem = false;
    private boolean mTheLastInTheGroup = false;
    /**
     * Cells report clicks unless made unclickable.
     */
    private boolean mClickable = true;
    /**
     * 0 (header) until set.
     */
    private int mRankPositionList = 0;

    /**
     * Set only by getStaticView; null until then, and refreshStaticView does nothing.
     */
    private GBRecyclerViewHolder<V> mStaticViewHolder;
    private P mStaticViewParameters;

    public GBBaseBrowsingElementIndicator(D objectData, BrowsingSettings.GBBrowsingModeType browsingModeType) {
        super(objectData);
        mBrowsingModeType = browsingModeType;
    }

    /**
     * Typed with the element bound, so that menus holding raw indicators get an element.
     */
    @Override
    public D getObjectData() {
        return super.getObjectData();
    }

    public abstract P getUIParameters(BrowsingSettings.GBBrowsingModeType browsingMode);

    /**
     * The menu lists pass no section: the parameters come from the indicator's mode.
     */
    @Override
    public P getUIParameters(String sectionId) {
        // The section id is ignored.
        return getUIParameters(mBrowsingModeType);
    }

    /**
     * The parameters depend on the element's location, so cells of each location get their own.
     */
    @Override
    public String getUIParamsId() {
        // Cells of one kind in different locations get different ids, so they don't share
        // parameters.
        return super.getUIParamsId() + "/" + getObjectData().getBrowsingElementLocation();
    }

    /**
     * Makes the cell report its clicks. A cell made unclickable (setClickable(false) in initCell)
     * stays so: its view type only ever shows indicators of the same kind.
     */
    @Override
    public void refreshCell(GBRecyclerViewHolder<V> holder, GBBaseRecyclerAdapter adapter, P parameters, int position, int column) {
        View cell = holder.getView();
        if (!mClickable) {
            // Also clears a listener left on a recycled view by an earlier bind.
            cell.setOnClickListener(null);
            cell.setClickable(false);
        } else if (cell.isClickable()) {
            // A new listener on each refresh replaces the previous one. The menu's listener is
            // read at click time, so one set after binding still gets the click.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnElementIndicatorClickListener != null) {
                        mOnElementIndicatorClickListener.onClick(getObjectData());
                    }
                }
            });
        }
    }

    /**
     * A cell built outside any list, set up and filled at once; refreshStaticView fills it again.
     */
    public View getStaticView(Context context) {
        V view = getViewCell(context, null);
        // Needed because refreshCell attaches the click listener only to clickable views.
        view.setClickable(true);
        mStaticViewHolder = new GBRecyclerViewHolder<>(view);
        // Computed once and kept: refreshStaticView reuses them, so settings read later need a new
        // static view.
        mStaticViewParameters = getUIParameters(mBrowsingModeType);
        // initCell comes first because it may call setClickable(false), which refreshCell then
        // applies.
        initCell(mStaticViewHolder, mStaticViewParameters);
        // No adapter for a static view, so overrides of refreshCell must accept null; position and
        // column are 0.
        refreshCell(mStaticViewHolder, null, mStaticViewParameters, 0, 0);
        return view;
    }

    /**
     * Fills the static view again (after a selection or login change); nothing when there is none.
     */
    public void refreshStaticView() {
        if (mStaticViewHolder != null) {
            refreshCell(mStaticViewHolder, null, mStaticViewParameters, 0, 0);
        }
    }

    /**
     * Rows are recycled: shows the row, or collapses it to no height when the element can't be
     * shown now. Returns shown.
     */
    protected static boolean showOrCollapseRow(View view, boolean shown) {
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // A view not yet added to a parent may have no layout params; then only its visibility
        // changes.
        if (layoutParams != null) {
            // Showing forces WRAP_CONTENT, so a fixed height from the layout doesn't come back
            // after a collapse.
            layoutParams.height = shown ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
            view.setLayoutParams(layoutParams);
        }
        return shown;
    }

    public void setOnElementIndicatorClickListener(OnElementIndicatorClickListener onElementIndicatorClickListener) {
        mOnElementIndicatorClickListener = onElementIndicatorClickListener;
    }

    public boolean isSelectedItem() {
        return mSelectedItem;
    }

    public void setSelectedItem(boolean selectedItem) {
        // Only stores the state: rebind the cell or call refreshStaticView to show it.
        mSelectedItem = selectedItem;
    }

    /**
     * Whether the element ends its group (header, body, footer): the body divider isn't drawn
     * under it.
     */
    public boolean isTheLastInTheGroup() {
        return mTheLastInTheGroup;
    }

    public void setTheLastInTheGroup(boolean theLastInTheGroup) {
        mTheLastInTheGroup = theLastInTheGroup;
    }

    public void setClickable(boolean clickable) {
        // Only read in refreshCell, so it takes effect on the next bind.
        mClickable = clickable;
    }

    /**
     * Rank of the element's group in a list that mixes groups: 0 header, 1 body, 2 footer.
     */
    public int getRankPositionList() {
        return mRankPositionList;
    }

    public void setRankPositionList(int rankPositionList) {
        mRankPositionList = rankPositionList;
    }
}
