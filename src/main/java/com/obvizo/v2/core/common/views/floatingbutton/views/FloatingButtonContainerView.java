package com.obvizo.v2.core.common.views.floatingbutton.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Floating button of a screen, at the bottom end, with an optional menu of secondary buttons
 * above it. With secondary buttons, the main button opens and closes the menu and a click on a
 * row goes to the menu listener with the row's position (in the order the rows were added);
 * without them, the main button's click goes to its own listener.
 */
public class FloatingButtonContainerView extends LinearLayout {
    private static final String TAG = FloatingButtonContainerView.class.getSimpleName();

    private FloatingButtonView mMainButton;
    private GBRecyclerView mMenu;
    private GBBaseRecyclerAdapter mMenuAdapter;
    private View.OnClickListener mMainListener;

    public FloatingButtonContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In a vertical stack gravitated to the bottom end, the menu added first sits above the
        // main button.
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM | Gravity.END);
        int margin = getResources().getDimensionPixelOffset(R.dimen.floating_button_margin);
        setPadding(margin, margin, margin, margin);
        // With no clipping, the buttons and the sliding menu can draw into the padding.
        setClipToPadding(false);
        setClipChildren(false);

        mMenu = new GBRecyclerView(context);
        mMenu.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mMenu.setClipToPadding(false);
        // The menu stays hidden until the main button opens it.
        mMenu.setVisibility(View.GONE);
        LayoutParams menuParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        menuParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.floating_button_spacing);
        addView(mMenu, menuParams);

        mMainButton = new FloatingButtonView(context);
        addView(mMainButton);
        mMainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button works the menu only when initUI has made an adapter that holds rows.
                // Otherwise the click goes to the main listener, if one is set.
                if (mMenuAdapter != null && mMenuAdapter.getGBItemsCount() > 0) {
                    if (mMenu.getVisibility() == View.VISIBLE) {
                        closeMenu();
                    } else {
                        openMenu();
                    }
                } else if (mMainListener != null) {
                    mMainListener.onClick(v);
                }
            }
        });
    }

    /**
     * Draws the main button from params; the menu rows are built for the given section.
     */
    public void initUI(String sectionId, FloatingButtonView.FloatingButtonUIParameters params) {
        mMainButton.initUI(params, getResources().getDimensionPixelSize(R.dimen.floating_button_normal_size));
        // Each call makes a new adapter, so a menu listener or rows committed before this call
        // must be given again.
        mMenuAdapter = new GBBaseRecyclerAdapter(getContext(), sectionId) {
        };
        mMenu.setGBAdapter(mMenuAdapter);
    }

    /**
     * Receives the clicks on the menu rows; call after initUI.
     */
    public void setOnMenuClickListener(GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener listener) {
        mMenuAdapter.setOnClickRecyclerAdapterViewListener(listener);
    }

    /**
     * Receives the clicks on the main button when there is no menu.
     */
    public void setOnMainFloatingButtonListener(View.OnClickListener listener) {
        mMainListener = listener;
    }

    private void openMenu() {
        mMenu.setVisibility(View.VISIBLE);
        // The menu opens from transparent and from one spacing lower, then slides up over 200 ms.
        // The reset alpha also covers a reopen after a fade out.
        mMenu.setAlpha(0f);
        mMenu.setTranslationY(getResources().getDimension(R.dimen.floating_button_spacing));
        mMenu.animate().alpha(1f).translationY(0f).setDuration(200);
    }

    /**
     * Hides the menu rows, if shown.
     */
    public void closeMenu() {
        // A menu that is already closed is left alone.
        if (mMenu.getVisibility() != View.VISIBLE) {
            return;
        }
        // The menu stays VISIBLE during the 150 ms fade and becomes GONE only when it ends.
        mMenu.animate().alpha(0f).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                mMenu.setVisibility(View.GONE);
            }
        });
    }

    /**
     * New editor of the menu rows; its rows replace the current ones on cleanAndCommit.
     */
    public FloatingSecondaryEditor getFloatingSecondaryEditor() {
        return new FloatingSecondaryEditor();
    }

    /**
     * Starts an editor with one row, so rows can be chained up to cleanAndCommit.
     */
    public FloatingSecondaryEditor addSecondaryFloatingButton(FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters params) {
        return getFloatingSecondaryEditor().addSecondaryFloatingButton(params);
    }

    /**
     * Collects menu rows, then puts them in place of the current ones.
     */
    public class FloatingSecondaryEditor {
        /**
         * Each editor keeps its own list, so committing it again shows every row it has collected
         * so far.
         */
        private List<SecondaryButtonIndicator> mRows = new ArrayList<>();

        public FloatingSecondaryEditor addSecondaryFloatingButton(FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters params) {
            mRows.add(new SecondaryButtonIndicator(params));
            return this;
        }

        /**
         * Removes the current rows and shows the collected ones; call after initUI.
         */
        public void cleanAndCommit() {
            mMenuAdapter.addListData(mRows, true);
        }
    }

    /**
     * Binds one menu row; its UI params id is the button's unique id, which the menu listener
     * reads back.
     */
    private static class SecondaryButtonIndicator extends GBRecyclerViewIndicator<FloatingButtonSecondaryContainerView,
            FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters,
            FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters> {

        SecondaryButtonIndicator(FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters params) {
            super(params);
        }

        @Override
        public FloatingButtonSecondaryContainerView getViewCell(Context context, ViewGroup parent) {
            return new FloatingButtonSecondaryContainerView(context);
        }

        @Override
        public void initCell(GBRecyclerViewHolder<FloatingButtonSecondaryContainerView> holder,
                             FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters parameters) {
            // Full width rows, so their content lines up at the end under the main button
            holder.getView().setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void refreshCell(GBRecyclerViewHolder<FloatingButtonSecondaryContainerView> holder, GBBaseRecyclerAdapter adapter,
                                FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters parameters, int position, int column) {
            // Row views are reused across positions, so every bind draws them again from the row's
            // parameters.
            holder.getView().initUI(parameters);
        }

        @Override
        public FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters getUIParameters(String sectionId) {
            // A row's data object also serves as its UI parameters.
            return getObjectData();
        }

        @Override
        public String getUIParamsId() {
            // The button's unique id is the value the menu listener reads back.
            return String.valueOf(getObjectData().mFloatingButtonUIParams.mUniqueId);
        }
    }
}
