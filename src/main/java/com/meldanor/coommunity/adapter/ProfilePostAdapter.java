/*
 * Pages a user's posts of one type from the API and shows each one as a banner with a type icon; a
 * tap opens the activity that matches the post's type. The constructor calls reloadData, which
 * clears the list and asks for page 1, and loadNextData asks for the following page. Both go
 * through loadPostData, whose asynchronous callback appends results, ends paging when a short page
 * arrives and reports through a profile delegate whether the list is empty. isLoading keeps
 * requests from overlapping, so pageNo, isLoading and the item list stay consistent.
 */
package com.meldanor.coommunity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.meldanor.coommunity.R;
import com.meldanor.coommunity.api.ApiResultCheck;
import com.meldanor.coommunity.common.APIClient;
import com.meldanor.coommunity.common.GlobalVariable;
import com.meldanor.coommunity.common.HandleAPI;
import com.meldanor.coommunity.home.EventPostActivity;
import com.meldanor.coommunity.home.ForumPostActivity;
import com.meldanor.coommunity.home.MainHomeActivity;
import com.meldanor.coommunity.home.RoutePostActivity;
import com.meldanor.coommunity.home.SpotPostActivity;
import com.meldanor.coommunity.interfaces.ProfileTabDelegate;
import com.meldanor.coommunity.models.ProfileModel.ProfilePostDataModel;
import com.meldanor.coommunity.models.ProfileModel.ProfilePostGetModel;
import com.meldanor.coommunity.profile.OtherProfileActivity;
import com.meldanor.coommunity.profile.UserProfileActivity;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfilePostAdapter extends RecyclerView.Adapter<ProfilePostAdapter.ViewHolder> {

    private ProfileTabDelegate delegateProfile;
    /**
     * 1-based page index sent to the API; it is advanced before a next-page request and stepped
     * back when that request fails.
     */
    private int pageNo = 1;
    /**
     * True while a request is in flight; loadNextData and reloadData return without doing anything
     * while it is set.
     */
    private boolean isLoading = false;
    private Activity _activity;

    private String type;
    private int userId;
    /**
     * Set once a page comes back shorter than defaultPageSizePost, for example 7 items with a page
     * size of 10; only reloadData clears it again.
     */
    private boolean isLoadCompleteAll = false;

    public ProfilePostDataModel postData;

    /**
     * Items of every loaded page in arrival order; adapter positions index straight into this
     * list.
     */
    private ArrayList<ProfilePostDataModel> allPostDatas = new ArrayList<>();

    // Holds the banner and the type index image of a post
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView postImg;
        CircleImageView indexImg;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            postImg = itemView.findViewById(R.id.post_banner);
            indexImg = itemView.findViewById(R.id.post_index);
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public ProfilePostAdapter(Activity activity, String dataType, int uId) {
        _activity = activity;
        type = dataType;
        userId = uId;

        // The first request starts here, so the list fills asynchronously some time after
        // construction.
        reloadData();
    }

    // Create new views (invoked by the layout manager)
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // create a new view
        View postView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.element_tab_follow_item, null);
        // Inflating with a null parent drops the layout's own root params, so width and height are
        // set here to span the row.
        postView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(postView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        final ProfilePostDataModel data = allPostDatas.get(position);

        // Posts without a main image show the default drawable; otherwise Picasso loads the image
        // without a fade, showing the default drawable until it arrives.
        if(!data.main_image.isEmpty()) {
            Picasso.get().load(data.main_image).fit().centerCrop().noFade().placeholder(R.drawable.default_post).into(holder.postImg);
        } else {
            holder.postImg.setImageResource(R.drawable.default_post);
        }

        // The same four type strings also pick the target activity in the click handler below.
        switch (data.type) {
            case "forums":
                holder.indexImg.setImageResource(R.drawable.posts_forums);
                break;
            case "events":
                holder.indexImg.setImageResource(R.drawable.posts_events);
                break;
            case "routes":
                holder.indexImg.setImageResource(R.drawable.posts_routes);
                break;
            case "spots":
                holder.indexImg.setImageResource(R.drawable.posts_spots);
                break;
        }

        holder.postImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read from the list when the tap happens, while the type comes from the
                // item captured at bind time.
                int post_id = allPostDatas.get(position).getPost_id();

                switch (data.type) {
                    case "forums": {
                        Intent intent = new Intent(_activity, ForumPostActivity.class);
                        // Each target activity receives the post id under the "postId" extra.
                        intent.putExtra("postId", post_id);
                        _activity.startActivity(intent);
                        break;
                    }
                    case "spots": {
                        Intent intent = new Intent(_activity, SpotPostActivity.class);
                        intent.putExtra("postId", post_id);
                        _activity.startActivity(intent);
                        break;
                    }
                    case "events": {
                        Intent intent = new Intent(_activity, EventPostActivity.class);
                        intent.putExtra("postId", post_id);
                        _activity.startActivity(intent);
                        break;
                    }
                    case "routes": {
                        Intent intent = new Intent(_activity, RoutePostActivity.class);
                        intent.putExtra("postId", post_id);
                        _activity.startActivity(intent);
                        break;
                    }
                }
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return allPostDatas.size();
    }

    // Load Next Data
    public void loadNextData() {

        // Ignoring calls while loading or after the last page keeps repeated scroll triggers from
        // skipping or repeating pages.
        if(isLoadCompleteAll || isLoading)
            return;

        // Example: pageNo 2 becomes 3 here; if the request then fails, the callback sets it back
        // to 2 so the same page is asked for next time.
        pageNo++;

        loadPostData();
    }

    public int getPageNo() {

        return pageNo;
    }

    // Reload Data

    public void reloadData() {

        // A reload asked for while a request is in flight is dropped, not queued.
        if(isLoading)
            return;

        if(allPostDatas != null)
            allPostDatas.clear();
        // The list is emptied and redrawn before the request, so it shows empty until page 1
        // arrives.
        notifyDataSetChanged();

        pageNo = 1;
        isLoadCompleteAll = false;

        loadPostData();
    }

    private void loadPostData() {

        isLoading = true;

        // Both ids default to "1" unless a positive id is known.
        String visitorId = "1";

        if(GlobalVariable.userId > 0) {
            visitorId = String.valueOf(GlobalVariable.userId);
        }

        String strUserId = "1";

        if(userId > 0) {
            strUserId = String.valueOf(userId);
        }

        // All parameters go as strings: profile user id, visitor id, post type, page number and
        // page size; the callback runs when the response arrives.
        APIClient.getClient().create(HandleAPI.class)
                .getPostData(strUserId, visitorId, type, String.valueOf(pageNo), String.valueOf(GlobalVariable.defaultPageSizePost))
                .enqueue(new Callback<ProfilePostGetModel>() {
                    @Override
                    public void onResponse(Call<ProfilePostGetModel> call, Response<ProfilePostGetModel> response) {
                        ProfilePostGetModel result = response.body();

                        // A missing body or missing data clears the loading flag and shows the
                        // network toast. Nothing is appended, and a next page is asked for again.
                        if (result == null || result.getData() == null) {
                            isLoading = false;
                            if (pageNo > 1)
                                pageNo--;
                            showFailure();
                            return;
                        }

                        // A non-success result code appends nothing and leaves pageNo advanced.
                        isLoading = false;

                        // Items are appended only on success, where notifyDataSetChanged runs.
                        if (ApiResultCheck.isSuccess(result.getCode())){
                            allPostDatas.addAll(result.getData());

                            // Picks the delegate by whether the profile shown is the logged-in
                            // user's own profile or someone else's.
                            if (userId == GlobalVariable.userId) {

                                delegateProfile = UserProfileActivity.sharedActivity();

                                if(result.getData().size() < GlobalVariable.defaultPageSizePost) {
                                    isLoadCompleteAll = true;
                                }

                                if(type.equals("following")) {
                                    // This assigns the same list object, so later clears and
                                    // appends in this adapter show up in
                                    // MainHomeActivity.user_followdata too.
                                    MainHomeActivity.user_followdata = allPostDatas;
                                }
                                // Without a delegate, only the list is redrawn.
                                if (delegateProfile == null) {
                                    notifyDataSetChanged();
                                    return;
                                }
                                // The flag passed is true only when nothing has loaded at all; for
                                // example, a page 1 with zero items reports true for this type.
                                if (allPostDatas.size() != 0)
                                {
                                    delegateProfile.profileTabChange(type, false);
                                }
                                else
                                {
                                    delegateProfile.profileTabChange(type, true);
                                }
                            } else {
                                // Same page-end and emptiness rules as the own-profile branch, but
                                // without publishing the following list or checking for a null
                                // delegate.
                                delegateProfile = OtherProfileActivity.sharedActivity();

                                if(result.getData().size() < GlobalVariable.defaultPageSizePost) {
                                    isLoadCompleteAll = true;
                                }

                                if (allPostDatas.size() != 0)
                                {
                                    delegateProfile.profileTabChange(type, false);
                                }
                                else
                                {
                                    delegateProfile.profileTabChange(type, true);
                                }
                            }

                            // Runs after the delegate call in either branch, so the newly appended
                            // items are drawn.
                            notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onFailure(Call<ProfilePostGetModel> call, Throwable t) {
                        // isLoading must be reset here too, or every later load and reload would
                        // be ignored. A failed next page is asked for again.
                        call.cancel();
                        isLoading = false;
                        if (pageNo > 1)
                            pageNo--;
                        showFailure();
                    }
                });
    }

    /**
     * Uses the adapter's activity as context for a short toast with the network-state message.
     */
    private void showFailure() {

        Toast.makeText(_activity, R.string.check_network_state, Toast.LENGTH_SHORT).show();
    }
}
