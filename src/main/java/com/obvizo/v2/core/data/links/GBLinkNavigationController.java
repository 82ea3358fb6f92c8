package com.obvizo.v2.core.data.links;

import android.app.Activity;
import android.content.Context;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Opens the navigation links of the settings (GBLinkNavigation: menu shortcuts, navbar elements,
 * click-to sections). From the root browsing activity itself, sections and the first section are
 * switched in place; elsewhere they are opened through GBLinksManager.
 */
public class GBLinkNavigationController {

    private static final String TAG = GBLinkNavigationController.class.getSimpleName();

    /**
     * A SECTION link to the section, or a CATEGORY link when a category index is given; null when
     * the settings have no such section.
     */
    public static GBLinkNavigation generateSectionLinkNavigation(String sectionId, String categoryIndex) {
        if (!Utils.isStringValid(sectionId) || Settings.getGbsettingsSections(sectionId) == null) {
            return null;
        }
        ObjectNode node = JsonNodeFactory.instance.objectNode();
        node.put("sectionId", sectionId);
        if (Utils.isStringValid(categoryIndex)) {
            node.put("type", GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_CATEGORY.getTypeValue());
            node.put("categoryIndex", categoryIndex);
        } else {
            node.put("type", GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION.getTypeValue());
        }
        return new GBLinkNavigation(node);
    }

    /**
     * The root browsing activity shows its first section again; from any other screen the app
     * goes back to its root, which shows its first section.
     */
    public static void openLinkFirstSection(Context context, boolean fromRootBrowsing) {
        if (fromRootBrowsing) {
            // Not the section that the root was started on.
            ((Activity) context).getIntent().removeExtra("sectionId");
            ((AbsRootBrowsingActivity<?>) context).openFirstSection(true);
        } else {
            GBLinksManager.instance().navigateToHome(context);
        }
    }

    public static void openLinkNavigation(Context context, GBLinkNavigation linkNavigation) {
        openLinkNavigation(context, linkNavigation, context instanceof AbsRootBrowsingActivity);
    }

    /**
     * A "url" link opens the "url" of the section it names (a click-to section's call, mail, SMS
     * or web link); chat messages are the chat section's screen.
     */
    public static void openLinkNavigation(Context context, GBLinkNavigation linkNavigation,
            boolean fromRootBrowsing) {
        if (linkNavigation == null) {
            GBLog.w(TAG, "No link to open");
            return;
        }
        String sectionId = linkNavigation.getSectionid();
        switch (linkNavigation.getType()) {
        case GBLINK_TYPE_SECTION:
        case GBLINK_TYPE_SCREEN_CHATMESSAGES:
            if (fromRootBrowsing
                    && Settings.getGbsettingsSectionsType(sectionId) != SettingsConstants.ModuleType.CLICKTO) {
                ((AbsRootBrowsingActivity<?>) context).openSectionId(sectionId);
            } else {
                GBLinksManager.instance().navigateToSection(createContextBundle(context), sectionId, null);
            }
            break;
        case GBLINK_TYPE_CATEGORY:
            GBLinksManager.instance().navigateToSection(createContextBundle(context), sectionId,
                    linkNavigation.getCategoryIndex());
            break;
        case GBLINK_TYPE_HOME:
            openLinkFirstSection(context, fromRootBrowsing);
            break;
        case GBLINK_TYPE_URL:
            openSectionUrl(context, sectionId);
            break;
        case GBLINK_TYPE_ACTION_LOGOUT:
            logout(context);
            break;
        default:
            GBLog.w(TAG, "Link type not handled: " + linkNavigation.getType());
            break;
        }
    }

    private static GBLinkContextBundle createContextBundle(Context context) {
        return new GBLinkContextBundle.Builder(context, null).setFromSection(true).build();
    }

    private static void openSectionUrl(Context context, String sectionId) {
        String url = Settings.getGbsettingsSectionsUrl(sectionId);
        if (!Utils.isStringValid(url)) {
            GBLog.w(TAG, "No url in section " + sectionId);
        } else if (context instanceof Activity) {
            GBLinksManager.instance().manageContactLink((Activity) context, url);
        } else {
            GBLinksManager.instance().processLink(context, url, sectionId);
        }
    }

    /**
     * After the logout the root browsing activity refreshes its menu (login and logout entries);
     * any other screen goes back to the root.
     */
    private static void logout(final Context context) {
        if (!(context instanceof Activity)) {
            GBLog.w(TAG, "Logout needs an activity");
            return;
        }
        GBApiUserManager.instance().doLogout((Activity) context, new GBApiUserManager.GBApiUserListener() {

            @Override
            public void onRequestSuccess() {
                if (context instanceof AbsRootBrowsingActivity) {
                    ((AbsRootBrowsingActivity<?>) context).refreshMenuElementsUI();
                } else {
                    GBLinksManager.instance().navigateToRoot(context);
                }
            }

            @Override
            public void onRequestFailed() {
                GBLog.w(TAG, "Logout failed");
            }
        });
    }
}
