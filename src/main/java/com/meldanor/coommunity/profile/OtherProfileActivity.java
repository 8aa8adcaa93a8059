/*
 * Builds a profile screen for the user named by the "Post_User_Id" intent extra: name, bio,
 * counts, avatar and cover, two paged post grids and four clustered Google maps. onCreate wires
 * both tab hosts, the grids, the map fragments and the buttons, then calls loadProfileData and
 * allMapSpots, whose Retrofit callbacks fill profileData and the four spot lists. The maps draw
 * through initMap and setPointItems, which share the clusterManager field, so the map that most
 * recently became ready owns it. A stored spot list reaches a map only when that map's onMapReady
 * runs later, and selecting a map tab asks for the map again through getMapAsync. For another user
 * the edit button toggles follow through followUser; on the user's own profile it and the avatar
 * open a camera or gallery picker.
 */
package com.meldanor.coommunity.profile;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.actionsheet.ActionSheet;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.meldanor.coommunity.R;
import com.meldanor.coommunity.adapter.ProfilePostAdapter;
import com.meldanor.coommunity.api.ApiResultCheck;
import com.meldanor.coommunity.common.APIClient;
import com.meldanor.coommunity.common.GlobalFunction;
import com.meldanor.coommunity.common.GlobalVariable;
import com.meldanor.coommunity.common.HandleAPI;
import com.meldanor.coommunity.components.MapTabIcon;
import com.meldanor.coommunity.components.TabButton;
import com.meldanor.coommunity.components.WorkaroundMapFragment;
import com.meldanor.coommunity.home.MainHomeActivity;
import com.meldanor.coommunity.interfaces.ProfileTabDelegate;
import com.meldanor.coommunity.models.ProfileModel.FollowGetModel;
import com.meldanor.coommunity.models.ProfileModel.ProfileDataModel;
import com.meldanor.coommunity.models.ProfileModel.ProfileGetModel;
import com.meldanor.coommunity.models.ProfileModel.ProfileMapDataModel;
import com.meldanor.coommunity.models.ProfileModel.ProfileMapModel;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the ProfileTabDelegate through profileTabChange, which swaps each post grid with its
 * placeholder tab group.
 */
public class OtherProfileActivity extends AppCompatActivity implements ProfileTabDelegate {
    /**
     * Request code given to requestPermissions and matched in onRequestPermissionsResult, which
     * ignores any other code.
     */
    private final int ALL_PERMISSIONS_RESULT = 1120;
    /**
     * Set by the camera choice in showGalleryMenu and read again in onRequestPermissionsResult, so
     * that handler relies on the menu having built it first.
     */
    private ArrayList<String> permissionsToRequest;
    /**
     * Refilled on each permission answer with the permissions still missing; the rationale dialog
     * asks again for exactly this list.
     */
    private ArrayList<String> permissionsRejected = new ArrayList<>();
    /**
     * The camera choice appends CAMERA to this list each time it is tapped, and
     * findUnAskedPermissions filters it.
     */
    private ArrayList<String> permissions = new ArrayList<>();
    /**
     * Passed to initMap by the my-post map callback; nothing in this class changes it from
     * "my_post".
     */
    private String category = "my_post";
    /**
     * Id of the viewed user taken from the intent extra; 0 when the extra is missing, and the API
     * calls then send the current user's id in its place.
     */
    private int user_id = 0;
    private TextView btn_edit;
    /**
     * Set to 1 by the camera icon and to 0 by the avatar or the own-profile edit button, just
     * before the picker opens; being static, it is shared by every instance.
     */
    public static int select_image;
    private TabHost.TabSpec tab1;
    private TabHost.TabSpec tab2;
    private TabHost.TabSpec tab3;
    public ViewGroup tab_post;
    public ViewGroup tab_followers;
    public RecyclerView followpost_list;
    public RecyclerView mypost_list;
    private TabButton my_post_icon;
    private TabButton map_icon;
    private MapTabIcon fav_icon;
    private MapTabIcon been_icon;
    private MapTabIcon want_icon;
    private MapTabIcon post_icon;

    public WorkaroundMapFragment mypost_map_large;
    public WorkaroundMapFragment favorite_map_large;
    public WorkaroundMapFragment been_map_large;
    public WorkaroundMapFragment want_map_large;

    private TextView profile_name;
    private TextView profile_bio;
    private TextView follower_point;
    protected TextView following_point;
    private TextView points;

    private CircleImageView user_photo;
    private ImageView banner_photo;
    private TabButton following_icon;

    private HandleAPI apiInterface;
    private KProgressHUD hudOverlay;

    protected ProfileDataModel profileData;
    private ProfilePostAdapter mypost_adapter;
    private ProfilePostAdapter follow_adapter;

    /**
     * Stays true until onCreate compares the viewed id with GlobalVariable.userId.
     */
    private boolean isOwnProfile = true;

    /**
     * Assigned at the start of onCreate and returned by sharedActivity, so the most recently
     * created instance replaces any earlier one.
     */
    private static OtherProfileActivity _activity;

    /**
     * Request codes for the camera and gallery intents started from showGalleryMenu and
     * onRequestPermissionsResult.
     */
    private static int REQUEST_CODE_CAMERA = 1888, REQUEST_CODE_GALLERY = 1999;
    /**
     * Uri of the file the camera intent is asked to write; it is set only when the menu launches
     * the camera directly.
     */
    protected Uri uri;
    private File  file;

