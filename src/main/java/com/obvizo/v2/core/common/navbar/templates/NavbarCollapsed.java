package com.obvizo.v2.core.common.navbar.templates;

import android.content.Context;

/**
 * The medium, big and huge navbars reduced to the small height, for screens that ask for a small
 * navbar: the classic navbar with the section's title or logo, background, border and buttons,
 * except that it stays in place while the content scrolls; effect 2 still makes its background
 * see-through.
 */
public class NavbarCollapsed extends NavbarClassic {

    /**
     * Only the scroll reaction differs from the classic navbar, so the classic setup runs
     * unchanged here.
     */
    public NavbarCollapsed(Context context) {
        super(context);
    }

    /**
     * Already at its smallest: scrolling changes nothing.
     */
    @Override
    public void notifyScrollChanged(int y, int oldY, int maxY) {
    }
}
