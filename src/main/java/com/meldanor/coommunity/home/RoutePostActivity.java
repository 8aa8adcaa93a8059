/*
 * Shows the routes for one post. On creation it builds a multipart search request from the post id
 * and the shared filter state in GlobalVariable, sends it through the Retrofit HandleAPI client,
 * and fills a RecyclerView with the routes it gets back. A progress overlay appears in onCreate
 * and is dismissed on both the response path and the failure path. The activity keeps itself in a
 * static field for sharedActivity, and dismissPost from BlockDelegate closes it.
 */
package com.meldanor.coommunity.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meldanor.coommunity.R;
import com.meldanor.coommunity.adapter.RouteAdapter;
import com.meldanor.coommunity.api.ApiResultCheck;
import com.meldanor.coommunity.common.APIClient;
import com.meldanor.coommunity.common.GlobalVariable;
import com.meldanor.coommunity.common.HandleAPI;
import com.meldanor.coommunity.interfaces.BlockDelegate;
import com.meldanor.coommunity.models.PostModel.RouteDataModel;
import com.meldanor.coommunity.models.PostModel.RouteModel;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RoutePostActivity extends AppCompatActivity implements BlockDelegate {

    /**
     * Holds the most recently created instance, set in onCreate; it also serves as the Context for
     * the adapter, overlay and toasts.
     */
    public static RoutePostActivity _activity;
    /**
     * Starts empty and is replaced whole by the response data; it is not appended to.
     */
    ArrayList<RouteDataModel> postData = new ArrayList<>();
    public RouteAdapter mAdapter;
    private KProgressHUD hud_overlay;
    private TextView topTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        _activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_post);

        topTitle = findViewById(R.id.topTitle);
        // Both extras fall back to 0 when absent; index is only handed to the adapter as its route
        // index.
        getPostData(getIntent().getIntExtra("postId", 0), getIntent().getIntExtra("index", 0));

        // The request is already enqueued here, but Retrofit delivers its callback later on the
        // main thread, so the overlay exists before any callback hides it.
        showLoadingOverlay();
    }

    public static RoutePostActivity sharedActivity() {
        return _activity;
    }

    public void onBackActivity(View view) {
        super.onBackPressed();
    }

    @Override
    public void dismissPost() {
        finish();
    }

    private void getPostData(int postId, int index) {

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // A userId of zero or less sends "1" in its place.
        builder.addFormDataPart("user_id", GlobalVariable.userId > 0 ? String.valueOf(GlobalVariable.userId) : "1");

        builder.addFormDataPart("post_id", String.valueOf(postId));
        // Only the first page is requested, with the shared default page size.
        builder.addFormDataPart("page_no", "1");
        builder.addFormDataPart("page_size", String.valueOf(GlobalVariable.defaultPageSizePost));

        // Each transport field is sent only when it equals its own name ignoring case, so "Car"
        // passes and goes out as "Car". Each call also appends to the shared searchTransportList
        // without clearing it first.
        if (GlobalVariable.car.equalsIgnoreCase("car")) {
            builder.addFormDataPart("search_transport[]", GlobalVariable.car);
            GlobalVariable.searchTransportList.add(GlobalVariable.car);
        }
        if (GlobalVariable.train.equalsIgnoreCase("train")) {
            builder.addFormDataPart("search_transport[]", GlobalVariable.train);
            GlobalVariable.searchTransportList.add(GlobalVariable.train);
        }
        if (GlobalVariable.walk.equalsIgnoreCase("walk")) {
            builder.addFormDataPart("search_transport[]", GlobalVariable.walk);
            GlobalVariable.searchTransportList.add(GlobalVariable.walk);
        }
        if (GlobalVariable.bicycle.equalsIgnoreCase("bicycle")) {
            builder.addFormDataPart("search_transport[]", GlobalVariable.bicycle);
            GlobalVariable.searchTransportList.add(GlobalVariable.bicycle);
        }
        if (GlobalVariable.plane.equalsIgnoreCase("plane")) {
            builder.addFormDataPart("search_transport[]", GlobalVariable.plane);
            GlobalVariable.searchTransportList.add(GlobalVariable.plane);
        }

        // Repeating a key ending in [] sends the list as an array field, one part per entry; an
        // empty list sends no part.
        for (int i = 0; i < GlobalVariable.searchTagList.size(); i++) {
            builder.addFormDataPart("search_tags[]", GlobalVariable.searchTagList.get(i));
        }

        for (int i = 0; i < GlobalVariable.searchCoommunityList.size(); i++) {
            builder.addFormDataPart("search_community_id[]", String.valueOf(GlobalVariable.searchCoommunityList.get(i)));
        }

        for (int i = 0; i < GlobalVariable.searchSportsList.size(); i++) {
            builder.addFormDataPart("search_sports_id[]", String.valueOf(GlobalVariable.searchSportsList.get(i)));
        }

        // The point range and distance always go out as strings, even when no filter is set.
        builder.addFormDataPart("search_points_from", String.valueOf(GlobalVariable.searchPointFrom));
        builder.addFormDataPart("search_points_to", String.valueOf(GlobalVariable.searchPointTo));
        builder.addFormDataPart("search_distance", String.valueOf(GlobalVariable.searchPlaceDistance));

        MultipartBody requestBody = builder.build();

        // enqueue runs asynchronously, so getPostData returns before any data arrives.
        APIClient.getClient().create(HandleAPI.class).searchAllRoutesData(requestBody).enqueue(new Callback<RouteModel>() {
            @Override
            public void onResponse(@NonNull Call<RouteModel> call, @NonNull Response<RouteModel> response) {
                RouteModel responseBody = response.body();
                // A null body or null data shows the network toast. A non-success code or no such
                // post only hides the overlay and leaves the list empty.
                if (responseBody == null || responseBody.getData() == null) {
                    showFailure();
                    return;
                } else if (ApiResultCheck.isSuccess(responseBody.getCode()) && !responseBody.getData().isEmpty()) {

                    postData = responseBody.getData();
                    // The title comes from the first route; the isEmpty check above guarantees
                    // that index 0 exists.
                    topTitle.setText(postData.get(0).getTitle());
                    RecyclerView recyclerView = findViewById(R.id.route_recycler);
                    mAdapter = new RouteAdapter(_activity, postData);
                    mAdapter.setRouteIndex(index);
                    // Mode 1 is the value this screen passes to the shared RouteAdapter.
                    mAdapter.setMode(1);
                    recyclerView.setAdapter(mAdapter);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());

                }
                // Also reached for a non-success code or an empty list, which leaves the screen
                // without an adapter and without a message.
                hideLoadingOverlay();
            }

            @Override
            public void onFailure(@NonNull Call<RouteModel> call, @NonNull Throwable t) {
                showFailure();
                // Cancels the call after the toast has been shown and the overlay hidden.
                call.cancel();
            }
        });
    }

    private void showLoadingOverlay() {

        hud_overlay = KProgressHUD.create(_activity).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).show();
    }

    private void hideLoadingOverlay() {

        // Guards against a callback arriving before showLoadingOverlay has assigned the overlay.
        if (hud_overlay != null) {
            hud_overlay.dismiss();
        }
    }

    private void showFailure() {

        // The same toast covers a transport failure, a null body and null data.
        Toast.makeText(_activity, R.string.check_network_state, Toast.LENGTH_SHORT).show();
        hideLoadingOverlay();
    }
}
