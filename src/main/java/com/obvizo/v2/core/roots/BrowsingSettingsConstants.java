package com.obvizo.v2.core.roots;

/**
 * Constants of the root browsing settings.
 */
public class BrowsingSettingsConstants {

    /**
     * Width of the little swipe menu: SMALL shows the icons only.
     */
    public enum MenuWidth { SMALL, MEDIUM, LARGE }
}
