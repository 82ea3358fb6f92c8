package com.obvizo.v2.core.events.detail.fragments;

import android.view.View;
import android.widget.ImageView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.content.GBEvent;

/**
 * Classic event page: under the navbar, the event's picture (when it has one) in the page, then
 * its title, dates, address, actions and description. Follows the ad of the screen as it comes
 * and goes.
 */
public class EventDetailClassicFragment extends EventDetailBaseFragment {

    public EventDetailClassicFragment() {
        super();
    }

    public EventDetailClassicFragment(String sectionId, GBEvent event, boolean hasAdView) {
        super(sectionId, event, hasAdView);
    }

    @Override
    protected void initHeader(View root) {
        // Adds the navbar's room on top of the padding the content already has, so the title
        // starts under the navbar without losing the layout's own top padding.
        mContent.setPadding(mContent.getPaddingLeft(), mContent.getPaddingTop() + getNavbarRoom(),
                mContent.getPaddingRight(), mContent.getPaddingBottom());
        String picture = mEvent.getLargeThumbnailByDensity();
        // An event without a valid large thumbnail shows no picture, and the title comes first
        // under the navbar.
        if (Utils.isStringValid(picture)) {
            showPicture((ImageView) root.findViewById(R.id.event_detail_image), picture);
        }
    }

    /**
     * An ad now shows over the bottom of the screen.
     */
    public void onAdRetrieved() {
        mHasAdView = true;
        updateBottomPadding();
    }

    /**
     * No ad shows over the screen any more.
     */
    public void onAdNotRetrieved() {
        mHasAdView = false;
        updateBottomPadding();
    }
}
