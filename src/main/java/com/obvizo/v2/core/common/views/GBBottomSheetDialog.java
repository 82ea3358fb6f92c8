package com.obvizo.v2.core.common.views;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.obvizo.btsnews.R;

import java.util.List;

/**
 * Dialog sliding up from the bottom of the screen: a sheet with the buttons one under the other,
 * separated by thin lines, and the cancel button apart below them. A tap outside closes it.
 */
public class GBBottomSheetDialog extends Dialog {
    private static final String TAG = GBBottomSheetDialog.class.getSimpleName();

    public GBBottomSheetDialog(Context context) {
        super(context);
        // This must come before any content is set, which initUI does later with setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Builds the sheet from the buttons and the cancel button, each as wide as the screen.
     */
    public void initUI(List<View> buttons, View cancelButton) {
        Resources r = getContext().getResources();
        int margin = r.getDimensionPixelSize(R.dimen.bottom_sheet_dialog_margin);
        int dividerHeight = r.getDimensionPixelSize(R.dimen.bottom_sheet_dialog_divider_height);

        LinearLayout sheet = new LinearLayout(getContext());
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setPadding(margin, margin, margin, margin);

        LinearLayout buttonsLayout = new LinearLayout(getContext());
        buttonsLayout.setOrientation(LinearLayout.VERTICAL);
        // This colour fills the gaps between buttons. A button without an opaque background shows
        // it over its whole area.
        buttonsLayout.setBackgroundColor(r.getColor(R.color.bottom_sheet_dialog_divider));
        // An empty list gives an empty block, and the cancel button still sits one margin below
        // it.
        for (int i = 0; i < buttons.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The sheet's colour shows between two buttons as a divider line.
            params.topMargin = (i == 0) ? 0 : dividerHeight;
            buttonsLayout.addView(buttons.get(i), params);
        }
        sheet.addView(buttonsLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = margin;
        sheet.addView(cancelButton, cancelParams);

        setContentView(sheet);

        Window window = getWindow();
        // With a transparent window only the buttons show, and the margin around them lets the
        // screen behind show through.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A full-width window gives every button the screen width minus the side margins.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.GBBottomSheetDialogAnimation);
    }
}
