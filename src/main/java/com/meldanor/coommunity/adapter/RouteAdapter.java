/*
 * Shows a paged list of route posts in a RecyclerView and keeps it in step with the server and
 * with MainHomeActivity. reloadData and loadNextData call getPostData, which builds a multipart
 * search form from the GlobalVariable filters and appends the rows in the reply to
 * allRoutesPostData. onBindViewHolder fills each row: map preview, photo slider, tags, expandable
 * text, and buttons for favorite, have-been, want-go, points, comments and profile. Click handlers
 * put the tapped row, post id, type and state into shared fields, and setFavoriteSpots copies them
 * before its request goes out. Changes that succeed are published either through sendListToMain or
 * through MainHomeActivity's editPostToList, depending on mode.
 */
package com.meldanor.coommunity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.meldanor.coommunity.R;
import com.meldanor.coommunity.api.ApiResultCheck;
import com.meldanor.coommunity.common.APIClient;
import com.meldanor.coommunity.common.GlobalFunction;
import com.meldanor.coommunity.common.GlobalVariable;
import com.meldanor.coommunity.common.HandleAPI;
import com.meldanor.coommunity.components.CustomSeekbar;
import com.meldanor.coommunity.components.MainSliderAdapter;
import com.meldanor.coommunity.components.PicassoImageLoadingService;
import com.meldanor.coommunity.home.LargeGalleryActivity;
import com.meldanor.coommunity.home.MainHomeActivity;
import com.meldanor.coommunity.home.RoutePostActivity;
import com.meldanor.coommunity.interfaces.BlockDelegate;
import com.meldanor.coommunity.interfaces.EditPostDelegate;
import com.meldanor.coommunity.interfaces.FavoriteDelegate;
import com.meldanor.coommunity.interfaces.ProfileDataDelegate;
import com.meldanor.coommunity.interfaces.RefreshDelegate;
import com.meldanor.coommunity.interfaces.SearchPostDelegate;
import com.meldanor.coommunity.models.PostModel.PointData;
import com.meldanor.coommunity.models.PostModel.PointsModel;
import com.meldanor.coommunity.models.PostModel.RouteDataModel;
import com.meldanor.coommunity.models.PostModel.RouteModel;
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
 * Adapter for route posts; one ViewHolder per row, with the map drawn asynchronously through the
 * holder's OnMapReadyCallback.
 */
public class RouteAdapter extends RecyclerView.Adapter<RouteAdapter.ViewHolder> {
    /**
     * initializeMapView adds each row's MapView here on every bind, so the list grows with binds
     * rather than with rows; getMapViewList returns this same list.
     */
    private ArrayList<MapView> mapViewList = new ArrayList<MapView>();
    private Activity _activity;
    /**
     * Backing list for the rows; positions index straight into it, and sendListToMain hands this
     * same object to MainHomeActivity.allRoutesDataList.
     */
    private ArrayList<RouteDataModel> allRoutesPostData = new ArrayList<RouteDataModel>();
    /**
     * Page number sent as page_no, starting at 1; reloadData resets it to 1 and loadNextData
     * raises it by one before each fetch.
     */
    private int pageNo = 1;
    /**
     * Index into every row's lat and lon lists that picks the camera target, so it has to be a
     * valid index for each row that has points; 0 means the first point.
     */
    private int routeIndex = 0;
    /**
     * With mode 0, results are published through sendListToMain; any other value sends edited
     * models to MainHomeActivity.editPostToList instead, and mode 1 also informs
     * UserProfileActivity and RoutePostActivity.
     */
    private int mode = 0;
    private HandleAPI apiInterface;
    private KProgressHUD hudOverlay;
    private FavoriteDelegate favoriteDelegate;
    private EditPostDelegate delegateEditPost;
    private ProfileDataDelegate profileDelegate;
    private SearchPostDelegate delegateSearch;
    private BlockDelegate blockDelegate;
    private RefreshDelegate refreshDelegate;
    /**
     * Type, post id and state of the pending favorite-style request, written by the click handlers
     * and by bind.
     */
    private String typeto;
    private String post_id;
    private String state;
    /**
     * Adapter position of the row whose favorite, have-been or want-go button was tapped last,
     * read when the tap happens.
     */
    private int row = 0;
    /**
     * True from the start of getPostData until its reply or failure; while it is set, reloadData
     * returns at once and loadNextData does nothing.
     */
    private boolean isLoading = false;
    /**
     * Set once a page comes back shorter than defaultPageSizePost; loadNextData stops fetching
     * until reloadData clears it.
     */
    private boolean isLoadCompleteAll = false;
    /**
     * When true, the old rows stay on screen during the fetch and the reply clears them just
     * before adding the new ones.
     */
    private boolean isRefresh = false;

