/*
 * Horizontal toolbar that turns a section's ordered navbar element ids into buttons. initUI stores
 * the section id and calls createActionButtons. That method builds an element for each id, adds at
 * most two buttons when the toolbar starts empty, and moves the rest into mActionSheetElements
 * behind a generated button that opens the sheet. openActionSheet builds the bottom sheet on
 * demand from that list plus a cancel row, so initUI must fill the list before any tap.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBBottomSheetDialog;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

public class NavigationToolbar extends LinearLayout {
    
    private String mSectionId;
    /**
     * Elements shown only in the bottom sheet; each createActionButtons call clears and refills
     * it.
     */
    private List<GBNavbarElement> mActionSheetElements;
    
    public NavigationToolbar(Context context) {
        super(context);
        
        mActionSheetElements = new ArrayList<GBNavbarElement>();
        
        setOrientation(LinearLayout.HORIZONTAL);
        // The width wraps the buttons and the height fills the parent bar.
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void initUI(String sectionid) {
        mSectionId = sectionid;
        createActionButtons();
    }
    
    private void createActionButtons() {
        
        // Clears only the sheet list; buttons already added as children stay.
        mActionSheetElements.clear();
        
        String actionsOrder[] = NavbarSettings.getGbsettingsSectionsNavbarElementsOrder(mSectionId);
        int actions = actionsOrder.length;
        
        addSpecificButtons();
        
        for (int i = 0; i < actions; i++) {
            
            // The current child count decides where each element goes, so the result depends on
            // how many buttons were added before this step.
            int view = getChildCount();
            String navbarElementId = actionsOrder[i];
            // The type records whether the element ends up in the sheet. With four ids it is
            // NAVBAR for the first and ACTION_SHEET for the rest; with two ids it is NAVBAR for
            // both.
            GBNavbarElement.ElementType elementType = isActionSheetElement(view, actions) ? GBNavbarElement.ElementType.ACTION_SHEET
                    : GBNavbarElement.ElementType.NAVBAR;
            GBNavbarElement elem = new GBNavbarElement(NavbarSettings.getGbsettingsSectionNavbarElements(mSectionId, navbarElementId), mSectionId, elementType);

            // A link to the root's first section is turned into a home link.
            if (elem.getLinkNavigation() != null && elem.getLinkNavigation().getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION
                    && Utils.isStringValid(elem.getLinkNavigation().getSectionid())
                    && elem.getLinkNavigation().getSectionid().contentEquals(BrowsingSettings.getRootFirstSectionSectionId())) {
                elem.getLinkNavigation().setType(GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_HOME);
            }
                
            // Trace for ids A, B, C, D with no children yet: A becomes a button. At one child, B
            // is not last, so the generated button is added and B goes to the sheet. C and D see
            // two children and go to the sheet. For just A and B, B is last and becomes a second
            // button.
            if (view < 1) {
                addActionToToolbar(elem, false);
            } else if (view == 1) {
                if (i == actionsOrder.length - 1)
                    addActionToToolbar(elem, false);
                else {
                GBNavbarElement action = GBElementGenerator.generateNavbarOtherElement(mSectionId);
                addActionToToolbar(action, true);
                mActionSheetElements.add(elem);
                }
            } else {
                mActionSheetElements.add(elem);
            }
        }
    }

    private void addActionToToolbar(final GBNavbarElement elem, boolean forcesOtherActionSheet) {
        GBToolbarActionView gbtav = GBToolbarActionView.generateActionView(getContext(), elem);
        gbtav.initElementView(mSectionId, elem);
        // This listener replaces any one initElementView set, so the generated button opens the
        // sheet instead of following a link.
        if (forcesOtherActionSheet){
            gbtav.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActionSheet();
                }
            });
        }
        addViewToToolbar(gbtav);
    }
    
    private void addViewToToolbar(View gbtav){
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Each button gets a right margin from the navbar padding dimension.
        lp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.navbar_action_button_padding);
        addView(gbtav, lp);
    }
    
    private View generateBottomSheetView(final GBNavbarElement elem) {
        GBBottomSheetCell btn = GBBottomSheetCell.generateActionView(getContext(), elem);
        btn.iniUI(elem);
        return btn;
    }
    
    private View generateBottomSheetCancelButton() {
        GBNavbarElement elem = GBElementGenerator.generateActionSheetCancelElement(mSectionId);
        GBBottomSheetCell cancelBtn = GBBottomSheetCell.generateActionView(getContext(), elem);
        cancelBtn.iniUICancelButton(elem);
        return cancelBtn;
    }
    
    private void openActionSheet() {
        
        View cancelButton = generateBottomSheetCancelButton();
        
        final List<View> buttons = new ArrayList<View>();

        // Created first so every row listener can dismiss it.
        final GBBottomSheetDialog dialog = new GBBottomSheetDialog(getContext());
        
        for (final GBNavbarElement actionSheetElement : mActionSheetElements) {
            View btn = generateBottomSheetView(actionSheetElement);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row opens its own element's link and then closes the sheet.
                    GBLinkNavigationController.openLinkNavigation(v.getContext(),
                            actionSheetElement.getLinkNavigation(), false);
                    dialog.dismiss();
                }
            });
            buttons.add(btn);
        }
        
        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        
        // Rows appear in the order of mActionSheetElements, and the cancel row is passed
        // separately.
        dialog.initUI(buttons, cancelButton);
        dialog.show();
    }
    
    private void addSpecificButtons() {
        
        SettingsConstants.ModuleType sectionType = Settings.getGbsettingsSectionsType(mSectionId);
        
        // no section type adds specific buttons yet
        sectionType.ordinal();
    }    
    
    private boolean isActionSheetElement(int view, int actions) {
        // False at zero children, and also at one child with exactly two ids, so the last of two
        // stays a toolbar button. True for every other child count of one or more.
        return view >= 1 && (view != 1 || view != actions - 1);
    }
    
}
