/*
 * Turns one node section's settings into list rows for a ListView. The constructor reads the
 * section's template settings once and builds one icon per target, in an array indexed like the
 * targets. getView then fills each row from those fields and from per-target settings looked up by
 * target id. In the other mode every row shares the template-wide background colour and opacity.
 */
package com.obvizo.v2.core.nodes.adapters;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

/**
 * Rows of the classic node list: one per target section, with its icon and title. In colour mode
 * each row takes the background colour and opacity that the template gives its target. The view
 * tag of a row is its target section id (the fragment reads it on click).
 */
public class NodeListClassicAdapter extends BaseAdapter {

    private final String mSectionId;
    private final String[] mTargets;
    private final String mTemplateToken;
    private final boolean mIsColorMode;

    private final Typeface mTitleTypeface;
    private final int mTitleSize;
    private final boolean mShowIcon;
    private final boolean mIsRtl;
    private final int mSeparatorColor;
    private final Drawable[] mIcons;

    public NodeListClassicAdapter(String sectionId, SimpleNavbarFragment fragment, boolean isColorMode) {
        mSectionId = sectionId;
        mIsColorMode = isColorMode;
        mTemplateToken = Settings.getGbsettingsSectionsTemplateString(sectionId);
        String[] targets = Settings.getGbsettingsSectionsTargets(sectionId);
        // A section without targets gets an empty array, so getCount returns 0 and the icon array
        // below has length 0, with no null checks needed later.
        mTargets = targets != null ? targets : new String[0];

        // The font, size, icon flag, direction and separator colour are read once here because
        // they are the same for every row; only the title text, title colour and colour-mode
        // background depend on the target.
        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenTitlefontUrl(sectionId, mTemplateToken));
        mTitleSize = Settings.getGbsettingsSectionsTemplatetokenTitlefontSize(sectionId, mTemplateToken);
        mShowIcon = Settings.getGbsettingsSectionsTemplatetokenShowicon(sectionId, mTemplateToken, true);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
        mSeparatorColor = Settings.getGbsettingsSectionsTemplatetokenSeparatorcolor(sectionId, mTemplateToken);

        // Icons are made once, not in getView, so scrolling does not rebuild them; mIcons[i]
        // belongs to mTargets[i], and the entry stays null when icons are hidden.
        mIcons = new Drawable[mTargets.length];
        for (int i = 0; i < mTargets.length; i++) {
            mIcons[i] = mShowIcon ? NodeTargetIcons.createIcon(fragment.getResources(), sectionId, mTemplateToken, mTargets[i]) : null;
        }
    }

    @Override
    public int getCount() {
        return mTargets.length;
    }

    @Override
    public String getItem(int position) {
        return mTargets[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still holds the previous target's icon, colours and tag. That is why
        // every view below is set again on each call, including visibility and background, rather
        // than only when a value differs.
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.pages_node_list_classic_cell, parent, false);
        String target = mTargets[position];

        LinearLayout content = (LinearLayout) row.findViewById(R.id.node_classic_content);
        // Direction is set on each row so that with RTL the icon and title swap sides.
        content.setLayoutDirection(mIsRtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);

        ImageView icon = (ImageView) row.findViewById(R.id.node_classic_icon);
        icon.setImageDrawable(mIcons[position]);
        // GONE, not INVISIBLE, so a row without an icon gives its width to the title.
        icon.setVisibility(mIcons[position] != null ? View.VISIBLE : View.GONE);

        TextView title = (TextView) row.findViewById(R.id.node_classic_title);
        title.setText(Settings.getGbsettingsSectionsPrettytitle(target));
        title.setTypeface(mTitleTypeface);
        // The int size goes through TextView.setTextSize(float), which takes scaled pixels (sp).
        title.setTextSize(mTitleSize);
        title.setTextColor(Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(mSectionId, mTemplateToken, target));
        title.setGravity(Gravity.CENTER_VERTICAL | (mIsRtl ? Gravity.RIGHT : Gravity.LEFT));

        // Colour mode looks the colour up by target; the else branch ignores the target, so all
        // rows look the same.
        if (mIsColorMode) {
            row.setBackgroundColor(UiUtils.addOpacity(
                    Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(mSectionId, mTemplateToken, target),
                    Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(mSectionId, mTemplateToken, target)));
        } else {
            row.setBackgroundColor(UiUtils.addOpacity(
                    Settings.getGbsettingsSectionsTemplatetokenCellbackgroundcolor(mSectionId, mTemplateToken),
                    Settings.getGbsettingsSectionsTemplatetokenCellbackgroundopacity(mSectionId, mTemplateToken)));
        }
        row.findViewById(R.id.node_classic_separator).setBackgroundColor(mSeparatorColor);

        // Set last, after all the target's values, so the tag always names the target this row now
        // shows.
        row.setTag(target);
        return row;
    }
}
