/*
 * Shows one incoming chat message as a row: an optional date separator, the message bubble with
 * its timestamp, and the other user's avatar. Every constructor inflates the layout into this
 * view. initUI must then run once to find the child views, apply fonts, colors and the bubble
 * background, and shape the avatar for the template. Only after that can refreshUI fill in a
 * message, and it may run again because it only sets text and visibility.
 */
package com.obvizo.v2.core.chat.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.data.SettingsConstants;

/**
 * The detail cell of the chat
 */
public class ChatDetailClassicReceivedMessageCell extends RelativeLayout {

    private TextView mMessage;
    private TextView mMessageDate;
    private TextView mDateSeparator;
    private RoundedImageView mProfileIcon;

    /**
     * Stored by initUI so that refreshUI can leave the avatar alone for the no-picture template.
     */
    private SettingsConstants.TemplateType mTemplateType;

    public ChatDetailClassicReceivedMessageCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.chat_message_detail_received, this, true);
    }

    public ChatDetailClassicReceivedMessageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.chat_message_detail_received, this, true);
    }

    public ChatDetailClassicReceivedMessageCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.chat_message_detail_received, this, true);
    }

    public void initUI(Typeface messageTypeface, int messageSize, int messageColor, 
            Typeface dateTypeface, int dateSize, int dateColor, 
            Typeface dateSeparatorTypeface, int dateSeparatorSize, int dateSeparatorColor, 
            int messageBackgroundColor, SettingsConstants.TemplateType templateType) {
        
        // Padding is applied on the left, top and bottom only; the right edge stays at 0.
        int vMargin = getResources().getDimensionPixelOffset(R.dimen.common_padding);
        this.setPadding(vMargin, vMargin, 0, vMargin);
        
        ChatDetailClassicReceivedMessageCell.this.mTemplateType = templateType;

        mDateSeparator = (TextView)findViewById(R.id.textview_date_messages);
        mProfileIcon = (RoundedImageView) findViewById(R.id.user_icon_round);
        LinearLayout v = (LinearLayout)findViewById(R.id.message_layout);
        mMessage = (TextView)findViewById(R.id.message_textView);
        mMessageDate = (TextView)findViewById(R.id.message_date_textview);

        mMessage.setTextColor(messageColor);
        mMessage.setTypeface(messageTypeface);
        mMessage.setTextSize(messageSize);

        mMessageDate.setTextColor(dateColor);
        mMessageDate.setTypeface(dateTypeface);
        mMessageDate.setTextSize(dateSize);

        mDateSeparator.setTextColor(dateSeparatorColor);
        mDateSeparator.setTypeface(dateSeparatorTypeface);
        mDateSeparator.setTextSize(dateSeparatorSize);
        
        // The square template gets a 0 dp corner radius on the bubble, and every other template
        // gets 3 dp.
        if (templateType == SettingsConstants.TemplateType.CHAT_DETAIL_SQUARE) {
            v.setBackground(
                    UiUtils.createRectangleBackground(
                            messageBackgroundColor,
                            UiUtils.convertDpToPixel(0, this.getContext())
                    )
            );
        }
        else {
            v.setBackground(
                    UiUtils.createRectangleBackground(
                            messageBackgroundColor,
                            UiUtils.convertDpToPixel(3, this.getContext())
                    )
            );
        }
        
        
        // The avatar radius is 0 for the square template and 1 for the rounded template and any
        // other template except the no-picture one.
        switch (templateType) {
        case CHAT_DETAIL_SQUARE:
            mProfileIcon.setImageRadius(0.f);
            break;
        // The avatar is hidden with GONE here once. refreshUI never changes it for this template,
        // so it stays hidden.
        case CHAT_DETAIL_NO_PIC:
            mProfileIcon.setVisibility(GONE);
            break;
        case CHAT_DETAIL_ROUNDED:
            mProfileIcon.setImageRadius(1.f);
            break;
        default:
            mProfileIcon.setImageRadius(1.f);
        }
        
    }

    /**
     * showPhoto and showDateSeparator are worked out by the caller from the neighbouring messages;
     * mDefaultIcon is shown while the other user's picture loads or if it cannot be loaded.
     */
    public void refreshUI(GBChatMessage message,  String other_user_urlpic, boolean showPhoto, boolean showDateSeparator, Bitmap mDefaultIcon) {
        // Sets the message content
        mMessageDate.setText(message.getDateMsg());
        mMessage.setText(message.getMessage());
        if (mTemplateType != SettingsConstants.TemplateType.CHAT_DETAIL_NO_PIC) {
            // Sets the picure of the user if its set
            if (showPhoto) {
                mProfileIcon.setVisibility(VISIBLE);
                DataManager.instance().loadItemImage(other_user_urlpic, mProfileIcon, mDefaultIcon);
            }
            else {
                // INVISIBLE keeps the avatar's space, so the bubble keeps the same indent as the
                // rows that do show the picture.
                mProfileIcon.setVisibility(INVISIBLE);
            }
        }
        
        // Displays the date cesure if parameter is set
        if (showDateSeparator) {
            // The separator shows the message's own separator text; GONE otherwise removes the
            // separator's space from the row.
            mDateSeparator.setVisibility(VISIBLE);
            mDateSeparator.setText(message.getTimeSeparator());
        }
        else {
            mDateSeparator.setVisibility(GONE);
        }
        
    }
}
