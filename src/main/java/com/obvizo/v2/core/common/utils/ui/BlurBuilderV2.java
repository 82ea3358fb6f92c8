package com.obvizo.v2.core.common.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Blurred picture of what an activity shows, used as a background. The window is drawn at a
 * reduced scale before the blur, which makes it faster and the blur wider once stretched back.
 */
public class BlurBuilderV2 {

    private static final float BITMAP_SCALE = 0.4f;

    /**
     * The context must be an Activity whose window has been laid out.
     */
    public static Bitmap getAppBackgroundBlurred(Context context, int radius) {
        View view = ((Activity) context).getWindow().getDecorView();
        int width = Math.round(view.getWidth() * BITMAP_SCALE);
        int height = Math.round(view.getHeight() * BITMAP_SCALE);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(BITMAP_SCALE, BITMAP_SCALE);
        view.draw(canvas);

        return Blur.fastblur(context, bitmap, radius);
    }
}