    /**
     * Fetches page one at once with the spinner shown if the device is online; offline it only
     * shows a toast and the list stays empty.
     */
    public RouteAdapter(Activity context) {
        _activity = context;
        // Registers the Picasso-based image loader with the slider library before any row's
        // photo_slider is bound.
        Slider.init(new PicassoImageLoadingService(_activity));

        if (GlobalFunction.isOnline(_activity)) {
            showLoadingOverlay();
            reloadData(false);
        } else {
            GlobalFunction.showToastMessage(_activity, _activity.getString(R.string.check_network_state));
        }
    }

    /**
     * Uses the given list object as the backing list without fetching; a later reloadData(false)
     * clears that same object.
     */
    public RouteAdapter(Activity context, ArrayList<RouteDataModel> allRoutesPostData) {
        _activity = context;
        Slider.init(new PicassoImageLoadingService(_activity));
        this.allRoutesPostData = allRoutesPostData;
    }

    /**
     * Takes effect for handlers and replies that run after the call.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Only rows bound after this call use the new index; rows already on screen keep their camera
     * until they are rebound.
     */
    public void setRouteIndex(int index) {
        routeIndex = index;
    }

    /**
     * The value sent comes from the view's current selection: a selected view sends "0", an
     * unselected one sends "1". This replaces whatever the click handler put in state. The reply
     * is applied with this request's own row, post, type and state, whatever later taps or binds
     * put in those fields.
     */
    private void setFavoriteSpots(final View imgView) {
        // A new HandleAPI proxy is made from APIClient's client for every request.
        apiInterface = APIClient.getClient().create(HandleAPI.class);
        if (imgView.isSelected()) {
            state = "0";
        } else {
            state = "1";
        }
        final int row = this.row;
        final String post_id = this.post_id, typeto = this.typeto, state = this.state;
        // The arguments are the kind "routes", the post id, the user id, the type (have_been,
        // want_go or favorite) and the target state.
        Call<SpotModel> call = apiInterface.postFavorite("routes", post_id, String.valueOf(GlobalVariable.userId), typeto, state);

        call.enqueue(new Callback<SpotModel>() {
            @Override
            public void onResponse(Call<SpotModel> call, Response<SpotModel> response) {
                // An error status has no body: it fails as a request that got no answer.
                if (response.body() == null) { onFailure(call, null); return; }
                String resCode = response.body().getCode();
                if (ApiResultCheck.isSuccess(resCode)) {
                    // The icon flips only when the server accepts the request, so its selection
                    // follows the server, and the next tap reads it to choose the new state.
                    imgView.setSelected(!imgView.isSelected());

                    // The captured row's model is changed in place; set writes the same object
                    // back at that index.
                    RouteDataModel model = allRoutesPostData.get(row);
                    switch (typeto) {
                        case "have_been":
                            // State "1" stores 1 and any other value stores 0; the same mapping is
                            // used for want_go and favorite.
                            model.setHaveBeen(state.equals("1") ? 1 : 0);
                            allRoutesPostData.set(row, model);
                            break;
                        case "want_go":
                            model.setWantGo(state.equals("1") ? 1 : 0);
                            allRoutesPostData.set(row, model);
                            break;
                        case "favorite":
                            model.setFavorite(state.equals("1") ? 1 : 0);
                            allRoutesPostData.set(row, model);
                            break;
                    }
                    // Mode 0 republishes the whole list to the main activity; other modes send
                    // just this model to MainHomeActivity.editPostToList.
                    if (mode == 0) {
                        sendListToMain();
                    } else {
                        delegateEditPost = MainHomeActivity.sharedActivity();
                        delegateEditPost.editPostToList("routes", model);
                    }

                    // The main activity hears only about "favorite" changes, always with the kind
                    // "routes"; have-been and want-go changes are not sent to it here.
                    favoriteDelegate = MainHomeActivity.sharedActivity();
                    Boolean isSelected = state.equals("1");
                    if (typeto.equals("favorite")) {
                        favoriteDelegate.favoriteSelect("routes", Integer.valueOf(post_id), isSelected);
                    }

                    // UserProfileActivity.sharedActivity can return null, and it is called only in
                    // mode 1, with typeto as the kind, so it hears about all three types.
                    favoriteDelegate = UserProfileActivity.sharedActivity();
                    if (mode == 1 && favoriteDelegate != null) {
                        favoriteDelegate.favoriteSelect(typeto, Integer.valueOf(post_id), isSelected);
                    }
                } else if (resCode.equals("ERR_POST_OWN")) {
                    switch (typeto) {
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

                // This request shows no spinner itself; the call dismisses whatever HUD is
                // current, if one exists.
                hideLoadingOverlay();
            }

            @Override
            public void onFailure(Call<SpotModel> call, Throwable t) {
                // A failed request leaves the icon and the model unchanged and shows a failure
                // toast for the type.
                switch (typeto) {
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
        // Inflating with a null parent drops the layout params of the XML root, so the next line
        // sets full width and wrapped height explicitly.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comp_route, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // A null entry returns before anything is set, so the holder keeps whatever the last bind
        // put in it.
        final RouteDataModel data = allRoutesPostData.get(position);
        if (data == null) return;

        // lat and lon are parallel lists: each index i gives one point, so lon needs at least as
        // many entries as lat.
        ArrayList<LatLng> routePoints = new ArrayList<>();
        for (int index = 0; index < data.getLat().size(); index++) {
            routePoints.add(new LatLng(data.getLat().get(index), data.getLon().get(index)));
        }
        holder.comment_name.setText("@" + data.getUserName());
        // Set from the bound row here, but every click handler overwrites it with the tapped row's
        // id before it is used.
        post_id = String.valueOf(data.getPostId());
        holder.time.setText(data.getPostDatetime());

        // Community tags become one string through getFullTagsString; each non-empty plain tag
        // becomes "@tag " with a trailing space, so tags ["hike", "", "sea"] give "@hike @sea ".
        String communityTagsText = "";
        StringBuilder sbTags = new StringBuilder();

        if (data.getCommunityTags() != null && data.getCommunityTags().size() != 0) {
            communityTagsText = GlobalFunction.getFullTagsString(data.getCommunityTags());
        }

        if (data.getTags() != null && data.getTags().size() != 0) {
            List<String> tags = data.getTags();
            for (int index = 0; index < tags.size(); index++) {
                if (!tags.get(index).isEmpty()) {
                    sbTags.append("@").append(tags.get(index)).append(" ");
                }
            }
        }

        // Community tags are shown in red (#ff3232) and plain tags in black; the middle font
        // element is empty and adds no text.
        String tagHtml = "<font color=#ff3232>" + communityTagsText + "</font>" + "<font color=#ff3232></font>" + "<font color=#000>" + sbTags + "</font>";
        holder.smallText.setText(Html.fromHtml(tagHtml));
        holder.readmoreText.setText(data.getInformation());

        // The expand toggle appears only for 9 or more lines. The collapsed state shows 8 lines
        // and the expanded state allows up to 100. The lines are counted once the text is laid
        // out: before that the count is 0.
        holder.readmoreText.post(new Runnable() {
            @Override
            public void run() {
                if (holder.readmoreText.getLineCount() < 9)
                    holder.expand.setVisibility(View.GONE);
                else
                    holder.expand.setVisibility(View.VISIBLE);
            }
        });

        holder.expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any label other than GlobalVariable.readmore counts as expanded, so a tap on an
                // unrecognised label collapses the text to 8 lines and sets the label to readmore.
                if (holder.expand.getText().toString().equals(GlobalVariable.readmore)) {
                    holder.readmoreText.setMaxLines(100);
                    holder.expand.setText(GlobalVariable.readless);
                } else {
                    holder.readmoreText.setMaxLines(8);
                    holder.expand.setText(GlobalVariable.readmore);
                }
            }
        });

        // The catch only covers exceptions thrown while the Picasso request is set up; a download
        // that fails later never reaches it.
        try {
            Picasso.get().load(data.getUserAvatarImage()).fit().centerCrop().into(holder.imageprofile);
        } catch (Exception ex) {
            holder.imageprofile.setImageResource(R.drawable.default_avatar);
        }

        // Built as label_viewall, a space, the comment count, a space and label_comments; a count
        // of 3 puts " 3 " between the two resource strings.
        String strViewAll = _activity.getResources().getString(R.string.label_viewall) + " " + data.getCommentCount() + " ";
        strViewAll += _activity.getResources().getString(R.string.label_comments);
        String pointShow = data.getPoints() + " " + _activity.getResources().getString(R.string.label_points);

        holder.view_all.setText(strViewAll);
        holder.pointText.setText(pointShow);
        holder.txt_tittle.setText(data.getTitle());

        // Set from the favorite flag; the click handlers flip it, but setFavoriteSpots works its
        // value out again from the tapped icon.
        state = String.valueOf(data.getFavorite());

        // A flag of 1 marks an icon as selected; 0 or any other value leaves it unselected.
        holder.favoriteImg.setSelected(data.getFavorite() == 1);
        holder.beenImg.setSelected(data.getHaveBeen() == 1);
        holder.wantImg.setSelected(data.getWantGo() == 1);

        LatLng viewLocation;
        // With no route points the camera centers on GlobalVariable.myLocation; otherwise on the
        // point at routeIndex.
        if (data.getLat().size() == 0)
            viewLocation = GlobalVariable.myLocation;
        else
            viewLocation = new LatLng(data.getLat().get(routeIndex), data.getLon().get(routeIndex));

        // Each bind calls onCreate and getMapAsync again; the polyline and markers are drawn later
        // in onMapReady.
        holder.initializeMapView();
        NamedLocation namedLocation = new NamedLocation(viewLocation, routePoints);
        // The MapView tag carries this row's camera target and points to onMapReady and
        // setMapLocation, which read it back rather than taking arguments.
        holder.layout.setTag(this);
        holder.google_map.setTag(namedLocation);
        // Moves the camera now only when the holder already has a GoogleMap from an earlier bind;
        // on the first bind map is null and onMapReady does it.
        holder.setMapLocation();
        holder.favoriteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is read at tap time, so rows inserted or removed since the bind
                // don't point the request at the wrong post.
                row = holder.getAdapterPosition();
                post_id = String.valueOf(allRoutesPostData.get(row).getPostId());

                // A userId below 1 means no user is logged in: LoginActivity opens and no request
                // is sent.
                if (GlobalVariable.userId < 1) {
                    _activity.startActivity(new Intent(_activity, LoginActivity.class));
                } else {
                    typeto = "favorite";
                    if (state.equalsIgnoreCase("0")) {
                        state = "1";
                    } else {
                        state = "0";
                    }

                    setFavoriteSpots(holder.favoriteImg);
                }

            }
        });

        // Same flow as the favorite button, with the type "have_been" and the have-been icon.
        holder.beenImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                row = holder.getAdapterPosition();
                post_id = String.valueOf(allRoutesPostData.get(row).getPostId());


                if (GlobalVariable.userId < 1) {
                    _activity.startActivity(new Intent(_activity, LoginActivity.class));
                } else {
                    typeto = "have_been";
                    if (state.equalsIgnoreCase("0")) {
                        state = "1";
                    } else {
                        state = "0";
                    }

                    setFavoriteSpots(holder.beenImg);
                }
            }
        });

        // Same flow as the favorite button, with the type "want_go" and the want-go icon.
        holder.wantImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                row = holder.getAdapterPosition();
                post_id = String.valueOf(allRoutesPostData.get(row).getPostId());

                if (GlobalVariable.userId < 1) {
                    _activity.startActivity(new Intent(_activity, LoginActivity.class));
                } else {
                    typeto = "want_go";
                    if (state.equalsIgnoreCase("0")) {
                        state = "1";
                    } else {
                        state = "0";
                    }

                    setFavoriteSpots(holder.wantImg);
                }
            }

        });


        // The image list must not be null, since its size is read; the slider dots show only for
        // two or more images.
        List<String> listImg = data.getImagePath();
        holder.photo_slider.setAdapter(new MainSliderAdapter(data.getImagePath()));
        holder.photo_slider.setIndicatorSize(15);

        if (listImg.size() <= 1) {
            holder.photo_slider.hideIndicators();
        } else {
            holder.photo_slider.showIndicators();
        }

        // Any slide opens the gallery with the row's whole image list under "key"; the tapped
        // slide's position is not sent.
        holder.photo_slider.setOnSlideClickListener(new OnSlideClickListener() {
            @Override
            public void onSlideClick(int position) {
                Intent newIntent = new Intent(_activity, LargeGalleryActivity.class);
                newIntent.putStringArrayListExtra("key", data.getImagePath());

                _activity.startActivity(newIntent);
            }

        });

        holder.view_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user sends userId "1", the same fallback getPostData uses for
                // user_id.
                int viewPostId = data.getPostId();
                int viewUserId = GlobalVariable.userId > 0 ? GlobalVariable.userId : 1;
                _activity.startActivity(new Intent(_activity, CommentsActivity.class)
                        .putExtra("post_id", String.valueOf(viewPostId))
                        .putExtra("type", "routes")
                        .putExtra("userId", String.valueOf(viewUserId))
                );
            }

        });

        holder.popup_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is opened by MainHomeActivity's uiUpdater handler, which gets the
                // title, owner id, kind, mode, bound position and post id in a Bundle.
                Message msg = MainHomeActivity.uiUpdater.obtainMessage();
                Bundle bundle = new Bundle();

                bundle.putString("tittle", data.getTitle());
                bundle.putInt("id", data.getUserId());
                bundle.putString("type", "routes");
                bundle.putInt("mode", mode);
                bundle.putInt("index", position);
                bundle.putInt("postId", data.getPostId());

                msg.setData(bundle);
                MainHomeActivity.uiUpdater.sendMessage(msg);
            }
        });

        holder.giveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount is the seekbar's progress, 0 to 100 from the range set in ViewHolder,
                // and the seekbar resets to 0 as soon as the request goes out, before the reply.
                if (GlobalVariable.userId > 0) {
                    // position is the index from when the row was bound, and the same index is
                    // passed on to postGivePoints.
                    RouteDataModel model = allRoutesPostData.get(position);
                    int userTo = model.getUserId();
                    int postId = model.getPostId();
                    int pointCount = holder.seekBar.seekBar.getProgress();

                    if (GlobalFunction.isOnline(_activity)) {
                        showLoadingOverlay();
                        postGivePoints(GlobalVariable.userId, postId, userTo, pointCount, position);
                        holder.seekBar.setProgress(0);
                    } else {
                        GlobalFunction.showToastMessage(_activity, _activity.getString(R.string.check_network_state));
                    }
                } else {
                    _activity.startActivity(new Intent(_activity, LoginActivity.class));
                }
            }
        });

        holder.imageprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalVariable.userId > 0) {
                    int postUserId = data.getUserId();

                    // A post with owner id 0 opens no profile.
                    if(postUserId == 0) return;

                    Intent intent;
                    // Another user's post opens OtherProfileActivity with that user's id; the
                    // user's own post opens UserProfileActivity with MainHomeActivity's cached
                    // profile data.
                    if (postUserId != GlobalVariable.userId) {
                        intent = new Intent(_activity, OtherProfileActivity.class);
                        intent.putExtra("Post_User_Id", postUserId);
                    } else {
                        intent = new Intent(_activity, UserProfileActivity.class);
                        intent.putExtra("ProfileData", MainHomeActivity.ownprofileData);
                    }

                    _activity.startActivity(intent);
                } else {
                    _activity.startActivity(new Intent(_activity, LoginActivity.class));
                }
            }
        });
    }

    /**
     * Returns the live list, so callers see MapViews that later binds add.
     */
    public ArrayList<MapView> getMapViewList() {
        return mapViewList;
    }

    @Override
    public int getItemCount() {
        // A null list reports 0 rows.
        if (allRoutesPostData == null) {
            return 0;
        } else {
            return allRoutesPostData.size();
        }
    }

    /**
     * Sends a points gift for a route post; on success the row at position gets the point value
     * from the reply, parsed with Integer.parseInt, and is published the same way as favorite
     * changes.
     */
    private  void postGivePoints(int from, int postId, int userTo, int points, final int position) {
        apiInterface = APIClient.getClient().create(HandleAPI.class);

        Call<PointsModel> call = apiInterface.givePoints(from, "routes", postId, userTo, points);
        call.enqueue(new Callback<PointsModel>() {
            @Override
            public void onResponse(Call<PointsModel> call, Response<PointsModel> response) {
                PointsModel body = response.body();

                // A missing body or data shows the network toast through showFailure; a reply with
                // a failing code only hides the spinner.
                if (body != null && body.getData() != null) {
                    PointData pointData = body.getData();
                    boolean isSuccess = ApiResultCheck.isSuccess(body.getCode());

                    if (isSuccess) {
                        RouteDataModel model = allRoutesPostData.get(position);
                        model.setPoints(Integer.parseInt(pointData.getPoint()));
                        allRoutesPostData.set(position, model);

                        if (mode == 0) {
                            sendListToMain();

                        } else {
                            delegateEditPost = MainHomeActivity.sharedActivity();
                            delegateEditPost.editPostToList("routes", model);
                        }

                        // Rebinds every row so the new points label appears.
                        notifyDataSetChanged();
                    }

                    hideLoadingOverlay();
                } else {
                    showFailure();
                }
            }

            @Override
            public void onFailure(Call<PointsModel> call, Throwable t) {
                // A failed request shows no toast; it only hides the spinner.
                call.cancel();
                hideLoadingOverlay();
            }
        });
    }

    /**
     * Runs the search again from page one with the current GlobalVariable filters, clearing the
     * shown rows first, or shows a toast when offline.
     */
    public void setSearchApply() {
        if (GlobalFunction.isOnline(_activity)) {
            showLoadingOverlay();
            reloadData(false);
        } else {
            GlobalFunction.showToastMessage(_activity, _activity.getString(R.string.check_network_state));
        }
    }

    /**
     * Adds one to the comment count of the first row with the given post id, then rebinds all
     * rows; an unknown id changes nothing.
     */
    public void addCommentCount(int postId) {
        for (int index = 0; index < allRoutesPostData.size(); index++) {
            RouteDataModel model = allRoutesPostData.get(index);
            if (model.getPostId() == postId) {
                model.setCommentCount(model.getCommentCount() + 1);
                break;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * With page 1 loaded, a call asks for page 2; nothing happens while a fetch runs or after a
     * short page.
     */
    public void loadNextData() {
        if (!isLoadCompleteAll && !isLoading) {
            pageNo++;
            getPostData();
        }
    }

    public int getPageNo() {
        return pageNo;
    }

    /**
     * The model is inserted at index 0, then reloadData(false) clears the list and fetches page
     * one; while a fetch is already running, reloadData returns and the inserted model stays.
     */
    public void addPostToList(RouteDataModel model) {
        allRoutesPostData.add(0, model);
        reloadData(false);

        sendListToMain();
    }

    public void editPostToList(RouteDataModel model) {
        for (int index = 0; index < allRoutesPostData.size(); index++) {
            RouteDataModel postItem = allRoutesPostData.get(index);
            // Ids are compared with equals, which matches boxed ids by value; only the first
            // matching row is replaced.
            if (postItem.getPostId().equals(model.getPostId())) {
                allRoutesPostData.set(index, model);
                break;
            }
        }

        notifyDataSetChanged();

        sendListToMain();
    }

    /**
     * Removes only the first row with this post id, then rebinds and republishes the list.
     */
    public void deletePost(int postId) {
        for (int index = 0; index < allRoutesPostData.size(); index++) {
            RouteDataModel model = allRoutesPostData.get(index);
            if (model.getPostId() == postId) {
                allRoutesPostData.remove(index);
                break;
            }
        }

        notifyDataSetChanged();

        sendListToMain();
    }

    /**
     * Removes every post by the user; index advances only when a row is kept, because a removal
     * shifts the next row into the same index. For owners [5, 5, 7] and user 5, index 0 is removed
     * twice, leaving [7].
     */
    public void blockPost(int userId) {
        for (int index = 0; index < allRoutesPostData.size();) {
            RouteDataModel model = allRoutesPostData.get(index);
            if (model.getUserId() == userId) {
                allRoutesPostData.remove(index);
            } else {
                index++;
            }
        }

        notifyDataSetChanged();

        // The profile screen refreshes only if one exists; the main activity always reapplies its
        // search conditions.
        profileDelegate = UserProfileActivity.sharedActivity();
        if (profileDelegate != null) {
            profileDelegate.updateProfilePost();
        }

        delegateSearch = MainHomeActivity.sharedActivity();
        delegateSearch.applyNewCondition();

        // In mode 1 the open route post screen is also dismissed.
        if (mode == 1) {
            blockDelegate = RoutePostActivity.sharedActivity();
            blockDelegate.dismissPost();

        }
    }

    /**
     * Shares the list object with MainHomeActivity and asks it to redraw its map with 3, the same
     * value this adapter passes to stopRefresh.
     */
    private void sendListToMain() {
        MainHomeActivity mainActivity = MainHomeActivity.sharedActivity();
        MainHomeActivity.allRoutesDataList = allRoutesPostData;
        mainActivity.updateMapInfo(3);
        // A pending deep link is processed only when GlobalVariable.posttype is "route".
        if (GlobalVariable.posttype.equals("route"))
            MainHomeActivity.processDeepLink();
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Returns without queuing anything while a fetch is running. A plain reload empties the list
     * at once; a refresh keeps it until the reply arrives.
     */
    public void reloadData(boolean isRefresh) {
        if (isLoading) return;

        if (allRoutesPostData != null && !isRefresh) {
            allRoutesPostData.clear();
        }

        pageNo = 1;
        isLoadCompleteAll = false;
        this.isRefresh = isRefresh;

        getPostData();
    }

    private void getPostData() {
        // Set before the form is built, so calls made while this request runs are ignored.
        isLoading = true;

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        // Logged-out users search with user_id "1".
        String searchUserId = GlobalVariable.userId > 0 ? String.valueOf(GlobalVariable.userId) : "1";
        builder.addFormDataPart("user_id", searchUserId);

        builder.addFormDataPart("post_id", "0");
        builder.addFormDataPart("page_no", String.valueOf(pageNo));
        builder.addFormDataPart("page_size", String.valueOf(GlobalVariable.defaultPageSizePost));

        // A transport is included only when its GlobalVariable holds its own name, ignoring case;
        // repeating the key search_transport[] sends an array, and each included name is also
        // added to searchTransportList on every request.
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

        // Tags, community ids and sport ids are sent as repeated array keys, one part per entry;
        // an empty list sends no part.
        for (int index = 0; index < GlobalVariable.searchTagList.size(); index++) {
            builder.addFormDataPart("search_tags[]", GlobalVariable.searchTagList.get(index));
        }

        for (int index = 0; index < GlobalVariable.searchCoommunityList.size(); index++) {
            builder.addFormDataPart("search_community_id[]", String.valueOf(GlobalVariable.searchCoommunityList.get(index)));
        }

        for (int index = 0; index < GlobalVariable.searchSportsList.size(); index++) {
            builder.addFormDataPart("search_sports_id[]", String.valueOf(GlobalVariable.searchSportsList.get(index)));
        }

        // The points range and the distance are always sent, whatever their values.
        builder.addFormDataPart("search_points_from", String.valueOf(GlobalVariable.searchPointFrom));
        builder.addFormDataPart("search_points_to", String.valueOf(GlobalVariable.searchPointTo));
        builder.addFormDataPart("search_distance", String.valueOf(GlobalVariable.searchPlaceDistance));

        MultipartBody body = builder.build();
        apiInterface = APIClient.getClient().create(HandleAPI.class);

        Call<RouteModel> call = apiInterface.searchAllRoutesData(body);

        call.enqueue(new Callback<RouteModel>() {
            @Override
            public void onResponse(Call<RouteModel> call, Response<RouteModel> response) {
                RouteModel body = response.body();
                // Cleared before the body is checked, so a bad reply does not block later loads.
                isLoading = false;

                if (body != null && body.getData() != null) {
                    boolean isSuccess = ApiResultCheck.isSuccess(body.getCode());

                    if (isSuccess) {
                        // A refresh drops the old rows only now that new data has arrived.
                        if (isRefresh) {
                            allRoutesPostData.clear();
                        }

                        allRoutesPostData.addAll(body.getData());

                        // With a page size of 10, a page of 7 ends paging; a full page of 10
                        // allows one more request, which may come back empty.
                        if (body.getData().size() < GlobalVariable.defaultPageSizePost) {
                            isLoadCompleteAll = true;
                        }

                        // Publishing is skipped when the list is still empty after adding the
                        // page.
                        if (allRoutesPostData.size() != 0) {
                            sendListToMain();
                        }

                        notifyDataSetChanged();
                    }

                    // Hides the spinner on any reply that has a body and data, whether its code
                    // succeeds or not.
                    hideLoadingOverlay();
                } else {
                    showFailure();
                }

                // The refresh indicator is stopped and isRefresh cleared with any answer, with
                // rows or none, success or not.
                refreshDelegate = MainHomeActivity.sharedActivity();
                refreshDelegate.stopRefresh(3);
                isRefresh = false;
            }

            @Override
            public void onFailure(Call<RouteModel> call, Throwable t) {
                // A failed request clears loading and refresh state, stops the refresh indicator
                // and shows the network toast.
                isLoading = false;
                refreshDelegate = MainHomeActivity.sharedActivity();
                refreshDelegate.stopRefresh(3);
                isRefresh = false;
                showFailure();
                call.cancel();
            }
        });
    }

    /**
     * Holds one row's views and its GoogleMap, which is set only once getMapAsync calls back into
     * onMapReady.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements OnMapReadyCallback {
        private View layout;
        private View userStatusbar;
        private CircleImageView imageprofile;
        private ImageView popup_icon;
        public TextView comment_name;
        public TextView time;
        private MapView google_map;
        public LinearLayout llFavorite;
        public LinearLayout llHvBeen;
        public LinearLayout llWantGo;
        private TextView view_all;
        private TextView txt_tittle;
        private TextView pointText;
        private TextView smallText;
        private TextView giveText;
        private TextView readmoreText;
        private TextView expand;
        private Slider photo_slider;
        private ImageView favoriteImg;
        private ImageView beenImg;
        private ImageView wantImg;
        private CustomSeekbar seekBar;
        /**
         * Null until onMapReady runs; setMapLocation does nothing while it is null.
         */
        private GoogleMap map;


        /**
         * The avatar, menu icon, name and time are looked up inside the user status bar view; the
         * seekbar is fixed to a 0 to 100 range with no unit.
         */
        public ViewHolder(View view) {
            super(view);
            layout = view;

            userStatusbar = view.findViewById(R.id.user_status);
            imageprofile = userStatusbar.findViewById(R.id.photo);
            popup_icon = userStatusbar.findViewById(R.id.drop_icon);
            comment_name = userStatusbar.findViewById(R.id.comment_name);
            time = userStatusbar.findViewById(R.id.time);
            google_map = view.findViewById(R.id.mapView);
            llFavorite = view.findViewById(R.id.llFavorite);
            llHvBeen = view.findViewById(R.id.llHvBeen);
            llWantGo = view.findViewById(R.id.llWantGo);
            view_all = view.findViewById(R.id.view_all);
            txt_tittle = view.findViewById(R.id.txt_spa);
            pointText = view.findViewById(R.id.pointText);
            smallText = view.findViewById(R.id.smallText);
            giveText = view.findViewById(R.id.giveText);
            readmoreText = view.findViewById(R.id.content);
            expand = view.findViewById(R.id.expand);
            photo_slider = view.findViewById(R.id.banner_slider1);
            favoriteImg = view.findViewById(R.id.imgFavorite);
            beenImg = view.findViewById(R.id.imgHvBeen);
            wantImg = view.findViewById(R.id.imgWantGo);
            seekBar = view.findViewById(R.id.route_seekBar3);
            seekBar.setRange(0, 100);
            seekBar.setLabelPosition(0);
            seekBar.setUnit("");

        }

        @Override
        public void onMapReady(GoogleMap googleMap) {
            // Initialises the Maps SDK with the application context from FacebookSdk before
            // BitmapDescriptorFactory is used below.
            MapsInitializer.initialize(FacebookSdk.getApplicationContext());

            map = googleMap;
            // Zoom and scroll gestures are turned off, so the preview stays at the camera that
            // setMapLocation set.
            map.getUiSettings().setZoomGesturesEnabled(false);
            map.getUiSettings().setScrollGesturesEnabled(false);

            setMapLocation();

            map.clear();
            // The route is drawn as a single polyline, 8 pixels wide, in the color #00d3f1.
            PolylineOptions lineOptions = new PolylineOptions();
            lineOptions.color(Color.parseColor("#00d3f1"));
            lineOptions.width(8);
            // The row's own points, carried in the MapView tag from bind.
            ArrayList<LatLng> routePoints = ((NamedLocation) google_map.getTag()).points;
            lineOptions.addAll(routePoints);
            map.addPolyline(lineOptions);
            // The marker bitmap is built once and reused for every point.
            Drawable shape = FacebookSdk.getApplicationContext().getResources().getDrawable(R.drawable.route_mark_icon);
            BitmapDescriptor bitmapMarker = getMarkerIconFromDrawable(shape);

            // Each route point gets a marker anchored at the center of its icon.
            if (routePoints.size() > 0) {
                for(int index = 0; index < routePoints.size(); index++) {
                    MarkerOptions options = new MarkerOptions();
                    options.position(routePoints.get(index));
                    options.icon(bitmapMarker).anchor(0.5f, 0.5f);
                    map.addMarker(options);
                }
            }
        }

        /**
         * Draws the drawable at its intrinsic size into an ARGB_8888 bitmap; Bitmap.createBitmap
         * rejects a width or height of zero or less.
         */
        private BitmapDescriptor getMarkerIconFromDrawable(Drawable shape) {
            int width = shape.getIntrinsicWidth();
            int height = shape.getIntrinsicHeight();
            Canvas canvas = new Canvas();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            shape.setBounds(0, 0, width, height);
            shape.draw(canvas);

            return BitmapDescriptorFactory.fromBitmap(bitmap);
        }

        /**
         * Starts the MapView with no saved state and asks for the map, which arrives
         * asynchronously in onMapReady on this holder.
         */
        void initializeMapView() {
            if (google_map != null) {
                google_map.onCreate(null);
                google_map.getMapAsync(this);
                mapViewList.add(google_map);
            }
        }

        /**
         * Needs both the ready map and the tag set by bind; without either it returns.
         */
        private void setMapLocation() {
            if (map == null) return;

            NamedLocation data = (NamedLocation) google_map.getTag();
            if (data == null) return;

            // Centers on the tagged location at GlobalVariable.defaultZoomView and marks it with
            // the map_marker icon.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(data.location, GlobalVariable.defaultZoomView));

            map.addMarker(new MarkerOptions().position(data.location).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker)));
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            // Resumes the MapView so it renders, then calls onEnterAmbient with no bundle.
            google_map.onResume();
            google_map.onEnterAmbient(null);
        }
    }

    /**
     * Carries the camera target and the route points through the MapView tag from bind to the
     * map callbacks.
     */
    private static class NamedLocation {
        public final LatLng location;
        public final ArrayList<LatLng> points;

        /**
         * Keeps the given point list object itself, without copying it.
         */
        NamedLocation(LatLng in_location, ArrayList<LatLng> in_points) {
            location = in_location;
            points = in_points;
        }
    }

    /**
     * Dismisses the HUD shown before, so hideLoadingOverlay leaves none behind.
     */
    private void showLoadingOverlay() {
        hideLoadingOverlay();
        hudOverlay = KProgressHUD.create(_activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .show();
    }

    /**
     * Dismisses the current HUD if one was created.
     */
    private void hideLoadingOverlay() {
        if (hudOverlay != null) {
            hudOverlay.dismiss();
        }
    }

    /**
     * Every failure shows the same network-state toast, then hides the spinner.
     */
    private void showFailure() {
        Toast.makeText(_activity, R.string.check_network_state, Toast.LENGTH_SHORT).show();

        hideLoadingOverlay();
    }
}
