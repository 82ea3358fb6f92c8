/*
 * Shows one date as three text parts (day number, weekday name, month and year) inside a cell
 * whose look changes when it is selected. Callers must call initUI once before any refresh,
 * because initUI looks up the three TextViews and sets their fonts and colour lists; refresh then
 * fills the texts and applies the selected state. Text colours follow each TextView's selected
 * flag through ColorStateLists, while the cell background has no state list and is swapped by hand
 * between the two colours that initUI stores.
 */
package com.obvizo.v2.core.events.list.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.SettingsConstants;

import org.apache.commons.lang3.text.WordUtils;

public class EventListExpandableDateCell extends CommonCell2
{
    protected TextView mNumber;
    protected TextView mDay;
    protected TextView mMonthYear;

    private int mCellBackgroundColor;
    private int mCellSelectedBackgroundColor;

    public EventListExpandableDateCell(Context context)
    {
        super(context);
        // Each constructor attaches the same layout into mContent, so the three TextViews exist
        // before initUI searches for them.
        LayoutInflater.from(context).inflate(R.layout.event_list_expand_date_cell, mContent, true);
    }

    public EventListExpandableDateCell(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.event_list_expand_date_cell, mContent, true);
    }

    public EventListExpandableDateCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.event_list_expand_date_cell, mContent, true);
    }

    /**
     * Sets fonts and colours once; the same dayTypeface and day colours serve both the number and
     * the weekday name.
     */
    public void initUI(Typeface dayTypeface, int monthColorNotSelected, int monthColorSelected, Typeface monthYearTypeface,
            int numberDayTextColorNotSelected, int numberDayTextColorSelected, int cellBackgroundColor, int cellBackgroundSelectedColor,
            int borderColor, SettingsConstants.SeparatorType styleSeparator, int separatorColor)
    {
        super.initUI(borderColor, styleSeparator, separatorColor);
        mNumber = (TextView) findViewById(R.id.event_number_day);
        mDay = (TextView) findViewById(R.id.event_day);
        mMonthYear = (TextView) findViewById(R.id.event_month_year);
        // One dimension resource is applied to all four sides.
        int paddingCel = getResources().getDimensionPixelOffset(R.dimen.event_expandable_date_cell_padding);
        setCustomPadding(paddingCel, paddingCel, paddingCel, paddingCel);

        // Both backgrounds are kept because setSelectedDisplay picks between them on every
        // refresh.
        mCellBackgroundColor = cellBackgroundColor;
        mCellSelectedBackgroundColor = cellBackgroundSelectedColor;
        setBackgroundColor(mCellBackgroundColor);

        // A negative attribute in a state spec means the state is absent, so the first spec
        // matches unselected views and the second matches selected ones.
        ColorStateList colorStateMonth = new ColorStateList(new int[][] { new int[] { -android.R.attr.state_selected },
                new int[] { android.R.attr.state_selected } }, new int[] { monthColorNotSelected, monthColorSelected });

        ColorStateList colorStateDay = new ColorStateList(new int[][] { new int[] { -android.R.attr.state_selected },
                new int[] { android.R.attr.state_selected } }, new int[] { numberDayTextColorNotSelected, numberDayTextColorSelected });

        mNumber.setTextColor(colorStateDay);
        mNumber.setTypeface(dayTypeface);
        mDay.setTextColor(colorStateDay);
        mDay.setTypeface(dayTypeface);

        mMonthYear.setTextColor(colorStateMonth);
        mMonthYear.setTypeface(monthYearTypeface);
    }

    /**
     * The same date string is formatted three times with different output formatters;
     * WordUtils.capitalize upper-cases the first letter of each whitespace-separated word.
     */
    public void refresh(String date, boolean isSelected)
    {
        mNumber.setText(Utils.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_dd, date));
        mDay.setText(WordUtils.capitalize(Utils.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_EEEE, date)));
        mMonthYear.setText(WordUtils.capitalize(Utils.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT7, date)));
        setSelectedDisplay(isSelected);
    }

    /**
     * Selecting the TextViews makes their colour lists switch; the background must be set
     * explicitly since it is a plain colour.
     */
    private void setSelectedDisplay(boolean isSelected)
    {
        mNumber.setSelected(isSelected);
        mDay.setSelected(isSelected);
        mMonthYear.setSelected(isSelected);
        setBackgroundColor(isSelected ? mCellSelectedBackgroundColor : mCellBackgroundColor);
    }
}
