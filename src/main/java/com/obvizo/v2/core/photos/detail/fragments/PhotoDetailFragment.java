/*
 * Shows one photo full screen with an optional caption, and lets a tap hide or show the host's
 * navbar and the caption together. A tap on the caption grows or shrinks it, and a long press can
 * save the picture to the gallery. The section id and photo travel in the arguments bundle and are
 * read back in onCreate, so onCreateView depends on that step. mDetailIsVisible and the params
 * object are shared by the tap handler, refreshUI, removeDetail and addDetail to keep the caption
 * in step with the navbar. The host must be a PhotoDetailActivity or a BookmarkDetailActivity,
 * because the navbar and background calls cast to one of them.
 */
package com.obvizo.v2.core.photos.detail.fragments;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.TouchImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.photos.detail.activities.PhotoDetailActivity;
import com.obvizo.v2.data.Settings;

public class PhotoDetailFragment extends Fragment {
	
	final static String TAG = "PhotoDetailFragment";
	private GBPhoto mPhoto;
	private TouchImageView mImage;
	private GBTextView mDescriptionTextView;
	private ScrollView mDescriptionScrollView;
	/**
	 * Whether the caption is currently placed on screen; removeDetail and addDetail check it so
	 * each one acts only once per change.
	 */
	private boolean mDetailIsVisible = true;
	/**
	 * Caption size state flipped by onClickDetail: true means grown to fit its text, false means
	 * the default height.
	 */
	private boolean expand = false;
	int durationAnimation = 200 ;

	private TranslateAnimation  mAnimDescIn;
	private TranslateAnimation  mAnimDescOut;

	private TranslateAnimation mAnimNavBarIn;
	private TranslateAnimation mAnimNavBarOut;

	private String mSectionId;
	/**
	 * The caption's own layout params object, kept so the bottom margin can be changed and applied
	 * again without allocating a new one.
	 */
	private FrameLayout.LayoutParams params;
	/**
	 * Default caption height from resources; it is both the collapsed height and the distance the
	 * caption slides when hidden.
	 */
	private int heightDesc;
	/**
	 * Tallest the caption may grow: screen height minus status bar and navbar, e.g. 1920 - 72 -
	 * 168 = 1680.
	 */
	private int mMaxExpandHeight;

	private static final String BUNDLE_SECTION_ID   = "section_id";
	private static final String BUNDLE_PHOTO		= "photo";
	
	/**
	 * The framework uses this constructor when it rebuilds the fragment, and arguments may not be
	 * attached yet, so onCreate reads the bundle again.
	 */
	public PhotoDetailFragment() {
		recoverBundle(getArguments());
	}

	/**
	 * The values go into the arguments bundle rather than fields so they survive the fragment
	 * being rebuilt through the no-arg constructor.
	 */
	public PhotoDetailFragment(String sectionID, GBPhoto photo) {
		Bundle args = new Bundle();
		args.putString(BUNDLE_SECTION_ID, sectionID);
		args.putParcelable(BUNDLE_PHOTO, photo);
		setArguments(args);
	}

