/*
 * Adds a search bar with live keyword suggestions to a video fragment's options menu and turns a
 * submitted or picked query into a search. Menu creation builds the SearchView and its suggestion
 * adapter. Typing two or more characters sends a suggestion request to the "media/" endpoint. The
 * reply is turned into a MatrixCursor, while a parallel list of keywords is kept so a clicked
 * suggestion's position can be mapped back to its text. By default both submit and suggestion
 * click open a FragmentSearchResult, and subclasses may override these two hooks.
 */
package vn.com.mimenix.video.cliptonghop.search;

import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.api.NewApiBase;
import vn.com.mimenix.projectbase.network.api.RequestUtil;
import vn.com.mimenix.projectbase.network.api.XListener;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.VideoFragmentBase;
import vn.com.mimenix.video.cliptonghop.adapter.SuggestionCursorAdapter;

public abstract class FragmentHandleSearchBase extends VideoFragmentBase {

    protected MenuItem searchMenu;
    /**
     * Column order of the suggestion cursor; "_id" is first because CursorAdapter-based adapters
     * need that column, and showSuggestions fills only positions 0 and 2.
     */
    private String[] cursorColumns = {"_id", "id", "name", "type", "thumb_url"};
    private MatrixCursor suggestionCursor;
    /**
     * Holds the keywords in the same order as the rows of suggestionCursor, so a suggestion index
     * from the SearchView is also an index here.
     */
    private List<String> suggestions = new ArrayList<String>();
    private SuggestionCursorAdapter suggestionAdapter;
    private SearchView searchView;
    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves the SearchView's own submit handling in place after the hook
            // runs.
            onQuerySubmit(query);
            return false;
        }

        @Override
        public boolean onQueryTextChange(String query) {

            // A single character sends no request and leaves the current suggestions showing;
            // clearing the text empties the list. For example, "a" keeps the old list, "ab"
            // fetches, and "" clears.
            if (query.length() > 1) {
                fetchSuggestions(query);
            } else if (TextUtils.isEmpty(query)) {
                suggestionAdapter.swapCursor(null);
            }
            return false;
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is never called, so the search bar and
        // suggestionAdapter would not be created.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        searchMenu = menu.findItem(R.id.action_search);
        // Must run before any query callback, because the query listener uses suggestionAdapter,
        // which is only assigned inside createSearchBar.
        createSearchBar(menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    protected void createSearchBar(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setQueryHint(getString(R.string.query_hint));

        searchView.setOnQueryTextListener(queryListener);

        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {

            @Override
            public boolean onSuggestionSelect(int i) {

                return false;
            }

            @Override
            public boolean onSuggestionClick(int i) {

                // Position i is valid here because showSuggestions fills this list and the cursor
                // in the same loop.
                String query = suggestions.get(i);
                onSuggestSelect(query);

                return false;
            }
        });
        // suggestionCursor is still null on first creation, so the adapter starts with no rows
        // until a reply arrives.
        suggestionAdapter = new SuggestionCursorAdapter(getActivityBase(), suggestionCursor);
        searchView.setSuggestionsAdapter(suggestionAdapter);
    }

    private void showSuggestions(ArrayList<String> suggestionResults) {
        suggestionCursor = new MatrixCursor(cursorColumns);
        // One array is reused for every row, so only slots 0 and 2 are set and the id, type and
        // thumb_url columns stay null. addRow takes the values as they are at that call, so later
        // writes do not change rows already added.
        String[] row = new String[5];
        String keyword;
        int id = 0;
        suggestions.clear();
        for (int i = 0; i < suggestionResults.size(); i++) {
            keyword = suggestionResults.get(i);
            suggestions.add(keyword);

            // Row ids count up from 0 on every refresh; for the replies "abc" and "abd" the rows
            // are ("0", "abc") and ("1", "abd").
            row[0] = Integer.toString(id++);

            row[2] = keyword;
            suggestionCursor.addRow(row);
        }

        suggestionAdapter.swapCursor(suggestionCursor);
    }

    private void fetchSuggestions(String query) {
        // Uses the same tag that is set on the new request below, so an earlier suggestion request
        // still in progress is cancelled before the next one is sent.
        RequestUtil.getInstant().cancelRequest("get_search_suggest");
        XListener listener = new XListener() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onRequestError(String msg) {
                suggestionAdapter.swapCursor(null);
            }

            @Override
            public void onFinish(boolean success, String msg, VegaJson json) {
                if (success) {
                    ArrayList<String> listKeyword = new ArrayList<>();
                    try {
                        // json.data is expected to be a JSON array of strings. If parsing fails
                        // partway, the keywords read before the failure are still shown. If it is
                        // not an array at all, an empty list is shown.
                        JSONArray array = new JSONArray(json.data);
                        for (int i = 0; i < array.length(); i++) {
                            listKeyword.add((array.getString(i)));
                        }

                    } catch (JSONException ignored) {

                    }
                    showSuggestions(listKeyword);

                } else {
                    suggestionAdapter.swapCursor(null);

                }

            }
        };
        LinkedHashMap<String, String> paras = new LinkedHashMap<>();
        paras.put("type", "searchsuggestion");
        paras.put("keyword", query);

        NewApiBase api = new NewApiBase<>("media/", String.class, getActivityBase(), getActivityBase());
        api.paras = paras;
        api.requestTag = "get_search_suggest";
        api.xListener = listener;
        api.xRequest();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            // Consumes the search item's click so it is not passed on, because the SearchView
            // handles the interaction itself.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void showSearchPage(String query) {
        Bundle bundle = new Bundle();
        // FragmentSearchResult reads its query from this "keyword" argument.
        bundle.putString("keyword", query);
        ((MainActivity) getActivity()).showDetailScreen(new FragmentSearchResult(), bundle);

    }

    protected void onQuerySubmit(String query) {
        showSearchPage(query);
    }

    protected void onSuggestSelect(String query) {
        showSearchPage(query);
    }
}
