/*
 * Stacks two full-size children in a frame: a text view with up to two uppercase initials on an
 * oval background, and a rounded image view added after it, so the image view draws on top.
 * setAvatarUI sets the initials, then either shows the image view and passes the URL to
 * DataManager's image loader, or hides it so only the initials show. onSizeChanged scales the
 * initials to the smaller side of the view.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;

/**
 * Round avatar of an author: the initials of the name on a plain disc, covered by the author's
 * picture once it is loaded when the author has one.
 */
public class AuthorDefaultAvatarView extends FrameLayout {
    private static final String TAG = AuthorDefaultAvatarView.class.getSimpleName();

    private TextView mInitialsView;
    private RoundedImageView mPictureView;

    public AuthorDefaultAvatarView(Context context) {
        super(context);
        initViews();
    }

    public AuthorDefaultAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AuthorDefaultAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Every constructor calls this, so both fields are set before setAvatarUI or onSizeChanged use
     * them. The picture is added last because later children of a FrameLayout draw above earlier
     * ones.
     */
    private void initViews() {
        mInitialsView = new TextView(getContext());
        mInitialsView.setGravity(Gravity.CENTER);
        mInitialsView.setSingleLine(true);
        mInitialsView.setTextColor(getResources().getColor(R.color.author_default_avatar_text));
        mInitialsView.setBackground(UiUtils.createOvalBackground(getResources().getColor(R.color.author_default_avatar_background)));
        addView(mInitialsView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mPictureView = new RoundedImageView(getContext());
        mPictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mPictureView.setImageRadius(1f);
        addView(mPictureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the initials of displayName (first letters of its first two words) and loads the
     * picture over them when pictureUrl is valid.
     */
    public void setAvatarUI(String pictureUrl, String displayName) {
        StringBuilder initials = new StringBuilder();
        if (displayName != null) {
            // Trimming avoids an empty first word. For example, "  ada de lovelace" splits into
            // ada, de and lovelace and gives AD. A blank name yields one empty word, which the
            // length check skips, so the text is empty.
            for (String word : displayName.trim().split("\\s+")) {
                if (word.length() > 0 && initials.length() < 2) {
                    initials.append(Character.toUpperCase(word.charAt(0)));
                }
            }
        }
        mInitialsView.setText(initials.toString());

        // Visibility is set on both branches, so a call without a picture hides one shown by an
        // earlier call.
        if (Utils.isStringValid(pictureUrl)) {
            mPictureView.setVisibility(View.VISIBLE);
            DataManager.instance().loadItemImage(pictureUrl, mPictureView, null);
        } else {
            mPictureView.setVisibility(View.GONE);
        }
    }

    /**
     * The text size is in pixels and follows the smaller side; for example, 120 by 100 px gives 40
     * px initials.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The initials fill about 40% of the disc's height.
        mInitialsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(w, h) * 0.4f);
    }
}
