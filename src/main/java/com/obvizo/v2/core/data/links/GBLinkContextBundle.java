package com.obvizo.v2.core.data.links;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Where a link is opened from: the context, the link as it was given, the section it was met in,
 * whether it comes from a section itself (navbar, section link: opened vertically) or from content
 * (webview: pushed laterally), and the scheme GBLinksManager translated it into.
 */
public class GBLinkContextBundle {

    private final Context mContext;
    private final String mOriginalLink;
    private final String mSectionId;
    private final boolean mFromSection;
    private final boolean mFromOtherApp;
    /**
     * Not final: left null when the bundle is built, and set through setGbLinkScheme once the link
     * is translated.
     */
    private GBLinkScheme mGbLinkScheme;

    private GBLinkContextBundle(Context context, String url, String sectionId, boolean fromSection) {
        mContext = context;
        mOriginalLink = url;
        mSectionId = sectionId;
        mFromSection = fromSection;
        // Read once, when the bundle is built, from the activity's intent at that moment. A later
        // change of that intent does not update it.
        mFromOtherApp = isOpenedByOtherApp(context, url);
    }

    /**
     * A link met in a section itself (navbar button, section link).
     */
    public static GBLinkContextBundle createSectionContext(Context context, String url, String sectionId) {
        return new GBLinkContextBundle(context, url, sectionId, true);
    }

    /**
     * A link met inside content (webview, banner, list cell).
     */
    public static GBLinkContextBundle createWebviewContext(Context context, String url, String sectionId) {
        return new GBLinkContextBundle(context, url, sectionId, false);
    }

    /**
     * True when the context is the activity that another app started with this very link
     * (ACTION_VIEW with the link as its data).
     */
    private static boolean isOpenedByOtherApp(Context context, String url) {
        // A null link never counts as opened by another app. Neither does a context that is not an
        // Activity, such as the application context.
        if (url != null && context instanceof Activity) {
            Intent intent = ((Activity) context).getIntent();
            // The link must equal the intent's data string exactly. The same link spelled
            // differently (case, encoding) does not count.
            return intent != null && Intent.ACTION_VIEW.equals(intent.getAction())
                    && url.equals(intent.getDataString());
        }
        return false;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The section the link was met in; null when unknown.
     */
    public String getSectionId() {
        return mSectionId;
    }

    public String getOriginalLink() {
        return mOriginalLink;
    }

    public boolean isFromOtherApp() {
        return mFromOtherApp;
    }

    public boolean isFromSection() {
        return mFromSection;
    }

    public GBLinkScheme getGbLinkScheme() {
        return mGbLinkScheme;
    }

    public void setGbLinkScheme(GBLinkScheme gbLinkScheme) {
        mGbLinkScheme = gbLinkScheme;
    }

    /**
     * A bundle with no section; met in content unless setFromSection(true).
     */
    public static class Builder {

        private final Context mContext;
        private final String mUrl;
        private boolean mFromSection;

        public Builder(Context context, String url) {
            mContext = context;
            mUrl = url;
        }

        public Builder setFromSection(boolean fromSection) {
            mFromSection = fromSection;
            return this;
        }

        public GBLinkContextBundle build() {
            // Bundles from the Builder never carry a section id, so getSectionId returns null for
            // them.
            return new GBLinkContextBundle(mContext, mUrl, null, mFromSection);
        }
    }
}
