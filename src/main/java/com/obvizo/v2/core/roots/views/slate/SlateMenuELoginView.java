/*
 * Inflates the slate login layout, and in initUI binds and styles its title, photo and container
 * views. Unlike the other slate element views, its padding and minimum height come from dedicated
 * login dimensions rather than from the params. The only value it reads from
 * SlateBaseElementUIParams is horizontalAlignGravity. The three getters return null until initUI
 * has run.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;

public class SlateMenuELoginView extends RelativeLayout {

    private GBTextView viewTextTitle;
    private RoundedImageView viewImagePhoto;
    private LinearLayout viewContainer;

    public SlateMenuELoginView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.browsing_slate_login_layout, this, true);
    }

    public SlateMenuELoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.browsing_slate_login_layout, this, true);
    }

    public SlateMenuELoginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.browsing_slate_login_layout, this, true);
    }

    public void initUI(SlateBaseElementUIParams params) {
        viewTextTitle = (GBTextView) findViewById(R.id.tv_browsing_element_title);
        viewImagePhoto = (RoundedImageView) findViewById(R.id.iv_browsing_element_user_photo);
        viewContainer = (LinearLayout) findViewById(R.id.layout_browsing_element_container);

        // Alignment is set on the container rather than on the text, so the photo and title move
        // together. Vertical centering is always added.
        viewContainer.setGravity(params.horizontalAlignGravity | Gravity.CENTER_VERTICAL);

        Resources r = getResources();
        int interPadding = r.getDimensionPixelSize(R.dimen.browsing_slate_classic_login_padding);
        setPadding(0, interPadding, 0, interPadding);
        // params.cellHeight is ignored here; the login row's minimum height is a fixed resource
        // dimension.
        setMinimumHeight(r.getDimensionPixelSize(R.dimen.browsing_slate_classic_login_min_height));

        viewImagePhoto.setImageRadius(1f);
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    /**
     * Exposed as a plain ImageView. Callers set the photo through it, while the radius set in
     * initUI stays on the underlying RoundedImageView.
     */
    public ImageView getViewImagePhoto() {
        return viewImagePhoto;
    }
    
    public LinearLayout getViewContainer() {
        return viewContainer;
    }
}
