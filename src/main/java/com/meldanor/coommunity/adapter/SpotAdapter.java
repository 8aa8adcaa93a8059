/*
 * Shows a scrolling list of spot posts and keeps that list in step with the server and the main
 * screen. getPostData fetches pages with the current search filters from GlobalVariable and
 * appends them to allSpotsPostData; reloadData restarts at page 1 and loadNextData asks for the
 * next page, while isLoading keeps two loads from overlapping. onBindViewHolder fills a row with
 * its text, tags, photo slider and map, and wires its buttons to setFavoriteSpots, postGivePoints
 * and other screens. After a change to a row, the list or the edited row is passed to
 * MainHomeActivity, and mode decides which of the two.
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
import com.meldanor.coommunity.home.LargeGalleryActivity;
import com.meldanor.coommunity.home.MainHomeActivity;
import com.meldanor.coommunity.home.SpotPostActivity;
import com.meldanor.coommunity.interfaces.BlockDelegate;
import com.meldanor.coommunity.interfaces.EditPostDelegate;
import com.meldanor.coommunity.interfaces.FavoriteDelegate;
import com.meldanor.coommunity.interfaces.ProfileDataDelegate;
import com.meldanor.coommunity.interfaces.RefreshDelegate;
import com.meldanor.coommunity.interfaces.SearchPostDelegate;
import com.meldanor.coommunity.models.PostModel.PointData;
import com.meldanor.coommunity.models.PostModel.PointsModel;
import com.meldanor.coommunity.models.PostModel.SpotDataModel;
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
 * Rows come from allSpotsPostData by adapter position, and each ViewHolder draws its own map once
 * its GoogleMap is ready.
 */
public class SpotAdapter extends RecyclerView.Adapter<SpotAdapter.ViewHolder> {

    /**
     * Used for toasts, starting activities, string resources and the progress HUD.
     */
    private Activity _activity;
    /**
     * A new client is created on each request and stored here.
     */
    private HandleAPI apiInterface;


    /**
     * Holds the HUD from the latest showLoadingOverlay, so hideLoadingOverlay dismisses only that
     * one.
     */
    private KProgressHUD hudOverlay;
    /**
     * Each delegate is looked up from a static sharedActivity call just before use, so these
     * fields only keep the last lookup.
     */
    private SearchPostDelegate delegateSearch;
    private EditPostDelegate delegateEditPost;
    private FavoriteDelegate favoriteDelegate;
    private BlockDelegate blockDelegate;
    private RefreshDelegate refreshDelegate;
    private ProfileDataDelegate profileDelegate;

    /**
     * These fields are shared by every row and hold the values from the most recent bind or click.
     * setFavoriteSpots copies them when it sends a request, and its callbacks use that copy.
     */
    private String state, post_id, typeto;
    /**
     * initializeMapView appends to this list on each bind, and getMapViewList hands out the list
     * itself rather than a copy.
     */
    private ArrayList<MapView> mapViewList = new ArrayList<>();
    /**
     * The second constructor keeps the caller's list object, and sendListToMain publishes this
     * same object on MainHomeActivity, so all of them see the same edits.
     */
    private ArrayList<SpotDataModel> allSpotsPostData = new ArrayList<>();
    /**
     * pageNo starts at 1 and is reset by reloadData; mode 0 publishes the whole list after an
     * edit; row is the adapter position of the last clicked favorite, have-been or want-go icon.
     */
    private int pageNo = 1, mode = 0, row = 0;
    /**
     * Set by getPostData and cleared in both of its callbacks; while it is true, reloadData and
     * loadNextData return at once.
     */
    private boolean isLoading = false;
    /**
     * Becomes true once a page comes back shorter than the page size, which stops loadNextData;
     * reloadData sets it back to false.
     */
    private boolean isLoadCompleteAll = false;
    /**
     * When true, the old rows stay on screen until a successful response clears them in the
     * callback.
     */
    private boolean isRefresh = false;

    /**
     * Slider.init runs before any row's slider is bound; the first page is then loaded, or a
     * network toast is shown when offline.
     */
    public SpotAdapter(Activity activity) {
        this._activity = activity;
        Slider.init(new PicassoImageLoadingService(_activity));

        //get spot post data from server
        if (GlobalFunction.isOnline(this._activity)) {
            // The success path dismisses this HUD in getPostData, and the failure paths dismiss it
            // through showFailure.
            showLoadingOverlay();
            //get spot post data from server
            reloadData(false);
        } else {
            GlobalFunction.showToastMessage(this._activity, this._activity.getString(R.string.check_network_state));
        }
    }

