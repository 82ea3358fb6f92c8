/*
 * Provides the newsletter signup cell, inflating the classic newsletter layout into the content
 * area of the common widget cell. It exposes the email field, subscribe button and header
 * container for the indicator to wire up. WNewsletterCellUIparams gathers the action button's
 * colours, gradient and text, plus the field placeholder, from per-widget settings, and initUI
 * applies them. The view fields stay null until findViews assigns them, so findViews must run
 * before initUI or the getters are used.
 */
package com.obvizo.v2.core.widgets.content.newsletter.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.header.views.WHeaderCell;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WNewsletterClassicCell extends WidgetCommonCell {

    private EditText mEmailEditText;
    private GBButton mSubscribeButton;
    private FrameLayout mHeaderContainer;
    /**
     * Assigned only in setHeader, so getWHeaderCell returns null for a cell whose header was never
     * set.
     */
    private WHeaderCell mWHeaderCell;


    /**
     * Values are read from WidgetsSettings by widget item id when generateWidgetParameters runs;
     * the fields hold no values before then.
     */
    public static class WNewsletterCellUIparams extends WidgetCommonBaseUIParameters {
        public int mActionButtonBackgroundcolor;
        public GBSettingsGradient mActionButtonBackgroundGradient;
        public int mActionButtonTextColor;
        public int mActionButtonBorder;
        public String mActionButtonText;
        public String mPlaceholder;

        @Override
        public WNewsletterCellUIparams generateWidgetParameters(String widgetId, String widgetItemId) {
            super.generateWidgetParameters(widgetId, widgetItemId);
            mActionButtonBackgroundcolor = WidgetsSettings.getGbsettingsWidgetsActionButtonBackgroundColor(widgetItemId);
            // The base colour is read first, then overwritten with the configured opacity applied,
            // so the stored value already carries its alpha.
            mActionButtonBackgroundcolor = UiUtils.addOpacity(mActionButtonBackgroundcolor, WidgetsSettings.getGbsettingsWidgetsActionButtonBackgroundOpacity(widgetItemId));
            mActionButtonTextColor = WidgetsSettings.getGbsettingsWidgetsActionButtonColor(widgetItemId);
            mActionButtonBackgroundGradient = WidgetsSettings.getGbsettingsWidgetsActionbuttonbackgroundcolorgradient(widgetItemId);
            // The border has no setting of its own and always takes the button text colour.
            mActionButtonBorder = mActionButtonTextColor;
            mActionButtonText = WidgetsSettings.getGbsettingsWidgetsActionButtonText(widgetItemId);
            mPlaceholder = WidgetsSettings.getGbsettingsWidgetsPlaceholder(widgetItemId);
            return this;
        }
    }

    public WNewsletterClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Passing true attaches the inflated layout to mContent, so its views join this cell's
        // content container. The other two constructors do the same.
        LayoutInflater.from(context).inflate(R.layout.widget_newsletter_classic, mContent, true);
    }

    public WNewsletterClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_newsletter_classic, mContent, true);
    }

    public WNewsletterClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_newsletter_classic, mContent, true);
    }

    /**
     * Styles the subscribe button and the email field
     */
    public void initUI(WNewsletterClassicCell.WNewsletterCellUIparams uiParams) {
        super.initUI(uiParams);

        mSubscribeButton.styleButton(uiParams.mActionButtonBackgroundcolor, uiParams.mActionButtonBackgroundGradient, uiParams.mActionButtonTextColor);
        mSubscribeButton.setText(uiParams.mActionButtonText);

        // The field's look is fixed: rounded border, grey hint and black text, whatever the widget
        // settings say. Only the hint text comes from the params.
        mEmailEditText.setBackgroundResource(R.drawable.edit_text_rounded_border);
        mEmailEditText.setHintTextColor(Color.parseColor("#a2a2a2"));
        mEmailEditText.setHint(uiParams.mPlaceholder);
        mEmailEditText.setTextColor(Color.BLACK);
        // Clearing and then toggling focusability drops any focus left from an earlier binding.
        // setFocusableInTouchMode(true) also re-enables focus, so a tap still focuses the field.
        mEmailEditText.clearFocus();
        mEmailEditText.setFocusable(false);
        mEmailEditText.setFocusableInTouchMode(true);
    }

    @Override
    protected void findViews() {
        mEmailEditText = (EditText) findViewById(R.id.email_edit);
        mSubscribeButton = (GBButton) findViewById(R.id.btn_newsletter_subscribe);
        // mWHeaderCell is not looked up here; it is supplied later through setHeader.
        mHeaderContainer = (FrameLayout) findViewById(R.id.widget_header_container);
    }

    public FrameLayout getHeaderContainer() {
        return mHeaderContainer;
    }

    public void setHeader(WHeaderCell cell) {
        mWHeaderCell = cell;
        // Clearing first means calling setHeader again on a recycled cell replaces the old header
        // instead of stacking a second one.
        mHeaderContainer.removeAllViews();
        mHeaderContainer.addView(cell);
    }

    public WHeaderCell getWHeaderCell() {
        return mWHeaderCell;
    }

    public EditText getEmailEditText() {
        return mEmailEditText;
    }

    public GBButton getSubscribeButton() {
        return mSubscribeButton;
    }
}
