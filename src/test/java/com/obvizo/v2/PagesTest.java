package com.obvizo.v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.forms.GBFormData;
import com.obvizo.v2.core.nodes.fragments.NodeListGrid;
import com.obvizo.v2.core.notifications.utils.NotificationUtils;
import com.obvizo.v2.core.settings.activities.SettingsDetailClassicActivity;
import com.obvizo.v2.core.submit.detail.activities.SubmitDetailClassicActivity;
import com.obvizo.v2.core.users.push.fragments.ProfilePushSettingsFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The navigation node lists and the custom HTML home, the form, the about pages, the custom web
 * page, the settings, the submissions and the chat.
 */
public class PagesTest extends UserScreensTestBase {

    /**
     * The four sections that the node lists point to. Every node template must show the pretty
     * title of each one, and the slideshow must have exactly one page per entry.
     */
    private static final String[] TARGETS = {"news", "users", "coupons", "loyalty"};

    /**
     * Uses the first WebView found under the window's decor view. A screen without one makes
     * get(0) throw IndexOutOfBoundsException.
     */
    private static WebView webView(Activity activity) {
        return views(activity.getWindow().getDecorView(), WebView.class).get(0);
    }

    /**
     * Returns the HTML passed to the last loadDataWithBaseURL call, as recorded by the Robolectric
     * shadow. A page loaded by URL is not seen here, which is why the web page test reads
     * getLastLoadedUrl instead.
     */
    private static String page(Activity activity) {
        return shadowOf(webView(activity)).getLastLoadDataWithBaseURL().data;
    }

