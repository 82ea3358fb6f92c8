/*
 * Fills the content area with a not-found page styled from Settings. It shows either a configured
 * 404 image, or a title and subtitle, with a description text below in both cases. The container
 * is pushed below the navbar by a top margin equal to the navbar's height, and the navbar's right
 * buttons are removed.
 */
package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class NotFoundFragment extends SimpleNavbarFragment {

    public NotFoundFragment() {
        super();
    }

    public NotFoundFragment(String sectionId) {
        // A subsection index of -1 is passed to the superclass.
        super(sectionId, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewMainContainer = super.onCreateView(inflater, container, savedInstanceState);

        inflater.inflate(R.layout.not_found_fragment, getContentView(), true);

        // mNavbar must already be set by super.onCreateView, because it is used here and for the
        // margin below.
        mNavbar.removeRightButtons();

        LinearLayout linearLayout = (LinearLayout) viewMainContainer.findViewById(R.id.notfound_container);
        GBTextView titleView = (GBTextView) viewMainContainer.findViewById(R.id.not_found_text_title);
        GBTextView subtitleView = (GBTextView) viewMainContainer.findViewById(R.id.not_found_text_subtitle);
        GBTextView descriptionView = (GBTextView) viewMainContainer.findViewById(R.id.not_found_text);
        ImageView imageView = (ImageView) viewMainContainer.findViewById(R.id.not_found_image);

        // These params only take effect when the container's parent is a RelativeLayout. The top
        // margin starts the content right under the navbar, so a 56px navbar puts the content at
        // 56px.
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rlParams.setMargins(0, mNavbar.getNavBarHeight(), 0, 0);
        linearLayout.setLayoutParams(rlParams);

        int padding = getResources().getDimensionPixelSize(R.dimen.notfound_page_container_paddingtop);
        // The padding also sets left, right and bottom to 0, replacing whatever padding the layout
        // had on those sides.
        linearLayout.setPadding(0, padding, 0, 0);
        linearLayout.setBackgroundColor(Settings.getGbsettingsNotfoundBackgroundcolor());

        // Exactly one mode is visible: the image alone, or the title with the subtitle.
        if (Settings.getGbsettingsNotfoundShowimage404()) {
            imageView.setImageBitmap(DataManager.instance().getSettingsBitmap(Settings.getGbsettingsNotfoundImage404Imageurl()));

            titleView.setVisibility(View.GONE);
            subtitleView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

        } else {
            // The pixel unit is needed because getDimensionPixelSize already gives pixels. The
            // default sp unit would scale the size a second time.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.notfound_page_title_textsize));
            titleView.setTextColor(Settings.getGbsettingsNotfoundTitlecolor());
            titleView.setText(Settings.getGbsettingsNotfoundTitle());

            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.notfound_page_subtitle_textsize));
            // The subtitle takes the title colour too, since Settings has no separate colour for
            // it here.
            subtitleView.setTextColor(Settings.getGbsettingsNotfoundTitlecolor());
            subtitleView.setText(Settings.getGbsettingsNotfoundBaseline());

            titleView.setVisibility(View.VISIBLE);
            subtitleView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }

        // The description is filled in both modes, so it always shows under the image or the
        // titles.
        descriptionView.setGBSettingsFont(Settings.getGbsettingsNotfoundTextFont());
        descriptionView.setText(Settings.getGbsettingsNotfoundText());


        return viewMainContainer;
    }

    /**
     * Returning false keeps the base navbar fragment from treating this page's navbar as
     * collapsed.
     */
    @Override
    protected boolean isNavbarCollapsed() {
        return false;
    }
}
