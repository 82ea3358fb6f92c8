package com.obvizo.v2.core.articles.detail.fragments;

import com.obvizo.v2.core.data.models.content.GBArticle;

/**
 * Banner article page whose banner starts at the top of the screen, under the navbar, instead of
 * below it.
 */
public class ArticleDetailBannerNoNavbarFragment extends ArticleDetailBannerFragment {

    public ArticleDetailBannerNoNavbarFragment() {
        super();
    }

    public ArticleDetailBannerNoNavbarFragment(String sectionId, GBArticle article, int textSize, int paddingBottom) {
        super(sectionId, article, textSize, paddingBottom, null);
    }

    /**
     * With 0 the banner starts at the very top, and the text's top padding drops by the navbar
     * height.
     */
    @Override
    protected int getHeaderTop() {
        return 0;
    }
}