    /** The app following a link of its web page, as a tap on it does. */
    private Activity followLink(Activity activity, String url) {
        WebView webView = webView(activity);
        // shouldOverrideUrlLoading must return true, meaning the app handles the link itself
        // rather than letting the WebView load it. The URL is the failure message. The activity
        // that runUntilIdle returns is taken as the screen the link led to.
        assertTrue(url, shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        return mApp.runUntilIdle();
    }

    /** Taps the row of the front screen's list that shows the text. */
    private Activity clickListRow(String text) {
        // The first TextView whose text equals the given text is used. contentEquals compares with
        // any CharSequence, such as styled text, without turning it into a String first.
        for (TextView view : views(mApp.front().getWindow().getDecorView(), TextView.class)) {
            if (text.contentEquals(view.getText())) {
                View row = view;
                // performItemClick needs the row view itself, so the search climbs from the text
                // view to the direct child of a ListView. This assumes the text sits inside a list
                // row.
                while (!(row.getParent() instanceof ListView)) {
                    row = (View) row.getParent();
                }
                ListView list = (ListView) row.getParent();
                // The position and the item id are both asked of the list, so the item listener
                // receives the same arguments as a real tap.
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return mApp.runUntilIdle();
            }
        }
        // Fails with every text of the front screen, which shows what was there instead.
        throw new AssertionError(text + " not in " + texts(mApp.front()));
    }

    /**
     * Form fields are found by their hint, which ends with " *" for the required ones in the tests
     * below. The first match wins.
     */
    private EditText field(String hint) {
        for (EditText field : views(mApp.front().getWindow().getDecorView(), EditText.class)) {
            if (hint.contentEquals(field.getHint())) {
                return field;
            }
        }
        throw new AssertionError("No field " + hint);
    }

    // ---------------------------------------------------------------------------------- nodes

    @Test
    public void eachNodeTemplateShowsTheTargetSections() {
        // Plain and colour variants of four list layouts. The slideshow is checked separately
        // below because its items live in a ViewPager.
        for (String section : new String[]{"nodes", "nodes_color", "nodes_grid", "nodes_grid_color", "nodes_une",
                "nodes_une_color", "nodes_visuels", "nodes_visuels_color"}) {
            Activity nodes = startApp("btsnews://section/" + section);
            List<String> texts = texts(nodes);
            // The full-height cells of the visuels go beyond the screen: the list is scrolled to its end.
            ListView list = views(nodes.getWindow().getDecorView(), ListView.class).get(0);
            list.setSelection(list.getCount() - 1);
            mApp.runUntilIdle();
            // The texts from before and after the scroll are joined. A title seen in either
            // position counts, and duplicates do no harm because only contains is checked.
            texts.addAll(texts(nodes));
            for (String target : TARGETS) {
                assertTrue(section + ": " + texts, texts.contains(Settings.getGbsettingsSectionsPrettytitle(target)));
            }
        }
        Activity slideshow = startApp("btsnews://section/nodes_slideshow");
        ViewPager pager = slideshow.findViewById(R.id.view_pager_items);
        // One slideshow page per target section.
        assertEquals(TARGETS.length, pager.getAdapter().getCount());
        assertTrue(texts(slideshow).contains(Settings.getGbsettingsSectionsPrettytitle(TARGETS[0])));
    }

    @Test
    public void aNodeCellOpensItsTargetSection() {
        startApp("btsnews://section/nodes_grid");
        Activity target = clickText(Settings.getGbsettingsSectionsPrettytitle("users"));

        // The target opens in a HomeRootActivity. The users section is recognised by the user
        // "Alice Martin" from the test data.
        assertEquals(HomeRootActivity.class, target.getClass());
        assertTrue(texts(target).toString(), texts(target).contains("Alice Martin"));
    }

    @Test
    public void aColourNodeListKeepsItsModeWhenRecreated() {
        FragmentActivity activity = (FragmentActivity) startApp("btsnews://section/nodes_grid_color");
        Bundle state = new Bundle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NodeListGrid) {
                // Every NodeListGrid saves into the same Bundle. The colour flag must be written
                // under "isColorMode" so the recreated fragment keeps its mode.
                fragment.onSaveInstanceState(state);
            }
        }
        // The state replaces the arguments when the screen is made again.
        assertTrue(state.getBoolean("isColorMode"));
    }

    @Test
    public void theCustomHomeShowsItsPageAndFollowsItsLinks() {
        Activity home = startApp("btsnews://section/scratch_home");
        assertTrue(page(home).contains("Welcome to BTS News"));
        // The page must contain the JavaScript bridge call that its section links use.
        assertTrue(page(home).contains("AndroidFunction.gbGoToSection(id_section)"));

        Activity users = followLink(home, "obvizo://gotosection?id=users");
        assertTrue(texts(users).toString(), texts(users).contains("Alice Martin"));

        // Back on the home page, an ordinary http link opens the in-app browser. The browser's
        // intent carries the section id and the URL as extras.
        Activity browser = followLink(mApp.pressBack(), "http://example.org/tour");
        assertEquals(CustomBrowserActivity.class, browser.getClass());
        assertEquals("scratch_home", browser.getIntent().getStringExtra("sectionId"));
        assertEquals("http://example.org/tour", browser.getIntent().getStringExtra("url"));
    }

    // ---------------------------------------------------------------------------------- form

    @Test
    public void theFormAsksForItsRequiredFieldsThenSendsIt() {
        Activity form = startApp("btsnews://section/form");
        click(R.id.form_send_button);
        // While any required field is empty, sending shows no confirmation dialog.
        assertNull("nothing to confirm while required fields are empty", ShadowAlertDialog.getLatestAlertDialog());

        field("Your name *").setText("Alice");
        field("Your e-mail *").setText("alice@news.example.com");
        field("Message *").setText("Which days are the concerts?");
        // Selection 1 picks the second topic entry, which the confirmation shows as "Concerts".
        views(form.getWindow().getDecorView(), Spinner.class).get(0).setSelection(1);
        click(R.id.form_send_button);

        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        // Each field appears as its label, a newline and its value, with a blank line between
        // fields, in the order of the form.
        assertEquals("Your name *\nAlice\n\nYour e-mail *\nalice@news.example.com\n\nTopic\nConcerts\n\n"
                + "Message *\nWhich days are the concerts?", shadowOf(confirmation).getMessage().toString());
        // Accepting the dialog sends the form. When the send succeeds, a thank-you toast shows and
        // the fields are emptied.
        confirmation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        mApp.runUntilIdle();
        assertEquals("Thank you, we will answer soon.", ShadowToast.getTextOfLatestToast());
        assertEquals("", field("Your name *").getText().toString());
    }

    @Test
    public void formDataJoinsCheckedChoicesAndFormatsAddresses() {
        startApp("btsnews://section/form");

        // GBFormData takes the section id, the field type and a JSON of field name to value. The
        // label is not in that JSON, so it comes from the form section, which is why the app is
        // started first.
        GBFormData days = new GBFormData("form", SettingsConstants.FormsFieldType.CHECKBOXES, "{\"days\": [\"Saturday\", \"Sunday\"]}");
        assertEquals("Days you can come", days.getLabel());
        // Checked values are joined with newlines in the order given.
        assertEquals("Saturday\nSunday", days.getContent());
        GBFormData address = new GBFormData("form", SettingsConstants.FormsFieldType.ADDRESS,
                "{\"address\": {\"address\": \"1 rue de Rivoli\", \"city\": \"Paris\", \"zipCode\": \"75001\", \"country\": \"FR\"}}");
        // The address is laid out as three lines: street, then zip code and city, then the country
        // name for the code FR.
        assertEquals("1 rue de Rivoli\n75001 Paris\nFrance", address.getContent());
        // An empty selection of checkboxes is not valid data.
        assertFalse(new GBFormData("form", SettingsConstants.FormsFieldType.CHECKBOXES, "{\"days\": []}").isValidData());
    }

    @Test
    public void theServerRefusesAFormWithoutItsRequiredFields() throws Exception {
        // Posts straight to the local backend, without going through the app.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:18080/apiv3/form/form").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // The body is form-encoded: fields= followed by URL-encoded JSON that holds only a name.
        connection.getOutputStream().write("fields=%7B%22name%22%3A%22Alice%22%7D".getBytes(StandardCharsets.UTF_8));

        // The other required fields are missing, so the server answers 400 Bad Request.
        assertEquals(400, connection.getResponseCode());
    }

    // ---------------------------------------------------------------------------------- about, web page

    @Test
    public void theAboutPagesShowTheArticleOfTheirSection() {
        Activity about = startApp("btsnews://section/about");
        // The section title shows as native text, while the article text is inside the web view.
        assertTrue(texts(about).toString(), texts(about).contains("BTS News"));
        assertTrue(page(about).contains("All the news of the band"));
        // The first image is the banner: it is not in the page as well.
        assertFalse(page(about).contains("id=\"about1\""));

        Activity classic = startApp("btsnews://section/about_classic");
        // The classic template puts both the heading and the body inside the page.
        assertTrue(page(classic).contains("<h1>About this app</h1>"));
        assertTrue(page(classic).contains("This app brings the band's news to your phone."));
    }

    @Test
    public void theWebPageLoadsItsUrlAndHandlesItsSpecialLinks() {
        Activity web = startApp("btsnews://section/web");
        // This page is loaded by URL from the local backend rather than by loadDataWithBaseURL, so
        // the last loaded URL is checked.
        assertEquals("http://127.0.0.1:18080/docs/pages/web.html", shadowOf(webView(web)).getLastLoadedUrl());

        Activity news = followLink(web, "obvizo://gotosection?id=users");
        assertTrue(texts(news).toString(), texts(news).contains("Alice Martin"));

        // The section is started again to get a fresh web view before following the next link.
        web = startApp("btsnews://section/web");
        Activity browser = followLink(web, "http://example.org/tour");
        assertEquals(CustomBrowserActivity.class, browser.getClass());
        assertEquals("http://example.org/tour", browser.getIntent().getStringExtra("url"));

        // An sms: link first asks for confirmation. Accepting sends an intent out of the app with
        // the number and the decoded body as extras.
        followLink(mApp.pressBack(), "sms:0123456789?body=Hello%20there");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        mApp.runUntilIdle();
        // The latest intent sent out of the app is the SMS one.
        Intent sms = mApp.outsideIntents().get(mApp.outsideIntents().size() - 1);
        assertEquals("0123456789", sms.getStringExtra("address"));
        assertEquals("Hello there", sms.getStringExtra("sms_body"));
    }

    @Test
    public void theWebPagesMailAndSmsLinksCarryTheirTextAsWritten() {
        Activity web = startApp("btsnews://section/web");

        followLink(web, "mailto:team@news.example.com");
        Intent chooser = mApp.outsideIntents().get(mApp.outsideIntents().size() - 1);
        // A mailto link opens a chooser. The mail intent is wrapped inside it under EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Empty subject and body parameters are added to the address.
        assertEquals("mailto:team@news.example.com?subject=&body=", mail.getDataString());

        // %25 stands for a literal percent sign. The body must therefore be decoded exactly once
        // to read "50% off".
        followLink(web, "sms:0123456789?body=50%25%20off");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        mApp.runUntilIdle();
        assertEquals("50% off", mApp.outsideIntents().get(mApp.outsideIntents().size() - 1).getStringExtra("sms_body"));
    }

    // ---------------------------------------------------------------------------------- settings

    @Test
    public void theCreditsOpenFromTheSettings() {
        startApp("btsnews://section/settings");
        Activity credits = clickText(Languages.getCredits());

        assertEquals(SettingsDetailClassicActivity.class, credits.getClass());
        // The credits open in a classic settings detail screen that shows them as HTML.
        assertTrue(page(credits).contains("Made by the BTS News team."));
    }

    @Test
    public void thePushSwitchStopsThePushesAndTheDistanceUnitIsKept() {
        Context context = RuntimeEnvironment.getApplication();
        Activity settings = startApp("btsnews://section/settings");
        // The first checkbox of the settings is the push switch, and it starts checked.
        CheckBox push = views(settings.getWindow().getDecorView(), CheckBox.class).get(0);
        assertTrue(push.isChecked());

        // Tapping the label of the switch turns it off, and the stored preference follows.
        clickText(Languages.getAllowPush());
        assertFalse(push.isChecked());
        assertFalse(ProfilePushSettingsFragment.isPushAllowed(context));
        // A notification generated after push is turned off is dropped, so the notification
        // manager shows none.
        NotificationUtils.generateNotification(context, 1, "New concert", "1", null, null, null, null, null);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());

        clickText(Languages.getInMiles());
        // Choosing miles stores the flag in the stats shared preferences.
        assertTrue(context.getSharedPreferences(CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean("favorite_distance_unit_is_miles", false));
    }

    @Test
    public void theCacheIsClearedAndTheSettingsAskedAgain() {
        startApp("btsnews://section/settings");
        clickText(Languages.getCleanCache());
        assertEquals(Languages.getCacheFilesHaveBeenRemoved(), ShadowToast.getTextOfLatestToast());

        clickText(Languages.getForceUpdate());
        // Force update sets settings_timestamp to 0 in the general preferences. The default of -1
        // tells a missing key apart from 0.
        assertEquals(Languages.getYourAppWillUpdate(), ShadowToast.getTextOfLatestToast());
        assertEquals(0L, RuntimeEnvironment.getApplication().getSharedPreferences(CommonConstants.APP_GENERAL_SHARED_PREFERENCES,
                Context.MODE_PRIVATE).getLong("settings_timestamp", -1L));
    }

    // ---------------------------------------------------------------------------------- submit

    @Test
    public void aSubmissionNeedsAValidEmailThenIsSent() {
        startApp("btsnews://section/submit");
        Activity detail = clickText("Send a text");
        assertEquals(SubmitDetailClassicActivity.class, detail.getClass());
        // The send button is the first child of the navbar's right button group.
        View send = ((ViewGroup) detail.findViewById(R.id.template_navbar_buttons_right)).getChildAt(0);
        EditText email = detail.findViewById(R.id.submit_detail_classic_email_edittext);
        ((EditText) detail.findViewById(R.id.submit_detail_classic_text_edittext)).setText("Great show yesterday!");

        email.setText("not an address");
        send.performClick();
        mApp.runUntilIdle();
        // With an invalid address the detail screen stays in front.
        assertEquals(detail, mApp.front());

        email.setText("fan@news.example.com");
        send.performClick();
        mApp.runUntilIdle();
        assertEquals("Thank you for sharing!", ShadowToast.getTextOfLatestToast());
        // With a valid address the text is sent. The screen then shows a toast and finishes.
        assertTrue(detail.isFinishing());
    }

    // ---------------------------------------------------------------------------------- chat

    @Test
    public void theChatListsTheConversationsAndSendsAndResendsMessages() throws Exception {
        // The chat needs a logged-in user.
        logIn("alice");
        Activity list = startApp("btsnews://section/chat");
        List<String> texts = texts(list);
        // Each conversation row shows the other person's name and a message text.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Chloé Dubois", "Did you see the new album cover?",
                "Bruno Keller", "Great, see you there.")));
        // Chloé's conversation is listed before Bruno's.
        assertTrue(texts.indexOf("Chloé Dubois") < texts.indexOf("Bruno Keller"));

        Activity thread = clickListRow("Bruno Keller");
        assertEquals(ChatDetailActivity.class, thread.getClass());
        assertTrue(texts(thread).contains("Hi Alice, are you coming to the concert on Friday?"));
        ((EditText) thread.findViewById(R.id.chat_detail_input)).setText("See you soon");
        click(R.id.chat_detail_send);
        assertTrue(texts(thread).contains("See you soon"));
        // After a successful send, no message shows an error bullet.
        assertTrue(views(thread.getWindow().getDecorView(), View.class).stream().noneMatch(v -> v.getId() == R.id.error_bullet));

        // The server can't be reached: the message is marked, and a tap sends it again.
        mBackend.stop();
        ((EditText) thread.findViewById(R.id.chat_detail_input)).setText("Are you there?");
        // With the backend stopped the send fails, and the new message gets exactly one error
        // bullet.
        click(R.id.chat_detail_send);
        List<View> bullets = views(thread.getWindow().getDecorView(), View.class);
        bullets.removeIf(v -> v.getId() != R.id.error_bullet);
        assertEquals(1, bullets.size());
        // The backend restarts on the same port and data directory. mBackend is reassigned so the
        // field points to the running server.
        mBackend = Backend.start(18080, mDataDir);
        ((View) bullets.get(0).getParent().getParent().getParent()).performClick();
        // The tap on the message row three levels above the bullet resends it. After the retry no
        // bullet remains, and the server's message list holds the text.
        mApp.runUntilIdle();
        assertTrue(views(thread.getWindow().getDecorView(), View.class).stream().noneMatch(v -> v.getId() == R.id.error_bullet));
        assertTrue(read("http://127.0.0.1:18080/apiv3/chat/messages/302?userId=301").contains("Are you there?"));
    }

    @Test
    public void aThreadOpenedByAChatPushFindsItsSender() {
        logIn("alice");
        // The app is started with no section link before the thread is opened on its own.
        startApp(null);
        Intent push = new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivity.class);
        // The push gives the thread only the extra exp. From it the thread must find the sender's
        // name and the conversation.
        push.putExtra("exp", "303");
        Activity thread = mApp.start(push);

        assertTrue(texts(thread).toString(), texts(thread).containsAll(Arrays.asList("Chloé Dubois", "Did you see the new album cover?")));
    }

    /**
     * Reads the whole response body as UTF-8. Try-with-resources closes the stream even when
     * reading fails.
     */
    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
