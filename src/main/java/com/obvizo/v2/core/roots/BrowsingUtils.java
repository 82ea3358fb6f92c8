/*
 * Sets a root menu container's background from the browsing settings, using one source in priority
 * order: a settings image, then an enabled gradient, then the given color shaped by the effect
 * type. For BLUR on an Activity, the container gets a blurred app-background bitmap, and a
 * full-size child overlay carries the tinted color on top of it. The overlay is found again by its
 * id on later calls.
 */
package com.obvizo.v2.core.roots;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.BlurBuilderV2;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

public class BrowsingUtils {

	@SuppressWarnings("deprecation")
	public static void setMenuBackgroundEffect(Context ctx, ViewGroup vg, int bgColor, String srcBgImage, GBSettingsGradient srcBgGradient,  BrowsingSettings.BrowsingBgEffectType bgType){
		
		// A null container is ignored, so callers can pass a view that was never found.
		if(vg==null) return;
		
 		// An image beats every other setting, and the early return stops a gradient or effect type
 		// from replacing it.
 		if(Utils.isStringValid(srcBgImage)){
 			
			vg.setBackground(DataManager.instance().getSettingsDrawable(srcBgImage));
			return;
 		}
		
 		if(srcBgGradient!=null && srcBgGradient.isEnabled()){
 			vg.setBackground(srcBgGradient.generateDrawable());
 			return;
 		}
 		
 		if(bgType!=null){
 			
 			switch(bgType){ 				
 			
 				case NONE:
 					vg.setBackgroundColor(bgColor);
 					break;
 					
 				case OPACITY:
 					// The same 0.9 opacity factor is used by the non-Activity BLUR fallback, so
 					// those two cases look alike.
 					vg.setBackgroundColor(UiUtils.addOpacity(bgColor, 0.9f));
 					break;
 					
 				case BLUR:
 					
 					// Only an Activity context takes the blur path. Any other context gets the
 					// OPACITY color instead.
 					if(ctx instanceof Activity){
 						
 						//We search for a group view to set the opaco color
 						ViewGroup vgOpaco = null;
 						vgOpaco = (ViewGroup)vg.findViewById(R.id.root_menu_background_overlay_color);
 						
 						// The overlay is created only when missing, so repeated calls reuse one
 						// frame instead of stacking new ones.
 						if(vgOpaco==null){
 							
 							vgOpaco = new FrameLayout(ctx);
 							vgOpaco.setId(R.id.root_menu_background_overlay_color);
 							vg.addView(vgOpaco);
 							
 							//Set layout params to fill parent
 							ViewGroup.LayoutParams params = vgOpaco.getLayoutParams();
 							params.width = ViewGroup.LayoutParams.MATCH_PARENT;
 							params.height = ViewGroup.LayoutParams.MATCH_PARENT;
 						    vgOpaco.setLayoutParams(params);
 						}
 						
 						Bitmap b = BlurBuilderV2.getAppBackgroundBlurred(ctx, 25);						
 						Drawable blurredDrawable = new BitmapDrawable(ctx.getResources(), b);
 						// The blur is the container's own background, and the overlay child's
 						// tinted color is drawn over it.
 						vg.setBackground(blurredDrawable);
 						
 						vgOpaco.setBackgroundColor(UiUtils.addOpacity(bgColor, 0.9f));
 					}
 					else{
 						vg.setBackgroundColor(UiUtils.addOpacity(bgColor, 0.9f));
 					}
 					
 					break;
 				
 				default:
 					break;
 			}
 		}
	}
}
