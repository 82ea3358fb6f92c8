package com.obvizo.v2.core.common.views.cells;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

/**
 * "Gone fishing" cell: an icon and a come-back-later message, shown in place of a section's
 * content when its add-on is off or its server answers that the feature is gone.
 */
public class GoneFishingCell extends FrameLayout {
    private static final String TAG = GoneFishingCell.class.getSimpleName();

    private ImageView mIcon;
    private GBTextView mMessage;

    public GoneFishingCell(Context context) {
        super(context);
    }

    public GoneFishingCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoneFishingCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Build the cell's content, with the activity's inflater, and style it with the section's
     * settings. The paddings add room above and below the content (e.g. under a navbar).
     * @param activity
     * @param paddingTop
     * @param paddingBottom
     * @param sectionId
     */
    public void initUI(Activity activity, int paddingTop, int paddingBottom, String sectionId) {
        // The content is built once, on the first call; later calls only restyle it.
        if (mMessage == null) {
            // The content is attached as children of this cell.
            activity.getLayoutInflater().inflate(R.layout.gone_fishing_cell_layout, this, true);
            mIcon = (ImageView) findViewById(R.id.gone_fishing_icon);
            mMessage = (GBTextView) findViewById(R.id.gone_fishing_text);
        }

        int padding = getResources().getDimensionPixelSize(R.dimen.gone_fishing_padding);
        // With a base padding of 16 and paddingTop 56, the top padding is 72. Each call replaces
        // the padding rather than adding to it.
        setPadding(padding, paddingTop + padding, padding, paddingBottom + padding);
        setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(sectionId));

        GBSettingsFont font = Settings.getGbsettingsSectionsTitlefont(sectionId);
        // 0 keeps the layout's text size
        font.setSize(0);
        mMessage.setGBSettingsFont(font);
        // The text is read again on every call, so later calls pick up the current language.
        mMessage.setText(Languages.getComeBackLater());
        // The icon takes the message colour.
        mIcon.setColorFilter(font.getColor(), PorterDuff.Mode.SRC_IN);
    }
}
