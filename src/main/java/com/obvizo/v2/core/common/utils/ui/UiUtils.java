/*
 * Static helpers that build and change Android drawables and bitmaps, convert colors and units,
 * and measure the screen for the app's UI. Screen width, height, real height and status-bar height
 * are cached in static fields after the first non-zero read, so later calls ignore the Context
 * passed in. getScreenHeight also reads the flags stored by setSystemUIVisibility, so that setter
 * must run before the height can reflect a hidden navigation bar. Most bitmap helpers allocate a
 * fresh ARGB_8888 bitmap, draw the source through a Paint with a color filter or Porter-Duff mode,
 * and return the copy, logging and returning null on failure. Button backgrounds are
 * StateListDrawables built from generateShape or generateStyledGradientDrawable, with
 * getDarkenColor marking the pressed state.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Random;

public class UiUtils {

    private static final String TAG = "UiUtils";

    /**
     * Cached in pixels; 0 means not measured yet, so a failed or zero read is tried again on the
     * next call.
     */
    private static int screenWidth = 0;
    /**
     * Usable display height from Display.getSize, cached like screenWidth.
     */
    private static int screenHeight = 0;
    /**
     * Full physical height from Display.getRealSize, read only on API 17 and up; below that it
     * stays 0, which makes getScreenHeight fall back to screenHeight.
     */
    private static int screenRealHeight = 0;
    /**
     * Resolved once by getStatusBarHeight; 0 means not resolved yet.
     */
    private static int statusBarHeight = 0;

    /**
     * Last flags given to setSystemUIVisibility; only the hide-navigation bit is read here.
     */
    private static int system_ui_visibility = 0;

    /**
     * Builds a line-shaped GradientDrawable whose stroke style follows the separator type: dashed
     * uses 2dp dashes with 2dp gaps, and point uses 1dp dashes with 1dp gaps. If a type matches no
     * case, no stroke is set at all.
     */
    public static Drawable getListSeparator(Context ctx, SettingsConstants.SeparatorType type, int color) {
        // First we create the drawable
        GradientDrawable drawable = new GradientDrawable();

        // Then we change its shape
        drawable.setShape(GradientDrawable.LINE);

        // 1px stroke on lollipop and above, 0 otherwise
        int stroke = Utils.hasLollipop_API21() ? 1 : 0;

        // And we set the color and give it a width and gap depending on the separator type
        switch (type) {
            case PLAIN:
                drawable.setStroke(stroke, color);
                break;
            case DASHED:
                // Dash width and gap are converted on each call; at 320 dpi, 2dp becomes ceil(2 *
                // 2.0) = 4 px.
                drawable.setStroke(stroke, color, convertDpToPixel(2, ctx), convertDpToPixel(2, ctx));
                break;
            case POINT:
                drawable.setStroke(stroke, color, convertDpToPixel(1, ctx), convertDpToPixel(1, ctx));
                break;
        }
        // And we return it !
        return drawable;
    }

    // From dp to px
    public static int convertDpToPixel(float dp) {
        // Resolves density through GBApplication's application context, so the caller needs no
        // Context.
        return convertDpToPixel(dp, GBApplication.getAppContext());
    }

    //From dp to px
    public static int convertDpToPixel(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Scales by densityDpi / 160, where 160 dpi is the baseline at which 1 dp equals 1 px,
        // then rounds up: 1.5 dp at 240 dpi gives 2.25, which is returned as 3. Rounding up keeps
        // any positive dp at 1 px or more, and 0 dp stays 0.
        float px = dp * (metrics.densityDpi / 160f);
        return (int) Math.ceil(px);
    }

    //From pix to dp
    public static float convertPixelsToDp(float px) {
        return convertPixelsToDp(px, GBApplication.getAppContext());
    }

    /**
     * Inverse of convertDpToPixel without rounding: 3 px at 480 dpi gives 3 / 3.0 = 1.0 dp.
     * Because the forward conversion rounds up, a round trip can come back slightly larger.
     */
    public static float convertPixelsToDp(float px, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return px / (metrics.densityDpi / 160f);
    }

    /**
     * Only stores the flags and applies nothing to any window; getScreenHeight reads them on its
     * next call.
     */
    public static void setSystemUIVisibility(int system_ui_visibility) {
        UiUtils.system_ui_visibility = system_ui_visibility;
    }

    // Checks the hide navigation flag
    private static boolean isSystemNavigationBarHidden() {
        // getScreenHeight relies on it to pick the real height when the bar is hidden.
        return (system_ui_visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0;
    }

    /**
     * Formats a packed ARGB int as a CSS rgba() string, scaling alpha from 0–255 to 0–1. For
     * example, 0x80FF0000 gives red 255, green 0, blue 0 and alpha 128 / 255, about 0.502.
     * Float.toString prints opaque as 1.0 and transparent as 0.0.
     */
    public static String colorForCss(int color) {

        String red = String.valueOf(Color.red(color));
        String green = String.valueOf(Color.green(color));
        String blue = String.valueOf(Color.blue(color));
        Float A = (float)Color.alpha(color) / 255f;
        String alpha = A.toString();

        return "rgba(" + red + "," + green + "," + blue + "," + alpha + ")";
    }


    //ajoute une opacité à la couleur demandée
    public static int addOpacity(int color, float opacity) {
        int final_color;
        if (color != 0) {
            final_color = Color.argb((int) (255f * opacity), Color.red(color), Color.green(color), Color.blue(color));
        } else {
            final_color = color;
        }
        return final_color;
    }


    //ajoute une opacité à la bitmapDrawable demandée
    public static BitmapDrawable addOpacity(BitmapDrawable bitmapDrawable, float opacity) {
        BitmapDrawable new_bitmapDrawable;
        if (bitmapDrawable != null) {
            if (bitmapDrawable.getIntrinsicWidth() > 0 && bitmapDrawable.getIntrinsicHeight() > 0) {
                Bitmap workingBitmap = bitmapDrawable.getBitmap();
                Bitmap mutableBitmap = Bitmap.createBitmap(bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(mutableBitmap);

                Paint paint = new Paint();
                paint.setAlpha((int) (opacity * 255f));

                canvas.drawBitmap(workingBitmap, 0, 0, paint);
                new_bitmapDrawable = new BitmapDrawable(GBApplication.getAppResources(), mutableBitmap);
            } else {
                new_bitmapDrawable = null;
            }
        } else {
            new_bitmapDrawable = null;
        }
        return new_bitmapDrawable;
    }


    //Converts a Drawable to a Bitmap
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Layer 1 is the layer a TransitionDrawable fades to, so the image shown once the
        // transition ends is returned.
        if (drawable instanceof TransitionDrawable && ((TransitionDrawable) drawable).getDrawable(1) instanceof BitmapDrawable) {
            return ((BitmapDrawable) ((TransitionDrawable) drawable).getDrawable(1)).getBitmap();
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            if (drawable != null) {
              if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                    Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // setBounds changes the drawable's own bounds, and they stay changed if the
                    // same drawable is displayed elsewhere.
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                    return bitmap;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
    }


    //Converts a separator type to a CSS border style
    public static String borderTypeForCss(SettingsConstants.SeparatorType borderType) {
        // Every separator type, including dashed and point, maps to the CSS keyword solid.
        String css_string;
        switch (borderType) {
            case DASHED:
                css_string = "solid";  //hack (pas de style dashed pour CSS, donc aplatissage en solid pour l'instant)
                break;
            case POINT:
                css_string = "solid";
                break;
            case PLAIN:
            default:
                css_string = "solid";
                break;
        }
        return css_string;
    }

    /**
     * Display.getSize reports the area available to the app, which excludes some system
     * decorations such as the navigation bar, and it follows the current rotation.
     */
    public static Point getScreenDimensions(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * getRealSize includes system decorations and requires API 17; getScreenHeight calls it only
     * after checking the API level.
     */
    public static Point getRealScreenDimensions(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size;
    }

    /**
     * Measured once and then cached, so a rotation after the first successful call is not
     * reflected. If measuring throws, the error is logged, 0 is returned, and the next call
     * measures again.
     */
    public static int getScreenWidth(Context context) {
        try {
            if (screenWidth == 0) {
                screenWidth = getScreenDimensions(context).x;
            }
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }

        return screenWidth;
    }

    /**
     * Returns the real height when the hide-navigation flag is set and a real height was read;
     * otherwise returns the usable height. With a usable height of 1794 and a real height of 1920,
     * the result is 1920 only after setSystemUIVisibility has stored
     * SYSTEM_UI_FLAG_HIDE_NAVIGATION. An exception is logged, and whatever was cached so far is
     * used.
     */
    public static int getScreenHeight(Context context) {
        try {
            if (screenHeight == 0) {
                screenHeight = getScreenDimensions(context).y;
            }

            // If the API is below 17, screenRealHeight stays 0 and this check runs again on every
            // call.
            if(Utils.hasJellyBean_API17() && screenRealHeight == 0){
                screenRealHeight = getRealScreenDimensions(context).y;
            }
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }

        return (isSystemNavigationBarHidden() && screenRealHeight != 0) ? screenRealHeight : screenHeight;
    }

    /**
     * Subtracts the status bar, plus the full navbar height when the navbar is transparent or the
     * collapsed height when it is collapsed. The transparent check wins when both flags are true.
     * With a 1794 screen, a 63 status bar and a 168 navbar, the transparent case gives 1563.
     */
    public static int getScreenDimensionsMinusStatusBarHeight(Context context, boolean isNavbarTransparent, boolean isNavbarCollapsed , String sectionId) {
        if (isNavbarTransparent)
            return getScreenHeight(context) - getStatusBarHeight(context) - NavbarUtils.getNavbarHeight(sectionId);
        else if (isNavbarCollapsed)
            return getScreenHeight(context) - getStatusBarHeight(context) - NavbarUtils.getCollapsedNavbarHeight(sectionId);
        else
            return getScreenHeight(context) - getStatusBarHeight(context);
    }

    /**
     * Same as getScreenDimensionsMinusStatusBarHeight, but also removes the bottom tab bar height;
     * getDimensionPixelOffset truncates that dimension to whole pixels.
     */
    public static int getScreenDimensionsMinusTabBarAndStatusBarHeight(Context context, boolean isNavbarTransparent, boolean isNavbarCollapsed , String sectionId) {
        int tabBarHeight = context.getResources().getDimensionPixelOffset(R.dimen.browsing_tabbar_bottom_height);
        if (isNavbarTransparent)
            return getScreenHeight(context) - getStatusBarHeight(context) - NavbarUtils.getNavbarHeight(sectionId) - tabBarHeight;
        else if (isNavbarCollapsed)
            return (getScreenHeight(context) - getStatusBarHeight(context) - NavbarUtils.getCollapsedNavbarHeight(sectionId) - tabBarHeight);
        else
            return (getScreenHeight(context) - getStatusBarHeight(context)  - tabBarHeight);
    }


    /**
     * Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0 when it
     * is missing, and then the app's own statusbar_height is used instead. The value is cached for
     * the process, though a result of 0 is looked up again on each call.
     */
    public static int getStatusBarHeight(Context context) {

        if (statusBarHeight == 0) {
            final int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            } else {
                statusBarHeight = context.getResources().getDimensionPixelOffset(R.dimen.statusbar_height);
            }
        }

        return statusBarHeight;
    }
    //Parsed nine-patch chunk data
    public static class NinePatchChunk {
        public int mDivX[];
        public int mDivY[];
        public int mColor[];
        public Rect mPaddings = new Rect();

        /**
         * Fills data in order from the buffer's current position, 4 bytes per entry in the
         * buffer's byte order. A buffer too short for the array throws BufferUnderflowException.
         */
        static void readIntArray(int[] data, ByteBuffer buffer) {
            for (int i = 0, n = data.length; i < n; ++i) {
                data[i] = buffer.getInt();
            }
        }

        /**
         * Divider arrays hold start/end pairs, so a count of zero or an odd count such as 3 is
         * rejected with a RuntimeException.
         */
        static void checkDivCount(int length) {
            if (length == 0 || (length & 0x01) != 0) {
                throw new RuntimeException("invalid nine-patch: " + length);
            }
        }
    }

    //Parses a serialized nine-patch chunk
    public static NinePatchChunk deserialize(byte[] chunk) {
        ByteBuffer buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());

        if (buffer.get() == 0) return null;  // is not serialized

        NinePatchChunk result = new NinePatchChunk();

        // Each count is a single byte, read in x, y, color order to match the array reads further
        // down.
        result.mDivX = new int[buffer.get()];
        result.mDivY = new int[buffer.get()];
        result.mColor = new int[buffer.get()];

        // Only the divider counts are checked; the color count can be any size, including zero.
        NinePatchChunk.checkDivCount(result.mDivX.length);
        NinePatchChunk.checkDivCount(result.mDivY.length);

        // skip 8 bytes
        buffer.getInt();
        buffer.getInt();

        // Padding is stored as left, right, top, bottom, unlike Rect's constructor order of left,
        // top, right, bottom, so each side is assigned by name.
        result.mPaddings.left = buffer.getInt();
        result.mPaddings.right = buffer.getInt();
        result.mPaddings.top = buffer.getInt();
        result.mPaddings.bottom = buffer.getInt();

        // skip 4 bytes
        buffer.getInt();

        // The arrays must be read in this order because each read advances the shared buffer
        // position.
        NinePatchChunk.readIntArray(result.mDivX, buffer);
        NinePatchChunk.readIntArray(result.mDivY, buffer);
        NinePatchChunk.readIntArray(result.mColor, buffer);

        return result;
    }

    /**
     * Tints a nine-patch bitmap with SRC_IN, so every visible pixel takes the color while keeping
     * its alpha, and the stretch regions and padding are kept. A bitmap whose chunk
     * isNinePatchChunk rejects becomes a plain ColorDrawable in that color and loses its shape.
     */
    public static Drawable getNinePatchColored(Bitmap bitmap, int color){
        byte[] chunk = bitmap.getNinePatchChunk();
        if (NinePatch.isNinePatchChunk(chunk)) {
            NinePatchChunk patchChunk = UiUtils.deserialize(chunk);
            // The raw chunk goes to NinePatchDrawable as it is; the parsed copy only supplies the
            // padding Rect.
            NinePatchDrawable drawable = new NinePatchDrawable(GBApplication.getAppResources(),bitmap,bitmap.getNinePatchChunk(),patchChunk.mPaddings,null );
            drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            return drawable;
        } else {
            return new ColorDrawable(color);
        }
    }

    /**
     * Draws the bitmap first, then the texture scaled to drawingArea with SRC_IN. The texture
     * therefore shows only where the bitmap has alpha and takes that alpha as a mask; pixels
     * outside drawingArea keep their original color. Any failure, such as a null input or an empty
     * area, is logged and gives null.
     */
    public static Bitmap createTexturedBitmap(Bitmap bitmap, Bitmap texture, Rect drawingArea) {
        try {
            Bitmap texturedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(texturedBitmap);
            Paint paint = new Paint();

            canvas.drawBitmap(bitmap, 0, 0, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            // Filtering is off, so the texture is resized with nearest-neighbour sampling.
            Bitmap scaledTexture = Bitmap.createScaledBitmap(texture, drawingArea.width(), drawingArea.height(), false);
            // A null source rect draws the whole scaled texture into drawingArea; the sizes
            // already match, so no further scaling happens.
            canvas.drawBitmap(scaledTexture, null, drawingArea, paint);

            return texturedBitmap;
        } catch (Exception e) {
            GBLog.w(TAG, "Impossible to textured bitmap " + e.getMessage());
            return null;
        }
    }

    /**
     * Textures the whole bitmap area; a null bitmap gives null before any drawing happens.
     */
    private static Bitmap createTexturedBitmap(Bitmap bitmap, Bitmap texture) {

        Bitmap texturedBitmap;

        if(bitmap != null)
            texturedBitmap = createTexturedBitmap(bitmap, texture, new Rect(0,0,bitmap.getWidth(),bitmap.getHeight()));
        else texturedBitmap = null;

        return texturedBitmap;
    }

    /**
     * Draws the bitmap through a PorterDuffColorFilter, with color as the source and each bitmap
     * pixel as the destination, into a new ARGB_8888 bitmap. The input is left untouched.
     * Failures, including a null bitmap, are logged and give null.
     */
    private static Bitmap createColoredBitmap(Bitmap bitmap, int color, PorterDuff.Mode filterMode) {
        try {
            Bitmap coloredBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(coloredBitmap);
            Paint paint = new Paint();
            paint.setColorFilter(new PorterDuffColorFilter(color, filterMode));
            canvas.drawBitmap(bitmap, 0, 0, paint);

            return coloredBitmap;
        } catch (Exception e) {
            GBLog.w(TAG, "Impossible to colored bitmap " + e.getMessage());
            return null;
        }
    }

    // Can be used to have margins around the bitmap
    public static Bitmap createBitmapWithMargins(Bitmap bitmap, float margin) {
        try {
            // margin is a fraction of each side, not a pixel count. A 200x100 bitmap with 0.1 gets
            // 20 px on the left and right and 10 px on the top and bottom, giving a centered
            // 240x120 result. The casts truncate, so small fractions on small bitmaps can give 0.
            int margin_width = (int)((float)(bitmap.getWidth()) * margin);
            int margin_height = (int)((float)(bitmap.getHeight()) * margin);
            Bitmap bitmap_margins = Bitmap.createBitmap(bitmap.getWidth() + margin_width*2, bitmap.getHeight() + margin_height*2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap_margins);
            Paint paint = new Paint();
            canvas.drawBitmap(bitmap, margin_width, margin_height, paint);
            return bitmap_margins;
        } catch (Exception e) {
            GBLog.w(TAG, "Impossible to colored bitmap " + e.getMessage());
            return null;
        }
    }

    /**
     * SRC_IN keeps each pixel's alpha and replaces its color, turning an icon's shape into a flat
     * silhouette in that color.
     */
    public static Bitmap createColoredBitmap(Bitmap bitmap, int color) {
        return createColoredBitmap(bitmap, color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * If drawableToBitmap returns null, the coloring step fails inside its try block and the
     * result is null.
     */
    public static Bitmap createColoredBitmap(Drawable drawable, int color) {
        return createColoredBitmap(drawableToBitmap(drawable), color, PorterDuff.Mode.SRC_IN);
    }

    public static Bitmap createPressedBitmap(Bitmap bitmap) {
        // SRC_ATOP lays black at alpha 100 of 255 (about 39%) over visible pixels only, darkening
        // them while transparent areas stay transparent.
        return createColoredBitmap(bitmap, Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
    }

    public static Bitmap createDisabledBitmap(Bitmap bitmap) {
        // MULTIPLY gives alpha Sa·Da and color Sc·Dc, so with a source alpha of 50/255 each pixel
        // keeps about 20% of its alpha and the image turns faint.
        return createColoredBitmap(bitmap, Color.argb(50, 255, 255, 255), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * When a texture is given, it takes priority and the color is ignored; only a null texture
     * falls back to SRC_IN coloring.
     */
    public static Bitmap createTexturedOrColoredBitmap(Bitmap bitmap, Bitmap textureBitmap, int color) {

        if (textureBitmap != null)
            return createTexturedBitmap(bitmap, textureBitmap);
        else
            return createColoredBitmap(bitmap, color);

    }

    /**
     * Multiplies each pixel's alpha by opacity/255 using DST_IN with a color whose only non-zero
     * channel is alpha. Opacity is masked to its low 8 bits, so 128 halves the alpha (color
     * 0x80000000) and 256 becomes 0, fully transparent. The work is done on a mutable copy, so the
     * input stays unchanged.
     */
    public static Bitmap adjustOpacity(Bitmap bitmap, int opacity) {

        if (bitmap == null) return null;

        Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutableBitmap);
        int colour = (opacity & 0xFF) << 24;
        canvas.drawColor(colour, PorterDuff.Mode.DST_IN);
        return mutableBitmap;
    }

    /**
     * Sets a transparent cache hint, lets content draw into the padding, and removes the divider
     * and fading edge. The empty StateListDrawable selector shows no highlight on press.
     */
    public static void reinitListView(ListView listView) {
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setClipToPadding(false);
        listView.setDivider(null);
        listView.setFadingEdgeLength(0);
        listView.setSelector(new StateListDrawable());
    }

    /**
     * RecyclerView has no divider or selector to reset, so only padding clipping and the fading
     * edge are changed.
     */
    public static void reinitRecyclerView(RecyclerView view) {
        view.setClipToPadding(false);
        view.setFadingEdgeLength(0);
    }

    /**
     * Lowers the HSV value to 70% and keeps hue and saturation: pure red 0xFFFF0000 has V 1.0 and
     * becomes V 0.7, about 0xFFB20000. An input of 0 stays 0. HSVToColor returns an opaque color,
     * so the alpha of any other input is dropped.
     */
    public static int getDarkenColor(int color) {
        if (color == 0) {
            return 0;
        } else {
            float[] hsb = new float[3];

            Color.colorToHSV(color, hsb);
            hsb[2] *= 0.7f;
            return Color.HSVToColor(hsb);
        }
    }

    /**
     * The oval stretches to the view's bounds, so it is a circle only in a square view.
     */
    public static GradientDrawable createOvalBackground(int color) {

        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setShape(GradientDrawable.OVAL);
        myGrad.setColor(color);

        return myGrad;
    }

    /**
     * A 1dp border is added only when strokeColor is non-zero, so 0 means no border.
     */
    public static GradientDrawable createOvalBackground(Context ctx, int color, int strokeColor) {

        GradientDrawable out = new GradientDrawable();
        out.setShape(GradientDrawable.OVAL);
        out.setColor(color);
        if (strokeColor != 0) {
            out.setStroke(convertDpToPixel(1, ctx), strokeColor);
        }

        return out;
    }

    /**
     * Always draws a 1dp border, even when strokeColor is 0; roundEdges adds a 3dp radius, both
     * converted with the application context's density.
     */
    public static GradientDrawable createRoundedBackground(int backgroundColor, int strokeColor, boolean roundEdges){
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        if(roundEdges){
            drawable.setCornerRadius(convertDpToPixel(3));
        }
        drawable.setStroke(convertDpToPixel(1),strokeColor);
        drawable.setColor(backgroundColor);
        return drawable;
    }

    /**
     * radius is in pixels, not dp, and applies to all four corners.
     */
    public static GradientDrawable createRectangleBackground(int color, int radius) {
        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setShape(GradientDrawable.RECTANGLE);
        myGrad.setColor(color);
        myGrad.setCornerRadius(radius);

        return myGrad;
    }

    /**
     * Crops the centered square of side min(width, height) and masks it with an inscribed circle.
     * For a 300x200 bitmap, size is 200 and left is 50. A white circle of radius 100 is drawn at
     * (150,100), the image is drawn over it with SRC_IN so only pixels inside the circle survive,
     * then the 200x200 square starting at x=50 is cut out.
     */
    public static Bitmap getCircleBitmap(Bitmap imageBitmap) {

        int left = 0;
        int top = 0;

        int size = Math.min(imageBitmap.getWidth(), imageBitmap.getHeight());
        if (imageBitmap.getWidth() > imageBitmap.getHeight()) {
            left = (imageBitmap.getWidth() - imageBitmap.getHeight()) / 2;
        } else {
            top = (imageBitmap.getHeight() - imageBitmap.getWidth()) / 2;
        }

        Bitmap output = Bitmap.createBitmap(imageBitmap.getWidth(), imageBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();

        final Rect rect = new Rect(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());

        paint.setAntiAlias(true);
        // Clears to transparent so that everything outside the circle ends up transparent after
        // SRC_IN.
        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(Color.WHITE);
        canvas.drawCircle(imageBitmap.getWidth() / 2, imageBitmap.getHeight() / 2, size / 2, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(imageBitmap, rect, rect, paint);

        return Bitmap.createBitmap(output, left, top, size, size);
    }

    /**
     * Hides the keyboard through the focused view's window token; if nothing has focus, nothing
     * happens.
     */
    public static void hideSoftKeyboard(Activity activity) {
        final View focusedView = activity.getCurrentFocus();

        if (focusedView != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    /**
     * Callers must use the returned drawable in place of the original for the tint to show.
     */
    public static Drawable setTintDrawable(Drawable drawable, int color) {

        Drawable wrapDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapDrawable, color);
        return wrapDrawable;
    }

    /**
     * A threshold of 2.6 sits between xhdpi (2.0) and xxhdpi (3.0), so screens of density 3.0 and
     * a 2.625 density both use 3x images, while 2.0 does not.
     */
    public static boolean useImages3x() {

        return (GBApplication.getAppContext().getResources().getDisplayMetrics().density >= 2.6f);
    }

    /**
     * Pressed shows the color darkened to 70% brightness, and every other state shows the normal
     * color; boardColor adds a 3dp radius to both shapes. The pressed entry must be added before
     * the empty state set, because StateListDrawable picks the first matching entry and the empty
     * set matches everything.
     */
    public static StateListDrawable createButtonBackgroundWithPressedState(int normalColor, boolean boardColor) {

        GradientDrawable pressedShape = new GradientDrawable();
        pressedShape.setShape(GradientDrawable.RECTANGLE);
        if(boardColor){
            pressedShape.setCornerRadius(convertDpToPixel(3));
        }
        pressedShape.setColor(getDarkenColor(normalColor));

        GradientDrawable normalShape = new GradientDrawable();
        normalShape.setShape(GradientDrawable.RECTANGLE);
        if(boardColor){
            normalShape.setCornerRadius(convertDpToPixel(3));
        }
        normalShape.setColor(normalColor);

        StateListDrawable drawable = new StateListDrawable();
        // Fades for 100 ms when leaving a state.
        drawable.setExitFadeDuration(100);
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressedShape);
        drawable.addState(new int[]{}, normalShape);
        return drawable;
    }

    /**
     * Transparent fill with a 1dp border and square corners.
     */
    public static Drawable generateBackgroundBorder(Context context, int borderColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.TRANSPARENT);
        shape.setStroke(UiUtils.convertDpToPixel(1, context), borderColor);

        return shape;
    }

    public static void generateEffectImageOverlay(int effectType, View overlayView) { generateEffectImageOverlay(effectType, overlayView, false); }

    /**
     * The default opacity of -1 lies outside 0..1, so the opacity effect falls back to 0.4.
     */
    public static void generateEffectImageOverlay(int effectType, View overlayView, boolean inversedGradient) { generateEffectImageOverlay(effectType, overlayView, inversedGradient, -1.0f); }

    /**
     * effectType 1 sets a gradient drawable (reversed if requested), 2 sets a black overlay, and
     * any other value clears the background. Outside 0..1 the opacity becomes 0.4: black at 0.4
     * gives alpha (int)(255 * 0.4) = 102, which is color 0x66000000.
     */
    public static void generateEffectImageOverlay(int effectType, View overlayView, boolean inversedGradient, float opacityValue) {

        if (overlayView == null) return;

        switch (effectType) {
            case 1: // gradient
                overlayView.setBackground(overlayView.getResources().getDrawable(inversedGradient ? R.drawable.node_list_visuel_gradient_reversed : R.drawable.node_list_visuel_gradient));
                break;
            case 2: // opacity
                overlayView.setBackgroundColor(addOpacity(Color.BLACK, (opacityValue <= 1.0f && opacityValue >= 0.0f) ? opacityValue : 0.4f));
                break;
            default:
                overlayView.setBackground(null);
                break;
        }
    }

    /**
     * Alpha is fixed at 255, so every result is opaque; each channel is drawn from 0 to 255
     * inclusive.
     */
    public static int generateRandomColor() {

        Random random = new Random();

        int A = 255;
        int R = random.nextInt(256);
        int G = random.nextInt(256);
        int B = random.nextInt(256);

        return Color.argb(A, R, G, B);
    }

    /**
     * Reads the EXIF orientation from the file at storageImagePath and rotates the bitmap by 90,
     * 180 or 270 degrees to match. A missing tag means normal orientation, and the bitmap is
     * returned as given. Mirrored orientations give 0 from exifToDegrees, so those images come
     * back unrotated. Read errors are logged, and the input bitmap is returned.
     */
    public static Bitmap imageFileRotationFix(String storageImagePath, Bitmap bitmap) {

        if(Utils.isStringNonNull(storageImagePath) && bitmap != null) {
            try {
                ExifInterface ei = new ExifInterface(storageImagePath);
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);

                int angle = UiUtils.exifToDegrees(orientation);

                if (angle != 0 && bitmap != null) {
                    Matrix matrix = new Matrix();
                    matrix.preRotate(angle);
                    // createBitmap with a matrix returns a new rotated bitmap, swapping width and
                    // height for 90 and 270. The bitmap passed in is not recycled here.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }

            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage(), e);
            }
        }

        return bitmap;
    }

    /**
     * Same as the path version, but reads EXIF through the content resolver, which lets content
     * URIs work, using the support ExifInterface that accepts a stream.
     */
    public static Bitmap imageFileRotationFix(Uri path, Bitmap bitmap) {

        if(path != null && bitmap != null) {
            try {
                ContentResolver cr = GBApplication.getAppContext().getContentResolver();
                InputStream in = cr.openInputStream(path);
                android.support.media.ExifInterface ei;
                // The stream is closed in finally once the tags are parsed, even if parsing
                // throws.
                try {
                    ei = new android.support.media.ExifInterface(in);
                } finally {
                    if (in != null) in.close();
                }

                // Framework constants are used on the support object; both classes use the
                // standard EXIF tag name and values.
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);

                int angle = UiUtils.exifToDegrees(orientation);

                if (angle != 0 && bitmap != null) {
                    Matrix matrix = new Matrix();
                    matrix.preRotate(angle);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }

            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage(), e);
            }
        }

        return bitmap;
    }

    /**
     * Fetches the image from DataManager by its URL and, unless the image is marked as already
     * colored, recolors it with SRC_IN in overlayColor. A null or invalid image gives null, and a
     * null bitmap stays null.
     */
    public static Bitmap generateSettingsImageBitmap(GBSettingsImage image, int overlayColor) {
        Bitmap imageBitmap = null;

        if (image != null && image.isValid()) {
            // Generate the icon properly
            imageBitmap = DataManager.instance().getSettingsBitmap(image.getImageUrl());

            // Should the overlay color be applied ?
            if (!image.isColored()) {
                imageBitmap = createColoredBitmap(imageBitmap, overlayColor);
            }
        }

        return imageBitmap;
    }

    /**
     * Tints with a ColorStateList rather than a state list drawable: pressed gets the darkened
     * color, and any other state gets idleColor. mutate keeps the tint off other drawables created
     * from the same resource.
     */
    public static Drawable createIconDrawableColorWithPressedStateForPreLollipop(Drawable iconDrawable, int idleColor) {

        Drawable wrappedDrawable = DrawableCompat.wrap(iconDrawable).mutate();
        DrawableCompat.setTintList(wrappedDrawable , generateColorStateList(idleColor));
        return wrappedDrawable;
    }
    /**
     * On API 21 and up, builds two mutated copies, one tinted idleColor and one darkened for
     * pressed, inside a StateListDrawable. Below 21, a single drawable with a tint list is used. A
     * null drawable gives null.
     */
    public static Drawable createIconDrawableColorWithPressedState(Drawable iconDrawable, int idleColor) {


        if(iconDrawable==null){

            return null;
        }

        if(Utils.hasLollipop_API21()){

            Drawable wrappedDrawable = DrawableCompat.wrap(iconDrawable).mutate();
            // newDrawable on the wrapper's constant state gives a second instance, and mutate on
            // both keeps the two tints from overwriting each other.
            Drawable wrappedDrawablePressed = wrappedDrawable.getConstantState().newDrawable().mutate();

            DrawableCompat.setTint(wrappedDrawable, idleColor);
            DrawableCompat.setTint(wrappedDrawablePressed, getDarkenColor(idleColor));

            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[] {android.R.attr.state_pressed}, wrappedDrawablePressed);
            drawable.addState(new int[] {}, wrappedDrawable);

            drawable.setExitFadeDuration(100);

            return drawable;
        } else {

            return createIconDrawableColorWithPressedStateForPreLollipop(iconDrawable, idleColor);
        }
    }

    //Converts a color to a 2*2 Bitmap
    public static Bitmap generateColorBitmap(int color){

        // Fills a 2x2 ARGB_8888 bitmap with the color; the canvas starts transparent, so a
        // translucent color stays translucent.
        final Bitmap BITMAP_RGB_888 = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(BITMAP_RGB_888);
        Drawable d = new ColorDrawable(color);
        d.setBounds(0,0,2,2);
        d.draw(canvas);

        return  BITMAP_RGB_888;
    }

    //Generate ColorState with pressed effect
    public static ColorStateList generateColorStateList(int color){

        // The first matching entry wins, so pressed must stay before the empty wildcard set.
        ColorStateList mCsl;
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{},
        };

        int[] colors = new int[]{
                getDarkenColor(color),
                color,
        };

        mCsl = new ColorStateList(states, colors);

        return mCsl;
    }

    /**
     * Scales the bitmap to cover outWidth x outHeight using the larger of the two ratios, then
     * shifts the overflow by the anchor ratios: 0 keeps the left or top edge, 0.5 centers, and 1
     * keeps the right or bottom edge. For 400x200 into 100x100, scale is max(0.25, 0.5) = 0.5,
     * giving 200x100. With anchorRatioX 0.5, the x offset is (100 - 200) * 0.5 = -50, which shows
     * the middle 100 px.
     */
    public static Bitmap cropAnchorBitmap(Bitmap bitmap, final float anchorRatioX, final float anchorRatioY, final int outWidth, final int outHeight) {
        final int bitmap_width = bitmap.getWidth();
        final int bitmap_height = bitmap.getHeight();

        float scale = Math.max((float) outWidth / bitmap_width, (float) outHeight / bitmap_height);

        // Scale final size
        final float scaled_width = scale * bitmap_width;
        final float scaled_height = scale * bitmap_height;

        // Crop from the coordinate anchor (anchorCropCoordinatesX, anchorCropCoordinatesY)
        final float anchorCropCoordinatesX = ((float) outWidth - scaled_width) * anchorRatioX;
        final float anchorCropCoordinatesY = ((float) outHeight - scaled_height) * anchorRatioY;

        RectF targetRect = new RectF(anchorCropCoordinatesX, anchorCropCoordinatesY, anchorCropCoordinatesX + scaled_width, anchorCropCoordinatesY + scaled_height);

        // The output keeps the source config; drawing with a null Paint means no bitmap filtering
        // while scaling.
        Bitmap dest = Bitmap.createBitmap(outWidth, outHeight, bitmap.getConfig());
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(bitmap, null, targetRect, null);

        return dest;
    }

    /**
     * Content starts under the navbar only when the section's navbar is transparent, the section
     * shows a thumbnail and it has no categories. When ignoreMarginTop is set, the section's top
     * margin must also be 0.
     */
    public static boolean shouldContentStartUnderNavbar(String sectionId, boolean ignoreMarginTop) {
        boolean shouldStartUnderNavbar = false;
        if (ignoreMarginTop) {
            shouldStartUnderNavbar = NavbarUtils.isNavbarTransparent(sectionId)
                    && Settings.getGbsettingsSectionsShowthumb(sectionId)
                    && !Settings.getGbsettingsSectionsHasCategories(sectionId)
                    && Settings.getGbsettingsSectionsMarginTop(sectionId,true) == 0;
        } else {
            shouldStartUnderNavbar = NavbarUtils.isNavbarTransparent(sectionId)
                    && Settings.getGbsettingsSectionsShowthumb(sectionId)
                    && !Settings.getGbsettingsSectionsHasCategories(sectionId);
        }
        return shouldStartUnderNavbar;

    }

    /**
     * A PaintDrawable lets the gradient's shader factory rebuild the shader from the drawable's
     * size whenever its bounds change; RectShape fills the whole bounds.
     */
    public static Drawable generateGradientBackground(GBSettingsGradient gradient){

        final ShapeDrawable.ShaderFactory mFactory = gradient.getShaderFactory();
        final PaintDrawable mDrawable = new PaintDrawable();
        mDrawable.setShape(new RectShape());
        mDrawable.setShaderFactory(mFactory);

        return mDrawable;
    }

    /**
     * Same gradient as generateGradientBackground, clipped to an oval that fills the bounds.
     */
    public static Drawable generateOvalGradientBackground(GBSettingsGradient gradient){

        final ShapeDrawable.ShaderFactory mFactory = gradient.getShaderFactory();
        final PaintDrawable mDrawable = new PaintDrawable();
        mDrawable.setShape(new OvalShape());
        mDrawable.setShaderFactory(mFactory);

        return mDrawable;
    }

    public static StateListDrawable createStyledBackground(Context context, int color, GBSettingsGradient gradient, boolean boardColor) {

        // Takes the button style from Settings.
        return  createStyledBackground(context,color,gradient,boardColor,Settings.getGbsettingsButtonstyle());
    }

    /**
     * Light styles draw a 1dp outline in color over a transparent fill, plus a pressed fill of
     * color at 20% opacity when boardColor is set. Other styles with an enabled gradient return
     * gradient drawables, the pressed one darkened, whatever boardColor is. Otherwise the shape is
     * filled with color, and boardColor adds a pressed fill at 70% brightness. Without boardColor,
     * no pressed entry is added and pressing shows the normal shape.
     */
    public static StateListDrawable createStyledBackground(Context context, int color, GBSettingsGradient gradient, boolean boardColor, SettingsConstants.ButtonStyle buttonStyle){

        GradientDrawable normalShape = null;
        GradientDrawable pressedShape = null;

        if (buttonStyle == SettingsConstants.ButtonStyle.SQUARE_LIGHT ||
                buttonStyle == SettingsConstants.ButtonStyle.ROUNDED_LIGHT ||
                buttonStyle == SettingsConstants.ButtonStyle.SQUARE_ROUNDED_LIGHT) {
            normalShape = UiUtils.generateShape(context,buttonStyle);
            normalShape.setStroke(convertDpToPixel(1, context), color);
            normalShape.setColor(Color.TRANSPARENT);

            if (boardColor) {
                pressedShape = UiUtils.generateShape(context,buttonStyle);
                pressedShape.setStroke(convertDpToPixel(1, context), color);
                pressedShape.setColor(UiUtils.addOpacity(color, 0.2f));
            }
        } else {

            if (gradient != null && gradient.isEnabled()) {

                // Generate the shape normal and pressed in case of gradient
                Drawable normalDrawable = generateStyledGradientDrawable(context, buttonStyle, gradient, false);
                Drawable pressedDrawable = generateStyledGradientDrawable(context, buttonStyle, gradient, true);

                StateListDrawable drawable = new StateListDrawable();
                drawable.setExitFadeDuration(100);
                // Activated comes first, so an activated button shows the normal drawable even
                // while pressed or focused, because StateListDrawable uses the first matching
                // entry.
                drawable.addState(new int[]{android.R.attr.state_activated}, normalDrawable);
                if (pressedDrawable != null) {
                    drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                    drawable.addState(new int[]{android.R.attr.state_focused}, pressedDrawable);
                }
                drawable.addState(new int[]{}, normalDrawable);

                return drawable;
            } else {
                // Just generate a colored shape without gradient
                normalShape = UiUtils.generateShape(context,buttonStyle);
                normalShape.setColor(color);

                if (boardColor) {
                    pressedShape = UiUtils.generateShape(context,buttonStyle);
                    pressedShape.setColor(UiUtils.getDarkenColor(color));
                }
            }
        }

        StateListDrawable drawable = new StateListDrawable();
        drawable.setExitFadeDuration(100);
        // Same ordering as the gradient branch: activated before pressed and focused, with the
        // empty catch-all set last.
        drawable.addState(new int[]{android.R.attr.state_activated}, normalShape);
        if (pressedShape != null) {
            drawable.addState(new int[]{android.R.attr.state_pressed}, pressedShape);
            drawable.addState(new int[]{android.R.attr.state_focused}, pressedShape);
        }
        drawable.addState(new int[]{}, normalShape);
        return drawable;
    }

    /** Styled backgrounds with BackgroundShape **/

    private static GradientDrawable generateShape(Context context, SettingsConstants.ButtonStyle buttonStyle){

        // A plain rectangle by default; rounded styles get 20dp corners, square-rounded styles get
        // 4dp, and any other style keeps square corners.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);

        switch (buttonStyle) {

            case ROUNDED_LIGHT:
            case ROUNDED_NORMAL:
                shape.setCornerRadius(convertDpToPixel(20, context));
                break;
            case SQUARE_ROUNDED_LIGHT:
            case SQUARE_ROUNDED_NORMAL:
                shape.setCornerRadius(convertDpToPixel(4, context));
                break;
        }
        return shape;
    }

    /**
     * Builds a new GBSettingsGradient from the source's JSON node and changes that one instead of
     * the gradient passed in. With inverseColors, each color is darkened to 70% brightness rather
     * than reversed. Corner radius follows the same 20dp and 4dp rules as generateShape.
     */
    private static Drawable generateStyledGradientDrawable(Context context, SettingsConstants.ButtonStyle buttonStyle, GBSettingsGradient gradient, boolean inverseColors){

        // Create a new instance for our background gradient
        GBSettingsGradient backgroundColor = new GBSettingsGradient(gradient.getJsonNode());

        // Should we darken the colors ?
        if (inverseColors) {
            int[] tmp = backgroundColor.getColors();
            int[] colors = new int[tmp.length];
            for(int i = 0; i < tmp.length; ++i) {
                colors[i] = UiUtils.getDarkenColor(tmp[i]);
            }
            backgroundColor.setColors(colors);
        }

        switch (buttonStyle) {
            case ROUNDED_LIGHT:
            case ROUNDED_NORMAL:
                return backgroundColor.generateDrawable(convertDpToPixel(20, context));
            case SQUARE_ROUNDED_LIGHT:
            case SQUARE_ROUNDED_NORMAL:
                return backgroundColor.generateDrawable(convertDpToPixel(4, context));
            default:
                return backgroundColor.generateDrawable();
        }
    }

    /**
     * Always draws a 1dp outline in borderColor for the configured button style: transparent at
     * rest, and filled with borderColor at 20% opacity when pressed or focused. Activated is
     * listed first, so an activated button keeps the unselected look.
     */
    public static StateListDrawable createFollowButtonBackground(Context context, int borderColor) {

        SettingsConstants.ButtonStyle buttonStyle = Settings.getGbsettingsButtonstyle();

        //----- Unselected shape
        GradientDrawable unselectedShape = generateShape(context,buttonStyle);
        unselectedShape.setStroke(convertDpToPixel(1, context), borderColor);
        unselectedShape.setColor(Color.TRANSPARENT);

        //----- Selected shape
        GradientDrawable selectedShape = generateShape(context,buttonStyle);
        selectedShape.setStroke(convertDpToPixel(1, context), borderColor);
        selectedShape.setColor(UiUtils.addOpacity(borderColor, 0.2f));

        //----- The state list
        StateListDrawable drawable = new StateListDrawable();
        drawable.setExitFadeDuration(100);
        drawable.addState(new int[]{android.R.attr.state_activated}, unselectedShape);
        drawable.addState(new int[]{android.R.attr.state_pressed}, selectedShape);
        drawable.addState(new int[]{android.R.attr.state_focused}, selectedShape);
        drawable.addState(new int[]{}, unselectedShape);

        return drawable;
    }

    /**
     * A null or disabled gradient falls back to a flat ColorDrawable in that color.
     */
    public static Drawable getGradientOrColorDrawable(GBSettingsGradient gradient, int color) {
        Drawable drawable;
        if (gradient == null || !gradient.isEnabled()) {
            drawable = new ColorDrawable(color);
        } else {
            drawable = gradient.generateDrawable();
        }

        return drawable;
    }

    /**
     * Maps the three pure rotation values to degrees; every other value, including normal,
     * undefined and the mirrored or transposed orientations, gives 0.
     */
    public static int exifToDegrees(int exifOrientation) {

        int rotation = 0;

        if (exifOrientation == android.support.media.ExifInterface.ORIENTATION_ROTATE_90) {
            rotation = 90;
        } else if (exifOrientation == android.support.media.ExifInterface.ORIENTATION_ROTATE_180) {
            rotation = 180;
        } else if (exifOrientation == android.support.media.ExifInterface.ORIENTATION_ROTATE_270) {
            rotation = 270;
        }

        return rotation;
    }

}
