/*
 * Builds the menu elements of each browsing mode and keeps one list per mode, read from that
 * mode's settings. getElements builds a mode's list on first use, through resetElements,
 * createElements and then createElement for each node. Later calls return the same list until
 * resetElements rebuilds it. The filter and find methods all go through getElements, so calling
 * them also triggers the build. Callers reach the manager through the single static instance,
 * which getInstance creates lazily.
 */
package com.obvizo.v2.core.roots.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementLogin;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementLogin;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementLogo;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementTitleBreak;
import com.obvizo.v2.core.roots.elements.tabbar.TabBarBrowsingElementClassicLink;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Builds and keeps the menu elements of each browsing mode, in the order of the mode's
 * "elements"; a mode without elements gets a body link to each of the root targets.
 */
public class ElementsFactoryManager {

    private static final String TAG = ElementsFactoryManager.class.getSimpleName();

    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    private static ElementsFactoryManager instance;

    /**
     * A key being present means that mode's list has been built, even when the list is empty.
     */
    private final Map<BrowsingSettings.GBBrowsingModeType, List<GBBaseBrowsingElementItem>> mElements = new EnumMap<>(BrowsingSettings.GBBrowsingModeType.class);

    public static ElementsFactoryManager getInstance() {
        if (instance == null) {
            instance = new ElementsFactoryManager();
        }
        return instance;
    }

    /**
     * Builds the mode's elements again from the settings.
     */
    public void resetElements(BrowsingSettings.GBBrowsingModeType mode) {
        // Replaces the stored list reference, so a caller still holding the previous list keeps
        // the old elements.
        mElements.put(mode, createElements(mode));
    }

    /**
     * The mode's elements, built on first use.
     */
    public List<GBBaseBrowsingElementItem> getElements(BrowsingSettings.GBBrowsingModeType mode) {
        // Uses containsKey rather than a null check, so a mode whose list came out empty is not
        // rebuilt on every call.
        if (!mElements.containsKey(mode)) {
            resetElements(mode);
        }
        return mElements.get(mode);
    }

    public List<GBBaseBrowsingElementItem> getElements(BrowsingSettings.GBBrowsingModeType mode, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
        // Returns a new list on each call, in settings order; it is empty when no element sits at
        // that location.
        List<GBBaseBrowsingElementItem> elements = new ArrayList<>();
        for (GBBaseBrowsingElementItem element : getElements(mode)) {
            if (element.getBrowsingElementLocation() == location) {
                elements.add(element);
            }
        }
        return elements;
    }

    /**
     * The first element whose link opens the section (the login element for the profile
     * section), or null.
     */
    public GBBaseBrowsingElementItem findElementBySectionId(BrowsingSettings.GBBrowsingModeType mode, String sectionId) {
        // Returns early because the sectionId.equals call below would throw on null.
        if (sectionId == null) {
            return null;
        }
        for (GBBaseBrowsingElementItem element : getElements(mode)) {
            // The login element matches whenever the requested section is the profile section,
            // whatever its own link says. Elements are scanned in order, so an earlier link to the
            // profile section wins over the login element.
            if (sectionId.equals(element.getLinkNavigation().getSectionid())
                    || (element.getElementItemType() == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_LOGIN
                    && sectionId.equals(Settings.getProfileSectionId()))) {
                return element;
            }
        }
        return null;
    }

    /**
     * The element, or shortcut, of that id, or null.
     */
    public GBBaseBrowsingElementItem findElementByElementId(BrowsingSettings.GBBrowsingModeType mode, String elementId) {
        for (GBBaseBrowsingElementItem element : getElements(mode)) {
            // Top-level ids are checked before that element's shortcuts. A shortcut's id defaults
            // to its parent id plus "_" and its index: a parent "promo" gives "promo_0",
            // "promo_1", unless the shortcut node sets its own "id".
            if (element.getElementId().equals(elementId)) {
                return element;
            }
            // A match returns the shortcut itself rather than the parent shortcuts row.
            if (element instanceof GBBaseBrowsingElementShortcuts) {
                for (GBBaseBrowsingElementShortcuts.ElementShortcutLink link : ((GBBaseBrowsingElementShortcuts) element).getListLinks()) {
                    if (link.getElementId().equals(elementId)) {
                        return link;
                    }
                }
            }
        }
        return null;
    }

