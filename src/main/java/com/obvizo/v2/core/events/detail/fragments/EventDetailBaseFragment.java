/*
 * Builds one event's page from the arguments set by the three-argument constructor. onCreate
 * restores the section id, event and ad flag, and onCreateView then reads them. onCreateView
 * inflates the layout and styles it from the section's settings. It fills the text and action
 * buttons, lets the subclass fill the header, and pads the bottom for the ad. It then hooks the
 * scroll listener and loads the HTML description. mContent's padding is shared: initHeader may
 * change only its top, and updateBottomPadding rewrites only its bottom while keeping the other
 * sides.
 */
package com.obvizo.v2.core.events.detail.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;
import com.obvizo.v2.data.Settings;

/**
 * Page of one event, common to the three event detail templates: title, dates, address, the
 * actions the event allows (directions, ticket, call, mail) and its description in a web view.
 * The templates differ in their header (initHeader): none, a banner picture, or a cover picture
 * with the title over it. With an ad over the bottom of the screen, the page gets room under its
 * content.
 */
public abstract class EventDetailBaseFragment extends Fragment {
    private static final String TAG = EventDetailBaseFragment.class.getSimpleName();

    /**
     * Set only in onCreate from the arguments bundle; they stay null or false when the fragment
     * has no arguments.
     */
    protected String mSectionId;
    protected GBEvent mEvent;
    protected boolean mHasAdView;

    protected ScrollView mScrollView;
    protected ViewGroup mContent;
    protected GBTextView mTitle;
    protected GBTextView mDates;
    private WebView mWebView;

    /**
     * The framework re-creates a fragment through its public no-argument constructor and gives
     * back the saved arguments, so the state must live in the arguments and not in constructor-set
     * fields.
     */
    public EventDetailBaseFragment() {
        super();
    }

    public EventDetailBaseFragment(String sectionId, GBEvent event, boolean hasAdView) {
        super();
        // The keys here must match the ones read in recoverBundle.
        Bundle bundle = new Bundle();
        bundle.putString("section_id", sectionId);
        bundle.putParcelable("event", event);
        bundle.putBoolean("has_ad_view", hasAdView);
        setArguments(bundle);
    }

    private void recoverBundle(Bundle bundle) {
        // A null bundle leaves every field as it was.
        if (bundle != null) {
            mSectionId = bundle.getString("section_id");
            mEvent = bundle.getParcelable("event");
            mHasAdView = bundle.getBoolean("has_ad_view");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which reads mEvent and mSectionId.
        recoverBundle(getArguments());
    }

    /**
     * Shows the header of the template: the views of the header are gone until then.
     */
    protected abstract void initHeader(View root);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_detail_fragment, container, false);

        mScrollView = (ScrollView) view.findViewById(R.id.event_detail_scroll);
        mContent = (ViewGroup) view.findViewById(R.id.event_detail_content);
        mTitle = (GBTextView) view.findViewById(R.id.event_detail_title);
        mDates = (GBTextView) view.findViewById(R.id.event_detail_dates);
        GBTextView address = (GBTextView) view.findViewById(R.id.event_detail_address);
        mWebView = (WebView) view.findViewById(R.id.event_detail_webview);

