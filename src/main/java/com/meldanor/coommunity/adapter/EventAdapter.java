/*
 * Loads pages of event posts from the search endpoint, using the filters kept in GlobalVariable,
 * and binds each post to a row. A row shows a photo slider, a map with one marker, tag text and
 * action buttons. Favorite, have-been, want-to-go and giving points post to the API. On success
 * they patch the cached model and push the change out: in mode 0 the whole list goes to
 * MainHomeActivity, otherwise only the changed model goes to its edit delegate. Paging flags are
 * shared by reloadData, loadNextData and the page callback, and one progress HUD is kept for
 * requests.
 */
package com.meldanor.coommunity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.meldanor.coommunity.R;
import com.meldanor.coommunity.api.ApiResultCheck;
import com.meldanor.coommunity.common.APIClient;
import com.meldanor.coommunity.common.GlobalFunction;
import com.meldanor.coommunity.common.GlobalVariable;
import com.meldanor.coommunity.common.HandleAPI;
import com.meldanor.coommunity.components.CustomSeekbar;
import com.meldanor.coommunity.components.MainSliderAdapter;
import com.meldanor.coommunity.components.PicassoImageLoadingService;
import com.meldanor.coommunity.home.EventPostActivity;
import com.meldanor.coommunity.home.LargeGalleryActivity;
import com.meldanor.coommunity.home.MainHomeActivity;
import com.meldanor.coommunity.interfaces.BlockDelegate;
import com.meldanor.coommunity.interfaces.EditPostDelegate;
import com.meldanor.coommunity.interfaces.FavoriteDelegate;
import com.meldanor.coommunity.interfaces.ProfileDataDelegate;
import com.meldanor.coommunity.interfaces.RefreshDelegate;
import com.meldanor.coommunity.interfaces.SearchPostDelegate;
import com.meldanor.coommunity.models.PostModel.EventDataModel;
import com.meldanor.coommunity.models.PostModel.EventModel;
import com.meldanor.coommunity.models.PostModel.PointData;
import com.meldanor.coommunity.models.PostModel.PointsModel;
import com.meldanor.coommunity.models.PostModel.SpotModel;
import com.meldanor.coommunity.profile.CommentsActivity;
import com.meldanor.coommunity.profile.OtherProfileActivity;
import com.meldanor.coommunity.profile.UserProfileActivity;
import com.meldanor.coommunity.user.LoginActivity;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ss.com.bannerslider.Slider;
import ss.com.bannerslider.event.OnSlideClickListener;

/**
 * allEventPostData is the source of every row. sendListToMain assigns the same list object to
 * MainHomeActivity.allEventDataList, so later edits here are visible there without another push.
 * The fields state, typeto, post_id and row are written by bind and click code and read by
 * setFavoriteSpots, so they hold whichever row touched them last.
 */
