/*
 * Builds a route post from an ordered list of map points, where each point owns a "spot" holding
 * its photos, place name, route and place text, communities, sports and point tags, alongside
 * route-wide title, information, tags, communities and transport modes. Map taps, place search and
 * the large-map screen add points to routePoints, and spotsData keeps one RouteSpotDataModel per
 * point at the same index. The single spot form shows the spot at selectSpotIndex:
 * saveCurrentSpotData writes the form back before the selection changes, and initializeAll clears
 * it. In edit mode onCreate fills everything from a serialized RouteDataModel and downloads
 * existing spot images into editImgs. btnPostClicked validates, AddNewRoutes sends one multipart
 * request, and the returned post goes to MainHomeActivity's add or edit delegate.
 */
package com.meldanor.coommunity.addview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.actionsheet.ActionSheet;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.meldanor.coommunity.R;
import com.meldanor.coommunity.adapter.ImageCollectionAdapter;
import com.meldanor.coommunity.api.ApiResultCheck;
import com.meldanor.coommunity.common.APIClient;
import com.meldanor.coommunity.common.GlobalFunction;
import com.meldanor.coommunity.common.GlobalVariable;
import com.meldanor.coommunity.common.HandleAPI;
import com.meldanor.coommunity.components.CommunityView;
import com.meldanor.coommunity.components.ElementTag;
import com.meldanor.coommunity.components.ItemMoveCallback;
import com.meldanor.coommunity.components.WorkaroundMapFragment;
import com.meldanor.coommunity.home.LargeMapActivity;
import com.meldanor.coommunity.home.MainHomeActivity;
import com.meldanor.coommunity.interfaces.AddPostDelegate;
import com.meldanor.coommunity.interfaces.EditPostDelegate;
import com.meldanor.coommunity.interfaces.RemoveClickListener;
import com.meldanor.coommunity.models.PostModel.RouteDataModel;
import com.meldanor.coommunity.models.PostModel.RouteModel;
import com.meldanor.coommunity.models.PostModel.RouteSpotDataModel;
import com.meldanor.coommunity.task.AsyncResultInterface;
import com.meldanor.coommunity.task.GetAddressAsyncTask;
import com.meldanor.coommunity.task.GetLocationAsyncTask;
import com.meldanor.coommunity.utils.SettingsManager;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.seatgeek.placesautocomplete.OnPlaceSelectedListener;
import com.seatgeek.placesautocomplete.PlacesAutocompleteTextView;
import com.seatgeek.placesautocomplete.model.Place;
import com.wefika.flowlayout.FlowLayout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The suppressed lint check concerns the anonymous Handler fields further down, which carry
 * geocoding results and the delayed help popup onto the activity's message queue.
 */
@SuppressLint("HandlerLeak")
public class AddRouteActivity extends AppCompatActivity implements OnMapReadyCallback, RemoveClickListener, AsyncResultInterface {

    /**
     * Request codes for startActivityForResult; onActivityResult compares against them to tell a
     * camera photo, a gallery pick and a large-map result apart.
     */
    private static int REQUEST_CODE_CAMERA = 0,
            REQUEST_CODE_GALLERY = 1,
            REQUEST_CODE_LARGE_MAP = 2;

    /**
     * Used only by requestStoragePermission, whose result handler closes the screen unless both
     * requested permissions come back granted.
     */
    private static final int STORAGE_PERMISSION_CODE = 23;
    /**
     * Used for the camera-only request raised from the image action sheet and for the repeat
     * request from the rationale dialog; a full grant under this code starts the camera.
     */
    public final int ALL_PERMISSIONS_RESULT = 1121;

    private RecyclerView imgRecycler;
    private ImageCollectionAdapter imageAdapter;

    /**
     * Set at the start of onCreate, so the listeners, the drag callback and the static
     * rotateImageIfRequired reach the most recently created instance through it.
     */
    private static AddRouteActivity _activity;
    public static AddRouteActivity sharedActivity() { return _activity; }

    /**
     * The chip order in each flow layout mirrors the order of myTagList or pointTagList, which is
     * what lets OnRemoveClick remove a chip by the same index it removes from the list.
     */
    public FlowLayout tags_layout;
    public FlowLayout pointtags_layout;
    private EditText tag_edit;
    private EditText pointtag_edit;

    private EditText edit_routeName;

    private EditText edit_routeInfo;
    private EditText edit_placeInfo;
    private EditText edit_info;

    private CommunityView routecommunity;
    private CommunityView pointcommunity;

    private InputMethodManager imm;

    private ScrollView main_scroll;

    private PopupWindow helpPopup;
    private KProgressHUD hudOverlay;

    private LinearLayout pager_indicator;
    private HorizontalScrollView indicator_scroll;

    /**
     * Each transport field is either empty (not selected) or the mode's own name;
     * transportListener toggles between the two and AddNewRoutes emits a transport[] part only for
     * non-empty ones.
     */
    private String car = "", train = "", walk = "", bicycle = "", plane = "";
    /**
     * Spot and image index for the next NetWorkService; they are written just before each task is
     * created, and the task copies them into its own final fields.
     */
    private int rowidx = 0;
    private int colidx = 0;
    /**
     * Set once the edit-mode spots are loaded so that the next setupIndicator call, the one made
     * from onMapReady, selects the first dot instead of the last and then clears the flag.
     */
    private boolean isFirst = false;

    /**
     * Running numbers handed to each new chip through ElementTag.setString; OnRemoveClick gets the
     * number back and uses it to index wholeTagList or wholepointTagList.
     */
    private int input_tag_num = 0;
    private int point_tag_num = 0;
    /**
     * The whole lists receive every tag ever added and are never shrunk by OnRemoveClick, so a
     * chip's number stays a valid index into them; myTagList and pointTagList hold only tags still
     * shown. wholepointTagList is reset together with point_tag_num in initializeAll.
     */
    private ArrayList<String> wholeTagList = new ArrayList<>();
    private ArrayList<String> myTagList = new ArrayList<>();
    private ArrayList<String> wholepointTagList = new ArrayList<>();
    private ArrayList<String> pointTagList = new ArrayList<>();
    /**
     * Reused as the list of server image URLs for one spot while edit-mode spots are loaded and
     * again while their downloaded images are attached for posting.
     */
    private ArrayList<String> imagePath = new ArrayList<>();
    private ArrayList<String> edit_taglist = new ArrayList<>();

    public ArrayList<Integer> communtyList = new ArrayList<>();  //store selected community

    /**
     * Held by this screen only, so its bitmaps go with it and an edit never sends another route's
     * downloaded images.
     */
    private ArrayList<Bitmap> spotImgs = new ArrayList<>();
    /**
     * Downloaded images of an edited post, indexed [spot][image], with room for 100 spots of 20
     * images each; entries stay null until their NetWorkService finishes or when the download
     * fails, and AddNewRoutes skips null entries.
     */
    private Bitmap[][] editImgs = new Bitmap[100][20];

    /**
     * Ordered route points; index i here matches spotsData index i and indicator dot i, and
     * AddNewRoutes takes each spot's posted coordinates from this list.
     */
    private ArrayList<LatLng> routePoints = new ArrayList<>();
    private ArrayList<String> permissionsToRequest;
    private ArrayList<String> permissionsRejected = new ArrayList<>();
    private ArrayList<String> permissions = new ArrayList<>();

    /**
     * Null until onMapReady runs, so drawRoute, setPoint and onLargeMapActivity rely on the map
     * having loaded.
     */
    private GoogleMap googleMap;
    /**
     * 360 lies outside every valid latitude and longitude, so it marks "no position yet";
     * onMapReady falls back to the device location while placeLat is still 360.
     */
    private Double placeLat = 360.0;
    private Double placeLon = 360.0;
    private Double currentLat = 360.0;
    private Double currentLon = 360.0;

    /**
     * Coordinates given to a spot that saveCurrentSpotData appends; setPoint sets it to the newest
     * point before saving.
     */
    private LatLng currentPos = new LatLng(360, 360);
    private PlacesAutocompleteTextView placesAutocomplete;

