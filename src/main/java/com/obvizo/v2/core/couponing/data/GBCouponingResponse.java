package com.obvizo.v2.core.couponing.data;

import java.util.List;

/**
 * Answer of a GBCouponingApiManager request: the HTTP status code (-1 when the server could not be
 * reached), the coupon of a single-coupon request or the coupons of a list request, and for the
 * available coupons the content URL asked and the next page (-1 when there is none).
 */
public class GBCouponingResponse {
    /**
     * Not read anywhere in this class.
     */
    private static final String TAG = GBCouponingResponse.class.getSimpleName();

    private final int mHttpResponseCode;
    private Object mResponseObject;
    private List<Object> mResponseListObjects;
    /**
     * A response counts as the first page unless the sender marks it otherwise.
     */
    private boolean mFirstPage = true;
    /**
     * Stays -1 unless a later page is set.
     */
    private int mNextPage = -1;
    private String mContentUrl;

    public GBCouponingResponse(int httpResponseCode) {
        mHttpResponseCode = httpResponseCode;
    }

    public int getHttpResponseCode() {
        return mHttpResponseCode;
    }

    /**
     * The coupon of a details, save or redeem request; null for the list requests.
     */
    public Object getResponseObject() {
        return mResponseObject;
    }

    /**
     * The setters are package-private, so only code in this package fills a response. Readers
     * elsewhere can only get its values.
     */
    void setResponseObject(Object responseObject) {
        mResponseObject = responseObject;
    }

    /**
     * The coupons of a list request, in the server's order; null for the single-coupon requests.
     */
    public List<Object> getResponseListObjects() {
        return mResponseListObjects;
    }

    void setResponseListObjects(List<Object> responseListObjects) {
        mResponseListObjects = responseListObjects;
    }

    /**
     * Whether the coupons are the first page of the list, so that they replace those shown.
     */
    public boolean isFirstPage() {
        return mFirstPage;
    }

    void setFirstPage(boolean firstPage) {
        mFirstPage = firstPage;
    }

    /**
     * The page to ask next for a list request. -1 when the list has no more.
     */
    public int getNextPage() {
        return mNextPage;
    }

    void setNextPage(int nextPage) {
        mNextPage = nextPage;
    }

    public String getContentUrl() {
        return mContentUrl;
    }

    void setContentUrl(String contentUrl) {
        mContentUrl = contentUrl;
    }
}
