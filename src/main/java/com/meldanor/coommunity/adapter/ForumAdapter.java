/*
 * Shows forum posts in a RecyclerView, fetched page by page with a multipart search request built
 * from the GlobalVariable search filters. Each row can give points, open profiles, comments or a
 * full-size gallery, or send a menu message to the home screen. reloadData resets paging and calls
 * getPostData, and loadNextData advances pageNo; both are skipped while a request is running. Each
 * answer appends rows, marks the last page when it is short, and stops the home screen's refresh
 * spinner. Local edits change allForumPostData, and sendListToMain hands that same list object to
 * MainHomeActivity.allForumDataList.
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

import com.meldanor.coommunity.R;
import com.meldanor.coommunity.api.ApiResultCheck;
import com.meldanor.coommunity.common.APIClient;
import com.meldanor.coommunity.common.GlobalFunction;
import com.meldanor.coommunity.common.GlobalVariable;
import com.meldanor.coommunity.common.HandleAPI;
import com.meldanor.coommunity.components.CustomSeekbar;
import com.meldanor.coommunity.components.MainSliderAdapter;
import com.meldanor.coommunity.components.PicassoImageLoadingService;
import com.meldanor.coommunity.home.ForumPostActivity;
import com.meldanor.coommunity.home.LargeGalleryActivity;
import com.meldanor.coommunity.home.MainHomeActivity;
import com.meldanor.coommunity.interfaces.BlockDelegate;
import com.meldanor.coommunity.interfaces.EditPostDelegate;
import com.meldanor.coommunity.interfaces.ProfileDataDelegate;
import com.meldanor.coommunity.interfaces.RefreshDelegate;
import com.meldanor.coommunity.interfaces.SearchPostDelegate;
import com.meldanor.coommunity.models.PostModel.ForumDataModel;
import com.meldanor.coommunity.models.PostModel.ForumModel;
import com.meldanor.coommunity.models.PostModel.PointData;
import com.meldanor.coommunity.models.PostModel.PointsModel;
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

public class ForumAdapter extends RecyclerView.Adapter<ForumAdapter.ViewHolder> {


    /**
     * Rows shown by the adapter. The first constructor stores the caller's list itself, and
     * sendListToMain hands out this same reference, so every holder sees each change.
     */
    private ArrayList<ForumDataModel> allForumPostData = new ArrayList<>();
    /**
     * Set when a page request starts and cleared when it is answered or fails. reloadData and
     * loadNextData return early while it is set.
     */
    private boolean isLoading = false;
    /**
     * Set once a page arrives shorter than the page size; from then on loadNextData does nothing
     * until reloadData clears the flag.
     */
    private boolean isLoadCompleteAll = false;
    /**
     * When true, the next successful answer replaces the rows instead of adding to them; it goes
     * back to false after every answer or failure.
     */
    private boolean isRefresh = false;
    /**
     * The progress HUD from the latest showLoadingOverlay call, or null if none has been shown
     * yet.
     */
    private KProgressHUD hudOverlay;

    private Activity _activity;
    private HandleAPI apiInterface;
    /**
     * Page sent with the next request, starting at 1; reloadData resets it and loadNextData
     * increments it before fetching.
     */
    private int pageNo = 1;
    private int mode = 0;                   // 0:Normal , 1:One Record
    private SearchPostDelegate delegateSearch;
    private EditPostDelegate delegateEditPost;
    private ProfileDataDelegate profileDelegate;
    private BlockDelegate blockDelegate;
    private RefreshDelegate refreshDelegate;

    /**
     * In mode 0 a point update publishes the whole list. In any other mode only that post goes to
     * the home screen's editPostToList, and in mode 1 blockPost also closes the single-post
     * screen.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Looks up each row's views once. The avatar, menu icon, name and time are found inside the
     * user_status block, the rest in the row itself. The seek bar is set to a range of 0 to 100,
     * starting at 0, and its progress is the number of points the give button sends.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        private View userStatusbar;
        private CircleImageView imageprofile;
        public TextView comment_name;
        public TextView time;
        private TextView readmoreText;
        private ImageView popup_icon;
        public TextView pointText;
        public TextView tittle;
        public TextView smallText;
        public TextView expand;
        private Slider photo_slider;
        private CustomSeekbar seekBar;
        public TextView giveText;
        public TextView view_all;
        public View comp_custom_seekbar;

        public ViewHolder(View view){
            super(view);
            userStatusbar = view.findViewById(R.id.user_status);
            seekBar = view.findViewById(R.id.seekBar3);
            seekBar.setRange(0, 100);
            seekBar.setProgress(0);
            seekBar.setLabelPosition(0);
            seekBar.setUnit("");

            imageprofile = userStatusbar.findViewById(R.id.photo);
            popup_icon = userStatusbar.findViewById(R.id.drop_icon);
            comment_name = userStatusbar.findViewById(R.id.comment_name);
            time = userStatusbar.findViewById(R.id.time);
            giveText = view.findViewById(R.id.giveText);
            view_all = view.findViewById(R.id.btn_viewallcomment);
            pointText = view.findViewById(R.id.pointText);
            tittle = view.findViewById(R.id.tittle);
            readmoreText = view.findViewById(R.id.content);
            smallText = view.findViewById(R.id.smallText);
            expand = view.findViewById(R.id.expand);
            photo_slider = view.findViewById(R.id.banner_slider1);
        }
    }

    /**
     * Shows a list the caller already holds, with no request. Slider.init sets the image loader
     * used by the banner sliders, so it has to run before any row binds.
     */
    public ForumAdapter(Activity _activity, ArrayList<ForumDataModel> forumDataSources){
        this._activity = _activity;
        Slider.init(new PicassoImageLoadingService(_activity));
        allForumPostData = forumDataSources;
    }
    /**
     * Starts with an empty list. When online it fetches page 1 at once with the HUD shown; offline
     * it shows only a toast, and nothing loads until setSearchApply or reloadData is called.
     */
    public ForumAdapter(Activity _activity){
        this._activity = _activity;
        Slider.init(new PicassoImageLoadingService(_activity));
        if (GlobalFunction.isOnline(_activity)) {
            showLoadingOverlay();
            reloadData(false);
        } else {
            GlobalFunction.showToastMessage(_activity, _activity.getString(R.string.check_network_state));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so layout params are set here to fill the width
        // and wrap the height.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comp_forum,null,false);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int index) {
        final int position = index;
        final ForumDataModel data = allForumPostData.get(position);
        // A null entry returns before any text is set or any listener is attached.
        if (data == null) {
            return;
        }
        viewHolder.comment_name.setText("@"+ data.user_name);
        viewHolder.time.setText(data.getPost_datetime());
        // If building or starting the Picasso request throws, the default avatar is set directly.
        try {
            Picasso.get().load(data.getUser_avatar_image()).fit().centerCrop()
                    .placeholder(R.drawable.default_avatar)
                    .into(viewHolder.imageprofile);
        } catch(Exception ex) {
            viewHolder.imageprofile.setImageResource(R.drawable.default_avatar);
        }
        // With comment_count 3 this reads label_viewall, then "3", then label_comments, joined by
        // single spaces; the points label is built the same way.
        String viewAllText = _activity.getResources().getString(R.string.label_viewall) + " " + String.valueOf(data.comment_count) + " " + _activity.getResources().getString(R.string.label_comments);
        String pointText = String.valueOf(data.points) + " " + _activity.getResources().getString(R.string.label_points);
        viewHolder.view_all.setText(viewAllText);
        viewHolder.pointText.setText(pointText);
        viewHolder.tittle.setText(data.title);
        viewHolder.readmoreText.setText(data.information);
        // The expand button shows only when the text is longer than the 8-line collapsed limit.
        // The lines are counted once the text is laid out: before that the count is 0.
        viewHolder.readmoreText.post(new Runnable() {
            @Override
            public void run() {
                if (viewHolder.readmoreText.getLineCount()<9) {
                    viewHolder.expand.setVisibility(View.GONE);
                } else {
                    viewHolder.expand.setVisibility(View.VISIBLE);
                }
            }
        });
        // The current state is read from the button's text. If it matches GlobalVariable.readmore
        // the text opens to 100 lines; otherwise it shrinks back to 8.
        viewHolder.expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.expand.getText().toString().equals(GlobalVariable.readmore)) {
                    viewHolder.readmoreText.setMaxLines(100);
                    viewHolder.expand.setText(GlobalVariable.readless);
                }
                else {
                    viewHolder.readmoreText.setMaxLines(8);
                    viewHolder.expand.setText(GlobalVariable.readmore);
                }
            }
        });

        // Community tags come first as one string from GlobalFunction.getFullTagsString. Free tags
        // follow as "@tag " each, with empty tags skipped: for example ["run", "", "swim"] gives
        // "@run @swim ".
        String communityTagsText = "";
        StringBuilder sTags = new StringBuilder();
        if( data.getCommunity_tags() != null && data.getCommunity_tags().size() != 0) {
            communityTagsText = GlobalFunction.getFullTagsString(data.getCommunity_tags());
        }
        if( data.getTags() != null && data.getTags().size() != 0 ) {
            List<String> tagInfo = data.getTags();
            for(int loop = 0; loop < tagInfo.size(); loop++) {
                if (!tagInfo.get(loop).isEmpty()) {
                    sTags.append("@");
                    sTags.append(tagInfo.get(loop));
                    sTags.append(" ");
                }
            }
        }
        // Html.fromHtml draws the community tags in red and the free tags in black within one
        // TextView.
        String tagHtml = "<font color=#ff3232>" + communityTagsText + "</font>"
                        + "<font color=#ff3232></font>"
                        + "<font color=#000>" + sTags + "</font>";
        viewHolder.smallText.setText(Html.fromHtml(tagHtml));

        // Guests are sent to login. For a signed-in user, the seek bar's current value is the
        // point amount; a value of 0, or being offline, shows the network toast and sends nothing.
        // The bar goes back to 0 as soon as the request is queued, before any answer comes.
        viewHolder.giveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalVariable.userId > 0) {
                    int otherUserId = data.user_id;
                    int postId = data.post_id;
                    int points = viewHolder.seekBar.seekBar.getProgress();

                    if (!GlobalFunction.isOnline(_activity) || points <= 0) {
                        GlobalFunction.showToastMessage(_activity, _activity.getString(R.string.check_network_state));
                    } else {
                        showLoadingOverlay();
                        postGivePoints(GlobalVariable.userId, postId, otherUserId, points, position);
                        viewHolder.seekBar.setProgress(0);
                    }
                } else {
                    _activity.startActivity(new Intent(_activity, LoginActivity.class));
                }
            }
        });

        viewHolder.imageprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalVariable.userId > 0) {
                    int otherUserId = data.user_id;
                    // Poster id 0 does nothing; any other id opens either that user's profile or,
                    // for the signed-in user's own post, the cached
                    // MainHomeActivity.ownprofileData.
                    if( otherUserId == 0) {         // It is invalid user
                        return;
                    }
                    Intent intent;
                    if( otherUserId != GlobalVariable.userId ) {
                        intent = new Intent(_activity, OtherProfileActivity.class);
                        intent.putExtra("Post_User_Id", otherUserId);
                        _activity.startActivity(intent);
                    } else {
                        intent = new Intent(_activity, UserProfileActivity.class);
                        intent.putExtra("ProfileData", MainHomeActivity.ownprofileData);
                        _activity.startActivity(intent);
                    }
                } else {
                    _activity.startActivity(new Intent(_activity, LoginActivity.class));
                }
            }
        });

        // Holders are reused, so each bind sets a new slider adapter. Indicators show only with
        // two or more images.
        viewHolder.photo_slider.setAdapter(new MainSliderAdapter(data.image_path));
        viewHolder.photo_slider.setIndicatorSize(15);
        if(data.image_path.size() <= 1) {
            viewHolder.photo_slider.hideIndicators();
        } else {
            viewHolder.photo_slider.showIndicators();
        }
        // Any slide opens the gallery with the post's full image list under the extra "key".
        viewHolder.photo_slider.setOnSlideClickListener(new OnSlideClickListener() {
            @Override
            public void onSlideClick(int position) {
                Intent intentGallery = new Intent(_activity, LargeGalleryActivity.class);
                intentGallery.putStringArrayListExtra("key",data.image_path);
                _activity.startActivity(intentGallery);
            }
        });

        viewHolder.view_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int postId = data.post_id;
                // Comments open only for signed-in users, with the post and user ids passed as
                // strings and type "forums"; a guest's tap does nothing.
                if ( GlobalVariable.userId > 0 ) {
                    int userId = GlobalVariable.userId;
                    _activity.startActivity(new Intent(_activity, CommentsActivity.class).putExtra("post_id", String.valueOf(postId)).putExtra("type", "forums").putExtra("userId", String.valueOf(userId)));
                }
            }
        });

        viewHolder.popup_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home screen handles the post menu. It gets the title, owner id, post id, row
                // index and this adapter's mode through MainHomeActivity.uiUpdater.
                Message msg = MainHomeActivity.uiUpdater.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("tittle", data.title);
                bundle.putInt("id", data.user_id);
                bundle.putString("type","forums");
                bundle.putInt("mode", mode);
                bundle.putInt("index", position);
                bundle.putInt("postId", data.post_id);
                msg.setData(bundle);
                MainHomeActivity.uiUpdater.sendMessage(msg);
            }
        });

    }

    /**
     * Sends points for one post. On a success code it stores the new total from the answer in the
     * row at position, the index captured when the row was bound.
     */
    private void postGivePoints(final int userId, int postId, int otherUserId, int points, final int position) {
        apiInterface = APIClient.getClient().create(HandleAPI.class);
        Call<PointsModel> call = apiInterface.givePoints(userId, "forums", postId, otherUserId, points);
        call.enqueue(new Callback<PointsModel>() {
            @Override
            public void onResponse(Call<PointsModel> call, Response<PointsModel> response) {
                PointsModel resultData = response.body();
                // A missing body or data shows the network toast, which also hides the HUD.
                if (resultData == null || resultData.getData() == null) { showFailure(); return; }
                PointData pointData = resultData.getData();
                String code = resultData.getCode();
                if (!ApiResultCheck.isSuccess(code)) { }
                else {
                    ForumDataModel dataModel = allForumPostData.get(position);
                    // The server sends the total as a string, so it is parsed to an int before
                    // being stored.
                    dataModel.setPoints(Integer.parseInt(pointData.getPoint()));
                    allForumPostData.set(position, dataModel);
                    // Mode 0 publishes the whole list. Otherwise only this post goes to the home
                    // screen, so its list stays in step with the one-record view.
                    if ( mode == 0 ) {
                        sendListToMain();
                    } else {
                        delegateEditPost = MainHomeActivity.sharedActivity();
                        delegateEditPost.editPostToList("forums", dataModel);
                    }
                    notifyDataSetChanged();
                }
                // The HUD is hidden after both success and non-success codes.
                hideLoadingOverlay();
            }
            @Override
            public void onFailure(Call<PointsModel> call, Throwable t) {
                // A network failure hides the HUD without showing any message.
                call.cancel();
                hideLoadingOverlay();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The first constructor can store null, and null counts as zero rows.
        if(allForumPostData == null) {
            return 0;
        } else {
            return allForumPostData.size();
        }
    }

    /**
     * Call this after the global search filters change. It empties the rows and fetches page 1
     * with the HUD shown; offline it only shows a toast.
     */
    public void setSearchApply (){
        if (GlobalFunction.isOnline(_activity)) {
            showLoadingOverlay();
            reloadData(false);
        } else {
            GlobalFunction.showToastMessage(_activity, _activity.getString(R.string.check_network_state));
        }
    }

    public void addCommentCount(int postId) {
        // Only the first post with this id gets a higher count. An unknown id changes nothing, but
        // the list is still redrawn.
        for(int loop = 0; loop < allForumPostData.size(); loop++) {
            if( allForumPostData.get(loop).post_id == postId){
                allForumPostData.get(loop).comment_count++;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void loadNextData() {
        // Fetches the next page unless the last page has already arrived or a request is running;
        // getPostData adds the new rows to the end.
        if( isLoadCompleteAll || isLoading ) {
            return;
        }
        pageNo++;
        getPostData();
    }

    public int getPageNo() {
        return pageNo;
    }
    public boolean isLoading() {
        return isLoading;
    }

    public void addPostToList(ForumDataModel forumDataModel) {
        // The post goes in at the top. reloadData(false) then empties the list and requests page 1
        // again, unless a request is already running, and the list is published to the home
        // screen.
        allForumPostData.add(0, forumDataModel);
        reloadData(false);
        sendListToMain();
    }

    public void editPostToList(ForumDataModel forumDataModel) {
        // Replaces the first row whose post_id matches. An unknown post changes nothing, but the
        // list is still redrawn and published.
        for(int loop = 0; loop < allForumPostData.size(); loop++) {
            if( allForumPostData.get(loop).post_id == forumDataModel.post_id){
                allForumPostData.set(loop, forumDataModel);
                break;
            }
        }
        this.notifyDataSetChanged();
        sendListToMain();
    }

    public void deletePost(int postId) {
        // Removes only the first row with this post_id, then redraws and publishes the list.
        for(int loop = 0; loop < allForumPostData.size(); loop++) {
            if( allForumPostData.get(loop).post_id == postId){
                allForumPostData.remove(loop);
                break;
            }
        }
        this.notifyDataSetChanged();
        sendListToMain();
    }

    /**
     * Removes every post by the blocked user. Then it asks the home screen to apply its search
     * again, refreshes the profile screen if one is registered, and in mode 1 closes the
     * single-post screen.
     */
    public void blockPost(int blockedUser) {
        for(int loop = 0; loop < allForumPostData.size(); loop++) {
            if( allForumPostData.get(loop).user_id == blockedUser) {
                allForumPostData.remove(loop);
                // Stepping back keeps the index on the element that moved into the removed slot,
                // so two posts in a row by the same user are both removed.
                loop--;
            }
        }
        this.notifyDataSetChanged();
        delegateSearch = MainHomeActivity.sharedActivity();
        delegateSearch.applyNewCondition();
        profileDelegate = UserProfileActivity.sharedActivity();
        if(profileDelegate != null) {
            profileDelegate.updateProfilePost();
        }
        if(mode == 1) {
            blockDelegate = ForumPostActivity.sharedActivity();
            blockDelegate.dismissPost();
        }
    }

    private void sendListToMain() {
        // Hands over this adapter's list object itself. When the pending post type is "forum", it
        // also lets the home screen process its deep link against that list.
        MainHomeActivity.allForumDataList = this.allForumPostData;
        if( GlobalVariable.posttype.equals("forum") ) {
            MainHomeActivity.processDeepLink();
        }
    }

    // reloadData(true): Reload data as pull-down
    public void reloadData(boolean isRefreshOption) {
        // A reload asked for during a request is dropped, not queued.
        if( isLoading ) {
            return;
        }
        // A plain reload empties the list at once. A pull-down refresh keeps the old rows until
        // the answer, and isRefresh clears them just before the new rows are added.
        if( allForumPostData != null && isRefreshOption != true) {
            allForumPostData.clear();
        }
        pageNo = 1;
        isLoadCompleteAll = false;
        isRefresh = isRefreshOption;
        getPostData();
    }

    /**
     * Builds one multipart form from the current page and the GlobalVariable search filters. Each
     * list value is sent as a repeated array field: tags [a, b] send search_tags[] twice.
     */
    private void getPostData(){
        isLoading = true;
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // With no signed-in user, the literal "1" is sent as user_id.
        builder.addFormDataPart("user_id", (GlobalVariable.userId > 0) ? String.valueOf(GlobalVariable.userId) : "1");
        builder.addFormDataPart("post_id", "0");
        builder.addFormDataPart("page_no", String.valueOf(pageNo));
        builder.addFormDataPart("page_size", String.valueOf(GlobalVariable.defaultPageSizePost));
        for(int j = 0; j < GlobalVariable.searchTagList.size(); j++) {
            builder.addFormDataPart("search_tags[]", GlobalVariable.searchTagList.get(j));
        }
        for(int j = 0; j < GlobalVariable.searchCoommunityList.size(); j++) {
            builder.addFormDataPart("search_community_id[]", String.valueOf(GlobalVariable.searchCoommunityList.get(j)));
        }
        for(int j = 0; j < GlobalVariable.searchSportsList.size(); j++) {
            builder.addFormDataPart("search_sports_id[]", String.valueOf(GlobalVariable.searchSportsList.get(j)));
        }
        builder.addFormDataPart("search_points_from", String.valueOf(GlobalVariable.searchPointFrom));
        builder.addFormDataPart("search_points_to", String.valueOf(GlobalVariable.searchPointTo));
        MultipartBody requestBody = builder.build();
        apiInterface = APIClient.getClient().create(HandleAPI.class);
        Call<ForumModel> call = apiInterface.searchAllFourmsData(requestBody);
        call.request().url().toString();
        call.enqueue(new Callback<ForumModel>() {
            @Override
            public void onResponse(Call<ForumModel> call, Response<ForumModel> response) {
                ForumModel resultData = response.body();
                isLoading = false;
                // With no body or no data, the spinner stops and the toast hides the HUD; the rows
                // stay as they were.
                if (resultData == null || resultData.getData() == null) {
                    refreshDelegate = MainHomeActivity.sharedActivity();
                    refreshDelegate.stopRefresh(0);
                    isRefresh = false;
                    showFailure();
                    return;
                }
                String code = resultData.getCode();
                if (!ApiResultCheck.isSuccess(code)) { }
                else {
                    // Clearing here, not in reloadData, keeps the old rows on screen for the whole
                    // pull-down refresh.
                    if ( isRefresh ) {
                        allForumPostData.clear();
                    }
                    allForumPostData.addAll(resultData.getData());
                    // A page shorter than the page size is the last one.
                    if(resultData.getData().size() < GlobalVariable.defaultPageSizePost) {
                        isLoadCompleteAll = true;
                    }
                    // The shared list is updated only when rows exist.
                    if( allForumPostData.size() != 0 ) {
                        sendListToMain();
                    }
                    notifyDataSetChanged();
                }
                // The refresh spinner stops with any answer, with rows or none, success or not.
                refreshDelegate = MainHomeActivity.sharedActivity();
                refreshDelegate.stopRefresh(0);
                isRefresh = false;
                hideLoadingOverlay();
            }

            @Override
            public void onFailure(Call<ForumModel> call, Throwable t) {
                // The flag is cleared before anything else, so a later reload or next-page request
                // is not blocked after a failure.
                isLoading = false;
                refreshDelegate = MainHomeActivity.sharedActivity();
                refreshDelegate.stopRefresh(0);
                isRefresh = false;
                showFailure();
                call.cancel();
            }
        });
    }

    /**
     * Each call first dismisses the HUD shown before, then makes a new one and keeps it, so
     * hideLoadingOverlay leaves none behind.
     */
    private void showLoadingOverlay() {
        hideLoadingOverlay();
        hudOverlay = KProgressHUD.create(_activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .show();
    }

    /**
     * Does nothing when no HUD has been shown yet.
     */
    private void hideLoadingOverlay() {
        if(hudOverlay != null) {
            hudOverlay.dismiss();
        }
    }

    /**
     * Any failure, including an empty server answer, shows the same network toast, then hides the
     * HUD.
     */
    private void showFailure() {
        Toast.makeText(_activity, R.string.check_network_state, Toast.LENGTH_SHORT).show();
        hideLoadingOverlay();
    }
}
