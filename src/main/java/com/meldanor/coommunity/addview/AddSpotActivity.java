/*
 * Collects a place post (photos, name, address, map position, tags, communities, sports, optional
 * business details and a publish length in months) and uploads it as one multipart form. The same
 * form serves a new spot or, when a "postData" extra is present, an edit of that spot. The address
 * field and the small map stay in step: picking a suggestion or leaving the field runs a lookup
 * that moves the marker, and tapping the map runs a reverse lookup that rewrites the address, with
 * results handed to the main thread through Handlers. placeLat and placeLon hold the position that
 * validation and upload read, starting at 360 to mean no place chosen. On a successful reply the
 * first returned spot goes to MainHomeActivity and the screen closes.
 */
package com.meldanor.coommunity.addview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.Uri;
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
import android.support.v7.widget.SwitchCompat;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.actionsheet.ActionSheet;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.meldanor.coommunity.R;
import com.meldanor.coommunity.adapter.ImageCollectionAdapter;
import com.meldanor.coommunity.api.ApiResultCheck;
import com.meldanor.coommunity.common.APIClient;
import com.meldanor.coommunity.common.GlobalFunction;
import com.meldanor.coommunity.common.GlobalVariable;
import com.meldanor.coommunity.common.HandleAPI;
import com.meldanor.coommunity.components.CommunityView;
import com.meldanor.coommunity.components.CustomSeekbar;
import com.meldanor.coommunity.components.ElementTag;
import com.meldanor.coommunity.components.ItemMoveCallback;
import com.meldanor.coommunity.components.WorkaroundMapFragment;
import com.meldanor.coommunity.home.LargeMapActivity;
import com.meldanor.coommunity.home.MainHomeActivity;
import com.meldanor.coommunity.interfaces.AddPostDelegate;
import com.meldanor.coommunity.interfaces.EditPostDelegate;
import com.meldanor.coommunity.interfaces.RemoveClickListener;
import com.meldanor.coommunity.models.PostModel.SpotDataModel;
import com.meldanor.coommunity.models.PostModel.SpotModel;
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
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements map readiness (onMapReady), tag removal (OnRemoveClick) and results from the address
 * and location tasks (OnAsyncResult).
 */
