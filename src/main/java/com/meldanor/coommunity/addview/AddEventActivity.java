/*
 * Lets a user create a new event post or edit an existing one, collecting images, a title, an
 * address and map point, dates and times, tags, communities and prices, then sending them all as
 * one multipart form request. Images come from the camera or the gallery. Each is turned by its
 * EXIF orientation, resized into imgList and handed to the image adapter, whose order decides the
 * upload order. The map point is set only through setPoint, reached from a picked place
 * suggestion, a tap on the small map or the large map screen's result, and reverse geocoding
 * writes the address back into the field. A postData extra makes onCreate fill the fields from
 * that post and onMapReady place its marker; a successful reply is passed to the home screen and
 * this screen closes.
 */
package com.meldanor.coommunity.addview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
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
import com.meldanor.coommunity.components.ElementTag;
import com.meldanor.coommunity.components.ItemMoveCallback;
import com.meldanor.coommunity.components.WorkaroundMapFragment;
import com.meldanor.coommunity.home.LargeMapActivity;
import com.meldanor.coommunity.home.MainHomeActivity;
import com.meldanor.coommunity.interfaces.AddPostDelegate;
import com.meldanor.coommunity.interfaces.EditPostDelegate;
import com.meldanor.coommunity.interfaces.RemoveClickListener;
import com.meldanor.coommunity.models.PostModel.EventDataModel;
import com.meldanor.coommunity.models.PostModel.EventModel;
import com.meldanor.coommunity.profile.TermsActivity;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * Acts as the map-ready callback, the tag-removal listener and the receiver of the background
 * address and location lookups, so each of those routes back into this one instance.
 */
public class AddEventActivity extends AppCompatActivity implements OnMapReadyCallback, RemoveClickListener, AsyncResultInterface {
    /**
     * Set at the start of onCreate and read by sharedActivity and by the inner listeners; it holds
     * the most recently created instance.
     */
    private static AddEventActivity _activity;
    /**
     * Request code for the storage and camera request made from onCreate; if either is refused,
     * onRequestPermissionsResult closes the screen.
     */
    private static final  int STORAGE_PERMISSION_CODE = 23;
    /**
     * Request codes that onActivityResult uses to tell camera, gallery and large-map results
     * apart.
     */
    private static int REQUEST_CODE_CAMERA = 1118;
    private static int REQUEST_CODE_GALLERY = 1119;
    private static int REQUEST_CODE_LARGE_MAP = 1120;
    /**
     * Request code for the camera request made from the action sheet, handled by the first case of
     * onRequestPermissionsResult.
     */
    private final int ALL_PERMISSIONS_RESULT = 1121;
    /**
     * Read once when the screen is built, so the date and time pickers open at that moment's date
     * and time, not at the time of the click.
     */
    private Calendar cal = Calendar.getInstance();
    private FrameLayout add_image;
    private TextView date_from,date_to,time_from,time_to,select_view;
    private FlowLayout tags_layout;
    private EditText tag_edit,edit_eventname,edit_info,edit_phoneNumber,edit_ticketnum,edit_countryCode;
    /**
     * Every tag added on this screen; entries are never removed, so an index handed back to
     * OnRemoveClick still finds its text after earlier removals. myTagList holds only the tags
     * still shown, and it is what gets posted.
     */
    private ArrayList<String> wholeTagList = new ArrayList<>();
    private ArrayList<String> myTagList = new ArrayList<>();
    /**
     * Running index given to each new tag view, counting typed and prefilled tags alike; it always
     * equals the tag's position in wholeTagList.
     */
    private int input_tag_num;
    private CommunityView community;
    private EditText edit_netCost,edit_commission,edit_finalPrice;
    private ScrollView main_scroll;
    /**
     * Held by this screen only, so its bitmaps go with it. setImageDraw reads only its last
     * element.
     */
    private ArrayList<Bitmap> imgList = new ArrayList<>();
    private RecyclerView imgRecycler;
    private ImageCollectionAdapter imageAdapter;
    private KProgressHUD hudOverlay;

    private AddPostDelegate delegateAdd;
    private EditPostDelegate delegateEdit;
    private PlacesAutocompleteTextView placesAutocomplete;

    private PopupWindow helpPopup;
    private GoogleMap googleMap;
    private LatLng markerLocation;

    private HandleAPI apiInterface;

    /**
     * Permissions still missing when the camera was chosen; onRequestPermissionsResult checks this
     * list again.
     */
    private ArrayList<String> permissionsToRequest;
    private ArrayList<String> permissionsRejected = new ArrayList<String>();
    private ArrayList<String> permissions = new ArrayList<String>();
    /**
     * Remote image paths of the post being edited; each is given to the adapter as a URL rather
     * than as a bitmap.
     */
    private ArrayList<String> imagePath = new ArrayList<String>();

    private ArrayList<String> edit_taglist = new ArrayList<String>();
    /**
     * Community ids of the edited post, passed to the community view so they start out selected.
     */
    public ArrayList<Integer> communtyList = new ArrayList<Integer>();
    private InputMethodManager imm;

