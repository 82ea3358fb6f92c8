package com.obvizo.v2.core.users.search.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.search.views.GBSearch;
import com.obvizo.v2.data.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Base of the user search results of a users section (arguments "sectionId" and "search", the
 * query): subclasses put their list in mLayoutListContainer and run searchUsers. When the section
 * has advanced search filters, a navbar button opens the filter panel, and closing it searches
 * again with the filters (getFilters).
 */
public abstract class UsersListBaseResultFragment extends SimpleNavbarFragment {
    private static final String TAG = UsersListBaseResultFragment.class.getSimpleName();

    protected ViewGroup mLayoutListContainer;
    protected String mSearch;
    /** True once the user searched with the advanced filters. */
    protected boolean mSearchRequested;

    private ImageView mNoResultImage;

    public UsersListBaseResultFragment() {
        super();
    }

    public UsersListBaseResultFragment(String sectionId, int subsectionIndex) {
        super(sectionId, subsectionIndex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The query comes from the arguments, so it survives re-creation. It is null when the
        // "search" argument is absent.
        mSearch = getArguments().getString("search");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.users_list_base_result_fragment, getContentView(), true);
        mLayoutListContainer = (ViewGroup) rootView.findViewById(R.id.users_result_list_container);
        mNoResultImage = (ImageView) rootView.findViewById(R.id.users_result_no_content_image);
        // The no-content image comes from the app-wide settings, not from the section.
        mNoResultImage.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsNocontentimageImageurl()));

        showMenuButton(false);
        showBackButton(true);

        mSearchFilter.initUI(getActivity(), mSectionId);
        // The filter button is added only when the section has filters. Without them, the panel
        // can never be opened or searched from.
        if (mSearchFilter.hasFilters()) {
            mNavbar.addRightButton(CommonNavbarButton.createFilterButton(getActivity(), mSectionId), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSearchFilter();
                }
            });
        }
        return rootView;
    }

    /**
     * Opens the filter panel, or closes it and searches again with its filters.
     */
    private void toggleSearchFilter() {
        if (mSearchFilter.getVisibility() != View.VISIBLE) {
            mSearchFilter.setVisibility(View.VISIBLE);
        } else {
            // Closing the panel also hides the keyboard that its fields may have opened.
            UiUtils.hideSoftKeyboard(getActivity());
            mSearchFilter.setVisibility(View.GONE);
            // This is set before searchUsers runs, so it already reads true during that search.
            mSearchRequested = true;
            // Filtered searches always pass withGeoloc as true.
            searchUsers(true, getFilters());
        }
    }

    /**
     * The advanced search filters as a JSON object of the values to search for by profile field
     * id, e.g. {"city":"Lyon","gender":"1"}; fields left empty are not sent.
     */
    protected String getFilters() {
        JSONObject filters = new JSONObject();
        ViewGroup fields = mSearchFilter.getSearchFields();
        // Every child of the search fields container must be a GBSearch, or the cast throws.
        for (int i = 0; i < fields.getChildCount(); i++) {
            GBSearch field = (GBSearch) fields.getChildAt(i);
            String value = field.getFieldDataAsSimpleString();
            if (Utils.isStringValid(value)) {
                try {
                    // If a field id appears twice, the last value wins, since put replaces the
                    // earlier one.
                    filters.put(field.getFieldId(), value);
                } catch (JSONException e) {
                    GBLog.e(TAG, "Filter of field " + field.getFieldId() + " not added", e);
                }
            }
        }
        // When no field is filled in, this is "{}", never null.
        return filters.toString();
    }

    /**
     * Shows the outcome of a search: the no-content image when it failed (null) or found nobody.
     */
    protected void setUsersResult(ArrayList<GBUser> users) {
        // A null list is taken as a failed search and shows the same image as an empty result.
        mNoResultImage.setVisibility(users == null || users.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Searches the section's users with mSearch and the given filters (null for none); withGeoloc
     * fills the search URL's location with the user's.
     */
    protected abstract void searchUsers(boolean withGeoloc, String filters);
}
