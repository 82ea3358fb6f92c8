/*
 * Builds the rows of a node section's "une" grid from the section's settings. The constructor
 * reads the template token, the target list and the style values once, and makes one icon per
 * target, so getView only reads the settings that vary per target. Rows below getCoverCount are
 * full-width cover cells from getCoverView, and the rest are horizontal pairs of sub cells from
 * getSubCell. Each cell class is picked by colour mode, set up by initUI, filled by refresh, and
 * wired by setClick. The cover cell's top padding follows the fragment's navbar state at the
 * moment getView runs.
 */
package com.obvizo.v2.core.nodes.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.nodes.views.NodeListUneGridColorCoverCell;
import com.obvizo.v2.core.nodes.views.NodeListUneGridColorSubCell;
import com.obvizo.v2.core.nodes.views.NodeListUneGridCoverCell;
import com.obvizo.v2.core.nodes.views.NodeListUneGridSubCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Rows of the "une" node grid: the first target section as a full-width headline cell (with the
 * template's subtitle), then the others two by two in half-width cells. Pictures come from the
 * template's parameters of each target, or colours in colour mode. A tap on a cell gives its
 * target section id to the listener.
 */
public class NodeListUneGridAdapter extends BaseAdapter {

    /**
     * A tap on the cell of the target section.
     */
    public interface NodeGridUneListener {
        void onClickItem(String sectionId);
    }

    /**
     * Kept for its resources and, in getCoverTopPadding, for its navbar's translucency.
     */
    private final Fragment mFragment;
    private final String mSectionId;
    private final NodeGridUneListener mListener;
    private final boolean mIsColorMode;
    // Number of targets shown in the full-width first row: 1 here, 0 in the plain grid
    private final int mCoverCount;

    /**
     * Key of the section's template; every template-level setting below is looked up with it.
     */
    private final String mTemplateToken;
    /**
     * Never null, so every count and index below works on an empty array when the section has no
     * targets.
     */
    private final String[] mTargets;
    /**
     * One entry per target, in the same order as mTargets; an entry is null when icons are off or
     * the target has no usable icon.
     */
    private final Drawable[] mIcons;
    private final Typeface mTitleTypeface;
    private final int mTitleSize;
    private final boolean mShowIcon;
    private final boolean mShowTitle;
    private final SettingsConstants.EffectImage mEffectImage;
    private final SettingsConstants.VerticalAlign mVerticalAlign;
    private final SettingsConstants.HorizontalAlign mHorizontalAlign;
    private final boolean mIsRtl;
    private final int mSpacing;

    public NodeListUneGridAdapter(Fragment fragment, String sectionId, NodeGridUneListener listener, boolean isColorMode) {
        this(fragment, sectionId, listener, isColorMode, 1);
    }

    /**
     * Package-level constructor that lets a subclass choose how many leading targets get
     * full-width rows; the public one passes 1.
     */
    NodeListUneGridAdapter(Fragment fragment, String sectionId, NodeGridUneListener listener, boolean isColorMode, int coverCount) {
        mFragment = fragment;
        mSectionId = sectionId;
        mListener = listener;
        mIsColorMode = isColorMode;
        mCoverCount = coverCount;

        // Read first because the typeface, size, visibility, effect and alignment lookups that
        // follow all need it.
        mTemplateToken = Settings.getGbsettingsSectionsTemplateString(sectionId);
        String[] targets = Settings.getGbsettingsSectionsTargets(sectionId);
        mTargets = targets != null ? targets : new String[0];
        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenTitlefontUrl(sectionId, mTemplateToken));
        mTitleSize = Settings.getGbsettingsSectionsTemplatetokenTitlefontSize(sectionId, mTemplateToken);
        mShowIcon = Settings.getGbsettingsSectionsTemplatetokenShowicon(sectionId, mTemplateToken, isColorMode);
        mShowTitle = Settings.getGbsettingsSectionsTemplatetokenShowtitle(sectionId, mTemplateToken);
        mEffectImage = Settings.getGbsettingsSectionsTemplatetokenEffectImage(sectionId, mTemplateToken);
        mVerticalAlign = Settings.getGbsettingsSectionsTemplatetokenTitleverticalalign(sectionId, mTemplateToken);
        mHorizontalAlign = Settings.getGbsettingsSectionsTemplatetokenTitlehorizontalalign(sectionId, mTemplateToken);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

        Resources resources = fragment.getResources();
        mSpacing = resources.getDimensionPixelOffset(R.dimen.node_list_grid_space_between_cells);
        // Icons are built once here rather than in getView, so scrolling does not rebuild bitmaps.
        mIcons = new Drawable[mTargets.length];
        for (int i = 0; i < mTargets.length; i++) {
            mIcons[i] = mShowIcon ? NodeTargetIcons.createIcon(resources, sectionId, mTemplateToken, mTargets[i]) : null;
        }
    }

    private int getCoverCount() {
        // Caps the cover rows at the number of targets, so a section with no targets gets no cover
        // row and getCoverView never indexes past mTargets.
        return Math.min(mCoverCount, mTargets.length);
    }

    @Override
    public int getCount() {
        // Example with one cover and 6 targets: 1 + (6 - 1 + 1) / 2 = 4 rows, namely target 0,
        // then 1-2, 3-4, and 5 with an empty half. With no targets the count is 0.
        int coverCount = getCoverCount();
        // The others two by two, the last row half empty for an odd number
        return coverCount + (mTargets.length - coverCount + 1) / 2;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item object; getView reads mTargets directly by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, since rows have no ids of their own.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two kinds of row, cover and pair, matching the values returned by getItemViewType.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 for a cover row and 1 for a pair row, split at the same bound that getView uses.
        return position < getCoverCount() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        if (position < getCoverCount()) {
            return getCoverView(context, position);
        }
        // Index of the left target of a pair row. Example with one cover: position 2 gives 1 + (2
        // - 1) * 2 = 3, so the row shows targets 3 and 4.
        int first = getCoverCount() + (position - getCoverCount()) * 2;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // In right-to-left sections the row's children are laid out from the right, so the pair's
        // first target lands on the right.
        row.setLayoutDirection(mIsRtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        // The row's half spacing plus each cell's half margin gives a full spacing at the outer
        // edges and between the two cells.
        row.setPadding(mSpacing / 2, 0, mSpacing / 2, 0);
        for (int i = first; i < first + 2; i++) {
            // A plain empty view fills the missing half of a last odd row, so the lone cell keeps
            // half the width instead of stretching.
            View cell = i < mTargets.length ? getSubCell(context, i) : new View(context);
            // Zero width with weight 1 splits the row evenly between its two children.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            params.setMargins(mSpacing / 2, mSpacing / 2, mSpacing / 2, mSpacing / 2);
            row.addView(cell, params);
        }
        return row;
    }

    private View getCoverView(Context context, int index) {
        // index is the row position, which equals the target index because cover rows come first.
        final String target = mTargets[index];
        // The template subtitle is used only when the template asks for it on the first cell;
        // otherwise it is empty and displaySubtitle is false.
        String subtitle = Settings.getGbsettingsSectionsTemplatetokenDisplaysubtitleonfirst(mSectionId, mTemplateToken)
                ? Settings.getGbsettingsSectionsTemplatetokenSubtitle(mSectionId, mTemplateToken) : "";
        // A null or empty subtitle hides the subtitle view through initUI.
        boolean displaySubtitle = subtitle != null && subtitle.length() > 0;
        Typeface subtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenSubtitlefontUrl(mSectionId, mTemplateToken));
        int subtitleSize = Settings.getGbsettingsSectionsTemplatetokenSubtitlefontSize(mSectionId, mTemplateToken);
        int subtitleColor = Settings.getGbsettingsSectionsTemplatetokenSubtitlefontColor(mSectionId, mTemplateToken);
        int height = context.getResources().getDimensionPixelSize(R.dimen.pages_node_une_cover_height);
        int titleColor = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(mSectionId, mTemplateToken, target);
        // Only the cover cell gets this offset; sub cells start right below it.
        int padding = getCoverTopPadding();

        View cell;
        // Colour mode paints the target's background colour and opacity, while picture mode loads
        // the target's background image under the template's image effect.
        if (mIsColorMode) {
            NodeListUneGridColorCoverCell colorCell = new NodeListUneGridColorCoverCell(context);
            colorCell.initUI(mTitleTypeface, mTitleSize, subtitleTypeface, subtitleSize, subtitleColor, height, mShowIcon,
                    mShowTitle, displaySubtitle, mVerticalAlign, mHorizontalAlign, mIsRtl);
            colorCell.refresh(Settings.getGbsettingsSectionsPrettytitle(target), titleColor, subtitle,
                    Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(mSectionId, mTemplateToken, target),
                    Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(mSectionId, mTemplateToken, target),
                    mIcons[index], padding);
            cell = colorCell;
        } else {
            NodeListUneGridCoverCell coverCell = new NodeListUneGridCoverCell(context);
            coverCell.initUI(mTitleTypeface, mTitleSize, subtitleTypeface, subtitleSize, subtitleColor, height, mEffectImage,
                    mShowIcon, mShowTitle, displaySubtitle, mVerticalAlign, mHorizontalAlign, mIsRtl);
            coverCell.refresh(Settings.getGbsettingsSectionsPrettytitle(target), titleColor, subtitle,
                    Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(mSectionId, mTemplateToken, target),
                    mIcons[index], padding);
            cell = coverCell;
        }
        setClick(cell, target);
        return cell;
    }

    /**
     * The headline cell starts under the navbar, unless the navbar is translucent and the section
     * puts its pictures under it.
     */
    private int getCoverTopPadding() {
        // All three must hold for the picture to start at the top. A fragment of another type, or
        // a navbar that does not exist yet, gives the navbar height.
        if (mFragment instanceof SimpleNavbarFragment && ((SimpleNavbarFragment) mFragment).mNavbar != null
                && ((SimpleNavbarFragment) mFragment).mNavbar.isNavbarTranslucent()
                && Settings.getGbsettingsSectionsImageundernavbar(mSectionId)) {
            return 0;
        }
        return NavbarUtils.getNavbarHeight(mSectionId);
    }

    /**
     * Same choice as getCoverView, but without subtitle, height or top padding.
     */
    private View getSubCell(Context context, int index) {
        String target = mTargets[index];
        int titleColor = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(mSectionId, mTemplateToken, target);
        View cell;
        if (mIsColorMode) {
            NodeListUneGridColorSubCell colorCell = new NodeListUneGridColorSubCell(context);
            colorCell.initUI(mTitleTypeface, mTitleSize, mShowIcon, mShowTitle, mVerticalAlign, mHorizontalAlign, mIsRtl);
            colorCell.refresh(Settings.getGbsettingsSectionsPrettytitle(target), titleColor,
                    Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(mSectionId, mTemplateToken, target),
                    Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(mSectionId, mTemplateToken, target),
                    mIcons[index]);
            cell = colorCell;
        } else {
            NodeListUneGridSubCell subCell = new NodeListUneGridSubCell(context);
            subCell.initUI(mTitleTypeface, mTitleSize, mEffectImage, mShowIcon, mShowTitle, mVerticalAlign, mHorizontalAlign, mIsRtl);
            subCell.refresh(Settings.getGbsettingsSectionsPrettytitle(target), titleColor,
                    Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(mSectionId, mTemplateToken, target),
                    mIcons[index]);
            cell = subCell;
        }
        setClick(cell, target);
        return cell;
    }

    private void setClick(View cell, final String target) {
        // The tag carries the target id on the view itself.
        cell.setTag(target);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps do nothing.
                if (mListener != null) {
                    mListener.onClickItem(target);
                }
            }
        });
    }
}
