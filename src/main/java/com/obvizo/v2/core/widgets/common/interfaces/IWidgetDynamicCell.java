package com.obvizo.v2.core.widgets.common.interfaces;

/**
 * A widget cell that measures its texts again when it is given new data.
 */
public interface IWidgetDynamicCell {
    void notifyDataSetChanged();
}
