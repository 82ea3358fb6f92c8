/*
 * Lists the favourites kept by DataManager. loadData wraps their keys in an ItemsContainer and
 * hands it to itemsRetrieved, which runs on every resume and every pull to refresh. itemsRetrieved
 * lets the base class fill the list, then shows the empty text only when that list is empty. A tap
 * sends the ids of the whole list and the tapped position to the detail screen.
 */
package com.obvizo.v2.core.bookmarks.fragments;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.bookmarks.indicators.BookmarkListClassicIndicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Bookmark list: the favourites kept on the device (DataManager), one classic bookmark row each,
 * read again each time the list is shown or pulled, or the section's empty text when there is none.
 * A tap opens BookmarkDetailActivity on them.
 */
public class BookmarkListClassicFragment extends AbsBaseListFragment {
    private static final String TAG = BookmarkListClassicFragment.class.getSimpleName();

    /**
     * Created in onCreateView, so it is null before then, which is why itemsRetrieved checks it.
     */
    private GBTextView mEmptyText;

    public BookmarkListClassicFragment() {
        super();
    }

    public BookmarkListClassicFragment(String sectionId) {
        super(sectionId, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setTemplateMargins(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), Settings.getGbsettingsSectionsMarginTop(mSectionId, true),
                Settings.getGbsettingsSectionsMarginRight(mSectionId, true), Settings.getGbsettingsSectionsMarginBottom(mSectionId, true), true);

        // Shown while there is no favourite.
        mEmptyText = new GBTextView(getActivity());
        mEmptyText.setGBSettingsFont(Settings.getGbsettingsSectionsSubtitlefont(mSectionId));
        mEmptyText.setGravity(Gravity.CENTER);
        mEmptyText.setText(Settings.getGbsettingsSectionsEmptytext(mSectionId));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        getContentView().addView(mEmptyText, params);
        // Starts from the current list, so before any data arrives the empty text is visible until
        // itemsRetrieved updates it.
        mEmptyText.setVisibility(getmItemsList().isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A favourite may have been removed or added on a detail screen.
        loadData();
    }

    /**
     * The favourites, in the order the detail screen swipes through them; all on one page.
     */
    @Override
    protected void loadData() {
        // The keys of the favourites map are copied in that map's iteration order into a single
        // container.
        itemsRetrieved(new IDataManager.ItemsContainer(new ArrayList<>(DataManager.instance().getFavorites().keySet()), null, false));
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) {
        // The base class updates the list first, and the visibility below reads the updated list.
        super.itemsRetrieved(itemsContainer);
        if (mEmptyText != null) {
            mEmptyText.setVisibility(getmItemsList().isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position) {
        // The ids follow the list order, so the position indexes the tapped row in this list.
        ArrayList<String> ids = new ArrayList<>();
        for (GBItem item : getmItemsList()) {
            ids.add(item.getId());
        }
        Intent intent = new Intent(getActivity(), BookmarkDetailActivity.class);
        intent.putStringArrayListExtra("items_ids", ids);
        intent.putExtra("selectedItem", position);
        // The key is named sectionIndex but holds the section id.
        intent.putExtra("sectionIndex", mSectionId);
        startActivity(intent);
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
        return new GBBaseRecyclerAdapter(context, sectionId) {
            @Override
            protected List<? extends GBRecyclerViewIndicator> generateIndicators(List<?> data) {
                List<GBRecyclerViewIndicator> indicators = new ArrayList<>(data.size());
                for (Object item : data) {
                    // Each entry is cast to GBItem, so a non-item entry would throw
                    // ClassCastException here.
                    indicators.add(new BookmarkListClassicIndicator((GBItem) item));
                }
                return indicators;
            }
        };
    }
}
