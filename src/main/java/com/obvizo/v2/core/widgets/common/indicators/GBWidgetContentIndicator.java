/*
 * Binds one article, photo or section tile to one of three cell views, chosen by the CellType
 * given at construction. getViewCell, initCell, refreshCell and getUIParameters must agree on the
 * class for each type, because the view and its parameters are cast back. BANNER_CARD and
 * BANNER_PAGE share the slideshow cell and differ only in width. refreshCell fills the text and
 * image through fill, then sets margins for the two list types or the width for the two banner
 * types, and borders for all of them.
 */
package com.obvizo.v2.core.widgets.common.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;
import com.obvizo.v2.core.widgets.navigation.views.WBannerNavigationSlideshowCell;
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationGridCell;
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationVisualCell;

/**
 * Draws an article or photo of a widget, or the tile that opens the widget's section, in the
 * visual cells of the widgets (image, title, infos): a square tile in grids, a full-width visual
 * row, or a card of a banner.
 */
public class GBWidgetContentIndicator extends WidgetBaseIndicator {

    public enum CellType { GRID, VISUAL, BANNER_CARD, BANNER_PAGE }

    /**
     * Fixed for each indicator; it picks the view class, the parameter class, the banner width and
     * the parameter id.
     */
    private final CellType mCellType;

    public GBWidgetContentIndicator(GBWidgetItem widgetItem, CellType cellType) {
        super(widgetItem);
        mCellType = cellType;
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        switch (mCellType) {
            case GRID:
                return new WListNavigationGridCell(context);
            case VISUAL:
                return new WListNavigationVisualCell(context);
            default:
                // Covers both banner types.
                return new WBannerNavigationSlideshowCell(context);
        }
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
        switch (mCellType) {
            case GRID:
                ((WListNavigationGridCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) parameters);
                break;
            case VISUAL:
                ((WListNavigationVisualCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) parameters);
                break;
            default:
                ((WBannerNavigationSlideshowCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) parameters);
                break;
        }
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int position, int column) {
        super.refreshCell(holder, adapter, parameters, position, column);
        View cell = holder.itemView;
        switch (mCellType) {
            case GRID:
                WListNavigationGridCell grid = (WListNavigationGridCell) cell;
                fill(grid.getViewTextTitle(), grid.getViewTextDescription(), grid.getViewImageBackground(), grid.getViewButton(), parameters);
                // Margins are set only for the list types; banner cells get their size from the
                // width set below instead.
                manageMargins(cell, parameters);
                break;
            case VISUAL:
                WListNavigationVisualCell visual = (WListNavigationVisualCell) cell;
                fill(visual.getViewTextTitle(), visual.getViewTextDescription(), visual.getViewImageBackground(), visual.getViewButton(), parameters);
                manageMargins(cell, parameters);
                break;
            default:
                WBannerNavigationSlideshowCell card = (WBannerNavigationSlideshowCell) cell;
                fill(card.getViewTextTitle(), card.getViewTextDescription(), card.getViewImageBackground(), card.getViewButton(), parameters);
                // A page takes the whole width; free-scrolling cards show the next one beside them.
                FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) card.getViewContent().getLayoutParams();
                int screenWidth = UiUtils.getScreenWidth(card.getContext());
                // 4 / 5f is a float division; written as 4 / 5 it would be the integer 0 and give
                // a card no width. On a screen 1080 pixels wide, a page is 1080 and a card is 864
                // (1080 × 0.8, truncated by the int cast).
                lParams.width = mCellType == CellType.BANNER_PAGE ? screenWidth : (int) (screenWidth * (4 / 5f));
                card.getViewContent().setLayoutParams(lParams);
                break;
        }
        // Borders are set for every cell type, the banner cells included.
        manageBorders(cell, parameters);
    }

    private void fill(GBTextView title, GBTextView description, ImageView image, GBButton button, CommonListCellBaseUIParameters parameters) {
        // A widget item that is neither an article nor a photo is drawn as the tile that opens the
        // widget's section.
        GBItem item = widgetItem instanceof GBWidgetArticle ? ((GBWidgetArticle) widgetItem).getArticle()
                : widgetItem instanceof GBWidgetPhoto ? ((GBWidgetPhoto) widgetItem).getGBPhoto() : null;
        String titleText;
        String descriptionText = null;
        image.setVisibility(View.VISIBLE);
        if (item != null) {
            titleText = item.getTitle();
            // With infos off, the description stays null and is hidden below.
            if (parameters.mShowInfos) {
                descriptionText = item.formatSubtitle(widgetItem.getParentWidgetSectionId());
            }
            // This line is reached only when item is not null, so the widget item is an article or
            // a photo, and the photo cast in the second branch holds.
            String url = widgetItem instanceof GBWidgetArticle ? ((GBWidgetArticle) widgetItem).getArticle().getThumbnail()
                    : ((GBWidgetPhoto) widgetItem).getGBPhoto().getUrlPhoto();
            DataManager.instance().loadItemImage(url, image, parameters.mDefaultBitmap);
        } else {
            // The tile that opens the widget's section
            titleText = WidgetsSettings.getGbsettingsWidgetsHeaderTitle(widgetItem.getWidgetId());
            // The tile's image comes from the widget's cellBackgroundImage setting, whose URL is
            // null when none is set.
            image.setImageBitmap(DataManager.instance().getSettingsBitmap(WidgetsSettings.getGbsettingsWidgetsCellBackgroundImageUrl(widgetItem.getWidgetId())));
        }
        title.setText(titleText);
        // Text that Utils.isStringValid rejects hides the view with GONE, so it takes no space.
        title.setVisibility(Utils.isStringValid(titleText) ? View.VISIBLE : View.GONE);
        description.setText(descriptionText);
        description.setVisibility(Utils.isStringValid(descriptionText) ? View.VISIBLE : View.GONE);
        // The button is always hidden for these cells.
        button.setVisibility(View.GONE);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
        // Must match the classes in getViewCell, since initCell casts the cell and these
        // parameters together.
        switch (mCellType) {
            case GRID:
                return new WListNavigationGridCell.WListNavigationGridUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
            case VISUAL:
                return new WListNavigationVisualCell.WListNavigationVisualUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
            default:
                return new WBannerNavigationSlideshowCell.WBannerNavigationSlideshowUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
        }
    }

    /**
     * Cells of the three kinds don't share their parameters.
     */
    @Override
    public String getUIParamsId() {
        // A base id X becomes X/GRID. Even the two banner types, which share one parameter class,
        // get separate ids.
        return super.getUIParamsId() + "/" + mCellType;
    }
}
