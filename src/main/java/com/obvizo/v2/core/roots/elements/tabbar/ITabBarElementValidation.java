package com.obvizo.v2.core.roots.elements.tabbar;

/**
 * An element the tab bar can show: as a tab, or in the fullscreen "other" menu.
 */
public interface ITabBarElementValidation {

    /**
     * True for an entry of the fullscreen menu, false for a tab.
     */
    boolean isOnFullscreenMenu();
}
