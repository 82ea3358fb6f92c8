/*
 * Base activity for a root screen that hosts a content area and a menu view, with subclasses
 * supplying the menu view, browsing mode and initial navigation depth. onCreate resets the mode's
 * elements and binds the containers. Subclasses then call initUI once their menu view exists,
 * which opens the first section and may open the menu. The isMenuOpened flag is what showMenu,
 * hideMenu, toggleMenu and onBackPressed consult, and subclasses extend showMenu and hideMenu to
 * move real views only when the base reports a change. Indicator clicks go through
 * openElementItem, which routes by element or link type, selects the indicator, then calls
 * postOpenElementItem.
 */
package com.obvizo.v2.core.roots.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.obvizo.btsnews.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.NotFoundFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.ElementsFactoryManager;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;
import com.obvizo.v2.data.Settings;

public abstract class AbsRootBrowsingActivity<RootMenuView extends AbsRootMenuView> extends RootActivity implements GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener{

	
	
	private static final String TAG = AbsRootBrowsingActivity.class.getSimpleName();

	protected ViewGroup mMenuContainer;
	protected ViewGroup mRootContainer;
	
	private boolean isMenuOpened = false; 
	private boolean openMenuOnStart = false;
	

	private BrowsingMenuControllerHelper browsingMenuControllerHelper;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset the elements
        ElementsFactoryManager.getInstance().resetElements(getBrowsingModeType());       
        

        // A subclass may call setContentView again with its own layout, so the containers bound
        // below can be looked up again afterwards.
        setContentView(R.layout.browsing_root_base_activity);
       
        mContent = (ViewGroup)findViewById(R.id.root_activity_content);
        mMenuContainer = (ViewGroup)findViewById(R.id.root_menu_activity_container);
		mRootContainer = (ViewGroup)findViewById(R.id.root_container);
		
		// The helper is created once per instance; onResume and onStop register and unregister its
		// broadcast around it.
		if(browsingMenuControllerHelper==null) {
			browsingMenuControllerHelper = new BrowsingMenuControllerHelper();
		}
		