	private void recoverBundle(Bundle arg) {
		if(arg != null) {
			mSectionId = arg.getString(BUNDLE_SECTION_ID);
			mPhoto = arg.getParcelable(BUNDLE_PHOTO);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recoverBundle(getArguments());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// mPhoto must be set by now; onCreate fills it from the arguments before the view is
		// created.
		GBLog.i(TAG, "PhotoDetailFragment onCreateView " + mPhoto.getContent());
		
		View view = inflater.inflate(R.layout.photo_detail_fragment, container, false);
		mImage = (TouchImageView) view.findViewById(R.id.photo_image);

		// Load image
		if (Settings.getGbsettingsuseOriginalImageIfPossible() && mPhoto.getOriginalImage() != null) {
			DataManager.instance().loadItemImage(mPhoto.getOriginalImage().getUrl(), mImage, null);
		} else {
			DataManager.instance().loadItemImage(mPhoto.getVerylargeImage().getUrl(), mImage, null);
		}

		// Display description
		String pattern = "";
		// Both flags give title and content on two lines; one flag gives that part alone; neither
		// leaves the pattern empty, so no caption is shown.
		boolean show_title = Settings.getGbsettingsSectionDetailShowtitle(mSectionId);
		boolean show_desc = Settings.getGbsettingsSectionDetailShowdescription(mSectionId);

		if (show_title && show_desc) {
			pattern = "[TITLE]\n[CONTENT]";
		} else if (show_title) {
			pattern = "[TITLE]";
		} else if (show_desc) {
			pattern = "[CONTENT]";
		}
		String textDescription = mPhoto.replaceTagsInString(pattern);
		// A result that is only the newline is treated as empty, which covers the two-part pattern
		// when both tags come back blank.
		if (Utils.isStringValid(textDescription) && !textDescription.contentEquals("\n")) {
			// The caption views are only looked up here, so with no text they stay null and every
			// later use checks mDescriptionTextView first.
			mDescriptionScrollView = (ScrollView) view.findViewById(R.id.desc_scroll);
			mDescriptionTextView = (GBTextView) view.findViewById(R.id.desc_text);
			mDescriptionTextView.setVisibility(View.VISIBLE);
			mDescriptionTextView.setText(textDescription);
			mDescriptionTextView.setGBSettingsFont(Settings.getGbsettingsSectionDetailDescfont(mSectionId));
			mMaxExpandHeight = UiUtils.getScreenHeight(getContext()) - UiUtils.getStatusBarHeight(getContext()) - NavbarUtils.getNavbarHeight(mSectionId);
		    if(Settings.getGbsettingsSectionsIsrtl(mSectionId)) {
		    	mDescriptionTextView.setGravity(Gravity.RIGHT);  
		    }
		    // The section's background colour gets the section's opacity so the photo stays
		    // visible behind the text.
		    mDescriptionTextView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailTextBackgroundColor(mSectionId), Settings.getGbsettingsSectionDetailTextBackgroundOpacity(mSectionId)));
		}

	    //set listener click
	    TouchImageView.ImageTouchListener imageTouchListener = new TouchImageView.ImageTouchListener() {

			@Override
			public void setOnLongPress() {
				// A long press offers saving only where the section setting allows it; otherwise
				// it does nothing.
				if (Settings.getGbsettingsSectionsSaveimageenabled(mSectionId)) {
					GBLog.i(TAG, "PhotoDetailFragment onLongPress");
					showAlertDialog(getActivity());
				}
			}

			@Override
			public void setOnClick() {
				onClickImage();
			}
		};

		mImage.setListener(imageTouchListener);

	    heightDesc = (int) getResources().getDimension(R.dimen.photo_content_height);
	    
