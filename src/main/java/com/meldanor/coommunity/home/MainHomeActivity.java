package com.meldanor.coommunity.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.meldanor.coommunity.R;
import com.meldanor.coommunity.common.GlobalVariable;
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
import com.meldanor.coommunity.models.ProfileModel.ProfilePostDataModel;

import java.util.ArrayList;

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
    }

    public void updateMapInfo(int postType) {
    }

    @Override
    public void favoriteSelect(String sType, int sId, Boolean sDataModel) {
    }

    @Override
    public void editPostToList(String sType, Object sDataModel) {
    }

    @Override
    public void addPostToList(String sType, Object sDataModel) {
    }

    @Override
    public void applyNewCondition() {
    }

    @Override
    public void stopRefresh(int postCount) {
    }
}
