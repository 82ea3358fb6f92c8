package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.views.common.CommonMenuECopyrightView;

/**
 * Copyright UI for BROWSING_MODE_SLATE
 *
 */

public class SlateMenuECopyrightView extends CommonMenuECopyrightView {

    public SlateMenuECopyrightView(Context context) {
        super(context);
    }

    public SlateMenuECopyrightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlateMenuECopyrightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initUI(SlateCopyrightUIParams params) {
        // Called first because getViewTextTitle, used on the next statement, comes from the parent
        // class.
        super.initUI();

        // No CENTER_VERTICAL is added here, unlike the classic link, so the text gravity is the
        // configured horizontal alignment alone.
        getViewTextTitle().setGravity(params.horizontalAlignGravity);

        Resources r = getResources();
        int interLinePadding = r.getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        setPadding(0, interLinePadding, 0, interLinePadding);
        setMinimumHeight(params.cellHeight);

    }

    public static class SlateCopyrightUIParams extends SlateBaseElementUIParams {
        @Override
        public SlateCopyrightUIParams generateParameters(BrowsingSettings.GBBrowsingModeType mode, GBBaseBrowsingElementItem.BrowsingElementLocation browsingElementLocation) {
            // The cast succeeds because the parent returns this, which is already a
            // SlateCopyrightUIParams.
            return (SlateCopyrightUIParams) super.generateParameters(mode, browsingElementLocation);
        }
    }
}
