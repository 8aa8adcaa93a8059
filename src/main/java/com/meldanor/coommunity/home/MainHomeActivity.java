package com.meldanor.coommunity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.meldanor.coommunity.R;
import com.meldanor.coommunity.adapter.EventAdapter;
import com.meldanor.coommunity.adapter.ForumAdapter;
import com.meldanor.coommunity.adapter.RouteAdapter;
import com.meldanor.coommunity.adapter.SpotAdapter;
import com.meldanor.coommunity.addview.AddEventActivity;
import com.meldanor.coommunity.addview.AddRouteActivity;
import com.meldanor.coommunity.addview.AddSpotActivity;
import com.meldanor.coommunity.api.ApiResultCheck;
import com.meldanor.coommunity.common.APIClient;
import com.meldanor.coommunity.common.GlobalVariable;
import com.meldanor.coommunity.common.HandleAPI;
import com.meldanor.coommunity.interfaces.AddPostDelegate;
import com.meldanor.coommunity.interfaces.EditPostDelegate;
import com.meldanor.coommunity.interfaces.FavoriteDelegate;
import com.meldanor.coommunity.interfaces.RefreshDelegate;
import com.meldanor.coommunity.interfaces.SearchPostDelegate;
import com.meldanor.coommunity.models.PostModel.EventDataModel;
import com.meldanor.coommunity.models.PostModel.ForumDataModel;
import com.meldanor.coommunity.models.PostModel.RouteDataModel;
import com.meldanor.coommunity.models.PostModel.SpotDataModel;
import com.meldanor.coommunity.models.ProfileModel.ProfileDataModel;
import com.meldanor.coommunity.models.ProfileModel.ProfileGetModel;
import com.meldanor.coommunity.models.ProfileModel.ProfilePostDataModel;
import com.meldanor.coommunity.profile.UserProfileActivity;
import com.meldanor.coommunity.user.LoginActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home screen that MainActivity hands off to, with any deep link it read. It hosts the four
 * post lists, and every list, adapter and add screen reports to it.
 */
