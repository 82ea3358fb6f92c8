/*
 * A vertical, centred and padded layout inflated from couponing_list_empty_view, holding an icon
 * and two GBTextViews. setupUI styles it with two fonts and two colours, and the two setters fill
 * the texts. Styling and texts touch separate properties, so they can be applied in either order.
 */
package com.obvizo.v2.core.couponing.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

/**
 * Shown in place of an empty coupon list: a coupon icon, a title and a subtitle, styled with the
 * fonts and colours of the list it stands for.
 */
public class CouponingListEmptyView extends LinearLayout {
    private static final String TAG = CouponingListEmptyView.class.getSimpleName();

    private ImageView mIcon;
    private GBTextView mTitle;
    private GBTextView mSubtitle;

    public CouponingListEmptyView(Context context) {
        super(context);
        init();
    }

    public CouponingListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CouponingListEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The same padding, in pixels from the dimension resource, on all four sides.
        int padding = getResources().getDimensionPixelSize(R.dimen.couponing_list_empty_padding);
        setPadding(padding, padding, padding, padding);
        // Inflated with attachToRoot true, so the layout's views become children of this view and
        // the lookups below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.couponing_list_empty_view, this, true);
        mIcon = (ImageView) findViewById(R.id.ivCouponingListEmptyIcon);
        mTitle = (GBTextView) findViewById(R.id.tvCouponingListEmptyTitle);
        mSubtitle = (GBTextView) findViewById(R.id.tvCouponingListEmptySubtitle);
    }

    /**
     * The icon takes the infos colour; the view is painted with the background colour.
     */
    public void setupUI(GBSettingsFont titleFont, GBSettingsFont subtitleFont, int infosColor, int backgroundColor) {
        mTitle.setGBSettingsFont(titleFont);
        mSubtitle.setGBSettingsFont(subtitleFont);
        // SRC_IN keeps the icon's shape from its alpha and paints it entirely in infosColor.
        mIcon.setColorFilter(infosColor, PorterDuff.Mode.SRC_IN);
        setBackgroundColor(backgroundColor);
    }

    public void setTitleText(String text) {
        mTitle.setText(text);
    }

    /**
     * Only the text changes; the subtitle stays visible even when the text is null or empty.
     */
    public void setSubtTitleText(String text) {
        mSubtitle.setText(text);
    }
}
