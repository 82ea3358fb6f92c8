package com.obvizo.v2.core.events.detail.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.content.GBEvent;

/**
 * Banner event page: the event's picture as a banner across the top of the screen, under the
 * navbar, then its title, dates, address, actions and description. Without a picture it is laid
 * out as the classic page.
 */
public class EventDetailBannerFragment extends EventDetailBaseFragment {

    public EventDetailBannerFragment() {
        super();
    }

    public EventDetailBannerFragment(String sectionId, GBEvent event, boolean hasAdView) {
        super(sectionId, event, hasAdView);
    }

    @Override
    protected void initHeader(View root) {
        // Without a valid picture the header stays hidden and the content is pushed down by the
        // navbar height, as on the classic page, so the title is not under the navbar.
        String picture = mEvent.getXLargeThumbnailByDensity();
        if (!Utils.isStringValid(picture)) {
            mContent.setPadding(mContent.getPaddingLeft(), mContent.getPaddingTop() + getNavbarRoom(),
                    mContent.getPaddingRight(), mContent.getPaddingBottom());
            return;
        }
        ViewGroup header = (ViewGroup) root.findViewById(R.id.event_detail_header);
        // The height is set before the header is shown, so its first layout is at the banner
        // height.
        header.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.event_detail_banner_height);
        header.setVisibility(View.VISIBLE);
        showPicture((ImageView) root.findViewById(R.id.event_detail_header_image), picture);
    }
}