        // The section's list background colour, with the section's opacity applied, becomes the
        // content background.
        int backgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId));
        mContent.setBackgroundColor(backgroundColor);

        mTitle.setGBSettingsFont(Settings.getGbsettingsSectionDetailTitlefont(mSectionId));
        mTitle.setText(mEvent.getTitle());
        mDates.setGBSettingsFont(Settings.getGbsettingsSectionDetailDatefont(mSectionId));
        mDates.setText(mEvent.getDates());

        // The address view is shown only for a non-empty address; otherwise it keeps the state the
        // layout gives it.
        if (Utils.isStringValid(mEvent.getAddress())) {
            address.setGBSettingsFont(Settings.getGbsettingsSectionDetailInfosfont(mSectionId));
            address.setText(mEvent.getAddress());
            address.setVisibility(View.VISIBLE);
        }

        // Buttons are added before the header, and the bottom padding is set last; each of these
        // steps keeps the padding sides it does not own.
        addActions((LinearLayout) view.findViewById(R.id.event_detail_actions));
        initHeader(view);
        updateBottomPadding();

        mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The event screen folds its navbar as the page scrolls; the other hosts of the
                // page (bookmarks, search) keep theirs.
                if (getActivity() instanceof EventDetailActivity) {
                    ((EventDetailActivity) getActivity()).onScroll(oldScrollY, scrollY);
                }
            }
        });

        loadDescription();
        return view;
    }

    /**
     * One button per way to reach the event that it gives: directions (coordinates, else the
     * address), the ticket shop, its phone and its mail.
     */
    private void addActions(LinearLayout actions) {
        // Captured once, so every click listener uses the activity that hosted the page when it
        // was built.
        final Activity activity = getActivity();

        // Coordinates win over the address: latitude "48.85" and longitude "2.35" give
        // "48.85,2.35", while "0" and "0" fall back to the address.
        final String place = hasCoordinates() ? mEvent.getLatitude() + "," + mEvent.getLongitude() : mEvent.getAddress();
        if (Utils.isStringValid(place)) {
            addAction(actions, Settings.getGbsettingsSectionsInfostrip(mSectionId), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uri.encode escapes the place for the query, so "48.85,2.35" is sent as
                    // "48.85%2C2.35".
                    IntentUtils.doActionView(activity, "https://maps.google.com/maps?daddr=" + Uri.encode(place));
                }
            });
        }
        if (Utils.isStringValid(mEvent.getShopUrl())) {
            addAction(actions, Settings.getGbsettingsSectionsInfosticketing(mSectionId), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GBLinksManager.instance().goToCustomOrExternalWeb(activity, mEvent.getShopUrl(), mSectionId);
                }
            });
        }
        if (Utils.isStringValid(mEvent.getPhoneNumber())) {
            // Unlike the other buttons, whose labels come from the section settings, this one
            // shows the phone number itself.
            addAction(actions, mEvent.getPhoneNumber(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialled value comes from getPhoneNumberUrl, not from the label text.
                    IntentUtils.dialNumber(activity, mEvent.getPhoneNumberUrl());
                }
            });
        }
        if (Utils.isStringValid(mEvent.getEmail())) {
            addAction(actions, Settings.getGbsettingsSectionsSendMail(mSectionId), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.sendMail(activity, mEvent.getTitle(), "", mEvent.getEmail());
                }
            });
        }
    }

    /**
     * Coordinates count when they are numbers and not both 0 (0,0 stands for none).
     */
    private boolean hasCoordinates() {
        // Float.parseFloat throws NullPointerException on null and NumberFormatException on text
        // that is not a number; both mean no coordinates. For example, "0" and "2.3" count, "0"
        // and "0" do not, and a missing latitude does not.
        try {
            return Float.parseFloat(mEvent.getLatitude()) != 0 || Float.parseFloat(mEvent.getLongitude()) != 0;
        } catch (NullPointerException | NumberFormatException e) {
            return false;
        }
    }

    private void addAction(LinearLayout actions, String label, View.OnClickListener listener) {
        // Inflated with attachToRoot false so that the button is styled before addView places it.
        GBButton button = (GBButton) LayoutInflater.from(actions.getContext()).inflate(R.layout.event_detail_action_button, actions, false);
        button.styleButton(Settings.getGbsettingsSectionDetailButtonbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailButtonbackgroundcolorgradient(mSectionId),
                Settings.getGbsettingsSectionDetailButtontextcolor(mSectionId));
        button.setText(label);
        button.setOnClickListener(listener);
        actions.addView(button);
        // The button row is made visible only once it holds a button, so an event with no way to
        // reach it keeps the row in its layout state.
        actions.setVisibility(View.VISIBLE);
    }

    /**
     * The description (HTML) in the page's fonts and colours; its links go through the app's
     * links, else to the app that opens them.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadDescription() {
        // Without content the web view is hidden and never set up or loaded.
        if (!Utils.isStringValid(mEvent.getContent())) {
            mWebView.setVisibility(View.GONE);
            return;
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setWebViewClient(new CustomWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An empty URL is ignored. Otherwise the app's internal link handling gets the URL
                // first, and only an unhandled URL goes to the system view action.
                if (Utils.isStringValid(url)) {
                    try {
                        if (!GBLinksManager.instance().processInternalLink(url,
                                GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
                            IntentUtils.doActionView(getActivity(), url);
                        }
                    } catch (Exception e) {
                        // A failure in link handling is only logged, so a bad link cannot crash
                        // the page.
                        GBLog.w(TAG, e.getMessage());
                    }
                }
                // Returning true for every URL keeps the web view from navigating away from the
                // description.
                return true;
            }
        });

        GBSettingsFont textFont = Settings.getGbsettingsSectionDetailTextfont(mSectionId);
        // The raw template holds bracketed placeholders that are replaced in turn with section
        // styles and text.
        String html = DataManager.instance().getStringFromResources(R.raw.event_detail_html);
        html = html.replace("[FONT-FACE]", Utils.fontFaceCss(textFont.getFontType(),
                DataManager.instance().getItemsAbsoluteUrl(textFont.getUrlFont())));
        // An RTL section always aligns the text to the right, overriding the configured alignment.
        html = html.replace("[TEXTFONT]", Utils.fontCss(textFont.getFontType(), textFont.getSize(), textFont.getColor(),
                Settings.getGbsettingsSectionsIsrtl(mSectionId) ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId)));
        // Links take the colour of the section's subtitle font.
        html = html.replace("[LINKCOLOR]", UiUtils.colorForCss(Settings.getGbsettingsSectionDetailSubtitlefont(mSectionId).getColor()));
        html = html.replace("[DESCRIPTIONTITLE]", Languages.getEventDescriptionTitle());
        // The content is inserted last, so placeholder-like text inside the event content is left
        // as written.
        html = html.replace("[CONTENT]", mEvent.getContent());
        // The app's base URL lets relative links and resources in the HTML resolve against it.
        mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), html, "text/html", "UTF-8", null);
    }

    /**
     * Room at the top for the navbar over a page without a header picture.
     */
    protected int getNavbarRoom() {
        // Used by templates whose page has no header picture, so the title does not sit under the
        // navbar.
        return NavbarUtils.getNavbarHeight(mSectionId);
    }

    /**
     * Keeps the end of the page above the ad, when there is one.
     */
    protected void updateBottomPadding() {
        // mContent is null until onCreateView has run, and a call before then does nothing.
        if (mContent != null) {
            // For example, a padding of 16px plus an ad height of 50px gives a bottom padding of
            // 66px; without an ad, only the 16px remain.
            int bottom = getResources().getDimensionPixelOffset(R.dimen.event_detail_padding)
                    + (mHasAdView ? getResources().getDimensionPixelOffset(R.dimen.event_detail_ad_height) : 0);
            mContent.setPadding(mContent.getPaddingLeft(), mContent.getPaddingTop(), mContent.getPaddingRight(), bottom);
        }
    }

    /**
     * The picture shown at the top of the page, or none.
     */
    protected void showPicture(ImageView imageView, String url) {
        // The view is made visible before loading starts, so the header shows even while the image
        // is still loading.
        imageView.setVisibility(View.VISIBLE);
        DataManager.instance().loadItemImage(url, imageView, null, false, true, false);
    }
}
