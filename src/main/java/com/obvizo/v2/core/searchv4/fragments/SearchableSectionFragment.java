/*
 * Puts an autocomplete search field into a collapsed navbar, in place of the title, and gives
 * subclasses a frame under the navbar for their content. onCreateView builds on the parent's view:
 * it adds the padded content frame, hides the title and the title image, and places
 * NavbarSearchView between the left and right button groups. The field suggests the section's
 * recent searches from RecentSearchManager. A submit trims the text and ignores it when empty;
 * otherwise it records the query as the newest recent search, reloads the suggestions, closes the
 * dropdown and the keyboard, and only then calls onSearchPressed.
 */
package com.obvizo.v2.core.searchv4.fragments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.searchv4.data.RecentSearchManager;
import com.obvizo.v2.data.Settings;

/**
 * Base of the search screens of a section: a search field in place of the navbar title, which
 * suggests the section's recent searches and hands each submitted query to onSearchPressed.
 * Subclasses put their content in getLayoutContent(), under the navbar.
 */
public abstract class SearchableSectionFragment extends SimpleNavbarFragment {
    private static final String TAG = SearchableSectionFragment.class.getSimpleName();

    protected NavbarSearchView mNavbarSearchView;
    private FrameLayout mLayoutContent;

    public SearchableSectionFragment() {
        super();
    }

    public SearchableSectionFragment(String sectionId, int subsectionIndex) {
        super(sectionId, subsectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        mLayoutContent = new FrameLayout(getActivity());
        // The top padding of mUnderNavbarHeight makes subclass content start below the navbar
        // instead of behind it, while the frame itself fills the whole content view.
        mLayoutContent.setPadding(0, mUnderNavbarHeight, 0, 0);
        getContentView().addView(mLayoutContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The collapsed navbar always uses the classic layout, whose container holds the field
        // between the left and right buttons.
        mNavbar.getTitle().setVisibility(View.GONE);
        mNavbar.getTitleImage().setVisibility(View.GONE);
        mNavbarSearchView = new NavbarSearchView(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With MATCH_PARENT width, these two rules make the field fill exactly the gap between the
        // left and right button groups.
        params.addRule(RelativeLayout.RIGHT_OF, R.id.template_navbar_buttons_left);
        params.addRule(RelativeLayout.LEFT_OF, R.id.template_navbar_buttons_right);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        ((ViewGroup) mNavbar.findViewById(R.id.containerNavBar)).addView(mNavbarSearchView, params);

        return rootView;
    }

    /**
     * Container of the screen's own content, under the navbar.
     */
    public ViewGroup getLayoutContent() {
        // Null until onCreateView has run, so subclasses must call super.onCreateView before
        // inflating into it.
        return mLayoutContent;
    }

    @Override
    protected boolean isNavbarCollapsed() {
        // Forcing the collapsed navbar is what makes the container and button ids used in
        // onCreateView present.
        return true;
    }

    /**
     * Called with the query (trimmed, not empty) that the user submitted.
     */
    public abstract void onSearchPressed(String query);

    /**
     * Search field of the navbar: submits on the keyboard's search key or on a picked suggestion,
     * and suggests the section's recent searches.
     */
    protected class NavbarSearchView extends AutoCompleteTextView {

        public NavbarSearchView(Context context) {
            super(context);
            // One tint drives the text, the hint at half opacity and the underline. SRC_ATOP
            // recolors the background drawable's visible pixels and keeps their transparency.
            int tintColor = Settings.getGbsettingsSectionsSearchSearchbarTintcolor(mSectionId);
            setSingleLine(true);
            setInputType(InputType.TYPE_CLASS_TEXT);
            setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            setTextColor(tintColor);
            setHintTextColor(UiUtils.addOpacity(tintColor, 0.5f));
            setHint(Languages.getSearchSomething());
            getBackground().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
            // Suggestions appear from the first typed character; the ArrayAdapter's filter keeps
            // the entries that match what has been typed.
            setThreshold(1);
            // Loaded at construction so the recent searches are ready before the first keystroke.
            refreshSuggestions();

            setOnEditorActionListener(new OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Accepts the keyboard's search action, or a hardware Enter on key-down only,
                    // so the key release does not submit a second time. The event can be null, so
                    // it is checked before being read. Returning true consumes the action.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                            || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                        submit(getText().toString());
                        return true;
                    }
                    return false;
                }
            });
            setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a suggestion submits it at once, without the search key.
                    submit((String) parent.getItemAtPosition(position));
                }
            });
        }

        /**
         * Empties the field, focuses it and asks for the keyboard.
         */
        public void resetEditTextWithFocus() {
            setText("");
            // Rebuilt so that searches recorded since the adapter was last set are offered.
            refreshSuggestions();
            requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }

        private void submit(String text) {
            // For example, "  bts  " becomes "bts". A text of only spaces becomes empty, and then
            // nothing is recorded and no search runs.
            String query = text.trim();
            if (query.isEmpty()) {
                return;
            }
            // Recorded before onSearchPressed. addRecentSearch moves an equal older query
            // (ignoring case) to the front instead of keeping two copies.
            RecentSearchManager.getInstance().addRecentSearch(mSectionId, query);
            // Must follow the add: getRecentSearches returns a new list on every call, so only a
            // new adapter shows the query just recorded.
            refreshSuggestions();
            dismissDropDown();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Closes the keyboard through this field's window token, so the results are not hidden
            // behind it.
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
            onSearchPressed(query);
        }

        private void refreshSuggestions() {
            setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line,
                    RecentSearchManager.getInstance().getRecentSearches(mSectionId)));
        }
    }
}
