/*
 * Picks, builds and sizes the navbar view for a section from the template number that
 * NavbarSettings resolves for it: 1 maps to medium, 2 to big, 3 to huge, and any other value to
 * classic. generateNavbar creates the view, initializes it and can attach it to a container. The
 * height helpers turn the same template number into pixels, either from dimension resources or as
 * a share of the screen height. isNavbarTransparent combines the template with the section's
 * effect and background settings.
 */
package com.obvizo.v2.core.common.navbar.utils;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.templates.NavbarBig;
import com.obvizo.v2.core.common.navbar.templates.NavbarClassic;
import com.obvizo.v2.core.common.navbar.templates.NavbarCollapsed;
import com.obvizo.v2.core.common.navbar.templates.NavbarHuge;
import com.obvizo.v2.core.common.navbar.templates.NavbarMedium;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;

public class NavbarUtils {

	/**
	 * When smallNavbar is true, templates 1 to 3 all give a NavbarCollapsed. initUI runs before
	 * the view is attached, and with a null container the caller must add the returned navbar
	 * itself.
	 */
	public static CommonNavbar generateNavbar(Context context, String sectionId, int position, boolean smallNavbar, boolean withOptionalButtons, ViewGroup navbarContainer){
		CommonNavbar navbar;

		switch(NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules(sectionId)){
			case 1:
				if(smallNavbar){
					navbar = new NavbarCollapsed(context);
				}else{
					navbar = new NavbarMedium(context);
				}
				break;

			case 2:
				if(smallNavbar){
					navbar = new NavbarCollapsed(context);
				}
				else{
					navbar = new NavbarBig(context);
				}
				break;

			case 3:
				if(smallNavbar){
					navbar = new NavbarCollapsed(context);
				}else{
					navbar = new NavbarHuge(context);
				}
				break;

			// Reached for 0 and for every unmatched template, so smallNavbar has no effect here.
			default: //Small
				navbar = new NavbarClassic(context);
				break;

		}

		//Init UI
		navbar.initUI(sectionId, position, withOptionalButtons);

		//Add navbar to view hierarchy
		if(navbarContainer != null)
			navbarContainer.addView(navbar);

		return navbar;
	}

	//TODO find a way to avoid hardcoded values ?
	private static float NAVBAR_BIG_PERCENTAGE = 0.38f;
	/**
	 * Shares of the screen height for templates 2 and 3. For example, a 2000 px screen gives
	 * (int)(2000 * 0.38) = 760 px for template 2 and (int)(2000 * 0.77) = 1540 px for template 3,
	 * with the cast dropping the fraction.
	 */
	private static float NAVBAR_HUGE_PERCENTAGE = 0.77f;

	public static int getNavbarHeight(int navTemplate){
		final Context context = GBApplication.getAppContext();
		int result;
		switch (navTemplate) {
			case 1:
				result = context.getResources().getDimensionPixelSize(R.dimen.navbar_template_medium_height);
				break;
			case 2:
				result = (int) (UiUtils.getScreenHeight(context) * NAVBAR_BIG_PERCENTAGE);
				break;
			case 3:
				result = (int) (UiUtils.getScreenHeight(context) * NAVBAR_HUGE_PERCENTAGE);
				break;
			default:
				result = context.getResources().getDimensionPixelSize(R.dimen.navbar_template_small_height);
				break;
		}
		return result;
	}

	public static int getNavbarHeight(String sectionId){
		return getNavbarHeight(NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules(sectionId));
	}

	/**
	 * Every template collapses to the small-template dimension.
	 */
	public static int getCollapsedNavbarHeight(int navTemplate){
		final Context context = GBApplication.getAppContext();
		return context.getResources().getDimensionPixelSize(R.dimen.navbar_template_small_height);
	}

	public static int getCollapsedNavbarHeight(String sectionId){
		return getCollapsedNavbarHeight(NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules(sectionId));
	}

	public static boolean isNavbarTransparent(String sectionId) {
		int navbarEffect = NavbarSettings.getGbsettingsSectionsNavbarEffect(sectionId);
		int navbarBgColor = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId);
		String navbarBgImage = NavbarSettings.getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(sectionId);

		// True only for template 0 combined with either effect 2, or a background color of 0 and
		// no usable image URL.
		return NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules(sectionId) == 0
				&& ((navbarEffect == 2)
				|| (navbarBgColor == 0 && !Utils.isStringNonNull(navbarBgImage)));
	}
}
