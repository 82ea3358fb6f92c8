/*
 * Shows one outgoing chat message as a row: an optional date separator, the bubble with its
 * timestamp, the user's avatar, and an error bullet for messages that failed. Every constructor
 * inflates the layout, and initUI must run before refreshUI, because refreshUI uses the views,
 * template and listener that initUI stores. When refreshUI gets a message in error, it shows the
 * bullet and makes the whole row clickable. Taps are then reported to the resend listener given to
 * initUI.
 */
package com.obvizo.v2.core.chat.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.data.SettingsConstants;

/**
 * The detail cell of the chat
 */
public class ChatDetailClassicSentMessageCell extends RelativeLayout {

    private TextView mMessage;
    private TextView mMessageDate;
    private TextView mDateSeparator;
    private TextView mErrorBullet;
    private RoundedImageView mProfileIcon;
    /**
     * May be null, in which case taps on failed messages do nothing.
     */
    private GBChatApiManager.GBChatOne2OneResendMessageClickListener mResendMessageListener;
    private SettingsConstants.TemplateType mTemplateType;

    public ChatDetailClassicSentMessageCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.chat_message_detail_sent, this, true);
    }

    public ChatDetailClassicSentMessageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.chat_message_detail_sent, this, true);
    }

    public ChatDetailClassicSentMessageCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.chat_message_detail_sent, this, true);
    }

    public void initUI(Typeface messageTypeface, int messageSize, int messageColor, 
            Typeface dateTypeface, int dateSize, int dateColor, 
            Typeface dateSeparatorTypeface, int dateSeparatorSize, int dateSeparatorColor, 
            int messageBackgroundColor, SettingsConstants.TemplateType templateType, GBChatApiManager.GBChatOne2OneResendMessageClickListener resendMessageClickListener) {
        int margePadding = getResources().getDimensionPixelOffset(R.dimen.common_padding);
        
        ChatDetailClassicSentMessageCell.this.mTemplateType = templateType;
        mResendMessageListener = resendMessageClickListener;
        
        mDateSeparator = (TextView)findViewById(R.id.textview_date_messages);
        mProfileIcon = (RoundedImageView)findViewById(R.id.user_icon_round);
        LinearLayout v = (LinearLayout)findViewById(R.id.message_layout);
        mMessage = (TextView)findViewById(R.id.message_textView);
        mMessageDate = (TextView)findViewById(R.id.message_date_textview);
        mErrorBullet = (TextView)findViewById(R.id.error_bullet);

        mMessage.setTextColor(messageColor);
        mMessage.setTypeface(messageTypeface);
        mMessage.setTextSize(messageSize);

        mMessageDate.setTextColor(dateColor);
        mMessageDate.setTypeface(dateTypeface);
        mMessageDate.setTextSize(dateSize);

        mDateSeparator.setTextColor(dateSeparatorColor);
        mDateSeparator.setTypeface(dateSeparatorTypeface);
        mDateSeparator.setTextSize(dateSeparatorSize);
        
        // The error bullet gets an oval background in a fixed color and white text, whatever the
        // section settings are.
        GradientDrawable backgroundShape = UiUtils.createOvalBackground(Color.parseColor("#c0392b"));
        mErrorBullet.setBackground(backgroundShape);
        mErrorBullet.setTextColor(Color.WHITE);
        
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
        
        
        switch (templateType) {
        case CHAT_DETAIL_SQUARE:
            mProfileIcon.setImageRadius(0.f);
            break;
        case CHAT_DETAIL_NO_PIC:
            // Besides hiding the avatar, this sets the icon container's minimum width to 0 so the
            // empty container takes no width.
            mProfileIcon.setVisibility(GONE);
            ((ViewGroup) findViewById(R.id.layoutChatMessageSentIconContainer)).setMinimumWidth(0);
            break;
        case CHAT_DETAIL_ROUNDED:
            mProfileIcon.setImageRadius(1.f);
            break;
        default:
            mProfileIcon.setImageRadius(1.f);
        }
    }

    /**
     * my_user_urlpic is the picture for the local user. mDefaultIcon is the placeholder passed to
     * the image loader. The two flags come from the adapter's checks against the neighbouring
     * messages.
     */
    public void refreshUI(final GBChatMessage message,String my_user_urlpic, boolean showPhoto, boolean showDateSeparator, Bitmap mDefaultIcon) {
	   // Sets the message content
        mMessageDate.setText(message.getDateMsg());
        mMessage.setText(message.getMessage());
        if (mTemplateType != SettingsConstants.TemplateType.CHAT_DETAIL_NO_PIC) {
            // Sets the picure of the user if its set
            if (showPhoto) {
                mProfileIcon.setVisibility(VISIBLE);
                DataManager.instance().loadItemImage(my_user_urlpic, mProfileIcon, mDefaultIcon);
            }
            else {
                // GONE collapses the avatar's space when no picture is drawn, unlike the received
                // cell, which uses INVISIBLE.
                mProfileIcon.setVisibility(GONE);
            }
        }
        
        // Displays the date cesure if parameter is set
        if (showDateSeparator) {
            mDateSeparator.setVisibility(VISIBLE);
            mDateSeparator.setText(message.getTimeSeparator());
        }
        else {
            mDateSeparator.setVisibility(GONE);
        }
        
        // Handle the message error
        if (message.isMessageInError()) {
            mErrorBullet.setVisibility(VISIBLE);

            // The listener captures this call's message, so a tap reports the message shown at the
            // last refresh.
            setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (mResendMessageListener != null) {
                        mResendMessageListener.onErrorMessageClicked(message);
                    }
                }
            });
        }
        else {
            mErrorBullet.setVisibility(GONE);
            // Clearing the listener stops a row that once held a failed message from reporting
            // taps after it is refreshed with a message that is not in error.
            setOnClickListener(null);
        }
    }
}
