/*
 * Builds the pages of a ViewPager for one node section. The constructor reads the template
 * settings once, turns the title alignment settings into a single gravity value and makes one icon
 * per target. instantiateItem inflates a fresh page for each call and adds it to the container. It
 * returns the page itself, so isViewFromObject is an identity test and destroyItem removes that
 * same view. The pager listener is kept in a field and read at click time.
 */
package com.obvizo.v2.core.nodes.adapters;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Pages of the node slideshow: one per target section, filling the pager, with the picture that
 * the template gives the target (its colour when it has none) under the section's image effect,
 * and the target's icon and title. A tap on a page calls the pager listener, which opens the
 * target of the current page.
 */
public class NodeListSlideshowAdapter extends PagerAdapter {

    private final String mSectionId;
    private final String mTemplateToken;
    private final String[] mTargets;
    private final Drawable[] mIcons;
    private final Typeface mTitleTypeface;
    private final int mTitleSize;
    private final boolean mShowTitle;
    private final SettingsConstants.EffectImage mEffectImage;
    private final int mGravity;
    private View.OnClickListener mOnPagerListener;

    public NodeListSlideshowAdapter(String sectionId, String template, SimpleNavbarFragment fragment) {
        mSectionId = sectionId;
        mTemplateToken = template;
        String[] targets = Settings.getGbsettingsSectionsTargets(sectionId);
        // A section without targets gets an empty array, so the pager shows no pages and the icon
        // array has length 0.
        mTargets = targets != null ? targets : new String[0];
        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenTitlefontUrl(sectionId, template));
        mTitleSize = Settings.getGbsettingsSectionsTemplatetokenTitlefontSize(sectionId, template);
        mShowTitle = Settings.getGbsettingsSectionsTemplatetokenShowtitle(sectionId, template);
        // May be null; instantiateItem then passes 0 as the effect.
        mEffectImage = Settings.getGbsettingsSectionsTemplatetokenEffectImage(sectionId, template);

        SettingsConstants.VerticalAlign verticalAlign = Settings.getGbsettingsSectionsTemplatetokenTitleverticalalign(sectionId, template);
        SettingsConstants.HorizontalAlign horizontalAlign = Settings.getGbsettingsSectionsTemplatetokenTitlehorizontalalign(sectionId, template);
        // Any vertical value other than TOP or CENTER, null included, places the title at the
        // bottom. Example: CENTER with horizontal LEFT in an RTL section gives CENTER_VERTICAL |
        // RIGHT, because the RTL test sits in the else-if. Horizontal CENTER comes first, so it
        // keeps the title centred even in RTL.
        int gravity = verticalAlign == SettingsConstants.VerticalAlign.TOP ? Gravity.TOP
                : verticalAlign == SettingsConstants.VerticalAlign.CENTER ? Gravity.CENTER_VERTICAL : Gravity.BOTTOM;
        if (horizontalAlign == SettingsConstants.HorizontalAlign.CENTER) {
            gravity |= Gravity.CENTER_HORIZONTAL;
        } else if (horizontalAlign == SettingsConstants.HorizontalAlign.RIGHT || Settings.getGbsettingsSectionsIsrtl(sectionId)) {
            gravity |= Gravity.RIGHT;
        } else {
            gravity |= Gravity.LEFT;
        }
        mGravity = gravity;

        boolean showIcon = Settings.getGbsettingsSectionsTemplatetokenShowicon(sectionId, template, true);
        mIcons = new Drawable[mTargets.length];
        // Built once here, not per page, so a page that is destroyed and created again reuses the
        // same drawable. Each entry stays null when icons are hidden.
        for (int i = 0; i < mTargets.length; i++) {
            mIcons[i] = showIcon ? NodeTargetIcons.createIcon(fragment.getResources(), sectionId, template, mTargets[i]) : null;
        }
    }

    /**
     * The click handler reads this field when a page is tapped, so the listener may be set after
     * pages already exist. Until it is set, taps do nothing.
     */
    public void setOnPagerListener(View.OnClickListener listener) {
        mOnPagerListener = listener;
    }

    @Override
    public int getCount() {
        return mTargets.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the page view as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String target = mTargets[position];
        // Pages are never recycled. Each call inflates a new view, and destroyItem drops it.
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.pages_node_list_slideshow_page, container, false);

        ImageView picture = (ImageView) page.findViewById(R.id.node_slideshow_picture);
        String pictureUrl = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(mSectionId, mTemplateToken, target);
        // A null or empty URL falls back to the target's colour and opacity. The picture is
        // requested at the screen's width and height because each page fills the pager.
        if (pictureUrl != null && pictureUrl.length() > 0) {
            Point screen = UiUtils.getScreenDimensions(container.getContext());
            picture.setImageDrawable(DataManager.instance().getSettingsDrawable(pictureUrl, screen.x, screen.y));
        } else {
            picture.setBackgroundColor(UiUtils.addOpacity(
                    Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(mSectionId, mTemplateToken, target),
                    Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(mSectionId, mTemplateToken, target)));
        }
        // The overlay view is filled on every page, with 0 when no effect is set.
        UiUtils.generateEffectImageOverlay(mEffectImage != null ? mEffectImage.getIntImageEffect() : 0,
                page.findViewById(R.id.node_slideshow_effect));

        ((LinearLayout) page.findViewById(R.id.node_slideshow_title_container)).setGravity(mGravity);

        ImageView icon = (ImageView) page.findViewById(R.id.node_slideshow_icon);
        icon.setImageDrawable(mIcons[position]);
        icon.setVisibility(mIcons[position] != null ? View.VISIBLE : View.GONE);

        TextView title = (TextView) page.findViewById(R.id.node_slideshow_title);
        title.setVisibility(mShowTitle ? View.VISIBLE : View.GONE);
        title.setText(Settings.getGbsettingsSectionsPrettytitle(target));
        title.setTypeface(mTitleTypeface);
        title.setTextSize(mTitleSize);
        title.setTextColor(Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(mSectionId, mTemplateToken, target));
        // Only the horizontal part of mGravity is applied here. The vertical part is applied by
        // the title container just above.
        title.setGravity(mGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        // With blur, the title gets a white background at opacity 0.3 behind its text.
        if (mEffectImage == SettingsConstants.EffectImage.BLUR) {
            title.setBackgroundColor(UiUtils.addOpacity(Color.WHITE, 0.3f));
        }

        // The listener receives this page view, and its tag is the target id.
        page.setTag(target);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPagerListener != null) {
                    mOnPagerListener.onClick(v);
                }
            }
        });
        // The page has to be in the container before it is returned, as PagerAdapter requires of
        // instantiateItem.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned for this position; nothing is kept for
        // reuse.
        container.removeView((View) object);
    }
}
