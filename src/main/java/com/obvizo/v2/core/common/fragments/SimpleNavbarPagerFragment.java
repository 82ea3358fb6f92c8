package com.obvizo.v2.core.common.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.views.PagerBaseIndicatorDots;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

/**
 * Section fragment whose content is a pager with one page per subsection. The subclass puts the
 * pager in the content view, gives it its adapter, then calls initPagerBehaviour, which shows the
 * category header of the section's template and keeps it, the navbar title and the pager on the
 * same subsection.
 */
public abstract class SimpleNavbarPagerFragment extends SimpleNavbarFragment implements RootActivity.SubsectionChangeListener {
    private static final String TAG = SimpleNavbarPagerFragment.class.getSimpleName();

    private ViewPager mPager;

    public SimpleNavbarPagerFragment() {
        super();
    }

    public SimpleNavbarPagerFragment(String sectionId, int subsectionIndex) {
        super(sectionId, subsectionIndex);
    }

    public void setPager(ViewPager pager) {
        mPager = pager;
    }

    public ViewPager getPager() {
        return mPager;
    }

    /**
     * Sets up the category header, selects the subsection on a page change (a subclass that sets
     * its own page listener calls setSelection itself) and shows the starting subsection. The
     * pager must have its adapter.
     */
    protected void initPagerBehaviour() {
        // Only the header of the section's template is shown. Any other template shows none.
        switch (mCategoryTemplate) {
            case CIRCLEBAND:
                mCircleBand.initUI(getActivity(), mSectionId, this);
                mCircleBand.setVisibility(View.VISIBLE);
                break;
            case PAGER:
                // Bound to the pager, so the dots follow its page without setSelection.
                mViewPagerIndicatorDots.setViewPager(mPager, PagerBaseIndicatorDots.DEFAULT_DESIGN_TYPE,
                        Settings.getGbsettingsSectionsCategoriesPagerOncolor(mSectionId),
                        Settings.getGbsettingsSectionsCategoriesPagerOffcolor(mSectionId));
                mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionsCategoriesPagerBackgroundcolor(mSectionId),
                        Settings.getGbsettingsSectionsCategoriesPagerBackgroundopacity(mSectionId));
                mViewPagerIndicatorDots.setVisibility(View.VISIBLE);
                break;
            case DROPDOWN:
                mCategorieDropdown.initUI(getActivity(), mSectionId, this);
                mCategorieDropdown.setVisibility(View.VISIBLE);
                break;
            case ICON_CIRCLEBAND:
                // The band stays folded under the navbar; the title with its arrow unfolds it.
                mCategorieIconCircleBand.initUI(getActivity(), mSectionId, this);
                // The arrow on the title shows that the band can unfold.
                mNavbar.showCircleBandArrow(true);
                mNavbar.setLogoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mIsIconCircleShown) {
                            collapseIconCircle();
                        } else {
                            expandIconCircle();
                        }
                    }
                });
                break;
            default:
                break;
        }

        // This listener takes the place of any earlier one. A subclass that sets its own must call
        // setSelection itself.
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelection(position);
            }
        });
        // -1, no particular subsection, shows the first page.
        setSelection(Math.max(mSubsectionIndex, 0));
    }

    /**
     * Makes the subsection at index the current one: pager page, category header and navbar title.
     */
    public void setSelection(int index) {
        mSubsectionIndex = index;
        // Set only when it differs, so the call from onPageSelected does not set the page again.
        // The move is without animation.
        if (mPager.getCurrentItem() != index) {
            mPager.setCurrentItem(index, false);
        }
        switch (mCategoryTemplate) {
            case CIRCLEBAND:
                mCircleBand.selectSubsection(index);
                break;
            case ICON_CIRCLEBAND:
                mCategorieIconCircleBand.selectSubsection(index);
                break;
            case DROPDOWN:
                mCategorieDropdown.selectSubsection(index);
                break;
            default:
                // The pager dots follow the pager by themselves.
                break;
        }
        // The navbar title follows the subsection, for instance "News" under the section.
        mNavbar.refreshNavbarTitle(mSectionId, index);
    }

    /**
     * The user picked a subsection in the category header.
     */
    @Override
    public void notifyChangeSubsection(int subsection) {
        // Stored right away. The header and title follow when onPageSelected calls setSelection.
        mSubsectionIndex = subsection;
        if (mIsIconCircleShown) {
            collapseIconCircle();
        }
        // Animated. The page change then runs setSelection through the listener.
        mPager.setCurrentItem(subsection, true);
        // Logged with the subsection's title taken from the settings.
        StatsManager.getInstance().trackEvent("Category", "Did Appear", Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, subsection));
    }
}
