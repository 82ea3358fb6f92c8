/*
 * Shows a full-screen "not authorized" message styled with the login settings, with a logout link
 * as its only action. Either logout outcome ends in refreshViewsAfterLogout, which notifies the
 * optional listener. The navbar flag is written to the argument bundle by the full constructor and
 * read back by the no-arg constructor. The listener is not stored in the bundle, so an instance
 * made with the no-arg constructor has none.
 */
package com.obvizo.v2.core.users.login.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;

public class UserNotAuthorizedClassicFragment extends SimpleNavbarFragment {

    /**
     * Called after a logout attempt whether the request succeeded or failed.
     */
    public static interface NotAuthorizedLogoutListener {
        public void onLogoutDone();
    }

    /**
     * Defaults to false here, but recoverBundle falls back to true when a non-null bundle lacks
     * the key.
     */
    private boolean mShowFragmentNavbar = false;
    private NotAuthorizedLogoutListener mNotAuthorizedLogoutListener;

    /**
     * Restores the flag from the current arguments; mNotAuthorizedLogoutListener stays null on
     * this path.
     */
    public UserNotAuthorizedClassicFragment() {
        super();
        recoverBundle(getArguments());
    }


    public UserNotAuthorizedClassicFragment(String sectionId, boolean showFragmentNavbar, NotAuthorizedLogoutListener listener) {
        super(sectionId, -1);

        mShowFragmentNavbar = showFragmentNavbar;
        mNotAuthorizedLogoutListener = listener;

        // Runs after both fields are set so the bundle holds the caller's flag value.
        saveBundle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        inflater.inflate(R.layout.user_not_authorized_fragment, getContentView(), true);

        final ImageView mainBackground = (ImageView) mRootView.findViewById(R.id.main_background);
        int loginBackgroundColor = Settings.getGbsettingsLoginBackgroundcolor();
        // As on the login screen, 0 means unset and becomes white.
        if(loginBackgroundColor == 0){
            loginBackgroundColor = Color.WHITE;
        }
        mainBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()));
        mainBackground.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), loginBackgroundColor));


        TextView titleView = ((TextView) v.findViewById(R.id.unhauthorized_title));
        titleView.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginTitlefontUrl()));
        titleView.setTextSize(Settings.getGbsettingsLoginTitlefontSize());
        titleView.setTextColor(Settings.getGbsettingsLoginTitlefontColor());
        titleView.setText(Settings.getGbsettingsLoginUnauthorizedtitle());

        TextView descriptionView = ((TextView) v.findViewById(R.id.unhauthorized_description));
        descriptionView.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginBaselinefontUrl()));
        descriptionView.setTextSize(Settings.getGbsettingsLoginBaselinefontSize());
        descriptionView.setTextColor(Settings.getGbsettingsLoginBaselinefontColor());
        descriptionView.setText(Settings.getGbsettingsLoginUnauthorizedsubtitle());

        TextView logout = ((TextView) v.findViewById(R.id.unhauthorized_logout));
        logout.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginBaselinefontUrl()));
        logout.setTextSize(Settings.getGbsettingsLoginBaselinefontSize());
        logout.setTextColor(Settings.getGbsettingsLoginBaselinefontColor());
        logout.setText(Languages.getLogout());
        logout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both outcomes call refreshViewsAfterLogout, so the listener hears back even when
                // the logout request fails.
                GBApiUserManager.instance().doLogout(getActivity(),new GBApiUserManager.GBApiUserListener() {

                    @Override
                    public void onRequestSuccess() {
                        refreshViewsAfterLogout();
                    }

                    @Override
                    public void onRequestFailed() {
                        refreshViewsAfterLogout();
                    }
                } );

            }
        });

        // Only hides the navbar; unlike the login screen, no padding is added when it is shown.
        if(!mShowFragmentNavbar){
            mNavbar.setVisibility(View.GONE);
        }

        // A clickable root consumes touches, so taps do not fall through to views beneath this
        // screen.
        v.setClickable(true);

        return v;
    }

    @Override
    protected void recoverBundle(Bundle bundle){
        super.recoverBundle(bundle);
        if(bundle != null) {
            // The key must match the one written in saveBundle.
            mShowFragmentNavbar = bundle.getBoolean("showFragmentNavbar", true);
        }
    }

    protected void saveBundle(){
        Bundle bundle = createOrGetBundle();
        bundle.putBoolean("showFragmentNavbar", mShowFragmentNavbar);
        setArguments(bundle);
    }

    /**
     * Does nothing when no listener was given.
     */
    private void refreshViewsAfterLogout(){
        if(mNotAuthorizedLogoutListener != null){
            mNotAuthorizedLogoutListener.onLogoutDone();
        }
    }

    /**
     * Always reports a collapsed navbar for this screen.
     */
    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

}
