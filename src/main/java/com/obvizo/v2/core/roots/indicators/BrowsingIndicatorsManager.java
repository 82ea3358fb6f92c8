/*
 * Builds the indicator lists that a browsing menu shows, one list per element location. Each
 * public method passes its location to getListIndicators. That method takes the elements from the
 * ElementsFactoryManager singleton in their order and runs each through createIndicator.
 * createIndicator picks an indicator class from the mode and the element's class or item type, and
 * returns null for combinations it has no indicator for. Those elements are logged and dropped,
 * and the last indicator kept in each list is flagged as ending its group. The class keeps no
 * state between calls, so every call returns new indicator objects.
 */
package com.obvizo.v2.core.roots.indicators;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.ElementsFactoryManager;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogin;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogo;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementSeparator;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementLogin;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementLogin;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementLogo;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementTitleBreak;
import com.obvizo.v2.core.roots.elements.tabbar.TabBarBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.little_swipe.LittleSwipeBrowsingEClassicLinkIndicator;
import com.obvizo.v2.core.roots.indicators.little_swipe.LittleSwipeBrowsingELoginIndicator;
import com.obvizo.v2.core.roots.indicators.little_swipe.LittleSwipeBrowsingELogoIndicator;
import com.obvizo.v2.core.roots.indicators.little_swipe.LittleSwipeBrowsingESeparatorIndicator;
import com.obvizo.v2.core.roots.indicators.oldgrid.OldGridBrowsingEClassicLinkIndicator;
import com.obvizo.v2.core.roots.indicators.oldgrid.OldGridBrowsingECopyrightIndicator;
import com.obvizo.v2.core.roots.indicators.oldgrid.OldGridBrowsingELoginIndicator;
import com.obvizo.v2.core.roots.indicators.oldgrid.OldGridBrowsingELogoIndicator;
import com.obvizo.v2.core.roots.indicators.oldgrid.OldGridBrowsingESeparatorIndicator;
import com.obvizo.v2.core.roots.indicators.oldgrid.OldGridBrowsingEShortcutsIndicator;
import com.obvizo.v2.core.roots.indicators.slate.SlateBrowsingEClassicLinkIndicator;
import com.obvizo.v2.core.roots.indicators.slate.SlateBrowsingECopyrightIndicator;
import com.obvizo.v2.core.roots.indicators.slate.SlateBrowsingELoginIndicator;
import com.obvizo.v2.core.roots.indicators.slate.SlateBrowsingELogoIndicator;
import com.obvizo.v2.core.roots.indicators.slate.SlateBrowsingESeparatorIndicator;
import com.obvizo.v2.core.roots.indicators.slate.SlateBrowsingEShortcutsIndicator;
import com.obvizo.v2.core.roots.indicators.swipe.SwipeBrowsingEClassicLinkIndicator;
import com.obvizo.v2.core.roots.indicators.swipe.SwipeBrowsingECopyrightIndicator;
import com.obvizo.v2.core.roots.indicators.swipe.SwipeBrowsingELoginIndicator;
import com.obvizo.v2.core.roots.indicators.swipe.SwipeBrowsingELogoIndicator;
import com.obvizo.v2.core.roots.indicators.swipe.SwipeBrowsingESeparatorIndicator;
import com.obvizo.v2.core.roots.indicators.swipe.SwipeBrowsingEShortcutsIndicator;
import com.obvizo.v2.core.roots.indicators.swipe.SwipeBrowsingETitleBreakIndicator;
import com.obvizo.v2.core.roots.indicators.tabbar.TabBarBrowsingEBottomItemIndicator;
import com.obvizo.v2.core.roots.indicators.tabbar.TabBarBrowsingEFullscreenLinkIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes new indicators for the elements of a browsing mode, one list per location, in the
 * elements' order; the last of each list is marked last in its group. Elements whose kind has no
 * indicator in the mode are left out.
 */
public class BrowsingIndicatorsManager {

    /**
     * Log tag for the warning that createIndicator writes when an element is dropped.
     */
    private static final String TAG = BrowsingIndicatorsManager.class.getSimpleName();

