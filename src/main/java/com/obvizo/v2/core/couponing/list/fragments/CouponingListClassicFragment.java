/*
 * Classic-template coupon list that adds an extra bottom padding from a dimension resource to the
 * section's bottom margin before applying the margins.
 */
package com.obvizo.v2.core.couponing.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.couponing.list.adapters.CouponingListCouponsRecyclerAdapter;
import com.obvizo.v2.data.Settings;

public class CouponingListClassicFragment extends CouponingListBaseFragment {

    /**
     * Leaves the list type to the base no-argument constructor, which picks TEMPLATE_CLASSIC for
     * this class.
     */
    public CouponingListClassicFragment () {
    }

    public CouponingListClassicFragment(String sectionId, int subsectionIndex) {
        super(CouponingListCouponsRecyclerAdapter.CouponingListType.TEMPLATE_CLASSIC, sectionId, subsectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);

        int top = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int bottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        int right = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int left = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

        // A configured bottom margin of 16 plus an extra padding of 72 gives 88, while top, left
        // and right keep the section values.
        bottom += getResources().getDimensionPixelOffset(R.dimen.list_with_floating_button_additional_bottom_padding);
        setTemplateMargins(left, top, right, bottom, true);

        return result;
    }

}
