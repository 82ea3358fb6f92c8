/*
 * Base for a list screen that shows one section's items, optionally narrowed to one category, with
 * pull-to-refresh and paging. The section id and category index travel in the fragment arguments
 * under "sectionId" and "subsection_index". onCreate reads them back and derives the category
 * template from Settings. onCreateView inflates the shared layout and computes the vertical space
 * taken by the navbar, category widget and sorting tab, which subclasses use to offset their
 * content. Refresh and load-more ask DataManager for items with this fragment as the listener,
 * paging with mNextPage and mSortingName.
 */
package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;

import java.util.ArrayList;

public abstract class SimpleMulticatListFragment extends Fragment implements IDataManager.ItemsListener, SwipeRefreshLayout.Callbacks {

    /**
     * Read back from the arguments in onCreate and null until then, since the two-argument
     * constructor only writes the bundle.
     */
    protected String mSectionId = null;
    /**
     * Stays -1 when no index was stored, and is passed to DataManager as it is.
     */
    protected int mSubsectionIndex = -1;

    /**
     * Height in pixels of what sits between the navbar and the content: the category widget plus
     * the sorting tab, or 0 when neither is shown.
     */
    protected int mCircleHeight = 0;

    protected String mSortingName;

    /**
     * Page token that onLoadMore sends to DataManager to fetch the following page.
     */
    protected String mNextPage;

    protected View mRootView;
    protected CommonNavbar mNavbar;

    /**
     * Created empty in onCreate, so it is null before then; getmItemsList hands out this same
     * list.
     */
    ArrayList<GBItem> mItemsList;

    private ViewGroup mContentView;
    protected ProgressBar mProgressBar;

    /**
     * Navbar height plus mCircleHeight, set by computeUnderNavbarHeight.
     */
    protected int mUnderNavbarHeight;

    protected CategoryTemplate mCategoryTemplate = CategoryTemplate.NONE;
    protected ImageView mNoContentImage;

    public SimpleMulticatListFragment() {
        // Arguments are not attached yet while the constructor runs, so onCreate recovers the
        // values again.
        recoverBundle(getArguments());
    }

    public SimpleMulticatListFragment(String sectionId, int categoryIndex) {
        // Reuses the attached argument bundle if there is one, otherwise starts a new one.
        Bundle args = createOrGetBundle();
        args.putString("sectionId", sectionId);
        args.putInt("subsection_index", categoryIndex);

        // A category widget is used only when the section has subsections turned on and more than
        // one of them. For example, a section with a single subsection gets NONE whatever template
        // is configured.
        mCategoryTemplate =
                Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) &&
                        Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > 1 ?
                        Settings.getGbsettingsSectionsCategoriesTemplate(sectionId)
                        : CategoryTemplate.NONE;

        setArguments(args);
    }

    /**
     * A null bundle leaves every field unchanged. The template rule matches the two-argument
     * constructor's, so both paths agree.
     */
    protected void recoverBundle(Bundle b) {
        if(b != null){
            mSectionId = b.getString("sectionId");
            mSubsectionIndex = b.getInt("subsection_index", -1);
            mCategoryTemplate =
                    Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) &&
                            Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1 ?
                            Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId)
                            : CategoryTemplate.NONE;
        }
    }

    public Bundle createOrGetBundle(){
        Bundle b = getArguments();
        return b != null ? b : new Bundle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are attached by now, so this is where mSectionId, mSubsectionIndex and
        // mCategoryTemplate actually get filled.
        recoverBundle(getArguments());
        // Each create starts a new empty list and drops any items held before.
        mItemsList = new ArrayList<GBItem>();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent; the returned view is attached by the caller.
        mRootView = inflater.inflate(R.layout.root_multicat_fragment, null, false);
        mContentView = (ViewGroup)mRootView.findViewById(R.id.multicat_page_root);
        mProgressBar = (ProgressBar)mRootView.findViewById(R.id.root_list_progressbar);
        mNoContentImage = (ImageView)mRootView.findViewById(R.id.no_content_image);
        mNoContentImage.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsNocontentimageImageurl()));

        // Reads mCategoryTemplate and mSectionId from onCreate and needs the fragment's resources,
        // so it runs only once the fragment is attached.
        computeUnderNavbarHeight();
        return mRootView;
    }

    @Override
    public void onRefresh() {
        // The refresh is logged under the section title before reloading.
        StatsManager.getInstance().trackEvent("Section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
        // Reloads the section from its start, and results come back to this fragment as its
        // ItemsListener.
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, false);
    }

    @Override
    public void onLoadMore() {
        DataManager.instance().getItems(this, mNextPage, mSectionId, mSubsectionIndex, mSortingName, false, true, true, false, false);
    }

    public ArrayList<GBItem> getmItemsList() {
        return mItemsList;
    }

    protected ViewGroup getContentView() {
        return mContentView;
    }

    protected void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }
    protected void hideProgressBar() {
        // INVISIBLE keeps the bar's space in the layout, so hiding it does not shift the content.
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Example: a CIRCLEBAND section with two sorting targets enabled gets circleband_height +
     * sorting_tab_height, and mUnderNavbarHeight adds the section's navbar height on top. With
     * template NONE and a single sorting target, both extras are 0.
     */
    protected void computeUnderNavbarHeight(){
        // calculate undernavbar height
        if (mCategoryTemplate == CategoryTemplate.CIRCLEBAND)
            mCircleHeight = getResources().getDimensionPixelOffset(R.dimen.circleband_height);
        else if (mCategoryTemplate == CategoryTemplate.PAGER)
            mCircleHeight = getResources().getDimensionPixelOffset(R.dimen.category_pager_height);
        else if (mCategoryTemplate == CategoryTemplate.DROPDOWN)
            mCircleHeight = getResources().getDimensionPixelOffset(R.dimen.categorie_dropdown_top_container_height);
        else
            mCircleHeight = 0;


        // Sorting tab
        if (Settings.getGbsettingsSectionsSortingTargetsEnabled(mSectionId).size() > 1)
            mCircleHeight += getResources().getDimensionPixelOffset(R.dimen.sorting_tab_height);

        mUnderNavbarHeight = NavbarUtils.getNavbarHeight(mSectionId) + mCircleHeight;
    }

    public void setNavbar(CommonNavbar navbar) {
        mNavbar = navbar;
    }

    public String getSectionId() {
        return mSectionId;
    }

    public void setSectionId(String sectionId) {
        this.mSectionId = sectionId;
    }

    public void setSubsectionIndex(int subsectionIndex) {
        this.mSubsectionIndex = subsectionIndex;
    }

    protected void attachNavbarToScroll(RecyclerView recycler) {
        // Does nothing until setNavbar has supplied a navbar, or when no view is given.
        if (mNavbar != null && recycler != null) {
            new NavbarScrollHelper.Builder(mNavbar)
                    .setRecycler(recycler)
                    .setAnimThreshold(getTemplateNavbarAnimationThreshold())
                    .build();
        }
    }

    protected void attachNavbarToScroll(ListView listview){
        if (mNavbar != null && listview != null) {
            new NavbarScrollHelper.Builder(mNavbar)
                    .setListview(listview)
                    .setAnimThreshold(getTemplateNavbarAnimationThreshold())
                    .build();
        }
    }

    /**
     * Animation threshold passed to the {@link NavbarScrollHelper} when the navbar is attached to a scrolling view.
     * @return the threshold, 0 by default
     */
    protected int getTemplateNavbarAnimationThreshold() {
        return 0;
    }
}