		// The depth comes from the subclass; both subclasses here return 1.
		GBApplication.initNavigationDepth(getInitialNavigationDepth());

    }
	
	protected void initUI(){
		
		// Missing containers are only logged; execution continues and the menu view is still used.
		if(mMenuContainer == null|| mContent == null){
			GBLog.e(TAG, "Not able to correctly initialize UI because mMenuContainer or mContent are not initialized");
		}
		
		getRootMenuView().initMenuUI(this);
		
		// The first section opens with keepMenuClosed true, so whether the menu starts open is
		// decided only by the steps below.
		openFirstSection(true);
		
		//Load menu on start or not
		openMenuOnStart = BrowsingSettings.getGBSettingsRootBrowsingStartopen(getBrowsingModeType());
		
        // An explicit sectionId extra overrides the start-open setting, leaving the menu closed
        // over the requested section.
        if (Utils.isStringValid(getIntent().getStringExtra("sectionId"))) {
        	openMenuOnStart = false;
        }
		
		if (openMenuOnStart){
			
			// With the BLUR effect, showing the menu waits for the content's first global layout;
			// other effects show it at once.
			if(BrowsingSettings.getGBSettingsRootBrowsingBackgroundeffect(getBrowsingModeType()) == BrowsingSettings.BrowsingBgEffectType.BLUR){
				
				final ViewTreeObserver vtObserverContent = mContent.getViewTreeObserver();
				vtObserverContent.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {


						// showMenu clears openMenuOnStart, so a menu already opened before this
						// layout pass is not opened again here.
						if (openMenuOnStart){
							showMenu();

							if (vtObserverContent.isAlive()) {
								vtObserverContent.removeOnGlobalLayoutListener(this);
							}
						}
					}
				});
			}else{
				showMenu();
			}
		}
	}
	
	protected abstract RootMenuView getRootMenuView();
	
	public void refreshMenuElementsUI() {
		getRootMenuView().refreshUIElements();
		
	};
	
	/**
	 * Returns true only on a closed-to-open change. Elements are refreshed before onShowMenu, and
	 * openMenuOnStart is cleared so a pending layout listener does nothing.
	 */
	public boolean showMenu(){
		if(!isMenuOpened){

			getRootMenuView().refreshUIElements();
			getRootMenuView().onShowMenu();
			isMenuOpened = true;
			openMenuOnStart = false;
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Specify if the menu is open or not (be careful with this method)
	 */
	public void setMenuOpened(boolean isMenuOpened) {
		// Only the flag changes, not the view, so a later showMenu or hideMenu acts on this value.
		this.isMenuOpened = isMenuOpened;
	}
	
	/**
	 * Returns true only when it actually closed the menu, which lets subclasses close their own
	 * view just then.
	 */
	public boolean hideMenu(){
		if(isMenuOpened){
			getRootMenuView().onHiddingMenu();
			isMenuOpened = false;
			
			return true;
		}
		
		return false;
	}
	
	public void toggleMenu(){
		if(isMenuOpened) hideMenu();
		else showMenu();
	}
	
	public void openFirstSection(boolean keepMenuClosed){
		
		// The intent's sectionId extra wins; otherwise the settings' first section is used
		// together with the settings' category index.
		String firstSectionId = getIntent().getStringExtra("sectionId");
			
			if(!Utils.isStringValid(firstSectionId)) firstSectionId = BrowsingSettings.getRootFirstSectionSectionId();
			
			GBLinkNavigation gblinkNavFirstSection = GBLinkNavigationController.generateSectionLinkNavigation(firstSectionId, BrowsingSettings.getRootFirstSectionCategoryIndex());
			
			// A section that yields no link navigation opens a NotFoundFragment under that id
			// instead.
			if(gblinkNavFirstSection!=null){
				
				//Call the element factory to get an element which contains the first section
				GBBaseBrowsingElementItem elementItem = ElementsFactoryManager.getInstance().findElementBySectionId(getBrowsingModeType(), gblinkNavFirstSection.getSectionid());
				
				if (elementItem != null){
					//select the indicator of the section//
					getRootMenuView().selectElementIndicator(elementItem.getElementId());
					// The menu opens here only with keepMenuClosed false and start-open set, as
					// after a navigateToRoot intent.
					if(!keepMenuClosed && BrowsingSettings.getGBSettingsRootBrowsingStartopen(getBrowsingModeType())) showMenu();
					
				}
				
				// Section and chat-message links switch the menu entry, and category links open
				// that swipe category. Any other type changes no content here.
				switch (gblinkNavFirstSection.getType()) {

				case GBLINK_TYPE_SCREEN_CHATMESSAGES:
				case GBLINK_TYPE_SECTION:
					switchMenuEntry(gblinkNavFirstSection.getSectionid());
					break;
				case GBLINK_TYPE_CATEGORY:
					// The category index is a string parsed with Integer.parseInt, so it must be
					// numeric.
					switchSwipeCategorieEntry(gblinkNavFirstSection.getSectionid(), Integer.parseInt(gblinkNavFirstSection.getCategoryIndex()));
					break;
				default:
					break;
				}
				
			}else{	
				openFragment(firstSectionId, new NotFoundFragment(firstSectionId), false);
			}
		
	}
	
	/**
	 * Opens the element item found with the given element id
	 */
	public void openElementByElementId (String itemId){
		if (Utils.isStringNonNull(itemId)){
			openElementItem(ElementsFactoryManager.getInstance().findElementByElementId(getBrowsingModeType(), itemId));
		}
	}
	
	public void openSectionId (String sectionId){
		if (Utils.isStringNonNull(sectionId)){
			GBBaseBrowsingElementItem elementItem = ElementsFactoryManager.getInstance().findElementBySectionId(getBrowsingModeType(), sectionId);
			// When no menu element holds the section, the id is still opened directly, so sections
			// missing from the menu stay reachable.
			if (elementItem!=null){
				openElementItem(elementItem);
			}else{
				//couldn't find the concerned elementItem so treat the sectionId as is
				switchMenuEntry(sectionId);
			}
		}
	}
	
	protected void openElementItem (GBBaseBrowsingElementItem elementItem){
		if (elementItem!=null){
			// Element type is checked before link type, so login always goes to the profile
			// section and shortcuts always open their link as is.
			if (elementItem.getElementItemType() == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_LOGIN){
				switchMenuEntry(Settings.getProfileSectionId());
			}else if (elementItem.getElementItemType() == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_SHORTCUTS){
				GBLinkNavigationController.openLinkNavigation(this, elementItem.getLinkNavigation());
			}else if (elementItem.getLinkNavigation().getType() ==  GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION
					|| elementItem.getLinkNavigation().getType() ==  GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SCREEN_CHATMESSAGES){
				switchMenuEntry(elementItem.getLinkNavigation().getSectionid());
			}else if(elementItem.getLinkNavigation().getType() ==  GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_CATEGORY){
				switchSwipeCategorieEntry(elementItem.getLinkNavigation().getSectionid(), Integer.parseInt(elementItem.getLinkNavigation().getCategoryIndex()));
			}else{
				GBLinkNavigationController.openLinkNavigation(this, elementItem.getLinkNavigation());
			}

			// Every non-null element ends with its indicator selected and postOpenElementItem
			// called. By default that hides the menu, and subclasses override it to keep the menu
			// open.
			getRootMenuView().selectElementIndicator(elementItem.getElementId());		
			postOpenElementItem (elementItem);
		}
	}
	
	protected void postOpenElementItem (GBBaseBrowsingElementItem elementItem){
		hideMenu();
	}

	@Override
	public void onClick(GBBaseBrowsingElementItem elementItem) {
		openElementItem(elementItem);
	}

	protected  ViewGroup getMenuContainer(){
		return mMenuContainer;
	}

	protected abstract BrowsingSettings.GBBrowsingModeType getBrowsingModeType();
	
	/**
	 * When back-to-menu is on, back first reveals the menu; when off, back first closes an open
	 * menu; otherwise, or when there is no menu to reveal (a tab bar without its "other" menu),
	 * the default back runs.
	 */
	@Override
	public void onBackPressed() {
		boolean isBackToMenu = BrowsingSettings.getGbsettingsRootBrowsingEnableBacktomenu(getBrowsingModeType());
		if ((!isBackToMenu && isMenuOpened)){
			hideMenu();
		}else if (!isBackToMenu || isMenuOpened || !showMenu()){
			super.onBackPressed();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(browsingMenuControllerHelper != null) browsingMenuControllerHelper.registerBroadcast(this);
	}

	@Override
    public void onStop() {
        super.onStop();
		if(browsingMenuControllerHelper != null) browsingMenuControllerHelper.unregisterBroadcast();
    }
	
	public ViewGroup getRootContainer() {
		return mRootContainer;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		GBLog.d(TAG, "onNewIntent has just been called");
		// openFirstSection reads the section of this intent, no longer the one the root started on.
		setIntent(intent);
		
		// Both extras may be set. navigateToRoot runs first and may open the menu, then
		// navigateToHome reopens the first section without opening it.
		if(intent.getBooleanExtra("navigateToRoot", false)){
			openFirstSection(false);
		}
		
		if(intent.getBooleanExtra("navigateToHome", false)){
			openFirstSection(true);
		}
		
	}
	
	protected abstract int getInitialNavigationDepth();
}
