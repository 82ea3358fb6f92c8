/*
 * Grid root activity that inflates its menu layout into the base menu container and uses the
 * OldGridRootMenuView found there. Its postOpenElementItem override decides, when start-open is
 * set, which opened elements still hide the menu.
 */
package com.obvizo.v2.core.roots.activities;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridRootMenuView;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class OldGridRootBrowsingActivity extends AbsRootBrowsingActivity<OldGridRootMenuView> {

	private OldGridRootMenuView mOldGridMenuView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater layoutInflater = LayoutInflater.from(getBaseContext());
		// attachToRoot true adds the layout to the menu container, so the activity's findViewById
		// can find the menu view before initUI uses it.
		layoutInflater.inflate(R.layout.browsing_root_oldgrid_activity, getMenuContainer(), true);
		
		mOldGridMenuView = (OldGridRootMenuView)findViewById(R.id.root_menu_view);
		
		initUI();

	}

	@Override
	protected OldGridRootMenuView getRootMenuView() {
		return mOldGridMenuView;
	}

	@Override
	protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
		return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID;
	}
	
	@Override
	protected void postOpenElementItem(GBBaseBrowsingElementItem elementItem) {
		
		//with start open, URL links and click-to sections keep the menu open
		if ((BrowsingSettings.getGBSettingsRootBrowsingStartopen(getBrowsingModeType()))) {
			
			GBLinkNavigation navigation = elementItem.getLinkNavigation();
			
			// An element with no link also keeps the menu open. Example: a section link whose
			// module type is not CLICKTO reaches the default and hides the menu.
			if ((navigation != null)
					&& (navigation.getType() != GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_URL)
					&& (navigation.getType() != GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION || Settings
							.getGbsettingsSectionsType(navigation.getSectionid()) != SettingsConstants.ModuleType.CLICKTO)) {
				super.postOpenElementItem(elementItem);
			}
			
		}else{
			// Without start-open, every opened element hides the menu as in the base class.
			super.postOpenElementItem(elementItem);
		}
	}

	@Override
	protected int getInitialNavigationDepth() {
		return 1;
	}
}
