/*
 * Shows the comments of one post, identified by post id and type, as a paged list that is loaded
 * from the server a page at a time. The constructor shows a spinner and loads page 1 when online,
 * and loadNextData appends later pages until a short page marks the end. isLoading keeps only one
 * request running, and a failed next page steps pageNo back so it can be asked for again.
 * addPostToList puts a new comment at the top of the list.
 */
package com.meldanor.coommunity.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldanor.coommunity.R;
import com.meldanor.coommunity.api.ApiResultCheck;
import com.meldanor.coommunity.common.APIClient;
import com.meldanor.coommunity.common.GlobalFunction;
import com.meldanor.coommunity.common.GlobalVariable;
import com.meldanor.coommunity.common.HandleAPI;
import com.meldanor.coommunity.models.CommentsModel.CommentsDataModel;
import com.meldanor.coommunity.models.CommentsModel.CommentsModel;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtViewTitle;
        TextView timeText;
        TextView cooments;
        CircleImageView imgViewIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            txtViewTitle = itemView.findViewById(R.id.comment_name);
            cooments = itemView.findViewById(R.id.content);
            timeText = itemView.findViewById(R.id.comment_hour);
            imgViewIcon = itemView.findViewById(R.id.photo);
        }
    }

    /**
     * Used for the overlay and toasts. Each adapter keeps its own activity, unlike the static one
     * in the block list.
     */
    private Activity _activity;
    private ArrayList<CommentsDataModel> commentsData = new ArrayList<>();
    private KProgressHUD hudOverlay;
    private int pageNo = 1;
    private boolean isLoading = false;
    private boolean isLoadCompleteAll = false;
    /**
     * postid and posttype are fixed at construction and sent with every page request.
     */
    private String postid;
    private String posttype;

    public CommentsAdapter(Activity activity, String postId, String postType) {
        _activity = activity;
        postid = postId;
        posttype = postType;

        // When offline, no overlay is shown and no request is made.
        if (GlobalFunction.isOnline(_activity))
        {
            showLoadingOverlay();
            reloadData();
        } else {
            GlobalFunction.showToastMessage(_activity, _activity.getString(R.string.check_network_state));
        }
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent ignores the XML root params, so full width and wrapped
        // height are set explicitly.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_comments, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        CommentsDataModel data = commentsData.get(position);
        holder.txtViewTitle.setText(data.user_name);
        
        holder.cooments.setText(data.comments);
        
        holder.timeText.setText(data.datetime);
        
        // Picasso shows the default avatar while loading. If building the request throws, the
        // default avatar is set directly instead.
        try {
            Picasso.get()
                    .load(commentsData.get(position).getUser_avatar_image())
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.default_avatar)
                    .into(holder.imgViewIcon);
        } catch (Exception e) {
            holder.imgViewIcon.setImageResource(R.drawable.default_avatar);
        }
    }

    @Override
    public int getItemCount() {
        if (commentsData == null)
            return 0;
        return commentsData.size();
    }

    /**
     * Inserts at index 0 and redraws the whole list, and leaves pageNo and isLoadCompleteAll
     * unchanged.
     */
    public void addPostToList(CommentsDataModel object) {
        commentsData.add(0, object);
        notifyDataSetChanged();
    }

    public int getPageNo() {
        return pageNo;
    }

    /**
     * Returns early once a short page was seen or a request is running. Otherwise it asks for the
     * page after pageNo, for example page 3 after page 2.
     */
    public void loadNextData() {
        if (isLoadCompleteAll)
            return;
        if (isLoading)
            return;

        pageNo++;
        getCommentsData();
    }

    /**
     * Clears and redraws at once so old comments vanish before the reply. It does nothing while a
     * request is running.
     */
    public void reloadData() {
        if (isLoading)
            return;
        if (commentsData != null)
            commentsData.clear();
        notifyDataSetChanged();

        pageNo = 1;
        isLoadCompleteAll = false;

        getCommentsData();
    }

    private void getCommentsData() {
        isLoading = true;

        HandleAPI apiInterface = APIClient.getClient().create(HandleAPI.class);
        // The request carries the post id and type, the page number and the page size.
        Call<CommentsModel> call = apiInterface.getAllCommentsList(postid, posttype, String.valueOf(pageNo), String.valueOf(GlobalVariable.defaultPageSizeComment));
        call.enqueue(new Callback<CommentsModel>() {
            @Override
            public void onResponse(Call<CommentsModel> call, Response<CommentsModel> response) {
                CommentsModel result = response.body();

                isLoading = false;

                // A missing body or missing data list counts as a failure and shows the network
                // toast. A failed next page is asked for again.
                if (result == null || result.getData() == null) {
                    if (pageNo > 1)
                        pageNo--;
                    showFailure();
                    return;
                }
                boolean isSuccess = ApiResultCheck.isSuccess(result.getCode());
                if (isSuccess) {
                    // Pages are appended in arrival order. Clearing happens only in reloadData, so
                    // this path never clears.
                    commentsData.addAll(result.getData());
                    // With a page size of 10, a page of 4 comments stops further paging.
                    if (result.getData().size() < GlobalVariable.defaultPageSizeComment)
                        isLoadCompleteAll = true;
                    notifyDataSetChanged();
                }

                // A reply whose code is not a success adds nothing and shows no toast, but it
                // still hides the overlay.
                hideLoadingOverlay();
            }

            @Override
            public void onFailure(Call<CommentsModel> call, Throwable t) {
                isLoading = false;
                if (pageNo > 1)
                    pageNo--;
                showFailure();
                call.cancel();
            }
        });
    }

    private void showLoadingOverlay() {
        hudOverlay = KProgressHUD.create(_activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .show();
    }


    private void hideLoadingOverlay() {
        if (hudOverlay != null)
            hudOverlay.dismiss();
    }

    private void showFailure() {
        Toast.makeText(_activity, R.string.check_network_state, Toast.LENGTH_SHORT).show();
        hideLoadingOverlay();
    }
}
