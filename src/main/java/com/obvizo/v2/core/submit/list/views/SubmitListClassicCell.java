/*
 * Builds one tappable row of the submit list inside CommonCell2's content area, and opens
 * SubmitDetailClassicActivity for its service when tapped. initUI stores the section id and
 * service index that the click listener later reads, so it has to run before a tap. The intent
 * carries them as "sectionId" and "serviceIndex", the same extra names
 * AbstractSubmitDetailActivity reads.
 */
package com.obvizo.v2.core.submit.list.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.submit.detail.activities.SubmitDetailClassicActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * A button of the submit list: one service of the section (its icon, title and description).
 * Tapping it opens the submit form of that service.
 */
public class SubmitListClassicCell extends CommonCell2 {

    /**
     * Set by initUI and read only when the row is tapped; it stays null until initUI runs.
     */
    private String mSectionId;
    private int mServiceIndex;

    public SubmitListClassicCell(Context context) {
        super(context);
        // Inflated into mContent rather than into this view, so the row sits inside the border and
        // divider that CommonCell2 draws.
        LayoutInflater.from(context).inflate(R.layout.pages_submit_list_classic_cell, mContent, true);
    }

    /**
     * The icon is the service's own, painted with the section's texture or icon colour; the
     * title defaults to the service type.
     */
    public void initUI(Typeface titleTypeface, int titleSize, int titleColor, Typeface subtitleTypeface, int subtitleSize,
                       int subtitleColor, int backgroundColor, int borderColor, String type,
                       SettingsConstants.SeparatorType dividerType, int dividerColor, String sectionId, int index,
                       Bitmap iconTexture, int iconColor, boolean isRtl) {
        // The parent's border and divider are set up first; the rest only styles the inflated
        // content.
        super.initUI(borderColor, dividerType, dividerColor);
        mSectionId = sectionId;
        mServiceIndex = index;
        setBackgroundColor(backgroundColor);
        // Mirroring mContent reverses the order of the icon and the texts for right-to-left
        // languages.
        mContent.setLayoutDirection(isRtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        // Example: with isRtl true this gives CENTER_VERTICAL | RIGHT, and with false
        // CENTER_VERTICAL | LEFT; the same value is applied to the title, the description and
        // their container.
        int gravity = Gravity.CENTER_VERTICAL | (isRtl ? Gravity.RIGHT : Gravity.LEFT);

        TextView title = (TextView) findViewById(R.id.submit_cell_title);
        title.setText(Settings.getGbsettingsSectionsServicesTitle(sectionId, index, type));
        title.setTypeface(titleTypeface);
        title.setTextSize(titleSize);
        title.setTextColor(titleColor);
        title.setGravity(gravity);

        TextView description = (TextView) findViewById(R.id.submit_cell_description);
        String text = Settings.getGbsettingsSectionsServicesDescription(sectionId, index, null);
        // An empty or missing description is hidden so that the title alone stays centred
        // vertically.
        description.setVisibility(Utils.isStringValid(text) ? View.VISIBLE : View.GONE);
        description.setText(text);
        description.setTypeface(subtitleTypeface);
        description.setTextSize(subtitleSize);
        description.setTextColor(subtitleColor);
        description.setGravity(gravity);

        ImageView icon = (ImageView) findViewById(R.id.submit_cell_icon);
        String iconUrl = Settings.getGbsettingsSectionsServicesIconImageurl(sectionId, index);
        // The icon comes from the bitmaps the settings have already fetched; when there is no URL
        // or no bitmap, the icon is hidden instead of being left blank.
        Bitmap iconBitmap = iconUrl != null ? DataManager.instance().getSettingsBitmap(iconUrl) : null;
        if (iconBitmap != null) {
            icon.setImageBitmap(UiUtils.createTexturedOrColoredBitmap(iconBitmap, iconTexture, iconColor));
        } else {
            icon.setVisibility(View.GONE);
        }
        ((LinearLayout) findViewById(R.id.submit_cell_texts)).setGravity(gravity);
    }

    /**
     * Tapping the button opens the submit form of its service.
     */
    public void setUpTheRightOnClickListener() {
        // Each call replaces the listener; the fields are read at tap time, so the row opens the
        // service set by the latest initUI.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                Intent intent = new Intent(context, SubmitDetailClassicActivity.class);
                intent.putExtra("sectionId", mSectionId);
                intent.putExtra("serviceIndex", mServiceIndex);
                context.startActivity(intent);
                // Only an Activity can override its transition; from any other context the screen
                // opens without the lateral animation.
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation,
                            R.anim.activity_forward_exit_lateral_animation);
                }
            }
        });
    }
}
