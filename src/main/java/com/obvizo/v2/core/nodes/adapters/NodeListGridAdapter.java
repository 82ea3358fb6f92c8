package com.obvizo.v2.core.nodes.adapters;

import android.support.v4.app.Fragment;

/**
 * Rows of the node grid: the target sections two by two in half-width cells (pictures, or
 * colours in colour mode), without the headline cell of the "une" grid. A tap on a cell gives its
 * target section id to the listener.
 */
public class NodeListGridAdapter extends NodeListUneGridAdapter {

    public NodeListGridAdapter(Fragment fragment, String sectionId, NodeListUneGridAdapter.NodeGridUneListener listener,
                               boolean isColorMode) {
        super(fragment, sectionId, listener, isColorMode, 0);
    }
}
