/*
 * Builds the top toolbar of the event detail screen from the section's settings, one item per
 * enabled button of the share, comment, favorite or add type. Each constructor inflates the
 * toolbar layout, and initUI must then be called to set the listener and fill the item container.
 * The favorite button is added only when the bookmark module is present.
 */
package com.obvizo.v2.core.events.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class EventDetailToolbarUp extends AbstractToolbar {

    private ViewGroup itemsContainer;

    public EventDetailToolbarUp(Context context, AttributeSet attrs, int defStyleAttr){
        super( context, attrs, defStyleAttr );
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public EventDetailToolbarUp(Context context, AttributeSet attrs){
        super( context, attrs );
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public EventDetailToolbarUp(Context context){
        super( context );
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }


    public void initUI( Context context, String sectionId, AbstractToolbar.CommonToolbarListener listener ){

        // Every item created below receives this listener, so button clicks reach the caller, such
        // as the event detail activity.
        mListener = listener;

        this.itemsContainer = (ViewGroup)findViewById(R.id.toolbar_items);

        List<Integer> enabledButtons = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);

        //clean the list
        for( int i = (enabledButtons.size() -1 ); i >= 0 ; i-- ){
            // Walking from the end lets entries be removed by index without shifting the ones not
            // yet visited.
            SettingsConstants.ToolbarButtonType toolButton = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, enabledButtons.get(i) );
            switch( toolButton ){
                case COMMENT:
                case FAVORITE:
                case SHARE:
                case ADD:
                    break;

                default:
                    // With an int argument, List<Integer>.remove drops the entry at that position,
                    // not the element with that value.
                    enabledButtons.remove(i);
                    break;
            }
        }

        for( int i = 0 ; i < enabledButtons.size(); i++ ){

            int index = enabledButtons.get(i);

            SettingsConstants.ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, index );
            // The item is created before its type is checked, so a skipped favorite button leaves
            // it unused.
            UpToolbarItem item = new UpToolbarItem(context);
            Bitmap icon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, index ) );
            CommonToolbarItem.ItemType itemType = null;
            switch( type ){
                case SHARE:
                    itemType = CommonToolbarItem.ItemType.SHARE;
                    break;
                case COMMENT:
                    itemType = CommonToolbarItem.ItemType.COMMENT;
                    break;
                case FAVORITE:
                    if( Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK) ){
                        itemType = CommonToolbarItem.ItemType.FAVORITE;
                        break;
                    }else{
                        // Inside the switch, continue moves on to the next loop pass, so no item
                        // is initialised, listed or added for this button.
                        continue;
                    }
                case ADD:
                    itemType = CommonToolbarItem.ItemType.ADD;
                    break;
                default:
                    break;
            }

            // Items are added in the settings' index order, which sets their order in the
            // container.
            item.initUI( sectionId, icon, mListener, itemType );
            itemsList.add(item);
            itemsContainer.addView(item);

        }

    }

}