    /**
     * Makes no request and shows the given list as it is; the paging fields keep their defaults,
     * so a later loadNextData asks for page 2.
     */
    public SpotAdapter(Activity activity, ArrayList<SpotDataModel> spots_list) {
        this._activity = activity;
        Slider.init(new PicassoImageLoadingService(_activity));

        //set spot object list to adapter object
        this.allSpotsPostData = spots_list;

    }

    /**
     * Besides choosing how edits are published, mode 1 also updates the profile screen after a
     * flag change and closes SpotPostActivity in blockPost, and mode is sent with the popup
     * message.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public Activity get_activity() {
        return _activity;
    }

    //post request to server when click favorite, have been or want to go
    private void setFavoriteSpots(View imageView) {
        // Sends one favorite, have-been or want-go toggle for the clicked row and, on success,
        // updates the icon, the model and the other screens.
        apiInterface = APIClient.getClient().create(HandleAPI.class);

        //if favorite, have been or want to go was clicked before, change flag.
        state = imageView.isSelected() ? "0" : "1";
        // state is worked out from the icon, not from the click handler: an unselected icon sends
        // "1" and a selected one sends "0". These copies keep a second click before the answer
        // from changing which row and kind this callback updates.
        final int row = this.row;
        final String post_id = this.post_id, typeto = this.typeto, state = this.state;
        // Arguments are the post type "spots", the post id, the current user id, the kind (typeto)
        // and the new state.
        Call<SpotModel> call = apiInterface.postFavorite(
                "spots",
                post_id,
                String.valueOf(GlobalVariable.userId),
                typeto, state);

        call.enqueue(new Callback<SpotModel>() {
            @Override
            public void onResponse(Call<SpotModel> call, Response<SpotModel> response) {
                // An error status has no body: it fails as a request that got no answer.
                if (response.body() == null) { onFailure(call, null); return; }
                String code = response.body().getCode();

                // For example, favorite sent with state "1" selects the icon and sets favorite to
                // 1 on the model at the copied row.
                if (ApiResultCheck.isSuccess(code)) {

                    imageView.setSelected(!imageView.isSelected());
                    //update favorite, have_been or want_go flag of spot post on List
                    SpotDataModel modelObject = allSpotsPostData.get(row);
                    // The same model object is put back at its row; a kind other than these three
                    // leaves the model unchanged.
                    switch (typeto) {
                        case "favorite":
                            modelObject.setFavorite(state.equals("1") ? 1 : 0);
                            allSpotsPostData.set(row, modelObject);
                            break;
                        case "have_been":
                            modelObject.setHave_been(state.equals("1") ? 1 : 0);
                            allSpotsPostData.set(row, modelObject);
                            break;
                        case "want_go":
                            modelObject.setWant_go(state.equals("1") ? 1 : 0);
                            allSpotsPostData.set(row, modelObject);
                            break;
                    }
                    // Mode 0 publishes the whole list; any other mode sends only the edited row to
                    // the main screen.
                    if (mode == 0) {
                        sendListToMain();
                    } else {
                        delegateEditPost = MainHomeActivity.sharedActivity();
                        delegateEditPost.editPostToList("spots", modelObject);
                    }

                    //update favorite, have been or want go flag on main
                    favoriteDelegate = MainHomeActivity.sharedActivity();
                    Boolean isSelected = state.equals("1");

                    // Only favorite changes are reported to the main screen; have-been and want-go
                    // are not.
                    if (typeto.equals("favorite"))
                        favoriteDelegate.favoriteSelect("spots", Integer.valueOf(post_id), isSelected);

                    //update favorite, have been or want go flag on profile
                    favoriteDelegate = UserProfileActivity.sharedActivity();
                    // The profile screen hears about any of the three kinds, but only in mode 1
                    // and only while sharedActivity returns it.
                    if (mode == 1 && favoriteDelegate != null)
                        favoriteDelegate.favoriteSelect(typeto, Integer.valueOf(post_id), isSelected);

                } else if (code.equals("ERR_POST_OWN")) {
                    switch (typeto) {
                        case "favorite":
                            Toast.makeText(_activity, R.string.post_favorite_fail_own, Toast.LENGTH_SHORT).show();

                            break;
                        case "have_been":
                            Toast.makeText(_activity, R.string.post_have_been_fail_own, Toast.LENGTH_SHORT).show();
                            break;
                        case "want_go":
                            Toast.makeText(_activity, R.string.post_want_go_fail_own, Toast.LENGTH_SHORT).show();
                            break;
                    }

                }
                // This request shows no HUD of its own, so this dismisses whichever HUD is
                // current.
                hideLoadingOverlay();
            }

            @Override
            public void onFailure(Call<SpotModel> call, Throwable throwable) {
                // Also reached from onResponse with a null throwable when the response has no
                // body.
                switch (typeto) {
                    case "favorite":
                        Toast.makeText(_activity, R.string.post_favorite_fail, Toast.LENGTH_SHORT).show();
                        break;
                    case "have_been":
                        Toast.makeText(_activity, R.string.post_have_been_fail, Toast.LENGTH_SHORT).show();
                        break;
                    case "want_go":
                        Toast.makeText(_activity, R.string.post_want_go_fail, Toast.LENGTH_SHORT).show();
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
        // With a null root, the inflater does not apply the layout's own parameters, so full width
        // and wrapped height are set by hand.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comp_spot, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new ViewHolder(v);
    }

    public ArrayList<MapView> getMapViewList() {
        return mapViewList;
    }

    /**
     * Fills the row at position i and sets its listeners; those listeners read the shared fields
     * and the list when they are clicked, not when the row is bound.
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int i) {
        // position is fixed at bind time and used by the popup and give-points handlers; the three
        // icon handlers read getAdapterPosition when clicked instead.
        final int position = i;

        final SpotDataModel data = allSpotsPostData.get(position);
        // A null entry leaves the holder showing whatever it was bound to before.
        if (null == data) return;
        viewHolder.comment_name.setText("@" + data.user_name);
        // This shared field changes with every bind; each icon handler sets it again from the
        // clicked row before sending.
        post_id = String.valueOf(data.post_id);
        viewHolder.time.setText(data.getPost_datetime());

        // Only errors while the request is built reach the catch; a download that fails later does
        // not fall back here.
        try {
            Picasso.get().load(data.getUser_avatar_image())
                    .fit().centerCrop()
                    .into(viewHolder.imageprofile);
        } catch (Exception ex) {
            viewHolder.imageprofile.setImageResource(R.drawable.default_avatar);
        }

        //merge placeId to community_tag and set to small text
        final StringBuilder tags = new StringBuilder();
        StringBuilder communityId = new StringBuilder();

        // Community tags become one string through getFullTagsString and are drawn in red.
        if (data.getCommunity_tags() != null && data.getCommunity_tags().size() != 0) {
            communityId.append(GlobalFunction.getFullTagsString(data.getCommunity_tags()));
        }

        // Each non-empty tag becomes "@tag ", so ["run", "", "park"] gives "@run @park ".
        if (data.getTags() != null && data.getTags().size() != 0) {
            List<String> list = data.getTags();
            for (int s = 0; s < list.size(); s++) {
                if (!list.get(s).isEmpty())
                    tags.append("@").append(list.get(s)).append(" ");
            }
        }

        // Community ids in red come before the tags in black; the middle font block has no text.
        String strtags = "<font color=#ff3232>" + communityId + "</font>"
                + "<font color=#ff3232>" + "" + "</font>"
                + "<font color=#000>" + tags + "</font>";

        viewHolder.smallText.setText(Html.fromHtml(strtags));

        // Joins label_viewall, the comment count and label_comments with spaces, for example
        // "<viewall> 3 <comments>" for 3 comments.
        String viewall = _activity.getResources().getString(R.string.label_viewall) + " ";
        viewall += String.valueOf(data.comment_count) + " ";
        viewall += _activity.getResources().getString(R.string.label_comments);

        // Gives, for example, "12 <points>" for 12 points.
        String points = String.valueOf(data.points) + " ";
        points += _activity.getResources().getString(R.string.label_points);

        viewHolder.view_all.setText(viewall);
        viewHolder.pointText.setText(points);
        viewHolder.tittle.setText(data.place_name);
        viewHolder.readmoreText.setText(data.information);

        // The expand control is shown only for text of 9 or more lines. Collapsed text is limited
        // to 8 lines, and expanded text to 100. The lines are counted once the text is laid out:
        // before that the count is 0.
        viewHolder.readmoreText.post(new Runnable() {
            @Override
            public void run() {
                if (viewHolder.readmoreText.getLineCount() < 9) {
                    viewHolder.expand.setVisibility(View.GONE);
                } else viewHolder.expand.setVisibility(View.VISIBLE);
            }
        });

        viewHolder.expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label decides the action: readmore expands to 100 lines and switches to
                // readless, and any other label collapses to 8 lines.
                if (viewHolder.expand.getText().toString().equals(GlobalVariable.readmore)) {
                    viewHolder.readmoreText.setMaxLines(100);
                    viewHolder.expand.setText(GlobalVariable.readless);
                }else {
                    viewHolder.readmoreText.setMaxLines(8);
                    viewHolder.expand.setText(GlobalVariable.readmore);
                }
            }
        });

        // Seeds the shared state with the favorite flag of the row bound last.
        state = String.valueOf(data.favorite);

        // setFavoriteSpots reads these selections to decide which state to send.
        viewHolder.favoriteImg.setSelected(data.favorite == 1);
        viewHolder.beenImg.setSelected(data.have_been == 1);
        viewHolder.wantImg.setSelected(data.want_go == 1);

        // init map
        LatLng latLng = new LatLng(data.getLat(), data.getLon());

        // Calls onCreate and getMapAsync on the row's MapView again and adds it to mapViewList.
        viewHolder.initializeMapView(latLng);
        // Wrapped so setMapLocation can read the location back from the MapView's tag.
        NamedLocation namedLocation = new NamedLocation(latLng);

        // use tag to pass info to bindview
        viewHolder.layout.setTag(this);
        viewHolder.google_map.setTag(namedLocation);
        // Draws the map now if it is ready; otherwise onMapReady calls setMapLocation once the tag
        // is set.
        viewHolder.setMapLocation();

        // button click event
        viewHolder.favoriteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Check if user is logged in or not.
                row = viewHolder.getAdapterPosition();
                // The id comes from the list at click time, matching the row the user tapped.
                post_id = String.valueOf(allSpotsPostData.get(row).post_id);

                // A user id below 1 means no login, so the login screen opens and nothing is sent.
                if (GlobalVariable.userId < 1) {
                    Intent intent = new Intent(_activity, LoginActivity.class);
                    _activity.startActivity(intent);

                } else {
                    // typeto has to be set before setFavoriteSpots, which reads the field.
                    typeto = "favorite";
                    // setFavoriteSpots replaces this value with one based on the icon's selection.
                    if (state.equalsIgnoreCase("0")) {
                        state = "1";
                    } else {
                        state = "0";
                    }
                    setFavoriteSpots(viewHolder.favoriteImg);
                }
            }
        });

        // Same flow as the favorite icon, with the kind have_been.
        viewHolder.beenImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Check if user is logged in or not.
                row = viewHolder.getAdapterPosition();
                post_id = String.valueOf(allSpotsPostData.get(row).post_id);

                if (GlobalVariable.userId < 1) {
                    Intent intent = new Intent(_activity, LoginActivity.class);
                    _activity.startActivity(intent);

                } else {
                    typeto = "have_been";
                    if (state.equalsIgnoreCase("0")) {
                        state = "1";
                    } else {
                        state = "0";
                    }
                    setFavoriteSpots(viewHolder.beenImg);
                }
            }
        });

        // Same flow as the favorite icon, with the kind want_go.
        viewHolder.wantImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Check if user is logged in or not.
                row = viewHolder.getAdapterPosition();
                post_id = String.valueOf(allSpotsPostData.get(row).post_id);

                if (GlobalVariable.userId < 1) {
                    Intent intent = new Intent(_activity, LoginActivity.class);
                    _activity.startActivity(intent);

                } else {
                    typeto = "want_go";
                    if (state.equalsIgnoreCase("0")) {
                        state = "1";
                    } else {
                        state = "0";
                    }
                    setFavoriteSpots(viewHolder.wantImg);
                }

            }
        });

        // Each slide is an image path of the post.
        viewHolder.photo_slider.setAdapter(new MainSliderAdapter(data.image_path));
        viewHolder.photo_slider.setIndicatorSize(15);
        //if have only one photo, no need photo slider indicator~
        if (data.image_path.size() <= 1) {
            viewHolder.photo_slider.hideIndicators();
        } else {
            viewHolder.photo_slider.showIndicators();
        }

        // Any slide opens the gallery with all paths under "key"; the clicked index is not passed.
        viewHolder.photo_slider.setOnSlideClickListener(new OnSlideClickListener() {
            @Override
            public void onSlideClick(int i) {
                _activity.startActivity(new Intent(_activity, LargeGalleryActivity.class)
                        .putStringArrayListExtra("key", data.image_path));
            }
        });

        // The user id falls back to 1 when nobody is logged in, as in getPostData.
        viewHolder.view_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int postId = data.post_id;
                int userId = GlobalVariable.userId > 0 ? GlobalVariable.userId : 1;
                _activity.startActivity(new Intent(_activity, CommentsActivity.class)
                        .putExtra("post_id", String.valueOf(postId))
                        .putExtra("type", "spots")
                        .putExtra("userId", String.valueOf(userId)));

            }
        });

        // The main screen's handler gets the title, poster id, type, mode, bind-time index and
        // post id in one message.
        viewHolder.popup_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //send bundle data
                Message msg = MainHomeActivity.uiUpdater.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("tittle", data.place_name);
                bundle.putInt("id", data.user_id);
                bundle.putString("type", "spots");
                bundle.putInt("mode", mode);
                bundle.putInt("index", position);
                bundle.putInt("postId", data.post_id);

                msg.setData(bundle);
                MainHomeActivity.uiUpdater.sendMessage(msg);

            }
        });

        //click event on " Give ** Pts"
        viewHolder.giveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Points are given only by a logged-in user; otherwise the login screen opens.
                if (GlobalVariable.userId > 0) {
                    //get selected index and data
                    SpotDataModel modelObject = allSpotsPostData.get(position);
                    int postOwnerId = modelObject.user_id;
                    int current_point_postId = modelObject.post_id;
                    // A value from 0 to 100, the range set in the ViewHolder.
                    int current_selected_point = viewHolder.seekBar.seekBar.getProgress();


                    if (GlobalFunction.isOnline(_activity)) {
                        showLoadingOverlay();
                        // The seek bar is reset right after sending, before the answer arrives.
                        postGivePoints(GlobalVariable.userId, current_point_postId, postOwnerId, current_selected_point, position);

                        //reset the seek bar
                        viewHolder.seekBar.setProgress(0);

                    } else {
                        GlobalFunction.showToastMessage(_activity, _activity.getString(R.string.check_network_state));
                    }

                } else {
                    Intent intent = new Intent(_activity, LoginActivity.class);
                    _activity.startActivity(intent);
                }
            }
        });

        // A user id of 0 on the post does nothing; the user's own id opens their profile with the
        // data held by MainHomeActivity; any other id opens that user's profile.
        viewHolder.imageprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (GlobalVariable.userId > 0) {
                    if (data.user_id == 0) return;
                    //1. check postUserId erqual own
                    if (data.user_id != GlobalVariable.userId) {
                        intent = new Intent(_activity, OtherProfileActivity.class);
                        intent.putExtra("Post_User_Id", data.user_id);// pass Postl userId

                    } else {//move to own profile
                        intent = new Intent(_activity, UserProfileActivity.class);
                        intent.putExtra("ProfileData", MainHomeActivity.ownprofileData);
                    }
                    _activity.startActivity(intent);

                } else {
                    intent = new Intent(_activity, LoginActivity.class);
                    _activity.startActivity(intent);
                }


            }
        });

    }

    @Override
    public int getItemCount() {
        // Treats a missing list as empty.
        if (allSpotsPostData == null) return 0;
        return allSpotsPostData.size();
    }

    /**
     * Sends points for a post and, on success, stores the post's new total in the row at the
     * bind-time position.
     */
    private void postGivePoints(int userId, int post_id, int postOwnerId, int points, final int position) {

        apiInterface = APIClient.getClient().create(HandleAPI.class);

        Call<PointsModel> call = apiInterface.givePoints(
                userId,
                "spots",
                post_id,
                postOwnerId,
                points);

        call.enqueue(new Callback<PointsModel>() {
            @Override
            public void onResponse(@NonNull Call<PointsModel> call, @NonNull Response<PointsModel> response) {
                PointsModel resultData = response.body();
                // A missing body or data shows the network toast and hides the HUD.
                if (null == resultData || null == resultData.getData()) {
                    showFailure();
                    return;
                }

                PointData pointData = resultData.getData();
                String code = resultData.getCode();

                if (ApiResultCheck.isSuccess(code)) {
                    //update point of spot post on List
                    SpotDataModel modelObject = allSpotsPostData.get(position);
                    // The server sends the total as a string, and it replaces the row's points
                    // rather than adding to them.
                    modelObject.setPoints(Integer.parseInt(pointData.getPoint()));
                    allSpotsPostData.set(position, modelObject);

                    // Published the same way as in setFavoriteSpots, then every row is rebound.
                    if (mode == 0) {
                        sendListToMain();
                    } else {
                        delegateEditPost = MainHomeActivity.sharedActivity();
                        delegateEditPost.editPostToList("spots", modelObject);
                    }
                    notifyDataSetChanged();
                }
                // A code that is not a success shows no message and only hides the HUD.
                hideLoadingOverlay();
            }

            @Override
            public void onFailure(@NonNull Call<PointsModel> call, @NonNull Throwable t) {
                // Unlike getPostData, a failure here shows no toast.
                call.cancel();
                hideLoadingOverlay();
            }
        });
    }

