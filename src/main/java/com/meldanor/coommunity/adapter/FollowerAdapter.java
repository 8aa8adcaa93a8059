/*
 * Fills a RecyclerView with a paged list of users fetched from the follow-list API and lets each
 * row toggle following that user. The constructor checks connectivity, shows a spinner and calls
 * reloadData. reloadData clears the rows and resets to page 1, loadNextData moves to the next
 * page, and both hand off to loadFollowerData for the asynchronous request. The isLoading flag
 * stops requests from overlapping, and isLoadCompleteAll stops paging once a short page arrives. A
 * tap on a row's status badge sends a follow request, and on success the shared
 * UserProfileActivity delegate is told.
 */
package com.meldanor.coommunity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldanor.coommunity.R;
import com.meldanor.coommunity.api.ApiResultCheck;
import com.meldanor.coommunity.common.APIClient;
import com.meldanor.coommunity.common.GlobalFunction;
import com.meldanor.coommunity.common.GlobalVariable;
import com.meldanor.coommunity.common.HandleAPI;
import com.meldanor.coommunity.interfaces.ProfileFollowDelegate;
import com.meldanor.coommunity.models.ProfileModel.FollowGetModel;
import com.meldanor.coommunity.models.ProfileModel.FollowerDataModel;
import com.meldanor.coommunity.models.ProfileModel.FollowerGetModel;
import com.meldanor.coommunity.profile.OtherProfileActivity;
import com.meldanor.coommunity.profile.UserProfileActivity;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowerAdapter extends RecyclerView.Adapter<FollowerAdapter.ViewHolder> {

    /**
     * Used for string lookups, toasts, starting profile screens and anchoring the progress
     * overlay.
     */
    private Activity _activity;
    /**
     * Rows in the order their pages arrived; reloadData clears it, each successful page appends to
     * it, and bind positions index straight into it.
     */
    private List<FollowerDataModel> allFollowerData = new ArrayList<>();
    /**
     * Holds the row's views, looked up once for each inflated row so that binding does no lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout followerLayout;
        public TextView name;
        public TextView status;
        public CircleImageView photo;

        public ViewHolder(View v) {
            super(v);

            followerLayout = v.findViewById(R.id.follower_layout);
            name = v.findViewById(R.id.comment_name);
            status = v.findViewById(R.id.status);
            photo = v.findViewById(R.id.photo);
        }
    }

    private HandleAPI apiInterface;

    /**
     * Page last requested, counting from 1. It goes up before a next-page request and back down
     * when that request fails, so the next call asks for the same page again.
     */
    private int pageNo = 1;
    /**
     * Sent to the server as the list type; "following" also picks the filled "following" badge for
     * every row.
     */
    private String type;
    /**
     * User whose list is shown; a value of zero or less is sent as "1".
     */
    private int user_id;
    /**
     * True from sending a request until its response or failure arrives; reloadData and
     * loadNextData return early while it is set.
     */
    private boolean isLoading = false;
    /**
     * Set when a page comes back shorter than the page size; loadNextData does nothing until
     * reloadData clears it.
     */
    private boolean isLoadCompleteAll = false;
    /**
     * Only the most recently shown overlay is kept, so hiding dismisses that one alone.
     */
    private KProgressHUD hudOverlay;
    private ProfileFollowDelegate profileFollowDelegate;

    /**
     * When offline only a toast is shown and no request is sent, so the list stays empty until
     * reloadData is called again.
     */
    public FollowerAdapter(Activity _activity, String type, int user_id, String searchKey) {
        this._activity = _activity;
        this.type = type;
        this.user_id = user_id;
        if (GlobalFunction.isOnline(this._activity)) {
            showLoadingOverlay();
            reloadData(searchKey);
        } else {
            GlobalFunction.showToastMessage(this._activity, this._activity.getString(R.string.check_network_state));
        }
    }

    @Override
    @NonNull
    public FollowerAdapter.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row gets no parent layout params; the next step sets
        // full width and wrapped height.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.element_profile_follower, null);

        v.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return new FollowerAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final FollowerDataModel data = allFollowerData.get(position);
        // The first character of avatar_path is dropped before the path is joined to the server
        // base, so "/a.png" becomes the base followed by "a.png".
        String url = APIClient.getServer() + data.avatar_path.substring(1);

        holder.name.setText(data.getName());

        // The image is scaled and cropped to the view size, with the default avatar showing until
        // it loads.
        Picasso.get()
                .load(url)
                .fit().centerCrop()
                .placeholder(R.drawable.default_avatar)
                .into(holder.photo);

        // The badge follows the list type, not each row's own follow state.
        if (type.equals("following")) {
            holder.status.setBackgroundResource(R.drawable.profile_button_border);
            holder.status.setTextColor(Color.WHITE);
            holder.status.setText(_activity.getResources().getString(R.string.label_following));
        } else {
            holder.status.setBackgroundResource(R.drawable.profile_follow_border);
            holder.status.setTextColor(Color.BLACK);
            holder.status.setText(_activity.getResources().getString(R.string.label_follow));
        }

        // A tap anywhere on the row opens that user's profile, passing the id under
        // "Post_User_Id".
        holder.followerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(_activity, OtherProfileActivity.class);
                intent.putExtra("Post_User_Id", data.getUser_id());
                _activity.startActivity(intent);

            }
        });

        // The label and colours switch at once, before the server answers; the spinner stays up
        // until followUser's callback hides it.
        holder.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingOverlay();
                TextView stateTextview = (TextView) view;
                // The follow state is read back from the label currently showing.
                if (stateTextview.getText().toString().equals(_activity.getString(R.string.label_follow))) {
                    stateTextview.setBackgroundResource(R.drawable.profile_button_border);
                    stateTextview.setTextColor(Color.WHITE);
                    stateTextview.setText(_activity.getResources().getString(R.string.label_following));
                    followUser(data.getUser_id(), true);
                } else {
                    stateTextview.setBackgroundResource(R.drawable.profile_follow_border);
                    stateTextview.setTextColor(Color.BLACK);
                    stateTextview.setText(_activity.getResources().getString(R.string.label_follow));
                    followUser(data.getUser_id(), false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (allFollowerData == null)
            return 0;

        return allFollowerData.size();
    }

    /**
     * Sets follow_state on the first row whose user_id matches, then redraws the whole list; with
     * no match it only redraws.
     */
    private void followingChanged(int userId, boolean isFollow) {
        for (int index=0; index<allFollowerData.size(); index++) {
            FollowerDataModel data = allFollowerData.get(index);
            if (data.user_id == userId)  {
                data.setFollow_state(isFollow ? "follow" : "unfollow");
                allFollowerData.set(index, data);
                break;
            }
        }

        this.notifyDataSetChanged();
    }

    /**
     * Sends a follow or unfollow for id on behalf of GlobalVariable.userId, with an id of zero or
     * less sent as "1". The overlay is hidden after any response or failure.
     */
    private void followUser(final int id, final boolean isFollowed) {
        String user_id = String.valueOf(GlobalVariable.userId);
        String searched_user_id = (id > 0) ? String.valueOf(id) : "1";
        String follow_state = isFollowed? "follow" : "unfollow";
        apiInterface = APIClient.getClient().create(HandleAPI.class);
        Call<FollowGetModel> call = apiInterface.getFollowData(user_id, searched_user_id, follow_state);

        call.enqueue(new Callback<FollowGetModel>() {
            @Override
            public void onResponse(Call<FollowGetModel> call, Response<FollowGetModel> response) {
                FollowGetModel jsonResponse = response.body();
                if (jsonResponse != null) {
                    String code = jsonResponse.getCode();

                    if (ApiResultCheck.isSuccess(code)) {
                        // The delegate is fetched again on each success; a null delegate skips the
                        // count update.
                        profileFollowDelegate = UserProfileActivity.sharedActivity();
                        if (profileFollowDelegate != null)
                            profileFollowDelegate.followingAddCount(id, isFollowed);
                    }
                }

                hideLoadingOverlay();
            }

            @Override
            public void onFailure(Call<FollowGetModel> call, Throwable t) {
                hideLoadingOverlay();
                call.cancel();
            }
        });
    }

    /**
     * While a request is in flight this returns without clearing anything, so the new search key
     * is not used.
     */
    public void reloadData(String searchKey) {
        if (isLoading) {
            return;
        }
        if (allFollowerData != null)
            allFollowerData.clear();

        pageNo = 1;
        isLoadCompleteAll = false;

        loadFollowerData(searchKey);
    }

    public int getPageNo() {
        return pageNo;
    }

    /**
     * For example, after a full page 1 this requests page 2 with the same search key.
     */
    public void loadNextData(String searchKey) {
        if (isLoadCompleteAll || isLoading) {
            return;
        }

        pageNo++;

        loadFollowerData(searchKey);
    }

    /**
     * The redraw runs straight away, so a cleared list shows until the new first page arrives.
     */
    public void setSearchKey(String searchKey) {
        reloadData(searchKey);
        notifyDataSetChanged();
    }

    private void loadFollowerData(String searchKey) {
        isLoading = true;

        apiInterface = APIClient.getClient().create(HandleAPI.class);

        // User ids of zero or less are replaced by "1" before sending.
        String from_user_id = (GlobalVariable.userId > 0) ? String.valueOf(GlobalVariable.userId) : "1";
        String to_user_id = (user_id > 0) ? String.valueOf(user_id) : "1";

        // The page number and page size are sent as strings with the list type and search key.
        Call<FollowerGetModel> call = apiInterface.getUserFollowerData(from_user_id, to_user_id, type, searchKey, String.valueOf(pageNo), String.valueOf(GlobalVariable.defaultPageSizeFollows));
        call.enqueue(new Callback<FollowerGetModel>() {
            @Override
            public void onResponse(Call<FollowerGetModel> call, Response<FollowerGetModel> response) {
                FollowerGetModel jsonResponse = response.body();
                // Cleared before any checks, so a later load can start even when this response is
                // unusable.
                isLoading = false;

                // A missing body or missing data shows the network toast and leaves the list
                // unchanged. A failed next page is asked for again.
                if (jsonResponse == null || (jsonResponse != null && jsonResponse.getData() == null)) {
                    if (pageNo > 1)
                        pageNo--;
                    showFailure();
                    return;
                }

                List<FollowerDataModel> followerData = jsonResponse.getData();

                // Rows are appended, redrawn and checked for the end of the list on a success
                // code only.
                String code = jsonResponse.getCode();
                if (ApiResultCheck.isSuccess(code)) {
                    allFollowerData.addAll(followerData);
                    // If the page size is 20, a page of 20 rows leaves paging open, while a page
                    // of 7 or an empty page marks the list complete.
                    if (followerData.size() < GlobalVariable.defaultPageSizeFollows) {
                        isLoadCompleteAll = true;
                    }

                    notifyDataSetChanged();
                }

                // Reached after any non-null body with data, so the overlay is also hidden when
                // the code is not a success.
                hideLoadingOverlay();
            }

            @Override
            public void onFailure(Call<FollowerGetModel> call, Throwable t) {
                isLoading = false;
                // Steps back a page so that the next loadNextData requests the failed page again.
                if (pageNo > 1)
                    pageNo--;
                call.cancel();
                showFailure();
            }
        });
    }

    /**
     ****************************************************
     *****To show and hide for loading/refreshing*******
     ****************************************************
     */

    private void showLoadingOverlay(){
        hudOverlay = KProgressHUD.create(_activity).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .show();
    }

    /**
     * Safe to call before any overlay exists, since the null check skips the dismiss.
     */
    private void hideLoadingOverlay(){
        if (null != hudOverlay)
            hudOverlay.dismiss();
    }

    /**
     * Shows the network toast and hides the current overlay, leaving the rows as they were.
     */
    private void showFailure() {
        Toast.makeText(_activity, R.string.check_network_state, Toast.LENGTH_SHORT).show();
        hideLoadingOverlay();
    }
}
