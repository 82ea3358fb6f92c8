/*
 * Renders an article banner whose text over the image is built from a per-section template string
 * filled with the article's tags and styled with per-section title and subtitle fonts.
 * onCreateView takes the base view from the parent fragment and fills and styles that text. It
 * then places the text by the section's RTL and alignment settings and applies the image effect
 * overlay. formatInfosFont gives the whole text the subtitle style, then adds the title style over
 * the first place the article title appears in it.
 */
package com.obvizo.v2.core.articles.detail.fragments;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.CustomTypefaceSpan;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.data.Settings;

public class ArticleDetailBannerInfosFragment extends ArticleDetailBannerFragment
{
    static final String TAG = ArticleDetailBannerInfosFragment.class.getSimpleName();

    private TextView mTitleOverImage;

    public ArticleDetailBannerInfosFragment() {} //Empty constructor for system restart

    /**
     * Passes the section's banner-infos HTML template to the parent along with the article and
     * sizes; the template is looked up with a default content wrapper and the app-wide article
     * template.
     */
    public ArticleDetailBannerInfosFragment(String sectionId, GBArticle article, int textSize, int paddingBottom)
    {
        super(sectionId, article, textSize, paddingBottom, Settings.getGbsettingsSectionDetailHtmltemplatebannerinfos(sectionId, "<div class=\"content\">[CONTENT]</div>", Settings.getGbsettingsArticlehtmltemplate()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        GBLog.i(TAG, "onCreateView: ");
        View v = super.onCreateView(inflater, container, savedInstanceState);

        mTitleOverImage = (TextView) v.findViewById(R.id.title_over_image);

        String content = Settings.getGbsettingsSectionDetailInfoscontenttype(mSectionId).replace("\\n", "\n");//Turn escaped "\n" sequences into real line breaks

        // Template tags are replaced with this article's values after the line breaks are
        // restored.
        content = mArticle.replaceTagsInString(content);

        mTitleOverImage.setText(formatInfosFont(content));

        RelativeLayout.LayoutParams textOverLayoutParams = (RelativeLayout.LayoutParams) mTitleOverImage.getLayoutParams();

        // RTL sections always right-align the text and pin it to the bottom, whatever the
        // alignment setting says.
        if (Settings.getGbsettingsSectionsIsrtl(mSectionId))
        {
            mTitleOverImage.setGravity(Gravity.RIGHT);
            textOverLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        else
        {
            // Gravity.LEFT is handed in as the fallback; a centered setting centers the text in
            // the parent, and any other value keeps it at the bottom.
            int align = Settings.convertHorizontalSettingsAlignToGravity(Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId), Gravity.LEFT);
            if (align == Gravity.CENTER_HORIZONTAL)
            {
                textOverLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            else
            {
                textOverLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            mTitleOverImage.setGravity(align);
        }

        // Setting the params back makes the view lay out again with the rule added above.
        mTitleOverImage.setLayoutParams(textOverLayoutParams);

        View tempSep = v.findViewById(R.id.image_gradient);
        tempSep.setVisibility(View.VISIBLE);

        // Same view as tempSep; the section's image effect is generated into it and it is kept
        // visible.
        View overlay = v.findViewById(R.id.image_gradient);
        UiUtils.generateEffectImageOverlay(Settings.getGbsettingsSectionsDetailEffectimage(mSectionId), overlay);

        overlay.setVisibility(View.VISIBLE);

        return v;
    }

    private SpannableStringBuilder formatInfosFont(String content)
    {
        String title = mArticle.getTitle();
        // Only the first occurrence of the title is found; a null title gives start -1 and length
        // 0, and an empty title gives length 0, so in both cases no title styling is applied.
        int start = title == null ? -1 : content.indexOf(title);
        int len = title == null ? 0 : title.length();

        // The true flag makes the configured sizes dip rather than pixels.
        AbsoluteSizeSpan titleSize = new AbsoluteSizeSpan(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId), 
                                                          true);
        CustomTypefaceSpan titleFont = new CustomTypefaceSpan(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));
        ForegroundColorSpan titleColor = new ForegroundColorSpan(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));

        AbsoluteSizeSpan subTitleSize = new AbsoluteSizeSpan(Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId), 
                                                             true);
        CustomTypefaceSpan subTitleFont = new CustomTypefaceSpan(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));
        ForegroundColorSpan subTitleColor = new ForegroundColorSpan(Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId));

        SpannableStringBuilder ssb = new SpannableStringBuilder(content);

        //Set default font
        ssb.setSpan(subTitleSize, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(subTitleFont, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(subTitleColor, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //Set title font
        if(len != 0 && start != -1)
        {
            // Title spans are added after the defaults and overlap them on the title range, so
            // that range carries both sets.
            ssb.setSpan(titleSize, start, (start + len), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(titleFont, start, (start + len), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(titleColor, start, (start + len), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    /**
     * These lifecycle hooks only delegate to the parent.
     */
    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }
}