    /**
     * Carries a row's location through the MapView tag to setMapLocation.
     */
    private static class NamedLocation {
        public final LatLng location;

        NamedLocation(final LatLng location) {
            this.location = location;
        }
    }

    /**
     * Starts again from page 1 with the current search filters; the list is cleared at once, not
     * on response.
     */
    public void setSearchApply() {
        if (GlobalFunction.isOnline(_activity)) {
            showLoadingOverlay();
            //get spot post data from server
            reloadData(false);
        } else {
            GlobalFunction.showToastMessage(_activity, _activity.getString(R.string.check_network_state));
        }
    }

    //add comment count, when user add comment
    public void addCommentCount(int postId) {
        // Only the first post with this id is counted; with no match, the rows are still rebound.
        for (int index = 0; index < allSpotsPostData.size(); index++) {
            if (allSpotsPostData.get(index).post_id == postId) {
                allSpotsPostData.get(index).comment_count++;
                break;
            }
        }
        notifyDataSetChanged();
    }

    //Request next page post data, when user reached on last
    public void loadNextData() {
        // For example, after pages 1 and 2, this asks for page 3; nothing is sent while loading or
        // after the last page.
        if (isLoadCompleteAll == false && isLoading == false) {
            //get next page of spot post data
            pageNo++;
            getPostData();
        }
    }

