/*
 * Lists gift entries fetched through LoyaltyManager in a recycler view under a collapsed navbar,
 * and shows an empty-state panel when there is nothing to show. Each onResume sends a fresh
 * request with this fragment as the listener. The list callback keeps only GBGiftDetail models and
 * passes them to the adapter, while the failure callback may show a toast or swap in the
 * gone-fishing adapter. The response can arrive before or after onCreateView, so
 * mApiRequestFinished and the null checks on views let either order end with the content visible
 * and the empty panel correct.
 */
package com.obvizo.v2.core.loyalty.gifts.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.adapters.GoneFishingRecyclerAdapter;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager.GBLoyaltyApiListener;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager.GBLoyaltyApiRequestType;
import com.obvizo.v2.core.loyalty.gifts.adapters.LoyaltyGiftsListRecyclerAdapter;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * mSectionId drives every settings lookup and is read from the arguments in onCreate, so instances
 * must come from newInstance or getArguments() returns null there.
 */
public class LoyaltyGiftsListFragment extends SimpleNavbarFragment implements GBLoyaltyApiListener
{
    private static final String TAG = LoyaltyGiftsListFragment.class.getSimpleName();

    private String mSectionId;
    private ViewGroup mRootView;
    private ViewGroup mParentView;

    private LoyaltyGiftsListRecyclerAdapter mRecyclerAdapter;
    private GBRecyclerView mRecyclerView;
    private ViewGroup mFrameBackground;
    private ViewGroup mEmptyContainer;

    private List<GBGiftDetail> mListGifts; //Gifts from the last successful API call, null until one succeeds.
    private GoneFishingRecyclerAdapter mGoneFishingAdapter;
    /**
     * Set by either callback, so onCreateView leaves the content visible when the response came
     * before the view existed.
     */
    private boolean mApiRequestFinished = false;


