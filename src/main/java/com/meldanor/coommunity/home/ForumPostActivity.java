/*
 * Opens a single forum post chosen by the "postId" intent extra and lists it under a title taken
 * from that post. onCreate records the instance in the static _activity, shows a spinner overlay
 * and then queues a multipart search request that combines the post id with the filters kept in
 * GlobalVariable. The asynchronous callback either builds the RecyclerView and hides the overlay
 * or shows a network toast. Through the BlockDelegate callback, other code can close the screen.
 */
package com.meldanor.coommunity.home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meldanor.coommunity.R;
import com.meldanor.coommunity.adapter.ForumAdapter;
import com.meldanor.coommunity.api.ApiResultCheck;
import com.meldanor.coommunity.common.APIClient;
import com.meldanor.coommunity.common.GlobalVariable;
import com.meldanor.coommunity.common.HandleAPI;
import com.meldanor.coommunity.interfaces.BlockDelegate;
import com.meldanor.coommunity.models.PostModel.ForumDataModel;
import com.meldanor.coommunity.models.PostModel.ForumModel;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForumPostActivity extends AppCompatActivity implements BlockDelegate {
    private KProgressHUD hudOverlay;
    private ArrayList<ForumDataModel> postData= new ArrayList<ForumDataModel>();
    public ForumAdapter rcAdapter;
    private TextView topTitle;

    /**
     * Last created instance, returned by sharedActivity and used as the context for the adapter,
     * HUD and toast.
     */
    public static ForumPostActivity _activity;
    public static ForumPostActivity sharedActivity() {return _activity;}
    public void onBackActivity(View v) { super.onBackPressed();}


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned first because showLoadingOverlay, called a few lines later, builds the HUD from
        // this static.
        _activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_post);

        topTitle = findViewById(R.id.topTitle);
        // Defaults to 0 when the intent carries no id, and that 0 is then sent as post_id.
        int postId   = getIntent().getIntExtra("postId", 0);
        // The overlay is created before the request is queued, so the callback's hide always has
        // an overlay to dismiss.
        showLoadingOverlay();
        getPostData(postId);
    }

    @Override
    public void dismissPost() {this.finish();}

    private void getPostData(int postId) {

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // Non-positive ids fall back to "1": userId 0 is sent as "1", and 7 is sent as "7".
        builder.addFormDataPart("user_id", GlobalVariable.userId > 0 ? String.valueOf(GlobalVariable.userId) : "1");
        builder.addFormDataPart("post_id", String.valueOf(postId));
        builder.addFormDataPart("page_no", "1");
        builder.addFormDataPart("page_size", String.valueOf(GlobalVariable.defaultPageSizePost));
        // Every entry adds a separate "search_tags[]" part with the same name, and an empty filter
        // list adds nothing; the community and sports filters repeat this pattern.
        for(int i = 0; i<GlobalVariable.searchTagList.size(); i++){
            builder.addFormDataPart("search_tags[]", GlobalVariable.searchTagList.get(i));
        }
        for(int i = 0; i<GlobalVariable.searchCoommunityList.size(); i++){
            builder.addFormDataPart("search_community_id[]", String.valueOf(GlobalVariable.searchCoommunityList.get(i)));
        }
        for(int i = 0; i<GlobalVariable.searchSportsList.size(); i++){
            builder.addFormDataPart("search_sports_id[]", String.valueOf(GlobalVariable.searchSportsList.get(i)));
        }
        builder.addFormDataPart("search_points_from", String.valueOf(GlobalVariable.searchPointFrom));
        // Unlike the event request, no distance filter is sent.
        builder.addFormDataPart("search_points_to", String.valueOf(GlobalVariable.searchPointTo));

        MultipartBody requestBody = builder.build();
        Call<ForumModel> call = APIClient.getClient().create(HandleAPI.class).searchAllFourmsData(requestBody);
        call.request().url().toString();
        call.enqueue(new Callback<ForumModel>() {
            @Override
            public void onResponse(Call<ForumModel> call, Response<ForumModel> response) {
                ForumModel json = response.body();
                // A missing body, as on a non-2xx response, or a null data list is reported as a
                // network problem and ends the callback.
                if(json == null || json.getData() == null) {showFailure(); return;}

                // An unsuccessful result code or no such post only hides the overlay; no list and
                // no toast are shown.
                if (ApiResultCheck.isSuccess(json.getCode()) && !json.getData().isEmpty()) {
                    postData = json.getData();
                    // The emptiness check above ensures that item 0 exists.
                    topTitle.setText(postData.get(0).title);

                    RecyclerView rv = findViewById(R.id.forum_recycler);
                    // postData and the adapter share one list instance.
                    rcAdapter = new ForumAdapter(_activity, postData);
                    rcAdapter.setMode(1);
                    rv.setAdapter(rcAdapter);
                    rv.setItemAnimator(new DefaultItemAnimator());
                }
                // Reached on both the success path and the unsuccessful-code path, so the spinner
                // always goes away once a parsed response arrives.
                hideLoadingOverlay();
            }
            @Override
            public void onFailure(Call<ForumModel> call, Throwable t) {showFailure(); call.cancel();
            }
        });
    }

    private void showLoadingOverlay() {
        hudOverlay = KProgressHUD.create(_activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .show();
    }
    private void hideLoadingOverlay() {
        if(hudOverlay != null ) hudOverlay.dismiss();
    }
    private void showFailure() {
        Toast.makeText(_activity, R.string.check_network_state, Toast.LENGTH_SHORT).show();
        hideLoadingOverlay();
    }
}
