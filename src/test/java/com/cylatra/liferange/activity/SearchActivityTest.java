/*
 * Tests SearchActivity: changing the text searches posts on the stub server, the keyboard search
 * action searches again, an empty box shows a per-account history of searched words, and
 * HistoryHelper caps that history and drops repeats. The search field holds the screen under test,
 * whose views the helpers read; history() lists the words in fl_history in display order.
 */
package com.cylatra.liferange.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.liferange.AppTestCase;
import com.cylatra.liferange.R;
import com.cylatra.liferange.bean.HistoryBean;
import com.cylatra.liferange.utils.HistoryHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchActivityTest extends AppTestCase {
    private SearchActivity search;

    private RecyclerView results() {
        return search.findViewById(R.id.rv_content);
    }

    private EditText box() {
        return search.findViewById(R.id.et_search_content);
    }

    /**
     * Polls because results arrive asynchronously; found is the exact row count expected.
     */
    private void searchFor(String word, int found) {
        box().setText(word);
        waitFor(() -> count(results()) == found);
    }

    private List<String> history() {
        ViewGroup words = search.findViewById(R.id.fl_history);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < words.getChildCount(); i++) {
            list.add(((TextView) words.getChildAt(i)).getText().toString());
        }
        return list;
    }

    @Test
    public void editSearchesAndLeavesMessageAndReportsOnResult() throws Exception {
        String me = loginAs("13900000001", "123456", "Wang");
        // Posts in categories 11 and 6 both match apple; pear matches neither.
        publish(me, "11", "1", "", "apple field");
        String id = publish(me, "6", "0", "", "apple news");
        publish(me, "6", "0", "", "pear");
        search = start(SearchActivity.class);
        searchFor("apple", 2);
        // The newer post is listed first, and each title carries its category label in brackets.
        assertEquals("[同城信息] apple news", text(row(results(), 0), R.id.tv_news));
        assertEquals("[土地] apple field", text(row(results(), 1), R.id.tv_news));
        leaveMessage(row(results(), 0), id, "still there?");
        report(row(results(), 0), id);
    }

    @Test
    public void emptyBoxShowsAccountHistoryAndTapSearches() throws Exception {
        publish(loginAs("13900000001", "123456", "Wang"), "6", "0", "", "apple");
        search = start(SearchActivity.class);
        // The partial word typed before the full one never reaches the history, which later holds
        // only the two completed searches.
        box().setText("app");
        searchFor("apple", 1);
        searchFor("pear", 0);
        box().setText("");
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_history).getVisibility());
        // Newest first: pear was searched last.
        assertEquals(Arrays.asList("pear", "apple"), history());
        ((ViewGroup) search.findViewById(R.id.fl_history)).getChildAt(1).performClick();
        assertEquals("apple", box().getText().toString());
        waitFor(() -> count(results()) == 1);
        box().setText("");
        assertEquals(Arrays.asList("apple", "pear"), history());
        // History belongs to the account, so another user starts with none.
        loginAs("13900000002", "123456", "Zhao");
        search = start(SearchActivity.class);
        assertEquals(0, history().size());
    }

    @Test
    public void historyKeepsNineNewestWithoutRepeats() {
        search = start(SearchActivity.class);
        // Each word is saved through a freshly built helper, and the final build() shows the
        // stored list in fl_history.
        HistoryHelper.Builder builder = new HistoryHelper.Builder(search)
                .setParentView(search.findViewById(R.id.fl_history)).setTextView(R.layout.text_view);
        // Eleven saves of ten distinct words: after 0..9 only the nine newest, 9 down to 1,
        // remain, and the repeated 3 moves to the front instead of being added again, giving 3, 9,
        // 8, 7, 6, 5, 4, 2, 1.
        for (String word : "0 1 2 3 4 5 6 7 8 9 3".split(" ")) {
            builder.build().setSearch(new HistoryBean(word));
        }
        builder.build();
        assertEquals(Arrays.asList("3", "9", "8", "7", "6", "5", "4", "2", "1"), history());
    }

    @Test
    public void keyboardSearchesAndCancelCloses() throws Exception {
        String me = loginAs("13900000001", "123456", "Wang");
        publish(me, "6", "0", "", "apple");
        search = start(SearchActivity.class);
        searchFor("apple", 1);
        // Posted after the first search, so only the explicit keyboard search can find it.
        publish(me, "8", "0", "", "apple pie");
        box().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> count(results()) == 2);
        // A box holding only a space counts as empty for the keyboard action.
        box().setText(" ");
        box().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", toast());
        search.findViewById(R.id.btn_cancel).performClick();
        assertTrue(search.isFinishing());
    }
}
