/*
 * Builds the classic newsletter signup widget and wires its behaviour. It creates the cell view
 * and styles it, plus an optional header, from per-widget settings. It then attaches subscribe
 * handlers to the cell. A tap on the subscribe button, or the keyboard's send action, reads the
 * email field and checks it against a pattern. It then sends a GET request from a background
 * AsyncTask to the app's newsletter endpoint, and the JSON reply picks a localized message that is
 * shown as a toast on the main thread. One header indicator, created in the constructor, produces
 * and styles the header of every cell this indicator binds.
 */
package com.obvizo.v2.core.widgets.content.newsletter.indicators;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader;
import com.obvizo.v2.core.widgets.common.header.indicators.GBWidgetHeaderListIndicator;
import com.obvizo.v2.core.widgets.common.header.views.WHeaderCell;
import com.obvizo.v2.core.widgets.content.newsletter.views.WNewsletterClassicCell;

import org.json.JSONException;
import org.json.JSONObject;

public class GBWidgetNewsletterClassicIndicator extends WidgetBaseIndicator {
    final static private String TAG = GBWidgetNewsletterClassicIndicator.class.getSimpleName();

    /**
     * Built once per widget item and shared by every cell: initCell uses it to create the header
     * view, style it and refresh it.
     */
    private GBWidgetHeaderListIndicator mWidgetHeaderListIndicator;

    public GBWidgetNewsletterClassicIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);

        // The header spans the full width (1.0f), keeps only vertical margins and has no top
        // border. Its id is "Header_" plus the widget id, so widget "42" gives "Header_42".
        mWidgetHeaderListIndicator = new GBWidgetHeaderListIndicator(new GBWidgetHeader.Builder(widgetItem.getWidgetId(), 1)
                .setTitle(WidgetsSettings.getGbsettingsWidgetsHeaderTitle(widgetItem.getWidgetId()))
                .setOnlyVerticalMargins(true)
                .setSpanWidth(1.0f)
                .setShowBorderTop(false)
                .setId("Header_" + widgetItem.getWidgetId())
                .build());
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        WNewsletterClassicCell cell = new WNewsletterClassicCell(context);
        ViewGroup.LayoutParams params = cell.getContent().getLayoutParams();
        // Height is forced to WRAP_CONTENT so the content grows to fit the email field and button
        // instead of keeping the height the layout gave it.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        cell.getContent().setLayoutParams(params);

        return cell;
    }

    @Override
    public void initCell(GBRecyclerViewHolder<View> holder, CommonListCellBaseUIParameters params) {
        final WNewsletterClassicCell cell = (WNewsletterClassicCell) holder.itemView;
        // This cast holds only for params built by getUIParameters below; any other subclass
        // throws ClassCastException here.
        WNewsletterClassicCell.WNewsletterCellUIparams cellParams = (WNewsletterClassicCell.WNewsletterCellUIparams) params;

        cell.initUI(cellParams);

        // When the header is disabled for this widget, the else branch hides the container with
        // GONE so it takes no space.
        if (WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(cellParams.mWidgetId)) {
            cell.setHeader((WHeaderCell) mWidgetHeaderListIndicator.getViewCell(cell.getContext(), cell));

            // INIT BACKGROUND
            WidgetCommonBaseUIParameters cellBackgroundParams = mWidgetHeaderListIndicator.getUIParameters(null);

            // A cell background colour of 0 gives the header no gradient and colour 0, so it
            // matches the cell. Otherwise the header takes the widget's gradient and keeps the
            // colour it came with.
            if (params.mCellBackgroundColor == 0) {
                cellBackgroundParams.mWidgetBackgroundGradient = null;
                cellBackgroundParams.mWidgetBackgroundColor = 0;
            } else {
                cellBackgroundParams.mWidgetBackgroundGradient = cellParams.mWidgetBackgroundGradient;
            }

            cell.getWHeaderCell().initUI(cellBackgroundParams);
            cell.getHeaderContainer().setVisibility(View.VISIBLE);
            // The header is refreshed outside any adapter, so a new holder wraps the header view
            // and a null adapter with position and column 0 is passed.
            mWidgetHeaderListIndicator.refreshCell(new GBRecyclerViewHolder<View>(cell.getWHeaderCell()), null, cellBackgroundParams, 0, 0);

        } else {
            cell.getHeaderContainer().setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int column) {
        super.refreshCell(holder, adapter, params, position, column);
        final WNewsletterClassicCell cell = (WNewsletterClassicCell) holder.itemView;

        manageBorders(cell, params);
        manageMargins(cell, params);

        // Listeners are replaced on every refresh, so a recycled cell only submits the field it
        // currently shows. Both routes end in subscribeMail.
        cell.getSubscribeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribeMail(cell.getEmailEditText());
            }
        });
        cell.getEmailEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    subscribeMail(cell.getEmailEditText());
                }
                // Returning false leaves the editor action unconsumed, so the system's default
                // handling still runs after the request starts.
                return false;
            }
        });
    }

    private void subscribeMail(final EditText editText) {
        final String emailStr = editText.getText().toString().trim();
        // The pattern requires a local part that does not start with a dot, then "@", a domain, a
        // dot and a final part of 2 to 10 letters.
        if (Utils.isRegexValid(emailStr, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$")) {
            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {

                    String response = null, message = null;
                    boolean alreadyRegistered = false;

                    String url = getSubscribeEmailURL(emailStr);
                    // The request runs in doInBackground, keeping network I/O off the main thread.
                    HttpResult result = GBNetworkManager.instance().get(url, null);

                    // The failure text is the default, so a non-2XX status, an empty body, a
                    // missing "stat" or bad JSON all end with it.
                    message = Languages.getNewsletterSubscriptionFailed();

                    try {
                        if(result.is2XX()) {
                            response = Utils.getTextFromStream(result.getDownloadStream());

                            if (Utils.isStringNonNull(response)) {

                                JSONObject json = new JSONObject(response);

                                response = json.optString("stat");
                                // The flag is true only when the field is exactly "1"; a missing
                                // field falls back to "0".
                                alreadyRegistered = json.optString("alreadyRegistered", "0").contentEquals("1");
                                GBLog.d(TAG, "Newsletter response: "+json.toString());
                            }
                        }

                        // Example: {"stat":"ok","alreadyRegistered":"1"} gives the
                        // already-subscribed text, {"stat":"ok"} gives success and
                        // {"stat":"error"} keeps the failure text.
                        if(Utils.isStringNonNull(response) && response.equals("ok")) {
                            if(alreadyRegistered)
                                message = Languages.getNewsletterAlreadySubscribed();
                            else
                                message = Languages.getNewsletterSubscriptionSuccess();
                        }

                    } catch (JSONException e) {
                        // A parse error is only logged; the message stays the failure text.
                        GBLog.e(TAG, e.getMessage(), e);
                    }

                    return message;
                }

                @Override
                protected void onPostExecute(String message) {
                    super.onPostExecute(message);

                    // onPostExecute runs on the main thread, so the toast can be shown here using
                    // the edit text's context.
                    Toast.makeText(editText.getContext(), message, Toast.LENGTH_LONG).show();
                }
            }.execute();
        } else {
            Toast.makeText(editText.getContext(), Languages.getYourEmailIsInvalid(), Toast.LENGTH_LONG).show();
        }
    }

    public String getSubscribeEmailURL(String email) {
        StringBuilder builder = new StringBuilder();
        builder.append(GBLinksManager.getAppBaseURL())
                .append("/apiv3/newsletter/savemail/?email=")
                .append(Uri.encode(email));

        return builder.toString();
    }

    @Override
    public WNewsletterClassicCell.WNewsletterCellUIparams getUIParameters(String widgetId) {
        WNewsletterClassicCell.WNewsletterCellUIparams params = new WNewsletterClassicCell.WNewsletterCellUIparams();
        // Settings are looked up by this indicator's widget item id; the passed widgetId goes
        // along as the first argument.
        params.generateWidgetParameters(widgetId, widgetItem.getWidgetId());
        return params;
    }
}
