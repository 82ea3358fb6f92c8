package com.obvizo.v2.core.common.navbar.toolbar;

/**
 * Makes the navbar elements that have no settings node of their own: the "other" button that
 * opens the action sheet, and the sheet's cancel row.
 */
public class GBElementGenerator {

    /**
     * No icon or link: the button keeps its layout's overflow image, tinted with the navbar
     * button colour, and the toolbar gives it the click that opens the sheet.
     */
    public static GBNavbarElement generateNavbarOtherElement(String sectionId) {
        // With a null node the element is a link type with no link, icon or title, so only its
        // place decides its colours.
        return new GBNavbarElement(null, sectionId, GBNavbarElement.ElementType.NAVBAR);
    }

    /**
     * Styled by the section's action sheet; the cell shows its own cross and cancel text.
     */
    public static GBNavbarElement generateActionSheetCancelElement(String sectionId) {
        // The action sheet place takes its icon colour, title font and background from the
        // section's sheet settings, never from a node.
        return new GBNavbarElement(null, sectionId, GBNavbarElement.ElementType.ACTION_SHEET);
    }
}
