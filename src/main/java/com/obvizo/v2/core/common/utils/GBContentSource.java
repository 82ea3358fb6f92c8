package com.obvizo.v2.core.common.utils;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

/**
 * Content source of a section or subsection, read from its "contentSource" settings node. A
 * subsection's source is layered over its section's: whatever its own node leaves out comes
 * from the parent source.
 */
public class GBContentSource {
    private static final String KEY_REQUEST_STRING = "requestString";

    // May be null when the settings have no contentSource node.
    private final JsonNode mNode;
    /**
     * Null for a section's source. For a subsection it is set, and its missing keys fall back to
     * it.
     */
    private final GBContentSource mParent;

    public GBContentSource(JsonNode node) {
        this(node, null);
    }

    public GBContentSource(JsonNode node, GBContentSource parent) {
        mNode = node;
        mParent = parent;
    }

    /**
     * The request (content URL) that the section's API calls are made with: the node's
     * "requestString", else the parent's, else null.
     */
    public String getRequestString() {
        // The parent chain is resolved first, so its value is the default when this node has no
        // requestString.
        String parentValue = mParent != null ? mParent.getRequestString() : null;
        return Settings.getString(mNode, KEY_REQUEST_STRING, parentValue);
    }
}