    /**
     * The section id goes into the argument bundle rather than a field, so the framework restores
     * it when it re-creates the fragment.
     */
    public static LoyaltyGiftsListFragment newInstance(final String sectionId)
    {
        LoyaltyGiftsListFragment fragment = new LoyaltyGiftsListFragment();

        Bundle bundle = new Bundle();
        bundle.putString("sectionId", sectionId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mSectionId = getArguments().getString("sectionId", null);
        mShowBackButton = true;
        mShowHomeButton = false;
        mShowMenuButton = false;

        // Created in advance so it is ready if a failed request finds the add-on deactivated.
        mGoneFishingAdapter = new GoneFishingRecyclerAdapter(getActivity(), mSectionId);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Sent on every resume, not just the first, so coming back to this screen reloads the
        // list; results arrive through the listener callbacks below.
        LoyaltyManager.instance().getUserRewardList(getActivity(), this , true, true, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	// The hierarchy is built only once, and later calls return the same mParentView, for
    	// example when the fragment comes back from the back stack, so the adapter and loaded rows
    	// are kept.
    	if (mParentView == null)
        {
    		mParentView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

            // With attachToRoot true, inflate returns the container from getContentView(), so
            // mRootView is that container and the lookups below search inside it.
            mRootView = (ViewGroup) inflater.inflate(R.layout.loyalty_gifts_list_fragment, getContentView(), true);

            mFrameBackground = (ViewGroup) mRootView.findViewById(R.id.frameLoyaltyGiftsListFragmentBackground);
            mRecyclerView = (GBRecyclerView) mRootView.findViewById(R.id.listLoyaltyGiftsRecyclerView);
            // Top padding equal to the navbar height keeps the first row from starting under the
            // navbar.
            mRecyclerView.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);

            mFrameBackground.setBackgroundColor(Settings.getGbsettingsSectionsRewardsListbackgroundcolor(mSectionId));
    		mFrameBackground.setAlpha(Settings.getGbsettingsSectionsRewardsListbackgroundopacity(mSectionId));

            mEmptyContainer = (ViewGroup) mRootView.findViewById(R.id.layoutLoyaltyGiftsEmptyListContainer);

            //Empty list info icon
            ImageView icon = (ImageView) mEmptyContainer.findViewById(R.id.ivLoyaltyGiftsEmptyListIcon);
            icon.setColorFilter(Settings.getGbsettingsSectionsRewardsIconcolor(mSectionId), PorterDuff.Mode.MULTIPLY);

            //Empty list title
            GBTextView titleView = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftsEmptyListText);
            GBSettingsFont font = Settings.getGbsettingsSectionsRewardsTitlefont(mSectionId);
            font.setSize(0); //0 to use the default font size
            titleView.setGBSettingsFont(font);
            titleView.setText(Languages.getNothingToRedeem());

            //Empty list text
            font = Settings.getGbsettingsSectionsRewardsTitlefont(mSectionId);
            font.setSize(0); //0 to use the default font size
            GBTextView textView = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftsEmptyListSubText);
            textView.setGBSettingsFont(font);
            textView.setText(Languages.getNoGiftsComeBackLater());

            if(mRecyclerAdapter == null){
                mRecyclerAdapter = new LoyaltyGiftsListRecyclerAdapter(getActivity(), mSectionId);
            }
            mRecyclerView.setGBAdapter(mRecyclerAdapter);

            // Content stays hidden until a response arrives; if a callback already ran, the flag
            // is true and the view is left visible.
            if (!mApiRequestFinished)
                mRootView.setVisibility(View.INVISIBLE);

            mNavbar.removeRightButtons();
            mNavbar.setTitle(Languages.getMyGifts(), false);
            attachNavbarToScroll(mRecyclerView);
        }
        return mParentView;
    }

    @Override
    protected boolean isNavbarCollapsed()
    {
        return true;
    }

    @Override
    public void onRequestSuccess(GBLoyaltyApiRequestType type, GBBaseModel model, boolean cached)
    {

    }

    @Override
    public void onRequestListSuccess(GBLoyaltyApiRequestType type, List<GBBaseModel> list, boolean cached)
    {
        // Another request type or a null list skips the adapter update, yet still marks the
        // request finished and refreshes the empty panel below.
        if(type == GBLoyaltyApiRequestType.GET_USERREWARD_LIST && list != null){

            List<GBGiftDetail> gifts = new ArrayList<GBGiftDetail>();
            // Models of any other type are dropped; for example, three models of which two are
            // GBGiftDetail give the adapter two rows and hide the empty panel.
            for(GBBaseModel model : list){
                if(model instanceof GBGiftDetail){
                    gifts.add((GBGiftDetail)model);
                }
            }

            // Kept so onRequestFailed can tell whether any list has loaded yet.
            mListGifts = gifts;
            mRecyclerAdapter.addListData(gifts, true);

            // mRootView is null when the response comes before onCreateView; in that case
            // onCreateView sees mApiRequestFinished and never hides it.
            if(mRootView != null) mRootView.setVisibility(View.VISIBLE);
        }
        mApiRequestFinished = true;
        updateEmptyListInfo();

    }

    @Override
    public void onRequestFailed(GBLoyaltyApiRequestType type, String error)
    {
        // The toast appears only while no list has ever loaded, so a failed refresh after a
        // success keeps the old rows without a message.
        if(type == GBLoyaltyApiRequestType.GET_USERREWARD_LIST && mListGifts == null){
            Toast.makeText(getActivity(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }

        if(mRootView != null) mRootView.setVisibility(View.VISIBLE);

        mApiRequestFinished = true;

        //If the add-on is deactivated, show the gone fishing adapter
        if (LoyaltyManager.instance().isAddonDeactivated() && mRecyclerView != null && mGoneFishingAdapter != null) {
            mRecyclerView.setAdapter(mGoneFishingAdapter);
            mEmptyContainer.setVisibility(View.GONE);
        } else {
            updateEmptyListInfo();
        }

    }


    /**
     * Method that shows the empty list view if there aren't gift or hide it otherwise
     */
    public void updateEmptyListInfo()
    {
        if(mEmptyContainer != null) //Null until the view has been created
        {
            // The panel shows when the adapter is missing or has zero items, and is hidden for one
            // or more.
            if(mRecyclerAdapter != null && mRecyclerAdapter.getGBItemsCount() > 0){
                mEmptyContainer.setVisibility(View.GONE);
            }else{
                mEmptyContainer.setVisibility(View.VISIBLE);
            }
        }
    }


}
