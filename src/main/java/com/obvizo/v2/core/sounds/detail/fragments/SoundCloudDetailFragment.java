/*
 * One pager page for a hosted-audio track. The section id and the track travel in the fragment's
 * arguments, so a fragment recreated through the empty constructor can still read them in
 * onCreate. onCreateView pads the view by the collapsed navbar's height, sets the section's list
 * background, loads the cover with the section's default thumbnail as the fallback bitmap, and
 * styles the title from the section's detail font settings. onCreateView relies on onCreate having
 * set both fields first.
 */
package com.obvizo.v2.core.sounds.detail.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.data.Settings;

/**
 * One page of the hosted-audio screen: the track's cover (the section's default thumb without
 * one) and its title, below the navbar; the screen's footer player plays it.
 */
public class SoundCloudDetailFragment extends Fragment {
    private static final String TAG = SoundCloudDetailFragment.class.getSimpleName();

    private String mSectionId;
    private GBSoundCloud mSound;

    public SoundCloudDetailFragment() {
        super();
    }

    /**
     * Stores the values only as arguments, not in fields, so they survive the fragment being
     * recreated from its arguments.
     */
    public SoundCloudDetailFragment(String sectionId, GBSoundCloud sound) {
        Bundle args = new Bundle();
        args.putString("section_id", sectionId);
        args.putParcelable("sound", sound);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here rather than kept from the constructor, because a recreated fragment has only
        // its saved arguments.
        mSectionId = getArguments().getString("section_id");
        mSound = getArguments().getParcelable("sound");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sound_cloud_detail_fragment, container, false);
        // The top padding equals the collapsed navbar's height, so the cover and the title start
        // below the navbar.
        view.setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
        view.setBackgroundColor(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId));

        ImageView cover = (ImageView) view.findViewById(R.id.soundcloud_cover);
        // The default thumbnail bitmap is passed as the third argument, as the fallback for a
        // track without a cover.
        DataManager.instance().loadItemImage(mSound.getThumbnail(), cover,
                DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)));

        TextView title = (TextView) view.findViewById(R.id.soundcloud_title);
        title.setText(mSound.getTitle());
        title.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
        title.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
        title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));
        return view;
    }
}
