/*
 * Runs the home screen: a map of post markers plus four paged post lists (forums, spots, events,
 * routes) shown one at a time by tab, each inside a swipe-to-refresh layout. Adapters and
 * single-post screens share its static post lists, profile and instance, and call back through the
 * delegate interfaces or through uiUpdater messages. onCreate must run first: it records the
 * instance, reads any deep-link extras, builds the adapters and wires every list. Post menu
 * actions go to the server, and only a success answer changes the adapters and closes a post
 * screen. The filter dialog rewrites the GlobalVariable search fields and then resets all four
 * lists.
 */
package com.meldanor.coommunity.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.baoyz.actionsheet.ActionSheet;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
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
import com.meldanor.coommunity.common.GlobalFunction;
import com.meldanor.coommunity.common.GlobalVariable;
import com.meldanor.coommunity.common.HandleAPI;
import com.meldanor.coommunity.components.CommunityView;
import com.meldanor.coommunity.interfaces.AddPostDelegate;
import com.meldanor.coommunity.interfaces.BlockDelegate;
import com.meldanor.coommunity.interfaces.EditPostDelegate;
import com.meldanor.coommunity.interfaces.FavoriteDelegate;
import com.meldanor.coommunity.interfaces.MapMarkerClicked;
import com.meldanor.coommunity.interfaces.RefreshDelegate;
import com.meldanor.coommunity.interfaces.SearchPostDelegate;
import com.meldanor.coommunity.models.PostModel.EventDataModel;
import com.meldanor.coommunity.models.PostModel.ForumDataModel;
import com.meldanor.coommunity.models.PostModel.PlacePostDataModel;
import com.meldanor.coommunity.models.PostModel.RouteDataModel;
import com.meldanor.coommunity.models.PostModel.SpotDataModel;
import com.meldanor.coommunity.models.ProfileModel.ProfileDataModel;
import com.meldanor.coommunity.models.ProfileModel.ProfileGetModel;
import com.meldanor.coommunity.models.ProfileModel.ProfilePostDataModel;
import com.meldanor.coommunity.models.ProfileModel.SignInModel;
import com.meldanor.coommunity.profile.UserProfileActivity;
import com.meldanor.coommunity.user.LoginActivity;

import java.io.Serializable;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home screen that MainActivity hands off to, with any deep link it read. It hosts the four
 * post lists, and every list, adapter and add screen reports to it.
 */