    public int getPageNo() {
        return this.pageNo;
    }

    //Added new Post and send List data to main activity
    public void addPostToList(SpotDataModel spotDataModelObj) {
        // If no load is running, reloadData(false) then empties the list and fetches page 1 again;
        // if one is running, it returns and the new row stays.
        allSpotsPostData.add(0, spotDataModelObj);
        reloadData(false);
        sendListToMain();

    }

    //update Edit Post Data to Main SpotPost List
    public void editPostToList(SpotDataModel spotDataModelObj) {
        // Replaces the first row with the same post id; an unmatched post changes nothing but is
        // still published.
        for (int index = 0; index < allSpotsPostData.size(); index++) {
            if (allSpotsPostData.get(index).post_id == spotDataModelObj.post_id) {
                allSpotsPostData.set(index, spotDataModelObj);
                break;
            }
        }
        notifyDataSetChanged();
        sendListToMain();
    }


    //remove deleted Spot Post from list and send List data to main activity
    public void deletePost(int postId) {
        // Removes only the first row with this post id.
        for (int index = 0; index < allSpotsPostData.size(); index++) {
            if (allSpotsPostData.get(index).post_id == postId) {
                allSpotsPostData.remove(index);
                break;
            }
        }
        notifyDataSetChanged();
        sendListToMain();

    }

