/*
 * Builds an event item from a server JSON object and exposes its address, dates, contact details,
 * thumbnails, pin styling, comment settings and photos. The JSON constructor reads every field,
 * then rewrites the all-day dates last. Display helpers build localized text for the subtitle, the
 * date range and the "when" label. They combine the inherited start date with endDate, using
 * Languages patterns and Utils token replacement. The Parcel constructor, getFromParcel and
 * writeToParcel must move the fields in the same order, so a change to one needs the same change
 * in the other.
 */
package com.obvizo.v2.core.data.models.content;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBEvent extends GBItem implements Comparable<GBEvent>
{
	/**
	 * Fields are null when the JSON key is absent, except summary (empty string), pinIconColor
	 * (0), the booleans (false), nbComments (0) and images (empty list).
	 */
	private String address;
	private boolean allDay;
	private String content;
	private String endDate;
	private String latitude;
	private String longitude;
    private String smallThumbnail;
	private String thumbnail;
    private String largeThumbnail;
    private String xLargeThumbnail;
    private String xxLargeThumbnail;
    private String originalThumbnail;
	private String phoneNumber;
	private String infosTrip;
	private String eventUrl;
	private String sortDate;
	private String pinIconUrl;
	private int pinIconColor;
	private String urlShop;	
	private String email;
	
	private String website;	
	
	private boolean commentsEnabled;	
	private String commentsUrl;
	private String commentsPostUrl;	
	private int nbComments;	
	
	private String contentTemplate;
    private String summary;
	
	private List<GBItemPhoto> images;	
	
	public GBEvent(JSONObject jsonObject)
	{
		super(jsonObject);
		
		address = jsonObject.optString("address", null);
		// Accepts both forms the server may send: the number 1 or the boolean true. The int check
		// does not match a boolean, and optBoolean does not treat 1 as true.
		allDay = (jsonObject.optInt("allDay") == 1) || jsonObject.optBoolean("allDay");
		content = jsonObject.optString("content", null);
		endDate = jsonObject.optString("endDate", null);
		latitude = jsonObject.optString("latitude", null);
		longitude = jsonObject.optString("longitude", null);
        smallThumbnail = jsonObject.optString("smallThumbnail", null);
		thumbnail = jsonObject.optString("thumbnail", null);
        // These two thumbnails go through the retrieveStringValueFromJsonObject helper, while the
        // others use optString directly.
        largeThumbnail = retrieveStringValueFromJsonObject(jsonObject, "largeThumbnail", null);
		xLargeThumbnail = jsonObject.optString("xLargeThumbnail", null);
		xxLargeThumbnail = jsonObject.optString("xxLargeThumbnail", null);
		originalThumbnail = retrieveStringValueFromJsonObject(jsonObject, "originalThumbnail", null);		
		phoneNumber = jsonObject.optString("phoneNumber", null);
		infosTrip = jsonObject.optString("infosTrip", null);		
		eventUrl = jsonObject.optString("urlEvent", null);
		sortDate = jsonObject.optString("sortDate", null);
		pinIconUrl = jsonObject.optString("pinIconUrl", null);
		// A missing color, the literal "transparent" and an unparseable string all give 0 (fully
		// transparent ARGB).
		String colorString = jsonObject.optString("pinIconColor", "transparent");
		if (colorString.contentEquals("transparent"))
			pinIconColor = 0;
		else {
			try {
				pinIconColor = Color.parseColor(colorString);
			} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
				pinIconColor = 0;
			}
		}
		
		urlShop = jsonObject.optString("urlShop", null);
		email = jsonObject.optString("email", null);
		
		website = jsonObject.optString("website", null);
		
		commentsEnabled = jsonObject.optBoolean("commentsEnabled");
		commentsUrl = jsonObject.optString("commentsUrl", null);
		commentsPostUrl = jsonObject.optString("commentsPostUrl", null);
		nbComments = jsonObject.optInt("nbComments");		
		
		contentTemplate = jsonObject.optString("contentTemplate", null);
		// Android's optString turns a JSON null into the text "null", so that text is treated here
		// as no template.
		if (contentTemplate != null && contentTemplate.contentEquals("null"))
			contentTemplate = null;
		
		this.summary = jsonObject.optString("summary", "");
		
		images = new ArrayList<GBItemPhoto>();
		// Array entries that are not objects are skipped. An entry with no url or id still adds a
		// photo, with null in that slot.
		JSONArray imagesArray = jsonObject.optJSONArray("images");
		if (imagesArray!= null)
		{
			for (int i = 0 ; i<imagesArray.length(); i++)
			{	
				JSONObject object = imagesArray.optJSONObject(i);
				if (object != null)
				{
					String url = object.optString("url", null);
					String id = object.optString("id", null);
					images.add(new GBItemPhoto(id,url));
				}
			}
		}
		
		// Must run after date, sortDate and endDate are assigned, because it rewrites all three.
		formatAllDayDates();
	}

	protected GBEvent(Parcel in) {
		super(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Deprecated
	public String getSubtitle() {		
		String dateStr = "";
		// The "us" language gets the hmmaa hour formatter, and every other language gets HHmm. The
		// result is only used in the timed branch.
		if("us".equals(Settings.getLang()))
			dateStr = getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_hmmaa, getDate());
		else		
			dateStr = getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_HHmm, getDate());
		
		if (allDay)
		{
			// All-day events show no hour: the address-only pattern, or an empty string when there
			// is no address.
			if (address != null && address.length()>0)
				return Languages.getEventSubtitlePatternAdressOnly().replace("[ADDRESS]", address);
			else
				return "";
		}		
		else
		{			
			// Fills the [ADDRESS] and [HOUR] tokens. Without an address, only the formatted hour
			// is returned.
			if (address != null && address.length() > 0)				
				return Languages.getEventSubtitlePattern().replace("[ADDRESS]", address).replace("[HOUR]", dateStr);
			else
				return dateStr;
		}
	}		
		
	public String getAddress() 
	{
		return address;
	}
	
	
	@Override
	public int compareTo(GBEvent another) 
	{
		// Sorts events by start date only; endDate and sortDate play no part.
		return this.getDateObject().compareTo(another.getDateObject());
	}
	
	public String getDates()
	{
		String startDateStr = getLocalizedFormatter(getDate());
		String result;

		
		// A range is shown only when endDate is non-empty and its raw text differs from the start
		// text. An end equal to the start falls through to the single-date patterns.
		if (endDate != null && endDate.length() > 0 && !endDate.contentEquals(getDate()))
		{			
			String endDateStr = getLocalizedFormatter(endDate);
			if (allDay)
					result = Utils.replaceTokensWithFormattedDates(Languages.getEventPeriodesPatternWithoutHour(), this.getDateObject(date), this.getDateObject(endDate));
			else
			{
				// Same-day detection compares the two dates rendered by the GB_DATETXT1 formatter.
				// Two times on the same day give equal strings and pick the same-day pattern.
				if (startDateStr.equals(endDateStr))
			        result = Utils.replaceTokensWithFormattedDates(Languages.getEventStartsEndsSameDayPattern(), this.getDateObject(date), this.getDateObject(endDate));
				else
					result = Utils.replaceTokensWithFormattedDates(Languages.getEventStartsEndsDifferentDaysPattern(), this.getDateObject(date), this.getDateObject(endDate));
			}
		}
		else
		{			
			if (allDay)
				result = Utils.replaceTokensWithFormattedDate(Languages.getEventStartDatePattern(), getDateObject(date), CommonConstants.DATE_TYPE.START);
			else
				result = Utils.replaceTokensWithFormattedDate(Languages.getEventStartDateAndTimePattern(), getDateObject(date), CommonConstants.DATE_TYPE.START);
		}
		
		return result;
	}
	
	private String getLocalizedFormatter(String dateStr)
	{	
		return getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT1, dateStr);
	}

	public String getContent() 
	{
		return content;
	}
	
	public String getPhoneNumber() 
	{
		return phoneNumber;
	}
	
	public String getLatitude() 
	{
		return latitude;
	}
	

	public String getLongitude() 
	{
		return longitude;
	}
	
	/**
	 * Requires phoneNumber to be non-null. Every non-digit is removed, so "+33 (0)1 23" becomes
	 * "tel:330123", without the plus sign.
	 */
	public String getPhoneNumberUrl()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("tel:");
		String s = phoneNumber.replaceAll("\\D", "");		
		buffer.append(s);
		return buffer.toString();
	}
	
	public String getThumbnail()
	{
		return thumbnail;
	}


	public boolean isAllDay()
	{
		return allDay;
	}

	
	public String getEndDate() 
	{
		return endDate;
	}

	
	public Date getEndDateObject() 
	{
		return getDateObject(endDate);
	}
	
	/**
	 * Compares the day of month, month and year, read through the deprecated Date getters in the
	 * device time zone. "Tomorrow" is now plus 24 hours. For example, an event at 09:00 checked at
	 * 23:00 the day before matches tomorrow's date and gets the Tomorrow label.
	 */
	public String getWhenString()
	{
		Date d = getDateObject();
		Date currentDate = new Date();
		Date tomorrowDate = new Date(currentDate.getTime() + DateUtils.DAY_IN_MILLIS);
		// A start date that cannot be turned into a Date gives an empty label.
		if (d == null)
			return "";
		else if (String.format("%s %s %s", d.getDate(), d.getMonth(), d.getYear()).contentEquals(String.format("%s %s %s",  currentDate.getDate(), currentDate.getMonth(), currentDate.getYear())))
		{
			return Languages.getAgoToday();
		}
		else if (String.format("%s %s %s", d.getDate(), d.getMonth(), d.getYear()).contentEquals(String.format("%s %s %s",  tomorrowDate.getDate(), tomorrowDate.getMonth(), tomorrowDate.getYear())))
		{
			return Languages.getAgoTomorrow();
		}
		else
			return getLocalizedFormatter(getDate());
	}

    public String getEventUrl()
    {
        return eventUrl;
    }
	
	/**
	 * Falls back to the start date string when the server sent no sortDate.
	 */
	public String getSortDate()
	{
		return sortDate!= null?sortDate:getDate();
	}
	
	/**
	 * Events whose sort date has passed are grouped under today's date in yyyy-MM-dd form. Future
	 * sort dates are returned unchanged, in their own format.
	 */
	public String getGroupDate()
	{
		String retVal = getSortDate();
		Date todayDate = new Date();
		
		if (getDateObject(retVal).before(todayDate))
		{
			// The format is built on each call with the device default time zone.
			retVal = new SimpleDateFormat("yyyy'-'MM'-'dd").format(todayDate);
		}
		
		return retVal;
	}
	
	public String getPinIconUrl()
	{
		return pinIconUrl;
	}
	
	public int getPinIconColor()
	{
		return pinIconColor;
	}
	
	public String getShopUrl()
	{
		return urlShop;
	}
	
	@Override
	public void getFromParcel(Parcel in) {
		super.getFromParcel(in);
		address = in.readString();		
		allDay = in.readByte() == 1;
		content = in.readString();
		endDate = in.readString();
		latitude = in.readString();
		longitude = in.readString();
        smallThumbnail = in.readString();
		thumbnail = in.readString();
        largeThumbnail = in.readString();
		xLargeThumbnail = in.readString();
		xxLargeThumbnail = in.readString();
		originalThumbnail = in.readString();
		phoneNumber = in.readString();
		infosTrip = in.readString();		
		eventUrl = in.readString();
		sortDate = in.readString();
		pinIconUrl = in.readString();
		pinIconColor = in.readInt();
		// Parceled dates are already in the reformatted all-day form, so formatAllDayDates is not
		// run again here.
		email = in.readString();
		urlShop = in.readString();
		
		website = in.readString();		
		
		commentsEnabled = in.readByte() == 1;
		commentsUrl = in.readString();
		commentsPostUrl = in.readString();		
		nbComments = in.readInt();		
		
		contentTemplate = in.readString();
        summary = in.readString();		
		
		// A list the parcel cannot rebuild is replaced by an empty one, so getImages does not
		// return null on this path.
		images = in.createTypedArrayList(GBItemPhoto.CREATOR);
		if (images == null)
			images = new ArrayList<GBItemPhoto>();
	}

	public String getEmail() {
		return email;
	}
	
	public List<GBItemPhoto> getImages() {
		return images;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(address);		
		dest.writeByte((byte) (allDay ? 1 : 0));
		dest.writeString(content);
		dest.writeString(endDate);
		dest.writeString(latitude);
		dest.writeString(longitude);
        dest.writeString(smallThumbnail);
		dest.writeString(thumbnail);
        dest.writeString(largeThumbnail);
		dest.writeString(xLargeThumbnail);
		dest.writeString(xxLargeThumbnail);
		dest.writeString(originalThumbnail);
		dest.writeString(phoneNumber);
		dest.writeString(infosTrip);
		dest.writeString(eventUrl);
		dest.writeString(sortDate);
		dest.writeString(pinIconUrl);
		dest.writeInt(pinIconColor);
		dest.writeString(email);
		dest.writeString(urlShop);
		
		dest.writeString(website);		
		
		dest.writeByte((byte) (commentsEnabled ? 1 : 0));
		dest.writeString(commentsUrl);
		dest.writeString(commentsPostUrl);		
		dest.writeInt(nbComments);		
		dest.writeString(contentTemplate);		
        dest.writeString(summary);
		
		// Written last, as a typed list, to match createTypedArrayList with GBItemPhoto.CREATOR in
		// getFromParcel.
		dest.writeTypedList(images);
	}
	
	public static final Parcelable.Creator<GBEvent> CREATOR = new Parcelable.Creator<GBEvent>() 
	{
		// Delegates to the protected Parcel constructor, which passes the parcel on to the
		// superclass constructor.
		public GBEvent createFromParcel(Parcel in)
		{
			return new GBEvent(in);
		}

		public GBEvent[] newArray(int size)
		{
			return new GBEvent[size];
		}
	};

	public int getNbComments() 
	{
		return nbComments;
	}

	public boolean isCommentsEnabled() 
	{
		return commentsEnabled;
	}

	public String getCommentsUrl() 
	{
		return commentsUrl;
	}
	
	public String getCommentsPostUrl() 
	{
		return commentsPostUrl;
	}
	
	public String getContentTemplate()
	{
		return contentTemplate;
	}
	
	@Override
	public GBItemType getItemType() 
	{
		return GBItemType.EVENT;
	}

    public String getLargeThumbnail()
    {
        // Falls back to the regular thumbnail when Utils.isStringValid rejects largeThumbnail.
        return Utils.isStringValid(largeThumbnail) ? largeThumbnail : thumbnail;
    }

    public String getMediumThumbnailByDensity()
    {
        Resources resources = GBApplication.getAppResources();
        int densityDpi = resources.getDisplayMetrics().densityDpi;
        // Above 240 dpi (Android's high density) the regular thumbnail is used. At 240 or below
        // the small one is used, falling back to the regular thumbnail.
        if(densityDpi > 240)
            return getThumbnail();
        else
            return getSmallThumbnail();
    }

    public String getLargeThumbnailByDensity()
    {
        Resources resources = GBApplication.getAppResources();
        int densityDpi = resources.getDisplayMetrics().densityDpi;
        // Only screens above 320 dpi (extra-high density) get the large image, which itself falls
        // back to the regular thumbnail.
        if(densityDpi > 320)
            return getLargeThumbnail();
        else
            return getThumbnail();
    }

    public String getXLargeThumbnailByDensity()
    {
        Resources resources = GBApplication.getAppResources();
        int densityDpi = resources.getDisplayMetrics().densityDpi;
        // Above 400 dpi the chain runs xLarge, then large, then thumbnail. At 480 dpi with no
        // xLarge or large URL, the regular thumbnail is returned.
        if(densityDpi > 400)
            return getxLargeThumbnail();
        else
            return getLargeThumbnail();
    }

    private String getSmallThumbnail()
    {
        return Utils.isStringValid(smallThumbnail) ? smallThumbnail : getThumbnail();
    }

    private String getxLargeThumbnail()
    {
        // Falls back through getLargeThumbnail, so a missing xLarge and a missing large image both
        // end at the regular thumbnail.
        return Utils.isStringValid(xLargeThumbnail) ? xLargeThumbnail : getLargeThumbnail();
    }

    /**
     * Reformats the dates of an all day event to the GMT+1 input format
     */
    private void formatAllDayDates()
    {
        // Timed events keep their strings as received. Only all-day dates are parsed without hours
        // and formatted again.
        if (allDay)
        {
            // All three dates are parsed with the hour-less input format alone, so they are
            // expected to carry no time part.
            CommonConstants.CommonFormater[] FORMATS = new CommonConstants.CommonFormater[] { CommonConstants.DATE_INPUT_FORMATTER_WITHOUT_HOURS } ;
            if (date != null){
                date = CommonConstants.DATE_INPUT_FORMATTER_GMT1.getDateFormat().format(Utils.parseDate(date, FORMATS));
            }

            if (sortDate != null){
                // sortDate is rewritten the same way, so sorting and grouping use the same form as
                // the start date.
                sortDate = CommonConstants.DATE_INPUT_FORMATTER_GMT1.getDateFormat().format(Utils.parseDate(sortDate, FORMATS));
            }

            if (endDate != null){
                // endDate gets the same form, so the text comparison in getDates sees like with
                // like.
                endDate = CommonConstants.DATE_INPUT_FORMATTER_GMT1.getDateFormat().format(Utils.parseDate(endDate, FORMATS));
            }
        }
    }
}
