/*
 * Feeds a one-to-one chat message list to an Android list view and picks a sent or a received cell
 * for each message. The constructor reads the section's fonts, colors, opacities and template once
 * and keeps them in fields. getView then builds a cell, styles it with those fields through
 * initUI, and fills it through refreshUI. The neighbouring messages set two flags for each row:
 * whether a date separator appears above it and whether the avatar is drawn.
 */
package com.obvizo.v2.core.chat.detail.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.detail.views.ChatDetailClassicReceivedMessageCell;
import com.obvizo.v2.core.chat.detail.views.ChatDetailClassicSentMessageCell;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class ChatDetailAdapter extends BaseAdapter {

    /**
     * Messages in display order, held by reference and read again on every count and view request;
     * getCount treats null as an empty list.
     */
    private List<GBChatMessage> items = null;
    
    private String other_user_urlpic;
    
    private Typeface mMessageTypefaceRec;
    private int      mMessageSizeRec;
    private int      mMessageColorRec;

    private Typeface mMessageTypefaceSen;
    private int      mMessageSizeSen;
    private int      mMessageColorSen;

    // Date font params
    private Typeface mDateTypefaceRec;
    private int      mDateSizeRec;
    private int      mDateColorRec;
    
    private Typeface mDateTypefaceSen;
    private int      mDateSizeSen;
    private int      mDateColorSen;
    
    // Date separator font and background
    private Typeface mDateSeparatorTypeface;
    private int      mDateSeparatorSize;
    private int      mDateSeparatorColor;
    private int      mCellBackgroundColorRec;
    private int      mCellBackgroundColorSen;
    
    private Bitmap  mDefaultIcon;
    
    private int      mCesureOffset;
    private int      mBorderColor; 
    
    private SettingsConstants.TemplateType mTemplateType;
    
    private GBChatApiManager.GBChatOne2OneResendMessageClickListener mResendListener;
    
    /**
     * sectionId selects which section's settings style the cells. resendListener is handed only to
     * sent cells, which call it when a failed message is tapped.
     */
    public ChatDetailAdapter(String sectionId, List<GBChatMessage> items, String other_user_urlpic, GBChatApiManager.GBChatOne2OneResendMessageClickListener resendListener) {
    	this.other_user_urlpic = other_user_urlpic;
    	mResendListener = resendListener;
    	
    	mMessageTypefaceRec = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailRecipientTextFontfontUrl(sectionId));
    	mMessageSizeRec = Settings.getGbsettingsSectionsDetailRecipientTextFontSize(sectionId);
    	mMessageColorRec = Settings.getGbsettingsSectionsDetailRecipientTextFontColor(sectionId);
    	
    	mMessageTypefaceSen = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailSenderTextFontfontUrl(sectionId));
    	mMessageSizeSen = Settings.getGbsettingsSectionsDetailSenderTextFontSize(sectionId);
    	mMessageColorSen = Settings.getGbsettingsSectionsDetailSenderTextFontColor(sectionId);
    	
    	// Timestamp text reuses the message font URL of the same side, but with a fixed size of 11
    	// and that side's info color.
    	mDateTypefaceRec = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailRecipientTextFontfontUrl(sectionId));
    	mDateSizeRec = 11;
    	mDateColorRec =  Settings.getGbsettingsSectionsDetailRecipientInfosfontcolor(sectionId);
    	
    	mDateTypefaceSen = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailSenderTextFontfontUrl(sectionId));
    	mDateSizeSen = 11;
    	mDateColorSen =  Settings.getGbsettingsSectionsDetailSenderInfosfontcolor(sectionId);
    	    	
    	mDateSeparatorTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailDatefontUrl(sectionId));
    	mDateSeparatorSize = Settings.getGbsettingsSectionDetailDatefontSize(sectionId);
    	mDateSeparatorColor = Settings.getGbsettingsSectionDetailDatefontColor(sectionId);
    	
    	// Each side's bubble color is read first and then overwritten with the same color combined
    	// with that side's opacity setting.
    	mCellBackgroundColorRec = Settings.getGbsettingsSectionsDetailRecipientBackgroundcolor(sectionId);
    	mCellBackgroundColorRec = UiUtils.addOpacity(mCellBackgroundColorRec, Settings.getGbsettingsSectionsDetailRecipientBackgroundopacity(sectionId));

    	mCellBackgroundColorSen = Settings.getGbsettingsSectionsDetailSenderBackgroundcolor(sectionId);
    	mCellBackgroundColorSen = UiUtils.addOpacity(mCellBackgroundColorSen, Settings.getGbsettingsSectionsDetailSenderBackgroundopacity(sectionId));
    	
    	// Placeholder bitmap that is passed to every refresh for avatars.
    	mDefaultIcon = DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder);
    	
    	mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId);
    	mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
    	
    	mTemplateType = Settings.getGbsettingsSectionDetailTemplate(sectionId);

        this.items = items;
	}
    
    /**
     * Only asks the list view to redraw, and only when newItems is non-null and append is true;
     * newItems is not stored, so the redraw shows whatever the list held since construction
     * contains. Returns that held list.
     */
    public List<GBChatMessage> updateListItems(List<GBChatMessage> newItems , boolean append) {
    	if (newItems != null) {
    	    // On signale des élements dans la listview
    	    if (append) {
    	        notifyDataSetChanged();
    	    }
    	}
    	return this.items;
    }

    @Override
    public int getCount() {
    	if (items != null) {
    		return items.size();
    	}
    	else {
    		return 0;
    	}
    }

    @Override
    public Object getItem(int position) {
    	return null;
    }

    @Override
    public long getItemId(int position) {
    	return 0;
    }

    /**
     * Rows are never enabled for list selection, so taps do not reach the list; sent cells handle
     * taps with their own click listener.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    
    @Override
    public int getViewTypeCount(){
    	return 2; //0 = sent , 1 = received
    }
    
    @Override
    public int getItemViewType(int position) {
		// Incoming messages map to type 1 and outgoing ones to 0. This must stay within the two
		// types declared above and match the branch in getView.
		return items.get(position).isIncomingMessage() ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	boolean showDateSeparator;
    	
    	GBChatMessage message = items.get(position);
    	
    	// A separator shows above the first message and wherever the separator text differs from
    	// the previous message's text, compared ignoring case; e.g. a previous "Today" and a
    	// current "today" give no separator.
    	if (position > 0) {
    		showDateSeparator = ! (items.get(position-1).getTimeSeparator().equalsIgnoreCase(message.getTimeSeparator()));
    	}
    	else {
    		showDateSeparator = true;
    	}
    	
    	// Each call builds and styles a new cell of the matching kind, then fills it with this
    	// row's message and flags.
    	if (getItemViewType(position) == 1) {
    		convertView = initReceivedCell(parent.getContext());
            refreshReceivedCell((ChatDetailClassicReceivedMessageCell)convertView, message, showDateSeparator, position);
    	}
    	else {
    		convertView = initSentCell(parent.getContext());
    		refreshSentCell((ChatDetailClassicSentMessageCell)convertView, message, showDateSeparator, position);
    	}
        return convertView;
    }
    
    private View initSentCell(Context context) {
    	ChatDetailClassicSentMessageCell cell = new ChatDetailClassicSentMessageCell(context);
    	cell.initUI(mMessageTypefaceSen, mMessageSizeSen, mMessageColorSen,
    			mDateTypefaceSen, mDateSizeSen, mDateColorSen, 
    			mDateSeparatorTypeface, mDateSeparatorSize, mDateSeparatorColor,
    			mCellBackgroundColorSen, mTemplateType, mResendListener);
    	return cell;
    }
    
    private View initReceivedCell(Context context) {
    	ChatDetailClassicReceivedMessageCell cell = new ChatDetailClassicReceivedMessageCell(context);
    	cell.initUI(mMessageTypefaceRec, mMessageSizeRec, mMessageColorRec,
    			mDateTypefaceRec, mDateSizeRec, mDateColorRec, 
    			mDateSeparatorTypeface, mDateSeparatorSize, mDateSeparatorColor,
    			mCellBackgroundColorRec, mTemplateType);
    	return cell;
    }
    
    private void refreshSentCell(ChatDetailClassicSentMessageCell cell, final GBChatMessage item, boolean showDateSeparator, int position) {
    	// Sent rows show the picture URL held by GBAppApiUser.instance(); received rows use the
    	// other user's URL given to the constructor.
    	cell.refreshUI(item, GBAppApiUser.instance().getProfilePictureUrl(), showPicture(item, position), showDateSeparator, mDefaultIcon);
    }
    
    private void refreshReceivedCell(ChatDetailClassicReceivedMessageCell cell, final GBChatMessage item, boolean showDateSeparator, int  position) {

    	cell.refreshUI(item, other_user_urlpic, showPicture(item, position), showDateSeparator, mDefaultIcon);
    }
    
    
    /**
     * Draws the avatar only on the last message of a run from one side within one separator group.
     * It returns true for the final row, and otherwise true when the next message comes from the
     * other side or has a different separator text. E.g. sent, sent, received under one separator
     * give false, true, true.
     */
    private boolean showPicture(GBChatMessage item, int position) {
    	
    	if (position+1 < items.size()) {		
			GBChatMessage nextItem = items.get(position + 1);
			
			if (!item.isIncomingMessage()) {
				return ( nextItem.isIncomingMessage() || (!nextItem.getTimeSeparator().equalsIgnoreCase(item.getTimeSeparator())));
			}
			else {
				return (!nextItem.isIncomingMessage() || (!nextItem.getTimeSeparator().equalsIgnoreCase(item.getTimeSeparator())));
			}
			
    	}
    	else {
    		return true;
    	}
    	
    }
    
}
