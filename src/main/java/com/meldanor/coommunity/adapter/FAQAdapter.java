/*
 * Lists the FAQ questions from the server and hands a tapped question's title and contents to the
 * hosting activity. The constructor checks that the activity implements FAQDelegate and then
 * starts the single, unpaged load. A successful reply replaces the whole list. A failed call or a
 * reply whose code is not a success keeps the list as it was and shows nothing to the user.
 */
package com.meldanor.coommunity.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldanor.coommunity.R;
import com.meldanor.coommunity.api.ApiResultCheck;
import com.meldanor.coommunity.common.APIClient;
import com.meldanor.coommunity.common.HandleAPI;
import com.meldanor.coommunity.interfaces.FAQDelegate;
import com.meldanor.coommunity.models.ProfileModel.QuestionDataModel;
import com.meldanor.coommunity.models.ProfileModel.QuestionModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FAQAdapter extends RecyclerView.Adapter<FAQAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtViewTitle;
        ImageView nextImg;

        public ViewHolder(View itemView) {
            super(itemView);

            nextImg = itemView.findViewById(R.id.nextIcon);
            txtViewTitle = itemView.findViewById(R.id.title);
            // setTextSize with a bare float uses scaled pixels, so titles are 15sp gray whatever
            // the layout says.
            txtViewTitle.setTextColor(Color.GRAY);
            txtViewTitle.setTextSize(15f);
        }
    }
    private Activity _activity;
    private ArrayList<QuestionDataModel> questionData = new ArrayList<>();
    private FAQDelegate faqDelegate;
    /**
     * Fails at construction with ClassCastException if the activity does not implement
     * FAQDelegate, so clicks never reach a missing delegate.
     */
    public FAQAdapter(Activity activity) {
        _activity = activity;
        try {
            faqDelegate = (FAQDelegate) _activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException("Activity must implement FAQDelegate.");
        }

        // Called from the constructor, so the list starts empty and fills when the reply arrives.
        loadQuestionData();
    }


    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_faq, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final QuestionDataModel data = questionData.get(position);
        final String faqTitle = data.getTitle();
        holder.txtViewTitle.setText(faqTitle);

        // The title and the arrow icon both open the same FAQ screen with the captured title and
        // contents.
        holder.txtViewTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                faqDelegate.showFAQScreen(faqTitle, data.getContents());
            }
        });

        holder.nextImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                faqDelegate.showFAQScreen(faqTitle, data.getContents());
            }
        });
    }

    private void loadQuestionData(){
        HandleAPI apiInterface = APIClient.getClient().create(HandleAPI.class);
        Call<QuestionModel> call = apiInterface.getAllQuestionList();
        call.enqueue(new Callback<QuestionModel>() {
            @Override
            public void onResponse(Call<QuestionModel> call, Response<QuestionModel> response) {
                QuestionModel result = response.body();
                // A null body counts as not successful, so result.getData() below runs only on a
                // non-null result.
                boolean isSuccess = result != null && ApiResultCheck.isSuccess(result.getCode());
                if (isSuccess)
                {
                    if (questionData != null)
                        questionData.clear();

                    questionData.addAll(result.getData());
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<QuestionModel> call, Throwable t) {
                call.cancel();
            }
        });
    }

    @Override
    public int getItemCount() {
        return questionData.size();
    }
}
