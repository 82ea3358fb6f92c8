/*
 * Runs a keyword search over a section's content source and lists the results. onSearchPressed,
 * called by the base class with the submitted query, stores it in mKeywords, appends it
 * URL-encoded as a keywords parameter to the source's request string and asks DataManager for the
 * items, with this fragment as the listener. itemsRetrieved stores the items in the
 * SearchTransactionBundle for mKeywords, replaces the rows and shows the empty text when nothing
 * came back; itemsNotRetrieved clears the rows. A tap opens SearchDetailActivity with the keywords
 * and the row position, so the detail screen can look up the same results by the same keywords.
 */
package com.obvizo.v2.core.searchv4.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.bookmarks.indicators.BookmarkListClassicIndicator;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.core.searchv4.data.SearchTransactionBundle;
import com.obvizo.v2.data.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Search section: the items of the app whose texts hold the submitted words, asked of the
 * section's content source with the words as "keywords", listed as the bookmark rows (title,
 * infos, thumbnail and type). A tap opens SearchDetailActivity on the results.
 */
public class SearchSectionFragment extends SearchableSectionFragment implements IDataManager.ItemsListener,
        GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {
    private static final String TAG = SearchSectionFragment.class.getSimpleName();

    private GBRecyclerView mRecyclerView;
    private GBTextView mEmptyText;
    private GBBaseRecyclerAdapter mAdapter;
    private String mKeywords;

    public SearchSectionFragment() {
        super();
    }

    public SearchSectionFragment(String sectionId) {
        super(sectionId, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates into the base class's content frame, which is padded to sit under the navbar,
        // rather than directly into the returned view.
        inflater.inflate(R.layout.search_section_fragment, getLayoutContent(), true);
        mEmptyText = (GBTextView) view.findViewById(R.id.search_empty_text);
        mEmptyText.setTextColor(Settings.getGbsettingsSectionsSearchEmptyscreenTextcolor(mSectionId));
        mEmptyText.setText(Languages.getSearchSomething());

        mRecyclerView = (GBRecyclerView) view.findViewById(R.id.list);
        // Every element passed to addListData is cast to GBItem here to build its
        // BookmarkListClassicIndicator. Any other element type would throw a ClassCastException.
        mAdapter = new GBBaseRecyclerAdapter(getActivity(), mSectionId) {
            @Override
            protected List<? extends GBRecyclerViewIndicator> generateIndicators(List<?> data) {
                List<GBRecyclerViewIndicator> indicators = new ArrayList<>(data.size());
                for (Object item : data) {
                    indicators.add(new BookmarkListClassicIndicator((GBItem) item));
                }
                return indicators;
            }
        };
        mAdapter.setOnClickRecyclerAdapterViewListener(this);
        mRecyclerView.setGBAdapter(mAdapter);
        return view;
    }

    @Override
    public void onSearchPressed(String query) {
        mKeywords = query;
        try {
            String url = Settings.getGbsettingsSectionsContentsourceObject(mSectionId).getRequestString();
            // Joins with & when the request string already has a query part and with ? otherwise.
            // For example, a source string ending in list?page=1 with the query bts news gives
            // list?page=1&keywords=bts+news, because URLEncoder turns spaces into +.
            url += (url.contains("?") ? "&" : "?") + "keywords=" + URLEncoder.encode(query, "UTF-8");
            // The answer comes back to this fragment through itemsRetrieved or itemsNotRetrieved.
            DataManager.instance().getItems(this, url, mSectionId, -1, null, false, false, false, false, false);
        } catch (UnsupportedEncodingException e) {
            GBLog.e(TAG, "Keywords not encoded", e);
        }
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) {
        // An answer to an older query than the last one is still shown: the field holds the last.
        SearchTransactionBundle.instance(mKeywords).setItems(itemsContainer.items);
        // itemsNotRetrieved clears the rows with this same call and an empty list.
        mAdapter.addListData(itemsContainer.items, true);
        mEmptyText.setVisibility(itemsContainer.items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void itemsNotRetrieved() {
        GBLog.w(TAG, "No results for " + mKeywords);
        mAdapter.addListData(new ArrayList<GBItem>(), true);
        mEmptyText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator indicator, int position) {
        // Taps are ignored until a query has been submitted, because the detail screen is given
        // only the keywords and needs them to find the results.
        if (!Utils.isStringValid(mKeywords)) {
            return;
        }
        Intent intent = new Intent(getActivity(), SearchDetailActivity.class);
        intent.putExtra("keywords", mKeywords);
        // The row position is also the index in the bundle's list, because the adapter and the
        // bundle got the same list in the same order.
        intent.putExtra("selectedItem", position);
        intent.putExtra("sectionIndex", mSectionId);
        startActivity(intent);
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
    }
}