public class MainHomeActivity extends AppCompatActivity implements FavoriteDelegate, EditPostDelegate,
        AddPostDelegate, SearchPostDelegate, RefreshDelegate, MapMarkerClicked {

    /**
     * The one live instance, set at the start of onCreate. Static code reaches the screen only
     * through this field, and it stays null until the first onCreate.
     */
    private static MainHomeActivity _activity;

    // The adapters' post menu messages: tittle, id (the owner), type, mode, index, postId.
    public static Handler uiUpdater = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The handler is bound to the main looper, so this runs on the UI thread. A message
            // that arrives before any onCreate is dropped.
            if (_activity != null) _activity.showPostMenu(msg.getData());
        }
    };
    /**
     * Filled by loadOwnProfile on each resume while signed in. A failed load keeps the previous
     * value.
     */
    public static ProfileDataModel ownprofileData;
    /**
     * Built in onCreate and applied to the home map once the map is ready.
     */
    public static MapStyleOptions mapStyleOptions;
    /**
     * The marker source for updateMapInfo and the search space for findPost. applyNewCondition
     * replaces these with new list objects, so a reference kept from before a filter change still
     * points at the old list.
     */
    public static ArrayList<SpotDataModel> allSpotsDataList = new ArrayList<>();
    public static ArrayList<EventDataModel> allEventDataList = new ArrayList<>();
    public static ArrayList<RouteDataModel> allRoutesDataList = new ArrayList<>();
    public static ArrayList<ForumDataModel> allForumDataList = new ArrayList<>();
    public static ArrayList<ProfilePostDataModel> user_followdata = new ArrayList<>();

    /**
     * The post id from the "deeppostid" extra, 0 when the extra is absent. processDeepLink opens
     * it.
     */
    public int deepPostId;

    private SpotAdapter spotAdapter;
    private EventAdapter eventAdapter;
    private RouteAdapter routeAdapter;
    private ForumAdapter forumAdapter;
    // Indexed by the post type number the adapters use: 0 forum, 1 spot, 2 event, 3 route.
    private SwipeRefreshLayout[] refreshLayouts = new SwipeRefreshLayout[4];
    /**
     * Null until getMapAsync delivers the map. updateMapInfo does nothing while it is null.
     */
    private GoogleMap homeMap;

    public static MainHomeActivity sharedActivity() {
        return _activity;
    }

    /**
     * The map camera starts here at the default zoom.
     */
    public static LatLng getCurrentLocation() {
        return GlobalVariable.myLocation;
    }

    // Opens the linked post once its type's list has come, and only once.
    public static void processDeepLink() {
        // The type is pluralised by appending "s" to match openPost's keys, so "spot" becomes
        // "spots" and opens SpotPostActivity. Any key that does not match opens the forum screen.
        String type = GlobalVariable.posttype;
        GlobalVariable.posttype = "";
        _activity.openPost(type + "s", _activity.deepPostId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so any code that calls sharedActivity during creation already
        // sees this instance.
        _activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home);

        boolean fromDeeplink = getIntent().getBooleanExtra("deeplink", false);
        String deepType = getIntent().getStringExtra("deeptype");
        deepPostId = getIntent().getIntExtra("deeppostid", 0);
        // Without a deep link the shared type is reset, so a value left in GlobalVariable is not
        // taken for this launch.
        GlobalVariable.posttype = fromDeeplink ? deepType : "";

        mapStyleOptions = new MapStyleOptions("[]");
        MapView mapView = findViewById(R.id.home_map);
        // A MapView needs its host's lifecycle forwarded to it. Null passes no saved state, and
        // onResume forwards the resume.
        mapView.onCreate(null);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                homeMap = googleMap;
                homeMap.setMapStyle(mapStyleOptions);
                homeMap.moveCamera(CameraUpdateFactory.newLatLngZoom(getCurrentLocation(), GlobalVariable.defaultZoomView));
                homeMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // tag: post type number (1 spot, 2 event, 3 route), post id, route point
                        int[] tag = (int[]) marker.getTag();
                        // Route markers carry the tapped point's index as their third element,
                        // which RoutePostActivity receives as "index". For the other markers, 1
                        // means spots and any other number means events.
                        if (tag[0] == 3) tapRoutesMarker(tag[1], tag[2]);
                        else tapMarker(tag[0] == 1 ? "spots" : "events", tag[1]);
                        // Returning true consumes the click, so the map's default marker handling
                        // does not run.
                        return true;
                    }
                });
                // Draws the posts that the lists loaded before the map was ready.
                updateMapInfo(0);
            }
        });

        spotAdapter = new SpotAdapter(this);
        eventAdapter = new EventAdapter(this);
        routeAdapter = new RouteAdapter(this);
        forumAdapter = new ForumAdapter(this);
        // setupList stores each refresh layout at its type number, so forums land at index 0 even
        // though they are set up last. All four slots must be filled before showList, which
        // touches every slot.
        setupList(1, R.id.refresh_spots, R.id.list_spots, spotAdapter);
        setupList(2, R.id.refresh_events, R.id.list_events, eventAdapter);
        setupList(3, R.id.refresh_routes, R.id.list_routes, routeAdapter);
        setupList(0, R.id.refresh_forums, R.id.list_forums, forumAdapter);
        // The spots list is the one shown first.
        showList(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MapView) findViewById(R.id.home_map)).onResume();
        // Refreshes the signed-in user's profile each time the screen returns. When signed out (id
        // 0 or less), nothing is loaded.
        if (GlobalVariable.userId > 0) loadOwnProfile();
    }

    /**
     * Swipe-to-refresh reloads the list's adapter. Scrolling pulls the next page when the last
     * visible row reaches the last row of the loaded pages.
     */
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
                // The list must use a LinearLayoutManager, or this cast throws.
                int pos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // With a page size of 20 on page 2, the next page is asked for once the last
                // visible position reaches 39. The check repeats on every scroll event at or past
                // that row.
                if (pos >= getPageNo(type) * GlobalVariable.defaultPageSizePost - 1) loadNextData(type);
            }
        });
    }

    /**
     * Type 0, and any number outside 1–3, maps to the forum adapter. loadNextData and reloadList
     * use the same rule.
     */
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
            // reloadData(true) is the pull-to-refresh reload. The adapter later turns the spinner
            // off through stopRefresh.
            case 1: spotAdapter.reloadData(true); break;
            case 2: eventAdapter.reloadData(true); break;
            case 3: routeAdapter.reloadData(true); break;
            default: forumAdapter.reloadData(true);
        }
    }

    /**
     * Hides every other list. A type outside 0–3 leaves all four hidden.
     */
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
            // Any view other than the spot, event and route tabs shows forums.
            default: showList(0);
        }
    }

    public void onAddClicked(View view) {
        // A signed-out user is sent to login instead of an add screen.
        if (GlobalVariable.userId < 1) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        switch (view.getId()) {
            case R.id.home_add_spot: startActivity(new Intent(this, AddSpotActivity.class)); break;
            case R.id.home_add_event: startActivity(new Intent(this, AddEventActivity.class)); break;
            // Any view other than the spot and event buttons opens the route screen.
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

    /**
     * The panel starts from the current GlobalVariable search. Only Apply writes it back, and
     * Cancel leaves every filter as it was.
     */
    public void onFilterClicked(View view) {
        final View panel = getLayoutInflater().inflate(R.layout.home_filter, null);
        final EditText tags = panel.findViewById(R.id.filter_tags);
        final CommunityView community = panel.findViewById(R.id.filter_community);
        final EditText pointFrom = panel.findViewById(R.id.filter_points_from);
        final EditText pointTo = panel.findViewById(R.id.filter_points_to);
        final CheckBox car = panel.findViewById(R.id.filter_car);
        final CheckBox train = panel.findViewById(R.id.filter_train);
        final CheckBox walk = panel.findViewById(R.id.filter_walk);
        final CheckBox bicycle = panel.findViewById(R.id.filter_bicycle);
        final CheckBox plane = panel.findViewById(R.id.filter_plane);
        // The tags are shown space-separated. Apply splits them again on spaces and commas.
        tags.setText(TextUtils.join(" ", GlobalVariable.searchTagList));
        community.setData(GlobalVariable.searchCoommunityList);
        // A copy: the adapter keeps the list it is given and adds each tapped row to it.
        community.adapter.setData(new ArrayList<>(GlobalVariable.searchSportsList));
        // 0 and Integer.MAX_VALUE mean "no bound", so those values leave the field blank.
        if (GlobalVariable.searchPointFrom > 0) pointFrom.setText(String.valueOf(GlobalVariable.searchPointFrom));
        if (GlobalVariable.searchPointTo < Integer.MAX_VALUE) pointTo.setText(String.valueOf(GlobalVariable.searchPointTo));
        // Each transport filter is stored either as its mode name or as an empty string. The box
        // is checked when the stored value is non-empty.
        car.setChecked(!GlobalVariable.car.isEmpty());
        train.setChecked(!GlobalVariable.train.isEmpty());
        walk.setChecked(!GlobalVariable.walk.isEmpty());
        bicycle.setChecked(!GlobalVariable.bicycle.isEmpty());
        plane.setChecked(!GlobalVariable.plane.isEmpty());
        new AlertDialog.Builder(this).setView(panel).setNegativeButton(R.string.button_cancel, null)
                .setPositiveButton(R.string.home_filter_apply, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GlobalVariable.searchTagList.clear();
                        // Splits on runs of whitespace and commas, so "a, b  c" gives a, b and c.
                        // A leading separator yields an empty first piece, which is skipped.
                        for (String tag : tags.getText().toString().split("[\\s,]+")) {
                            if (!tag.isEmpty()) GlobalVariable.searchTagList.add(tag);
                        }
                        // Copies are stored so later changes inside the panel's views do not reach
                        // the globals.
                        GlobalVariable.searchCoommunityList = new ArrayList<>(community.getSelectedCoommunityID());
                        GlobalVariable.searchSportsList = new ArrayList<>(community.adapter.lastGetSports());
                        GlobalVariable.searchPointFrom = number(pointFrom, 0);
                        // A blank "to" field becomes Integer.MAX_VALUE, which means no upper
                        // bound.
                        GlobalVariable.searchPointTo = number(pointTo, Integer.MAX_VALUE);
                        GlobalVariable.car = car.isChecked() ? "car" : "";
                        GlobalVariable.train = train.isChecked() ? "train" : "";
                        GlobalVariable.walk = walk.isChecked() ? "walk" : "";
                        GlobalVariable.bicycle = bicycle.isChecked() ? "bicycle" : "";
                        GlobalVariable.plane = plane.isChecked() ? "plane" : "";
                        applyNewCondition();
                    }
                }).show();
    }

    /**
     * The field is trimmed and parsed as a decimal int, and blank text returns the given default.
     * Other text, such as "12a", makes parseInt throw NumberFormatException.
     */
    private static int number(EditText field, int empty) {
        String text = field.getText().toString().trim();
        return text.isEmpty() ? empty : Integer.parseInt(text);
    }

    /**
     * Maps a plural type key to its single-post screen and passes the id as "postId". Any key
     * other than spots, events or routes opens the forum screen.
     */
    private void openPost(String type, int postId) {
        Class screen;
        switch (type) {
            case "spots": screen = SpotPostActivity.class; break;
            case "events": screen = EventPostActivity.class; break;
            case "routes": screen = RoutePostActivity.class; break;
            default: screen = ForumPostActivity.class;
        }
        startActivity(new Intent(this, screen).putExtra("postId", postId));
    }

    @Override
    public void tapMarker(String postType, int postId) {
        openPost(postType, postId);
    }

    @Override
    public void tapRoutesMarker(int postId, int routeId) {
        startActivity(new Intent(this, RoutePostActivity.class).putExtra("postId", postId).putExtra("index", routeId));
    }

    // Own post: edit (spots, events, routes) and delete; another's: report and block its owner.
    private void showPostMenu(final Bundle data) {
        // The Bundle keys are the ones the adapters put into uiUpdater messages.
        final String type = data.getString("type");
        final int postId = data.getInt("postId");
        final int ownerId = data.getInt("id");
        // Mode 0 means the menu came from a home list. Otherwise the host is that type's
        // single-post screen, so the sheet and any screen it starts sit on top of it.
        final AppCompatActivity host = data.getInt("mode") == 0 ? this : postScreen(type);
        if (GlobalVariable.userId < 1) {
            host.startActivity(new Intent(host, LoginActivity.class));
            return;
        }
        // Ownership is decided by comparing the post owner's id with the signed-in id.
        final boolean own = ownerId == GlobalVariable.userId;
        String[] titles;
        // The order of the titles sets each button's index. For another user's post, 0 is report
        // and 1 is block. For an own forum post, 0 is delete. For other own posts, 0 is edit and 1
        // is delete.
        if (!own) {
            titles = new String[]{getString(R.string.home_menu_report), getString(R.string.home_menu_block)};
        } else if (type.equals("forums")) {
            titles = new String[]{getString(R.string.home_menu_delete)};
        } else {
            titles = new String[]{getString(R.string.home_menu_edit), getString(R.string.home_menu_delete)};
        }
        ActionSheet.createBuilder(host, host.getSupportFragmentManager())
                .setCancelButtonTitle(R.string.button_cancel)
                .setOtherButtonTitles(titles)
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        if (!own && index == 0) {
                            host.startActivity(new Intent(host, ReportActvity.class).putExtra("title", data.getString("tittle"))
                                    .putExtra("postId", postId).putExtra("type", type));
                        } else if (!own) {
                            blockOwner(host, type, ownerId);
                        } else if (type.equals("forums") || index == 1) {
                            deletePost(host, type, postId);
                        } else {
                            Class editScreen;
                            switch (type) {
                                case "spots": editScreen = AddSpotActivity.class; break;
                                case "events": editScreen = AddEventActivity.class; break;
                                default: editScreen = AddRouteActivity.class;
                            }
                            // The edit screen gets the post as findPost finds it in the host's
                            // list. If the post is not there, the extra is null.
                            host.startActivity(new Intent(host, editScreen).putExtra("postData", findPost(type, postId, host)));
                        }
                    }
                }).show();
    }

    /**
     * Each post screen's shared instance. For "forums" and any unknown type it is the forum
     * screen.
     */
    private AppCompatActivity postScreen(String type) {
        switch (type) {
            case "spots": return SpotPostActivity.sharedActivity();
            case "events": return EventPostActivity.sharedActivity();
            case "routes": return RoutePostActivity.sharedActivity();
            default: return ForumPostActivity.sharedActivity();
        }
    }

    /** The post in the list that the menu came from: a home list, or the single-post screen's. */
    private Serializable findPost(String type, int postId, AppCompatActivity host) {
        // A linear search by post id that returns the first match, or null. Any type other than
        // spots and events is searched among routes.
        boolean home = host == this;
        if (type.equals("spots")) {
            for (SpotDataModel post : home ? allSpotsDataList : ((SpotPostActivity) host).postData) {
                if (post.post_id == postId) {
                    return post;
                }
            }
        } else if (type.equals("events")) {
            for (EventDataModel post : home ? allEventDataList : ((EventPostActivity) host).postData) {
                if (post.post_id == postId) {
                    return post;
                }
            }
        } else {
            for (RouteDataModel post : home ? allRoutesDataList : ((RoutePostActivity) host).postData) {
                if (post.getPostId() == postId) {
                    return post;
                }
            }
        }
        return null;
    }

    /**
     * Asks the server to delete the post. Only a success answer removes it from that type's
     * adapter.
     */
    private void deletePost(final AppCompatActivity host, final String type, final int postId) {
        APIClient.getClient().create(HandleAPI.class).deletePost(String.valueOf(GlobalVariable.userId), type, String.valueOf(postId))
                .enqueue(menuAnswer(host, new Runnable() {
                    @Override
                    public void run() {
                        switch (type) {
                            case "spots": spotAdapter.deletePost(postId); break;
                            case "events": eventAdapter.deletePost(postId); break;
                            case "routes": routeAdapter.deletePost(postId); break;
                            default: forumAdapter.deletePost(postId);
                        }
                    }
                }));
    }

    /**
     * Asks the server to block the owner for the signed-in user. A success answer lets the adapter
     * of the menu's type drop that owner's posts.
     */
    private void blockOwner(final AppCompatActivity host, final String type, final int ownerId) {
        APIClient.getClient().create(HandleAPI.class).blockUser(String.valueOf(GlobalVariable.userId), String.valueOf(ownerId))
                .enqueue(menuAnswer(host, new Runnable() {
                    @Override
                    public void run() {
                        // Each blockPost reloads all four lists through applyNewCondition.
                        switch (type) {
                            case "spots": spotAdapter.blockPost(ownerId); break;
                            case "events": eventAdapter.blockPost(ownerId); break;
                            case "routes": routeAdapter.blockPost(ownerId); break;
                            default: forumAdapter.blockPost(ownerId);
                        }
                    }
                }));
    }

    /** The answer to a post menu's delete or block: on success the lists change and a post screen closes. */
    private Callback<SignInModel> menuAnswer(final AppCompatActivity host, final Runnable changeLists) {
        return new Callback<SignInModel>() {
            @Override
            public void onResponse(Call<SignInModel> call, Response<SignInModel> response) {
                // A missing body or a non-success code shows the network toast and leaves the
                // lists unchanged.
                if (response.body() == null || !ApiResultCheck.isSuccess(response.body().getCode())) {
                    GlobalFunction.showToastMessage(host, getString(R.string.check_network_state));
                    return;
                }
                changeLists.run();
                // A host other than this screen is a single-post screen. It must implement
                // BlockDelegate and is closed because its post was deleted or blocked.
                if (host != _activity) ((BlockDelegate) host).dismissPost();
            }

            @Override
            public void onFailure(Call<SignInModel> call, Throwable t) {
                GlobalFunction.showToastMessage(host, getString(R.string.check_network_state));
            }
        };
    }

    private void loadOwnProfile() {
        String userId = String.valueOf(GlobalVariable.userId);
        // The signed-in id is passed as both ids.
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

    // Redraws the markers of the spot, event and route lists.
    public void updateMapInfo(int postType) {
        if (homeMap == null) return;
        homeMap.clear();
        for (SpotDataModel post : allSpotsDataList) {
            addMarker(new LatLng(post.getLat(), post.getLon()), R.drawable.map_marker, new int[]{1, post.post_id, 0});
        }
        for (EventDataModel post : allEventDataList) {
            addMarker(new LatLng(post.getLat(), post.getLon()), R.drawable.map_marker, new int[]{2, post.post_id, 0});
        }
        for (RouteDataModel post : allRoutesDataList) {
            for (int i = 0; i < post.getLat().size(); i++) {
                addMarker(new LatLng(post.getLat().get(i), post.getLon().get(i)), R.drawable.route_mark_icon, new int[]{3, post.getPostId(), i});
            }
        }
    }

    private void addMarker(LatLng position, int icon, int[] tag) {
        // onMarkerClick reads this tag back.
        homeMap.addMarker(new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromResource(icon))).setTag(tag);
    }

    // The sending list may be a single-post screen's; the flag is carried into the home list.
    @Override
    public void favoriteSelect(String sType, int sId, Boolean favorite) {
        // The flag is looked up in the home list, not the sender's, and nothing happens if the
        // post is not there. A non-route post is handled as a PlacePostDataModel.
        Serializable post = findPost(sType, sId, this);
        if (post == null) return;
        int flag = favorite ? 1 : 0;
        if (post instanceof RouteDataModel) ((RouteDataModel) post).setFavorite(flag);
        else ((PlacePostDataModel) post).setFavorite(flag);
        editPostToList(sType, post);
    }

    // The home list keeps its own copy: a single-post screen that counts on its post would count twice.
    @Override
    public void editPostToList(String sType, Object sDataModel) {
        // The Gson round trip builds a new object of the same class from the serialized fields.
        // The adapter therefore never shares an object with the screen that sent it.
        sDataModel = new Gson().fromJson(new Gson().toJson(sDataModel), sDataModel.getClass());
        switch (sType) {
            case "spots": spotAdapter.editPostToList((SpotDataModel) sDataModel); break;
            case "events": eventAdapter.editPostToList((EventDataModel) sDataModel); break;
            case "routes": routeAdapter.editPostToList((RouteDataModel) sDataModel); break;
            default: forumAdapter.editPostToList((ForumDataModel) sDataModel);
        }
    }

    /** A comment was added to the post: its home list counts it. */
    public void addCommentCount(String type, int postId) {
        // Forums and any unknown type go to the forum adapter.
        switch (type) {
            case "spots": spotAdapter.addCommentCount(postId); break;
            case "events": eventAdapter.addCommentCount(postId); break;
            case "routes": routeAdapter.addCommentCount(postId); break;
            default: forumAdapter.addCommentCount(postId);
        }
    }

    @Override
    public void addPostToList(String sType, Object sDataModel) {
        // Any type other than spots and events goes to the route adapter.
        switch (sType) {
            case "spots": spotAdapter.addPostToList((SpotDataModel) sDataModel); break;
            case "events": eventAdapter.addPostToList((EventDataModel) sDataModel); break;
            default: routeAdapter.addPostToList((RouteDataModel) sDataModel);
        }
    }

    @Override
    public void applyNewCondition() {
        // An answer with no posts reaches no list, so the old posts and markers go first.
        allSpotsDataList = new ArrayList<>();
        allEventDataList = new ArrayList<>();
        allRoutesDataList = new ArrayList<>();
        allForumDataList = new ArrayList<>();
        updateMapInfo(0);
        // Each adapter is told that the search changed after the lists and markers have been
        // cleared.
        spotAdapter.setSearchApply();
        eventAdapter.setSearchApply();
        routeAdapter.setSearchApply();
        forumAdapter.setSearchApply();
    }

    @Override
    public void stopRefresh(int postType) {
        // postType is the list index 0–3 used in setupList. Any other value throws
        // ArrayIndexOutOfBoundsException.
        refreshLayouts[postType].setRefreshing(false);
    }
}
