/*
 * Shows a searchable, paged list of follow entries for one user, with the user id, list type and
 * title taken from the launching Intent. A FollowerAdapter is built from those values and a search
 * key. A scroll listener asks it for the next page near the end of the loaded rows, and a text
 * watcher pushes each new search key to it. The class also keeps a static reference to its latest
 * instance for sharedActivity().
 */
package com.meldanor.coommunity.profile;

import android.content.Intent;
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
import com.meldanor.coommunity.adapter.FollowerAdapter;
import com.meldanor.coommunity.common.GlobalVariable;

public class FollowerActivity extends AppCompatActivity {
    /**
     * Set from onCreate on each new instance and never cleared in this class, so it refers to the
     * most recently created one.
     */
    private static FollowerActivity _activity;
    private FollowerAdapter follower_adapter;
    /**
     * Shared by the text watcher, which updates it, and the scroll listener, which passes it to
     * loadNextData so later pages use the same filter.
     */
    private String searchkey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        _activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followers);

        Intent intent = getIntent();
        // A missing "user_id" extra gives 0.
        int userId = intent.getIntExtra("user_id", 0);
        String followType = intent.getStringExtra("type");
        String titleStr = intent.getStringExtra("title");
        // An empty title leaves the layout's own title text in place.
        if (!titleStr.equals("")) {
            TextView title = findViewById(R.id.title);
            title.setText(titleStr);
        }
        RecyclerView rv_follows = findViewById(R.id.followers_listview);
        rv_follows.addItemDecoration(new DividerItemDecoration(_activity, DividerItemDecoration.VERTICAL));
        follower_adapter = new FollowerAdapter(_activity, followType, userId, searchkey);
        rv_follows.setAdapter(follower_adapter);
        rv_follows.setItemAnimator(new DefaultItemAnimator());

        rv_follows.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast assumes the list's layout manager is a LinearLayoutManager; onCreate
                // sets none itself.
                LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();

                int pos = layoutManager.findLastVisibleItemPosition();

                try {
                    // Loads more once the last visible row reaches the last row of the pages
                    // loaded so far: with getPageNo() returning 1 and a page size of 20, position
                    // 19 triggers loadNextData. Exceptions are caught and printed, so a failed
                    // load does not end the scroll callback with a crash.
                    if (pos >= follower_adapter.getPageNo() * GlobalVariable.defaultPageSizeFollows - 1) {
                        follower_adapter.loadNextData(searchkey);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        EditText editSearch = findViewById(R.id.search);
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Either branch leaves searchkey equal to the field's current text, with an empty
                // field giving "".
                if(!s.toString().isEmpty()) {
                    searchkey = s.toString();
                }
                else {
                    searchkey = "";
                }

                // Runs on every keystroke, so the adapter sees each intermediate key, not only the
                // final one.
                follower_adapter.setSearchKey(searchkey);
            }
        });
    }
    /**
     * Returns null until the first onCreate has run.
     */
    public static FollowerActivity sharedActivity() {
        return _activity;
    }

    /**
     * Runs the standard back behaviour, then finish().
     */
    public void onBackActivity(View view) {
        super.onBackPressed();
        finish();
    }
}