public class AddSpotActivity extends AppCompatActivity implements OnMapReadyCallback, RemoveClickListener,
        AsyncResultInterface {
    /**
     * Holds the latest created instance, returned by sharedActivity and used as the Context for
     * toasts, tag views and the item move callback.
     */
    private static AddSpotActivity _activity;
    /**
     * Request codes for onActivityResult: camera, gallery and the large map each need a distinct
     * value so the result branches can tell them apart.
     */
    private static int REQUEST_CODE_CAMERA = 1118;
    private static int REQUEST_CODE_GALLERY = 1119;
    private static int REQUEST_CODE_LARGE_MAP = 1120;
    /**
     * Permission request code for the camera request from the action sheet, kept apart from
     * STORAGE_PERMISSION_CODE so onRequestPermissionsResult handles the two differently.
     */
    private final int ALL_PERMISSIONS_RESULT = 1121;
    public CustomSeekbar seekBar;
    /**
     * Community IDs loaded from an edited spot and passed to CommunityView; the upload reads the
     * selection back from the view, not from this list.
     */
    public ArrayList<Integer> communtyList = new ArrayList<>();
    private GoogleMap googleMap;
    private PlacesAutocompleteTextView placesAutocomplete;
    /**
     * Either 0 or 1, sent unchanged as business_information.
     */
    private int switchBusiness = 0;
    private SwitchCompat businessSwitch;
    private LinearLayout businessPanel;
    private EditText edit_placename;
    private EditText edit_info;
    private EditText edit_phone;
    private EditText edit_email;
    private EditText edit_official;
    private EditText edit_time;
    private RecyclerView imgRecycler;
    private static final int STORAGE_PERMISSION_CODE = 23;
    private ImageCollectionAdapter imageAdapter;
    private FlowLayout tags_layout;
    /**
     * Append-only record of every tag text ever added, so the index given to a tag view keeps
     * pointing at its text after other tags are removed.
     */
    private ArrayList<String> wholeTagList = new ArrayList<>();
    /**
     * Tags that are currently shown and will be uploaded; entries are removed in OnRemoveClick.
     */
    private ArrayList<String> myTagList = new ArrayList<>();
    private EditText tag_edit;
    /**
     * Next index for a new tag view; it always equals wholeTagList.size() because both grow
     * together and start at zero.
     */
    private int input_tag_num = 0;
    private CommunityView community;
    /**
     * Decoded photos in the order they were added; setImageDraw hands only the last one to the
     * adapter, and the upload reads the adapter's imageData.
     */
    private ArrayList<Bitmap> imgList = new ArrayList<>();
    private float initialZoom = GlobalVariable.defaultZoomView;
    /**
     * 360 lies outside any valid latitude (±90) or longitude (±180), so a pair of 360s marks that
     * no place has been chosen yet; btnPostClicked rejects that pair.
     */
    private Double placeLat = 360.0;
    private Double placeLon = 360.0;
    private Double currentLat = 360.0;
    private Double currentLon = 360.0;

    private PopupWindow helpPopup;
    private InputMethodManager imm;
    private ScrollView main_scroll;
    private LatLng markerLocation;
    private HandleAPI apiInterface;
    private KProgressHUD hudOverlay;
    private SpotDataModel editPostData;
    /**
     * Replaced by the data list of each successful reply; only its first element is used.
     */
    private ArrayList<SpotDataModel> allSpotsDataList = new ArrayList<>();
    private ArrayList<String> permissionsRejected = new ArrayList<>();
    private ArrayList<String> permissions = new ArrayList<>();
    /**
     * Set each time the camera is chosen and reread in onRequestPermissionsResult, so it must be
     * assigned before the ALL_PERMISSIONS_RESULT request is made.
     */
    private ArrayList<String> permissionsToRequest;
    /**
     * Remote image paths of the edited spot, shown through the adapter as URLs.
     */
    private ArrayList<String> imagePath = new ArrayList<>();
    private ArrayList<String> edit_taglist = new ArrayList<>();
    private AddPostDelegate delegateAdd;
    private EditPostDelegate delegateEdit;

    //class static instance
    public static AddSpotActivity sharedActivity() {
        return _activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before anything else because the listeners built below and the ItemMoveCallback
        // use _activity as their Context.
        _activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spot_new);
        // Asks for storage and camera together; the storage branch of onRequestPermissionsResult
        // closes the screen unless both are granted.
        this.getStoragePermission();
        View spot_info_panel = findViewById(R.id.spot_img);
        FrameLayout btn_image = spot_info_panel.findViewById(R.id.btn_add_image);
        btn_image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showGalleryMenu();
            }
        });
        seekBar = findViewById(R.id.month_seekbar);
        // Months run from 1 to 12; the empty unit set here is replaced a few lines below, where
        // the same view is looked up again and given the localized months label.
        seekBar.setRange(1, 12);
        seekBar.setLabelPosition(1);
        seekBar.setUnit("");
        seekBar.setProgress(0);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        imgRecycler = findViewById(R.id.imageKeep);
        imageAdapter = new ImageCollectionAdapter(this);

        imgRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Dragging a thumbnail reorders images through the adapter.
        ItemTouchHelper.Callback callback = new ItemMoveCallback(imageAdapter, _activity);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(imgRecycler);

        imgRecycler.setAdapter(imageAdapter);

        businessPanel = findViewById(R.id.layout_business);
        businessSwitch = findViewById(R.id.business_switch);
        // Zero-size params stop the collapsed business panel from taking any space until the
        // switch opens it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 0);

        businessPanel.setLayoutParams(lp);

        CustomSeekbar seekbar = findViewById(R.id.month_seekbar);
        seekbar.setUnit(getResources().getString(R.string.label_months));

        tags_layout = findViewById(R.id.tags_flowlayout);
        community = findViewById(R.id.community);
        final TextView topTitle = findViewById(R.id.topTitle);

        tag_edit = findViewById(R.id.tag_edit);
        tag_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME action checks come first, so the key event is only read for other
                // actions; empty input just clears the field, and the event is still consumed.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    String tagText = tag_edit.getText().toString();
                    if (tagText.length() != 0) {
                        // Each new tag view gets index input_tag_num, which is the position its
                        // text takes in wholeTagList; the text also goes into myTagList for
                        // upload.
                        ElementTag tagElement = new ElementTag(_activity, null, 0);
                        tagElement.setString(input_tag_num, tagText);
                        input_tag_num++;
                        myTagList.add(tagText);
                        wholeTagList.add(tagText);
                        tagElement.setLayoutParams(new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        tagElement.setPadding(15, 0, 15, 10);
                        tags_layout.addView(tagElement);
                        // NEXT keeps focus so several tags can be typed in a row, while DONE drops
                        // focus.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            tag_edit.clearFocus();
                        }
                    }
                    tag_edit.setText("");
                    return true;
                }
                return false;
            }
        });

        edit_placename = findViewById(R.id.edit_placename);
        edit_info = findViewById(R.id.edit_information);
        edit_info.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lets the multi-line info field scroll its own text: the parent ScrollView stops
                // intercepting touches until the finger lifts.
                if (v.getId() == R.id.edit_information) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
        edit_phone = findViewById(R.id.edit_phone);
        edit_email = findViewById(R.id.edit_email);
        edit_official = findViewById(R.id.edit_official);
        edit_time = findViewById(R.id.edit_time);

        final View activityRootView  = findViewById(R.id.forumlayout);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                // The root view height minus the layout height is taken as space covered by the
                // keyboard; at 100 px or less the keyboard counts as closed and hideKeyboard runs.
                // Example: root 1920 and layout 1900 give 20, so it runs; layout 1200 gives 720,
                // so nothing happens.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff <= 100) {
                    hideKeyboard();
                }
            }
        });
        main_scroll = findViewById(R.id.main_scroll);
        main_scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Dragging the form dismisses the keyboard; returning false lets the scroll go on.
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    hideKeyboard();
                }
                return false;
            }
        });

        placesAutocomplete = findViewById(R.id.places_autocomplete);
        placesAutocomplete.setOnPlaceSelectedListener(
                new OnPlaceSelectedListener() {
                    @Override
                    public void onPlaceSelected(Place place) {
                        // The chosen suggestion is geocoded to at most five matches and the first
                        // is taken; an empty list makes get(0) throw, which the empty catch
                        // swallows, leaving the marker unchanged.
                        String address = place.description;
                        try{
                            Geocoder coder = new Geocoder(_activity);
                            List<Address> addressList = coder.getFromLocationName(address,5);
                            if (addressList == null) {
                                return;
                            }
                            Address location = addressList.get(0);
                            LatLng position = new LatLng( location.getLatitude(), location.getLongitude());

                            placeLat = position.latitude;
                            placeLon = position.longitude;
                            // The position goes through getLocationHandler, which places the
                            // marker at the map's current zoom.
                            Message msg = new Message();
                            msg.obj = position;
                            getLocationHandler.sendMessage(msg);

                        } catch(Exception e){
                        }
                    }
                }
        );
        placesAutocomplete.showClearButton(true);
        placesAutocomplete.setHistoryManager(null);
        placesAutocomplete.setImgClearButton(getResources().getDrawable(R.drawable.btn_clear_location));

        WorkaroundMapFragment mapFragment = (WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.small_map);
        // onMapReady runs later, and until then googleMap is null, so setPoint, onLargeMapActivity
        // and getLocationHandler all depend on it having run.
        mapFragment.getMapAsync(this);

        //New spot first?
        boolean newSpotShownHelp = SettingsManager.getKeyBooleanValue("new_spot_shown_help", false, this);
        if (!newSpotShownHelp){
            SettingsManager.setKeyBooleanValue("new_spot_shown_help", true, this);

            // Shown 100 ms later through showHelpHandler rather than here, because
            // PopupWindow.showAtLocation needs its anchor attached to a window, which has not
            // happened during onCreate; the stored flag is set first, so the help appears only
            // once.
            Message msg = new Message();
            showHelpHandler.sendMessageDelayed(msg, 100);
        }
        // Starts with the business panel collapsed and switchBusiness at 0.
        showBusinessInfo(0);

        // A non-null extra switches to edit mode: the title, fields, images, tags, communities and
        // coordinates are filled from the model, and AddNewSpot later adds post_id.
        editPostData = (SpotDataModel)getIntent().getSerializableExtra("postData");
        if (editPostData != null) {
            topTitle.setText(getString(R.string.edit_spot));
            if (editPostData.getImage_path().size() > 0) {
                imagePath = editPostData.getImage_path();
            }
            // Existing images are added as URLs, and the panel gets the same left-aligned,
            // wrap-width params that setImageDraw gives it for new photos.
            for (int i = 0; i < imagePath.size(); i++) {
                LinearLayout main_panel = spot_info_panel.findViewById(R.id.main_panel);
                ViewGroup.LayoutParams mainParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, main_panel.getLayoutParams().height, Gravity.CENTER_VERTICAL | Gravity.LEFT);
                main_panel.setLayoutParams(mainParams);
                String strUrl = imagePath.get(i);
                imageAdapter.addImageUrl(strUrl);
            }

            edit_placename.setText(editPostData.place_name);
            placesAutocomplete.setText(editPostData.address);
            edit_info.setText(editPostData.information);
            if (editPostData.getTags().size() > 0) {
                edit_taglist = editPostData.getTags();
                // Built the same way as typed tags, so loaded tags also line up with wholeTagList
                // and can be removed.
                for (int i = 0; i < edit_taglist.size(); i++) {
                    String tagText = edit_taglist.get(i);
                    if (tagText.length() != 0) {
                        ElementTag tagElement = new ElementTag(_activity, null, 0);
                        tagElement.setString(input_tag_num, tagText);
                        input_tag_num++;
                        tagElement.setLayoutParams(new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        tagElement.setPadding(15, 0, 15, 10);
                        tags_layout.addView(tagElement);
                        myTagList.add(tagText);
                        wholeTagList.add(tagText);
                    }
                }
            }
            communtyList = editPostData.getCommunity_tags();
            community.setData(communtyList);
            // The sports selection is reset to an empty list before the adapter receives the
            // edited spot's sports.
            community.adapter.selSportsList = new ArrayList<Integer>();
            community.adapter.setData(editPostData.getSports_detail());
            edit_phone.setText(editPostData.phone);
            edit_email.setText(editPostData.email);
            edit_official.setText(editPostData.official_website);
            edit_time.setText(editPostData.opening_time);
            seekBar.setProgress(editPostData.publish_month);
            // Copying the saved coordinates into placeLat and placeLon lets validation pass
            // without picking the place again and lets onMapReady put the marker there.
            currentLat = editPostData.lat;
            currentLon = editPostData.lon;
            placeLat = currentLat;
            placeLon = currentLon;
        }

    }

    /**
     * Only the storage permission decides whether to ask; when it is already held, no camera
     * request is made here.
     */
    public void getStoragePermission() {
        if (!isWriteStorageAllowed()) {
            requestStoragePermission();
        }
    }

    private boolean isWriteStorageAllowed() {
        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    private void requestStoragePermission() {
        // The rationale toast only explains; the request is made either way.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "You Need Storage Permission", Toast.LENGTH_LONG).show();
        }
        ActivityCompat.requestPermissions(this,
                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},
                STORAGE_PERMISSION_CODE);
    }

    /**
     * Checks run in order and the first failure shows its toast and stops: at least one image, a
     * place name, address text, a chosen position and at least one community. The loading overlay
     * shown before upload is dismissed on every path of the upload callback.
     */
    public void btnPostClicked(View v) {
        if (imageAdapter.imageData.size() == 0) {
            Toast.makeText(_activity, getResources().getString(R.string.post_need_image), Toast.LENGTH_SHORT).show();
            return;
        }
        if (edit_placename.getText().toString().equals("")) {
            Toast.makeText(_activity, getResources().getString(R.string.post_need_place_name), Toast.LENGTH_SHORT).show();
            return;
        }
        if (placesAutocomplete.getText().toString().equals("")) {
            Toast.makeText(_activity, getResources().getString(R.string.post_need_place_address), Toast.LENGTH_SHORT).show();
            return;
        }

        // Blocks only when both are still 360; edit mode, a map tap or any lookup result sets real
        // values.
        if (placeLat == 360.0 && placeLon == 360.0) {
            Toast.makeText(_activity, getResources().getString(R.string.post_need_select_place), Toast.LENGTH_SHORT).show();
            return;
        }
        if (community.getSelectedCoommunityID().size() == 0) {
            Toast.makeText(_activity, getResources().getString(R.string.post_need_coommunity), Toast.LENGTH_SHORT).show();
            return;
        }

        if (GlobalFunction.isOnline(this)){
            showLoadingOverlay();
            AddNewSpot();
        }else GlobalFunction.showToastMessage(_activity, getString(R.string.check_network_state));
    }

    /**
     * Builds the multipart form; fields named with [] are repeated once per element. post_id is
     * added only in edit mode, and the same addNewSpotData call is used for both modes.
     */
    public void AddNewSpot() {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // Falls back to "1" when GlobalVariable.userId is not above zero.
        String userId = "1";
        if (GlobalVariable.userId > 0){
            userId = String.valueOf(GlobalVariable.userId);
        }
        if (editPostData != null) {
            builder.addFormDataPart("post_id", String.valueOf(editPostData.post_id));
        }
        builder.addFormDataPart("user_id", userId);
        builder.addFormDataPart("place_name", edit_placename.getText().toString());
        builder.addFormDataPart("address", placesAutocomplete.getText().toString());
        builder.addFormDataPart("lat", String.valueOf(placeLat));
        builder.addFormDataPart("lon", String.valueOf(placeLon));
        builder.addFormDataPart("information", edit_info.getText().toString());

        for (int index = 0; index < myTagList.size(); index++) {
            builder.addFormDataPart("tags[]", myTagList.get(index));
        }
        for(int index = 0; index < community.getSelectedCoommunityID().size(); index++) {
            builder.addFormDataPart("community_id[]", String.valueOf(community.getSelectedCoommunityID().get(index)));
        }
        // Sport IDs come from the community adapter's lastGetSports.
        ArrayList<Integer> sportIds = community.adapter.lastGetSports();
        for(int index = 0; index < sportIds.size(); index++) {
            builder.addFormDataPart("sports_id[]", String.valueOf(sportIds.get(index)));
        }
        builder.addFormDataPart("allow_comments", "1");
        builder.addFormDataPart("business_information", String.valueOf(switchBusiness));
        builder.addFormDataPart("phone", edit_phone.getText().toString());
        builder.addFormDataPart("email", edit_email.getText().toString());
        builder.addFormDataPart("official_website", edit_official.getText().toString());
        builder.addFormDataPart("opening_time", edit_time.getText().toString());
        // Reads the progress of the inner seek bar widget of the CustomSeekbar.
        builder.addFormDataPart("publish_month", String.valueOf(seekBar.seekBar.getProgress()));
        try {
            // Each adapter bitmap is turned into a URI by GlobalFunction.getImageUri, resolved to
            // a file path, and attached under images[] with the file name. Any exception ends the
            // loop; images added so far stay, and the request is still sent.
            for (int index = 0; index < imageAdapter.imageData.size(); index++) {
                Uri imageUri = GlobalFunction.getImageUri(getApplicationContext(), imageAdapter.imageData.get(index), index);
                String path = GlobalFunction.getRealPathFromUri(_activity, imageUri);
                File file = new File(path);
                RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                builder.addFormDataPart("images[]", file.getName(), imageBody);
            }
        } catch (Exception e) {
        }

        MultipartBody requestBody = builder.build();

        // Retrofit delivers these callbacks on the Android main thread, so views and toasts are
        // used directly.
        apiInterface = APIClient.getClient().create(HandleAPI.class);
        apiInterface.addNewSpotData(requestBody)
                .enqueue(new retrofit2.Callback<SpotModel>() {
                    @Override
                    public void onResponse(Call<SpotModel>call, Response<SpotModel> response) {
                        // A missing body or data list counts as a failure; a reply with data but a
                        // non-success code shows the add-failed toast.
                        SpotModel newSpotInfo = response.body();
                        if (newSpotInfo != null && newSpotInfo.getData() != null) {
                            if (allSpotsDataList != null) {
                                allSpotsDataList.clear();
                            }
                            allSpotsDataList = newSpotInfo.getData();
                            if (ApiResultCheck.isSuccess(newSpotInfo.getCode())) {
                                SpotDataModel firstPost = null;
                                MainHomeActivity mainHomeActivity = MainHomeActivity.sharedActivity();
                                // On success the first spot is passed to MainHomeActivity, to
                                // editPostToList when editing or addPostToList when adding, under
                                // "spots". An empty data list only hides the overlay and keeps the
                                // screen open with no message.
                                if(allSpotsDataList.size() > 0) {
                                    firstPost = allSpotsDataList.get(0);
                                }
                                if(firstPost == null){
                                    hideLoadingOverlay();
                                    return;
                                }

                                if(editPostData != null){
                                    delegateEdit = mainHomeActivity;
                                    delegateEdit.editPostToList("spots", firstPost);
                                }else{
                                    delegateAdd = mainHomeActivity;
                                    delegateAdd.addPostToList("spots", firstPost);
                                }

                                // finish only schedules the close, so hideLoadingOverlay below
                                // still runs.
                                finish();

                            } else {
                                Toast.makeText(_activity, getResources().getString(R.string.post_add_fail), Toast.LENGTH_SHORT).show();
                            }
                            hideLoadingOverlay();
                        } else {
                            showFailure();
                        }
                    }

                    @Override
                    public void onFailure(Call<SpotModel>call, Throwable t) {
                        call.cancel();
                        showFailure();
                    }
                });
    }

    /**
     * Action sheet with Camera at index 0 and Gallery at index 1; cancelling or touching outside
     * does nothing.
     */
    public void showGalleryMenu() {
        ActionSheet.createBuilder(_activity, _activity.getSupportFragmentManager())
                .setCancelButtonTitle(R.string.button_cancel)
                .setOtherButtonTitles(getResources().getString(R.string.label_camera), getResources().getString(R.string.label_gallery))
                .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                if (index == 0) {
                    // CAMERA is appended on every camera pick, so the list can hold repeats;
                    // findUnAskedPermissions keeps only the ones not held. On API 23+ with
                    // something missing, the camera opens from onRequestPermissionsResult instead
                    // of here.
                    permissions.add(Manifest.permission.CAMERA);
                    permissionsToRequest = findUnAskedPermissions(permissions);
                    //get the permissions we have asked for before but are not granted..
                    //we will store this in a global list to access later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionsToRequest.size() > 0)
                        requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), ALL_PERMISSIONS_RESULT);
                    else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intent, REQUEST_CODE_CAMERA);
                    }
                } else if (index == 1) {
                    // Picks from the device's image store; the chosen URI returns under
                    // REQUEST_CODE_GALLERY.
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
                }
            }
        }).show();
    }

    /**
     * Keeps the input order; an empty input gives an empty list.
     */
    private ArrayList<String> findUnAskedPermissions(ArrayList<String> wanted) {
        ArrayList<String> result = new ArrayList();
        for (String perm : wanted) {
            if (!hasPermission(perm)) {
                result.add(perm);
            }
        }
        return result;
    }

    /**
     * Below API 23 permissions are granted at install time, so they count as held.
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
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // For the storage request both results, storage and camera, must be granted; otherwise the
        // screen closes, as it also does when grantResults is empty because the request was
        // interrupted.
        switch (requestCode) {
            case STORAGE_PERMISSION_CODE:
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    _activity.finish();
                }
                break;
            case ALL_PERMISSIONS_RESULT:
                // Permissions are re-checked rather than read from grantResults. If a rationale
                // may be shown, the dialog asks again and returns. A permission denied for good
                // opens nothing; only with every permission held does the camera open.
                permissionsRejected.clear();
                for (String perms : permissionsToRequest) {
                    if (!hasPermission(perms)) {
                        permissionsRejected.add(perms);
                    }
                }
                if (permissionsRejected.size() > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (shouldShowRequestPermissionRationale(permissionsRejected.get(0))) {
                            showMessageOKCancel("These permissions are mandatory for the application. Please allow access.",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                requestPermissions(permissionsRejected.toArray(new String[permissionsRejected.size()]), ALL_PERMISSIONS_RESULT);
                                            }
                                        }
                                    });
                            return;
                        }
                    }
                    break;
                }
                // Reached only when permissionsRejected is empty.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
                break;
        }
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Scales so the width becomes maxLength and the height keeps the aspect ratio, which also
     * enlarges smaller images. Example: 4000x3000 with maxLength 1024 gives ratio 1.333 and
     * 1024x768; 800x600 also becomes 1024x768.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int maxLength) {
        int width = bm.getWidth();
        int height = bm.getHeight();

        float ratio = (float)width / (float)height;
        if(ratio > 0) {
            width = maxLength;
            height = (int)(width / ratio);
        } else {
            height = maxLength;
            width = (int)(height * ratio);
        }

        return Bitmap.createScaledBitmap(bm, width, height, true);
    }

    /**
     * Reads the EXIF orientation from the file behind the URI; only 90, 180 and 270 rotations are
     * applied, while a missing tag (-1), normal or mirrored values return the bitmap unchanged.
     */
    private static Bitmap rotateImageIfRequired(Bitmap img, Uri imgUri) throws IOException {
        ExifInterface ei = new ExifInterface(GlobalFunction.getRealPathFromUri(_activity, imgUri));
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(img, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(img, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(img, 270);
            default:
                return img;
        }
    }

    /**
     * Returns a rotated copy and recycles the input, so callers must use only the returned bitmap;
     * 90 or 270 degrees swaps width and height.
     */
    private static Bitmap rotateImage(Bitmap img, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        img.recycle();
        return rotatedImg;
    }

    /**
     * Hands only the newest bitmap to the adapter, so it must run once right after each
     * addPostImage; when there is at least one image, the panel is switched to left-aligned,
     * wrap-width layout.
     */
    private void setImageDraw() {
        // decide to view layout
        int len = imgList.size();
        if (len > 0) {
            View spot_info_panel = findViewById(R.id.spot_img);
            LinearLayout main_panel = spot_info_panel.findViewById(R.id.main_panel);
            main_panel.setGravity(Gravity.LEFT);
            ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, main_panel.getLayoutParams().height, Gravity.CENTER_VERTICAL | Gravity.LEFT);
            main_panel.setLayoutParams(lp);
            imageAdapter.addImage(imgList.get(len - 1));
        }
    }

    /**
     * Decodes the full image, fixes its rotation, resizes it to GlobalVariable.postImgSize in
     * width and appends it to imgList. An IOException or a null string leaves imgList unchanged.
     */
    private void addPostImage(String uriString) {
        Uri imageUri = null;
        Bitmap bitmap = null;
        try {
            if (uriString != null) {
                imageUri = Uri.parse(uriString);
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                bitmap = rotateImageIfRequired(bitmap, imageUri);
                bitmap = getResizedBitmap(bitmap, GlobalVariable.postImgSize);
                imgList.add(bitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the superclass directly, so the help popup check in this class's onBackPressed is
     * skipped.
     */
    public void onBackActivity(View v) {
        super.onBackPressed();
    }

    /**
     * Sends the marker position if there is one, otherwise the camera centre, plus the address
     * text and current zoom, all as strings; needs googleMap from onMapReady. The reply is handled
     * under REQUEST_CODE_LARGE_MAP.
     */
    public void onLargeMapActivity(View v){
        boolean hasMark = false;
        LatLng latlng = null;
        if (markerLocation != null) {
            hasMark = true;
        }
        Intent intent = new Intent(this, LargeMapActivity.class);
        intent.putExtra("type", "spot");
        intent.putExtra("hasMark", hasMark);
        intent.putExtra("address", placesAutocomplete.getText().toString());
        if (hasMark) {
            intent.putExtra("lat", String.valueOf(markerLocation.latitude));
            intent.putExtra("lon", String.valueOf(markerLocation.longitude));
        }
        else {
            latlng = googleMap.getCameraPosition().target;
            intent.putExtra("lat", String.valueOf(latlng.latitude));
            intent.putExtra("lon", String.valueOf(latlng.longitude));
        }
        intent.putExtra("initialZoom", String.valueOf(googleMap.getCameraPosition().zoom));
        startActivityForResult(intent, REQUEST_CODE_LARGE_MAP);
    }

    /**
     * Flag 1 shows the panel at full size; any other value hides it and collapses it to 0x0, since
     * INVISIBLE alone would still reserve space. switchBusiness takes the flag as given.
     */
    public void showBusinessInfo(int flag) {
        if (flag == 1) {
            businessPanel.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            businessPanel.setLayoutParams(lp);
        } else {
            businessPanel.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 0);
            businessPanel.setLayoutParams(lp);
        }
        switchBusiness = flag;
    }

    /**
     * Same effect as showBusinessInfo, driven by the switch state and storing 1 or 0.
     */
    public void showBusinessClick(View v) {
        if (businessSwitch.isChecked()) {
            switchBusiness = 1;
            businessPanel.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            businessPanel.setLayoutParams(lp);
        } else {
            switchBusiness = 0;
            businessPanel.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 0);
            businessPanel.setLayoutParams(lp);
        }
    }

    /**
     * Hides the keyboard and clears focus for each text field. When the address has text it also
     * starts GetLocationAsyncTask, whose result comes back through OnAsyncResult and moves the
     * marker; because the layout listener and the scroll drag both call this, the lookup can run
     * many times.
     */
    private void hideKeyboard(){
        imm.hideSoftInputFromWindow(edit_info.getWindowToken(), 0);
        edit_info.clearFocus();

        imm.hideSoftInputFromWindow(edit_time.getWindowToken(), 0);
        edit_time.clearFocus();

        imm.hideSoftInputFromWindow(tag_edit.getWindowToken(), 0);
        tag_edit.clearFocus();

        imm.hideSoftInputFromWindow(placesAutocomplete.getWindowToken(), 0);
        placesAutocomplete.clearFocus();

        imm.hideSoftInputFromWindow(edit_placename.getWindowToken(), 0);
        edit_placename.clearFocus();

        imm.hideSoftInputFromWindow(edit_phone.getWindowToken(), 0);
        edit_phone.clearFocus();

        imm.hideSoftInputFromWindow(edit_official.getWindowToken(), 0);
        edit_official.clearFocus();

        imm.hideSoftInputFromWindow(edit_email.getWindowToken(), 0);
        edit_email.clearFocus();

        if (placesAutocomplete.getText().length() != 0){
            GetLocationAsyncTask task = new GetLocationAsyncTask(this, placesAutocomplete.getText().toString(), this);
            task.execute();
        }
    }

    /**
     * Stores the location as markerLocation and as placeLat and placeLon, clears the map so only
     * one marker remains, then adds the marker. The camera moves only when exist is true; callers
     * that pass false give -1 as an unused zoom.
     */
    public void setPoint(LatLng location, boolean exist, float zoom){
        markerLocation = location;
        placeLat = location.latitude;
        placeLon = location.longitude;
        googleMap.clear();
        googleMap.addMarker(new MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker)));
        if (exist)
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, zoom));
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        googleMap.setMapStyle(MainHomeActivity.mapStyleOptions);
        WorkaroundMapFragment mapFragment = (WorkaroundMapFragment)getSupportFragmentManager().findFragmentById(R.id.small_map);
        // Touching the map stops the ScrollView from intercepting, so the map can be panned inside
        // the scrolling form.
        mapFragment.setListener(new WorkaroundMapFragment.OnTouchListener() {
            @Override
            public void onTouch() {
                main_scroll.requestDisallowInterceptTouchEvent(true);
            }
        });

        try {
            // An optional "Pos" extra preselects a position and reverse-geocodes it; with no
            // extras at all, getExtras returns null and the resulting exception is ignored.
            LatLng position = getIntent().getExtras().getParcelable("Pos");
            if (position != null) {
                placeLat = position.latitude;
                placeLon = position.longitude;
                setPoint(position, false, -1);
                GetAddressAsyncTask task = new GetAddressAsyncTask(this, position, this);
                task.execute();
            }
        }catch(Exception ignored) {
        }

        // Only latitude is checked, because every path that sets a place sets both values; with no
        // place the camera starts at MainHomeActivity's current location, and either way at
        // initialZoom.
        if (placeLat == 360)
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(MainHomeActivity.getCurrentLocation(), initialZoom));
        else
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(placeLat, placeLon), initialZoom));

        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng position) {
                // A tap moves the marker and position, then a reverse lookup whose result fills
                // the address through getAddressHandler.
                setPoint(position, false, -1);
                placeLat = position.latitude;
                placeLon = position.longitude;
                GetAddressAsyncTask task = new GetAddressAsyncTask(AddSpotActivity.this, position, AddSpotActivity.this);
                task.execute();
            }
        });

        // A long press, like a tap, moves the marker (and the posted place) and the address text.
        googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng position) {
                setPoint(position, false, -1);
                GetAddressAsyncTask task = new GetAddressAsyncTask(AddSpotActivity.this, position, AddSpotActivity.this);
                task.execute();
            }
        });

        // Edit mode places the marker here because onCreate ran before the map existed.
        if (editPostData != null) {
            setPoint(new LatLng(placeLat, placeLon), true, GlobalVariable.defaultZoomView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            Bitmap bitmap;
            Uri selectedImage = null;
            String uriString;
            if (requestCode == REQUEST_CODE_CAMERA) {
                // A capture intent given no output location returns a small bitmap in the "data"
                // extra; turning it into a URI lets the camera and gallery paths share
                // addPostImage.
                bitmap = (Bitmap) data.getExtras().get("data");
                if(bitmap != null) selectedImage = GlobalFunction.getImageUri(getApplicationContext(), bitmap);
                if (selectedImage != null) {
                    uriString = selectedImage.toString();
                    addPostImage(uriString);
                    setImageDraw();
                }
            } else if (requestCode == REQUEST_CODE_GALLERY) {

                Uri sel_gallery = data.getData();
                if (sel_gallery != null) {
                    uriString = sel_gallery.toString();
                    addPostImage(uriString);
                    setImageDraw();
                }
            } else if(requestCode == REQUEST_CODE_LARGE_MAP) {
                String address = data.getStringExtra("address");
                placesAutocomplete.setText(address);
                boolean hasMark = data.getBooleanExtra("hasMark", false);
                // Coordinates and zoom come back as strings. With a mark, the marker and camera
                // move; without one, only the camera moves, and the marker and placeLat stay as
                // they were.
                double lat = Double.valueOf(data.getStringExtra("lat"));
                double lon = Double.valueOf(data.getStringExtra("lon"));
                LatLng position = new LatLng(lat, lon);
                float cameraZoom = Float.valueOf(data.getStringExtra("initialZoom"));
                if (hasMark) {
                    setPoint(position, true, cameraZoom);
                }
                else {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, cameraZoom));
                }
            }
        }
    }

    @Override
    public void OnRemoveClick(int index, int listid) {
        // The index picks the text from append-only wholeTagList; the first equal text in
        // myTagList is removed along with the view at that same position, which keeps tags_layout
        // children in the same order as myTagList. With duplicate texts the first match goes.
        String removedTag = wholeTagList.get(index);
        for(int i = 0; i < myTagList.size(); i++) {
            String tag = myTagList.get(i);
            if (tag.equals(removedTag)) {
                myTagList.remove(i);
                tags_layout.removeViewAt(i);
                break;
            }
        }
    }

    @Override
    public void OnAsyncResult(int taskNum, int flag, Object result) {
        // Only successful results are routed: a location result (a LatLng) goes to the marker
        // handler and an address result to the address handler; failures are dropped.
        Message msg;
        if (taskNum == GetLocationAsyncTask.TASK_TYPE){
            if (flag == AsyncResultInterface.RESULT_SUCCESS){
                msg = new Message();
                msg.obj = result;
                getLocationHandler.sendMessage(msg);
            }
        } else if ( taskNum == GetAddressAsyncTask.TASK_TYPE){
            if (flag == AsyncResultInterface.RESULT_SUCCESS){
                msg = new Message();
                msg.obj = result;
                getAddressHandler.sendMessage(msg);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler getAddressHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The result is written as text and focus is cleared.
            String strResult = msg.obj.toString();
            placesAutocomplete.setText(strResult);
            placesAutocomplete.clearFocus();
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler getLocationHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Places the marker and keeps the map's current zoom.
            LatLng location = (LatLng) msg.obj;
            setPoint(location, true, googleMap.getCameraPosition().zoom);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler showHelpHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            showHelpPopup();
        }
    };

    /**
     * Inflates the help layout into a full-screen popup at the bottom of forumlayout; back or
     * gotIt dismisses it.
     */
    public void showHelpPopup(){
        View v = getLayoutInflater().inflate(R.layout.home_map_help, null);
        TextView txt = v.findViewById(R.id.txtDescription);
        txt.setText(R.string.spot_description);
        helpPopup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            helpPopup.setElevation(5.0f);
        }
        helpPopup.showAtLocation((View) findViewById(R.id.forumlayout), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onBackPressed(){
        // Back closes the help popup first and only leaves the screen when no popup is showing.
        if (helpPopup != null && helpPopup.isShowing()){
            helpPopup.dismiss();
        } else super.onBackPressed();
    }

    public void gotIt(View v){
        if (helpPopup != null){
            helpPopup.dismiss();
        }
    }

    /**
     * A new indeterminate spinner is created each time a post is sent.
     */
    private void showLoadingOverlay() {
        hudOverlay = KProgressHUD.create(_activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .show();
    }

    private void hideLoadingOverlay() {
        if (hudOverlay != null){
            hudOverlay.dismiss();
        }
    }

    /**
     * Used for both a failed call and an unreadable reply; shows the network message and dismisses
     * the overlay.
     */
    private void showFailure(){
        Toast.makeText(_activity, R.string.check_network_state, Toast.LENGTH_SHORT).show();
        hideLoadingOverlay();
    }
}
