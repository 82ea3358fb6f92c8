package android.support.media;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the support library's ExifInterface (the exifinterface artifact, which the
 * registry doesn't serve). It hands the work on to the framework's android.media.ExifInterface,
 * which reads a stream too. Only the members the app calls are here.
 */
public class ExifInterface {
    public static final int ORIENTATION_ROTATE_90 = android.media.ExifInterface.ORIENTATION_ROTATE_90;
    public static final int ORIENTATION_ROTATE_180 = android.media.ExifInterface.ORIENTATION_ROTATE_180;
    public static final int ORIENTATION_ROTATE_270 = android.media.ExifInterface.ORIENTATION_ROTATE_270;

    private final android.media.ExifInterface mExif;

    public ExifInterface(InputStream inputStream) throws IOException {
        // Works from API 24 only, unlike the support class.
        mExif = new android.media.ExifInterface(inputStream);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return mExif.getAttributeInt(tag, defaultValue);
    }
}