    /**
     * Each call builds new indicators, so listeners, selection or rank set on an earlier list are
     * not carried into the new one.
     */
    public static List<GBBaseBrowsingElementIndicator> getHeaderListIndicators(BrowsingSettings.GBBrowsingModeType mode) {
        return getListIndicators(mode, GBBaseBrowsingElementItem.BrowsingElementLocation.HEADER);
    }

    /**
     * Same path as the header list, but reads the elements placed in the body.
     */
    public static List<GBBaseBrowsingElementIndicator> getBodyListIndicators(BrowsingSettings.GBBrowsingModeType mode) {
        return getListIndicators(mode, GBBaseBrowsingElementItem.BrowsingElementLocation.BODY);
    }

    /**
     * Same path as the header list, but reads the elements placed in the footer.
     */
    public static List<GBBaseBrowsingElementIndicator> getFooterListIndicators(BrowsingSettings.GBBrowsingModeType mode) {
        return getListIndicators(mode, GBBaseBrowsingElementItem.BrowsingElementLocation.FOOTER);
    }

    /**
     * The elements outside header, body and footer: all those of the tab bar.
     */
    public static List<GBBaseBrowsingElementIndicator> getOtherListIndicators(BrowsingSettings.GBBrowsingModeType mode) {
        return getListIndicators(mode, GBBaseBrowsingElementItem.BrowsingElementLocation.OTHER);
    }

    /**
     * Elements with no indicator are skipped, so result indexes can differ from element indexes.
     * For example, elements [logo, unsupported, link] give [logo indicator, link indicator], and
     * only the link indicator is flagged last.
     */
    private static List<GBBaseBrowsingElementIndicator> getListIndicators(BrowsingSettings.GBBrowsingModeType mode, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
        List<GBBaseBrowsingElementIndicator> indicators = new ArrayList<>();
        // The element order from the factory is kept as it is; nothing here sorts or removes
        // duplicates.
        for (GBBaseBrowsingElementItem element : ElementsFactoryManager.getInstance().getElements(mode, location)) {
            GBBaseBrowsingElementIndicator indicator = createIndicator(mode, element);
            if (indicator != null) {
                indicators.add(indicator);
            }
        }
        // The check keeps an empty list (no elements, or none with an indicator) from indexing at
        // -1. If the last element was dropped, the flag goes to the last indicator that was kept.
        if (!indicators.isEmpty()) {
            indicators.get(indicators.size() - 1).setTheLastInTheGroup(true);
        }
        return indicators;
    }

