package com.obvizo.v2.core.common.utils.network;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Answer of an HTTP request made by {@link GBNetworkManager}: the status code and the whole body,
 * read into memory. A request that got no answer (no network, refused connection, timeout) has
 * the status code -1 and an empty body.
 */
public class HttpResult {

    private final int mStatusCode;
    private final byte[] mBody;

    public HttpResult(int statusCode, byte[] body) {
        mStatusCode = statusCode;
        mBody = body != null ? body : new byte[0];
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public boolean is2XX() {
        return mStatusCode >= 200 && mStatusCode < 300;
    }

    /**
     * A new stream over the body each time; the body of an error answer is given too.
     */
    public InputStream getDownloadStream() {
        return new ByteArrayInputStream(mBody);
    }
}