    private List<GBBaseBrowsingElementItem> createElements(BrowsingSettings.GBBrowsingModeType mode) {
        List<GBBaseBrowsingElementItem> elements = new ArrayList<>();
        JsonNode elementsNode = BrowsingSettings.getGBSettingsRootBrowsingElements(mode);

        // A count of zero falls through to the root targets below.
        if (Settings.getCount(elementsNode) > 0) {
            for (int i = 0; i < Settings.getCount(elementsNode); i++) {
                // The default id is the mode key, "_", then the index, so the node at index 2 gets
                // key + "_2". The index also counts dropped nodes, so ids don't shift when one is
                // skipped. The node's own "id" overrides this inside the item constructor.
                GBBaseBrowsingElementItem element = createElement(mode, Settings.getObject(elementsNode, i), mode.getKey() + "_" + i);
                // A null element is a type the mode doesn't show, and it is left out of the list.
                if (element != null) {
                    elements.add(element);
                }
            }
        } else {
            // Without elements, the menu links to the root targets in their order.
            for (String target : Settings.getGbsettingsRootTargets()) {
                // The synthetic node has the same shape as a settings element: a section link to
                // the target. It has no "location", so the element lands in BODY.
                ObjectNode node = JsonNodeFactory.instance.objectNode();
                node.put("id", target);
                node.put("type", "link");
                node.putObject("link")
                        .put("type", GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION.getTypeValue())
                        .put("sectionId", target);
                // A "link" type yields an element in every mode, including the tab bar, so nothing
                // is filtered here.
                elements.add(createElement(mode, node, target));
            }
        }
        return elements;
    }

    /**
     * The element of the node's "type" for the mode, in the node's "location" (OTHER for the tab
     * bar, whose elements are all links); null for a type the mode doesn't show.
     */
    private GBBaseBrowsingElementItem createElement(BrowsingSettings.GBBrowsingModeType mode, JsonNode node, String elementId) {
        // A missing or unknown "type" gives null, which ends in the warning below.
        GBBaseBrowsingElementItem.ElementItemType type = GBBaseBrowsingElementItem.ElementItemType.getElementItemType(Settings.getString(node, "type", null));
        // A missing or unrecognised "location" gives BODY.
        GBBaseBrowsingElementItem.BrowsingElementLocation location = GBBaseBrowsingElementItem.BrowsingElementLocation.getBrowsingElementLocation(Settings.getString(node, "location", null));
        boolean swipe = mode == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE;
        boolean littleSwipe = mode == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE;

        // The tab bar only shows links. Its link constructor forces location OTHER, so the node's
        // "location" is ignored there.
        if (mode == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR) {
            if (type == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_LINK) {
                return new TabBarBrowsingElementClassicLink(node, elementId);
            }
        } else if (type != null) {
            // The type != null guard above is needed because a switch on a null enum throws
            // NullPointerException.
            switch (type) {
                case GBELEMENT_LINK:
                    // Modes with their own element classes get those, and every other mode gets
                    // the base class, which is given the mode.
                    return littleSwipe ? new LittleSwipeBrowsingElementClassicLink(node, elementId, location)
                            : new GBBaseBrowsingElementClassicLink(node, mode, elementId, location);
                case GBELEMENT_LOGIN:
                    return swipe ? new SwipeBrowsingElementLogin(node, elementId, location)
                            : littleSwipe ? new LittleSwipeBrowsingElementLogin(node, elementId, location)
                            : new GBBaseBrowsingElementLogin(node, mode, elementId, location);
                case GBELEMENT_LOGO:
                    return swipe ? new SwipeBrowsingElementLogo(node, elementId, location)
                            : new GBBaseBrowsingElementLogo(node, mode, elementId, location);
                case GBELEMENT_TITLEBREAK:
                    // Only the swipe menu has title breaks.
                    if (swipe) {
                        return new SwipeBrowsingElementTitleBreak(node, elementId, location);
                    }
                    // In any mode other than swipe, a title break breaks out of the switch to the
                    // warning and null.
                    break;
                case GBELEMENT_SEPARATOR:
                    return new GBBaseBrowsingElementSeparator(node, mode, elementId, location);
                case GBELEMENT_SHORTCUTS:
                    return new GBBaseBrowsingElementShortcuts(node, mode, elementId, location);
                case GBELEMENT_COPYRIGHT:
                    return new GBBaseBrowsingElementItem(node, mode, elementId, type, location);
                default:
                    break;
            }
        }
        // Reached for a null type, for non-link types in the tab bar, and for title breaks outside
        // the swipe mode.
        GBLog.w(TAG, "Element " + elementId + " of type " + Settings.getString(node, "type", null) + " is not shown in " + mode);
        return null;
    }
}
