/*
 * Binds a swipe-menu section title cell, which initCell marks as not clickable. Each refresh
 * aligns the title by the element's location (header, footer or body), then applies the element's
 * font, text, background color and minimum cell height. Vertical padding goes on the container,
 * while horizontal padding goes on the title text.
 */
package com.obvizo.v2.core.roots.indicators.swipe;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementTitleBreak;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.swipe.SwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.swipe.SwipeMenuETitleBreakView;

public class SwipeBrowsingETitleBreakIndicator extends GBBaseBrowsingElementIndicator<SwipeMenuETitleBreakView, SwipeBrowsingElementTitleBreak, SwipeBaseElementUIParams> {

    public SwipeBrowsingETitleBreakIndicator(SwipeBrowsingElementTitleBreak browsingElementTitleBreak) {
        // The browsing mode is always fixed to swipe for title breaks.
        super(browsingElementTitleBreak, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);
    }

    @Override
    public SwipeMenuETitleBreakView getViewCell(Context context, ViewGroup parent) {
        return new SwipeMenuETitleBreakView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<SwipeMenuETitleBreakView> holder, SwipeBaseElementUIParams parameters) {

        // Unlike the login and logo cells, this view's initUI takes no parameters.
        holder.getView().initUI();

        // Title breaks act as non-interactive separators.
        setClickable(false);

    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SwipeMenuETitleBreakView> holder, GBBaseRecyclerAdapter recyclerAdapter,
                            SwipeBaseElementUIParams parameters, int position, int column) {
        super.refreshCell(holder, recyclerAdapter, parameters, position, column);

        // Any location other than HEADER or FOOTER, such as a body entry, uses the body alignment.
        switch (getObjectData().getBrowsingElementLocation()){
            case HEADER:
                holder.getView().getViewTextTitle().setGravity(parameters.mHeaderHorizontalAlignGravity);
                break;
            case FOOTER:
                holder.getView().getViewTextTitle().setGravity(parameters.mFooterHorizontalAlignGravity);
                break;
            default:
                holder.getView().getViewTextTitle().setGravity(parameters.mBodyHorizontalAlignGravity);
                break;
        }

        holder.getView().getViewTextTitle().setGBSettingsFont(getObjectData().getTitleFont());
        holder.getView().getViewTextTitle().setText(getObjectData().getTitle());

        holder.getView().setBackgroundColor(getObjectData().getBackgroundColor());
        int padding = holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        // The container gets only top and bottom padding. The horizontal inset is put on the title
        // itself: the body left margin on its left side, whatever the location, and the default
        // padding on its right.
        holder.getView().setPadding(0, padding, 0, padding);
        holder.getView().getViewTextTitle().setPadding(parameters.mBodyMarginLeft, 0, padding, 0);

        // The cell is at least the element's configured height; longer text can still make it
        // taller.
        holder.getView().setMinimumHeight(getObjectData().getCellHeight());
    }

    @Override
    public SwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingMode) {
        // Parameters depend on the mode and this element's location.
        return new SwipeBaseElementUIParams().generateParameters(browsingMode, getObjectData().getBrowsingElementLocation());
    }
}