	    if(mDescriptionTextView != null) { 
	    	//animation out
	    	mAnimDescOut = new TranslateAnimation( 0,0,0,heightDesc);
	        mAnimDescOut.setDuration(durationAnimation);
	    	
	        //animation in
	    	mAnimDescIn = new TranslateAnimation( 0,0,heightDesc,0);
	        mAnimDescIn.setDuration(durationAnimation);
	        mAnimDescIn.setAnimationListener(new Animation.AnimationListener() {
	    	
		    	@Override
				public void onAnimationStart(Animation a) {
				}
		    
			 	@Override
				public void onAnimationRepeat(Animation a) {
				} 
			    
			 	@Override
				public void onAnimationEnd(Animation a) {
				    	// Clears the negative margin that removeDetail may have set, so the
				    	// caption rests at the bottom once it has slid back in.
				    	params.bottomMargin = 0;  
				    	mDescriptionTextView.setLayoutParams(params);		    	 
				}
			});
	    
	    	mDescriptionTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
		    		onClickDetail();	
				}
			    });
	    }
   
	    //animation navbar out
   		int heightNavBar = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
   		// Moves the navbar up by its collapsed height, e.g. 0 to -56 for a height of 56; fillAfter
   		// keeps it at the end position.
   		mAnimNavBarOut = new TranslateAnimation( 0,0,0,-heightNavBar);
   		mAnimNavBarOut.setDuration(durationAnimation);
   		mAnimNavBarOut.setFillAfter(true);

		//animation navbar in
		mAnimNavBarIn = new TranslateAnimation( 0,0,-heightNavBar,0);
		mAnimNavBarIn.setDuration(durationAnimation);
		mAnimNavBarIn.setFillAfter(true);

   		if (mDescriptionTextView != null) {
            // params ends up as the text view's own params object, so later margin changes apply
            // to the view's real layout.
            params = new FrameLayout.LayoutParams(mDescriptionTextView.getWidth(), mDescriptionTextView.getHeight());
            params =  (FrameLayout.LayoutParams) mDescriptionTextView.getLayoutParams();
        } 

	    mDetailIsVisible = true;
	    // Brings the new view in line with the navbar's current state, e.g. keeps the caption
	    // hidden if the navbar was already hidden.
	    refreshUI();

		return view;
		
	}

	public void onClickImage() {

		if (getActivity() == null ) {
			return;
		}

		// Get the navbar
		final CommonNavbar navbar;
		// Any host that is not a PhotoDetailActivity is cast to BookmarkDetailActivity.
		if(getActivity() instanceof PhotoDetailActivity)
			navbar = ((PhotoDetailActivity)getActivity()).getDetailPhotoNavbar();
		else
			navbar = ((BookmarkDetailActivity)getActivity()).getDetailPhotoNavbar();

		// The navbar's flag decides the direction: a visible bar is hidden with the caption, a
		// hidden one is shown with it.
		if(navbar.getIsVisible()) {	

			navbar.setIsVisible(false);
			navbar.startAnimation(mAnimNavBarOut);
			navbar.setVisibility(View.INVISIBLE);
			
			if (mDescriptionTextView != null) {
			    mDescriptionTextView.startAnimation(mAnimDescOut);
		        mDescriptionTextView.setVisibility(View.INVISIBLE);
			}

			// Only PhotoDetailActivity has an ad banner, and it moves with the same animation as
			// the navbar.
			if(getActivity() instanceof PhotoDetailActivity)
				((PhotoDetailActivity)getActivity()).animAdBanner(mAnimNavBarOut);

			mDetailIsVisible = false;
		} else {
			navbar.setIsVisible(true);
			navbar.setVisibility(View.VISIBLE);
			navbar.startAnimation(mAnimNavBarIn);

			if (mDescriptionTextView != null) {
				mDescriptionTextView.setVisibility(View.VISIBLE);	
				mDescriptionTextView.startAnimation(mAnimDescIn);
			}

			if(getActivity() instanceof PhotoDetailActivity)
				((PhotoDetailActivity) getActivity()).animAdBanner(mAnimNavBarIn);


			mDetailIsVisible = true;
		}

		if(getActivity() instanceof PhotoDetailActivity)
			((PhotoDetailActivity)getActivity()).refreshUI();
		else
			((BookmarkDetailActivity)getActivity()).refreshUI();
	}

	public void onClickDetail() {

		if (getActivity() == null) {
			return;
		}

		// Toggle between expanded and collapsed description.
		// Expanding grows the scrollview to the height of the description text, capped so it
		// stays below the status bar and the navbar; collapsing restores the default height.
		expand = !expand;
		// Grows to the text's height up to mMaxExpandHeight: text 900 tall with a cap of 1680
		// gives 900, text 2000 tall gives 1680.
		if (expand) {
			int measuredHeight = mDescriptionTextView.getHeight();
			if (measuredHeight > mMaxExpandHeight) {
				slideDescription(mMaxExpandHeight);
			} else {
				slideDescription(measuredHeight);
			}
		} else {
			slideDescription(heightDesc);
		}
	}

	// Animate the height of the scrollView + textview
	private void slideDescription(int newHeight) {
		// Animates from the scroll view's current height to the target and sets the layout height
		// on each frame, so the text inside stays laid out as it grows.
		ValueAnimator slideAnimator = ValueAnimator.ofInt(mDescriptionScrollView.getMeasuredHeight(), newHeight);
		slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (int) animation.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = mDescriptionScrollView.getLayoutParams();
				layoutParams.height = value;
				mDescriptionScrollView.setLayoutParams(layoutParams);
				mDescriptionScrollView.requestLayout();
			}
		});
		slideAnimator.setDuration(durationAnimation);
		slideAnimator.setInterpolator(new DecelerateInterpolator(0.85f));
		slideAnimator.start();
	}

	/**
	 * Places the caption to match the host's navbar visibility and loads the image again with the
	 * same original-or-very-large choice as onCreateView.
	 */
	public void refreshUI() {
		
		if (getActivity() != null) {
			
			// Get the navbar
			CommonNavbar navbar = null;

			// With a null navbar the caption is left as it is, but the image is still reloaded.
			if(getActivity() instanceof PhotoDetailActivity && (((PhotoDetailActivity)getActivity()).getDetailPhotoNavbar() != null)) {
				navbar = ((PhotoDetailActivity)getActivity()).getDetailPhotoNavbar();

				if(!navbar.getIsVisible())
					removeDetail();
				else
					addDetail();
			}

			if(getActivity() instanceof BookmarkDetailActivity && ((BookmarkDetailActivity)getActivity()).getDetailPhotoNavbar() != null) {
				navbar = ((BookmarkDetailActivity)getActivity()).getDetailPhotoNavbar();

				if(!navbar.getIsVisible())
					removeDetail();
				else
					addDetail();
			}

			if (Settings.getGbsettingsuseOriginalImageIfPossible() && mPhoto.getOriginalImage() != null) {
				DataManager.instance().loadItemImage(mPhoto.getOriginalImage().getUrl(), mImage, null);
			} else {
				DataManager.instance().loadItemImage(mPhoto.getVerylargeImage().getUrl(), mImage, null);
			}

			mImage.refresh();
		}
	}

	private void removeDetail() {
		// A negative bottom margin equal to the caption height pushes it below the screen; the
		// flag keeps a second call from doing anything.
		if(mDescriptionTextView != null && mDetailIsVisible) {
			params.bottomMargin = -heightDesc;
			mDescriptionTextView.setLayoutParams(params);
			mDescriptionTextView.setVisibility(View.INVISIBLE);
			mDetailIsVisible = false;
			
			checkBackground();
		}
	}

	/**
	 * Asks the host for its plain background while the navbar is hidden and restores its usual one
	 * otherwise; it assumes the host's navbar is not null.
	 */
	public void checkBackground() {
		
		if(getActivity() == null)
			return;
		
		if(getActivity() instanceof PhotoDetailActivity) {
		
			if(!((PhotoDetailActivity)getActivity()).getDetailPhotoNavbar().getIsVisible())
				((PhotoDetailActivity)getActivity()).setBackgroundColor();
			else
				((PhotoDetailActivity)getActivity()).restoreBackground();
		}
		
		if(getActivity() instanceof BookmarkDetailActivity) {
			
			if(!((BookmarkDetailActivity)getActivity()).getDetailPhotoNavbar().getIsVisible())
				((BookmarkDetailActivity)getActivity()).setBackgroundColor();
			else
				((BookmarkDetailActivity)getActivity()).restoreBackground();
		}
	}
	
	private void addDetail() {
		if(mDescriptionTextView != null) {
		
			// Reverses removeDetail only when the caption was removed, resetting the margin so the
			// caption sits at the bottom.
			if(!mDetailIsVisible) {
				mDescriptionTextView.setVisibility(View.VISIBLE);	
				params.bottomMargin = 0;  
				mDescriptionTextView.setLayoutParams(params);
				mDetailIsVisible = true;
				
				checkBackground();
			}
		}
	}
	

	private void showAlertDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setMessage(Languages.getSavePictureInGallery());
		builder.setPositiveButton(getResources().getString(R.string.ok_string), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The dialog is closed before saving, so a permission request that follows is not
				// hidden behind it.
				saveImageToGallery();
			}
		});
		builder.setNegativeButton(Languages.getCancel(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	private void saveImageToGallery() {
		if (PermissionsUtils.isStoragePermissionGranted()) {
			Bitmap bitmap;
			// A BitmapDrawable hands over its bitmap directly; any other drawable is drawn into a
			// new ARGB bitmap at its intrinsic size.
			if (mImage.getDrawable() instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable) mImage.getDrawable()).getBitmap();
			} else {
				Drawable drawable = mImage.getDrawable();
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
				drawable.draw(new Canvas(bitmap));
			}
			// The photo title is used as both the title and the description of the gallery entry.
			ImageUtils.insertImage(getActivity().getContentResolver(), bitmap, mPhoto.getTitle(), mPhoto.getTitle());
		} else {
			// Without permission the request is made here and saving resumes in
			// onRequestPermissionsResult once access is granted.
			PermissionsUtils.requestStoragePermissionFromFragment(this);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// 2: storage permission request
		if (requestCode == 2) {
			// Saving runs again only when exactly one result came back and it is a grant; anything
			// else shows the storage toast instead.
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				saveImageToGallery();
			} else {
				PermissionsUtils.showToastForStoragePermission();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

}