    //remove Blocked Spot Post from list and send List data to main activity
    public void blockPost(int blockUserId) {
        // The index moves only when nothing was removed, so neighbouring matches are all caught:
        // with posters [5, 5, 7] and 5 blocked, two removals leave index 0 on 7.
        int index =0;
        while(index < allSpotsPostData.size()) {
            if (allSpotsPostData.get(index).user_id == blockUserId) {
                allSpotsPostData.remove(index);
            } else {
                index++;
            }
        }
        notifyDataSetChanged();
        // The main screen applies its search conditions again, and the profile screen refreshes if
        // it is open.
        delegateSearch = MainHomeActivity.sharedActivity();
        delegateSearch.applyNewCondition();

        //send disappear blocked Post on profile activity
        profileDelegate = UserProfileActivity.sharedActivity();
        if (profileDelegate != null) profileDelegate.updateProfilePost();

        if (mode == 1) {
            blockDelegate = SpotPostActivity.sharedActivity();
            blockDelegate.dismissPost();
        }
    }

    //passing spot list to main activity
    private void sendListToMain() {
        // The static field gets this same list object; updateMapInfo(1) then redraws the main map.
        MainHomeActivity parent = MainHomeActivity.sharedActivity();
        MainHomeActivity.allSpotsDataList = allSpotsPostData;

        parent.updateMapInfo(1);
        //deep link to spot post
        if (GlobalVariable.posttype.equals("spot")){
            MainHomeActivity.processDeepLink();
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    //Request all post data to server
    public void reloadData(boolean isRefresh) {

        // A call during a load is dropped, along with its refresh flag.
        if (isLoading == true) {
            return;
        }

        //clear spot list
        if (allSpotsPostData != null && isRefresh == false) {
            // With refresh false, the rows are cleared now but the view only changes when the
            // response is bound.
            allSpotsPostData.clear();
        }

        // Paging restarts, so the next response is treated as page 1.
        pageNo = 1;
        isLoadCompleteAll = false;
        //send refresher variable
        this.isRefresh = isRefresh;

        getPostData();

    }

    /**
     * Builds a multipart form of paging and filter fields and appends the returned page to the
     * list.
     */
    private void getPostData() {
        // Set before sending, so reloadData and loadNextData ignore calls until a callback clears
        // it.
        isLoading = true;

        //Get post data from server
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        // Falls back to user id 1 when nobody is logged in.
        int user_id = GlobalVariable.userId > 0 ? GlobalVariable.userId : 1;
        builder.addFormDataPart("user_id", String.valueOf(user_id));
        builder.addFormDataPart("post_id", "0");
        builder.addFormDataPart("page_no", String.valueOf(pageNo));
        builder.addFormDataPart("page_size", String.valueOf(GlobalVariable.defaultPageSizePost));
        // Each entry becomes its own part with the same name, so tags [a, b] send two
        // "search_tags[]" parts; the community and sports lists work the same way.
        for (int i = 0; i < GlobalVariable.searchTagList.size(); i++) {
            builder.addFormDataPart("search_tags[]", GlobalVariable.searchTagList.get(i));
        }

        for (int i = 0; i < GlobalVariable.searchCoommunityList.size(); i++) {
            builder.addFormDataPart("search_community_id[]", String.valueOf(GlobalVariable.searchCoommunityList.get(i)));
        }

        for (int i = 0; i < GlobalVariable.searchSportsList.size(); i++) {
            builder.addFormDataPart("search_sports_id[]", String.valueOf(GlobalVariable.searchSportsList.get(i)));
        }

        // The point range and distance come straight from the search fields in GlobalVariable.
        builder.addFormDataPart("search_points_from", String.valueOf(GlobalVariable.searchPointFrom));
        builder.addFormDataPart("search_points_to", String.valueOf(GlobalVariable.searchPointTo));
        builder.addFormDataPart("search_distance", String.valueOf(GlobalVariable.searchPlaceDistance));

        MultipartBody requestBody = builder.build();

        apiInterface = APIClient.getClient().create(HandleAPI.class);
        Call<SpotModel> call = apiInterface.searchAllSpotsData(requestBody);

        call.enqueue(new Callback<SpotModel>() {
            @Override
            public void onResponse(@NonNull Call<SpotModel> call, @NonNull Response<SpotModel> response) {
                SpotModel resultData = response.body();

                // Cleared first, so each path out of this callback leaves loading off.
                isLoading = false;
                if (null == resultData || null == resultData.getData()) {
                    // A missing body stops the refresh spinner and shows the network toast.
                    refreshDelegate = MainHomeActivity.sharedActivity();
                    refreshDelegate.stopRefresh(1);
                    isRefresh = false;
                    showFailure();
                    return;
                }

                String code = resultData.getCode();

                // With a code that is not a success, the list is left as it was, and only the
                // refresh and HUD are stopped.
                if (ApiResultCheck.isSuccess(code)) {

                    if (isRefresh) {
                        allSpotsPostData.clear();
                    }

                    // For example, with a page size of 10, pages of 10 and 4 items give 14 rows
                    // and mark the end.
                    allSpotsPostData.addAll(resultData.getData());

                    // A page shorter than the page size is the last one.
                    if (resultData.getData().size() < GlobalVariable.defaultPageSizePost) {
                        isLoadCompleteAll = true;
                    }

                    // With an empty result, the main screen is not updated.
                    if (allSpotsPostData.size() != 0){
                        //Send spot arraylist to main
                        sendListToMain();
                    }

                    //Refresh listview
                    notifyDataSetChanged();
                }

                //stop refresh, whatever the answer
                refreshDelegate = MainHomeActivity.sharedActivity();
                refreshDelegate.stopRefresh(1);
                isRefresh = false;

                hideLoadingOverlay();
            }

            @Override
            public void onFailure(@NonNull Call<SpotModel> call, @NonNull Throwable t) {
                // The HUD is hidden through showFailure.
                isLoading = false;
                refreshDelegate = MainHomeActivity.sharedActivity();
                refreshDelegate.stopRefresh(1);
                isRefresh = false;
                showFailure();
                call.cancel();
            }
        });

    }

    /**
     * Called by the first constructor, setSearchApply and the give-points click.
     */
    private void showLoadingOverlay() {

        // Each call first dismisses the HUD shown before, so only the latest is ever on screen
        // for hideLoadingOverlay to dismiss.
        hideLoadingOverlay();
        hudOverlay = KProgressHUD.create(_activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .show();

    }

    private void hideLoadingOverlay() {

        // hudOverlay is null until the first show, so hiding before that does nothing.
        if (null != hudOverlay) {
            hudOverlay.dismiss();
        }

    }

    /**
     * Shows the network toast and hides the current HUD.
     */
    private void showFailure() {
        Toast.makeText(_activity, R.string.check_network_state, Toast.LENGTH_SHORT).show();
        hideLoadingOverlay();
    }

    /**
     * Holds the views of one row and receives its GoogleMap; map stays null until onMapReady runs.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements OnMapReadyCallback {
        public TextView tittle, time, comment_name, smallText, pointText, view_all, giveText, expand;
        private TextView readmoreText;
        private CircleImageView imageprofile;
        private Slider photo_slider;
        private GoogleMap map;
        private View layout;
        private ImageView favoriteImg, beenImg, wantImg, popup_icon;
        private CustomSeekbar seekBar;
        /**
         * Avatar, popup icon, name and time are looked up inside this header view.
         */
        private View userStatusbar;

        /**
         * May be null if the layout has no mapView, so each map call checks it first.
         */
        public MapView google_map;

        public LinearLayout llFavorite, llHvBeen, llWantGo;

        //initialize control
        public ViewHolder(View v) {
            super(v);
            this.layout = v;

            this.userStatusbar = v.findViewById(R.id.user_status);
            imageprofile = userStatusbar.findViewById(R.id.photo);
            popup_icon = userStatusbar.findViewById(R.id.drop_icon);

            comment_name = userStatusbar.findViewById(R.id.comment_name);
            time = userStatusbar.findViewById(R.id.time);
            smallText = v.findViewById(R.id.smallText);
            readmoreText = v.findViewById(R.id.content);
            expand = v.findViewById(R.id.expand);

            photo_slider = v.findViewById(R.id.banner_slider1);

            view_all = v.findViewById(R.id.btn_viewallcomment);
            google_map = v.findViewById(R.id.mapView);

            // onCreate gets no saved state, and getMapAsync later calls onMapReady on this holder.
            if (google_map != null) {
                google_map.onCreate(null);
                google_map.getMapAsync(this);
            }

            pointText = v.findViewById(R.id.pointText);
            giveText = v.findViewById(R.id.giveText);

            llFavorite = v.findViewById(R.id.llFavorite);
            llHvBeen = v.findViewById(R.id.llHvBeen);
            llWantGo = v.findViewById(R.id.llWantGo);

            tittle = v.findViewById(R.id.tittle);
            favoriteImg = v.findViewById(R.id.imgFavorite);
            beenImg = v.findViewById(R.id.imgHvBeen);
            wantImg = v.findViewById(R.id.imgWantGo);

            // The range sets what the give-points handler can send, 0 to 100.
            seekBar = v.findViewById(R.id.seekBar3);
            seekBar.setRange(0, 100);
            seekBar.setProgress(0);
            seekBar.setLabelPosition(0);
            seekBar.setUnit("");

        }

        @Override
        public void onMapReady(GoogleMap googleMap) {
            // Initializes the maps library before BitmapDescriptorFactory is used in
            // setMapLocation.
            MapsInitializer.initialize(FacebookSdk.getApplicationContext());

            map = googleMap;
            // The row's map ignores pinch and drag gestures.
            map.getUiSettings().setZoomGesturesEnabled(false);
            map.getUiSettings().setScrollGesturesEnabled(false);

            // Draws the location if a bind has already set the tag.
            setMapLocation();
        }


        /**
         * Runs on every bind and registers the MapView in mapViewList each time.
         */
        void initializeMapView(final LatLng latLng) {
            if (google_map != null) {
                // Initialise the MapView
                google_map.onCreate(null);
                // Set the map ready callback to receive the GoogleMap object
                google_map.getMapAsync(this);
                mapViewList.add(google_map);
            }
        }

        private void setMapLocation() {
            // Nothing is drawn until both the map and the tagged location exist.
            if (map == null) return;

            final NamedLocation data = (NamedLocation) google_map.getTag();
            if (data == null) return;

            // The camera centres on the post with the zoom from GlobalVariable.listViewMapZoom.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(data.location, GlobalVariable.listViewMapZoom));
            // A recycled row's map still holds the marker of the row it showed before.
            map.clear();
            map.addMarker(new MarkerOptions().position(data.location).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker)));
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            // Resumed after drawing, so the MapView shows the new camera and marker.
            google_map.onResume();
            google_map.onEnterAmbient(null);
        }

    }


}
