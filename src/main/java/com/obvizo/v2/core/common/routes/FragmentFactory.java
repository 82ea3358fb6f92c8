package com.obvizo.v2.core.common.routes;

import android.support.v4.app.Fragment;

import com.obvizo.v2.core.common.fragments.NotFoundFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.couponing.list.fragments.CouponingListPagerFragment;
import com.obvizo.v2.core.loyalty.punch.fragments.LoyaltyListMainFragment;
import com.obvizo.v2.core.users.list.fragments.UsersListPagerFragment;
import com.obvizo.v2.core.users.login.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.login.fragments.UserLoginLongFragment;
import com.obvizo.v2.core.users.login.fragments.UserLoginShortFragment;
import com.obvizo.v2.core.users.login.fragments.UserLoginSocialFragment;
import com.obvizo.v2.core.users.profile.fragments.ProfileListClassicFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Builds the fragments that show a section, chosen by the section's list template, and the login
 * fragment, chosen by the login template.
 */
public class FragmentFactory {
    private static final String TAG = FragmentFactory.class.getSimpleName();

    /**
     * The login fragment of the login template (long when the template is unknown). The section id
     * is only a tag here: the login screens read the login settings, not a section's.
     */
    public static Fragment createLoginFragment(String sectionId, UserLoginFragment.GBUserApiLoginListener listener,
                                               boolean showFragmentNavbar) {
        switch (Settings.getGbsettingsLoginTemplate()) {
            case SHORT:
                return new UserLoginShortFragment(sectionId, listener, showFragmentNavbar);
            case SOCIAL:
                return new UserLoginSocialFragment(sectionId, listener, showFragmentNavbar);
            case LONG:
            default:
                return new UserLoginLongFragment(sectionId, listener, showFragmentNavbar);
        }
    }

    /**
     * The fragment of the section's list template, for its subsection (-1 for none). A template
     * with no fragment gives the not-found page of the section. Restricted sections are not
     * checked here: the caller decides whether to show the login instead.
     */
    public static Fragment createSectionFragment(String sectionId, int subsectionIndex) {
        SettingsConstants.TemplateType template = Settings.getGbsettingsSectionsTemplate(sectionId);

        // Only the templates whose fragments are in core/common, core/data, core/roots, core/users,
        // core/loyalty and core/couponing are mapped for now; the issues of the other areas
        // (articles, videos, photos, sounds, events, maps, nodes, html, about, live, forms, chat,
        // settings, submit, bookmarks…) add their cases here.
        switch (template) {
            case USER_LIST_CLASSIC:
            case USER_LIST_GRID:
                return new UsersListPagerFragment(sectionId, subsectionIndex, template);

            // Restricted: the caller shows the login instead when nobody is signed in.
            case PROFILE_CLASSIC:
                return new ProfileListClassicFragment(sectionId);

            // The main fragment picks the punch card layout of the template itself.
            case LOYALTY_LIST_ROUNDED:
            case LOYALTY_LIST_SQUARE:
            case LOYALTY_LIST_PROGRESS:
                return new LoyaltyListMainFragment(sectionId);

            case COUPONING_LIST_CLASSIC:
            case COUPONING_LIST_VISUAL:
                return new CouponingListPagerFragment(sectionId, subsectionIndex, template);

            default:
                GBLog.w(TAG, "No fragment for template " + template + " of section " + sectionId);
                return new NotFoundFragment(sectionId);
        }
    }
}
