/*
 * Keeps a capped history of received pushes and shows it as a list. keepPush stores each push as a
 * JSON object with message, url, sectionId and a millisecond timestamp, inside a JSON array string
 * under "pushHistory" in the "notifications" preferences, newest first. readPushes parses that
 * string back for both keepPush and the screen. onCreateView binds the parsed list to PushAdapter
 * and, on a tap, hands the row's url and sectionId to GBLinksManager. The cap comes from the
 * profile section's push history count setting.
 */
package com.obvizo.v2.core.users.push.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push history: the pushes the app received (kept by NotificationUtils through keepPush), newest
 * first, with their date. A tap opens the push's link, as the notification would.
 */
public class ProfilePushsListClassicFragment extends SimpleNavbarFragment {
    private static final String TAG = ProfilePushsListClassicFragment.class.getSimpleName();

    // The preferences where NotificationUtils keeps its notification ids.
    private static final String PREFERENCES = "notifications";
    /**
     * Key of the JSON array string of kept pushes; index 0 is the newest.
     */
    private static final String KEY_PUSHES = "pushHistory";

    public static ProfilePushsListClassicFragment newInstance(String sectionId) {
        ProfilePushsListClassicFragment fragment = new ProfilePushsListClassicFragment();
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps a received push at the top of the history, which holds as many pushes as the profile
     * section's push history shows ("pushNotificationsCount").
     */
    public static void keepPush(Context context, String message, String url, String sectionId) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // The existing history is read first so the new push can be placed in front of it.
        List<JSONObject> kept = readPushes(preferences);
        // A fresh array is built so that the new push lands at index 0 and the older ones follow
        // it.
        JSONArray pushes = new JSONArray();
        try {
            pushes.put(new JSONObject().put("message", message).put("url", url).put("sectionId", sectionId)
                    .put("date", System.currentTimeMillis()));
        } catch (JSONException e) {
            GBLog.e(TAG, "Push not kept", e);
            return;
        }
        // The cap is read from the profile section, not from the sectionId the push belongs to.
        int max = Settings.getGbsettingsSectionsPushhistoryPushnotificationscount(Settings.getProfileSectionId());
        // Kept pushes are copied in order until the array reaches max. For example, with max 3 and
        // 3 kept pushes, the new one and the two newest kept ones remain and the oldest is
        // dropped. Because the new push is already in the array, a max of 0 or 1 still keeps it
        // alone.
        for (int i = 0; i < kept.size() && pushes.length() < max; i++) {
            pushes.put(kept.get(i));
        }
        // The whole array replaces the stored string.
        preferences.edit().putString(KEY_PUSHES, pushes.toString()).apply();
    }

    private static List<JSONObject> readPushes(SharedPreferences preferences) {
        List<JSONObject> pushes = new ArrayList<>();
        try {
            // A missing key parses as "[]", which gives an empty list.
            JSONArray array = new JSONArray(preferences.getString(KEY_PUSHES, "[]"));
            for (int i = 0; i < array.length(); i++) {
                pushes.add(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            GBLog.e(TAG, "Push history unreadable", e);
        }
        return pushes;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLocalCategoryEnabled = false;
        mShowBackButton = true;
        View view = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.profile_pushs_list_fragment, getContentView(), true);
        mNavbar.setTitle(Languages.getPush(), false);

        ListView list = (ListView) view.findViewById(R.id.profile_pushs_list);
        // The top padding adds the navbar height to the section's top margin, so the first row
        // starts below the navbar.
        list.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true),
                mNavbar.getNavBarHeight() + Settings.getGbsettingsSectionsMarginTop(mSectionId, true),
                Settings.getGbsettingsSectionsMarginRight(mSectionId, true),
                Settings.getGbsettingsSectionsMarginBottom(mSectionId, true));
        // Rows are split by a 1px line in the section's separator colour.
        list.setDivider(new ColorDrawable(Settings.getGbsettingsSectionsSeparatorcolor(mSectionId)));
        list.setDividerHeight(1);

        // The history is read once, when the view is built, so pushes kept while the screen is
        // open show only after it is rebuilt.
        final List<JSONObject> pushes = readPushes(getActivity().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE));
        list.setAdapter(new PushAdapter(getActivity(), pushes));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter was given this same list object, so the clicked position maps to the
                // row shown.
                JSONObject push = pushes.get(position);
                // The null fallbacks pass null for a push stored without a url or sectionId.
                GBLinksManager.instance().processLink(getActivity(), push.optString("url", null), push.optString("sectionId", null));
            }
        });
        attachNavbarToScroll(list);
        return view;
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    /**
     * One row per push: its text in the push history title font, its date in the date font.
     */
    private class PushAdapter extends ArrayAdapter<JSONObject> {
        /**
         * Shows the date in medium style and the time in short style, in the app's locale.
         */
        private final DateFormat mDateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT,
                CommonConstants.getAppLocale());
        /**
         * These fields are set once, when the adapter is created, from the fragment's mSectionId,
         * so every row uses the same fonts and alignment.
         */
        private final int mGravity = Settings.getGbsettingsSectionsIsrtl(mSectionId) ? Gravity.RIGHT : Gravity.LEFT;
        private final GBSettingsFont mMessageFont = Settings.getGbsettingsSectionsPushhistoryTitlefont(mSectionId);
        private final GBSettingsFont mDateFont = Settings.getGbsettingsSectionsPushhistoryDatefont(mSectionId);

        PushAdapter(Context context, List<JSONObject> pushes) {
            super(context, R.layout.profile_push_cell, pushes);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is; every view in it is set again below, so nothing
            // from its previous push is left.
            View cell = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.profile_push_cell, parent, false);
            JSONObject push = getItem(position);

            GBTextView message = (GBTextView) cell.findViewById(R.id.profile_push_message);
            message.setGBSettingsFont(mMessageFont);
            message.setGravity(mGravity);
            message.setText(push.optString("message"));

            GBTextView date = (GBTextView) cell.findViewById(R.id.profile_push_date);
            date.setGBSettingsFont(mDateFont);
            date.setGravity(mGravity);
            // The stored value is in milliseconds, as written by System.currentTimeMillis in
            // keepPush; optLong gives 0 when "date" is missing.
            date.setText(mDateFormat.format(new Date(push.optLong("date"))));
            return cell;
        }
    }
}