    private AddPostDelegate delegateAdd;
    private EditPostDelegate delegateEdit;
    /**
     * Index of the highlighted indicator dot, -1 when none; the large-map screen receives and
     * returns it as a string extra.
     */
    private int mCurrentPosition = -1;
    private HandleAPI apiInterface;
    /**
     * Non-null only when the screen was opened to edit an existing route, which switches the
     * title, adds post_id to the request and routes the result to the edit delegate.
     */
    private RouteDataModel editPostData;
    /**
     * Replaced by the server's data list on each response; only its first element is used.
     */
    private ArrayList<RouteDataModel> allRouteDataList = new ArrayList<>();

    private LinearLayout llTransportCar;
    private LinearLayout llTransportTrain;
    private LinearLayout llTransportWalk;
    private LinearLayout llTransportBicycle;
    private LinearLayout llTransportPlane;


    private final ArrayList<RouteSpotDataModel> spotsData = new ArrayList<>();
    /**
     * -1, or any value at or past the end of spotsData, means the form belongs to no stored spot
     * yet, so the next save appends a new spot and selects it.
     */
    private int selectSpotIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before anything else so every listener and helper created below that uses
        // _activity sees this instance.
        _activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_new);

        // Asks for storage and camera access together when storage is not granted; a denial of
        // either closes the screen in onRequestPermissionsResult.
        getStoragePermission();

        llTransportCar = findViewById(R.id.llTransportCar);
        llTransportTrain = findViewById(R.id.llTransportTrain);
        llTransportWalk = findViewById(R.id.llTransportWalk);
        llTransportBicycle = findViewById(R.id.llTransportBicycle);
        llTransportPlane = findViewById(R.id.llTransportPlane);

        // All five transport rows share one listener that tells them apart by view id.
        llTransportCar.setOnClickListener(transportListener);
        llTransportTrain.setOnClickListener(transportListener);
        llTransportWalk.setOnClickListener(transportListener);
        llTransportBicycle.setOnClickListener(transportListener);
        llTransportPlane.setOnClickListener(transportListener);

        FrameLayout main = findViewById(R.id.route_img);
        FrameLayout btn = main.findViewById(R.id.btn_add_image);

        // The add-image tile opens the camera or gallery choice; the chosen image comes back
        // through onActivityResult.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGalleryMenu();
            }
        });

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        imgRecycler = findViewById(R.id.imageKeep);
        imageAdapter = new ImageCollectionAdapter(this);

        imgRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // The touch helper lets the user drag images in the horizontal strip; ItemMoveCallback
        // receives the adapter so moves change its data order.
        ItemTouchHelper.Callback callback = new ItemMoveCallback(imageAdapter, _activity);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(imgRecycler);
        imgRecycler.setAdapter(imageAdapter);

        routecommunity = findViewById(R.id.community);
        pointcommunity = findViewById(R.id.pointcommunity);

        tags_layout = findViewById(R.id.tags_flowlayout);
        TextView topTitle = findViewById(R.id.topTitle);
        tag_edit = findViewById(R.id.tag_edit);
        // Enter, Next or Done turns the typed text into a route tag chip. The actionId tests come
        // first, so for an IME action the key event is never read because the OR stops at the
        // first true test.
        tag_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                //When NEXT, DONE or ENTER is clicked
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE || keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    String tag = tag_edit.getText().toString();
                    if (tag.length() != 0) {
                        // The last argument 0 puts the chip in the route-tag group, matching
                        // groupstate 0 in OnRemoveClick.
                        ElementTag elementTag = new ElementTag(_activity, null, 0);
                        elementTag.setString(input_tag_num, tag);
                        input_tag_num++;

                        myTagList.add(tag);
                        wholeTagList.add(tag);

                        FlowLayout.LayoutParams lparams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                        elementTag.setLayoutParams(lparams);
                        elementTag.setPadding(15, 0, 15, 10);

                        tags_layout.addView(elementTag);

                        // Done also drops focus from the field, while Next keeps it there so the
                        // next tag can be typed at once.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            tag_edit.clearFocus();
                        }
                    }

                    // The field is emptied even when the text was empty, and returning true
                    // consumes the action so the keyboard does not move focus on its own.
                    tag_edit.setText("");
                    return true;
                } else {
                    return false;
                }
            }
        });

        pointtags_layout = findViewById(R.id.pointtags_flowlayout);
        pointtag_edit = findViewById(R.id.pointtag_edit);
        // Same flow as the route tags, but chips are created in group 1 and numbered with
        // point_tag_num, and focus is kept on Done.
        pointtag_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                //When NEXT, DONE or ENTER is clicked
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE || keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    String tag = pointtag_edit.getText().toString();
                    if (tag.length() != 0) {
                        ElementTag elementTag = new ElementTag(_activity, null, 1);
                        elementTag.setString(point_tag_num, tag);
                        point_tag_num++;

                        pointTagList.add(tag);
                        wholepointTagList.add(tag);

                        FlowLayout.LayoutParams lparams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                        elementTag.setLayoutParams(lparams);
                        elementTag.setPadding(15, 0, 15, 10);
                        pointtags_layout.addView(elementTag);
                    }

                    pointtag_edit.setText("");
                    return true;
                } else {
                    return false;
                }
            }
        });

        edit_routeName = findViewById(R.id.edit_routename);
        edit_routeInfo = findViewById(R.id.edit_routeinfo);
        edit_placeInfo = findViewById(R.id.edit_placeinfo);
        edit_info      = findViewById(R.id.edit_information);

        // While a finger is on the information field its parent is told not to intercept touches,
        // so the field can scroll its own text inside main_scroll; the block is lifted again on
        // finger-up. Returning false leaves normal text handling to the field.
        edit_info.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (v.getId() == R.id.edit_information) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }

                return false;
            }
        });

        main_scroll = findViewById(R.id.main_scroll);
        // Any drag on the outer scroll view hides the keyboard; returning false lets the scroll
        // itself still happen.
        main_scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    hideKeyboard();
                }

                return false;
            }
        });

        final View activityRootView = findViewById(R.id.forumlayout);
        // After each layout pass the height difference between the window's root and this layout
        // is measured; 100 px or less is taken as the keyboard being closed, and focus is then
        // cleared from the text fields. For example a 1920 px root around a 1900 px layout gives
        // 20, so hideKeyboard runs.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff <= 100) {
                    hideKeyboard();
                }
            }
        });

        placesAutocomplete = findViewById(R.id.places_autocomplete);
        // A picked suggestion is geocoded by its description to at most five addresses and the
        // first one becomes a new route point through getLocationHandler. Any exception, including
        // an empty address list, is swallowed and no point is added.
        placesAutocomplete.setOnPlaceSelectedListener(new OnPlaceSelectedListener() {
            @Override
            public void onPlaceSelected(final Place place) {

                final String locationName = place.description;

                try {
                    Geocoder coder = new Geocoder(_activity);
                    List<Address> addresses;

                    addresses = coder.getFromLocationName(locationName, 5);
                    if (addresses == null) return;

                    Address location = addresses.get(0);

                    LatLng pos = new LatLng(location.getLatitude(), location.getLongitude());

                    Message msg = new Message();
                    msg.obj = pos;
                    getLocationHandler.sendMessage(msg);
                } catch (Exception e) { }
            }
        });

        placesAutocomplete.showClearButton(true);
        placesAutocomplete.setHistoryManager(null);

        //clear button image
        Drawable drawable = getResources().getDrawable(R.drawable.btn_clear_location);
        placesAutocomplete.setImgClearButton(drawable);

        // The map loads asynchronously; everything that needs googleMap starts from onMapReady.
        WorkaroundMapFragment mapFragment = (WorkaroundMapFragment)getSupportFragmentManager().findFragmentById(R.id.small_map);
        mapFragment.getMapAsync(this);

        // The help popup is shown only on the first visit: the flag is stored before showing, and
        // the popup is posted 100 ms later through showHelpHandler instead of being shown inline.
        String key = "new_route_shown_help";
        boolean isShownMenuHelp = SettingsManager.getKeyBooleanValue(key, false, this);

        //if not shown help
        if (isShownMenuHelp == false) {
            SettingsManager.setKeyBooleanValue(key, true, this);

            Message msg = new Message();
            showHelpHandler.sendMessageDelayed(msg, 100L);
        }

        routePoints.clear();

        pager_indicator = findViewById(R.id.indicator_layout);
        indicator_scroll = findViewById(R.id.indicator_scroll);

        // A "postData" extra switches the screen into edit mode; without it every field below
        // keeps its empty default.
        editPostData = (RouteDataModel) getIntent().getSerializableExtra("postData");

        if(editPostData != null)
        {
            topTitle.setText(getString(R.string.edit_route));

            // Each known transport string marks its icon selected and fills the matching field, so
            // the first tap on that row in transportListener deselects it; unknown strings are
            // ignored.
            int transSize = editPostData.getTransport().size();

            if(transSize != 0)
            {
                for (int i=0;i<transSize;i++)
                {
                    switch (editPostData.getTransport().get(i))
                    {
                        case "car":
                            findViewById(R.id.imgTransportCar).setSelected(true);
                            car = "car";
                            break;
                        case "train":
                            findViewById(R.id.imgTransportTrain).setSelected(true);
                            train = "train";
                            break;
                        case "walk":
                            findViewById(R.id.imgTransportWalk).setSelected(true);
                            walk = "walk";
                            break;
                        case "bicycle":
                            findViewById(R.id.imgTransportBicycle).setSelected(true);
                            bicycle = "bicycle";
                            break;
                        case "plane":
                            findViewById(R.id.imgTransportPlane).setSelected(true);
                            plane = "plane";
                            break;
                    }
                }
            }

            edit_routeName.setText(editPostData.getTitle());

            edit_info.setText(editPostData.getInformation());

            // Existing route tags become chips numbered from input_tag_num and are added to both
            // tag lists, exactly as typed tags are.
            tags_layout.removeAllViews();
            if(editPostData.getTags().size() > 0)
            {
                edit_taglist = editPostData.getTags();

                for (int i = 0; i < edit_taglist.size(); i++) {
                    String tag = edit_taglist.get(i);
                    if (tag.length() != 0) {
                        ElementTag elementTag = new ElementTag(_activity, null, 0);
                        elementTag.setString(input_tag_num, tag);
                        input_tag_num++;

                        FlowLayout.LayoutParams lparams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                        elementTag.setLayoutParams(lparams);
                        elementTag.setPadding(15, 0, 15, 10);

                        tags_layout.addView(elementTag);
                        myTagList.add(tag);
                        wholeTagList.add(tag);
                    }
                }
            }

            // The same list object is given to routecommunity and stored here, so both refer to
            // the server's community selection.
            communtyList = editPostData.getCommunityTags();
            routecommunity.setData(communtyList);
            routecommunity.communtyList = communtyList;

            routecommunity.adapter.selSportsList = new ArrayList<>();
            routecommunity.adapter.setData(editPostData.getSportsDetail());

            spotsData.clear();

            // Without spots the rest of edit setup ends here, including dot selection and the
            // camera start position.
            if(editPostData.getSpotsId() == null || editPostData.getSpotsId().size() == 0)  return;

            // Builds one spot per spot id. Each per-point list is read at the same index i only
            // when it has entries, and an empty list leaves that field empty; point tags are read
            // whenever the list is not null.
            for (int i = 0; i < editPostData.getSpotsId().size(); i++) {
                String placeName = "";
                String placeInfo = "";
                String routeInfo = "";
                ArrayList<String> tags = new ArrayList<>();
                ArrayList<Integer> community_id = new ArrayList<>();
                ArrayList<Integer> sports_id = new ArrayList<>();

                if (editPostData.getPointPlaceName().size() > 0) {
                    placeName = editPostData.getPointPlaceName().get(i);
                }

                if(editPostData.getPointRouteInformation().size() > 0)
                {
                    routeInfo = editPostData.getPointRouteInformation().get(i);
                }

                if(editPostData.getPointPlaceInformation().size() > 0)
                {
                    placeInfo = editPostData.getPointPlaceInformation().get(i);
                }

                if(editPostData.getPointCommunityId().size() > 0)
                {
                    community_id = editPostData.getPointCommunityId().get(i);
                }

                if(editPostData.getPointSportsId().size() > 0)
                {
                    sports_id = editPostData.getPointSportsId().get(i);
                }

                if(editPostData.getPointTags() != null)
                {
                    tags = editPostData.getPointTags().get(i);
                }

                // A loaded spot starts with no bitmap list; its existing images live in editImgs
                // and are attached separately when posting.
                RouteSpotDataModel routeSpotDataModel = new RouteSpotDataModel(
                        editPostData.getLat().get(i),
                        editPostData.getLon().get(i),
                        null,
                        placeName,
                        routeInfo,
                        placeInfo,
                        community_id,
                        sports_id,
                        tags
                );

                spotsData.add(routeSpotDataModel);

                LatLng route_point = new LatLng(editPostData.getLat().get(i), editPostData.getLon().get(i));
                routePoints.add(route_point);

                imagePath = editPostData.getPointImagePath().get(i);

                for(int j = 0;j<imagePath.size();j++)
                {
                    // rowidx and colidx are set immediately before the task is constructed because
                    // the task copies them at construction; with spot 2, image 1 the task writes
                    // its result to editImgs[2][1].
                    rowidx = i;
                    colidx = j;

                    new NetWorkService().execute(imagePath.get(j));
                }
            }

            // Selects and shows the first spot and builds the dots; isFirst is set after
            // setupIndicator so that only the later call from onMapReady forces the first dot.
            if(editPostData.getSpotsId().size() > 0)
            {
                mCurrentPosition = 0;

                selectSpotIndex = 0;

                showSelectedData();

                setupIndicator(false);

                isFirst = true;
            }

            // The first stored point becomes the initial camera position used by onMapReady
            // instead of the device location.
            if(editPostData.getLat().size() > 0)
            {
                currentLat = editPostData.getLat().get(0);
                currentLon = editPostData.getLon().get(0);
                placeLat = currentLat;
                placeLon = currentLon;
            }
        }
    }

    public void getStoragePermission()
    {
        //first we will check if we have WRITE_EXTERNAL_STORAGE permission or not
        //if we have the permission we will do nothing
        //and if we  do not have the permission we will request it
        if (!isWriteStorageAllowed()) {
            //Requesting the permission
            requestStoragePermission();
        }
    }

    //We are calling this method to check the permission status
    private boolean isWriteStorageAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    /**
     * Storage and camera are requested together with STORAGE_PERMISSION_CODE, so the result
     * handler reads storage at index 0 and camera at index 1. The rationale toast appears only
     * when the system says one should be shown; the request is made either way.
     */
    private void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            Toast.makeText(this, "You Need Storage Permission", Toast.LENGTH_LONG).show();
        }

        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, STORAGE_PERMISSION_CODE);
    }

    /**
     * Loads the spot at selectSpotIndex into the form and returns without change when the index is
     * past the end. It only adds images, chips and tags, so callers clear the form first with
     * initializeAll, directly or through saveCurrentSpotData(true). Community and sports lists are
     * cloned so changes made in the form do not alter the stored spot.
     */
    public void showSelectedData()
    {
        if (selectSpotIndex > spotsData.size() - 1)return;
        RouteSpotDataModel routeSpotDataModel = spotsData.get(selectSpotIndex);

        setSpotImageDraw(routeSpotDataModel.image_path);
        placesAutocomplete.setText(routeSpotDataModel.place_name);
        edit_routeInfo.setText(routeSpotDataModel.route_information);
        edit_placeInfo.setText(routeSpotDataModel.place_information);
        pointcommunity.releaseAllTags();
        pointcommunity.setData((ArrayList<Integer>) routeSpotDataModel.community_id.clone());
        pointcommunity.adapter.selSportsList.clear();
        pointcommunity.adapter.clearAll();
        pointcommunity.adapter.setData((ArrayList<Integer>) routeSpotDataModel.sports_id.clone());
        pointtags_layout.removeAllViews();
        if(routeSpotDataModel.tags.size() > 0)
        {
            ArrayList<String> tags = routeSpotDataModel.tags;

            for (int i = 0; i < tags.size(); i++) {
                String tag = tags.get(i);
                if (tag.length() != 0) {
                    ElementTag elementTag = new ElementTag(_activity, null, 1);
                    // Chip numbers continue from point_tag_num and the tags are also appended to
                    // wholepointTagList, keeping a chip's number a valid index for OnRemoveClick.
                    elementTag.setString(point_tag_num, tag);
                    point_tag_num++;

                    FlowLayout.LayoutParams lparams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                    elementTag.setLayoutParams(lparams);
                    elementTag.setPadding(15, 0, 15, 10);
                    pointtags_layout.addView(elementTag);
                    pointTagList.add(tag);
                    wholepointTagList.add(tag);
                }
            }
        }
    }

    /**
     * Writes the spot form into spotsData and, when isNeedRestore is true, clears the form
     * afterwards. Callers change selectSpotIndex only after this call, so the form's contents land
     * on the spot they were shown for.
     */
    public void saveCurrentSpotData(boolean isNeedRestore)
    {
        RouteSpotDataModel routeSpotDataModel;

        // With a valid selection the selected spot is overwritten from the form. Otherwise a new
        // spot is appended at currentPos and becomes the selection, so saving the same form again
        // (a second post) overwrites it.
        if(selectSpotIndex >= 0 && selectSpotIndex <= spotsData.size() - 1)
        {
            routeSpotDataModel = spotsData.get(selectSpotIndex);
            // ArrayList.clone is a shallow copy: the spot gets its own list of the same bitmaps,
            // so the later removeAllData on the adapter does not empty the stored spot.
            routeSpotDataModel.image_path = (ArrayList<Bitmap>) imageAdapter.imageData.clone();
            routeSpotDataModel.place_name = placesAutocomplete.getText().toString();
            routeSpotDataModel.route_information = edit_routeInfo.getText().toString();
            routeSpotDataModel.place_information = edit_placeInfo.getText().toString();
            routeSpotDataModel.community_id = (ArrayList<Integer>) pointcommunity.getSelectedCoommunityID().clone();
            routeSpotDataModel.sports_id = pointcommunity.adapter.lastGetSports();
            routeSpotDataModel.tags = (ArrayList<String>)pointTagList.clone();
            spotsData.set(selectSpotIndex, routeSpotDataModel);
        }
        else
        {
            routeSpotDataModel = new RouteSpotDataModel(
                    currentPos.latitude,
                    currentPos.longitude,
                    (ArrayList<Bitmap>) imageAdapter.imageData.clone(),
                    placesAutocomplete.getText().toString(),
                    edit_routeInfo.getText().toString(),
                    edit_placeInfo.getText().toString(),
                    (ArrayList<Integer>) pointcommunity.getSelectedCoommunityID().clone(),
                    (ArrayList<Integer>) pointcommunity.adapter.lastGetSports().clone(),
                    (ArrayList<String>)pointTagList.clone()
            );
            spotsData.add(routeSpotDataModel);
            selectSpotIndex = spotsData.size() - 1;
        }

        if(isNeedRestore)
        {
            initializeAll();
        }
    }

    /**
     * Clears only the spot form, meaning images, place text, route and place information, point
     * communities, sports and point tags; the route title, information, route tags and transport
     * modes are left as they are.
     */
    public void initializeAll()
    {
        imageAdapter.removeAllData();
        imageAdapter.notifyDataSetChanged();

        placesAutocomplete.setText("");
        pointcommunity.releaseAllTags();
        pointcommunity.adapter.selSportsList.clear();
        wholepointTagList.clear();
        point_tag_num = 0;
        pointcommunity.adapter.clearAll();
        communtyList.clear();
        pointTagList.clear();
        pointtags_layout.removeAllViews();
        placesAutocomplete.setText("");
        edit_routeInfo.setText("");
        edit_placeInfo.setText("");
    }

    /**
     * The form is saved first so the last edits are part of spotsData. Checks run in order: route
     * name, at least one map point, at least one route community, then connectivity; the first one
     * that fails shows its toast and stops.
     */
    public void btnPostClicked(View view)
    {
        saveCurrentSpotData(false);

        if(edit_routeName.getText().toString().equals(""))
        {
            Toast.makeText(_activity, getResources().getString(R.string.post_need_route_name), Toast.LENGTH_SHORT).show();
            return;
        }

        if(routePoints.size() < 1)
        {
            Toast.makeText(_activity, getResources().getString(R.string.post_need_select_place), Toast.LENGTH_SHORT).show();
            return;
        }

        if(routecommunity.getSelectedCoommunityID().size() == 0)
        {
            Toast.makeText(_activity, getResources().getString(R.string.post_need_coommunity), Toast.LENGTH_SHORT).show();
            return;
        }

        if (GlobalFunction.isOnline(this)) {
            // The overlay is shown before the asynchronous request and is hidden again in the
            // response or failure callback.
            showLoadingOverlay();
            AddNewRoutes();
        } else {
            GlobalFunction.showToastMessage(_activity, getString(R.string.check_network_state));
        }
    }

    //region add post to server
    public void AddNewRoutes() {

        // Builds one multipart form from the whole screen and sends it with Retrofit; the response
        // callbacks hand the saved post to the home screen and close this one.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        // "1" is sent unless GlobalVariable.userId is above 1; a userId of 0 or 1 sends "1", a
        // userId of 5 sends "5".
        String userId = "1";

        if (GlobalVariable.userId > 1) {
            userId = String.valueOf(GlobalVariable.userId);
        }

        if(editPostData != null)
        {
            builder.addFormDataPart("post_id", String.valueOf(editPostData.getPostId()));
        }

        builder.addFormDataPart("user_id", userId);
        builder.addFormDataPart("title", edit_routeName.getText().toString());
        builder.addFormDataPart("information", edit_info.getText().toString());
        // spot_count together with the _i suffixes lets the form carry every spot, for example
        // address_0, lat_0 and images_0[] for the first spot and address_1 for the second.
        builder.addFormDataPart("spot_count", String.valueOf(spotsData.size()));
        builder.addFormDataPart("allow_comments", "1");

        // Each selected mode adds another transport[] part with the same name, in the fixed order
        // car, train, walk, bicycle, plane.
        if(car.equalsIgnoreCase("car"))
        {
            builder.addFormDataPart("transport[]", car);
        }

        if(train.equalsIgnoreCase("train"))
        {
            builder.addFormDataPart("transport[]", train);
        }

        if(walk.equalsIgnoreCase("walk"))
        {
            builder.addFormDataPart("transport[]", walk);
        }

        if(bicycle.equalsIgnoreCase("bicycle"))
        {
            builder.addFormDataPart("transport[]", bicycle);
        }

        if(plane.equalsIgnoreCase("plane"))
        {
            builder.addFormDataPart("transport[]", plane);
        }

        // In edit mode the downloaded images of each existing spot are written out through
        // getImageUri, resolved to a file path and attached as editI_J.jpg under images_I[];
        // images not downloaded yet or failed are null and skipped.
        if(editPostData != null)
        {
            for (int i = 0;i<editPostData.getSpotsId().size();i++)
            {
                imagePath = editPostData.getPointImagePath().get(i);

                for(int j = 0;j<imagePath.size();j++)
                {
                    if (editImgs[i][j] == null) continue;
                    String realPath = GlobalFunction.getRealPathFromUri(this, GlobalFunction.getImageUri(getApplicationContext(), editImgs[i][j], j));
                    File imgData = new File(realPath);
                    String file_name = String.format("edit%d_%d.jpg", i, j);
                    builder.addFormDataPart(String.format("images_%d[]", i), file_name, RequestBody.create(MediaType.parse("multipart/form-data"), imgData));
                }
            }
        }

        // New images of each spot are attached as I_J.jpg under images_I[]. If one image throws,
        // the remaining images of that spot are skipped, but its text fields are still added
        // below.
        for (int i = 0; i<spotsData.size();i++) {
            RouteSpotDataModel routeSpotDataModel = spotsData.get(i);
            for (int j=0;j<routeSpotDataModel.image_path.size();j++)
            {
                try {
                    String realPath = GlobalFunction.getRealPathFromUri(this, GlobalFunction.getImageUri(getApplicationContext(), routeSpotDataModel.image_path.get(j), j));
                    File file = new File(realPath);
                    String file_name = String.format("%d_%d.jpg", i, j);
                    builder.addFormDataPart(String.format("images_%d[]", i), file_name, RequestBody.create(MediaType.parse("multipart/form-data"), file));
                } catch (Exception e) {
                    break;
                }
            }

            builder.addFormDataPart(String.format("address_%d", i), routeSpotDataModel.place_name);
            builder.addFormDataPart(String.format("information_%d", i), routeSpotDataModel.place_information);
            builder.addFormDataPart(String.format("route_information_%d", i), routeSpotDataModel.route_information);
            builder.addFormDataPart(String.format("allow_comments_%d", i), "1");
            // The posted coordinates come from routePoints at the spot's index, not from the
            // latitude and longitude stored in the spot model.
            builder.addFormDataPart(String.format("lat_%d", i), String.valueOf(routePoints.get(i).latitude));
            builder.addFormDataPart(String.format("lng_%d", i), String.valueOf(routePoints.get(i).longitude));

            for (int j = 0;j< routeSpotDataModel.tags.size();j++)
            {
                builder.addFormDataPart(String.format("tags_%d[]", i), routeSpotDataModel.tags.get(j));
            }

            for (int j = 0; j< routeSpotDataModel.community_id.size();j++)
            {
                builder.addFormDataPart(String.format("community_id_%d[]", i), String.valueOf(routeSpotDataModel.community_id.get(j)));
            }

            for (int j = 0;j< routeSpotDataModel.sports_id.size();j++)
            {
                builder.addFormDataPart(String.format("sports_id_%d[]", i), String.valueOf(routeSpotDataModel.sports_id.get(j)));
            }
        }

        // Route-level tags, communities and sports follow the per-spot fields as repeated array
        // parts; communities and sports come from routecommunity's current selection, not from
        // communtyList.
        for (int i = 0; i < myTagList.size(); i++)
        {
            builder.addFormDataPart("tags[]", myTagList.get(i));
        }

        for (int i = 0; i < routecommunity.getSelectedCoommunityID().size(); i++)
        {
            builder.addFormDataPart("community_id[]", String.valueOf(routecommunity.getSelectedCoommunityID().get(i)));
        }

        for (int i = 0; i < routecommunity.adapter.lastGetSports().size(); i++)
        {
            builder.addFormDataPart("sports_id[]", String.valueOf(routecommunity.adapter.lastGetSports().get(i)));
        }

        MultipartBody postBody = builder.build();

        apiInterface = APIClient.getClient().create(HandleAPI.class);

        Call<RouteModel> call = apiInterface.addNewRoutsData(postBody);

        // Retrofit on Android delivers these callbacks on the main thread, so they can show
        // toasts, call the home screen and finish the activity directly.
        call.enqueue(new Callback<RouteModel>() {

            @Override
            public void onResponse(Call<RouteModel> call, Response<RouteModel> response) {

                RouteModel body = response.body();
                // A missing body or missing data is reported as the network-failure toast and ends
                // the request handling here.
                if ((body == null) || body.getData() == null) {
                    showFailure();
                    return;
                }

                if(allRouteDataList != null) allRouteDataList.clear();
                allRouteDataList = body.getData();

                if (ApiResultCheck.isSuccess(body.getCode()))
                {
                    RouteDataModel postData = null;

                    MainHomeActivity mainHomeActivity = MainHomeActivity.sharedActivity();

                    // Only the first returned route is used; with an empty list the overlay is
                    // hidden and the screen stays open without a message.
                    if (allRouteDataList.size() > 0)
                        postData = allRouteDataList.get(0);

                    if (postData == null) {
                        hideLoadingOverlay();
                        return;
                    }

                    // MainHomeActivity.sharedActivity() acts as both delegates: edit mode replaces
                    // the post in its list, otherwise the new post is added, and in both cases
                    // this screen then closes.
                    if(editPostData != null)
                    {
                        delegateEdit = mainHomeActivity;
                        delegateEdit.editPostToList("routes", postData);
                    }
                    else
                    {
                        delegateAdd = mainHomeActivity;
                        delegateAdd.addPostToList("routes", postData);
                    }

                    finish();
                } else
                {
                    Toast.makeText(_activity, getResources().getString(R.string.post_add_fail), Toast.LENGTH_SHORT).show();
                }

                hideLoadingOverlay();
            }

            @Override
            public void onFailure(Call<RouteModel> call, Throwable t) {
                call.cancel();
                showFailure();
            }
        });
    }
    //endregion

    public void showGalleryMenu() {

        // Button 0 takes a photo and button 1 picks from the gallery. On Android 6 and later a
        // missing camera permission is requested first, and the camera is then started from
        // onRequestPermissionsResult; otherwise the camera starts at once.
        ActionSheet.createBuilder(_activity, _activity.getSupportFragmentManager())
                .setCancelButtonTitle(R.string.button_cancel)
                .setOtherButtonTitles(getResources().getString(R.string.label_camera), getResources().getString(R.string.label_gallery))
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {

                        // take photo
                        if (index == 0)
                        {
                            // The camera permission is added to the shared permissions list each
                            // time the camera button is used, and only the ones not granted yet
                            // are requested.
                            permissions.add(Manifest.permission.CAMERA);

                            permissionsToRequest = findUnAskedPermissions(permissions);

                            //get the permissions we have asked for before but are not granted..
                            //we will store this in a global list to access later.

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionsToRequest.size() > 0)
                                requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), ALL_PERMISSIONS_RESULT);
                            else
                            {
                                Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                                startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
                            }
                        }
                        else if (index == 1) {

                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, REQUEST_CODE_GALLERY);
                        }
                    }
                })
                .show();

    }

    /**
     * Shows the route description in a full-screen popup anchored to the bottom of the root
     * layout; gotIt and the first back press dismiss it.
     */
    public void showHelpPopup() {

        View popupView = getLayoutInflater().inflate(R.layout.home_map_help, null);

        TextView txtDescription = popupView.findViewById(R.id.txtDescription);
        txtDescription.setText(R.string.route_description);

        helpPopup = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            helpPopup.setElevation(5.0f);
        }

        helpPopup.showAtLocation((View) findViewById(R.id.forumlayout), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Returns the wanted permissions that are not currently granted, keeping their order and any
     * repeats.
     */
    private  ArrayList<String> findUnAskedPermissions(ArrayList<String> wanted) {
        ArrayList<String> result = new ArrayList<String>();

        for (String perm : wanted) {
            if (!hasPermission(perm)) {
                result.add(perm);
            }
        }

        return result;
    }

    /**
     * Below Android 6 permissions are granted at install time, so every permission counts as held
     * there.
     */
    private boolean hasPermission(String permission) {

        if (usesRuntimePermissions())
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                return (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);

        }
        return true;
    }

    private boolean usesRuntimePermissions() {
        // LOLLIPOP_MR1 is API 22, so runtime permissions apply from API 23 on.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode)
        {
            // The screen closes unless the first result, storage, and the second, camera, are both
            // granted; an empty result array also closes it.
            case STORAGE_PERMISSION_CODE:
                //close the screen if storage or camera permission is denied
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    _activity.finish();
                }
                break;

            // Each permission from the camera request is checked again; any that are still missing
            // go into permissionsRejected.
            case ALL_PERMISSIONS_RESULT:
                permissionsRejected.clear();
                for (String perms : permissionsToRequest) {
                    if (!hasPermission(perms)) {
                        permissionsRejected.add(perms);
                    }
                }

                if (permissionsRejected.size() > 0) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Only when the system still allows a rationale is the user asked again.
                        // Either way the camera is not started without the permission.
                        if (shouldShowRequestPermissionRationale(permissionsRejected.get(0))) {
                            showMessageOKCancel("These permissions are mandatory for the application. Please allow access.",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                                requestPermissions(permissionsRejected.toArray(new String[permissionsRejected.size()]), ALL_PERMISSIONS_RESULT);
                                        }
                                    });

                            return;
                        }
                    }
                    break;
                }

                Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // Started with REQUEST_CODE_CAMERA, so onActivityResult handles the photo like the
                // one from the menu.
                startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);

                break;
        }
    }

    /**
     * OK runs the given listener; Cancel only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Scales the image so its longer side equals maxSize and keeps the aspect ratio; smaller
     * images are enlarged. A 4000x3000 image with maxSize 1024 has ratio 1.33 and becomes
     * 1024x768, a 3000x4000 image becomes 768x1024, and a square one goes to the else branch and
     * becomes 1024x1024.
     */
    public Bitmap getResizedBitmap(Bitmap image, float maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float)width / (float) height;
        if (bitmapRatio > 1) {
            width = (int) maxSize;
            height = (int) (maxSize / bitmapRatio);
        } else {
            height = (int) maxSize;
            width = (int) (maxSize * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    // Rotates the image according to its EXIF orientation
    private static Bitmap rotateImageIfRequired(Bitmap img, Uri uri) throws IOException {

        // The EXIF data is read from the file behind the content URI, so the URI must resolve to a
        // real file path.
        String path = GlobalFunction.getRealPathFromUri(_activity, uri);

        ExifInterface ei = new ExifInterface(path);
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
        Bitmap rotatedBitmap = null;

        // A missing orientation tag reads as -1 and returns the image unchanged, as do normal and
        // every other orientation value besides the three rotations.
        if(orientation != -1) {
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotatedBitmap = rotateImage(img, 90);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotatedBitmap = rotateImage(img, 180);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotatedBitmap = rotateImage(img, 270);
                    break;

                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    rotatedBitmap = img;
            }

            return rotatedBitmap;
        }
        else
        {
            return img;
        }
    }

    /**
     * Returns a rotated copy and recycles the source bitmap, so callers must use only the returned
     * one afterwards.
     */
    private static Bitmap rotateImage(Bitmap img, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        img.recycle();
        return rotatedImg;
    }

    /**
     * Adds only the newest image of spotImgs to the strip, because addSpotImage has just appended
     * the image that was picked. The panel is switched to wrap its content width while keeping its
     * height.
     */
    private void setImageDraw() {

        int listNum = spotImgs.size(); //last image is head image

        if( listNum > 0)
        {
            FrameLayout main = findViewById(R.id.route_img);
            LinearLayout image_layout = main.findViewById(R.id.main_panel);

            FrameLayout.LayoutParams parms_image = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, image_layout.getLayoutParams().height, Gravity.LEFT|Gravity.CENTER_VERTICAL);
            image_layout.setLayoutParams(parms_image);
            imageAdapter.addImage(spotImgs.get(listNum - 1));

        }
    }

    /**
     * Puts every image of a spot into the strip; an empty list changes nothing, and the panel gets
     * the same layout as in setImageDraw.
     */
    private void setSpotImageDraw(ArrayList<Bitmap> spotImages) {

        int listNum = spotImages.size();

        if( listNum > 0)
        {
            FrameLayout main = findViewById(R.id.route_img);
            LinearLayout image_layout = main.findViewById(R.id.main_panel);

            FrameLayout.LayoutParams parms_image = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, image_layout.getLayoutParams().height, Gravity.LEFT|Gravity.CENTER_VERTICAL);
            image_layout.setLayoutParams(parms_image);

            for(int i = 0;i<listNum;i++)
            {
                imageAdapter.addImage(spotImages.get(i));
            }
        }
    }

    /**
     * num is the chip's creation number, which indexes the whole list; the tag text found there is
     * removed from the active list at its first match, together with the chip at the same
     * position. With route tags a, b, c numbered 0, 1, 2, removing b removes list entry 1 and chip
     * 1; removing c afterwards finds c at index 1 of [a, c] and removes chip 1.
     */
    @Override
    public void OnRemoveClick(int num, int groupstate) {
        if (groupstate == 0) {
            if(num == wholeTagList.size()){
                num--;
            }
            String tagname = wholeTagList.get(num);
            for (int i = 0; i < myTagList.size(); i++) {
                if (myTagList.get(i).equals(tagname)) {
                    myTagList.remove(i);
                    tags_layout.removeViewAt(i);
                    break;
                }
            }
        }
        else if (groupstate == 1){
            if(num == wholepointTagList.size()){
                num--;
            }

            String tagname = wholepointTagList.get(num);
            for (int i = 0; i < pointTagList.size(); i++) {
                if (pointTagList.get(i).equals(tagname)) {
                    pointTagList.remove(i);
                    pointtags_layout.removeViewAt(i);
                    break;
                }
            }
        }
    }

    /**
     * Hides the keyboard and clears focus for the information, route tag, place search, route name
     * and point tag fields.
     */
    private void hideKeyboard() {
        imm.hideSoftInputFromWindow(edit_info.getWindowToken(), 0);
        edit_info.clearFocus();

        imm.hideSoftInputFromWindow(tag_edit.getWindowToken(), 0);
        tag_edit.clearFocus();

        imm.hideSoftInputFromWindow(placesAutocomplete.getWindowToken(), 0);
        placesAutocomplete.clearFocus();

        imm.hideSoftInputFromWindow(edit_routeName.getWindowToken(), 0);
        edit_routeName.clearFocus();

        imm.hideSoftInputFromWindow(pointtag_edit.getWindowToken(), 0);
        pointtag_edit.clearFocus();
    }

    /**
     * Calls the superclass back handling directly, so this layout button closes the screen even
     * while the help popup is open.
     */
    public void onBackActivity(View view)
    {
        super.onBackPressed();
    }

    /**
     * Points are sent as one "lat,lon," string per point; two points (1.0, 2.0) and (3.0, 4.0)
     * give "1.0,2.0,3.0,4.0,". The camera target, zoom and selected dot go along, and the reply
     * returns to onActivityResult under REQUEST_CODE_LARGE_MAP.
     */
    public void onLargeMapActivity(View view) {
        String points = "";
        for(int i = 0;i<routePoints.size();i++)
        {
            points += routePoints.get(i).latitude + "," + routePoints.get(i).longitude + ",";
        }

        Intent intent = new Intent(this, LargeMapActivity.class);
        intent.putExtra("type", "route");
        intent.putExtra("hasMark", routePoints.size() > 0 ? true : false);
        intent.putExtra("address", placesAutocomplete.getText().toString());
        LatLng pos = googleMap.getCameraPosition().target;
        intent.putExtra("lat", String.valueOf(pos.latitude));
        intent.putExtra("lon", String.valueOf(pos.longitude));
        intent.putExtra("initialZoom", String.valueOf(googleMap.getCameraPosition().zoom));
        intent.putExtra("points", points);
        intent.putExtra("currentPosition", String.valueOf(mCurrentPosition));

        startActivityForResult(intent, REQUEST_CODE_LARGE_MAP);
    }

    /**
     * Clears the map and redraws the whole route: one polyline through all points in order, width
     * 8 in a fixed colour, plus one centre-anchored marker per point. This runs after every change
     * to routePoints.
     */
    private void drawRoute()
    {
        googleMap.clear();
        PolylineOptions polylineOptions = new PolylineOptions()
                .color(Color.parseColor("#00d3f1"))
                .width(8)
                .addAll(routePoints);
        googleMap.addPolyline(polylineOptions);

        Drawable markerDrawable = getResources().getDrawable(R.drawable.route_mark_icon);
        BitmapDescriptor markIcon = getMarkerIconFromDrawable(markerDrawable);

        if(routePoints.size() > 0) {
            for (int i = 0; i < routePoints.size(); i++) {
                MarkerOptions marker = new MarkerOptions();
                marker.position(routePoints.get(i));
                marker.icon(markIcon).anchor(0.5f, 0.5f);
                googleMap.addMarker(marker);
            }
        }
    }

    /**
     * Loads the picked image from its content URI, turns it upright according to EXIF, scales its
     * longer side to GlobalVariable.postImgSize and appends it to spotImgs. A null path or an
     * IOException adds nothing.
     */
    public void addSpotImage(String path)
    {
        if(path != null)
        {
            Bitmap bitmapResized;

            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(path));
                bitmapResized = rotateImageIfRequired(bitmap, Uri.parse(path));
                bitmapResized = getResizedBitmap(bitmapResized, GlobalVariable.postImgSize);

                spotImgs.add(bitmapResized);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws the drawable at its intrinsic size onto an ARGB_8888 bitmap, because map markers take
     * a BitmapDescriptor rather than a Drawable.
     */
    private BitmapDescriptor getMarkerIconFromDrawable(Drawable drawable) {
        final int width = drawable.getIntrinsicWidth();
        final int height = drawable.getIntrinsicHeight();

        final Canvas canvas = new Canvas();
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * The Handlers are created during construction of the activity on the main thread, so their
     * messages run there; this one shows a reverse-geocoded address in the search field and drops
     * its focus.
     */
    private Handler getAddressHandler = new Handler() {
        public void handleMessage(Message msg) {
            String address = msg.obj.toString();
            placesAutocomplete.setText(address);
            placesAutocomplete.clearFocus();
        }
    };

    /**
     * Adds the geocoded place as a route point and moves the camera to it, keeping the current
     * zoom.
     */
    private Handler getLocationHandler = new Handler() {
        public void handleMessage(Message msg) {
            LatLng pos = (LatLng) msg.obj;
            setPoint(pos, true, googleMap.getCameraPosition().zoom);
        }
    };

    private Handler showHelpHandler = new Handler() {
        public void handleMessage(Message msg) {
            showHelpPopup();
        }
    };

    /**
     * Appends a point, stores the form when it is not the first point, redraws and rebuilds the
     * dots. With points A then B, adding B appends the form (filled for A) as spot 0 and sets
     * selectSpotIndex to 1, one past the end, so the next save appends spot 1 for B.
     */
    public void setPoint(LatLng pos, boolean updateCamera, float zoom) {

        routePoints.add(pos);

        // The first point on the map stores no spot. From the second point on, the form is saved
        // as a spot at the new position and then cleared for the next one, the new point's.
        if(routePoints.size() > 1)
        {
            currentPos = pos;
            saveCurrentSpotData(true);
            selectSpotIndex = routePoints.size() - 1;
        }

        drawRoute();

        // Map taps pass false, so the camera stays where the user is looking; geocoded places pass
        // true.
        if(updateCamera) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pos, zoom));
        }

        // isLargeMap false makes the new last dot the highlighted one.
        setupIndicator(false);
    }

    @Override
    public void onMapReady(GoogleMap map) {

        googleMap = map;
        googleMap.setMapStyle(MainHomeActivity.mapStyleOptions);

        // In edit mode the route loaded in onCreate is drawn once the map is available.
        if (editPostData != null && routePoints.size() > 0) {
            drawRoute();
            setupIndicator(false);
        }

        WorkaroundMapFragment mapContainer = (WorkaroundMapFragment)getSupportFragmentManager().findFragmentById(R.id.small_map);
        // A touch on the map fragment stops main_scroll from taking the gesture, so the map can be
        // panned inside the scroll view.
        mapContainer.setListener(new WorkaroundMapFragment.OnTouchListener() {
            @Override
            public void onTouch() {
                main_scroll.requestDisallowInterceptTouchEvent(true);
            }
        });

        // An optional "Pos" extra starts the route at that position and fetches its address;
        // missing extras throw and are ignored.
        try {
            Bundle extras = getIntent().getExtras();

            LatLng pos = extras.getParcelable("Pos");

            if (pos != null) {
                placeLat = pos.latitude;
                placeLon = pos.longitude;
                setPoint(pos, false, -1);
                new GetAddressAsyncTask(this, pos, _activity).execute();
            }
        }catch (Exception e){

        }

        // Without a starting position the camera opens at the device location, otherwise at the
        // given or first edited point, both at the default zoom.
        if (placeLat == 360) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(MainHomeActivity.getCurrentLocation(), GlobalVariable.defaultZoomView));
        } else {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(placeLat, placeLon), GlobalVariable.defaultZoomView));
        }

        // Tap and long press both add a point and start reverse geocoding, whose result comes back
        // through OnAsyncResult into getAddressHandler.
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                setPoint(latLng, false, -1);
                new GetAddressAsyncTask(AddRouteActivity.this, latLng, AddRouteActivity.this).execute();
            }
        });

        googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                setPoint(latLng, false, -1);
                new GetAddressAsyncTask(AddRouteActivity.this, latLng, AddRouteActivity.this).execute();
            }
        });

        // Returning true consumes the marker click so the map does not apply its default marker
        // behaviour; a Delete choice removes the point.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                ActionSheet.createBuilder(_activity, _activity.getSupportFragmentManager())
                        .setCancelButtonTitle("Cancel")
                        .setOtherButtonTitles("Delete")
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                // Stores the form, removes the first point equal to the marker
                                // position together with its spot, redraws, and shows the last spot.
                                saveCurrentSpotData(true);
                                // indexOf compares LatLng values, so the first point at exactly
                                // the marker's position is removed, and its spot only if spotsData
                                // is long enough.
                                int position = routePoints.indexOf(marker.getPosition());
                                routePoints.remove(position);
                                if (position < spotsData.size()) spotsData.remove(position);
                                selectSpotIndex = routePoints.size() - 1;
                                drawRoute();
                                setupIndicator(false);
                                if (selectSpotIndex >= 0) showSelectedData();
                            }
                        })
                        .show();

                return true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == RESULT_OK)
        {
            if (requestCode == REQUEST_CODE_CAMERA)
            {
                // A camera intent without an output URI returns a small bitmap in the "data"
                // extra; it is saved through getImageUri and then handled like a gallery image.
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                Uri path = null;

                if(photo != null) {
                    path = GlobalFunction.getImageUri(getApplicationContext(), photo);
                }

                if(path != null) {
                    addSpotImage(path.toString());
                    setImageDraw();
                }
            }
            else if (requestCode == REQUEST_CODE_GALLERY)
            {
                Uri selectedImage = data.getData();
                if(selectedImage != null) {
                    addSpotImage(selectedImage.toString());

                    setImageDraw();
                }
            }
            else if(requestCode == REQUEST_CODE_LARGE_MAP)
            {
                // Reads the large-map result: marker flag, camera position and zoom, address text
                // and selected dot, all as string extras parsed here.
                boolean hasMark = data.getBooleanExtra("hasMark", false);
                double lat = Double.valueOf(data.getStringExtra("lat"));
                double lon = Double.valueOf(data.getStringExtra("lon"));
                LatLng pos = new LatLng(lat, lon);

                float initialZoom = Float.valueOf(data.getStringExtra("initialZoom"));
                placesAutocomplete.setText(data.getStringExtra("address"));

                mCurrentPosition = Integer.valueOf(data.getStringExtra("currentPosition"));

                // The form is stored on its spot first, as a dot tap does.
                saveCurrentSpotData(true);
                ArrayList<LatLng> oldPoints = new ArrayList<>(routePoints);
                routePoints.clear();
                if(hasMark) {
                    String points = data.getStringExtra("points");
                    // String.split drops the trailing empty string, so "1.0,2.0,3.0,4.0," yields
                    // four values that are read in pairs.
                    String[] latlonArray = points.split(",");
                    for(int i = 0;i<latlonArray.length;i+=2)
                    {
                        LatLng point = new LatLng(Double.valueOf(latlonArray[i]), Double.valueOf(latlonArray[i+1]));
                        routePoints.add(point);
                    }
                }
                // A point deleted on the large map takes its spot with it, and one added there gets
                // an empty spot, so each point keeps a spot of its own.
                for (int i = Math.min(oldPoints.size(), spotsData.size()) - 1; i >= 0; i--) {
                    if (!routePoints.contains(oldPoints.get(i))) spotsData.remove(i);
                }
                while (spotsData.size() < routePoints.size()) {
                    selectSpotIndex = spotsData.size();
                    saveCurrentSpotData(true);
                }
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pos, initialZoom));
                drawRoute();
                // true keeps the position returned by the large map instead of jumping to the last
                // dot, and the form shows that dot's spot.
                setupIndicator(true);
                selectSpotIndex = mCurrentPosition;
                if (selectSpotIndex >= 0) showSelectedData();
            }
        }

    }

    /**
     * Results from the location and address tasks are posted to the matching Handler so the UI
     * work runs on the main thread's queue; results other than success are ignored.
     */
    @Override
    public void OnAsyncResult(int taskType, int resultCode, Object object) {

        if(taskType == GetLocationAsyncTask.TASK_TYPE)
        {
            if(resultCode == AsyncResultInterface.RESULT_SUCCESS)
            {
                Message msg = new Message();
                msg.obj = object;
                getLocationHandler.sendMessage(msg);
            }
        }
        else if(taskType == GetAddressAsyncTask.TASK_TYPE)
        {
            if(resultCode == AsyncResultInterface.RESULT_SUCCESS)
            {
                Message msg = new Message();
                msg.obj = object;
                getAddressHandler.sendMessage(msg);
            }
        }
    }

    /**
     * A first back press only closes the help popup; the next one leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (helpPopup != null && helpPopup.isShowing()) {
            helpPopup.dismiss();
            return;
        }

        super.onBackPressed();
    }

    public void gotIt(View view) {
        if (helpPopup != null) {
            helpPopup.dismiss();
        }
    }

    //
    // Indicator
    //
    private ImageView[] ivArrayDotsPager;

    /**
     * Rebuilds one indicator dot per route point, each tagged with its index. Sizes are in dp
     * scaled by display density, so at density 2 a dot is 32 px square with 20 px side margins.
     */
    private void setupIndicator(boolean isLargeMap) {

        ivArrayDotsPager = new ImageView[routePoints.size()];
        pager_indicator.removeAllViews();

        for (int i = 0; i < ivArrayDotsPager.length; i++) {

            ivArrayDotsPager[i] = new ImageView(_activity);
            ivArrayDotsPager[i].setTag(i);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (16 * this.getResources().getDisplayMetrics().density), (int) (16 * this.getResources().getDisplayMetrics().density));
            params.setMargins((int) (10 * this.getResources().getDisplayMetrics().density), 0,(int) (10 * this.getResources().getDisplayMetrics().density), 0);

            ivArrayDotsPager[i].setLayoutParams(params);
            ivArrayDotsPager[i].setImageResource(R.drawable.gallery_indicator_unsel);
            ivArrayDotsPager[i].setOnClickListener(new View.OnClickListener() {
                // A dot tap stores the form on the current spot, moves the highlight, loads the
                // tapped dot's spot into the cleared form and centres the map on its point.
                @Override
                public void onClick(View v) {
                    ImageView imageView = (ImageView)v;
                    imageView.setImageResource(R.drawable.gallery_indicator_sel);

                    if(routePoints.size() > 0) {
                        saveCurrentSpotData(true);
                    }

                    ivArrayDotsPager[mCurrentPosition].setImageResource(R.drawable.gallery_indicator_unsel);
                    mCurrentPosition = (int) imageView.getTag();

                    selectSpotIndex = mCurrentPosition;

                    initializeAll();

                    showSelectedData();
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(routePoints.get(mCurrentPosition)));
                }
            });

            pager_indicator.addView(ivArrayDotsPager[i]);
        }

        pager_indicator.bringToFront();

        // Unless called from the large-map result with a valid dot, the highlight moves to the
        // last point.
        if(isLargeMap == false || mCurrentPosition <= -1) {
            mCurrentPosition = routePoints.size() - 1;
        }

        if (editPostData != null && isFirst == true) {
            mCurrentPosition = 0;
            isFirst = false;
        }

        // After the next layout the strip scrolls to its end; the listener removes itself first,
        // so the scroll happens once per rebuild.
        if (mCurrentPosition >= 0) {
            ivArrayDotsPager[mCurrentPosition].setImageResource(R.drawable.gallery_indicator_sel);
            indicator_scroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    indicator_scroll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    indicator_scroll.smoothScrollTo(pager_indicator.getWidth(), 0);
                }
            });
        }
    }

    /**
     * Spinner overlay shown while the post request runs; hideLoadingOverlay tolerates a call when
     * it was never shown.
     */
    private void showLoadingOverlay() {
        hudOverlay = KProgressHUD.create(_activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .show();
    }

    private void hideLoadingOverlay() {
        if (hudOverlay != null) hudOverlay.dismiss();
    }

    /**
     * Each row toggles its icon's selected state and its transport field together; both start
     * unselected unless edit mode set them in onCreate.
     */
    private View.OnClickListener transportListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.llTransportCar:
                {
                    View transportCar = v.findViewById(R.id.imgTransportCar);
                    transportCar.setSelected(!transportCar.isSelected());
                    if(car.equalsIgnoreCase(""))
                    {
                        car = "car";
                    }
                    else
                    {
                        car = "";
                    }
                }
                break;

                case R.id.llTransportTrain:
                {
                    View transportTrain = v.findViewById(R.id.imgTransportTrain);
                    transportTrain.setSelected(!transportTrain.isSelected());
                    if(train.equalsIgnoreCase(""))
                    {
                        train = "train";
                    }
                    else
                    {
                        train = "";
                    }
                }
                break;

                case R.id.llTransportWalk:
                {
                    View transportWalk = v.findViewById(R.id.imgTransportWalk);
                    transportWalk.setSelected(!transportWalk.isSelected());
                    if(walk.equalsIgnoreCase(""))
                    {
                        walk = "walk";
                    }
                    else
                    {
                        walk = "";
                    }
                }
                break;

                case R.id.llTransportBicycle:
                {
                    View transportBicycle = v.findViewById(R.id.imgTransportBicycle);
                    transportBicycle.setSelected(!transportBicycle.isSelected());
                    if(bicycle.equalsIgnoreCase(""))
                    {
                        bicycle = "bicycle";
                    }
                    else
                    {
                        bicycle = "";
                    }
                }
                break;

                case R.id.llTransportPlane:
                {
                    View transportPlane = v.findViewById(R.id.imgTransportPlane);
                    transportPlane.setSelected(!transportPlane.isSelected());
                    if(plane.equalsIgnoreCase(""))
                    {
                        plane = "plane";
                    }
                    else
                    {
                        plane = "";
                    }
                }
                break;
            }
        }
    };

    /**
     * Used for both a failed request and an empty response: shows the network message and removes
     * the spinner.
     */
    private void showFailure() {
        Toast.makeText(_activity, R.string.check_network_state, Toast.LENGTH_SHORT).show();
        hideLoadingOverlay();
    }

    /**
     * Downloads one image of an edited spot in the background and stores it in editImgs at the
     * spot and image index it was created with.
     */
    public class NetWorkService extends AsyncTask<String, String, Bitmap> {
        // The spot and image indexes are taken when the task is created, right after they are set.
        private final int row = rowidx, col = colidx;

        NetWorkService() {}

        /**
         * The URL content is decoded directly as a bitmap; an IOException leaves the result null,
         * which AddNewRoutes skips when posting.
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bmp = null;
            try {
                URL imgUrl = new URL(params[0]);
                bmp = BitmapFactory.decodeStream((InputStream) imgUrl.getContent());
            } catch (IOException e) {
            }

            return bmp;
        }

        /**
         * Runs on the main thread after the download, so editImgs is written there and not from
         * the background thread.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            editImgs[row][col] = result;
        }
    }
}
