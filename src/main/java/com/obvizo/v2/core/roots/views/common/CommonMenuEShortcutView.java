/*
 * A row view that inflates the shortcut layout into itself and, after initUI finds its container,
 * fills that container with one clickable icon per shortcut link on each refresh. Each icon's
 * click hands its own link to the listener passed to refresh. Nothing is shown until refresh runs,
 * and each refresh replaces the previous icons.
 */
package com.obvizo.v2.core.roots.views.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.users.data.GBAppApiUser;

/**
 * Row of shortcut icons of the swipe and old grid menus; a click on an icon reports its shortcut
 * link to the menu's listener.
 */
public class CommonMenuEShortcutView extends RelativeLayout {

    /**
     * Null until initUI runs. refresh uses it without a check, so initUI must be called first.
     */
    private LinearLayout viewShortcutsContainer;

    public CommonMenuEShortcutView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.browsing_common_shortcut_layout, this, true);
    }

    public CommonMenuEShortcutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.browsing_common_shortcut_layout, this, true);
    }

    public CommonMenuEShortcutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.browsing_common_shortcut_layout, this, true);
    }

    public void initUI() {
        viewShortcutsContainer = (LinearLayout) findViewById(R.id.linear_shortcuts_container);
    }

    public LinearLayout getViewShortcutsContainer() {
        return viewShortcutsContainer;
    }

    /**
     * Rebuilds one icon per link, in the model's order, tinted with the model's icon colour unless
     * coloured. The logout link shows only while the user is valid.
     */
    public void refresh(GBBaseBrowsingElementShortcuts model, final GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onElementIndicatorClickListener) {
        // Clearing first keeps repeated refreshes from stacking duplicate icons.
        viewShortcutsContainer.removeAllViews();

        // The size and gap are read once per refresh and shared by every icon.
        int iconSize = getResources().getDimensionPixelSize(R.dimen.browsing_common_shortcut_icon_size);
        int iconMargin = getResources().getDimensionPixelSize(R.dimen.browsing_common_shortcut_icon_margin);

        for (final GBBaseBrowsingElementShortcuts.ElementShortcutLink link : model.getListLinks()) {
            // The logout shortcut is skipped while the user is not valid, so this check runs again
            // on each refresh.
            if (link.getLinkNavigation().getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_ACTION_LOGOUT
                    && !GBAppApiUser.instance().isValid()) {
                continue;
            }

            Bitmap icon = DataManager.instance().getSettingsBitmap(link.getIcon().getImageUrl());
            // A non-coloured icon is replaced by the bitmap createColoredBitmap builds with the
            // model's single icon colour; coloured icons are used as loaded.
            if (!link.getIcon().isColored()) {
                icon = UiUtils.createColoredBitmap(icon, model.getIconColor());
            }

            ImageView viewIcon = new ImageView(getContext());
            viewIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            viewIcon.setImageBitmap(icon);
            // The link's title becomes the icon's content description for accessibility services.
            viewIcon.setContentDescription(link.getTitle());
            viewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is captured when refresh runs. If it is null, the icon does
                    // nothing when clicked.
                    if (onElementIndicatorClickListener != null) {
                        onElementIndicatorClickListener.onClick(link);
                    }
                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
            // Half the margin goes on each side, so neighbouring icons are a full margin apart.
            // For example, a margin of 10 gives 5 left and 5 right, a 10 px gap between icons and
            // 5 px at each end of the row.
            params.leftMargin = params.rightMargin = iconMargin / 2;
            viewShortcutsContainer.addView(viewIcon, params);
        }
    }
}
