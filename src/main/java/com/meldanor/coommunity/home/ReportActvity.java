/*
 * Screen for reporting a post: the user toggles any of three reasons, may add details, and submits
 * through the HandleAPI Retrofit client. Each toggle keeps its own flag, and reasonCount tracks
 * how many are checked; that count, not which boxes are checked, is sent as the reason.
 * onSaveClicked needs at least one reason and a connection before it shows a progress overlay. The
 * callback in requestforReport then hides the overlay, toasts the outcome and closes the screen on
 * success. The post id and type come from the launching intent.
 */
package com.meldanor.coommunity.home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.meldanor.coommunity.R;
import com.meldanor.coommunity.api.ApiResultCheck;
import com.meldanor.coommunity.common.APIClient;
import com.meldanor.coommunity.common.GlobalFunction;
import com.meldanor.coommunity.common.GlobalVariable;
import com.meldanor.coommunity.common.HandleAPI;
import com.meldanor.coommunity.models.ProfileModel.SignInModel;
import com.kaopiz.kprogresshud.KProgressHUD;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportActvity extends AppCompatActivity {
    public RadioButton wrongRBtn, ConfusedRBtn, offenseRBTN;
    public EditText detailsEdit, title;

    /**
     * Kept so the anonymous Retrofit callback and the toasts can reach the activity.
     */
    private ReportActvity _activity;

    private KProgressHUD hudOverlay = null;
    private boolean wrongButtonchecked = false;
    private boolean confusedChecked = false;
    private boolean offenseChecked = false;
    /**
     * Number of reasons currently checked, from 0 to 3; it is sent as the reason value, so
     * checking two boxes sends 2.
     */
    private int reasonCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        _activity = this;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        detailsEdit = findViewById(R.id.editText);
        title = findViewById(R.id.tittle);
        String title_txt = getIntent().getStringExtra("title");
        // The title extra is optional; without it the field keeps the layout's own text.
        if(title_txt != null)
            title.setText(title_txt);

        wrongRBtn = findViewById(R.id.wrongBtn);
        ConfusedRBtn = findViewById(R.id.confusedbtn);
        offenseRBTN = findViewById(R.id.ofensedbtn);


    }

    /**
     * A RadioButton cannot be unchecked by a click, so the flag holds the real state and
     * setChecked forces the button to match, letting a second click undo the choice.
     */
    public void onwrongBtnClicked(View v) {
        if (wrongButtonchecked == false) {
            wrongButtonchecked = true;
            wrongRBtn.setChecked(true);
            if (reasonCount < 3)
                reasonCount += 1;
            else
                reasonCount = 1;
        } else {
            wrongButtonchecked = false;
            wrongRBtn.setChecked(false);
            if (reasonCount > 0)
                reasonCount -= 1;
            else
                reasonCount = 0;
        }
    }
    /**
     * Same toggle as onwrongBtnClicked, for the second reason.
     */
    public void onconfusedbtnClicked(View v) {
        if (confusedChecked == false) {
            confusedChecked = true;
            ConfusedRBtn.setChecked(true);
            if (reasonCount < 3)
                reasonCount += 1;
            else
                reasonCount = 1;
        } else {
            confusedChecked = false;
            ConfusedRBtn.setChecked(false);
            if (reasonCount > 0)
                reasonCount -= 1;
            else
                reasonCount = 0;
        }
    }
    /**
     * Same toggle again, for the third reason.
     */
    public void onofensedbtnClicked(View v) {
        if (offenseChecked == false) {
            offenseChecked = true;
            offenseRBTN.setChecked(true);
            if (reasonCount < 3)
                reasonCount += 1;
            else
                reasonCount = 1;
        } else {
            offenseChecked = false;
            offenseRBTN.setChecked(false);
            if (reasonCount > 0)
                reasonCount -= 1;
            else
                reasonCount = 0;
        }
    }


    /**
     * Behaves like the system back key.
     */
    public void onBackActivity(View view) {
        super.onBackPressed();
    }

//    onclickable for save button with respective val and checking with that condions and display error message and if we type the required condiitons then we call the api link
    public void onSaveClicked(View view) {
        // The reason count is the only check; the details may be empty.
        if (reasonCount > 0) {
            if (GlobalFunction.isOnline(this)) {
                showLoadingOverlay();
                // postId defaults to 0 when the extra is missing.
                requestforReport(GlobalVariable.userId, getIntent().getExtras().getInt("postId", 0), getIntent().getExtras().getString("type"), reasonCount, detailsEdit.getText().toString());
            } else
                GlobalFunction.showToastMessage(_activity, getString(R.string.check_network_state));

        } else {
            GlobalFunction.showToastMessage(_activity, "Please select any reason.");
        }
    }

    /**
     * Retrofit delivers both callbacks on the main thread, so they can touch views directly. A
     * null body, which Retrofit gives for a non-2xx reply, is treated like a network failure.
     */
    public void requestforReport(int userID, int postID, String type, int reason, String details) {
        HandleAPI api = APIClient.getClient().create(HandleAPI.class);
        Call<SignInModel> call = api.SubmitReport(userID,postID,type,reason,details);
        call.enqueue(new Callback<SignInModel>() {
            @Override
            public void onResponse(Call<SignInModel> call, Response<SignInModel> response) {
                SignInModel resModel = response.body();
                if (resModel == null) {
                    showFailure();
                    return;
                }
                if (ApiResultCheck.isSuccess(resModel.getCode())) {
                    Toast.makeText(_activity, getResources().getString(R.string.report_success), Toast.LENGTH_SHORT).show();
                    // On success the screen finishes; the overlay is still dismissed after the
                    // if/else.
                    finish();
                }
                else{
                    Toast.makeText(_activity, getResources().getString(R.string.report_fail), Toast.LENGTH_SHORT).show();
                }
                hideLoadingOverlay();

            }

            @Override
            public void onFailure(Call<SignInModel> call, Throwable t) {

                call.cancel();
                showFailure();
            }
        });
    }
    //------------------------------------------------------------------------------------------------------------------
//showing and hiding loading over
    private void showLoadingOverlay() {
        hudOverlay = KProgressHUD.create(_activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .show();
    }

    private void hideLoadingOverlay() {
        // The overlay exists only once a save has started, so this guard covers calls made before
        // then.
        if (hudOverlay != null) {
            hudOverlay.dismiss();
        }
    }

    private void showFailure() {
        Toast.makeText(_activity, R.string.check_network_state, Toast.LENGTH_SHORT).show();
        hideLoadingOverlay();
    }
}
