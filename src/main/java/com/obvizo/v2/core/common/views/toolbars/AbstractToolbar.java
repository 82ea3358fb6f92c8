package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.common.views.NumericBadge;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the detail toolbars. Subclasses inflate their layout, build their items in initUI and
 * add each one to itemsList; this class then updates the items by type for the current page
 * (share enabled, favourite selected, comment shown with its count).
 */
public abstract class AbstractToolbar extends RelativeLayout {
    private static final String TAG = AbstractToolbar.class.getSimpleName();

    protected CommonToolbarListener mListener;
    /**
     * Only items added here are touched by the setters below. Every item of a type is updated, so
     * a toolbar may hold several.
     */
    protected List<CommonToolbarItem> itemsList = new ArrayList<>();

    public AbstractToolbar(Context context) {
        super(context);
    }

    public AbstractToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Enables or disables every share item.
     */
    public void setShareEnabled(boolean enabled) {
        for (CommonToolbarItem item : itemsList) {
            if (item.getType() == CommonToolbarItem.ItemType.SHARE) {
                item.setEnabled(enabled);
            }
        }
    }

    /**
     * Selects or unselects every favourite item; selected means the page is a favourite.
     */
    public void setFavoriteSelected(boolean selected) {
        for (CommonToolbarItem item : itemsList) {
            if (item.getType() == CommonToolbarItem.ItemType.FAVORITE) {
                item.setSelected(selected);
            }
        }
    }

    /**
     * Shows the comment items with their count, as a round badge when useBadge is true and as a
     * plain number beside the icon otherwise. A hidden comment item keeps its place (INVISIBLE).
     */
    public void showCommentButton(boolean show, boolean useBadge, int nbComments) {
        // The count style here is forced by useBadge, overriding the style each item was built
        // with.
        for (CommonToolbarItem item : itemsList) {
            if (item.getType() == CommonToolbarItem.ItemType.COMMENT) {
                item.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                item.showNumber(nbComments, useBadge ? NumericBadge.NumToolbarType.BADGE : NumericBadge.NumToolbarType.SIMPLE);
            }
        }
    }

    /**
     * Same as showCommentButton, but a hidden comment item leaves no gap (GONE) and the count
     * keeps the style the item was built with.
     */
    public void showCommentButtonUsingVisibilityGone(boolean show, int nbComments) {
        for (CommonToolbarItem item : itemsList) {
            if (item.getType() == CommonToolbarItem.ItemType.COMMENT) {
                item.setVisibility(show ? View.VISIBLE : View.GONE);
                // This keeps the style chosen in initItem: a badge for UpToolbarItem, a plain
                // number for the other items.
                item.showNumber(nbComments, item.getNumberType());
            }
        }
    }

    /**
     * Receives the clicks on the toolbar items.
     */
    public interface CommonToolbarListener {
        void notifyToolbarButtonClicked(CommonToolbarItem item);
    }
}
