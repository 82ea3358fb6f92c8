/*
 * One toolbar button for a navbar element: inflateUI builds it from a layout during construction,
 * and initElementView stores the parent section and element, draws the icon and turns on clicks. A
 * button whose link targets the section it sits in is dimmed to half opacity and gets no click
 * listener, and onClick checks the same rule before opening the link. generateActionView chooses
 * the plain or profile button from the element type.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;

public class GBToolbarActionView extends FrameLayout implements View.OnClickListener {
    
    protected RoundedImageView mImageView;
    protected GBNavbarElement mElement;

    /**
     * The section that owns the toolbar; isClickable compares the element's link target with it.
     */
    protected String mParentSectionId;

    public GBToolbarActionView(Context context) {
        super(context);
        inflateUI();
    }

    public GBToolbarActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateUI();
    }
    
    public GBToolbarActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateUI();
    }

    public void initElementView(String parentSectionId, GBNavbarElement elem){
        
        this.mParentSectionId = parentSectionId;
        this.mElement = elem;
        
        mImageView.setImageRadius(0);
        setElementIcon();

        if (isClickable(elem)) {
            setAlpha(1);
            setOnClickListener(this);
        } else {
            setAlpha((float) 0.5);
        }
    }
    
    /**
     * True when there is no parent section, no link, or a link section id that differs ignoring
     * case. For a parent "news" and a link to "NEWS" it returns false.
     */
    private boolean isClickable(GBNavbarElement element){
        return (mParentSectionId == null || element.getLinkNavigation() == null || 
                !mParentSectionId.equalsIgnoreCase(element.getLinkNavigation().getSectionid()));
    }
    
    protected void inflateUI(){
        LayoutInflater.from(getContext()).inflate(com.obvizo.btsnews.R.layout.toolbar_action_view, this, true);
        mImageView = (RoundedImageView) findViewById(R.id.icon);
    }
    
    /**
     * Unless the icon is flagged as colored, a tinted pressed-state drawable replaces it. Without
     * an icon, only the color filter of the current image changes.
     */
    protected void setElementIcon(){
        if (mElement.getIcon() != null) {
            Drawable icon = DataManager.instance().getSettingsDrawable(
                    mElement.getIcon().getImageUrl());
            if (!mElement.getIcon().isColored()) {
                icon = UiUtils.createIconDrawableColorWithPressedState(icon, mElement.getIconColor());
            }
            setIconDrawable(icon);
        } else {        
            mImageView.setColorFilter(mElement.getIconColor());
        }
    }
    
    @Override
    public void onClick(View v) {
        // Reads mParentSectionId and mElement as set by the last initElementView call, so a later
        // call changes what a click does.
        if (isClickable(mElement)) {
            GBLinkNavigationController.openLinkNavigation(v.getContext(), mElement.getLinkNavigation(), false);
        }
    }

    public void setIconDrawable(Drawable draw) {
        mImageView.setImageDrawable(draw);
    }
    
    /**
     * Makes the same choice as the bottom-sheet factory: profile elements get
     * GBToolbarProfileActionView, and everything else, including null, gets the plain view.
     */
    public static GBToolbarActionView generateActionView(Context c, GBNavbarElement action) {
        if (action != null && action.getType() != null) {
            switch (action.getType()) {
                case NAVBAR_ELEMENT_LINK:
                    return new GBToolbarActionView(c);
                case NAVBAR_ELEMENT_PROFILE:
                    return new GBToolbarProfileActionView(c);
            }
        }
        return new GBToolbarActionView(c);
    }

}
