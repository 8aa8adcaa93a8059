/*
 * Shows a paged, searchable list titled with the blocked_list string, reusing the followers layout
 * and its list view. onCreate wraps the RecyclerView around a BlockListAdapter, which does the
 * loading. A scroll listener asks the adapter for the next page once the last loaded row comes
 * into view, and a text watcher passes each edit of the search box to the adapter. The current
 * search text lives in searchkey, which both listeners share.
 */
package com.meldanor.coommunity.profile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meldanor.coommunity.R;
import com.meldanor.coommunity.adapter.BlockListAdapter;
import com.meldanor.coommunity.common.GlobalVariable;

public class BlockListActivity extends AppCompatActivity {
    /**
     * Static reference to the most recently created instance, assigned at the very start of
     * onCreate and then used as the Context for the divider and the adapter.
     */
    private static BlockListActivity _activity;
    private BlockListAdapter blocklist_adapter;
    /**
     * Starts empty. It is handed to the adapter constructor and to every loadNextData call, so
     * later pages are fetched with the current search text.
     */
    private String searchkey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        _activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followers);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.blocked_list));
        RecyclerView recy = findViewById(R.id.followers_listview);
        // The rows are stacked vertically, so the dividers are drawn between them.
        recy.addItemDecoration(new DividerItemDecoration(_activity, DividerItemDecoration.VERTICAL));
        this.blocklist_adapter = new BlockListAdapter(_activity, this.searchkey);
        recy.setAdapter(this.blocklist_adapter);
        recy.setItemAnimator(new DefaultItemAnimator());
        recy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The list must use a LinearLayoutManager; this cast sits outside the try, so any
                // other layout manager throws here.
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                try {
                    // Loads more once the last visible position reaches the final row of the pages
                    // loaded so far. For example, if getPageNo() returned 2 and the page size were
                    // 10, loading would start when position 19, the twentieth row, is visible. The
                    // check runs on every scroll callback, so loadNextData can be called
                    // repeatedly until getPageNo() grows.
                    if (lastVisibleItem >= (BlockListActivity.this.blocklist_adapter.getPageNo() * GlobalVariable.defaultPageSizeFollows) - 1) {
                        BlockListActivity.this.blocklist_adapter.loadNextData(BlockListActivity.this.searchkey);
                    }
                } catch (Exception e) {
                    // Failures from getPageNo or loadNextData are printed and swallowed, so
                    // scrolling keeps working without the extra page.
                    e.printStackTrace();
                }
            }
        });
        ((EditText) findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().isEmpty()) {
                    BlockListActivity.this.searchkey = "";
                } else {
                    BlockListActivity.this.searchkey = s.toString();
                }
                // Every change, including clearing the box, reaches the adapter at once. There is
                // no delay or batching between keystrokes.
                BlockListActivity.this.blocklist_adapter.setSearchKey(BlockListActivity.this.searchkey);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Click handler that behaves like the system back key.
     */
    public void onBackActivity(View view) {
        super.onBackPressed();
    }
}