    /**
     * Adds or clears FLAG_TRANSLUCENT_STATUS on this window, so the layout can draw under the
     * status bar when it is true.
     */
    protected void setStatusBarTranslucent(boolean makeTranslucent) {
        if (makeTranslucent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    /**
     * Returns the last instance that ran onCreate, or null before any has.
     */
    public static OtherProfileActivity sharedActivity() {
        return _activity;
    }
    /**
     * Order matters here. The layout is set before any findViewById, each TabHost gets setup()
     * before addTab, the map callbacks exist before getMapAsync is called, and the adapters exist
     * before loadProfileData can reach setProfileData.
     */
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so sharedActivity returns this screen already, and the
        // adapters and dialogs built below can receive _activity.
        _activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        setStatusBarTranslucent(true);

        profile_name = findViewById(R.id.profile_name);
        profile_bio = findViewById(R.id.introduction);
        follower_point = findViewById(R.id.follower_point);
        following_point = findViewById(R.id.following_point);
        points = findViewById(R.id.points);


        // The tab host is sized to the screen height minus 40 dp. For example, a 1920 px screen at
        // density 3 gives 1920 − 120 = 1800 px high, and the next line adds a 60 px top margin.
        LinearLayout.LayoutParams menu_layout = new LinearLayout.LayoutParams(new ViewGroup.MarginLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels - ((int) (40 * getResources().getDisplayMetrics().density))));
        menu_layout.setMargins(0, (int) (20.0f * getResources().getDisplayMetrics().density), 0, 0);
        TabHost tabs = findViewById(R.id.profile_tab);
        // setup() has to run on a TabHost found in a layout before tabs can be added to it.
        tabs.setup();
        tabs.setLayoutParams(menu_layout);
        // Asks the scroll view to lay out again now that the tab host height has changed.
        findViewById(R.id.main_scroll).requestLayout();

        // Keeps focus off the following grid and on the main layout, so the grid does not take
        // focus when the screen opens.
        findViewById(R.id.followerspost).setFocusable(false);
        findViewById(R.id.main_layout).requestFocus();


        tab_post = findViewById(R.id.tab_mypost);
        // The my-post grid's placeholder group starts visible; profileTabChange later swaps it
        // with the grid.
        tab_post.setVisibility(View.VISIBLE);
        tab_followers = findViewById(R.id.tab_following);

        // Only the Following tab starts with the highlight tint; the other two start white,
        // matching what onTabChanged sets later.
        following_icon = new TabButton(this, null);
        following_icon.setBackColor(Color.WHITE);
        following_icon.setUnderLineVisible(true);
        following_icon.setTitleHeight(90);
        following_icon.setTitle(getResources().getString(R.string.label_following));
        following_icon.setTint(getResources().getColor(R.color.profile_tabt_int_color));
        // The tab ids "Following", "My Posts" and "My Map" have to match the switch cases in the
        // listener below, or selecting the tab will not restore its tint.
        tab1 = tabs.newTabSpec("Following").setContent(R.id.tab1).setIndicator(following_icon);

        my_post_icon = new TabButton(this, null);
        my_post_icon.setBackColor(Color.WHITE);
        my_post_icon.setUnderLineVisible(true);
        my_post_icon.setTitleHeight(90);
        my_post_icon.setTitle(getResources().getString(R.string.label_myposts));
        my_post_icon.setTint(Color.WHITE);
        my_post_icon.setTitleColor(getResources().getColor(R.color.profile_tab_standard_color));
        tab2 = tabs.newTabSpec("My Posts").setContent(R.id.tab2).setIndicator(my_post_icon);

        map_icon = new TabButton(this, null);
        map_icon.setBackColor(Color.WHITE);
        map_icon.setUnderLineVisible(true);
        map_icon.setTitleHeight(90);
        map_icon.setTitle(getResources().getString(R.string.label_mymap));
        map_icon.setTint(Color.WHITE);
        map_icon.setTitleColor(getResources().getColor(R.color.profile_tab_standard_color));
        tab3 = tabs.newTabSpec("My Map").setContent(R.id.tab3).setIndicator(map_icon);

        tabs.addTab(tab1);
        tabs.addTab(tab2);
        tabs.addTab(tab3);
        // Every tab change first sets all three profile tabs white, then tints the chosen one.
        // Opening the map tab also asks for the my-post map again, so it is redrawn with whatever
        // spot list has arrived by then.
        tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                resetProfileTabIcons();

                switch (tabId) {
                    case "Following":
                        following_icon.setTint(getResources().getColor(R.color.profile_tabt_int_color));
                        break;
                    case "My Posts":
                        my_post_icon.setTint(getResources().getColor(R.color.profile_tabt_int_color));
                        break;
                    case "My Map":
                        findViewById(R.id.tab_mymap).setFocusable(false);
                        map_icon.setTint(getResources().getColor(R.color.profile_tabt_int_color));
                        mypost_map_large.getMapAsync(mypostMapCall);
                        break;
                }
            }
        });

        //set up for map tab
        TabHost mapTabs = findViewById(R.id.map_tab);
        // The map TabHost needs its own setup() before its four specs are added below.
        mapTabs.setup();

        // The post icon starts with the selected tint while the other three start with the
        // background tint, because "post" is the first tab added and so the one shown first.
        post_icon = new MapTabIcon(this, null);
        post_icon.setIcon(R.drawable.post_icon_off);
        post_icon.setTitle(getResources().getString(R.string.button_post));
        post_icon.setTint(getResources().getColor(R.color.profile_tabt_int_color));
        post_icon.setTextSize(12);
        // The spec ids "post", "fav", "been" and "want" are the values select_Tab switches on.
        TabHost.TabSpec postSpec = tabs.newTabSpec("post").setContent(R.id.map_tab1).setIndicator(post_icon);

        fav_icon = new MapTabIcon(this, null);
        fav_icon.setIcon(R.drawable.view_fav_off);
        fav_icon.setTitle(getResources().getString(R.string.favourite));
        fav_icon.setTint(getResources().getColor(R.color.largemap_tabback_color));
        fav_icon.setTextSize(12);
        TabHost.TabSpec favSpec = tabs.newTabSpec("fav").setContent(R.id.map_tab2).setIndicator(fav_icon);


        been_icon = new MapTabIcon(this, null);
        been_icon.setIcon(R.drawable.view_hbeen_off);
        been_icon.setTitle(getResources().getString(R.string.have_been));
        been_icon.setTint(getResources().getColor(R.color.largemap_tabback_color));
        been_icon.setTextSize(12);
        TabHost.TabSpec beenSpec = tabs.newTabSpec("been").setContent(R.id.map_tab3).setIndicator(been_icon);

        want_icon = new MapTabIcon(this, null);
        want_icon.setIcon(R.drawable.view_want_off);
        want_icon.setTitle(getResources().getString(R.string.want_go));
        want_icon.setTint(getResources().getColor(R.color.largemap_tabback_color));
        want_icon.setTextSize(12);
        TabHost.TabSpec wantSpec = tabs.newTabSpec("want").setContent(R.id.map_tab4).setIndicator(want_icon);

        // Adding "post" first makes it the initial map tab; its map is also the one requested in
        // onCreate.
        mapTabs.addTab(postSpec);
        mapTabs.addTab(favSpec);
        mapTabs.addTab(beenSpec);
        mapTabs.addTab(wantSpec);
        mapTabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // resetMapTabIcons() resets every map tab icon to its off state before select_Tab
                // tints the chosen one.
                resetMapTabIcons();
                select_Tab(tabId);
            }
        });

        // With no extra, user_id is 0.
        user_id = getIntent().getIntExtra("Post_User_Id", 0);
        // A logged-out user has GlobalVariable.userId 0. So opening the screen with no extra while
        // logged out also counts as the user's own profile.
        isOwnProfile = (user_id == GlobalVariable.userId);

        followpost_list = findViewById(R.id.followerspost);
        // The grid stays hidden until profileTabChange shows it.
        followpost_list.setVisibility(View.GONE);
        followpost_list.setItemAnimator(new DefaultItemAnimator());
        // The "following" adapter gets this activity and the viewed id; its reloadData runs from
        // setProfileData.
        follow_adapter = new ProfilePostAdapter(_activity, "following", user_id);
        // Overriding onDraw with an empty body draws no divider lines, but the decoration's item
        // offsets still space the cells.
        followpost_list.addItemDecoration(
                new DividerItemDecoration(followpost_list.getContext(), DividerItemDecoration.VERTICAL) {
                    @Override
                    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                    }
                });
        // Three columns. GridLayoutManager extends LinearLayoutManager, which is why the cast in
        // the scroll listener holds.
        followpost_list.setLayoutManager(new GridLayoutManager(_activity, 3));
        followpost_list.setAdapter(follow_adapter);

        // Pages in more posts as the grid scrolls: once the last visible position reaches the last
        // slot of the pages loaded so far, the adapter is asked for the next page.
        followpost_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                try {
                    // For example, with a page size of 20 and pageNo 1, the load fires when
                    // position 19 becomes visible; with pageNo 2 it fires at position 39.
                    if (visible >= follow_adapter.getPageNo() * GlobalVariable.defaultPageSizePost - 1)
                        follow_adapter.loadNextData();
                } catch (Exception e) {
                    // Any exception from paging is printed and dropped, so scrolling goes on.
                    e.printStackTrace();
                }
            }
        });


        // Each map has one callback instance. It is reused on every getMapAsync, from onCreate and
        // from the tab listeners.
        mypostMapCall = new mypost_LargeMap();
        favoriteMapCall = new favorite_LargeMap();
        beenMapCall = new been_LargeMap();
        wantMapCall = new want_LargeMap();

        // While a map is being touched, the enclosing NestedScrollView is told not to intercept
        // the touch, so drag gestures move the map and not the page.
        WorkaroundMapFragment.OnTouchListener listener = new WorkaroundMapFragment.OnTouchListener() {
            @Override
            public void onTouch() {
                NestedScrollView mScrollView = findViewById(R.id.main_scroll);
                mScrollView.requestDisallowInterceptTouchEvent(true);
            }
        };

        // Only the my-post and favorite maps are requested here; the been and want maps are first
        // drawn when their map tab is selected.
        mypost_map_large = (WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.mypost_map);
        mypost_map_large.getMapAsync(mypostMapCall);
        mypost_map_large.setListener(listener);

        favorite_map_large = (WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.favorite_map);
        favorite_map_large.getMapAsync(favoriteMapCall);
        favorite_map_large.setListener(listener);

        been_map_large = (WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.been_map);
        been_map_large.setListener(listener);

        want_map_large = (WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.want_map);
        want_map_large.setListener(listener);

        mypost_list = findViewById(R.id.mypost);
        // Hidden until profileTabChange shows it, like the following grid.
        mypost_list.setVisibility(View.GONE);
        mypost_list.setItemAnimator(new DefaultItemAnimator());
        mypost_list.addItemDecoration(
                new DividerItemDecoration(mypost_list.getContext(), DividerItemDecoration.VERTICAL) {
                    @Override
                    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                    }
                });
        // The "myposts" adapter is built the same way as the following adapter, with the same
        // viewed id.
        mypost_adapter = new ProfilePostAdapter(_activity, "myposts", user_id);
        mypost_list.setAdapter(mypost_adapter);

        mypost_list.setLayoutManager(new GridLayoutManager(_activity, 3));

        // Same paging rule as the following grid, using this grid's own adapter page number.
        mypost_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                try {
                    if (visible >= mypost_adapter.getPageNo() * GlobalVariable.defaultPageSizePost - 1)
                        mypost_adapter.loadNextData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        ImageView cameraIcon = findViewById(R.id.camera_icon);
        // INVISIBLE rather than GONE, so the icon still takes its layout space on other users'
        // profiles.
        cameraIcon.setVisibility(isOwnProfile ? View.VISIBLE : View.INVISIBLE);
        cameraIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the choice as 1 before the shared picker opens; the avatar and the edit
                // button mark it as 0.
                select_image = 1;

                showGalleryMenu();
            }
        });

        ImageView settingIcon = findViewById(R.id.setting_icon);
        // The settings icon is shown only on the user's own profile; its tap handler is
        // onSettingActivity.
        settingIcon.setVisibility(isOwnProfile ? View.VISIBLE : View.INVISIBLE);

        btn_edit = findViewById(R.id.btn_editprofile);
        // On the user's own profile this button opens the picker; on anyone else's it toggles
        // following.
        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOwnProfile) {
                    select_image = 0;
                    showGalleryMenu();
                } else {
                    if (GlobalVariable.userId == 0) {
                        Toast.makeText(_activity, R.string.need_login,  Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // profileData is null until loadProfileData succeeds, so taps before that are
                    // ignored.
                    if (profileData == null) return;
                    // The follow state flips locally and the button redraws before the request is
                    // sent. A logged-out user (userId 0) only gets a toast.
                    String follow_state = profileData.follow_state.equals("follow") ? "unfollow" : "follow";
                    profileData.setFollow_state(follow_state);
                    showProfileFollowButton();
                    // The flag is true when the new state is "follow", so followUser sends a
                    // follow request; otherwise it sends an unfollow.
                    followUser(user_id, profileData.follow_state.equals("follow"));
                }

            }
        });

        banner_photo = findViewById(R.id.banner_back);
        // Bundled default images show until setProfileData loads the real ones through Picasso.
        banner_photo.setImageResource(R.drawable.default_cover);

        user_photo = findViewById(R.id.user_photo);
        user_photo.setImageResource(R.drawable.default_avatar);
        // The avatar tap does not check isOwnProfile, so it opens the picker on every profile.
        user_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                select_image = 0;
                showGalleryMenu();
            }
        });

        // When offline, no overlay is shown and profileData stays null, so the follow, settings
        // and followers actions have nothing to pass on.
        if (GlobalFunction.isOnline(_activity)) {
            showLoadingOverlay();
            loadProfileData();
        } else {
            GlobalFunction.showToastMessage(_activity, getString(R.string.check_network_state));
        }

        // This first label is replaced by showProfileFollowButton once the profile has loaded.
        btn_edit.setText(getResources().getString(R.string.label_following));
        // The map lists are requested whether or not the device is online; a failed request only
        // shows a toast.
        allMapSpots();
    }

    /**
     * Sets all three profile tabs to white with the standard title colour, so that only the tab
     * chosen afterwards looks selected.
     */
    private void resetProfileTabIcons(){
        following_icon.setTint(Color.WHITE);
        following_icon.setTitleColor(getResources().getColor(R.color.profile_tab_standard_color));
        my_post_icon.setTint(Color.WHITE);
        my_post_icon.setTitleColor(getResources().getColor(R.color.profile_tab_standard_color));
        map_icon.setTint(Color.WHITE);
        map_icon.setTitleColor(getResources().getColor(R.color.profile_tab_standard_color));
    }

    /**
     * Opens the follower list for the viewed user. profileData may still be null here if the
     * profile has not loaded.
     */
    public void onFollowersActivity(View v) {
        Intent _intent = new Intent(this, FollowerActivity.class);
        _intent.putExtra("title", getResources().getString(R.string.title_followers));
        _intent.putExtra("user_id", user_id);
        _intent.putExtra("type", "follow");
        _intent.putExtra("ProfileData", profileData);
        startActivity(_intent);
    }

    /**
     * Same as onFollowersActivity, but with the following title and the type "following".
     */
    public void onFollowingActivity(View v) {
        Intent _intent = new Intent(this, FollowerActivity.class);
        _intent.putExtra("title", getResources().getString(R.string.title_following));
        _intent.putExtra("user_id", user_id);
        _intent.putExtra("type", "following");
        _intent.putExtra("ProfileData", profileData);
        startActivity(_intent);
    }

    /**
     * Behaves like the back key.
     */
    public void onBackActivity(View v) {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onSettingActivity(View v) {
        // Settings needs the loaded profile, so the tap does nothing until it has arrived.
        if (profileData == null) return;

        Intent _intent = new Intent(this, SettingActivity.class);
        _intent.putExtra("ProfileData", profileData);
        startActivity(_intent);
    }
    public void onLargeMapActivity(View v){
        // Passes the viewed id under the same "Post_User_Id" key this screen reads.
        startActivity(new Intent(this, MapActivity.class).putExtra("Post_User_Id", user_id));
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Sends four separate requests. Each stores only its own list and redraws no map; the lists
     * reach the maps the next time a map's onMapReady runs.
     */
    public void allMapSpots(){
        loadMapListData("my_post");
        loadMapListData("favorite");
        loadMapListData("have_been");
        loadMapListData("want_go");
    }
    /**
     * "post" only tints its icon, because the my-post map is requested from the profile tab
     * listener. The other three request their map again, so it is rebuilt from the list stored
     * most recently.
     */
    public void select_Tab(String tabId){
        switch (tabId){
            case "post":
                post_icon.setTint(getResources().getColor(R.color.profile_tabt_int_color));
                break;
            case "fav":
                favorite_map_large.getMapAsync(favoriteMapCall);
                fav_icon.setTint(getResources().getColor(R.color.profile_tabt_int_color));
                break;
            case "been":
                been_map_large.getMapAsync(beenMapCall);
                been_icon.setTint(getResources().getColor(R.color.profile_tabt_int_color));
                break;
            case "want":
                want_map_large.getMapAsync(wantMapCall);
                want_icon.setTint(getResources().getColor(R.color.profile_tabt_int_color));
                break;
        }
    }
    /**
     * Shows Camera and Gallery choices. Camera may first need a runtime permission, and then it is
     * launched from onRequestPermissionsResult instead of here.
     */
    public void showGalleryMenu() {
        ActionSheet.createBuilder(_activity, _activity.getSupportFragmentManager())
                .setCancelButtonTitle(R.string.button_cancel)
                .setOtherButtonTitles(getResources().getString(R.string.label_camera),
                        getResources().getString(R.string.label_gallery))
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        if (index == 0) {
                            permissions.add(Manifest.permission.CAMERA);
                            permissionsToRequest = findUnAskedPermissions(permissions);

                            // If anything is still missing on API 23 or higher, only the
                            // permission request goes out; the camera opens later from the result
                            // handler.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionsToRequest.size() > 0)
                                requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), ALL_PERMISSIONS_RESULT);
                            else {
                                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The name carries the current time in milliseconds, so each
                                // capture gets its own file in the root of external storage.
                                file = new File(Environment.getExternalStorageDirectory(), "file" + String.valueOf(System.currentTimeMillis()) + ".jpg");
                                uri = Uri.fromFile(file);

                                i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                i.putExtra("return-data", true);
                                startActivityForResult(i, REQUEST_CODE_CAMERA);
                            }
                        } else if (index == 1) {
                            // Picks an image from the shared media store; the result comes back
                            // under REQUEST_CODE_GALLERY.
                            Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(i, REQUEST_CODE_GALLERY);
                        }
                    }
                })
                .show();
    }
    /**
     * Reads profileData.follow_state, so profileData has to be non-null. It is called after a load
     * or after a local toggle.
     */
    public void showProfileFollowButton() {
        boolean follow_on = profileData.follow_state.equals("follow");
        String str_follow = follow_on ? getResources().getString(R.string.label_following) : getResources().getString(R.string.label_follow);

        btn_edit.setText(str_follow);

        // Not following: accent text on the follow border. Following: white text on the button
        // border.
        if (!follow_on) {
            btn_edit.setTextColor(getResources().getColor(R.color.community_agora));
            btn_edit.setBackgroundResource(R.drawable.profile_follow_border);
        } else {
            btn_edit.setTextColor(Color.WHITE);
            btn_edit.setBackgroundResource(R.drawable.profile_button_border);
        }
    }

    /**
     * Sends a follow or unfollow request and adjusts the counts at once, without waiting for the
     * reply. The user_id parameter hides the field of the same name.
     */
    public void followUser(int user_id, boolean follow) {
        // A non-positive id for either side is sent as "1"; the viewer id goes first and the
        // target second.
        String targetId = (user_id > 0) ? String.valueOf(user_id) : "1";
        String viewerId = (GlobalVariable.userId > 0) ? String.valueOf(GlobalVariable.userId) : "1";
        String type = follow ? "follow" : "unfollow";

        // A new HandleAPI is created on each call and stored in the shared field, as every loader
        // here does.
        apiInterface = APIClient.getClient().create(HandleAPI.class);
        Call<FollowGetModel> call = apiInterface.getFollowData(viewerId, targetId, type);
        call.enqueue(new Callback<FollowGetModel>() {
            @Override
            public void onResponse(Call<FollowGetModel> call, Response<FollowGetModel> response) {
                FollowGetModel responseData = response.body();

                // The reply is only checked for a body with data; a missing body shows the network
                // toast. The local count change is not undone in either case.
                if (responseData != null && responseData.getData() != null) {
                    responseData.getData();
                    ApiResultCheck.isSuccess(responseData.getCode());
                } else {
                    Toast.makeText(OtherProfileActivity.this, R.string.check_network_state,  Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<FollowGetModel> call, Throwable e) {

                Toast.makeText(OtherProfileActivity.this, R.string.check_network_state,  Toast.LENGTH_SHORT).show();
                // Cancels the call after the toast; Retrofit runs this callback on the main thread
                // for Android.
                call.cancel();
            }
        });

        // The counts change at once, whether or not the request succeeds; a failed request only
        // shows a toast. The viewing user's own following_count in MainHomeActivity is kept in
        // step once home has loaded it (it loads again each time home resumes).
        profileData.follower_count = follow ? profileData.follower_count + 1 : profileData.follower_count - 1;
        // Shows the new follower count straight away. For example, 10 becomes 11 on follow, or 9
        // on unfollow.
        follower_point.setText(String.valueOf(profileData.follower_count));

        if (MainHomeActivity.ownprofileData != null)
            MainHomeActivity.ownprofileData.following_count = follow ? MainHomeActivity.ownprofileData.following_count + 1 : MainHomeActivity.ownprofileData.following_count - 1;
    }


    /**
     * Replaced by every initMap call and read by setPointItems and by the renderer's constructor,
     * so it belongs to the map that became ready most recently.
     */
    private ClusterManager<POIItem> clusterManager;
    /**
     * Each list starts empty and is replaced whole by loadMapListData when its category arrives.
     */
    private ArrayList<ProfileMapDataModel> mypostMapData = new ArrayList<>();
    private ArrayList<ProfileMapDataModel> favoriteMapData = new ArrayList<>();
    private ArrayList<ProfileMapDataModel> beenMapData = new ArrayList<>();
    private ArrayList<ProfileMapDataModel> wantMapData = new ArrayList<>();

    /**
     * Cleared and rebuilt by each setPointItems call, so it holds only the items of the last
     * category drawn.
     */
    private ArrayList<POIItem> poiItemList = new ArrayList<>();
    private OnMapReadyCallback mypostMapCall, favoriteMapCall, beenMapCall, wantMapCall;

    /**
     * Returns the wanted permissions not yet granted, in the same order; an empty input gives an
     * empty list.
     */
    private ArrayList<String> findUnAskedPermissions(ArrayList<String> wanted) {
        ArrayList<String> result = new ArrayList<>();

        for (String perm : wanted) {
            if (!hasPermission(perm)) {
                result.add(perm);
            }
        }

        return result;
    }

    /**
     * Before API 23 there are no runtime grants, so it reports true; from API 23 it asks
     * checkSelfPermission.
     */
    private boolean hasPermission(String permission) {
        if (usesRuntimePermissions()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
            }
        }

        return true;
    }


    private boolean usesRuntimePermissions() {
        // LOLLIPOP_MR1 is API 22, so this is true on API 23 and higher.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only ALL_PERMISSIONS_RESULT is handled; other codes fall through with no action.
        switch (requestCode) {
            case ALL_PERMISSIONS_RESULT:
                // Each requested permission is checked again, and permissionsRejected is emptied
                // and then lists the ones this answer denied.
                permissionsRejected.clear();
                for (String perm : permissionsToRequest) {
                    if (!hasPermission(perm)) {
                        permissionsRejected.add(perm);
                    }
                }

                if (permissionsRejected.size() > 0) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Only the first rejected permission decides whether a rationale is shown.
                        if (shouldShowRequestPermissionRationale(permissionsRejected.get(0))) {
                            // OK asks again for the same rejected list, and the answer comes back
                            // to this handler.
                            showMessageOKCancel("These permissions are mandatory for the application. Please allow access.",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            requestPermissions(permissionsRejected.toArray(new String[permissionsRejected.size()]), ALL_PERMISSIONS_RESULT);
                                        }
                                    });
                            return;
                        }
                    }
                    // Refused for good (no rationale is due): the camera can't be opened without
                    // the permission.
                    return;
                }

                // Reached when nothing was rejected. This intent carries no EXTRA_OUTPUT, unlike
                // the one in showGalleryMenu.
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera result comes back under REQUEST_CODE_CAMERA.
                startActivityForResult(i, REQUEST_CODE_CAMERA);
                break;
        }

    }

    /**
     * Shows a message with OK running okListener; Cancel has no listener, so it only closes the
     * dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(OtherProfileActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }
    /**
     * Puts all four map icons back to their "off" drawable and background tint, so that select_Tab
     * can highlight just the chosen one.
     */
    private void resetMapTabIcons(){
        post_icon.setIcon(R.drawable.post_icon_off);
        post_icon.setTint(getResources().getColor(R.color.largemap_tabback_color));
        fav_icon.setIcon(R.drawable.view_fav_off);
        fav_icon.setTint(getResources().getColor(R.color.largemap_tabback_color));
        been_icon.setIcon(R.drawable.view_hbeen_off);
        been_icon.setTint(getResources().getColor(R.color.largemap_tabback_color));
        want_icon.setIcon(R.drawable.view_want_off);
        want_icon.setTint(getResources().getColor(R.color.largemap_tabback_color));
    }

    /**
     * Each map callback centres on MainHomeActivity's current location at the default zoom, then
     * draws its own category. They differ only in the category string.
     */
    private class want_LargeMap implements OnMapReadyCallback {
        @Override
        public void onMapReady(final GoogleMap gmap) {
            gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(MainHomeActivity.getCurrentLocation(), GlobalVariable.defaultZoomView));

            initMap(gmap, "want_go");
        }
    }

    private class been_LargeMap implements OnMapReadyCallback {
        @Override
        public void onMapReady(final GoogleMap gmap) {
            gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(MainHomeActivity.getCurrentLocation(), GlobalVariable.defaultZoomView));

            initMap(gmap, "have_been");
        }
    }

    private class favorite_LargeMap implements OnMapReadyCallback {
        @Override
        public void onMapReady(final GoogleMap gmap) {
            gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(MainHomeActivity.getCurrentLocation(), GlobalVariable.defaultZoomView));

            initMap(gmap, "favorite");
        }
    }

    private class mypost_LargeMap implements OnMapReadyCallback {
        @Override
        public void onMapReady(final GoogleMap gmap) {
            gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(MainHomeActivity.getCurrentLocation(), GlobalVariable.defaultZoomView));

            // Uses the category field rather than a fixed string; the field holds "my_post".
            initMap(gmap, category);
        }
    }

    /**
     * Resets the map, gives it a new ClusterManager with the custom renderer and click handling,
     * and fills it with the given category's spots.
     */
    private void initMap(final GoogleMap gmap, String category) {
        // Clearing first removes the markers of any earlier call on this same map.
        gmap.clear();
        gmap.setMapStyle(MainHomeActivity.mapStyleOptions);
        final ClusterManager<POIItem> manager = new ClusterManager<>(getApplicationContext(), gmap, new MarkerManager(gmap));
        // The field is set before the renderer is built, because the ClusterIconGenerator
        // constructor reads clusterManager and would otherwise bind to another map's manager.
        clusterManager = manager;

        ClusterIconGenerator clusterIconGenerator = new ClusterIconGenerator(gmap);
        clusterManager.setRenderer(clusterIconGenerator);

        clusterManager.setOnClusterClickListener(
                new ClusterManager.OnClusterClickListener<POIItem>() {
                    public boolean onClusterClick(final Cluster<POIItem> cluster) {
                        // A cluster of several items zooms one level in on its centre, for example
                        // from zoom 14 to 15; a single item only recentres at the current zoom.
                        if (cluster.getSize() > 1)
                            gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), gmap.getCameraPosition().zoom + 1));
                        else
                            gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), gmap.getCameraPosition().zoom));
                        // Returning true consumes the click, so the map's default marker behaviour
                        // does not run.
                        return true;
                    }
                });
        // Marker clicks go to the manager, which routes them to the cluster listener above.
        gmap.setOnMarkerClickListener(clusterManager);

        // The local manager is captured, not the field, so each map keeps re-clustering its own
        // items after another map takes over clusterManager.
        gmap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                manager.onCameraChange(cameraPosition);
            }
        });

        clusterManager.cluster();
        // Items are added after the first cluster() call; setPointItems chooses the source list by
        // category.
        setPointItems(category);
    }
    /**
     * Draws each cluster or single spot as a generated bitmap. Because shouldRenderAsCluster is
     * always true, single items also pass through onBeforeClusterRendered.
     */
    private class ClusterIconGenerator extends DefaultClusterRenderer<POIItem> {
        private final IconGenerator mClusterIconGenerator = new IconGenerator(getApplicationContext());

        ClusterIconGenerator(GoogleMap map) {
            // The superclass receives clusterManager as it stands at construction, which initMap
            // has just set to this map's manager.
            super(getApplicationContext(), map, clusterManager);
            mClusterIconGenerator.setTextAppearance(R.style.clusterMarkerText);
        }

        @Override
        public void onBeforeClusterItemRendered(POIItem item, MarkerOptions markerOptions) {
        }

        @Override
        public void onBeforeClusterRendered(Cluster<POIItem> cluster, MarkerOptions markerOptions) {
            // Every item in the cluster runs through the loop, and the icon set last is the one
            // used. For size above 1 every pass sets the same count icon.
            Iterator<POIItem> items = cluster.getItems().iterator();
            POIItem item;

            while (items.hasNext()) {
                item = items.next();

                if (cluster.getSize() > 1) {
                    GradientDrawable circleDrawable = new GradientDrawable();

                    circleDrawable.setShape(GradientDrawable.OVAL);
                    // A 20 px stroke in the semi-transparent cluster colour forms a ring around
                    // the solid fill.
                    circleDrawable.setStroke(20, GlobalVariable.communityClusterColorTransparent);
                    circleDrawable.setColor(GlobalVariable.communityClusterColor);
                    mClusterIconGenerator.setBackground(circleDrawable);

                    Bitmap bmp = mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()));
                    // The count bubble is scaled to 80 × 80 px whatever size the generator made
                    // it.
                    Bitmap resized = Bitmap.createScaledBitmap(bmp, 40 * 2, 40 * 2, false);
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(resized));
                } else {
                    // A single favorite spot is drawn as a star in its community colour; any other
                    // single spot is drawn as a plain dot.
                    if (item.favorite) {
                        StarBitmapDrawable starBitmapDrawable = new StarBitmapDrawable(item.color);
                        // The bounds are set to 60 × 60, but draw() takes its size from the canvas
                        // it is given.
                        starBitmapDrawable.setBounds(0, 0, 30 * 2, 30 * 2);
                        mClusterIconGenerator.setBackground(starBitmapDrawable);

                        // the star icon keeps its generated size
                        Bitmap bmp = mClusterIconGenerator.makeIcon("");
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bmp));
                    } else {
                        GradientDrawable circleDrawable = new GradientDrawable();

                        circleDrawable.setShape(GradientDrawable.OVAL);
                        circleDrawable.setColor(item.color);
                        mClusterIconGenerator.setBackground(circleDrawable);

                        Bitmap bmp = mClusterIconGenerator.makeIcon("");
                        // Plain dots are scaled to 40 × 40 px, half the size of cluster bubbles.
                        Bitmap resized = Bitmap.createScaledBitmap(bmp, 20 * 2, 20 * 2, false);
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(resized));
                    }
                }
            }
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            return true;
        }

        /**
         * Draws a filled five-pointed star, tip up, in one colour. Its size comes from the smaller
         * side of the canvas, less the zero paddings.
         */
        private class StarBitmapDrawable extends Drawable {
            Path path;
            Paint paint;
            int paddingLeft, paddingRight, paddingTop, paddingBottom;
            /**
             * The star's geometry is derived from the 18° half-angle at each tip and the 72° angle
             * between points.
             */
            int STAR_ANGLE_HALF = 18;
            int STAR_OPP_ANGLE = 72;

            StarBitmapDrawable(int color) {
                paddingLeft = 0;
                paddingRight = 0;
                paddingTop = 0;
                paddingBottom = 0;

                paint = new Paint();
                paint.setColor(color);
                paint.setAntiAlias(true);

                path = new Path();
            }

            @Override
            protected void onBoundsChange(Rect bounds) {
                super.onBoundsChange(bounds);
            }

            @Override
            public void draw(@NonNull Canvas canvas) {
                // For a 60 px square: a ≈ 57.06, b ≈ 18.54, c ≈ 22.92, d ≈ 7.08, e ≈ 21.80. Since
                // d + c = width/2, the side points span the full width.
                double width = Math.min(canvas.getWidth() - paddingLeft - paddingRight, canvas.getHeight() - paddingTop - paddingBottom);
                double a = Math.cos(Math.toRadians(STAR_ANGLE_HALF)) * width;
                double b = Math.tan(Math.toRadians(STAR_ANGLE_HALF)) * a;
                double c = width / (Math.cos(Math.toRadians(STAR_OPP_ANGLE)) + 2 + Math.cos(Math.toRadians(STAR_OPP_ANGLE)));
                double d = Math.cos(Math.toRadians(STAR_OPP_ANGLE)) * c;
                double e = Math.sin(Math.toRadians(STAR_OPP_ANGLE)) * c;

                int centerX = (canvas.getWidth() - paddingLeft - paddingRight) / 2;
                // With paddingTop 0, the top tip sits on the canvas's top edge.
                int centerY = paddingTop;

                // The points are visited as tip, lower right, left, right, lower left, which
                // traces a pentagram. For 60 px these are (30,0), (48,57), (0,21), (60,21) and
                // (11,57), after truncation to int.
                path.moveTo(centerX, centerY);
                path.lineTo((int) (centerX + b), (int) (centerY + a));
                path.lineTo((int) (centerX - d - c), (int) (centerY + e));
                path.lineTo((int) (centerX + d + c), (int) (centerY + e));
                path.lineTo((int) (centerX - b), (int) (centerY + a));
                path.close();

                canvas.drawPath(path, paint);
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                // Reports UNKNOWN as its opacity.
                return PixelFormat.UNKNOWN;
            }
        }
    }

    /**
     * A spot on a map. The clustering library reads only getPosition; color and favorite drive the
     * renderer.
     */
    private class POIItem implements ClusterItem {
        private final LatLng position;
        private int color;
        private final String name;
        public final boolean favorite;
        String postType;
        public int postId;

        POIItem(LatLng position, int color, String name, boolean favorite, String postType, int postId) {
            this.position = position;
            this.color = color;
            this.name = name;
            this.favorite = favorite;
            this.postType = postType;
            this.postId = postId;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }
    }
    /**
     * Clears the manager and rebuilds poiItemList from the list for cat. The four branches differ
     * only in the source list. An unknown category changes nothing, not even the items already
     * present.
     */
    private void setPointItems(String cat) {
        switch (cat) {
            case "my_post":
                poiItemList.clear();
                clusterManager.clearItems();

                for (int i = 0; i < mypostMapData.size(); i++) {
                    ProfileMapDataModel spot = mypostMapData.get(i);

                    // A spot is skipped only when both lat and lon are exactly 0.
                    if (spot.lat != 0 || spot.lon != 0) {
                        LatLng latLng = new LatLng(spot.lat, spot.lon);
                        // The title uses the list index, skipped spots included. If spots 0 and 1
                        // sit at (0,0), the first item placed is "Item (2)".
                        String str_title = "Item (" + String.valueOf(i) + ")";

                        // Only the value 1 counts as a favorite, which selects the star icon.
                        boolean favorite = (spot.favorite == 1);

                        // get color by first communityTag
                        int color = GlobalVariable.primaryColor;
                        // Community id k maps to colour index k − 1. So id 3 gives index 2, while
                        // id 0 or any id from 19 up keeps primaryColor; only ids 1 to 18 are
                        // looked up.
                        if (spot.getCommunity().size() != 0) {
                            int colorIndex = spot.getCommunity().get(0) - 1;
                            if (colorIndex > -1 && colorIndex < 18) {
                                color = GlobalVariable.coommunityColors.get(colorIndex);
                            }
                        }

                        // Every item is tagged "spots" and carries the spot's post id, whatever
                        // the category.
                        POIItem item = new POIItem(latLng, color, str_title, favorite, "spots", spot.post_id);

                        poiItemList.add(item);
                        clusterManager.addItem(item);
                    }
                }
                break;

            case "favorite":
                poiItemList.clear();
                clusterManager.clearItems();

                for (int i = 0; i < favoriteMapData.size(); i++) {
                    ProfileMapDataModel spot = favoriteMapData.get(i);

                    // Same filter, colour rule and item building as the my-post branch, applied to
                    // the favorite list.
                    if (spot.lat != 0 || spot.lon != 0) {
                        LatLng latLng = new LatLng(spot.lat, spot.lon);
                        String str_title = "Item (" + String.valueOf(i) + ")";

                        boolean favorite = (spot.favorite == 1);

                        // get color by first communityTag
                        int color = GlobalVariable.primaryColor;
                        if (spot.getCommunity().size() != 0) {
                            int colorIndex = spot.getCommunity().get(0) - 1;
                            if (colorIndex > -1 && colorIndex < 18) {
                                color = GlobalVariable.coommunityColors.get(colorIndex);
                            }
                        }

                        POIItem item = new POIItem(latLng, color, str_title, favorite, "spots", spot.post_id);

                        poiItemList.add(item);
                        clusterManager.addItem(item);
                    }
                }
                break;

            case "have_been":
                poiItemList.clear();
                clusterManager.clearItems();

                for (int i = 0; i < beenMapData.size(); i++) {
                    ProfileMapDataModel spot = beenMapData.get(i);

                    // Same steps again, applied to the have-been list.
                    if (spot.lat != 0 || spot.lon != 0) {
                        LatLng latLng = new LatLng(spot.lat, spot.lon);
                        String str_title = "Item (" + String.valueOf(i) + ")";

                        boolean favorite = (spot.favorite == 1);

                        // get color by first communityTag
                        int color = GlobalVariable.primaryColor;
                        if (spot.getCommunity().size() != 0) {
                            int colorIndex = spot.getCommunity().get(0) - 1;
                            if (colorIndex > -1 && colorIndex < 18) {
                                color = GlobalVariable.coommunityColors.get(colorIndex);
                            }
                        }

                        POIItem item = new POIItem(latLng, color, str_title, favorite, "spots", spot.post_id);

                        poiItemList.add(item);
                        clusterManager.addItem(item);
                    }
                }
                break;

            case "want_go":
                poiItemList.clear();
                clusterManager.clearItems();

                for (int i = 0; i < wantMapData.size(); i++) {
                    ProfileMapDataModel spot = wantMapData.get(i);

                    // Same steps again, applied to the want-go list.
                    if (spot.lat != 0 || spot.lon != 0) {
                        LatLng latLng = new LatLng(spot.lat, spot.lon);
                        String str_title = "Item (" + String.valueOf(i) + ")";

                        boolean favorite = (spot.favorite == 1);

                        // get color by first communityTag
                        int color = GlobalVariable.primaryColor;
                        if (spot.getCommunity().size() != 0) {
                            int colorIndex = spot.getCommunity().get(0) - 1;
                            if (colorIndex > -1 && colorIndex < 18) {
                                color = GlobalVariable.coommunityColors.get(colorIndex);
                            }
                        }

                        POIItem item = new POIItem(latLng, color, str_title, favorite, "spots", spot.post_id);

                        poiItemList.add(item);
                        clusterManager.addItem(item);
                    }
                }
                break;
        }
    }

    @Override
    public void profileTabChange(String type, boolean hide) {
        if (type.equals("following")) {
            if (hide) {
                followpost_list.setVisibility(View.GONE);
                tab_followers.setVisibility(View.VISIBLE);
            } else {
                tab_followers.setVisibility(View.INVISIBLE);
                followpost_list.setVisibility(View.VISIBLE);
            }
        } else {
            if (hide) {
                mypost_list.setVisibility(View.GONE);
                tab_post.setVisibility(View.VISIBLE);
            } else {
                tab_post.setVisibility(View.INVISIBLE);
                mypost_list.setVisibility(View.VISIBLE);
            }
        }
    }
    public void loadMapListData(final String category) {
        // Same fallback here: a non-positive current id becomes "1", and a missing viewed id
        // (0) is the current user, as in loadProfileData. getMapList receives the viewed user
        // first and the current user second.
        String from = (GlobalVariable.userId > 0) ? String.valueOf(GlobalVariable.userId) : "1";
        String to = (user_id > 0) ? String.valueOf(user_id) : from;

        apiInterface = APIClient.getClient().create(HandleAPI.class);
        // The request is built for one category, and the callback below captures category to
        // choose which list to replace.
        Call<ProfileMapModel> call = apiInterface.getMapList(to, from, category);
        call.enqueue(new Callback<ProfileMapModel>() {
            @Override
            public void onResponse(Call<ProfileMapModel> call, Response<ProfileMapModel> response) {
                ProfileMapModel responseData = response.body();

                if (responseData != null && responseData.getData() != null) {
                    boolean status = ApiResultCheck.isSuccess(responseData.getCode());
                    // On success the whole list for the category is replaced; an unknown category
                    // stores nothing. No map is redrawn here.
                    if (status) {
                        switch (category) {
                            case "my_post":
                                mypostMapData = responseData.getData();
                                break;

                            case "favorite":
                                favoriteMapData = responseData.getData();
                                break;

                            case "have_been":
                                beenMapData = responseData.getData();
                                break;

                            case "want_go":
                                wantMapData = responseData.getData();
                                break;
                        }
                    } else {
                        Toast.makeText(OtherProfileActivity.this, getResources().getString(R.string.profile_fail), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(OtherProfileActivity.this, R.string.check_network_state,  Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ProfileMapModel> call, Throwable e) {

                Toast.makeText(OtherProfileActivity.this, R.string.check_network_state,  Toast.LENGTH_SHORT).show();
                // Any failure shows the network toast and leaves the earlier list in place.
                call.cancel();
            }
        });
    }
    /**
     * Fetches the viewed profile. On success it stores profileData and fills the header and grids
     * through setProfileData. Every outcome hides the overlay that onCreate showed.
     */
    public void loadProfileData() {
        apiInterface = APIClient.getClient().create(HandleAPI.class);
        // Unlike the mine id below, this one has no "1" fallback, so a logged-out user viewing an
        // id-less screen sends "0" as the viewed id.
        String str_from_id = String.valueOf(GlobalVariable.userId);
        String str_user_id = (user_id > 0) ? String.valueOf(user_id) : str_from_id;
        String str_mine_id = GlobalVariable.userId > 0 ? String.valueOf(GlobalVariable.userId) : "1";
        // getProfileData takes the viewed user first and the current user second.
        Call<ProfileGetModel> call = apiInterface.getProfileData(str_user_id, str_mine_id);
        call.enqueue(new Callback<ProfileGetModel>() {
            @Override
            public void onResponse(Call<ProfileGetModel> call, Response<ProfileGetModel> response) {
                ProfileGetModel responseData = response.body();

                if (responseData != null && responseData.getData() != null) {
                    ProfileDataModel data = responseData.getData();
                    boolean status = ApiResultCheck.isSuccess(responseData.getCode());

                    // A reply that fails the code check keeps any earlier profileData and only
                    // shows the failure toast.
                    if (status && data != null) {
                        profileData = data;

                        setProfileData(true);
                    } else {
                        Toast.makeText(OtherProfileActivity.this, getResources().getString(R.string.profile_fail), Toast.LENGTH_SHORT).show();
                    }

                    hideLoadingOverlay();
                } else {
                    // A reply with no body or no data shows the network toast and hides the
                    // overlay.
                    showFailure();
                }
            }

            @Override
            public void onFailure(Call<ProfileGetModel> call, Throwable e) {
                showFailure();
                call.cancel();
            }
        });
    }

    /**
     * Pass true to reload both post adapters as well. It reads profileData, which has to be loaded
     * first.
     */
    public void setProfileData(Boolean is_reload) {
        if (is_reload) {
            follow_adapter.reloadData();
            mypost_adapter.reloadData();
        }

        // The name is shown upper-cased.
        profile_name.setText(profileData.getName().toUpperCase());
        profile_bio.setText(profileData.getBio());

        points.setText(String.valueOf(profileData.points));

        follower_point.setText(String.valueOf(profileData.follower_count));

        following_point.setText(String.valueOf(profileData.following_count));

        // Picasso shows the default image until the download finishes; fit and centerCrop scale it
        // to fill the view.
        Picasso.get().load(profileData.getAvatar_image()).placeholder(R.drawable.default_avatar).fit().centerCrop().noFade().into(user_photo);
        Picasso.get().load(profileData.getCover_image()).placeholder(R.drawable.default_cover).fit().centerCrop().noFade().into(banner_photo);

        // Sets the follow button's label and style from follow_state; this runs on the user's own
        // profile too.
        showProfileFollowButton();
    }

    public void onClickedFollowers(View v) {
        // Closes this screen.
        finish();
    }

    public void onClickedPost(View v) {
        // Closes this screen, the same as onClickedFollowers.
        finish();
    }

    private void showLoadingOverlay() {
        // Shows a spinning overlay and keeps it in hudOverlay so that hideLoadingOverlay can close
        // it.
        hudOverlay = KProgressHUD.create(_activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .show();
    }

    private void hideLoadingOverlay() {
        // The null check covers the offline start, where no overlay was ever shown.
        if (hudOverlay != null)
            hudOverlay.dismiss();
    }

    private void showFailure() {
        // Shows the network toast and closes the loading overlay.
        Toast.makeText(_activity, R.string.check_network_state,  Toast.LENGTH_SHORT).show();
        hideLoadingOverlay();
    }
}
