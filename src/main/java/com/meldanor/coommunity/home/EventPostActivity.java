/*
 * Opens a single event post chosen by the "postId" intent extra and shows it in a list under a
 * title taken from the post. onCreate stores the instance in the static _activity, starts an
 * asynchronous multipart search request carrying that id together with the search filters held in
 * GlobalVariable, and shows a spinner overlay. The request callback either fills the RecyclerView
 * and hides the overlay or shows a network toast. Through the BlockDelegate callback, other code
 * can close the screen.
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
import com.meldanor.coommunity.adapter.EventAdapter;
import com.meldanor.coommunity.api.ApiResultCheck;
import com.meldanor.coommunity.common.APIClient;
import com.meldanor.coommunity.common.GlobalVariable;
import com.meldanor.coommunity.common.HandleAPI;
import com.meldanor.coommunity.interfaces.BlockDelegate;
import com.meldanor.coommunity.models.PostModel.EventDataModel;
import com.meldanor.coommunity.models.PostModel.EventModel;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventPostActivity extends AppCompatActivity implements BlockDelegate {
    private KProgressHUD hudOverlay;
    ArrayList<EventDataModel> postData= new ArrayList<EventDataModel>();
    public EventAdapter rcAdapter;
    private TextView topTitle;

    /**
     * Holds the most recently created instance; sharedActivity hands it out, and the adapter and
     * HUD use it as their context.
     */
    public static EventPostActivity _activity;
    public static EventPostActivity sharedActivity() {return _activity;}
    public void onBackActivity(View v) { super.onBackPressed();}


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before anything else so that sharedActivity and the callbacks below already see this
        // instance.
        _activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_post);

        topTitle = findViewById(R.id.topTitle);
        // A missing extra sends post_id "0". The request is only queued here; the overlay shown
        // next is dismissed by the callback.
        getPostData(getIntent().getIntExtra("postId", 0));
        showLoadingOverlay();
    }

    /**
     * BlockDelegate hook that lets another component close this screen.
     */
    @Override
    public void dismissPost() {this.finish();}

    private void getPostData(int postId) {

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // Any non-positive user id is sent as "1", so a userId of 0 posts user_id "1", while 42
        // posts "42".
        builder.addFormDataPart("user_id", GlobalVariable.userId > 0 ? String.valueOf(GlobalVariable.userId) : "1");
        builder.addFormDataPart("post_id", String.valueOf(postId));
        builder.addFormDataPart("page_no", "1");
        builder.addFormDataPart("page_size", String.valueOf(GlobalVariable.defaultPageSizePost));
        // Each tag becomes its own repeated "search_tags[]" part, so tags {"run","swim"} add two
        // parts and an empty list adds none; the community and sports loops below work the same
        // way.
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
        builder.addFormDataPart("search_points_to", String.valueOf(GlobalVariable.searchPointTo));
        // Only the event request carries the distance filter.
        builder.addFormDataPart("search_distance", String.valueOf(GlobalVariable.searchPlaceDistance));

        MultipartBody requestBody = builder.build();
        Call<EventModel> call = APIClient.getClient().create(HandleAPI.class).searchAllEventData(requestBody);

        call.enqueue(new Callback<EventModel>() {
            @Override
            public void onResponse(Call<EventModel> call, Response<EventModel> response) {
                EventModel json = response.body();
                // A missing body, such as an HTTP error response, or a missing data list is
                // reported as a network problem.
                if(json == null || json.getData() == null) {showFailure(); return;}

                // An unsuccessful result code or no such post leaves the list unset and only hides
                // the overlay, without a toast.
                if (ApiResultCheck.isSuccess(json.getCode()) && !json.getData().isEmpty()) {
                    postData = json.getData();
                    // The title comes from the first returned item, which the emptiness check
                    // above guarantees exists.
                    topTitle.setText(postData.get(0).title);

                    RecyclerView rv = findViewById(R.id.event_recycler);
                    // The adapter gets the same list object that is kept in postData.
                    rcAdapter = new EventAdapter(_activity, postData);
                    rcAdapter.setMode(1);
                    rv.setAdapter(rcAdapter);
                    rv.setItemAnimator(new DefaultItemAnimator());
                }
                // Runs on both the filled and the unsuccessful path; hideLoadingOverlay ignores a
                // null overlay, so it never fails when the overlay was not created.
                hideLoadingOverlay();
            }
            @Override
            public void onFailure(Call<EventModel> call, Throwable t) {showFailure(); call.cancel();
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
    /**
     * Shared by both error paths, so the spinner never stays up after a failed load.
     */
    private void showFailure() {
        Toast.makeText(_activity, R.string.check_network_state, Toast.LENGTH_SHORT).show();
        hideLoadingOverlay();
    }
}
