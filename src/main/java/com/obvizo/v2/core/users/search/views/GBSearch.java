package com.obvizo.v2.core.users.search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Base of the advanced search filters: one filter for one field of the profile section, drawn with
 * the field colours of the searched section. Subclasses inflate their own layout and give the
 * value to search for.
 */
public abstract class GBSearch extends RelativeLayout {
    private static final String TAG = GBSearch.class.getSimpleName();

    /**
     * The type stays UNKNOWN, and the other field values stay unset, until initField runs.
     * Subclasses should read them only after that call.
     */
    protected SettingsConstants.ProfileFieldType mFieldType = SettingsConstants.ProfileFieldType.UNKNOWN;
    protected String mFieldId;
    protected int mFieldTextColor;
    protected int mFieldBackgroundColor;
    protected int mFieldBorderColor;

    public GBSearch(Context context) {
        super(context);
        initLayout();
    }

    public GBSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public GBSearch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    private void initLayout() {
        // The filter is full width and wraps its content. The top padding spaces filters that are
        // stacked one below another.
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setPadding(0, getResources().getDimensionPixelOffset(R.dimen.search_field_spacing), 0, 0);
        // A multi-line text filter drops this minimum to grow with its lines.
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.search_field_min_height));
    }

    /**
     * Sets the filter up for the field at index of linkedSection (the profile section), with the
     * field colours of searchable (the section searched in).
     */
    public void initField(String searchable, String linkedSection, int index) {
        // Only linkedSection and index select the field, that is its id and type. searchable gives
        // only the colours, so the same field can be drawn differently for each section searched
        // in.
        mFieldId = Settings.getGbsettingsSectionsFieldsId(linkedSection, index);
        mFieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(linkedSection, index);
        mFieldTextColor = Settings.getGbsettingsSectionsFieldtextfont(searchable).getColor();
        mFieldBackgroundColor = Settings.getGbsettingsSectionsFieldbackgroundcolor(searchable);
        mFieldBorderColor = Settings.getGbsettingsSectionsFieldbordercolor(searchable);
    }

    /**
     * Id of the profile field that this filter searches on.
     */
    public String getFieldId() {
        // This is null until initField has been called.
        return mFieldId;
    }

    /**
     * The value to search for, "" for no filter on this field.
     */
    public abstract String getFieldDataAsSimpleString();

    /**
     * Shows again the value last read by getFieldDataAsSimpleString.
     */
    public abstract void recoverLastSelection();
}
