package com.obvizo.v2.core.common.routes;

import android.support.v4.app.Fragment;

import com.obvizo.v2.core.about.fragments.AboutListClassic;
import com.obvizo.v2.core.about.fragments.AboutListImage;
import com.obvizo.v2.core.articles.list.fragments.ArticleListPagerFragment;
import com.obvizo.v2.core.bookmarks.fragments.BookmarkListPagerFragment;
import com.obvizo.v2.core.chat.list.fragments.ChatListClassicFragment;
import com.obvizo.v2.core.common.fragments.NotFoundFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.couponing.list.fragments.CouponingListPagerFragment;
import com.obvizo.v2.core.events.list.fragments.EventListMapPagerFragment;
import com.obvizo.v2.core.events.list.fragments.EventListPagerFragment;
import com.obvizo.v2.core.forms.fragments.FormListClassicFragment;
import com.obvizo.v2.core.html.fragments.CustomUrl;
import com.obvizo.v2.core.live.fragments.LivePlusRadioClassic;
import com.obvizo.v2.core.loyalty.punch.fragments.LoyaltyListMainFragment;
import com.obvizo.v2.core.maps.list.fragments.MapSingle;
import com.obvizo.v2.core.maps.list.fragments.MapsListPagerFragment;
import com.obvizo.v2.core.nodes.fragments.NodeListClassic;
import com.obvizo.v2.core.nodes.fragments.NodeListGrid;
import com.obvizo.v2.core.nodes.fragments.NodeListScratch;
import com.obvizo.v2.core.nodes.fragments.NodeListSlideshow;
import com.obvizo.v2.core.nodes.fragments.NodeListUneGrid;
import com.obvizo.v2.core.nodes.fragments.NodeListVisuels;
import com.obvizo.v2.core.searchv4.fragments.SearchSectionFragment;
import com.obvizo.v2.core.settings.fragments.SettingsListClassic;
import com.obvizo.v2.core.submit.list.fragments.SubmitListClassic;
import com.obvizo.v2.core.users.list.fragments.UsersListPagerFragment;
import com.obvizo.v2.core.users.login.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.login.fragments.UserLoginLongFragment;
import com.obvizo.v2.core.users.login.fragments.UserLoginShortFragment;
import com.obvizo.v2.core.users.login.fragments.UserLoginSocialFragment;
import com.obvizo.v2.core.users.profile.fragments.ProfileListClassicFragment;
import com.obvizo.v2.core.videos.list.fragments.VideoListPagerFragment;
import com.obvizo.v2.core.widgets.fragments.HomeWidgetsFragment;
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
        // Only SHORT and SOCIAL have a fragment of their own; LONG shares the long form with every
        // other value.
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
        // Read even for the search, map, home and custom sections, which return before it is used.
        SettingsConstants.TemplateType template = Settings.getGbsettingsSectionsTemplate(sectionId);

        // The search section has no list template of its own.
        if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.SEARCH) {
            // These type checks run before the template switch, so whatever template such a
            // section has is never used.
            return new SearchSectionFragment(sectionId);
        }
        // The single map has no list template either: its points are in its settings.
        if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.MAP) {
            return new MapSingle(sectionId);
        }
        // The home has no list template either: it shows the widgets of its "widgetTargets".
        if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.HOME) {
            return new HomeWidgetsFragment(sectionId);
        }
        // The custom web page has no list template either: it shows the page of its "url".
        if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CUSTOM) {
            // -1: the custom page is built with no subsection, whatever subsectionIndex the caller
            // passed.
            return new CustomUrl(sectionId, -1);
        }
        switch (template) {
            case USER_LIST_CLASSIC:
            case USER_LIST_GRID:
                // The pager fragments get the template to pick their layout and the subsection to
                // open on; the fragments built from the id alone ignore subsectionIndex.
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

            // Events by category, grouped by day; the section's "mapEnabled" adds a map button.
            case AGENDA_LIST_EXPANDABLE:
                return new EventListPagerFragment(sectionId, subsectionIndex, template);

            // Events by category beside their map ("displayList", "displayListFirst").
            case AGENDA_LIST_MAP_EXPANDABLE:
                return new EventListMapPagerFragment(sectionId, subsectionIndex, template);

            // Articles by subsection; the slideshow is the article list template of the app.
            case ARTICLE_LIST_SLIDESHOW:
                return new ArticleListPagerFragment(sectionId, subsectionIndex, template);

            // Places by subsection (classic list or grid) beside their map ("displayList",
            // "displayListFirst").
            case MAP_LIST_CLASSIC:
            case MAP_LIST_GRID:
                return new MapsListPagerFragment(sectionId, subsectionIndex, template);

            // The favourites kept on the device.
            case BOOKMARK_LIST_CLASSIC:
                return new BookmarkListPagerFragment(sectionId);

            // Videos by subsection; the photo lists and the sound list use the same pager, with
            // their own cells.
            case VIDEO_LIST_CLASSIC:
            case VIDEO_LIST_CLASSIC_UNE:
            case VIDEO_LIST_GRID_CLASSIC:
            case PHOTO_LIST_CLASSIC:
            case PHOTO_LIST_INSTAGRAM:
            case PHOTO_LIST_PINTEREST:
            case PHOTO_LIST_SQUARE:
            case PHOTO_LIST_EDGETOEDGE:
            case SOUND_LIST_CLASSIC:
                return new VideoListPagerFragment(sectionId, subsectionIndex, template);

            // The live radio of the section's stream, with its track history.
            case LIVE_LIST_PLUS:
                return new LivePlusRadioClassic(sectionId);

            // Node sections list their "targets" (sections) in each layout, or show a custom
            // HTML home (the page of their "controllerUrl").
            case NODE_LIST_CLASSIC:
            case NODE_LIST_CLASSIC_COLOR:
                // Each plain and _COLOR pair shares one fragment; the boolean tells it whether the
                // template was the _COLOR one.
                return new NodeListClassic(sectionId, template == SettingsConstants.TemplateType.NODE_LIST_CLASSIC_COLOR);
            case NODE_LIST_GRID:
            case NODE_LIST_GRID_COLOR:
                return new NodeListGrid(sectionId, template == SettingsConstants.TemplateType.NODE_LIST_GRID_COLOR);
            case NODE_LIST_UNE_GRID:
            case NODE_LIST_UNE_GRID_COLOR:
                return new NodeListUneGrid(sectionId, template == SettingsConstants.TemplateType.NODE_LIST_UNE_GRID_COLOR);
            case NODE_LIST_VISUELS:
            case NODE_LIST_VISUELS_COLOR:
                return new NodeListVisuels(sectionId, template == SettingsConstants.TemplateType.NODE_LIST_VISUELS_COLOR);
            case NODE_LIST_SLIDESHOW:
                // The slideshow and the scratch layouts have no _COLOR variant, so they take no
                // flag.
                return new NodeListSlideshow(sectionId);
            case NODE_LIST_SCRATCH:
                return new NodeListScratch(sectionId);

            case FORM_LIST_CLASSIC:
                return new FormListClassicFragment(sectionId);

            case ABOUT_LIST_CLASSIC:
                return new AboutListClassic(sectionId);
            case ABOUT_LIST_BANNER:
            case ABOUT_LIST_BANNER_TITLE:
                // Both banner templates share one fragment, which is not given the template.
                return new AboutListImage(sectionId);

            case SETTINGS_LIST_CLASSIC:
                return new SettingsListClassic(sectionId);

            case SUBMIT_LIST_CLASSIC:
                return new SubmitListClassic(sectionId);

            // Restricted: the caller shows the login instead when nobody is signed in.
            case CHAT_LIST_SQUARE:
            case CHAT_LIST_ROUNDED:
            case CHAT_LIST_NO_PIC:
                return new ChatListClassicFragment(sectionId);

            default:
                // An unmatched template still gets a page, after a log line, so this method never
                // returns null.
                GBLog.w(TAG, "No fragment for template " + template + " of section " + sectionId);
                return new NotFoundFragment(sectionId);
        }
    }
}
