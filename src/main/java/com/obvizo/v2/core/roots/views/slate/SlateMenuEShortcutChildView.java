/*
 * One tappable shortcut icon, optionally with a title, shown inside the slate shortcut container.
 * SlateMenuEShortcutView creates it and adds it to its container, and only then calls initUI.
 * initUI stores the link and listener, picks which of two icon views to show from the location and
 * alignment, sets margins, and loads a tinted or untinted icon bitmap. A click on the view itself
 * forwards the stored link to the listener.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

/**
 * Shortcut child UI for BROWSING_MODE_SLATE
 *
 */

public class SlateMenuEShortcutChildView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = SlateMenuEShortcutChildView.class.getSimpleName();

    private ImageView viewImageIconTop;
    private ImageView viewImageIconLeft;
    private GBTextView viewTextTitle;

    /**
     * Set in initUI and handed back to the listener on click.
     */
    private GBBaseBrowsingElementShortcuts.ElementShortcutLink elementShortcutLink;

    private GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onElementIndicatorClickListener;


    public SlateMenuEShortcutChildView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.browsing_slate_shortcut_child_layout, this, true);
    }

    public SlateMenuEShortcutChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.browsing_slate_shortcut_child_layout, this, true);
    }

    public SlateMenuEShortcutChildView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.browsing_slate_shortcut_child_layout, this, true);
    }

    //################################################################
    // INIT
    //################################################################

    public void initUI(SlateMenuEShortcutView.SlateShortcutUIParams params, GBBaseBrowsingElementShortcuts.ElementShortcutLink link, GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onElementIndicatorClickListener, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
        this.elementShortcutLink = link;
        this.onElementIndicatorClickListener = onElementIndicatorClickListener;

        viewImageIconTop = (ImageView) findViewById(R.id.iv_browsing_element_icon_top);
        viewImageIconLeft = (ImageView) findViewById(R.id.iv_browsing_element_icon_left);

        viewTextTitle = (GBTextView) findViewById(R.id.tv_browsing_element_title);
        viewTextTitle.setGBSettingsFont(params.shortcutsTitleFont);

        // Holds whichever icon view is made visible below; the bitmap is set on it at the end.
        ImageView iconView;

        viewTextTitle.setText(link.getTitle());
        // Footer shortcuts show their title, with the icon above it for CENTER_HORIZONTAL or to
        // its left otherwise. In every other location the title is hidden and only the top icon
        // shows, even though the text was set just above.
        if (location == GBBaseBrowsingElementItem.BrowsingElementLocation.FOOTER){
            viewTextTitle.setVisibility(VISIBLE);
            // This is an exact equality check, so a gravity that combines CENTER_HORIZONTAL with
            // other flags takes the left-icon branch.
            if (params.horizontalAlignGravity == Gravity.CENTER_HORIZONTAL){
                viewImageIconTop.setVisibility(VISIBLE);
                viewImageIconLeft.setVisibility(View.GONE);
                iconView = viewImageIconTop;
            }else {
                viewImageIconTop.setVisibility(View.GONE);
                viewImageIconLeft.setVisibility(View.VISIBLE);
                iconView = viewImageIconLeft;
            }
        }else {
            viewImageIconTop.setVisibility(VISIBLE);
            viewImageIconLeft.setVisibility(View.GONE);
            viewTextTitle.setVisibility(View.GONE);
            iconView = viewImageIconTop;
        }


        //margin
        int margin = getResources().getDimensionPixelSize(R.dimen.browsing_slate_shortcut_icon_margin);
        // The cast only works because the parent has already added this view to its LinearLayout.
        // If initUI ran before addView, getLayoutParams would return null.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();

        // Example with margin 16px: left-aligned with a title gives rightMargin 16, and
        // left-aligned without a title gives 4. Any other alignment gives 8 on each side, so
        // neighbouring shortcuts end up 16 apart. setLayoutParams is called so the new margins
        // take effect.
        if (params.horizontalAlignGravity == Gravity.LEFT){
            if (Utils.isStringValid(link.getTitle())) {
                layoutParams.rightMargin = margin;
            }else {
                layoutParams.rightMargin = margin/4;
            }
            setLayoutParams(layoutParams);
        }else {
            layoutParams.rightMargin = layoutParams.leftMargin = margin/2;
            setLayoutParams(layoutParams);
        }

        Bitmap tmpBitmap;

        // Icons flagged as colored are used as fetched; all others are recolored with
        // shortcutsIconColor from the params. Both paths fetch the bitmap by its image URL from
        // DataManager.
        if (link.getIcon().isColored()){
            tmpBitmap = DataManager.instance().getSettingsBitmap(link.getIcon().getImageUrl());
        }else {
            tmpBitmap = UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(link.getIcon().getImageUrl()), params.shortcutsIconColor);
        }

        iconView.setImageBitmap(tmpBitmap);

        // The listener is registered on this view itself, which is why onClick checks v == this.
        setOnClickListener(this);
    }


    //################################################################
    // EVENTS
    //################################################################

    @Override
    public void onClick(View v) {
        if (v == this){
            // With no listener set, a click does nothing.
            if (onElementIndicatorClickListener != null) {
                onElementIndicatorClickListener.onClick(elementShortcutLink);
            }
        }
    }
}