public class MainHomeActivity extends AppCompatActivity implements FavoriteDelegate, EditPostDelegate,
        AddPostDelegate, SearchPostDelegate, RefreshDelegate {

    private static MainHomeActivity _activity;

    public static Handler uiUpdater = new Handler(Looper.getMainLooper());
    public static ProfileDataModel ownprofileData;
    public static MapStyleOptions mapStyleOptions;
    public static ArrayList<SpotDataModel> allSpotsDataList = new ArrayList<>();
    public static ArrayList<EventDataModel> allEventDataList = new ArrayList<>();
    public static ArrayList<RouteDataModel> allRoutesDataList = new ArrayList<>();
    public static ArrayList<ForumDataModel> allForumDataList = new ArrayList<>();
    public static ArrayList<ProfilePostDataModel> user_followdata = new ArrayList<>();

    public boolean fromDeeplink;
    public String deepType = "";
    public int deepPostId;

    private SpotAdapter spotAdapter;
    private EventAdapter eventAdapter;
    private RouteAdapter routeAdapter;
    private ForumAdapter forumAdapter;
    // Indexed by the post type number the adapters use: 0 forum, 1 spot, 2 event, 3 route.
    private SwipeRefreshLayout[] refreshLayouts = new SwipeRefreshLayout[4];

    public static MainHomeActivity sharedActivity() {
        return _activity;
    }

    public static LatLng getCurrentLocation() {
        return GlobalVariable.myLocation;
    }

    public static void processDeepLink() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        _activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home);

        fromDeeplink = getIntent().getBooleanExtra("deeplink", false);
        deepType = getIntent().getStringExtra("deeptype");
        deepPostId = getIntent().getIntExtra("deeppostid", 0);

        spotAdapter = new SpotAdapter(this);
        eventAdapter = new EventAdapter(this);
        routeAdapter = new RouteAdapter(this);
        forumAdapter = new ForumAdapter(this);
        setupList(1, R.id.refresh_spots, R.id.list_spots, spotAdapter);
        setupList(2, R.id.refresh_events, R.id.list_events, eventAdapter);
        setupList(3, R.id.refresh_routes, R.id.list_routes, routeAdapter);
        setupList(0, R.id.refresh_forums, R.id.list_forums, forumAdapter);
        showList(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (GlobalVariable.userId > 0) loadOwnProfile();
    }

    private void setupList(final int type, int refreshId, int listId, RecyclerView.Adapter adapter) {
        refreshLayouts[type] = findViewById(refreshId);
        refreshLayouts[type].setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadList(type);
            }
        });
        RecyclerView list = findViewById(listId);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int pos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                if (pos >= getPageNo(type) * GlobalVariable.defaultPageSizePost - 1) loadNextData(type);
            }
        });
    }

    private int getPageNo(int type) {
        switch (type) {
            case 1: return spotAdapter.getPageNo();
            case 2: return eventAdapter.getPageNo();
            case 3: return routeAdapter.getPageNo();
            default: return forumAdapter.getPageNo();
        }
    }

    private void loadNextData(int type) {
        switch (type) {
            case 1: spotAdapter.loadNextData(); break;
            case 2: eventAdapter.loadNextData(); break;
            case 3: routeAdapter.loadNextData(); break;
            default: forumAdapter.loadNextData();
        }
    }

    private void reloadList(int type) {
        switch (type) {
            case 1: spotAdapter.reloadData(true); break;
            case 2: eventAdapter.reloadData(true); break;
            case 3: routeAdapter.reloadData(true); break;
            default: forumAdapter.reloadData(true);
        }
    }

    private void showList(int type) {
        for (int i = 0; i < refreshLayouts.length; i++) {
            refreshLayouts[i].setVisibility(i == type ? View.VISIBLE : View.GONE);
        }
    }

    public void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.tab_spots: showList(1); break;
            case R.id.tab_events: showList(2); break;
            case R.id.tab_routes: showList(3); break;
            default: showList(0);
        }
    }

    public void onAddClicked(View view) {
        switch (view.getId()) {
            case R.id.home_add_spot: startActivity(new Intent(this, AddSpotActivity.class)); break;
            case R.id.home_add_event: startActivity(new Intent(this, AddEventActivity.class)); break;
            default: startActivity(new Intent(this, AddRouteActivity.class));
        }
    }

    public void onAccountClicked(View view) {
        if (GlobalVariable.userId > 0) {
            startActivity(new Intent(this, UserProfileActivity.class).putExtra("ProfileData", ownprofileData));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    private void loadOwnProfile() {
        String userId = String.valueOf(GlobalVariable.userId);
        APIClient.getClient().create(HandleAPI.class).getProfileData(userId, userId).enqueue(new Callback<ProfileGetModel>() {
            @Override
            public void onResponse(Call<ProfileGetModel> call, Response<ProfileGetModel> response) {
                ProfileGetModel result = response.body();
                if (result != null && ApiResultCheck.isSuccess(result.getCode())) ownprofileData = result.getData();
            }

            @Override
            public void onFailure(Call<ProfileGetModel> call, Throwable t) {
                call.cancel();
            }
        });
    }

    public void updateMapInfo(int postType) {
    }

    // The sending list may be a single-post screen's; the flag is carried into the home list.
    @Override
    public void favoriteSelect(String sType, int sId, Boolean sDataModel) {
        int flag = sDataModel ? 1 : 0;
        if (sType.equals("spots")) {
            for (SpotDataModel post : allSpotsDataList) {
                if (post.post_id == sId) { post.setFavorite(flag); editPostToList(sType, post); return; }
            }
        } else if (sType.equals("events")) {
            for (EventDataModel post : allEventDataList) {
                if (post.post_id == sId) { post.setFavorite(flag); editPostToList(sType, post); return; }
            }
        } else {
            for (RouteDataModel post : allRoutesDataList) {
                if (post.getPostId() == sId) { post.setFavorite(flag); editPostToList(sType, post); return; }
            }
        }
    }

    @Override
    public void editPostToList(String sType, Object sDataModel) {
        switch (sType) {
            case "spots": spotAdapter.editPostToList((SpotDataModel) sDataModel); break;
            case "events": eventAdapter.editPostToList((EventDataModel) sDataModel); break;
            case "routes": routeAdapter.editPostToList((RouteDataModel) sDataModel); break;
            default: forumAdapter.editPostToList((ForumDataModel) sDataModel);
        }
    }

    @Override
    public void addPostToList(String sType, Object sDataModel) {
        switch (sType) {
            case "spots": spotAdapter.addPostToList((SpotDataModel) sDataModel); break;
            case "events": eventAdapter.addPostToList((EventDataModel) sDataModel); break;
            default: routeAdapter.addPostToList((RouteDataModel) sDataModel);
        }
    }

    @Override
    public void applyNewCondition() {
        spotAdapter.setSearchApply();
        eventAdapter.setSearchApply();
        routeAdapter.setSearchApply();
        forumAdapter.setSearchApply();
    }

    @Override
    public void stopRefresh(int postCount) {
        refreshLayouts[postCount].setRefreshing(false);
    }
}
