/*
 * Builds a detail-screen toolbar whose buttons come from per-section settings, and lets the caller
 * slide it in and out. The constructors inflate the layout into the view. initUI then finds the
 * item container, paints its background and adds one ToolbarAndroidItem per supported enabled
 * button, storing each item in the inherited itemsList. toggleToolbar works on the container that
 * initUI found, so initUI has to be called first.
 */
package com.obvizo.v2.core.sounds.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem.ItemType;
import com.obvizo.v2.core.common.views.toolbars.ToolbarAndroidItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;

import java.util.List;

public class SoundPodcastDetailToolbarAndroid extends AbstractToolbar {
	private static final String TAG = SoundPodcastDetailToolbarAndroid.class.getSimpleName();
	
	/**
	 * Set in initUI and null until then; the buttons and both animations act on this container.
	 */
	private ViewGroup itemsContainer;

	/**
	 * Every constructor inflates the same layout with attachToRoot true, so the child views sit
	 * directly inside this toolbar whichever constructor is used.
	 */
	public SoundPodcastDetailToolbarAndroid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		inflater.inflate(R.layout.article_detail_toolbar_android, this, true);
	}

	public SoundPodcastDetailToolbarAndroid(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		inflater.inflate(R.layout.article_detail_toolbar_android, this, true);
	}

	public SoundPodcastDetailToolbarAndroid(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		inflater.inflate(R.layout.article_detail_toolbar_android, this, true);
	}	
	
	/**
	 * The listener is stored before the buttons are built because every item receives mListener in
	 * its own initUI.
	 */
	public void initUI(Context context, String sectionId, CommonToolbarListener listener){
		this.mListener = listener;
		
		itemsContainer = (ViewGroup) this.findViewById(R.id.toolbar_items_swipe);
		
		int mBackgroundColor = Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(sectionId);
		float mOpacity = Settings.getGbsettingsSectionDetailToolbarOpacity(sectionId);
		// The configured colour is adjusted by UiUtils.addOpacity with the section opacity, then
		// passed with the optional image URL to getDefaultDrawable to make the container
		// background.
		int addOpacity = UiUtils.addOpacity(mBackgroundColor, mOpacity);
		String mBackgroundImgUrl = Settings.getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(sectionId);
		Drawable background = DataManager.getDefaultDrawable(mBackgroundImgUrl, addOpacity);
		itemsContainer.setBackground(background);
	
		// Iterate on toolbar buttons
		List<Integer> indexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
		// Buttons are added in the order of the enabled indexes, which sets both their on-screen
		// order and their order in itemsList; an empty list leaves only the background.
		for(int index : indexes){
			ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, index);
			
			String imgUrl = "";
			Bitmap bmp  = null;
			
			switch(type){
			
				case SHARE:
					imgUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, index);
					bmp = DataManager.instance().getSettingsBitmap(imgUrl);
					
					ToolbarAndroidItem shareItem = new ToolbarAndroidItem(context);
					shareItem.initUI(sectionId, context, bmp, mListener, ItemType.SHARE);
					itemsList.add(shareItem);
					itemsContainer.addView(shareItem);
					
					break;
					
				case COMMENT:
					imgUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, index);
					bmp = DataManager.instance().getSettingsBitmap(imgUrl);
					
					ToolbarAndroidItem commentItem = new ToolbarAndroidItem(context);
					commentItem.initUI(sectionId, context, bmp, mListener, ItemType.COMMENT);
					itemsList.add(commentItem);
					itemsContainer.addView(commentItem);
					
					break;
					
				case FAVORITE:
					// Add the favorite button only if the bookmark module is used
					if (!Settings.isModulePresent(ModuleType.BOOKMARK))
						continue;
					
					// Reached only when the bookmark module is present; otherwise continue moves
					// on to the next index, so no favorite item is created and nothing is logged.
					imgUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, index);
					bmp = DataManager.instance().getSettingsBitmap(imgUrl);
					
					ToolbarAndroidItem favoriteItem = new ToolbarAndroidItem(context);
					favoriteItem.initUI(sectionId, context, bmp, mListener, ItemType.FAVORITE);
					itemsList.add(favoriteItem);
					itemsContainer.addView(favoriteItem);
					
					break;
					
				case PURCHASE:
					imgUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, index);
					bmp = DataManager.instance().getSettingsBitmap(imgUrl);
					
					ToolbarAndroidItem purchaseItem = new ToolbarAndroidItem(context);
					purchaseItem.initUI(sectionId, context, bmp, mListener, ItemType.PURCHASE);
					itemsList.add(purchaseItem);
					itemsContainer.addView(purchaseItem);
					
					break;
				
				// Any other type is only logged, so an unsupported settings entry produces no
				// button.
				default:
					if (type == ToolbarButtonType.UNKNOWN)
						GBLog.w(TAG, "Toolbar button type unknown");
					else
						GBLog.w(TAG, "Toolbar button type not managed");
					break;
			}			
		}	
	}
	
	/**
	 * When the container is shown, an out animation runs and the container is hidden when it ends;
	 * otherwise the container is made visible and the in animation runs. isShown also checks
	 * ancestors, so a hidden parent sends the call down the show branch.
	 */
	public void toggleToolbar(Context context) {
		if (itemsContainer.isShown()) {
			Animation animationOut = AnimationUtils.loadAnimation(context, R.anim.toolbar_article_detail_android_animation_out);
			AnimationListener animationListenerOut = new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// GONE is set only at the end so the slide-out stays visible while it plays.
					itemsContainer.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			};
		
			animationOut.setAnimationListener(animationListenerOut);
			
			animationOut.reset();
			// Clearing any animation still attached keeps an unfinished earlier toggle from
			// overlapping this one.
			itemsContainer.clearAnimation();
			itemsContainer.startAnimation(animationOut);
		} else {
			Animation animationIn = AnimationUtils.loadAnimation(context, R.anim.toolbar_article_detail_android_animation_in);
			
			animationIn.reset();
			itemsContainer.clearAnimation();
			// Visibility is restored before starting the animation because a GONE view is not
			// drawn, so the slide-in would not be seen.
			itemsContainer.setVisibility(View.VISIBLE);
			itemsContainer.startAnimation(animationIn);
		}
	}
}