    /**
     * The indicator of the element's class in the mode, or null when there is none.
     */
    private static GBBaseBrowsingElementIndicator createIndicator(BrowsingSettings.GBBrowsingModeType mode, GBBaseBrowsingElementItem element) {
        // Within each case the tests run top to bottom and the first match wins, so an element
        // that passes two tests gets the earlier indicator. A null mode makes the enum switch
        // throw NullPointerException.
        switch (mode) {
            // Login, logo and title break are matched on their swipe-specific classes; links,
            // separators and shortcuts are matched on the shared base classes.
            case BROWSING_MODE_SWIPE:
                if (element instanceof SwipeBrowsingElementLogin) {
                    return new SwipeBrowsingELoginIndicator((SwipeBrowsingElementLogin) element);
                } else if (element instanceof SwipeBrowsingElementLogo) {
                    return new SwipeBrowsingELogoIndicator((SwipeBrowsingElementLogo) element);
                } else if (element instanceof SwipeBrowsingElementTitleBreak) {
                    return new SwipeBrowsingETitleBreakIndicator((SwipeBrowsingElementTitleBreak) element);
                } else if (element instanceof GBBaseBrowsingElementClassicLink) {
                    return new SwipeBrowsingEClassicLinkIndicator((GBBaseBrowsingElementClassicLink) element);
                } else if (element instanceof GBBaseBrowsingElementSeparator) {
                    return new SwipeBrowsingESeparatorIndicator((GBBaseBrowsingElementSeparator) element);
                } else if (element instanceof GBBaseBrowsingElementShortcuts) {
                    return new SwipeBrowsingEShortcutsIndicator((GBBaseBrowsingElementShortcuts) element);
                } else if (element.getElementItemType() == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_COPYRIGHT) {
                    return new SwipeBrowsingECopyrightIndicator(element);
                }
                break;
            case BROWSING_MODE_LITTLE_SWIPE:
                if (element instanceof LittleSwipeBrowsingElementClassicLink) {
                    return new LittleSwipeBrowsingEClassicLinkIndicator((LittleSwipeBrowsingElementClassicLink) element);
                } else if (element instanceof LittleSwipeBrowsingElementLogin) {
                    return new LittleSwipeBrowsingELoginIndicator((LittleSwipeBrowsingElementLogin) element);
                } else if (element instanceof GBBaseBrowsingElementLogo) {
                    return new LittleSwipeBrowsingELogoIndicator((GBBaseBrowsingElementLogo) element);
                } else if (element instanceof GBBaseBrowsingElementSeparator) {
                    return new LittleSwipeBrowsingESeparatorIndicator((GBBaseBrowsingElementSeparator) element);
                }
                break;
            // The old grid handles the same kinds as swipe except title breaks, and all of them
            // are matched on the shared base classes.
            case BROWSING_MODE_OLDGRID:
                // Links and login are tiles of the grid; the others take a whole row.
                if (element instanceof GBBaseBrowsingElementClassicLink) {
                    return new OldGridBrowsingEClassicLinkIndicator((GBBaseBrowsingElementClassicLink) element);
                } else if (element instanceof GBBaseBrowsingElementLogin) {
                    return new OldGridBrowsingELoginIndicator((GBBaseBrowsingElementLogin) element);
                } else if (element instanceof GBBaseBrowsingElementLogo) {
                    return new OldGridBrowsingELogoIndicator((GBBaseBrowsingElementLogo) element);
                } else if (element instanceof GBBaseBrowsingElementSeparator) {
                    return new OldGridBrowsingESeparatorIndicator((GBBaseBrowsingElementSeparator) element);
                } else if (element instanceof GBBaseBrowsingElementShortcuts) {
                    return new OldGridBrowsingEShortcutsIndicator((GBBaseBrowsingElementShortcuts) element);
                } else if (element.getElementItemType() == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_COPYRIGHT) {
                    return new OldGridBrowsingECopyrightIndicator(element);
                }
                break;
            // Slate matches the same classes, in the same order, as the old grid and only swaps
            // the indicator types.
            case BROWSING_MODE_SLATE:
                if (element instanceof GBBaseBrowsingElementClassicLink) {
                    return new SlateBrowsingEClassicLinkIndicator((GBBaseBrowsingElementClassicLink) element);
                } else if (element instanceof GBBaseBrowsingElementLogin) {
                    return new SlateBrowsingELoginIndicator((GBBaseBrowsingElementLogin) element);
                } else if (element instanceof GBBaseBrowsingElementLogo) {
                    return new SlateBrowsingELogoIndicator((GBBaseBrowsingElementLogo) element);
                } else if (element instanceof GBBaseBrowsingElementSeparator) {
                    return new SlateBrowsingESeparatorIndicator((GBBaseBrowsingElementSeparator) element);
                } else if (element instanceof GBBaseBrowsingElementShortcuts) {
                    return new SlateBrowsingEShortcutsIndicator((GBBaseBrowsingElementShortcuts) element);
                } else if (element.getElementItemType() == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_COPYRIGHT) {
                    return new SlateBrowsingECopyrightIndicator(element);
                }
                break;
            case BROWSING_MODE_TABBAR:
                // A tab, or an entry of the fullscreen "other" menu.
                if (element instanceof TabBarBrowsingElementClassicLink) {
                    TabBarBrowsingElementClassicLink link = (TabBarBrowsingElementClassicLink) element;
                    // The same link class gives one of two indicator types, chosen by whether the
                    // link sits in the fullscreen menu. Any other element in tab bar mode is
                    // dropped.
                    return link.isOnFullscreenMenu() ? new TabBarBrowsingEFullscreenLinkIndicator(link)
                            : new TabBarBrowsingEBottomItemIndicator(link);
                }
                break;
            // Any mode without a case here gets no indicators; every one of its elements is logged
            // and dropped.
            default:
                break;
        }
        // Every case that finds no match breaks to here. The warning records the element's id,
        // item type and the mode, to trace why an item is missing from the menu.
        GBLog.w(TAG, "No indicator for the element " + element.getElementId() + " (" + element.getElementItemType() + ") in " + mode);
        // Null is the signal that getListIndicators uses to skip the element.
        return null;
    }
}
