/*
 * Shows the spot post identified by the intent's "postId" extra. onCreate queues a multipart
 * search request that combines that id with the global search filters and the user id, then shows
 * a loading overlay. On a successful, non-empty reply, the first entry's place name becomes the
 * title and the entries are bound to a SpotAdapter. A null body or a failed call shows a network
 * toast instead. The static _activity reference, set on creation, is the context for the adapter,
 * overlay and toast, and dismissPost closes the screen.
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
import com.meldanor.coommunity.adapter.SpotAdapter;
import com.meldanor.coommunity.api.ApiResultCheck;
import com.meldanor.coommunity.common.APIClient;
import com.meldanor.coommunity.common.GlobalVariable;
import com.meldanor.coommunity.common.HandleAPI;
import com.meldanor.coommunity.interfaces.BlockDelegate;
import com.meldanor.coommunity.models.PostModel.SpotDataModel;
import com.meldanor.coommunity.models.PostModel.SpotModel;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SpotPostActivity extends AppCompatActivity implements BlockDelegate {
    /**
     * Holds the most recently created instance, reachable through sharedActivity; each onCreate
     * replaces it and nothing clears it.
     */
    public static SpotPostActivity _activity;

    ArrayList<SpotDataModel> postData = new ArrayList<>();
    public SpotAdapter mAdapter;

    private KProgressHUD hudOverlay;

    /** TopBar **/
    private TextView topTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned first so that sharedActivity and the callbacks below can use it as the context.
        _activity = this;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_spot_post);

        this.topTitle = findViewById(R.id.topTitle);

        // A missing extra defaults to 0, which is still sent as post_id "0".
        getPostData(getIntent().getIntExtra("postId", 0));
        // Runs after the request is queued; Retrofit posts the response callback to the main
        // thread, so it cannot run before the overlay exists.
        showLoadingOverlay();
    }

    public static SpotPostActivity sharedActivity() {
        return _activity;
    }

    /** ** ** ** **
     * Events
     ** ** ** ** **/
    /** Top bar **/
    public void onBackActivity(View view) {
        // Takes a View so it can be wired as a layout click handler; it only performs the default
        // back behaviour.
        super.onBackPressed();
    }

    /** ** ** ** **
     * Listeners
     ** ** ** ** **/
    @Override
    public void dismissPost() {
        finish();
    }

    /** ** ** ** **
     * API Call
     ** ** ** ** **/
    /** Get Spot Data **/
    private void getPostData(int postId) {
        //Post Params
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // Falls back to "1" when no positive user id is set, e.g. a userId of 0 or -1 sends "1".
        builder.addFormDataPart("user_id", GlobalVariable.userId > 0 ? String.valueOf(GlobalVariable.userId) : "1");
        builder.addFormDataPart("post_id", String.valueOf(postId));
        builder.addFormDataPart("page_no", "1");
        builder.addFormDataPart("page_size", String.valueOf(GlobalVariable.defaultPageSizePost));

        //Search Conditions
        for (int i = 0; i < GlobalVariable.searchTagList.size(); i++) {
            builder.addFormDataPart("search_tags[]", GlobalVariable.searchTagList.get(i));
        }

        for (int i = 0; i < GlobalVariable.searchCoommunityList.size(); i++) {
            builder.addFormDataPart("search_community_id[]", String.valueOf(GlobalVariable.searchCoommunityList.get(i)));
        }

        for (int i = 0; i < GlobalVariable.searchSportsList.size(); i++) {
            builder.addFormDataPart("search_sports_id[]", String.valueOf(GlobalVariable.searchSportsList.get(i)));
        }

        // The point range and distance are always sent, as whatever values the globals currently
        // hold.
        builder.addFormDataPart("search_points_from", String.valueOf(GlobalVariable.searchPointFrom));
        builder.addFormDataPart("search_points_to", String.valueOf(GlobalVariable.searchPointTo));
        builder.addFormDataPart("search_distance", String.valueOf(GlobalVariable.searchPlaceDistance));

        MultipartBody requestBody = builder.build();

        //Execute API
        Call<SpotModel> call = APIClient.getClient().create(HandleAPI.class).searchAllSpotsData(requestBody);
        call.enqueue(new Callback<SpotModel>() {
            @Override
            public void onResponse(Call<SpotModel> call, Response<SpotModel> response) {
                // Retrofit gives a null body for non-2xx HTTP responses, so those also end in the
                // failure toast.
                SpotModel finalResult = response.body();
                if( finalResult == null || finalResult.getData() == null ) {
                    showFailure();
                }
                else{
                    // A non-success code or no such post only hides the overlay and leaves the list
                    // unset.
                    if(ApiResultCheck.isSuccess(finalResult.getCode()) && !finalResult.getData().isEmpty()) {
                        postData = finalResult.getData();
                        // Index 0 exists because the isEmpty check above rules out an empty list.
                        topTitle.setText(postData.get(0).place_name);

                        //Set Spot recycler
                        RecyclerView recyclerView = findViewById(R.id.spot_recycler);
                        mAdapter = new SpotAdapter(_activity, postData);
                        mAdapter.setMode(1);
                        recyclerView.setAdapter(mAdapter);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                    }
                    hideLoadingOverlay();
                }
            }

            @Override
            public void onFailure(Call<SpotModel> call, Throwable t) {
                showFailure();
                call.cancel();
            }
        });
    }

    /** ** ** ** **
     * Others
     ** ** ** ** **/
    /** Loading UI **/
    private void showLoadingOverlay() {
        hudOverlay = KProgressHUD.create(_activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .show();
    }

    private void hideLoadingOverlay() {
        // Covers hiding before showLoadingOverlay has assigned the field.
        if (hudOverlay != null) {
            hudOverlay.dismiss();
        }
    }

    private void showFailure() {
        // The same network message is used both for a null body and for a transport failure.
        Toast.makeText(_activity, R.string.check_network_state, Toast.LENGTH_SHORT).show();
        hideLoadingOverlay();
    }
}
