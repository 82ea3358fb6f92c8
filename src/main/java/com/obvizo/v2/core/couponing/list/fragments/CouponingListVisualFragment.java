/*
 * Visual-template variant of CouponingListBaseFragment. It gives the base constructor
 * TEMPLATE_VISUAL with the section and subsection, then sets the section's four margins on the
 * view the base created.
 */
package com.obvizo.v2.core.couponing.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.couponing.list.adapters.CouponingListCouponsRecyclerAdapter;
import com.obvizo.v2.data.Settings;

/**
 * Visual-template coupon list: one picture cell per coupon, inside the section margins.
 */
public class CouponingListVisualFragment extends CouponingListBaseFragment {

    /**
     * Used when the system re-creates the fragment; it sets no list type, section or subsection
     * itself.
     */
    public CouponingListVisualFragment() {
    }

    public CouponingListVisualFragment(String sectionId, int subsectionIndex) {
        super(CouponingListCouponsRecyclerAdapter.CouponingListType.TEMPLATE_VISUAL, sectionId, subsectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after super.onCreateView, so the views the margins apply to already exist.
        setTemplateMargins(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true),
                Settings.getGbsettingsSectionsMarginTop(mSectionId, true),
                Settings.getGbsettingsSectionsMarginRight(mSectionId, true),
                Settings.getGbsettingsSectionsMarginBottom(mSectionId, true), true);
        return result;
    }
}
