/*
 * Reads post_id and type from the launching intent and passes both to CommentsAdapter, which loads
 * and holds the comment pages. A scroll listener asks the adapter for the next page once the last
 * visible row reaches the end of the pages loaded so far. Sending a comment needs a user id of at
 * least 1, non-blank text and a network. On success, the reply's first comment goes into the
 * adapter. The comment count is then raised on other screens, reached through their static
 * sharedActivity accessors, any of which may return null.
 */
package com.meldanor.coommunity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.meldanor.coommunity.R;
import com.meldanor.coommunity.adapter.CommentsAdapter;
import com.meldanor.coommunity.api.ApiResultCheck;
import com.meldanor.coommunity.common.APIClient;
import com.meldanor.coommunity.common.GlobalFunction;
import com.meldanor.coommunity.common.GlobalVariable;
import com.meldanor.coommunity.common.HandleAPI;
import com.meldanor.coommunity.home.EventPostActivity;
import com.meldanor.coommunity.home.ForumPostActivity;
import com.meldanor.coommunity.home.MainHomeActivity;
import com.meldanor.coommunity.home.RoutePostActivity;
import com.meldanor.coommunity.home.SpotPostActivity;
import com.meldanor.coommunity.models.CommentsModel.CommentsModel;
import com.meldanor.coommunity.user.LoginActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A post's comments, paged as the list nears its end. A logged-in user's new comment is shown first
 * and counted on the home list and on an open single-post screen of the post.
 */
public class CommentsActivity extends AppCompatActivity {
    private CommentsAdapter comments_adapter;
    private String postId;
    private String type;
    private EditText editComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);

        postId = getIntent().getStringExtra("post_id");
        type = getIntent().getStringExtra("type");
        editComment = findViewById(R.id.comments_edit);

        RecyclerView rv_comments = findViewById(R.id.comments_list);
        comments_adapter = new CommentsAdapter(this, postId, type);
        rv_comments.setAdapter(comments_adapter);
        rv_comments.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast needs the RecyclerView's layout manager to be a LinearLayoutManager or
                // a subclass, since none is set here.
                int pos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // The check runs on every scroll event past the threshold, not once per page. If
                // getPageNo() is 2 and defaultPageSizeComment is 20, the threshold is 2*20-1 = 39,
                // so the next page is asked for when row 39, the 40th row, becomes visible.
                if (pos >= comments_adapter.getPageNo() * GlobalVariable.defaultPageSizeComment - 1)
                    comments_adapter.loadNextData();
            }
        });
    }

    public void onSendClicked(View view) {
        // A user id below 1 means nobody is logged in; logout sets it to 0. The comment is not
        // sent, and the login screen opens instead.
        if (GlobalVariable.userId < 1) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // Trimming first makes a whitespace-only comment count as empty.
        String comment = editComment.getText().toString().trim();
        if (comment.isEmpty()) {
            GlobalFunction.showToastMessage(this, getString(R.string.comments_empty));
            return;
        }
        if (!GlobalFunction.isOnline(this)) {
            GlobalFunction.showToastMessage(this, getString(R.string.check_network_state));
            return;
        }
        HandleAPI api = APIClient.getClient().create(HandleAPI.class);
        api.addComment(postId, type, String.valueOf(GlobalVariable.userId), comment).enqueue(new Callback<CommentsModel>() {
            @Override
            public void onResponse(Call<CommentsModel> call, Response<CommentsModel> response) {
                CommentsModel result = response.body();
                // A null body, a non-success code and an empty data list all count as failure. The
                // empty-list test guards the get(0) below.
                if (result == null || !ApiResultCheck.isSuccess(result.getCode()) || result.getData() == null || result.getData().isEmpty()) {
                    GlobalFunction.showToastMessage(CommentsActivity.this, getString(R.string.comments_fail));
                    return;
                }
                // The input is cleared only after the server accepts the comment, so a failed send
                // keeps the text for another try.
                editComment.setText("");
                comments_adapter.addPostToList(result.getData().get(0));
                // post_id must be a decimal integer string, or parseInt throws here inside the
                // callback.
                int id = Integer.parseInt(postId);
                MainHomeActivity home = MainHomeActivity.sharedActivity();
                // The home screen is raised only if it has been created; sharedActivity() returns
                // null otherwise.
                if (home != null) home.addCommentCount(type, id);
                // An open single-post screen of the type counts it on its own list too, once it shows its post.
                switch (type) {
                    // switch on a String throws if type is null. Any type other than spots, events
                    // or routes falls to the forum screen.
                    case "spots":
                        SpotPostActivity spot = SpotPostActivity.sharedActivity();
                        if (spot != null && spot.mAdapter != null) spot.mAdapter.addCommentCount(id);
                        break;
                    case "events":
                        EventPostActivity event = EventPostActivity.sharedActivity();
                        if (event != null && event.rcAdapter != null) event.rcAdapter.addCommentCount(id);
                        break;
                    case "routes":
                        RoutePostActivity route = RoutePostActivity.sharedActivity();
                        if (route != null && route.mAdapter != null) route.mAdapter.addCommentCount(id);
                        break;
                    default:
                        ForumPostActivity forum = ForumPostActivity.sharedActivity();
                        if (forum != null && forum.rcAdapter != null) forum.rcAdapter.addCommentCount(id);
                }
            }

            @Override
            public void onFailure(Call<CommentsModel> call, Throwable t) {
                GlobalFunction.showToastMessage(CommentsActivity.this, getString(R.string.check_network_state));
            }
        });
    }

    /**
     * Hands the back button in the layout to the default back handling, which closes this screen.
     */
    public void onBackActivity(View view) {
        super.onBackPressed();
    }
}
