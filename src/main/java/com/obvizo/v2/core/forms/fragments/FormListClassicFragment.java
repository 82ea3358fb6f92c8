/*
 * Builds a form at run time from the section's settings and posts what the user enters.
 * onCreateView sets up the scroll view and container, then buildFields adds one set of views per
 * field and records each as a Field, in display order. On a tap of send, onSendClicked reads every
 * Field through getValue into one JSON object plus a list of GBFormData for the preview. It then
 * either scrolls to the first empty required field, or confirms and calls send. send posts on an
 * AsyncTask; mIsSending makes taps do nothing until the answer comes, and on success buildFields
 * runs again to give an empty form.
 */
package com.obvizo.v2.core.forms.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.btsnews.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.forms.GBFormData;
import com.obvizo.v2.core.forms.adapters.FormsDrowpdownCustomAdapter;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.core.forms.utils.LocalizedCountries;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.FormsFieldType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Form section: its fields (in the section's "fieldsOrder") one under the other, then the send
 * button. Sending checks that every required field is filled (the empty ones turn red and shake),
 * shows the confirmation with what will be sent when the section asks for one (each field as
 * GBFormData gives it), then posts the values to the server (BASE_URL/apiv3/form/SECTION_ID,
 * "fields": {field id: value}) and shows the section's ending message, or the error.
 * File fields are not offered.
 */
public class FormListClassicFragment extends SimpleNavbarFragment {

    private static final String TAG = FormListClassicFragment.class.getSimpleName();
    /**
     * Ends with a slash; send appends the encoded section id.
     */
    private static final String FORM_API_URL = CommonConstants.BASE_URL + "/apiv3/form/";
    /**
     * Milliseconds an empty required field stays red before getting its normal colours back.
     */
    private static final long ERROR_DURATION = 2500;

    /**
     * The views of one field and how to read its value.
     */
    private static class Field {
        /**
         * Field id from fieldsOrder; it is also the key of the field's value in the posted JSON.
         */
        String mId;
        FormsFieldType mType;
        boolean mRequired;
        // The views that turn red when a required field is empty
        List<View> mInputs = new ArrayList<>();
        // Keys of the address parts, in the order of mInputs
        List<String> mKeys = new ArrayList<>();
        /**
         * Set only for dropdown, radio and checkbox fields. Checkbox i in mInputs shows
         * mChoices[i], and spinner position p above 0 shows mChoices[p - 1].
         */
        String[] mChoices;
        /**
         * Set only for address fields, and sent as the "country" part.
         */
        String mCountryCode;
    }

    /**
     * One entry per input field, in display order; section breaks and types that are not offered
     * never appear here.
     */
    private final List<Field> mFields = new ArrayList<>();
    private LinearLayout mFieldsContainer;
    private ScrollView mScrollView;
    /**
     * True from the start of send until the answer is handled in onPostExecute.
     */
    private boolean mIsSending;

    public FormListClassicFragment() {
        super();
    }

    public FormListClassicFragment(String sectionId) {
        super(sectionId, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The form layout goes inside the content view the navbar fragment created.
        inflater.inflate(R.layout.pages_form_list_classic_fragment, getContentView(), true);

        mScrollView = (ScrollView) view.findViewById(R.id.form_scroll);
        mFieldsContainer = (LinearLayout) view.findViewById(R.id.form_fields);
        // The navbar height is added to the section's top margin, leaving room for the navbar
        // above the first field.
        mFieldsContainer.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true),
                Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + mNavbar.getNavBarHeight(),
                Settings.getGbsettingsSectionsMarginRight(mSectionId, true),
                Settings.getGbsettingsSectionsMarginBottom(mSectionId, true));
        mFieldsContainer.setLayoutDirection(Settings.getGbsettingsSectionsIsrtl(mSectionId)
                ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        buildFields();
        return view;
    }

    //==============================================================================================
    // Fields
    //==============================================================================================

    private void buildFields() {
        // Clearing both makes buildFields safe to run again, as send does after a success, which
        // brings back an empty form with its defaults.
        mFieldsContainer.removeAllViews();
        mFields.clear();
        String[] order = Settings.getGbsettingsSectionsFieldsorder(mSectionId);
        // Without a fieldsOrder the form shows only the send button.
        if (order == null) {
            GBLog.w(TAG, "No fieldsOrder in form section " + mSectionId);
            order = new String[0];
        }
        for (String id : order) {
            FormsFieldType type = Settings.getGbsettingsSectionsFieldsFieldtype(mSectionId, id);
            // Skipped types get no title and no views at all.
            if (type == FormsFieldType.FILES || type == FormsFieldType.UNKNOWN) {
                GBLog.w(TAG, "Field " + id + " of type " + type + " not offered");
                continue;
            }
            // addLabel adds nothing for empty text, so a field without a title just starts with
            // its input.
            addLabel(Settings.getGbsettingsSectionsFieldsTitle(mSectionId, id), true);
            // A section break is only a title and subtitle: it gets no Field, so it is neither
            // checked nor sent.
            if (type == FormsFieldType.SECTIONBREAK) {
                addLabel(Settings.getGbsettingsSectionsFieldsSubtitle(mSectionId, id), false);
                continue;
            }
            Field field = new Field();
            field.mId = id;
            field.mType = type;
            field.mRequired = Settings.getGbsettingsSectionsFieldsRequired(mSectionId, id);
            // The placeholder text can depend on whether the field is required.
            String placeholder = Settings.getGbsettingsSectionsFieldsPlaceholder(mSectionId, id, field.mRequired);
            switch (type) {
                case DROPDOWN:
                case RADIO:
                    addSpinner(field, placeholder);
                    break;
                case CHECKBOXES:
                    // Checkboxes have no hint, so the placeholder is shown as a label above them.
                    addLabel(placeholder, false);
                    addCheckBoxes(field);
                    break;
                case ADDRESS:
                    addAddress(field, placeholder);
                    break;
                default:
                    // Every other type is one text box; only DATE and TIME start with a value, the
                    // others get null.
                    field.mInputs.add(addEditText(placeholder, type, defaultValue(id, type)));
                    break;
            }
            // Instructions go under the input views.
            addLabel(Settings.getGbsettingsSectionsFieldsInstructions(mSectionId, id), false);
            mFields.add(field);
        }

        Button send = new Button(getActivity());
        String sendText = Settings.getGbsettingsSectionsSubmitbuttontext(mSectionId);
        // When the section sets no button text, the app's localized send word is used.
        send.setText(Utils.isStringValid(sendText) ? sendText : Languages.getEnvoyer());
        GBSettingsFont sendFont = Settings.getGbsettingsSectionsSubmitbuttontextfont(mSectionId);
        send.setTextColor(sendFont.getColor());
        send.setBackground(FormFactory.createFieldBackground(getActivity(),
                Settings.getGbsettingsSectionsSubmitbuttonbackgroundcolor(mSectionId), Color.TRANSPARENT,
                Settings.getGbsettingsSectionsFieldrounded(mSectionId)));
        send.setId(R.id.form_send_button);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClicked();
            }
        });
        // Added last, so the button sits under every field.
        mFieldsContainer.addView(send, spacedParams());
    }

    private String defaultValue(String id, FormsFieldType type) {
        if (type == FormsFieldType.DATE) {
            return Settings.getGbsettingsSectionsFieldsDefaultdate(mSectionId, id);
        } else if (type == FormsFieldType.TIME) {
            return Settings.getGbsettingsSectionsFieldsDefaulttime(mSectionId, id);
        }
        // Null leaves the text box empty.
        return null;
    }

    private LinearLayout.LayoutParams spacedParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Every view of the form is added with this spacing above it.
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.pages_form_field_spacing);
        return params;
    }

    private void addLabel(String text, boolean isTitle) {
        if (!Utils.isStringValid(text)) {
            return;
        }
        TextView label = new TextView(getActivity());
        label.setText(text);
        GBSettingsFont font = isTitle ? Settings.getGbsettingsSectionsFieldtextfont(mSectionId)
                : Settings.getGbsettingsSectionsFieldsubtitlefont(mSectionId);
        label.setTextColor(font.getColor());
        label.setTextSize(font.getSize());
        label.setTypeface(DataManager.instance().getTypeface(font.getUrlFont()));
        mFieldsContainer.addView(label, spacedParams());
    }

    private EditText addEditText(String hint, FormsFieldType type, String value) {
        EditText editText = new EditText(getActivity());
        GBSettingsFont font = Settings.getGbsettingsSectionsFieldtextfont(mSectionId);
        editText.setTextColor(font.getColor());
        editText.setTextSize(font.getSize());
        editText.setTypeface(DataManager.instance().getTypeface(font.getUrlFont()));
        editText.setHint(hint);
        editText.setHintTextColor(Settings.getGbsettingsSectionsFieldsubtitlefont(mSectionId).getColor());
        editText.setText(value);
        int padding = getResources().getDimensionPixelSize(R.dimen.pages_form_field_padding);
        editText.setPadding(padding, padding, padding, padding);
        // Keeps the text at the top left (or right in RTL) of taller boxes such as paragraphs.
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setBackground(normalBackground());
        // Picks the keyboard for the field type; any type not listed, such as the address parts,
        // gets plain text.
        switch (type) {
            case NUMBER:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                break;
            case PRICE:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case PARAGRAPH:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                // Paragraph boxes show at least four lines even when empty.
                editText.setMinLines(4);
                break;
            case MAIL:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case PHONE:
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case WEBSITE:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                break;
            case NAME:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                break;
            case DATE:
                editText.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
                break;
            case TIME:
                editText.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME);
                break;
            default:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
        mFieldsContainer.addView(editText, spacedParams());
        return editText;
    }

    /**
     * The first entry is the placeholder, shown as a hint: choosing it means no choice.
     */
    private void addSpinner(Field field, String placeholder) {
        String[] choices = Settings.getGbsettingsSectionsFieldsChoices(mSectionId, field.mId);
        // With no choices the spinner shows only the placeholder, and its value is always empty.
        field.mChoices = choices != null ? choices : new String[0];
        List<String> entries = new ArrayList<>();
        entries.add(placeholder);
        entries.addAll(Arrays.asList(field.mChoices));
        GBSettingsFont font = Settings.getGbsettingsSectionsFieldtextfont(mSectionId);
        FormsDrowpdownCustomAdapter adapter = new FormsDrowpdownCustomAdapter(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, entries, font.getColor(), font.getSize(),
                DataManager.instance().getTypeface(font.getUrlFont()), true, Settings.getGbsettingsSectionsIsrtl(mSectionId));
        adapter.setShowFirstChoiceAsHint(true);
        Spinner spinner = new Spinner(getActivity(), Spinner.MODE_DROPDOWN);
        spinner.setAdapter(adapter);
        spinner.setBackground(normalBackground());
        int defaultChoice = Settings.getGbsettingsSectionsFieldsDefaultchoice(mSectionId, field.mId);
        // The default choice counts from the first real choice, so 1 is added to skip the
        // placeholder: a default of 0 selects entry 1. Out-of-range defaults leave the placeholder
        // selected.
        if (defaultChoice >= 0 && defaultChoice < field.mChoices.length) {
            spinner.setSelection(defaultChoice + 1);
        }
        mFieldsContainer.addView(spinner, spacedParams());
        field.mInputs.add(spinner);
    }

    private void addCheckBoxes(Field field) {
        String[] choices = Settings.getGbsettingsSectionsFieldsChoices(mSectionId, field.mId);
        field.mChoices = choices != null ? choices : new String[0];
        List<String> defaults = new ArrayList<>();
        String[] defaultChoices = Settings.getGbsettingsSectionsFieldsDefaultchoiceAsArray(mSectionId, field.mId);
        if (defaultChoices != null) {
            defaults.addAll(Arrays.asList(defaultChoices));
        }
        GBSettingsFont font = Settings.getGbsettingsSectionsFieldtextfont(mSectionId);
        for (int i = 0; i < field.mChoices.length; i++) {
            CheckBox checkBox = new CheckBox(getActivity());
            checkBox.setText(field.mChoices[i]);
            checkBox.setTextColor(font.getColor());
            checkBox.setTextSize(font.getSize());
            // A default matches either the choice's index as text or the choice itself: with
            // choices Red and Blue, a default "1" checks Blue and a default "Red" checks Red.
            checkBox.setChecked(defaults.contains(String.valueOf(i)) || defaults.contains(field.mChoices[i]));
            mFieldsContainer.addView(checkBox, spacedParams());
            field.mInputs.add(checkBox);
        }
    }

    /**
     * Street, second line, city, state and zip code; the country is the field's default country.
     */
    private void addAddress(Field field, String placeholder) {
        addLabel(placeholder, false);
        String id = field.mId;
        // These keys must stay in the same order as the five text boxes added below, since
        // getValue pairs them by index.
        field.mKeys.addAll(Arrays.asList("address", "address2", "city", "state", "zipCode"));
        field.mInputs.add(addEditText(Settings.getGbsettingsSectionsFieldsPlaceholderaddress(mSectionId, id), FormsFieldType.SINGLE_LINE, null));
        field.mInputs.add(addEditText(Settings.getGbsettingsSectionsFieldsPlaceholderaddress2(mSectionId, id), FormsFieldType.SINGLE_LINE, null));
        field.mInputs.add(addEditText(Settings.getGbsettingsSectionsFieldsPlaceholdercity(mSectionId, id), FormsFieldType.SINGLE_LINE, null));
        field.mInputs.add(addEditText(Settings.getGbsettingsSectionsFieldsPlaceholderstate(mSectionId, id), FormsFieldType.SINGLE_LINE, null));
        field.mInputs.add(addEditText(Settings.getGbsettingsSectionsFieldsPlaceholderzipcode(mSectionId, id), FormsFieldType.SINGLE_LINE, null));
        // The country is shown as a label only; the user can't change it.
        field.mCountryCode = Settings.getGbsettingsSectionsFieldsDefaultcountry(mSectionId, id);
        addLabel(LocalizedCountries.getInstance().getCountryNameByCode(field.mCountryCode), false);
    }

    //==============================================================================================
    // Values
    //==============================================================================================

    /**
     * The value of the field as the server takes it: a text, the list of the checked choices, or
     * the address parts; null when the field is empty.
     */
    private static Object getValue(Field field) {
        // A null result means empty, which onSendClicked treats as missing when the field is
        // required.
        switch (field.mType) {
            case DROPDOWN:
            case RADIO: {
                int position = ((Spinner) field.mInputs.get(0)).getSelectedItemPosition();
                // Position 0 is the placeholder, so it gives null; position 2 gives mChoices[1].
                return position > 0 ? field.mChoices[position - 1] : null;
            }
            case CHECKBOXES: {
                JSONArray checked = new JSONArray();
                for (int i = 0; i < field.mInputs.size(); i++) {
                    if (((CheckBox) field.mInputs.get(i)).isChecked()) {
                        // The checkbox indexes line up with mChoices because addCheckBoxes made
                        // checkbox i for choice i.
                        checked.put(field.mChoices[i]);
                    }
                }
                // Nothing checked gives null, not an empty array.
                return checked.length() > 0 ? checked : null;
            }
            case ADDRESS: {
                JSONObject address = new JSONObject();
                boolean filled = false;
                try {
                    // All five parts are written even when blank; the address counts as filled
                    // when any one has text, so an address with only a city is sent with the other
                    // parts empty.
                    for (int i = 0; i < field.mKeys.size(); i++) {
                        String text = ((EditText) field.mInputs.get(i)).getText().toString().trim();
                        address.put(field.mKeys.get(i), text);
                        filled |= !text.isEmpty();
                    }
                    // The country is added whatever the user typed.
                    address.put("country", field.mCountryCode);
                } catch (JSONException e) {
                    GBLog.e(TAG, "Address not built", e);
                }
                return filled ? address : null;
            }
            default: {
                // Trimmed, so text made only of spaces counts as empty.
                String text = ((EditText) field.mInputs.get(0)).getText().toString().trim();
                return text.isEmpty() ? null : text;
            }
        }
    }

    private void onSendClicked() {
        // Taps during a send are ignored.
        if (mIsSending) {
            return;
        }
        // Required fields: every empty one is shown, the screen goes to the first
        View firstMissing = null;
        final JSONObject values = new JSONObject();
        final List<GBFormData> preview = new ArrayList<>();
        // The loop doesn't stop at the first missing field, so every empty required field is
        // marked at once.
        for (Field field : mFields) {
            Object value = getValue(field);
            if (value == null) {
                if (field.mRequired) {
                    showFieldError(field);
                    if (firstMissing == null) {
                        firstMissing = field.mInputs.isEmpty() ? null : field.mInputs.get(0);
                    }
                }
                continue;
            }
            try {
                // values gets every filled field; the preview gets only those GBFormData accepts,
                // so the dialog can list fewer fields than are sent.
                values.put(field.mId, value);
                JSONObject single = new JSONObject();
                single.put(field.mId, value);
                // Each preview item is built from a JSON object with just this field, such as
                // {"id": value}.
                GBFormData data = new GBFormData(mSectionId, field.mType, single.toString());
                if (data.isValidData()) {
                    preview.add(data);
                }
            } catch (JSONException e) {
                GBLog.e(TAG, "Value of " + field.mId + " not kept", e);
            }
        }
        if (firstMissing != null) {
            // The navbar height is taken off so the field shows below the navbar; clamped at 0, so
            // a field at 120 px under a 150 px navbar scrolls to the top.
            mScrollView.smoothScrollTo(0, Math.max(0, firstMissing.getTop() - mNavbar.getNavBarHeight()));
            return;
        }

        SettingsConstants.FormsConfirmationType confirmation = Settings.getGbsettingsSectionsConfirmationtype(mSectionId);
        if (confirmation == SettingsConstants.FormsConfirmationType.NONE) {
            // With no confirmation the values go out straight away.
            send(values);
            return;
        }
        StringBuilder text = new StringBuilder();
        for (GBFormData data : preview) {
            // Each field is its label, its content, then a blank line; trim removes the last blank
            // line.
            text.append(data.getLabel()).append("\n").append(data.getContent()).append("\n\n");
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(Settings.getGbsettingsSectionsConfirmationmessage(mSectionId))
                .setMessage(text.toString().trim())
                .setPositiveButton(Languages.getFormButtonConfirmText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // values were read when send was tapped, so edits made while the dialog is
                        // open are not sent.
                        send(values);
                    }
                })
                .setNegativeButton(Languages.getCancel(), null)
                .show();
    }

    /**
     * Red border and a sideways shake; the field gets its colours back after a while.
     */
    private void showFieldError(Field field) {
        // Every input view of the field is marked; checkboxes change their text colour since their
        // background isn't used.
        for (final View input : field.mInputs) {
            if (input instanceof CheckBox) {
                ((CheckBox) input).setTextColor(Color.RED);
            } else {
                input.setBackground(FormFactory.createFieldBackground(getActivity(),
                        Settings.getGbsettingsSectionsFieldbackgroundcolor(mSectionId), Color.RED,
                        Settings.getGbsettingsSectionsFieldrounded(mSectionId)));
            }
            // Moves 10 dp sideways; the CycleInterpolator makes three back-and-forth swings within
            // 500 ms.
            TranslateAnimation shake = new TranslateAnimation(0, UiUtils.convertDpToPixel(10), 0, 0);
            shake.setDuration(500);
            shake.setInterpolator(new CycleInterpolator(3));
            input.startAnimation(shake);
            // After ERROR_DURATION the normal colours are rebuilt from the settings.
            input.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (input instanceof CheckBox) {
                        ((CheckBox) input).setTextColor(Settings.getGbsettingsSectionsFieldtextfont(mSectionId).getColor());
                    } else {
                        input.setBackground(normalBackground());
                    }
                }
            }, ERROR_DURATION);
        }
    }

    private android.graphics.drawable.Drawable normalBackground() {
        // A new drawable on each call, so no two views share one.
        return FormFactory.createFieldBackground(getActivity(), Settings.getGbsettingsSectionsFieldbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionsFieldbordercolor(mSectionId), Settings.getGbsettingsSectionsFieldrounded(mSectionId));
    }

    private void send(JSONObject values) {
        mIsSending = true;
        // The application context is taken before the task starts and used for the toasts, which
        // may show after the fragment has left its activity.
        final Context context = getActivity().getApplicationContext();
        final Map<String, String> params = new HashMap<>();
        // All field values go as one JSON string in a single "fields" parameter.
        params.put("fields", values.toString());
        // The section id is encoded before it goes into the path.
        final String url = FORM_API_URL + Uri.encode(mSectionId);
        new AsyncTask<Void, Void, String>() {
            // Set in doInBackground and read in onPostExecute, which AsyncTask runs after it.
            private boolean mSuccess;

            @Override
            protected String doInBackground(Void... voids) {
                HttpResult result = GBNetworkManager.instance().post(url, params);
                // Success depends only on a 2xx status; the body is read just for an error
                // message.
                mSuccess = result.is2XX();
                // A refused form answers {"error": "message"}
                try {
                    String body = Utils.getTextFromStream(result.getDownloadStream());
                    // optString gives null when there is no "error" key; an empty body also gives
                    // null.
                    return Utils.isStringValid(body) ? new JSONObject(body).optString("error", null) : null;
                } catch (Exception e) {
                    GBLog.w(TAG, "Unreadable answer to the form: " + e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String error) {
                // Cleared first, so the form can be sent again whatever the outcome.
                mIsSending = false;
                if (mSuccess) {
                    Toast.makeText(context, Settings.getGbsettingsSectionsEndingmessage(mSectionId), Toast.LENGTH_LONG).show();
                    // Rebuilt only while the fragment is still added, because buildFields needs
                    // its activity and resources; the rebuild empties the form.
                    if (isAdded()) {
                        buildFields();
                    }
                } else {
                    GBLog.w(TAG, "Form refused: " + error);
                    // The server's message is shown when there is one, otherwise the section's
                    // error message.
                    Toast.makeText(context, Utils.isStringValid(error) ? error
                            : Settings.getGbsettingsSectionsErrormessage(mSectionId), Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }
}
