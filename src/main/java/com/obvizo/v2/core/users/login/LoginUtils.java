package com.obvizo.v2.core.users.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;

/**
 * Look and checks shared by the login and sign-up screens: the fields' bordered background, the
 * shake on a wrong field, the terms check box and whether the terms must be accepted.
 */
public class LoginUtils {
    private static final String TAG = LoginUtils.class.getSimpleName();

    private static final int ERROR_BORDER_COLOR = Color.RED;
    /**
     * In milliseconds: 2500 is the 2.5 s the field stays red.
     */
    private static final long ERROR_DURATION = 2500;

    /**
     * True when the login settings ask a new user to accept the terms and there are terms to read.
     */
    public static boolean mustAcceptTerms() {
        return Settings.getGbsettingsLoginShouldacceptterms() && Utils.isStringValid(Settings.getGbsettingsLoginTerms());
    }

    /**
     * Background of a login field: filled with fillColor, with a 1dp border of borderColor, and
     * rounded corners when rounded is set.
     */
    public static Drawable createButtonBackground(Context context, int fillColor, int borderColor, boolean rounded) {
        return FormFactory.createFieldBackground(context, fillColor, borderColor, rounded);
    }

    /**
     * Shows that a field is wrong: its border turns red and it shakes sideways; after 2.5 s it
     * gets back the background of fillColor and borderColor.
     */
    public static void animateFieldError(final View field, final int fillColor, final int borderColor, final boolean rounded) {
        field.setBackground(createButtonBackground(field.getContext(), fillColor, ERROR_BORDER_COLOR, rounded));

        // CycleInterpolator(3) gives sin(2π·3·t), from -1 to 1. Over 500 ms the field therefore
        // swings three times between 10 dp left and 10 dp right.
        TranslateAnimation shake = new TranslateAnimation(0, UiUtils.convertDpToPixel(10, field.getContext()), 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(3));
        field.startAnimation(shake);

        // The former background is not kept: the one from fillColor and borderColor replaces it,
        // so these must be the field's usual colors. Each call posts its own restore, 2.5 s after
        // that call.
        field.postDelayed(new Runnable() {
            @Override
            public void run() {
                field.setBackground(createButtonBackground(field.getContext(), fillColor, borderColor, rounded));
            }
        }, ERROR_DURATION);
    }

    /**
     * Check box button of sizePx: a square outlined in color, filled with fillColor once checked.
     */
    public static Drawable createCheckboxDrawable(Context context, int color, int fillColor, int sizePx) {
        int border = UiUtils.convertDpToPixel(2, context);
        int corner = UiUtils.convertDpToPixel(3, context);

        GradientDrawable unchecked = new GradientDrawable();
        unchecked.setColor(Color.TRANSPARENT);
        unchecked.setStroke(border, color);
        unchecked.setCornerRadius(corner);
        unchecked.setSize(sizePx, sizePx);

        GradientDrawable checked = new GradientDrawable();
        checked.setColor(fillColor);
        checked.setStroke(border, color);
        checked.setCornerRadius(corner);
        checked.setSize(sizePx, sizePx);

        StateListDrawable states = new StateListDrawable();
        // The first matching state wins and the empty state matches everything, so checked must be
        // added before it.
        states.addState(new int[]{android.R.attr.state_checked}, checked);
        states.addState(new int[]{}, unchecked);
        return states;
    }
}
