/*
 * Builds one horizontal row of the bottom action sheet for a navbar element: the constructors
 * inflate a shared button layout, then iniUI or iniUICancelButton fills its icon, title and
 * pressed-state background from the element. iniUI must run before setItemIcon, since iniUI is
 * what binds the icon and title fields. The static generateActionView picks the row class from the
 * element type, so profile elements get the subclass that swaps in the user's picture and name.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;

public class GBBottomSheetCell extends LinearLayout {

    /**
     * Set by iniUI and read by setItemIcon; it stays null for rows built with iniUICancelButton.
     */
    protected GBNavbarElement mNavbarElement;
    
    protected RoundedImageView mIconImageView; 
    protected GBTextView mTitleTextView;
    
    public GBBottomSheetCell(Context context) {
        super(context);
        inflateViews();
    }
    
    public GBBottomSheetCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews();
    }

    public GBBottomSheetCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateViews();
    }

    /**
     * Called from every constructor, so a subclass that overrides it runs its extra setup during
     * construction.
     */
    protected void inflateViews(){
        setOrientation(LinearLayout.HORIZONTAL);
        inflate(getContext(), R.layout.bottom_sheet_button, this);
    }

    public void iniUI(final GBNavbarElement elem){
        
        // Binds the views inflated into this row; until this runs both fields are null.
        this.mIconImageView = (RoundedImageView) findViewById(com.facebook.R.id.icon);
        this.mTitleTextView = (GBTextView) findViewById(com.facebook.R.id.title);
        
        this.mNavbarElement = elem;
        setItemIcon();
        
        mTitleTextView.setGBSettingsFont(elem.getTitleFont());
        mTitleTextView.setText(elem.getTitle());
        
        // A background color of 0 is taken as unset, so the row falls back to white; any other
        // value is used as given.
        if (elem.getBackgroundColor() == 0)
            setBackground(UiUtils.createButtonBackgroundWithPressedState(Color.WHITE, false));
        else 
        setBackground(UiUtils.createButtonBackgroundWithPressedState(elem.getBackgroundColor(), false));
    }
    
    protected void setItemIcon(){
        // Radius 0 keeps the icon square; the profile subclass raises it to 1 for the user's
        // picture.
        mIconImageView.setImageRadius(0);
        if (mNavbarElement != null) {
            if (mNavbarElement.getIcon() != null) {
                mIconImageView.setImageBitmap(
                        DataManager.instance().getSettingsBitmap(mNavbarElement.getIcon().getImageUrl()));
            }
            // Icons flagged as colored keep their own colors; all others are tinted with the
            // element's icon color.
            if (mNavbarElement.getIcon() != null && !mNavbarElement.getIcon().isColored()) {
                mIconImageView.setColorFilter(mNavbarElement.getIconColor());
            }
        }
    }
    
    /**
     * Fills the row as the sheet's cancel action: a cross drawable tinted with the element's icon
     * color and the localized cancel text. The views are looked up locally, so the row's fields
     * stay unset.
     */
    public void iniUICancelButton(GBNavbarElement elem){
        ImageView iconImageView = (ImageView) findViewById(com.facebook.R.id.icon);
        GBTextView titleTextView = (GBTextView) findViewById(com.facebook.R.id.title);
        
        iconImageView.setImageDrawable(getResources().getDrawable(R.drawable.cross));
        iconImageView.setColorFilter(elem.getIconColor());
        
        titleTextView.setGBSettingsFont(elem.getTitleFont());
        titleTextView.setText(Languages.getCancel());
        
        if (elem.getBackgroundColor() == 0)
            setBackground(UiUtils.createButtonBackgroundWithPressedState(Color.WHITE, false));
        else 
        setBackground(UiUtils.createButtonBackgroundWithPressedState(elem.getBackgroundColor(), false));
    }
    
    /**
     * Returns a profile row for NAVBAR_ELEMENT_PROFILE, and a plain row for links, for any other
     * type, or when the element or its type is null.
     */
    public static GBBottomSheetCell generateActionView(Context c, GBNavbarElement action) {
        if (action != null && action.getType() != null) {
            switch (action.getType()) {
                case NAVBAR_ELEMENT_LINK:
                    return new GBBottomSheetCell(c);
                case NAVBAR_ELEMENT_PROFILE:
                    return new GBBottomSheetProfileCell(c);
            }
        }
        return new GBBottomSheetCell(c);
    }
}