public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder> {

    private Activity _activity;
    private HandleAPI apiInterface;
    /**
     * Gets one more entry each time a row with a map view binds, so a recycled view can appear in
     * it several times.
     */
    private ArrayList<MapView> mapViewList = new ArrayList<>();
    private ArrayList<EventDataModel> allEventPostData = new ArrayList<>();
    private KProgressHUD hudOverlay;

    private String state;
    private String typeto;
    /**
     * One-based page number sent as page_no. reloadData resets it to 1 and loadNextData raises it
     * before each request.
     */
    private int pageNo = 1;
    /**
     * 0 pushes the whole list to MainHomeActivity after an edit. Any other value sends just the
     * changed model to MainHomeActivity's editPostToList. A value of 1 also makes blockPost close
     * EventPostActivity and lets UserProfileActivity hear favorite changes.
     */
    private int mode = 0;
    private String post_id;
    private int row = 0;
    /**
     * True from the moment a page request is sent until its reply or failure. While it is true,
     * reloadData and loadNextData do nothing.
     */
    private boolean isLoading = false;
    /**
     * Set once a page shorter than the page size arrives, which stops loadNextData. reloadData
     * clears it.
     */
    private boolean isLoadCompleteAll = false;
    /**
     * When true, the next successful page replaces the list instead of being appended. This keeps
     * the old rows on screen until the new ones arrive.
     */
    private boolean isRefresh = false;

    private SearchPostDelegate delegateSearch;
    private ProfileDataDelegate profileDelegate;
    private BlockDelegate blockDelegate;
    private RefreshDelegate refreshDelegate;
    private EditPostDelegate delegateEditPost;
    private FavoriteDelegate favoriteDelegate;

    /**
     * Fetches page 1 at once, under the HUD, when the device is online. Offline it only shows a
     * toast, and the list stays empty until setSearchApply or reloadData runs.
     */
    public EventAdapter(Activity activity){
        _activity = activity;
        // Slider needs its image loader before any slider binds, so both constructors set it
        // first.
        Slider.init(new PicassoImageLoadingService(_activity));
        if(GlobalFunction.isOnline(_activity)){
            showLoadingOverlay();
            reloadData(false);
        }
        else {
            GlobalFunction.showToastMessage(_activity, _activity.getString(R.string.check_network_state));
        }
    }

    /**
     * Shows a list given by the caller and sends no request. The list is kept by reference, so
     * later changes made by either side affect both.
     */
    public EventAdapter(Activity activity, ArrayList<EventDataModel> eventList){
        _activity = activity;
        Slider.init(new PicassoImageLoadingService(_activity));
        allEventPostData = eventList;
    }

    public void setMode(int mode){
        this.mode = mode;
    }

    /**
     * Sends a toggle of typeto for post_id and then updates the cached entry at row. The click
     * handler must set post_id, row and typeto before calling this. The value sent is taken from
     * the view's current selection: selected sends "0", unselected sends "1". Any earlier value of
     * state is overwritten. The reply is applied with this request's own values, whatever later
     * taps or binds put in those fields.
     */
    private void setFavoriteSpots(final View imageView){
        apiInterface = APIClient.getClient().create(HandleAPI.class);

        if (imageView.isSelected()){
            state = "0";
        }else{
            state = "1";
        }
        final int row = this.row;
        final String post_id = this.post_id, typeto = this.typeto, state = this.state;
        // Sent under the post kind "events" with the signed-in user's id. Example: tapping an
        // unselected want-go icon sends typeto want_go and state "1".
        Call<SpotModel> call = apiInterface.postFavorite("events", post_id, String.valueOf(GlobalVariable.userId), typeto, state);
        call.enqueue(new Callback<SpotModel>() {
            @Override
            public void onResponse(Call<SpotModel> call, Response<SpotModel> response) {
                // An error status has no body: it fails as a request that got no answer.
                if (response.body() == null) { onFailure(call, null); return; }
                String code = response.body().getCode();
                if(ApiResultCheck.isSuccess(code)){
                    // The icon flips only after the server accepts, so a failed or refused call
                    // leaves it as it was.
                    imageView.setSelected(!imageView.isSelected());
                    EventDataModel model = allEventPostData.get(row);
                    // State "1" stores 1 in the field matching typeto and anything else stores 0.
                    // Continuing the example, want_go becomes 1. A typeto outside the three cases
                    // changes no field but still sends the list on.
                    switch (typeto){
                        case "have_been":
                            model.setHave_been(state.equals("1") ? 1 : 0);
                            allEventPostData.set(row,model);
                            break;
                        case "want_go":
                            model.setWant_go(state.equals("1") ? 1 : 0);
                            allEventPostData.set(row,model);
                            break;
                        case "favorite":
                            model.setFavorite(state.equals("1") ? 1 : 0);
                            allEventPostData.set(row,model);
                            break;
                    }
                    if(mode == 0)
                        sendListToMain();
                    else{
                        delegateEditPost = MainHomeActivity.sharedActivity();
                        delegateEditPost.editPostToList("events", model);
                    }

                    // MainHomeActivity's delegate is told only about favorite changes.
                    // UserProfileActivity's delegate is told about all three kinds, but only in
                    // mode 1 and only when sharedActivity returns one.
                    favoriteDelegate = MainHomeActivity.sharedActivity();
                    Boolean isSelected = state.equals("1");
                    if(typeto.equals("favorite"))
                        favoriteDelegate.favoriteSelect("events", Integer.valueOf(post_id), isSelected);
                    favoriteDelegate = UserProfileActivity.sharedActivity();
                    if(mode == 1 && favoriteDelegate != null)
                        favoriteDelegate.favoriteSelect(typeto, Integer.valueOf(post_id), isSelected);
                }
                else{
                    // Only ERR_POST_OWN shows a message. Any other error code passes silently and
                    // leaves the icon as it is.
                    if(code.equals("ERR_POST_OWN"))
                    {
                        switch (typeto){
                            case "have_been":
                                Toast.makeText(_activity, R.string.post_have_been_fail_own, Toast.LENGTH_SHORT).show();
                                break;
                            case "want_go":
                                Toast.makeText(_activity, R.string.post_want_go_fail_own, Toast.LENGTH_SHORT).show();
                                break;
                            case "favorite":
                                Toast.makeText(_activity, R.string.post_favorite_fail_own, Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                }
                // Dismisses whatever HUD is currently kept. This method never shows one itself.
                hideLoadingOverlay();
            }
            @Override
            public void onFailure(Call<SpotModel> call, Throwable t) {
                // The toast is picked by typeto. A reply with no body also ends up here, with a
                // null throwable.
                switch (typeto){
                    case "have_been":
                        Toast.makeText(_activity, R.string.post_have_been_fail, Toast.LENGTH_SHORT).show();
                        break;
                    case "want_go":
                        Toast.makeText(_activity, R.string.post_want_go_fail, Toast.LENGTH_SHORT).show();
                        break;
                    case "favorite":
                        Toast.makeText(_activity, R.string.post_favorite_fail, Toast.LENGTH_SHORT).show();
                        break;
                }

                call.cancel();
                hideLoadingOverlay();
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params of the XML root are dropped. The next
        // line sets full width and wrapped height instead.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comp_event, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        // A null entry returns early, so the recycled row keeps the text and listeners of the post
        // it showed before.
        final EventDataModel data = allEventPostData.get(position);
        if(data == null)
            return;
        // post_id is adapter-wide, so each bind overwrites what the previous row set. The click
        // handlers read post_id again from the tapped row before they use it.
        post_id = String.valueOf(data.post_id);
        viewHolder.comment_name.setText("@" + data.user_name);
        viewHolder.time.setText(data.getPost_datetime());
        try
        {
            // Only errors thrown while the request is being set up reach the catch. A download
            // that fails later does not fall back to the default avatar here.
            Picasso.get().load(data.getUser_avatar_image()).fit().centerCrop().into(viewHolder.imageprofile);
        }
        catch (Exception e)
        {
            viewHolder.imageprofile.setImageResource(R.drawable.default_avatar);
        }
        // With comment_count 3, this reads label_viewall, then " 3 ", then label_comments.
        String strView = _activity.getResources().getString(R.string.label_viewall) + " " + String.valueOf(data.comment_count) + " ";
        strView = strView + _activity.getResources().getString(R.string.label_comments);
        // For 40 points the label is "40 " followed by label_points.
        String strPoint = String.valueOf(data.points) + " " + _activity.getResources().getString(R.string.label_points);

        viewHolder.view_all.setText(strView);
        viewHolder.pointText.setText(strPoint);
        viewHolder.txt_tittle.setText(data.title);
        viewHolder.addressText.setText(data.address);

        // Both times are shown as the server sent them, joined by " ~ ".
        String strfromTo = data.datetime_from + " ~ " + data.datetime_to;
        viewHolder.dateTimefromTo.setText(strfromTo);

        viewHolder.readmoreText.setText(data.information);
        // The expand control appears only when the text has 9 or more lines. Collapsed text shows
        // 8 lines and expanded text shows up to 100. The lines are counted once the text is laid
        // out: before that the count is 0.
        viewHolder.readmoreText.post(new Runnable() {
            @Override
            public void run() {
                if(viewHolder.readmoreText.getLineCount() < 9)
                {
                    viewHolder.expand.setVisibility(View.GONE);
                }
                else
                {
                    viewHolder.expand.setVisibility(View.VISIBLE);
                }
            }
        });
        viewHolder.expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own text serves as the toggle state. Text equal to
                // GlobalVariable.readmore means collapsed, so the tap expands; any other text
                // collapses.
                if(viewHolder.expand.getText().toString().equals(GlobalVariable.readmore)) {
                    viewHolder.readmoreText.setMaxLines(100);
                    viewHolder.expand.setText(GlobalVariable.readless);
                }
                else{
                    viewHolder.readmoreText.setMaxLines(8);
                    viewHolder.expand.setText(GlobalVariable.readmore);
                }
            }
        });

        // Holds only the favorite flag of the last bound row, until the next bind. Each row's own
        // flags are carried by the selection of its three icons below.
        state = String.valueOf(data.favorite);
        // An icon is selected only when its flag is exactly 1. setFavoriteSpots reads this
        // selection to decide what to send.
        viewHolder.favoriteImg.setSelected(data.favorite == 1);
        viewHolder.beenImg.setSelected(data.have_been == 1);
        viewHolder.wantImg.setSelected(data.want_go == 1);

        String community_tags_text = "";
        StringBuilder tag_text = new StringBuilder();

        if(data.getCommunity_tags() != null && data.getCommunity_tags().size()!= 0)
            community_tags_text = GlobalFunction.getFullTagsString(data.getCommunity_tags());

        // Each non-empty free tag gets an "@" prefix and a trailing space. For example, tags [run,
        // "", park] give "@run @park ".
        if(data.getTags() != null && data.getTags().size()!= 0) {
            List<String> tag_list = data.getTags();
            for (int i = 0; i < tag_list.size(); i++) {
                if (!tag_list.get(i).isEmpty())
                    tag_text.append("@").append(tag_list.get(i)).append(" ");
            }
        }
        // Community tags are drawn red and free tags black through HTML font tags. The empty red
        // span between them adds no text.
        String smalltext = "<font color=#ff3232>" + community_tags_text + "</font><font color=#ff3232></font><font color=#000>" + tag_text +"</font>";
        viewHolder.smallText.setText(Html.fromHtml(smalltext));

        // The map view is tagged with the location before setMapLocation reads it. If the map
        // becomes ready after the bind, onMapReady can then still find where to point.
        LatLng location = new LatLng(data.getLat(), data.getLon());
        // Runs on every bind, so the map view is created again and asks for another ready
        // callback.
        viewHolder.initializeMapView(location);

        NamedLocation named = new NamedLocation(location);
        viewHolder.layout.setTag(this);
        viewHolder.google_map.setTag(named);
        viewHolder.setMapLocation();


        viewHolder.favoriteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not at bind time, so inserts and removals made
                // after binding still lead to the tapped post.
                row = viewHolder.getAdapterPosition();
                EventDataModel model = allEventPostData.get(row);
                post_id = String.valueOf(model.post_id);

                // A user id below 1 means nobody is signed in, so the tap opens the login screen
                // instead of calling the API.
                if(GlobalVariable.userId < 1)
                {
                    _activity.startActivity(new Intent(_activity, LoginActivity.class));
                }
                else
                {
                    typeto = "favorite";
                    if(state.equalsIgnoreCase("0"))
                        state = "1";
                    else
                        state = "0";
                    setFavoriteSpots(viewHolder.favoriteImg);
                }
            }
        });

        // Same flow as the favorite handler, applied to the have_been flag and its icon.
        viewHolder.beenImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                row = viewHolder.getAdapterPosition();
                EventDataModel model = allEventPostData.get(row);
                post_id = String.valueOf(model.post_id);

                if(GlobalVariable.userId < 1)
                {
                    _activity.startActivity(new Intent(_activity, LoginActivity.class));
                }
                else
                {
                    typeto = "have_been";
                    if(state.equalsIgnoreCase("0"))
                        state = "1";
                    else
                        state = "0";
                    setFavoriteSpots(viewHolder.beenImg);
                }
            }
        });

        // Same flow again, applied to the want_go flag and its icon.
        viewHolder.wantImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                row = viewHolder.getAdapterPosition();
                EventDataModel model = allEventPostData.get(row);
                post_id = String.valueOf(model.post_id);

                if(GlobalVariable.userId < 1)
                {
                    _activity.startActivity(new Intent(_activity, LoginActivity.class));
                }
                else
                {
                    typeto = "want_go";
                    if(state.equalsIgnoreCase("0"))
                        state = "1";
                    else
                        state = "0";
                    setFavoriteSpots(viewHolder.wantImg);
                }
            }
        });

        viewHolder.photo_slider.setAdapter(new MainSliderAdapter(data.image_path));
        viewHolder.photo_slider.setIndicatorSize(15);
        // One image or none hides the page dots. A click on any slide opens the gallery with every
        // path, under the key "key".
        if(data.image_path.size() <= 1)
            viewHolder.photo_slider.hideIndicators();
        else
            viewHolder.photo_slider.showIndicators();
        viewHolder.photo_slider.setOnSlideClickListener(new OnSlideClickListener() {
            @Override
            public void onSlideClick(int position) {
                _activity.startActivity(new Intent(_activity, LargeGalleryActivity.class).putStringArrayListExtra("key", data.image_path));
            }
        });

        viewHolder.view_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int postID = data.post_id;
                // Comments open even when signed out. User id 1 is sent in that case, the same
                // fallback getPostData uses.
                int logonId = (GlobalVariable.userId > 0) ? GlobalVariable.userId : 1;
                _activity.startActivity(new Intent(_activity, CommentsActivity.class).putExtra("post_id",String.valueOf(postID)).putExtra("type", "events").putExtra("userId",String.valueOf(logonId)));
            }
        });

        viewHolder.popup_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only posts a message to MainHomeActivity's uiUpdater handler. It carries
                // the title, owner id, kind, adapter mode, bind-time position and post id.
                Message msg = MainHomeActivity.uiUpdater.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("tittle", data.title);
                bundle.putInt("id", data.user_id);
                bundle.putString("type", "events");
                bundle.putInt("mode", mode);
                bundle.putInt("index", position);
                bundle.putInt("postId", data.post_id);
                msg.setData(bundle);
                MainHomeActivity.uiUpdater.sendMessage(msg);
            }
        });

        viewHolder.giveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed-out taps go to the login screen. Offline taps keep the seekbar value and
                // only show a toast.
                if(GlobalVariable.userId > 0){
                    EventDataModel model = allEventPostData.get(position);
                    int postOwnerId = model.user_id;
                    int postId = model.post_id;
                    // The seekbar value, from 0 to 100, is the number of points given. The bar
                    // returns to 0 as soon as the request is sent, before any answer arrives. The
                    // bind-time position is passed so the reply can update that entry.
                    int points = viewHolder.seekBar.seekBar.getProgress();
                    if(GlobalFunction.isOnline(_activity)) {
                        showLoadingOverlay();
                        postGivePoints(GlobalVariable.userId, postId, postOwnerId, points, position);
                        viewHolder.seekBar.setProgress(0);
                    }
                    else {
                        GlobalFunction.showToastMessage(_activity, _activity.getString(R.string.check_network_state));
                    }
                }
                else{
                    _activity.startActivity(new Intent(_activity, LoginActivity.class));
                }
            }
        });

        viewHolder.imageprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A post whose owner id is 0 opens no profile. The user's own posts open
                // UserProfileActivity with the cached profile data, and other posts open
                // OtherProfileActivity by owner id.
                if(GlobalVariable.userId > 0) {
                    int postUserId = data.user_id;
                    if(postUserId == 0)
                        return;

                    Intent intent;
                    if( postUserId != GlobalVariable.userId){
                        intent = new Intent(_activity, OtherProfileActivity.class);
                        intent.putExtra("Post_User_Id", postUserId);
                    }else {
                        intent = new Intent(_activity, UserProfileActivity.class);
                        intent.putExtra("ProfileData", MainHomeActivity.ownprofileData);
                    }
                    _activity.startActivity(intent);
                }else
                    _activity.startActivity(new Intent(_activity, LoginActivity.class));
            }
        });
    }

    /**
     * Holds one row's views and that row's GoogleMap, which arrives asynchronously in onMapReady.
     * Both bind and onMapReady call setMapLocation, so whichever of the two happens last places
     * the camera and the marker.
     */
    public class  ViewHolder extends RecyclerView.ViewHolder implements OnMapReadyCallback {
        private View layout, userStatusbar;

        private TextView view_all, txt_tittle, comment_name, time, pointText, dateTimefromTo, addressText, smallText
                ,netcostText, phoneText, giveText, readmoreText, expand;
        private CircleImageView imageprofile;
        private ImageView popup_icon, favoriteImg, beenImg, wantImg;

        public LinearLayout llFavorite;
        public LinearLayout llHvBeen;
        public LinearLayout llWantGo;

        private CustomSeekbar seekBar;
        private Slider photo_slider;
        private GoogleMap map;
        private MapView google_map;

        public ViewHolder(View view){
            super(view);

            layout = view;

            userStatusbar = view.findViewById(R.id.user_status);

            imageprofile = userStatusbar.findViewById(R.id.photo);
            popup_icon = userStatusbar.findViewById(R.id.drop_icon);
            comment_name = userStatusbar.findViewById(R.id.comment_name);
            time = userStatusbar.findViewById(R.id.time);
            photo_slider = view.findViewById(R.id.banner_slider1);

            google_map = view.findViewById(R.id.mapView);
            // A layout without a map view skips all map setup. The map then never becomes ready,
            // so setMapLocation returns early.
            if (google_map != null) {
                // Created with a null bundle because the rows keep no saved map state. A MapView
                // shows nothing until onCreate has run.
                google_map.onCreate(null);
                google_map.getMapAsync(this);
            }

            llFavorite = view.findViewById(R.id.llFavorite);
            llHvBeen = view.findViewById(R.id.llHvBeen);
            llWantGo = view.findViewById(R.id.llWantGo);

            view_all = view.findViewById(R.id.view_all);
            txt_tittle= view.findViewById(R.id.txt_spa);

            pointText = view.findViewById(R.id.event_point);
            giveText = view.findViewById(R.id.giveText);
            dateTimefromTo = view.findViewById(R.id.dateTimefromTo);

            addressText = view.findViewById(R.id.addressText);
            smallText = view.findViewById(R.id.smallText);
            readmoreText = view.findViewById(R.id.content);
            expand = view.findViewById(R.id.expand);

            favoriteImg = view.findViewById(R.id.imgFavorite);
            beenImg = view.findViewById(R.id.imgHvBeen);
            wantImg = view.findViewById(R.id.imgWantGo);

            // The bar's 0 to 100 range limits the points a single tap can give.
            seekBar = view.findViewById(R.id.event_seekbar);
            seekBar.setRange(0, 100);
            seekBar.setProgress(0);
            seekBar.setLabelPosition(0);
            seekBar.setUnit("");
        }

        @Override
        public void onMapReady(GoogleMap googleMap) {
            // Maps is initialized with the application context that FacebookSdk holds. This is
            // needed before BitmapDescriptorFactory is used in setMapLocation.
            MapsInitializer.initialize(FacebookSdk.getApplicationContext());
            map = googleMap;
            // Zoom and scroll gestures are off, so the map stays on the event's marker while the
            // list scrolls.
            map.getUiSettings().setZoomGesturesEnabled(false);
            map.getUiSettings().setScrollGesturesEnabled(false);
            setMapLocation();
        }

        void initializeMapView(final LatLng location) {
            if (google_map != null) {
                google_map.onCreate(null);
                google_map.getMapAsync(this);
                // Added on every bind, which is why mapViewList can hold the same view more than
                // once.
                mapViewList.add(google_map);
            }
        }

        private void setMapLocation() {
            // Returns quietly until both the map is ready and the view has been tagged. The later
            // of bind and onMapReady does the work.
            if (map == null) {
                return;
            }
            final NamedLocation data = (NamedLocation) google_map.getTag();
            if (data == null) {
                return;
            }

            map.moveCamera(CameraUpdateFactory.newLatLngZoom(data.location, GlobalVariable.defaultZoomView));
            // A recycled row's map still holds the marker of the row it showed before.
            map.clear();
            map.addMarker(new MarkerOptions().position(data.location).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker)));
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            // A MapView draws only after onResume, so the row calls these lifecycle methods itself
            // once the marker is placed.
            google_map.onResume();
            google_map.onEnterAmbient(null);
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<MapView> getMapViewList(){
        return mapViewList;
    }

    @Override
    public int getItemCount() {
        // Can be null only if the second constructor received null.
        if(allEventPostData == null)
            return 0;
        return allEventPostData.size();
    }

    /**
     * Wraps the location so it can travel as the MapView's tag and be cast back in setMapLocation.
     */
    private static class NamedLocation {
        public final LatLng location;
        NamedLocation(LatLng location) {
            this.location = location;
        }
    }

    /**
     * On success, the server's new total is parsed from a string and replaces the model's points.
     * For example, a reply point of "45" sets points to 45, whatever amount was given. index is
     * the row position from bind time.
     */
    private void postGivePoints(final int userId, int post_id, int target_user, int points, final int index){
        apiInterface = APIClient.getClient().create(HandleAPI.class);

        Call<PointsModel> call = apiInterface.givePoints(userId, "events", post_id, target_user, points);
        call.enqueue(new Callback<PointsModel>() {
            @Override
            public void onResponse(Call<PointsModel> call, Response<PointsModel> response) {
                PointsModel data = response.body();
                // A missing body or missing data is treated like a network failure: a toast shows
                // and the HUD closes.
                if( data == null || data.getData() == null){
                    showFailure();
                    return;
                }

                PointData pointData = data.getData();
                String code = data.getCode();
                // A non-success code only closes the HUD, with no message.
                if(ApiResultCheck.isSuccess(code)){
                    EventDataModel model = allEventPostData.get(index);
                    model.setPoints(Integer.parseInt(pointData.getPoint()));
                    allEventPostData.set(index,model);
                    if(mode == 0)
                        sendListToMain();
                    else{
                        delegateEditPost = MainHomeActivity.sharedActivity();
                        delegateEditPost.editPostToList("events", model);
                    }
                    // Rebinds every row, so the new points label appears.
                    notifyDataSetChanged();
                }
                hideLoadingOverlay();
            }

            @Override
            public void onFailure(Call<PointsModel> call, Throwable t) {
                call.cancel();
                hideLoadingOverlay();
            }
        });
    }

    /**
     * Starts again from page 1 with the current GlobalVariable filters, clearing the list first.
     * Offline it only shows a toast.
     */
    public void setSearchApply(){
        if(GlobalFunction.isOnline(_activity)) {
            showLoadingOverlay();
            reloadData(false);
        }
        else {
            GlobalFunction.showToastMessage(_activity, _activity.getString(R.string.check_network_state));
        }
    }

    /**
     * Adds one to the first post with this id. The list is redrawn even when nothing matches, and
     * nothing is sent to other screens.
     */
    public void addCommentCount(int post_id){
        for(int i = 0 ; i < allEventPostData.size(); i++)
        {
            EventDataModel model = allEventPostData.get(i);
            if(model.post_id == post_id){
                model.comment_count = model.comment_count + 1;
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Does nothing while a page is loading or after the last page has arrived. Otherwise it
     * requests the next page, which is appended. Example: after a full page 1, it asks for page 2.
     */
    public void loadNextData(){
        if(isLoadCompleteAll || isLoading) return;
        pageNo++;
        getPostData();
    }

    public int getPageNo(){
        return pageNo;
    }

    /**
     * reloadData runs before sendListToMain. Unless a load was already running, the list is
     * emptied at once and refilled from page 1 when the reply comes.
     */
    public void addPostToList(EventDataModel newPost){
        allEventPostData.add(0, newPost);
        reloadData(false);
        sendListToMain();
    }

    /**
     * Replaces the first entry with the same post_id. With no match, only the redraw and the push
     * to MainHomeActivity happen.
     */
    public void editPostToList(EventDataModel editedPost){
        for(int i = 0 ; i < allEventPostData.size(); i++)
        {
            if(allEventPostData.get(i).post_id == editedPost.post_id){
                allEventPostData.set(i, editedPost);
                break;
            }
        }
        notifyDataSetChanged();
        sendListToMain();
    }

    /**
     * Removes only the first entry with this post_id, then redraws and pushes the list.
     */
    public void deletePost(int post_id){
        for(int i = 0 ; i < allEventPostData.size(); i++)
        {
            if(allEventPostData.get(i).post_id == post_id){
                allEventPostData.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
        sendListToMain();
    }

    /**
     * Removes every post by this user. The i-- keeps the loop from skipping the entry that slides
     * into the removed slot: with owners [5, 5, 7] and userId 5, both 5s go. MainHomeActivity is
     * then asked to reapply its search, and the profile screen's posts refresh if that screen
     * exists.
     */
    public void blockPost(int userId){
        for(int i = 0 ; i < allEventPostData.size(); i++)
        {
            if(allEventPostData.get(i).user_id == userId){
                allEventPostData.remove(i);
                i--;
            }
        }
        notifyDataSetChanged();

        delegateSearch = MainHomeActivity.sharedActivity();
        delegateSearch.applyNewCondition();

        profileDelegate = UserProfileActivity.sharedActivity();
        if(profileDelegate != null)
            profileDelegate.updateProfilePost();

        if(mode == 1){
            blockDelegate = EventPostActivity.sharedActivity();
            blockDelegate.dismissPost();
        }
    }

    /**
     * Passes the list object itself, not a copy, and gives updateMapInfo the value 2, the same
     * value this adapter passes to stopRefresh. A pending deep link is processed only when the
     * post type is "event".
     */
    private void sendListToMain(){
        MainHomeActivity activity = MainHomeActivity.sharedActivity();
        MainHomeActivity.allEventDataList = allEventPostData;
        activity.updateMapInfo(2);

        if(GlobalVariable.posttype.equals("event")) MainHomeActivity.processDeepLink();
    }

    public boolean isLoading(){
        return isLoading;
    }

    /**
     * Ignored while a load is running. With refresh false the list is cleared now; with refresh
     * true it is kept until the reply and then replaced. Both paths restart at page 1 and clear
     * isLoadCompleteAll.
     */
    public void reloadData(boolean refresh){
        if(isLoading)
        {
            return;
        }

        if(allEventPostData != null && !refresh)
            allEventPostData.clear();

        pageNo = 1;
        isLoadCompleteAll = false;
        isRefresh = refresh;

        getPostData();
    }

    private void getPostData(){
        // Set before the request is built, so reloadData and loadNextData stay out until the reply
        // or failure clears it.
        isLoading = true;

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        // Page state and filters are sent as a multipart form, with user id 1 standing in when
        // nobody is signed in. Each list filter adds one repeated part per entry: tags run and
        // park send search_tags[] twice.
        builder.addFormDataPart("user_id",  GlobalVariable.userId > 0 ? String.valueOf(GlobalVariable.userId) : "1");
        builder.addFormDataPart("post_id",  "0");
        builder.addFormDataPart("page_no",  String.valueOf(pageNo));
        builder.addFormDataPart("page_size", String.valueOf(GlobalVariable.defaultPageSizePost));

        for(int i = 0; i < GlobalVariable.searchTagList.size(); i++)
            builder.addFormDataPart("search_tags[]", GlobalVariable.searchTagList.get(i));

        for(int i = 0; i < GlobalVariable.searchCoommunityList.size(); i++)
            builder.addFormDataPart("search_community_id[]", String.valueOf(GlobalVariable.searchCoommunityList.get(i)));

        for(int i = 0; i < GlobalVariable.searchSportsList.size(); i++)
            builder.addFormDataPart("search_sports_id[]", String.valueOf(GlobalVariable.searchSportsList.get(i)));

        builder.addFormDataPart("search_points_from", String.valueOf(GlobalVariable.searchPointFrom));
        builder.addFormDataPart("search_points_to", String.valueOf(GlobalVariable.searchPointTo));
        builder.addFormDataPart("search_distance", String.valueOf(GlobalVariable.searchPlaceDistance));

        MultipartBody requestBody = builder.build();

        apiInterface = APIClient.getClient().create(HandleAPI.class);
        Call<EventModel> call = apiInterface.searchAllEventData(requestBody);
        call.enqueue(new Callback<EventModel>() {
            @Override
            public void onResponse(Call<EventModel> call, Response<EventModel> response) {
                EventModel resp = response.body();
                // Cleared first, so every path through this callback allows a new load.
                isLoading = false;
                // A missing body or missing data still ends the refresh, then shows the network
                // toast and closes the HUD.
                if( resp == null || resp.getData() == null){
                    refreshDelegate = MainHomeActivity.sharedActivity();
                    refreshDelegate.stopRefresh(2);
                    isRefresh = false;
                    showFailure();
                    return;
                }
                String code = resp.getCode();
                if(ApiResultCheck.isSuccess(code))
                {
                    // The old rows are dropped only now, after the new page has arrived.
                    if( isRefresh)
                        allEventPostData.clear();

                    allEventPostData.addAll(resp.getData());

                    // A page shorter than the page size is the last one.
                    if(resp.getData().size() < GlobalVariable.defaultPageSizePost)
                        isLoadCompleteAll = true;

                    // An empty result skips sendListToMain, so no map update or deep link runs for
                    // it.
                    if(allEventPostData.size() != 0) {
                        sendListToMain();
                    }
                    notifyDataSetChanged();
                }
                // A refresh ends with any answer, with rows or none, success or not.
                refreshDelegate = MainHomeActivity.sharedActivity();
                refreshDelegate.stopRefresh(2);
                isRefresh = false;
                hideLoadingOverlay();
            }

            @Override
            public void onFailure(Call<EventModel> call, Throwable t) {
                // Same cleanup as a missing body: loading ends, the refresh stops, and showFailure
                // shows the toast and closes the HUD.
                isLoading = false;
                refreshDelegate = MainHomeActivity.sharedActivity();
                refreshDelegate.stopRefresh(2);
                isRefresh = false;
                showFailure();
                call.cancel();
            }
        });
    }

    /**
     * Each call first dismisses the HUD shown before, then creates a new one and keeps it, so
     * hideLoadingOverlay leaves none behind.
     */
    private void showLoadingOverlay(){
        hideLoadingOverlay();
        hudOverlay = KProgressHUD.create(_activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .show();
    }

    /**
     * The reference is kept after dismiss, so a later call dismisses the same HUD again.
     */
    private void hideLoadingOverlay(){
        if(hudOverlay != null)
            hudOverlay.dismiss();
    }

    /**
     * Used for missing replies and failed page loads. Whatever went wrong, the toast asks the user
     * to check the network.
     */
    private void showFailure(){
        Toast.makeText(_activity, R.string.check_network_state, Toast.LENGTH_SHORT).show();
        hideLoadingOverlay();
    }
}