    /**
     * Coordinates sent with the post, changed only by setPoint. 360 lies outside every valid
     * latitude and longitude, so it marks that no point has been chosen yet, and btnPostClicked
     * refuses to post while it is there.
     */
    private Double lat = 360.0,lon = 360.0;
    /**
     * Zoom for the first camera move in onMapReady; when an existing post is shown, mediumZoom is
     * used after it.
     */
    private float initialZoom = GlobalVariable.defaultZoomView;
    private float mediumZoom = 12.0f;
    private EventDataModel editPostData;
    /**
     * placeLat and placeLon hold the point the map should open on, taken from a picked place, the
     * Pos extra or the edited post. A value of 360 means there is none, and onMapReady then
     * centres the map on the home screen's current location.
     */
    private Double placeLat = 360.0,placeLon = 360.0,currentLat = 360.0,currentLon = 360.0;

    /**
     * Events returned by the last save request; only the first entry is used, as the saved event.
     */
    private ArrayList<EventDataModel> allEventsDataList = new ArrayList<>();

    /**
     * Returns the instance stored by the latest onCreate.
     */
    public static AddEventActivity sharedActivity() {
        return _activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stored before anything else so the listeners created below, and the ItemMoveCallback,
        // can reach this instance.
        _activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_new);
        // Asks for storage and camera access as soon as the screen opens; the result handler
        // closes the screen if they are refused.
        getStoragePermission();
        // The add button sits inside the included event_img layout, so it is looked up through
        // that view.
        add_image = findViewById(R.id.event_img).findViewById(R.id.btn_add_image);
        add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGalleryMenu();
            }
        });
        imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imgRecycler = findViewById(R.id.imageKeep);
        imageAdapter = new ImageCollectionAdapter(this);
        imgRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Dragging in the image strip reorders the adapter's images, and AddNewEvent uploads them
        // in that order.
        ItemMoveCallback callback = new ItemMoveCallback(imageAdapter,_activity);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(imgRecycler);

        imgRecycler.setAdapter(imageAdapter);
        date_from = findViewById(R.id.edit_date_from);
        // Both date fields share one picker type; the tapped view is kept in select_view so the
        // chosen date lands in the right field.
        date_from.setOnClickListener(new datePicker());
        date_to = findViewById(R.id.edit_date_to);
        date_to.setOnClickListener(new datePicker());
        TextView topTitle = findViewById(R.id.topTitle);

        time_from = findViewById(R.id.edit_time_from);
        time_from.setOnClickListener(new timePicker());
        time_to = findViewById(R.id.edit_time_to);
        time_to.setOnClickListener(new timePicker());

        tags_layout = findViewById(R.id.tags_flowlayout);
        tag_edit = findViewById(R.id.tag_edit);
        tag_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int id, KeyEvent event) {
                // Next, Done or a hardware Enter commits the typed text as a tag. Returning true
                // consumes the action even when the field was empty.
                if (id == EditorInfo.IME_ACTION_NEXT || id == EditorInfo.IME_ACTION_DONE || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    String tag_string=tag_edit.getText().toString();
                    if(tag_string.length() != 0) {
                        // The tag view gets the next index so that its removal can be traced back
                        // to wholeTagList.
                        ElementTag tag=new ElementTag(_activity,null,0);
                        tag.setString(input_tag_num,tag_string);
                        input_tag_num++;

                        myTagList.add(tag_string);
                        wholeTagList.add(tag_string);

                        FlowLayout.LayoutParams lp=new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        tag.setLayoutParams(lp);
                        tag.setPadding(15,0,15,10);
                        tags_layout.addView(tag);

                        // Done also ends editing; Next keeps focus in the field so more tags can
                        // be typed.
                        if(id==EditorInfo.IME_ACTION_DONE) {
                            tag_edit.clearFocus();
                        }
                    }
                    // Cleared whether or not a tag was made, ready for the next one.
                    tag_edit.setText("");
                    return true;
                }
                return false;
            }
        });

        edit_eventname = findViewById(R.id.edit_eventname);
        edit_info = findViewById(R.id.edit_information);
        // Lets the multiline information field scroll its own text inside the ScrollView: the
        // parent is told not to take the gesture until the finger lifts. Returning false leaves
        // normal touch handling in place.
        edit_info.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
        community = findViewById(R.id.community);

        edit_netCost = findViewById(R.id.edit_netcost);
        edit_commission = findViewById(R.id.edit_commission);
        edit_finalPrice = findViewById(R.id.edit_price);
        edit_phoneNumber = findViewById(R.id.edit_phonenumber);
        edit_ticketnum = findViewById(R.id.edit_ticketnum);

        edit_netCost.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checked before parsing because Float.valueOf throws on an empty string or a lone
                // decimal point.
                if(!s.toString().equals("") && !s.toString().equals(".")) {
                    float netCost = Float.valueOf(s.toString());
                    // Commission is one twentieth of the net cost, and the final price is 21
                    // commissions, which is net cost plus commission. A net cost of 100 gives a
                    // commission of 5 and a final price of 105. Empty text, or a lone decimal point,
                    // resets both fields to zero.
                    float commision = netCost / 20.0f;
                    edit_commission.setText(String.format("%.2f", commision));
                    float finalPrice = commision * 21.0f;
                    // The same two-decimal text is what AddNewEvent posts as commissions and
                    // final_price.
                    edit_finalPrice.setText(String.format("%.2f", finalPrice));
                } else {
                    edit_commission.setText(String.format("%.2f", 0f));
                    edit_finalPrice.setText(String.format("%.2f", 0f));
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        final View activityRootView = findViewById(R.id.forumlayout);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The root height minus this layout's height grows while the soft keyboard takes
                // up space. A gap of 100 pixels or less is taken to mean the keyboard is closed.
                // hideKeyboard then clears focus and starts an address lookup, and this happens on
                // every layout pass that meets the test.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff <= 100) {
                    hideKeyboard();
                }
            }
        });

        main_scroll = findViewById(R.id.main_scroll);
        main_scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Scrolling the form hides the keyboard, which also starts a location lookup for
                // any typed address.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    hideKeyboard();
                }
                return false;
            }
        });
        placesAutocomplete = findViewById(R.id.places_autocomplete);
        // A chosen suggestion is geocoded at once, and the first of up to five matches becomes
        // placeLat and placeLon. getLocationHandler then calls setPoint, which also makes it the
        // posted point. An empty match list throws inside the try and leaves the map unchanged.
        placesAutocomplete.setOnPlaceSelectedListener(new OnPlaceSelectedListener() {
            @Override
            public void onPlaceSelected(Place place) {
                String placeString = place.description;
                try {
                    Geocoder geocoder = new Geocoder(_activity);
                    List<Address> addressList = geocoder.getFromLocationName(placeString, 5);
                    if (addressList == null)
                        return;
                    Address address = addressList.get(0);
                    LatLng position = new LatLng(address.getLatitude(), address.getLongitude());
                    placeLat = position.latitude;
                    placeLon = position.longitude;

                    // Sent through the handler so that setPoint runs as a later main-thread
                    // message, keeping the map's current zoom.
                    Message message = new Message();
                    message.obj = position;
                    getLocationHandler.sendMessage(message);
                } catch (Exception e) {
                }
            }
        });
        placesAutocomplete.showClearButton(true);
        placesAutocomplete.setHistoryManager(null);
        placesAutocomplete.setImgClearButton(getResources().getDrawable(R.drawable.btn_clear_location));

        // The map loads asynchronously. googleMap stays null until onMapReady, so setPoint,
        // getLocationHandler and the large-map button depend on that callback having run.
        WorkaroundMapFragment mapFragment = (WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.small_map);
        mapFragment.getMapAsync(this);

        // The help popup appears only while the stored flag is false, and the flag is set before
        // showing it. The 100 ms delay lets the window attach first, which showAtLocation needs.
        boolean newEventShownHelp = SettingsManager.getKeyBooleanValue("new_event_shown_help", false,this);
        if(!newEventShownHelp) {
            SettingsManager.setKeyBooleanValue("new_event_shown_help", true,this);
            Message msg = new Message();
            showHelpHandler.sendMessageDelayed(msg, 100);
        }


        // A postData extra puts the screen into edit mode; AddNewEvent then adds that post's
        // post_id to the request.
        editPostData = (EventDataModel) getIntent().getSerializableExtra("postData");
        if (editPostData != null) {
            topTitle.setText(getString(R.string.edit_event));
            if(editPostData.getImage_path().size() > 0) {
                imagePath = editPostData.getImage_path();
            }
            // Each existing image goes to the adapter as a URL. The panel is left-aligned, as
            // setImageDraw does for new images.
            for(int i = 0; i< imagePath.size(); i++) {
                LinearLayout main_panel = findViewById(R.id.event_img).findViewById(R.id.main_panel);
                FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, main_panel.getLayoutParams().height, Gravity.LEFT | Gravity.CENTER_VERTICAL);
                main_panel.setLayoutParams(mainParams);

                final String url = imagePath.get(i);
                imageAdapter.addImageUrl(url);
            }

            edit_eventname.setText(editPostData.title);
            placesAutocomplete.setText(editPostData.address);
            edit_info.setText(editPostData.information);

            // Stored datetimes are split into the display formats that getFormattedDateTimeString
            // later reads back, so an unchanged field is sent in its stored form: 14:30:00 shows
            // as 2:30 PM and is sent again as 14:30:00. If either parse fails, all four fields
            // stay blank.
            SimpleDateFormat sourceDateForamt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            DateFormat getDateFormat = new SimpleDateFormat("MM/dd/yyyy");
            DateFormat getTimeFormat = new SimpleDateFormat("h:mm a");
            try {
                Date dateFrom = sourceDateForamt.parse(editPostData.datetime_from);
                Date dateTo = sourceDateForamt.parse(editPostData.datetime_to);
                date_from.setText(getDateFormat.format(dateFrom));
                date_to.setText(getDateFormat.format(dateTo));
                time_from.setText(getTimeFormat.format(dateFrom));
                time_to.setText(getTimeFormat.format(dateTo));
            } catch (Exception ex) {
                System.out.println("Exception" + ex);
            }

            // Prefilled tags go through the same steps as typed ones, so they can be removed and
            // are posted again unless removed.
            if(editPostData.getTags().size() > 0) {
                edit_taglist = editPostData.getTags();
                for(int i = 0; i< edit_taglist.size(); i++) {
                    String tag_string=edit_taglist.get(i);
                    if(tag_string.length() != 0){
                        ElementTag tag=new ElementTag(_activity,null,0);
                        tag.setString(input_tag_num,tag_string);
                        input_tag_num++;

                        FlowLayout.LayoutParams lp=new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        tag.setLayoutParams(lp);
                        tag.setPadding(15,0,15,10);

                        tags_layout.addView(tag);
                        myTagList.add(tag_string);
                        wholeTagList.add(tag_string);
                    }
                }
            }

            communtyList = editPostData.getCommunity_tags();
            community.setData(communtyList);
            community.adapter.selSportsList = new ArrayList<>();
            community.adapter.setData(editPostData.getSports_detail());

            // Setting the net cost fires its watcher, which recomputes commission and final price.
            // The next two lines then overwrite those with the stored values, so this order
            // matters.
            edit_netCost.setText(String.valueOf(editPostData.net_cost));
            edit_commission.setText(String.valueOf(editPostData.commissions));
            edit_finalPrice.setText(String.valueOf(editPostData.final_price));

            // The map opens on this stored point in onMapReady; lat and lon stay at 360 until
            // onMapReady calls setPoint with it.
            currentLat = editPostData.lat;
            currentLon = editPostData.lon;
            placeLat = currentLat;
            placeLon = currentLon;
        }
    }

    /**
     * Makes the request only when storage write access is missing; a missing camera permission
     * alone triggers no request here.
     */
    public void getStoragePermission() {
        if(!isWriteStorageAllowed()){
            requestStoragePermission();
        }
    }
    private boolean isWriteStorageAllowed() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermission() {
        // The toast appears only when the system reports that a rationale should be shown, which
        // follows an earlier refusal; the request is made either way.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            Toast.makeText(this,"You Need Storage Permission",Toast.LENGTH_LONG).show();
        }
        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, STORAGE_PERMISSION_CODE);
    }

    public void btnPostClicked(View view) {
        // Checks run in order, and the first one that fails shows its message and stops: at least
        // one image, a name, address text, a chosen map point and at least one community. Only
        // after all pass, and only when online, is the overlay shown and the request started.
        if(imageAdapter.imageData.size() == 0){
            Toast.makeText(_activity, getResources().getString(R.string.post_need_image), Toast.LENGTH_SHORT).show();
            return;
        }
        if(edit_eventname.getText().toString().equals("")){
            Toast.makeText(_activity, getResources().getString(R.string.post_need_place_name), Toast.LENGTH_SHORT).show();
            return;
        }
        if(placesAutocomplete.getText().toString().equals("")) {
            Toast.makeText(_activity, getResources().getString(R.string.post_need_place_address), Toast.LENGTH_SHORT).show();
            return;
        }
        // Address text that never led to a setPoint call fails here, since only setPoint moves lat
        // and lon off 360.
        if(lat == 360.0f || lon == 360.0f) {
            Toast.makeText(_activity, getResources().getString(R.string.post_need_select_place), Toast.LENGTH_SHORT).show();
            return;
        }
        if(community.getSelectedCoommunityID().size() == 0){
            Toast.makeText(_activity, getResources().getString(R.string.post_need_coommunity), Toast.LENGTH_SHORT).show();
            return;
        }
        if(GlobalFunction.isOnline(this)) {
            showLoadingOverlay();
            AddNewEvent();
        } else {
            GlobalFunction.showToastMessage(_activity,getString(R.string.check_network_state));
        }
    }
    /**
     * Builds one multipart form from the current field values and sends it with Retrofit's
     * enqueue; the callbacks below run later, on the main thread.
     */
    public void AddNewEvent() {
        MultipartBody.Builder multiPartBuilder = new MultipartBody.Builder();
        multiPartBuilder.setType(MultipartBody.FORM);
        // Falls back to user id 1 when no positive id is stored.
        String userID = "1";
        if(GlobalVariable.userId > 0){
            userID = String.valueOf(GlobalVariable.userId);
        }

        // post_id is added only in edit mode, and it is the only difference between the edit
        // request and the new-post request.
        if(editPostData != null) {
            multiPartBuilder.addFormDataPart("post_id", String.valueOf(editPostData.post_id));
        }

        multiPartBuilder.addFormDataPart("user_id",userID);
        multiPartBuilder.addFormDataPart("name",edit_eventname.getText().toString());
        multiPartBuilder.addFormDataPart("address",placesAutocomplete.getText().toString());
        multiPartBuilder.addFormDataPart("lat",String.valueOf(lat));
        multiPartBuilder.addFormDataPart("lon",String.valueOf(lon));
        multiPartBuilder.addFormDataPart("information",edit_info.getText().toString());
        // Display text is converted to the server formats, for example 2:30 PM becomes 14:30:00;
        // an empty or unreadable field is sent as an empty string.
        String string_date_from = getFormattedDateTimeString(date_from.getText().toString(), true);
        String string_date_to = getFormattedDateTimeString(date_to.getText().toString(), true);
        String string_time_from = getFormattedDateTimeString(time_from.getText().toString(), false);
        String string_time_to = getFormattedDateTimeString(time_to.getText().toString(), false);
        multiPartBuilder.addFormDataPart("from_date",string_date_from);
        multiPartBuilder.addFormDataPart("to_date",string_date_to);
        multiPartBuilder.addFormDataPart("from_time",string_time_from);
        multiPartBuilder.addFormDataPart("to_time",string_time_to);
        // Lists are sent as repeated parts under a key ending in [], one part per value. Only tags
        // still shown, those in myTagList, are sent.
        for(int i=0; i<myTagList.size(); i++) {
            multiPartBuilder.addFormDataPart("tags[]",myTagList.get(i));
        }
        for(int i=0; i<community.getSelectedCoommunityID().size(); i++) {
            multiPartBuilder.addFormDataPart("community_id[]", String.valueOf(community.getSelectedCoommunityID().get(i)));
        }
        ArrayList<Integer> sportsList = community.adapter.lastGetSports();
        for(int i=0; i< sportsList.size(); i++) {
            multiPartBuilder.addFormDataPart("sports_id[]", String.valueOf(sportsList.get(i)));
        }
        // These flags and the phone code are fixed values, not read from the form.
        multiPartBuilder.addFormDataPart("allow_comments","1");
        multiPartBuilder.addFormDataPart("hide_email_phone", String.valueOf(1));
        multiPartBuilder.addFormDataPart("phone",edit_phoneNumber.getText().toString());
        multiPartBuilder.addFormDataPart("phone_code","US+1");
        multiPartBuilder.addFormDataPart("hide_ticket_count","1");
        multiPartBuilder.addFormDataPart("ticket_count",edit_ticketnum.getText().toString());
        multiPartBuilder.addFormDataPart("net_cost",edit_netCost.getText().toString());
        multiPartBuilder.addFormDataPart("commissions",edit_commission.getText().toString());
        multiPartBuilder.addFormDataPart("final_price",edit_finalPrice.getText().toString());

        try {
            // Each bitmap is written to a file to obtain a path for upload. Upload order follows
            // the adapter's order, which drag and drop can change. Any exception ends the loop,
            // and the images added so far are still sent.
            for (int i = 0; i < imageAdapter.imageData.size(); i++) {
                Uri imageUri = getImageUri(imageAdapter.imageData.get(i), i);
                String filePath = GlobalFunction.getRealPathFromUri(_activity, imageUri);
                File webFile = new File(filePath);
                multiPartBuilder.addFormDataPart("images[]", webFile.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), webFile));
            }
        } catch (Exception ignored) {
        }

        // A new API interface is created for each request.
        MultipartBody postBody =  multiPartBuilder.build();
        apiInterface = APIClient.getClient().create(HandleAPI.class);

        retrofit2.Call<EventModel> apiCall = apiInterface.addNewEventData(postBody);

        apiCall.enqueue(new retrofit2.Callback<EventModel>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<EventModel> call, @NonNull Response<EventModel> response) {
                // A reply with a body and data is handled here. A success code hands the first
                // returned event to the home screen and closes this screen; any other code shows a
                // failure toast and the screen stays open. A missing body or missing data is
                // treated like a network failure.
                EventModel data = response.body();
                if(data != null && data.getData() != null) {
                    if (allEventsDataList != null) {
                        allEventsDataList.clear();
                    }
                    allEventsDataList = data.getData();

                    if (ApiResultCheck.isSuccess(data.getCode())) {
                        EventDataModel dataModel = null;
                        MainHomeActivity home = MainHomeActivity.sharedActivity();
                        if(allEventsDataList.size() > 0) {
                            dataModel = allEventsDataList.get(0);
                        }
                        // A success reply with no events only removes the overlay and keeps the
                        // screen open.
                        if (dataModel == null) {
                            hideLoadingOverlay();
                            return;
                        }
                        // Edit mode calls editPostToList and a new post calls addPostToList, both
                        // under the events key, on the home screen instance.
                        if(editPostData != null) {
                            delegateEdit = home;
                            delegateEdit.editPostToList("events",dataModel);
                        } else {
                            delegateAdd = home;
                            delegateAdd.addPostToList("events",dataModel);
                        }
                        finish();
                    } else {
                        Toast.makeText(_activity, getResources().getString(R.string.post_add_fail), Toast.LENGTH_SHORT).show();
                    }
                    // Also reached after finish, so the overlay is dismissed whether or not the
                    // screen closed.
                    hideLoadingOverlay();
                    return;
                }
                showFailure();
            }
            // Transport errors land here and show the same message as a reply without data.
            @Override
            public void onFailure(@NonNull retrofit2.Call<EventModel> call, @NonNull Throwable t) {
                showFailure();
                call.cancel();
            }
        });
    }
    /**
     * The image is written out through GlobalFunction.getImageUri, titled "Title" plus its index,
     * as the other add screens do.
     */
    public Uri getImageUri(Bitmap inImage, int num) {
        return GlobalFunction.getImageUri(getApplicationContext(), inImage, num);
    }

    /**
     * Converts display text to the server format: dates from MM/dd/yyyy to yyyy-MM-dd, times from
     * h:mm a to HH:mm:ss. The date picker writes the month and day without padding, and the parser
     * still reads them. Any parse error yields an empty string.
     */
    public String getFormattedDateTimeString(String dateTime, boolean isDate) {
        DateFormat getDateFormat = new SimpleDateFormat("MM/dd/yyyy");
        DateFormat activeDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat getTimeFormat = new SimpleDateFormat("h:mm a");
        DateFormat activeTimeFormat = new SimpleDateFormat("HH:mm:ss");
        String retStr = "";
        try {
            Date date = null;
            if(isDate) {
                date = getDateFormat.parse(dateTime);
                retStr = activeDateFormat.format(date);
            } else {
                date = getTimeFormat.parse(dateTime);
                retStr = activeTimeFormat.format(date);
            }
        } catch (Exception ex) {
            System.out.println("Exception" + ex);
        }
        return retStr;
    }
    /**
     * Turns the time picker's H:m text into display form. Hour 14 and minute 5 arrive as 14:5 and,
     * in an English locale, come out as 2:05 PM. Returns an empty string if parsing fails.
     */
    public String setTimeFormatString(String timeStr) {
        DateFormat sourceTimeFormat = new SimpleDateFormat("HH:mm");
        DateFormat getTimeFormat = new SimpleDateFormat("h:mm a");
        String retStr = "";
        try {
            Date time = sourceTimeFormat.parse(timeStr);
            retStr = getTimeFormat.format(time);
        } catch (Exception ex) {
            System.out.println("Exception" + ex);
        }
        return retStr;
    }

    /**
     * Camera first goes through a permission check, while gallery opens the picker straight away;
     * both results come back in onActivityResult.
     */
    public void showGalleryMenu() {
        ActionSheet.createBuilder(_activity, _activity.getSupportFragmentManager())
                .setCancelButtonTitle("Cancel")
                .setOtherButtonTitles("Camera","Gallery")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        if(index==0){
                            // The camera permission is appended to the list on each tap, then
                            // filtered down to those not yet held.
                            permissions.add(Manifest.permission.CAMERA);
                            permissionsToRequest = findUnAskedPermissions(permissions);
                            // Below Android M, or when nothing is missing, the camera starts at
                            // once; otherwise onRequestPermissionsResult decides.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionsToRequest.size() > 0) {
                                requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]),
                                        ALL_PERMISSIONS_RESULT);
                            } else {
                                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
                            }
                        } else if (index == 1) {
                            Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(pickPhoto , REQUEST_CODE_GALLERY);
                        }
                    }
                }).show();
    }
    /**
     * The camera case checks each requested permission again by asking the system, not by reading
     * grantResults.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case ALL_PERMISSIONS_RESULT:
                // A rejected permission whose rationale may still be shown gets one more request
                // after the dialog. One denied for good opens nothing; only with every permission
                // held does the code fall through and open the camera.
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
                                        @TargetApi(Build.VERSION_CODES.M)
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            requestPermissions(permissionsRejected.toArray(new String[permissionsRejected.size()]), ALL_PERMISSIONS_RESULT);
                                        }
                                    });
                            return;
                        }
                    }
                    break;
                }
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
                break;
            case STORAGE_PERMISSION_CODE:
                // Storage and camera, read from the first two results in request order, must both
                // be granted; otherwise the screen is closed.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                }else {
                    _activity.finish();
                }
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
     * Returns true on systems without runtime permissions, where permissions are granted at
     * install time.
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
        // Runtime permissions start after LOLLIPOP_MR1, that is from M onward.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }
    /**
     * Keeps the order of the input list, and any duplicates in it.
     */
    private ArrayList<String> findUnAskedPermissions(ArrayList<String> wantedPermissions) {
        ArrayList<String> result = new ArrayList<String>();
        for (String perm : wantedPermissions) {
            if (!hasPermission(perm)) {
                result.add(perm);
            }
        }
        return result;
    }
    /**
     * The popup covers the whole screen over the form; back or gotIt dismisses it. It reuses the
     * home_map_help layout with this screen's description text.
     */
    public void showHelpPopup() {
        View customView = getLayoutInflater().inflate(R.layout.home_map_help, null);
        TextView description = customView.findViewById(R.id.txtDescription);
        description.setText(R.string.event_description);
        helpPopup = new PopupWindow(
                customView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            helpPopup.setElevation(5.0f);
        }
        helpPopup.showAtLocation((View) findViewById(R.id.forumlayout), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Scales so that the width equals maxSize and the height keeps the aspect ratio. A 4000 by
     * 3000 image with maxSize 1000 has a ratio of 1.333 and becomes 1000 by 750. Smaller images
     * are scaled up the same way.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 0) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }
    /**
     * Reads the orientation tag from the file behind the uri and turns the bitmap by 90, 180 or
     * 270 degrees. A missing tag reads as -1 and, like any other value, returns the bitmap
     * unchanged.
     */
    private static Bitmap rotateImageIfRequired(Bitmap bitmap, Uri uri) throws IOException {
        ExifInterface ei = new ExifInterface(GlobalFunction.getRealPathFromUri(_activity, uri));
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(bitmap, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(bitmap, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(bitmap, 270);
            default:
                return bitmap;
        }
    }

    /**
     * Recycles the source bitmap, so callers must use only the returned one afterwards, as
     * addPostImage does by reassigning its variable.
     */
    private static Bitmap rotateImage(Bitmap img, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        img.recycle();
        return rotatedImg;
    }
    /**
     * Adds only the newest decoded bitmap to the adapter, so it has to run right after each
     * addPostImage call; the panel is left-aligned once images exist.
     */
    private void setImageDraw() {
        int size = imgList.size();
        if(size > 0){
            LinearLayout main_panel = findViewById(R.id.event_img).findViewById(R.id.main_panel);
            main_panel.setGravity(Gravity.LEFT);
            FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, main_panel.getLayoutParams().height, Gravity.LEFT | Gravity.CENTER_VERTICAL);
            main_panel.setLayoutParams(mainParams);
            imageAdapter.addImage(imgList.get(size-1));
        }
    }
    /**
     * Hides the keyboard and clears focus one field at a time, then geocodes any typed address in
     * the background. The result arrives in OnAsyncResult and moves the marker.
     */
    private void hideKeyboard() {
        imm.hideSoftInputFromWindow(edit_info.getWindowToken(), 0);
        edit_info.clearFocus();
        imm.hideSoftInputFromWindow(edit_commission.getWindowToken(), 0);
        edit_commission.clearFocus();
        imm.hideSoftInputFromWindow(tag_edit.getWindowToken(), 0);
        tag_edit.clearFocus();
        imm.hideSoftInputFromWindow(edit_eventname.getWindowToken(), 0);
        edit_eventname.clearFocus();
        imm.hideSoftInputFromWindow(placesAutocomplete.getWindowToken(), 0);
        placesAutocomplete.clearFocus();
        imm.hideSoftInputFromWindow(edit_finalPrice.getWindowToken(), 0);
        edit_finalPrice.clearFocus();
        if(placesAutocomplete.getText().length() != 0) {
            GetLocationAsyncTask locationTask = new GetLocationAsyncTask(this, placesAutocomplete.getText().toString(), this);
            locationTask.execute();
        }
    }

    public void onBackActivity(View view) {
        super.onBackPressed();
    }

    /**
     * Passes the current marker, or the camera centre when there is no marker, together with the
     * address and zoom as strings; onActivityResult reads the same keys back. Needs googleMap, so
     * onMapReady must have run.
     */
    public void onLargeMapActivity(View view) {
        boolean markerSetting = false;
        if (markerLocation != null) {
            markerSetting = true;
        }
        Intent intent = new Intent(this, LargeMapActivity.class);
        intent.putExtra("type", "spot");
        intent.putExtra("hasMark", markerSetting);
        intent.putExtra("address",placesAutocomplete.getText().toString());

        if(markerSetting) {
            intent.putExtra("lat", String.valueOf(markerLocation.latitude));
            intent.putExtra("lon", String.valueOf(markerLocation.longitude));
        } else {
            LatLng center = googleMap.getCameraPosition().target;
            intent.putExtra("lat", String.valueOf(center.latitude));
            intent.putExtra("lon", String.valueOf(center.longitude));
        }
        float cameraZoom = googleMap.getCameraPosition().zoom;
        intent.putExtra("initialZoom", String.valueOf(cameraZoom));
        startActivityForResult(intent, REQUEST_CODE_LARGE_MAP);
    }

    /**
     * Decodes the image, applies its EXIF rotation, resizes it to postImgSize width and appends it
     * to imgList. An IOException is printed and nothing is added.
     */
    private void addPostImage(String strUri) {
        if (strUri != null) {
            try {
                Uri uri = Uri.parse(strUri);
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                bitmap = rotateImageIfRequired(bitmap, uri);
                Bitmap resizeImg = getResizedBitmap(bitmap, GlobalVariable.postImgSize);
                imgList.add(resizeImg);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * These handlers are created with the screen on the main thread, so their messages run there.
     * They carry results from the geocoder and the background tasks into UI changes.
     */
    @SuppressLint("HandlerLeak")
    private Handler getAddressHandler = new Handler() {
        @Override
        public void handleMessage(Message message){
            // The reverse-geocoded address replaces whatever text was in the field.
            String strAddress = message.obj.toString();
            placesAutocomplete.setText(strAddress);
            placesAutocomplete.clearFocus();
        }
    };

    /**
     * Moves the marker and camera to the received point, keeping the map's current zoom.
     */
    @SuppressLint("HandlerLeak")
    private Handler getLocationHandler = new Handler() {
        @Override
        public void handleMessage(Message message){
            LatLng position = (LatLng) message.obj;
            setPoint(position, true, googleMap.getCameraPosition().zoom);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler showHelpHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            showHelpPopup();
        }
    };
    /**
     * The only place lat and lon change, so every route to a map point ends here. The map is
     * cleared first so that only one marker shows. Callers that pass false for bMoveCamera pass -1
     * as the zoom, which is then not used.
     */
    public void setPoint(LatLng position, boolean bMoveCamera, float cameraZoom) {
        markerLocation =position;
        lat = markerLocation.latitude;
        lon = markerLocation.longitude;
        googleMap.clear();
        googleMap.addMarker(new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker)));
        if (bMoveCamera) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, cameraZoom));
        }
    }
    /**
     * Opens a 24-hour time picker at the hour and minute held in cal, and writes the result,
     * formatted by setTimeFormatString, into whichever time field was tapped.
     */
    private class timePicker implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            select_view = (TextView)view;
            final TimePickerDialog dialog = new TimePickerDialog(AddEventActivity.this,R.style.datepicker,new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hour, int min) {
                    // Written without padding, so 9:05 becomes 9:5; the HH:mm parser in
                    // setTimeFormatString accepts this.
                    String timeStr = String.format("%d:%d",hour,min);
                    select_view.setText(setTimeFormatString(timeStr));
                }
            },cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE),true);
            dialog.setOnShowListener(new DialogInterface.OnShowListener () {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // The buttons only exist once the dialog is shown, so their colour is set in
                    // the show listener.
                    dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(Color.BLUE);
                    dialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(Color.BLUE);
                }
            });
            dialog.show();
        }
    }
    private class datePicker implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            select_view = (TextView)view;
            final DatePickerDialog dialog = new DatePickerDialog(AddEventActivity.this,R.style.datepicker,new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // Calendar months start at zero, hence month+1. The text has no padding, which
                    // getFormattedDateTimeString still parses.
                    String dateStr = String.format("%d/%d/%d",month+1,day,year);
                    select_view.setText(dateStr);
                }
            },cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));
            dialog.setOnShowListener(new DialogInterface.OnShowListener () {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(Color.BLUE);
                    dialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(Color.BLUE);
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // From this point on, setPoint and the handlers can use googleMap.
        this.googleMap = googleMap;
        googleMap.setMapStyle(MainHomeActivity.mapStyleOptions);
        WorkaroundMapFragment mapFragment = (WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.small_map);
        // Touches on the map stop the scroll view from taking the gesture, so the map can be
        // panned inside the form.
        mapFragment.setListener(new WorkaroundMapFragment.OnTouchListener() {
            @Override
            public void onTouch() {
                main_scroll.requestDisallowInterceptTouchEvent(true);
            }
        });

        // A Pos extra preselects a point: the marker is set without moving the camera, the address
        // is looked up, and the camera move below centres on it. Missing extras throw here and are
        // ignored.
        try {
            Bundle extras = getIntent().getExtras();
            LatLng position = extras.getParcelable("Pos");
            if(position != null) {
                placeLat = position.latitude;
                placeLon = position.longitude;
                setPoint(position, false,-1.0f);
                GetAddressAsyncTask addressTask = new GetAddressAsyncTask(this, position, this);
                addressTask.execute();
            }

        } catch (Exception ignored) {
        }
        // With no point chosen, the map opens on the home screen's current location.
        if(placeLat == 360.0f) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(MainHomeActivity.getCurrentLocation(), initialZoom));
        } else {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(placeLat,placeLon), initialZoom));
        }
        // Tap and long press behave the same: they move the marker and look up the address,
        // leaving the camera where it is.
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                setPoint(latLng, false, -1.0f);
                GetAddressAsyncTask addressTask = new GetAddressAsyncTask(AddEventActivity.this, latLng, AddEventActivity.this);
                addressTask.execute();
            }
        });
        googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                setPoint(latLng, false, -1.0f);
                GetAddressAsyncTask addressTask = new GetAddressAsyncTask(AddEventActivity.this, latLng, AddEventActivity.this);
                addressTask.execute();
            }
        });
        // Edit mode then centres on the stored point at mediumZoom, after the first move above,
        // and makes it the posted point.
        if(editPostData != null) {
            setPoint(new LatLng(placeLat,placeLon), true, mediumZoom);
        }
    }

    /**
     * position is an index into wholeTagList, which never shrinks. The first equal text in
     * myTagList is removed, together with the view at the same index in tags_layout, which relies
     * on the layout's children matching myTagList one to one. With duplicate tags the earliest
     * copy is removed.
     */
    @Override
    public void OnRemoveClick(int position, int section) {
        String removedTag =wholeTagList.get(position);
        for(int i=0; i<myTagList.size(); i++) {
            String tag=myTagList.get(i);
            if(tag.equals(removedTag)) {
                myTagList.remove(i);
                tags_layout.removeViewAt(i);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing.
        if(resultCode == Activity.RESULT_OK) {
            Uri uri = null;
            if(requestCode == REQUEST_CODE_CAMERA) {
                // The camera returns a small bitmap in the data extra. It is written out to get a
                // uri, so it goes through addPostImage the same way as a gallery pick.
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                if(photo != null)
                    uri = GlobalFunction.getImageUri(this.getApplicationContext(),photo);
                if( uri != null) {
                    String strUri = uri.toString();
                    addPostImage(strUri);
                    setImageDraw();
                }
            } else if (requestCode == REQUEST_CODE_GALLERY) {
                uri = data.getData();
                if (uri != null) {
                    String strUri = uri.toString();
                    addPostImage(strUri);
                    setImageDraw();
                }
            } else if(requestCode == REQUEST_CODE_LARGE_MAP) {
                // The large map returns lat, lon and zoom as strings, parsed here. With a marker
                // the point becomes the posted point; without one, only the camera moves.
                String address = data.getStringExtra("address");
                placesAutocomplete.setText(address);
                boolean hasMark = data.getBooleanExtra("hasMark", false);
                String latStr = data.getStringExtra("lat");
                double newLat = Double.valueOf(latStr);
                String lonStr = data.getStringExtra("lon");
                double newLon = Double.valueOf(lonStr);
                LatLng center = new LatLng(newLat, newLon);
                String cameraZoomStr = data.getStringExtra("initialZoom");
                float cameraZoom = Float.valueOf(cameraZoomStr);
                if (hasMark) {
                    setPoint(center, true, cameraZoom);
                } else {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, cameraZoom));
                }
            }
        }
    }

    /**
     * Results of the background lookups go to the handlers: a location moves the marker and an
     * address fills the field. Failed lookups are dropped.
     */
    @Override
    public void OnAsyncResult(int taskType, int code, Object result) {
        if(taskType == GetLocationAsyncTask.TASK_TYPE) {
            if (code == AsyncResultInterface.RESULT_SUCCESS) {
                Message msg = new Message();
                msg.obj = result;
                getLocationHandler.sendMessage(msg);
            }
        } else if(taskType == GetAddressAsyncTask.TASK_TYPE) {
            if (code == AsyncResultInterface.RESULT_SUCCESS) {
                Message msg = new Message();
                msg.obj = result;
                getAddressHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the help popup, and leaves the screen only when no popup is showing.
        if (helpPopup != null && helpPopup.isShowing()) {
            helpPopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    public void gotIt(View view) {
        if (helpPopup != null) {
            helpPopup.dismiss();
        }
    }

    public void onTermsClick(View view) {
        startActivity(new Intent(this, TermsActivity.class));
    }
    /**
     * A new overlay is created for each post attempt; hideLoadingOverlay dismisses the most recent
     * one.
     */
    private void showLoadingOverlay() {
        hudOverlay = KProgressHUD.create(_activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .show();
    }

    private void hideLoadingOverlay() {
        if (hudOverlay != null) {
            hudOverlay.dismiss();
        }
    }

    /**
     * Used both for transport failures and for replies without data, showing the network-state
     * message in both cases.
     */
    private void showFailure() {
        Toast.makeText(_activity, R.string.check_network_state, Toast.LENGTH_SHORT).show();
        hideLoadingOverlay();
    }
}
