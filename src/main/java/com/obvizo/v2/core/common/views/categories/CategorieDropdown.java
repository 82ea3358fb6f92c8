/*
 * Builds a collapsible subsection picker for one section. initUI reads title font, colors and
 * subsection titles from Settings for the given section id, creates one TextView per subsection
 * inside a scrolling list, and hides that list. Tapping the top bar opens or closes the list with
 * an arrow rotation and a fade. Tapping an item or a side arrow moves the current index, updates
 * the selected states, the title text and the arrow tint, then reports the new index to the
 * listener. selectSubsection changes the selection without notifying the listener. The views, item
 * list and listener are assigned only in initUI.
 */
package com.obvizo.v2.core.common.views.categories;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class CategorieDropdown extends RelativeLayout {
    private static final String TAG = CategorieDropdown.class.getSimpleName();

    private RootActivity.SubsectionChangeListener mListener;

    private String mSectionId;
    private ImageView mRightArrow;
    private ImageView mLeftArrow;
    private ImageView mCenteredArrow;
    private TextView mCurrentSubsectionTitle;
    private ScrollView mSubsectionsScrollView;
    private List<TextView> mItems;

    /**
     * Index into mItems of the shown subsection; -1 means none has been selected yet.
     */
    private int mCurrentSubsectionIndex = -1;
    private int mTitleSelectedColor;
    /**
     * Same as mTitleSelectedColor at half opacity; checkArrowsState uses it to dim an arrow that
     * cannot move any further.
     */
    private int mTitleSelectedColorWithOpacity;
    /**
     * Becomes true only at the end of initUI, so hasBeenInitialized() lets callers tell whether
     * the views and item list exist yet.
     */
    private boolean hasBeenInitialized = false;

    public CategorieDropdown(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.categorie_dropdown, this, true);
    }

    public CategorieDropdown(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.categorie_dropdown, this, true);
    }

    public CategorieDropdown(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.categorie_dropdown, this, true);
    }

    /**
     * sectionId keys every Settings lookup here and later in title updates. listener receives the
     * index of each change the user makes, whether by item tap or by arrow.
     */
    public void initUI(Context context, final String sectionId, final RootActivity.SubsectionChangeListener listener) {
        mSectionId = sectionId;
        mListener = listener;

        RelativeLayout topContainer = (RelativeLayout) findViewById(R.id.categorie_dropdown_top_container);
        LinearLayout dropdownContainer = (LinearLayout) findViewById(R.id.categorie_dropdown_subsections_container);
        mSubsectionsScrollView = (ScrollView) findViewById(R.id.categorie_dropdown_scrollview);
        mRightArrow = (ImageView) findViewById(R.id.categorie_dropdown_right_arrow);
        mLeftArrow = (ImageView) findViewById(R.id.categorie_dropdown_left_arrow);
        mCenteredArrow = (ImageView) findViewById(R.id.categorie_dropdown_centered_arrow);
        mCurrentSubsectionTitle = (TextView) findViewById(R.id.categorie_dropdown_title);

        int fontSize = Settings.getGbsettingsSectionsCategoriesDropdownTitlefontSize(sectionId);
        Typeface typefaceUrl = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsCategoriesDropdownTitlefontUrl(sectionId));
        int normalColor = Settings.getGbsettingsSectionsCategoriesDropdownTitlefontColor(sectionId);
        mTitleSelectedColor = Settings.getGbsettingsSectionsCategoriesDropdownTitleselectedcolor(sectionId);
        mTitleSelectedColorWithOpacity = UiUtils.addOpacity(mTitleSelectedColor, 0.5f);
        // The same color, with the opacity configured for the section, paints both the top bar and
        // the list container, so the two parts of the dropdown match.
        int backgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsCategoriesDropdownBackgroundcolor(sectionId), Settings.getGbsettingsSectionsCategoriesDropdownOpacity(sectionId));

        topContainer.setBackgroundColor(backgroundColor);
        topContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategorieDropdown.this.toggleCategories();
            }
        });
        mRightArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextSubsection();
            }
        });
        mRightArrow.setColorFilter(mTitleSelectedColor, PorterDuff.Mode.MULTIPLY);

        mLeftArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPreviousSubsection();
            }
        });
        mLeftArrow.setColorFilter(mTitleSelectedColor, PorterDuff.Mode.MULTIPLY);
        mCenteredArrow.setColorFilter(mTitleSelectedColor, PorterDuff.Mode.MULTIPLY);

        mCurrentSubsectionTitle.setTextSize(fontSize);
        mCurrentSubsectionTitle.setTypeface(typefaceUrl);
        mCurrentSubsectionTitle.setTextColor(mTitleSelectedColor);

        dropdownContainer.setBackgroundColor(backgroundColor);

        int subsectionCount = Settings.getGbsettingsSectionsSubsectionsCount(sectionId);
        mItems = new ArrayList<TextView>(subsectionCount);
        // Android uses the first state set that matches, and the empty set matches any state.
        // Selected items therefore take mTitleSelectedColor and all others take normalColor, so
        // calling setSelected is enough to recolor an item.
        ColorStateList colorStates = new ColorStateList(new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}}, new int[]{mTitleSelectedColor, normalColor});
        int textPadding = getResources().getDimensionPixelOffset(R.dimen.common_padding);
        for (int i = 0; i < subsectionCount; i++) {
            TextView tv = new TextView(context);
            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(textPadding, textPadding, textPadding, textPadding);
            tv.setTextSize(fontSize);
            tv.setTypeface(typefaceUrl);
            tv.setTextColor(colorStates);
            // Each item's click listener captures its own position i, which becomes the new
            // current index when that item is tapped.
            tv.setOnClickListener(new CategorieDropdownClickListener(i, listener));
            tv.setText(Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, i));

            dropdownContainer.addView(tv);
            mItems.add(tv);
        }

        // The list starts hidden, so the first tap on the top bar expands it through
        // toggleCategories.
        mSubsectionsScrollView.setVisibility(View.GONE);

        hasBeenInitialized = true;
    }

    /**
     * Sets the index before the lookup, so an out-of-range index is still stored. Other items are
     * deselected, the failure is logged as a warning, and the arrows are re-tinted. With 3 items
     * and index 5, nothing stays selected and the right arrow is dimmed.
     */
    public void selectSubsection(int index) {
        mCurrentSubsectionIndex = index;

        try {
            for (TextView tv : mItems) {
                if (tv.isSelected()) {
                    tv.setSelected(false);
                }
            }

            mItems.get(index).setSelected(true);
            mCurrentSubsectionTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, index));
        } catch (Exception e) {
            GBLog.w(TAG, "Impossible to select category " + index);
        }

        checkArrowsState();
    }

    public boolean hasBeenInitialized() {
        return hasBeenInitialized;
    }

    private class CategorieDropdownClickListener implements OnClickListener {
        int mSubsectionIndex;

        public CategorieDropdownClickListener(int subsectionIndex, final RootActivity.SubsectionChangeListener listener) {
            mSubsectionIndex = subsectionIndex;
        }

        @Override
        public void onClick(View v) {
            // Compares by reference, so only the tapped view ends up selected and every other item
            // is cleared.
            for (TextView tv : mItems) {
                tv.setSelected(tv == v);
            }
            mCurrentSubsectionIndex = mSubsectionIndex;

            // Closes the list first, then refreshes the arrows and title for the new index before
            // the listener hears of the change.
            collapseDropdown();
            checkArrowsState();
            mCurrentSubsectionTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, mCurrentSubsectionIndex));
            mListener.notifyChangeSubsection(mSubsectionIndex);
        }
    }

    /**
     * The left arrow dims only at index 0. The right arrow dims at the last index or beyond. With
     * 4 items and index 3, the left arrow is full color and the right arrow is dimmed.
     */
    private void checkArrowsState() {
        mLeftArrow.setColorFilter((mCurrentSubsectionIndex == 0) ? mTitleSelectedColorWithOpacity : mTitleSelectedColor, PorterDuff.Mode.MULTIPLY);
        mRightArrow.setColorFilter((mCurrentSubsectionIndex < mItems.size() - 1) ? mTitleSelectedColor : mTitleSelectedColorWithOpacity, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Moves one step forward when not already on the last item. With 4 items, index 2 becomes 3
     * and the listener gets 3. On the last item nothing changes, but the arrows are still
     * refreshed.
     */
    private void goToNextSubsection() {
        if (mCurrentSubsectionIndex < mItems.size() - 1) {
            mItems.get(mCurrentSubsectionIndex).setSelected(false);
            mCurrentSubsectionIndex++;
            mItems.get(mCurrentSubsectionIndex).setSelected(true);
            mCurrentSubsectionTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, mCurrentSubsectionIndex));
            mListener.notifyChangeSubsection(mCurrentSubsectionIndex);
        }
        checkArrowsState();
    }

    /**
     * Mirrors goToNextSubsection: index 1 becomes 0 and the listener gets 0, while at index 0 only
     * the arrow tint is refreshed.
     */
    private void goToPreviousSubsection() {
        if (mCurrentSubsectionIndex > 0) {
            mItems.get(mCurrentSubsectionIndex).setSelected(false);
            mCurrentSubsectionIndex--;
            mItems.get(mCurrentSubsectionIndex).setSelected(true);
            mCurrentSubsectionTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, mCurrentSubsectionIndex));
            mListener.notifyChangeSubsection(mCurrentSubsectionIndex);
        }
        checkArrowsState();
    }

    private void toggleCategories() {
        // isShown is true only when the list and all of its ancestors are visible, so the choice
        // follows what is actually on screen.
        if (mSubsectionsScrollView.isShown()) {
            collapseDropdown();
        } else {
            expandDropdown();
        }
    }

    protected void expandDropdown() {
        if (!mSubsectionsScrollView.isShown()) {
            mSubsectionsScrollView.setVisibility(View.VISIBLE);

            // Turns the arrow half a turn around its own center. fillAfter keeps it flipped after
            // the 300 ms run ends, and collapseDropdown then rotates it back from -180 to 0.
            RotateAnimation rotateAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(300);
            rotateAnimation.setFillAfter(true);
            mCenteredArrow.startAnimation(rotateAnimation);

            Animation fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.categories_dropdown_animation_in);
            // Stops any animation still attached to the list and makes it visible again before the
            // fade-in starts.
            mSubsectionsScrollView.clearAnimation();
            mSubsectionsScrollView.setVisibility(View.VISIBLE);
            mSubsectionsScrollView.startAnimation(fadeInAnimation);
        }
    }

    protected void collapseDropdown() {
        // The list stays VISIBLE during the fade-out, so isShown remains true until onAnimationEnd
        // hides it.
        if (mSubsectionsScrollView.isShown()) {
            RotateAnimation rotateAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(300);
            rotateAnimation.setFillAfter(true);
            mCenteredArrow.startAnimation(rotateAnimation);

            Animation fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.categories_dropdown_animation_out);
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hides the list only once the fade-out has finished, so the list stays
                    // visible while it fades; the next toggle then sees it as not shown and
                    // expands it.
                    mSubsectionsScrollView.setVisibility(View.GONE);
                }
            });
            mSubsectionsScrollView.startAnimation(fadeOutAnimation);
        }
    }
}
