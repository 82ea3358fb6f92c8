package com.obvizo.v2.core.events.detail.fragments;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.data.Settings;

/**
 * Cover event page: the event's picture covers the top two thirds of the screen, with the title
 * and dates over its bottom (on a gradient of the overlay colour unless the section hides it);
 * the address, actions and description follow under it.
 */
public class EventDetailCoverFragment extends EventDetailBaseFragment {

    public EventDetailCoverFragment() {
        super();
    }

    public EventDetailCoverFragment(String sectionId, GBEvent event, boolean hasAdView) {
        super(sectionId, event, hasAdView);
    }

    @Override
    protected void initHeader(View root) {
        ViewGroup header = (ViewGroup) root.findViewById(R.id.event_detail_header);
        // Integer pixels, multiplied before dividing: a screen 1920 pixels high gives a header
        // 1280 high.
        header.getLayoutParams().height = UiUtils.getScreenDimensions(root.getContext()).y * 2 / 3;
        header.setVisibility(View.VISIBLE);
        // The page background shows through when the event has no picture.
        showPicture((ImageView) root.findViewById(R.id.event_detail_header_image), mEvent.getXLargeThumbnailByDensity());

        // The gradient only becomes visible here, so a section that hides it never shows it.
        if (!Settings.getGbsettingsSectionDetailHidegradient(mSectionId)) {
            View gradient = root.findViewById(R.id.event_detail_cover_gradient);
            // Fades from transparent at the top to the overlay colour at the bottom, behind the
            // title and dates.
            gradient.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{Color.TRANSPARENT, Settings.getGbsettingsSectionDetailOverlaycolor(mSectionId)}));
            gradient.setVisibility(View.VISIBLE);
        }

        // The title and dates move over the picture, in the section's fonts for texts over pictures.
        GBTextView coverTitle = (GBTextView) root.findViewById(R.id.event_detail_cover_title);
        GBTextView coverDates = (GBTextView) root.findViewById(R.id.event_detail_cover_dates);
        coverTitle.setGBSettingsFont(Settings.getGbsettingsSectionsBannertitlefont(mSectionId));
        // Copies the text mTitle and mDates hold at this point; a later change to them does not
        // reach the cover texts.
        coverTitle.setText(mTitle.getText());
        coverDates.setGBSettingsFont(Settings.getGbsettingsSectionsBannersubtitlefont(mSectionId));
        coverDates.setText(mDates.getText());
        root.findViewById(R.id.event_detail_cover_texts).setVisibility(View.VISIBLE);
        // Gone rather than invisible, so the title and dates show only once and leave no gap under
        // the picture.
        mTitle.setVisibility(View.GONE);
        mDates.setVisibility(View.GONE);
    }
}
