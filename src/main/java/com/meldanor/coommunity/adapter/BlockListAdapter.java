/*
 * Shows the signed-in user's blocked users as a paged list that is fetched from the server and
 * lets each row open that user's profile or unblock them. The constructor starts the first page
 * when the device is online, and loadNextData and setSearchKey fetch more pages or restart the
 * list. The isLoading, pageNo and isLoadCompleteAll fields are shared by the load and unblock
 * paths, so at most one request of either kind is started from here at a time. A successful
 * unblock drops the row and then tells the profile and home screens to refresh.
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
import com.meldanor.coommunity.home.MainHomeActivity;
import com.meldanor.coommunity.interfaces.ProfileDataDelegate;
import com.meldanor.coommunity.interfaces.SearchPostDelegate;
import com.meldanor.coommunity.models.ProfileModel.UserBlockDataModel;
import com.meldanor.coommunity.models.ProfileModel.UserBlockModel;
import com.meldanor.coommunity.profile.OtherProfileActivity;
import com.meldanor.coommunity.profile.UserProfileActivity;
import com.kaopiz.kprogresshud.KProgressHUD;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BlockListAdapter extends RecyclerView.Adapter<BlockListAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout followerLayout;
        public TextView name;
        public TextView block_status;
        public CircleImageView photo;

        public ViewHolder(View v) {
            super(v);
            followerLayout = v.findViewById(R.id.follower_layout);
            name = v.findViewById(R.id.comment_name);
            block_status = v.findViewById(R.id.status);
            photo = v.findViewById(R.id.photo);
        }
    }

    private HandleAPI apiInterface;
    private ProfileDataDelegate profileDelegate;

    @NonNull
    @Override
    public BlockListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root layout params from the XML, so the next line
        // sets full width and wrapped height by hand.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_blocklist, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new BlockListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final BlockListAdapter.ViewHolder holder, final int position) {
        // Every listed user is blocked, so each row gets the same unblock label and style. The
        // listeners capture this row's data, so a click acts on the user bound at that moment.
        final UserBlockDataModel data = userData.get(position);
        holder.name.setText(data.user_name);
        holder.block_status.setBackgroundResource(R.drawable.profile_button_border);
        holder.block_status.setTextColor(Color.WHITE);

        holder.block_status.setText(_activity.getResources().getString(R.string.unblock));
        holder.followerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent otherProfileIntent = new Intent(_activity, OtherProfileActivity.class);
                // The profile screen receives the blocked user's id under the key Post_User_Id.
                otherProfileIntent.putExtra("Post_User_Id", data.user_id);

                _activity.startActivity(otherProfileIntent);
            }
        });
        holder.block_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unblockUser(data.user_id);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (userData == null)
            return 0;
        return userData.size();
    }

    /**
     * Static, so all instances share one activity, and each new adapter replaces the one used by
     * older adapters for toasts, overlays and intents.
     */
    private static Activity _activity;

    private List<UserBlockDataModel> userData = new ArrayList<>();

    /**
     * One-based page number of the last page requested. A failed next page steps it back so the
     * same page is asked for again.
     */
    private int pageNo = 1;

    private boolean isLoading = false;
    /**
     * Set once a page comes back shorter than the page size. loadNextData then does nothing until
     * reloadData clears it.
     */
    private boolean isLoadCompleteAll = false;
    /**
     * Only the first reloadData of an adapter shows the spinner overlay. Later reloads and next
     * pages load without it.
     */
    private boolean isFirstLoad = true;

    private KProgressHUD hudOverlay;
    private SearchPostDelegate delegateSearch;

    /**
     * When offline, no request is made and the list stays empty until reloadData or setSearchKey
     * is called.
     */
    public BlockListAdapter(Activity activity, String search) {
        _activity = activity;
        if (GlobalFunction.isOnline(_activity))
        {
            reloadData(search);
        } else {
            GlobalFunction.showToastMessage(_activity,_activity.getString(R.string.check_network_state));
        }
    }

    /**
     * isLoading stays true while the request runs, so reloadData and loadNextData return early
     * until it answers or fails.
     */
    private void unblockUser(final int id) {
        isLoading = true;

        apiInterface = APIClient.getClient().create(HandleAPI.class);
        String user_id = GlobalVariable.userId > 0 ? String.valueOf(GlobalVariable.userId) : String.valueOf(1);
        String follow_id = id > 0 ? String.valueOf(id) : String.valueOf(1);
        Call<UserBlockModel> call = apiInterface.unBlockUser(user_id, follow_id);
        call.enqueue(new Callback<UserBlockModel>() {
            @Override
            public void onResponse(Call<UserBlockModel> call, Response<UserBlockModel> response) {
                UserBlockModel result = response.body();
                isLoading = false;

                if (result == null) {
                    showFailure();
                    return;
                }
                boolean isSuccess = ApiResultCheck.isSuccess(result.getCode());

                if (isSuccess) {
                    // Only the first row with a matching id is removed. If no row matches, nothing
                    // is removed, but the refresh and delegate calls below still run.
                    for (int i = 0; i < userData.size(); i++) {
                        if (userData.get(i).user_id == id) {
                            userData.remove(i);
                            notifyItemChanged(i);
                            break;
                        }
                    }
                    notifyDataSetChanged();
                    // The profile screen is told only if it has a shared instance. The home
                    // screen's shared instance is then told to reapply its search condition.
                    profileDelegate = UserProfileActivity.sharedActivity();
                    if (profileDelegate != null)
                        profileDelegate.updateProfilePost();

                    delegateSearch = MainHomeActivity.sharedActivity();
                    delegateSearch.applyNewCondition();
                }

                // A reply whose code is not a success changes nothing and only hides the overlay,
                // with no toast.
                hideLoadingOverlay();
            }

            @Override
            public void onFailure(Call<UserBlockModel> call, Throwable t) {
                isLoading = false;
                call.cancel();
                showFailure();
            }
        });
    }

    /**
     * Ignored while a request is running, so a new search typed during a load is dropped rather
     * than queued.
     */
    public void reloadData(String search) {
        if (isLoading)
            return;
        if (userData != null)
            userData.clear();

        pageNo = 1;
        isLoadCompleteAll = false;

        if (isFirstLoad) {
            showLoadingOverlay();
            isFirstLoad = false;
        }
        loadData(search);
    }

    public int getPageNo() {
        return pageNo;
    }

    /**
     * The page number advances before the request. With page 2 loaded, a call asks for page 3, and
     * a failure puts pageNo back to 2.
     */
    public void loadNextData(String search) {
        if (isLoadCompleteAll)
            return;
        if (isLoading)
            return;
        pageNo++;
        loadData(search);
    }

    /**
     * The list is redrawn even when reloadData returned early, so rows stay as they were until a
     * later reload.
     */
    public void setSearchKey(String search) {
        reloadData(search);
        notifyDataSetChanged();
    }

    private void loadData(final String search)
    {
        isLoading = true;

        apiInterface = APIClient.getClient().create(HandleAPI.class);
        String user_id = GlobalVariable.userId > 0 ? String.valueOf(GlobalVariable.userId) : String.valueOf(1);
        // The search text, page number and page size are all sent as strings.
        final Call<UserBlockModel> call = apiInterface.getBlockList(user_id, search, String.valueOf(pageNo), String.valueOf(GlobalVariable.defaultPageSizeFollows));
        call.enqueue(new Callback<UserBlockModel>() {
            @Override
            public void onResponse(Call<UserBlockModel> call, Response<UserBlockModel> response) {
                UserBlockModel result = response.body();
                isLoading = false;

                if (result == null || result.getData() == null) {
                    // A failed next page is asked for again.
                    if (pageNo > 1)
                        pageNo--;
                    showFailure();
                    return;
                }
                boolean isSuccess = ApiResultCheck.isSuccess(result.getCode());

                if (isSuccess) {
                    // Page 1 clears again on arrival, so rows added after reloadData cleared the
                    // list are not shown twice.
                    if (pageNo == 1)
                        userData.clear();
                    userData.addAll(result.getData());
                    // A short page marks the end. With a page size of 20, a page of 7 rows stops
                    // further paging, but a full last page of 20 leaves one more request, which
                    // returns an empty page.
                    if (result.getData().size() < GlobalVariable.defaultPageSizeFollows)
                        isLoadCompleteAll = true;
                    notifyDataSetChanged();
                }

                // A reply whose code is not a success adds nothing, keeps the advanced pageNo and
                // shows no toast.
                hideLoadingOverlay();
            }

            @Override
            public void onFailure(Call<UserBlockModel> call, Throwable t) {
                isLoading = false;
                if (pageNo > 1)
                    pageNo--;
                call.cancel();
                showFailure();
            }
        });
    }


    private void showLoadingOverlay() {
        hudOverlay = KProgressHUD.create(_activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .show();
    }

    /**
     * Safe to call when no overlay was ever shown, because hudOverlay is then null.
     */
    private void hideLoadingOverlay() {
        if (hudOverlay != null)
            hudOverlay.dismiss();
    }

    /**
     * Every failure path shows the same network-state message, whatever the actual cause.
     */
    private void showFailure() {
        Toast.makeText(_activity, R.string.check_network_state, Toast.LENGTH_SHORT).show();
        hideLoadingOverlay();
    }
}
