package com.obvizo.recyclerindicator;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RecyclerView adapter over a list of GBRecyclerViewIndicator: each indicator class (and UI
 * parameters id) gets its own view type, cells are created, set up and filled through the
 * indicators, and a click on a cell is reported with its indicator and position. Cells share a
 * row by their view width (see GBRecyclerViewIndicator.getViewWidth).
 */
public abstract class GBBaseRecyclerAdapter extends RecyclerView.Adapter<GBRecyclerViewHolder> {

    /**
     * Number of spans of a row; 60 divides evenly into halves, thirds, quarters, fifths and
     * sixths.
     */
    private static final int SPAN_COUNT = 60;

    protected Context mContext;
    protected String mSectionId;

    private final List<GBRecyclerViewIndicator> mIndicators = new ArrayList<>();
    private final GBBaseAdapterConfigs mAdapterConfigs;
    // View type of each kind of cell, and the indicator whose cell is about to be created
    private final Map<String, Integer> mViewTypes = new HashMap<>();
    private final SparseArray<GBRecyclerViewIndicator> mViewTypeIndicators = new SparseArray<>();
    // UI parameters are built once per kind of cell, not on every bind
    private final Map<String, Object> mUIParameters = new HashMap<>();
    private final GridLayoutManager.SpanSizeLookup mSpanSizeLookup;
    private OnClickRecyclerAdapterViewListener mOnClickListener;

    /**
     * Reports a click on a cell with the indicator bound to it and its position.
     */
    public interface OnClickRecyclerAdapterViewListener {
        void onItemClick(View view, GBRecyclerViewIndicator indicator, int position);
    }

    public GBBaseRecyclerAdapter(Context context, String sectionId) {
        this(context, new GBBaseAdapterConfigs.Builder().build(), sectionId);
    }

    public GBBaseRecyclerAdapter(Context context, GBBaseAdapterConfigs adapterConfigs, String sectionId) {
        mContext = context;
        mAdapterConfigs = adapterConfigs;
        mSectionId = sectionId;
        mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Width share as whole spans of 60: 0.5f gives 30 (two cells a row) and 0.33f
                // gives round(19.8) = 20 (three a row). The clamp to 1..60 keeps a width of 0 or
                // above 1 a valid span size.
                int spans = Math.round(mIndicators.get(position).getViewWidth() * SPAN_COUNT);
                return Math.max(1, Math.min(SPAN_COUNT, spans));
            }
        };
        // Cached span indexes are valid only while mIndicators is unchanged, so every change to
        // the list must invalidate them.
        mSpanSizeLookup.setSpanIndexCacheEnabled(true);
    }

    public void setOnClickRecyclerAdapterViewListener(OnClickRecyclerAdapterViewListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Shows the given data, after the current one or in its place when replace is true. The
     * data goes through generateIndicators, so it may be indicators or items that a subclass
     * turns into indicators.
     */
    public void addListData(List<?> data, boolean replace) {
        if (replace) {
            mIndicators.clear();
        }
        mIndicators.addAll(generateIndicators(data));
        // Without this the cached indexes would still describe the old list, giving wrong rows and
        // columns.
        mSpanSizeLookup.invalidateSpanIndexCache();
        notifyDataSetChanged();
    }

    /**
     * Turns the data given to addListData into indicators, one per shown cell and in order. By
     * default the data is already a list of indicators; adapters fed with items override this.
     */
    protected List<? extends GBRecyclerViewIndicator> generateIndicators(List<?> data) {
        // Every element must be an indicator, or the cast throws ClassCastException.
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>(data.size());
        for (Object object : data) {
            indicators.add((GBRecyclerViewIndicator) object);
        }
        return indicators;
    }

    /**
     * Number of indicators, that is of cells, in the list.
     */
    public int getGBItemsCount() {
        return mIndicators.size();
    }

    @Override
    public int getItemCount() {
        return getGBItemsCount();
    }

    /**
     * RecyclerView asks for the view type right before creating a cell for a position, so the
     * indicator kept here is the one that creates that cell.
     */
    @Override
    public int getItemViewType(int position) {
        GBRecyclerViewIndicator indicator = mIndicators.get(position);
        String key = getCellKey(indicator);
        Integer viewType = mViewTypes.get(key);
        if (viewType == null) {
            // View types are 0, 1, 2… in the order kinds are first met. The map is never cleared,
            // not even on replace, so a kind keeps its type for the adapter's life.
            viewType = mViewTypes.size();
            mViewTypes.put(key, viewType);
        }
        // The last indicator asked for wins. Any one of a kind can create the cell, since all
        // share the class and UI params id.
        mViewTypeIndicators.put(viewType, indicator);
        return viewType;
    }

    @SuppressWarnings("unchecked")
    @Override
    public GBRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GBRecyclerViewIndicator indicator = mViewTypeIndicators.get(viewType);
        final GBRecyclerViewHolder holder = new GBRecyclerViewHolder<>(indicator.getViewCell(mContext, parent));
        // Set before initCell, so a cell that handles its own clicks keeps its listener
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time because a recycled holder shows other positions over time. It
                // is NO_POSITION while the holder's position is unknown, e.g. after
                // notifyDataSetChanged until the next layout.
                int position = holder.getAdapterPosition();
                if (mOnClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnClickListener.onItemClick(v, mIndicators.get(position), position);
                }
            }
        });
        indicator.initCell(holder, getUIParameters(indicator));
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(GBRecyclerViewHolder holder, int position) {
        GBRecyclerViewIndicator indicator = mIndicators.get(position);
        // Column of the cell in its row, e.g. 0 or 1 for half width cells
        int column = mSpanSizeLookup.getSpanIndex(position, SPAN_COUNT) / mSpanSizeLookup.getSpanSize(position);
        // For a third width cell at span index 40, column is 40 / 20 = 2. This assumes the cells
        // of one row share a width.
        indicator.refreshCell(holder, this, getUIParameters(indicator), position, column);
    }

    /**
     * Layout manager that GBRecyclerView sets for this adapter: its orientation comes from the
     * configs and each cell takes its view width of the row.
     */
    GridLayoutManager createLayoutManager(Context context) {
        // The last argument is reverseLayout: items go from the start.
        GridLayoutManager layoutManager = new GridLayoutManager(context, SPAN_COUNT, mAdapterConfigs.getLayoutManagerOrientation(), false);
        layoutManager.setSpanSizeLookup(mSpanSizeLookup);
        return layoutManager;
    }

    private Object getUIParameters(GBRecyclerViewIndicator indicator) {
        String key = getCellKey(indicator);
        // containsKey rather than a null check, so a null set of parameters is also built only
        // once.
        if (!mUIParameters.containsKey(key)) {
            mUIParameters.put(key, indicator.getUIParameters(mSectionId));
        }
        return mUIParameters.get(key);
    }

    private static String getCellKey(GBRecyclerViewIndicator indicator) {
        // Class name and params id together, so two classes with the same params id still get
        // their own view types. With the default id the key is the class name twice.
        return indicator.getClass().getName() + "/" + indicator.getUIParamsId();
    }
}
