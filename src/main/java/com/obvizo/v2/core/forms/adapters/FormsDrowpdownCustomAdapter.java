/*
 * Supplies the rows of a form's dropdown spinner, styled with a given text colour, size and
 * typeface and laid out for left-to-right or right-to-left text. getView builds the closed spinner
 * row from a custom layout with an optional tinted arrow. getDropDownView keeps the base adapter's
 * item view built from dropDownItemId and only centres it. setShowFirstChoiceAsHint changes how
 * item 0 is drawn in rows built after the call.
 */
package com.obvizo.v2.core.forms.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.btsnews.R;

import java.util.List;

public class FormsDrowpdownCustomAdapter extends ArrayAdapter<String>
{
    private int mTextSize;
    private int mTextColor;
    private Typeface mTextTypeface;
    private boolean mShowArrow = true;
    private LayoutInflater inflater;
    private boolean mShowFirstChoiceAsHint = false;
    private int mHintColor = Color.GRAY;
    private boolean mIsRTL;

    /**
     * dropDownItemId is the layout the base ArrayAdapter uses for the open list; the closed row
     * uses its own layout in getCustomView.
     */
    public FormsDrowpdownCustomAdapter(Context ctx, int dropDownItemId, List<String> dropDownList, int dropDownTextColor, int textSize,
            Typeface textTypeface, boolean showArrow, boolean isRTL)
    {
        super(ctx, dropDownItemId, dropDownList);
        mTextColor = dropDownTextColor;
        mTextSize = textSize;
        mTextTypeface = textTypeface;
        mShowArrow = showArrow;
        mIsRTL = isRTL;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Inflates a new row on every call and ignores convertView, so the styling and layout rules
     * below always start from the layout's own settings.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent)
    {
        View row;
        row = inflater.inflate(R.layout.form_custom_dropdown, parent, false);
        TextView label = (TextView) row.findViewById(R.id.spinner_dropdown_text);
        label.setTextColor(mTextColor);
        // TextView.setTextSize with a single argument treats the value as scaled pixels.
        label.setTextSize(mTextSize);
        label.setTypeface(mTextTypeface);
        // When enabled, item 0 is shown as a grey hint with no text, e.g. a "Choose…" entry.
        if (position == 0 && mShowFirstChoiceAsHint)
        {
            label.setHintTextColor(mHintColor);
            label.setHint(getItem(position));
        }
        else
        {
            label.setText(getItem(position));
        }

        if (mShowArrow)
        {
            ImageView sub = (ImageView) row.findViewById(R.id.spinner_dropdown_image);
            // MULTIPLY tints the arrow image with the text colour.
            sub.setColorFilter(mTextColor, PorterDuff.Mode.MULTIPLY);
        }
        else
        {
            row.findViewById(R.id.spinner_dropdown_image).setVisibility(View.GONE);
        }

        // RelativeLayout rules are mirrored for RTL: passing 0 as the subject clears a rule, so
        // the opposite alignment and anchor set in the layout no longer apply.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) label.getLayoutParams();
        lp.addRule(mIsRTL ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(mIsRTL ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        // In LTR the label sits left of the arrow, and in RTL it sits right of it; the other
        // anchor is cleared with 0.
        lp.addRule(RelativeLayout.LEFT_OF, mIsRTL ? 0 : R.id.spinner_dropdown_image);
        lp.addRule(RelativeLayout.RIGHT_OF, mIsRTL ? R.id.spinner_dropdown_image : 0);
        label.setLayoutParams(lp);
        label.setGravity(mIsRTL ? Gravity.RIGHT : Gravity.LEFT);

        // The arrow is repositioned even when hidden, so the label's anchor rules still refer to
        // it.
        View arrow = row.findViewById(R.id.spinner_dropdown_image);
        RelativeLayout.LayoutParams lpArrow = (RelativeLayout.LayoutParams) arrow.getLayoutParams();
        lpArrow.addRule(mIsRTL ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        lpArrow.addRule(mIsRTL ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT, 0);
        arrow.setLayoutParams(lpArrow);

        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        View view = super.getDropDownView(position, convertView, parent);

        // The check for CheckedTextView is needed because dropDownItemId may be any layout; other
        // views are returned unchanged.
        if (view instanceof CheckedTextView)
        {
            CheckedTextView tv = (CheckedTextView) view;
            tv.setGravity(Gravity.CENTER);
        }

        return view;
    }

    /**
     * Affects only rows built after the call.
     */
    public void setShowFirstChoiceAsHint(boolean showFirstChoiceAsHint)
    {
        this.mShowFirstChoiceAsHint = showFirstChoiceAsHint;
    }
}
