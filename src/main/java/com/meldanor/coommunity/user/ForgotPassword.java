/*
 * Lets the user ask for a password-reset mail for an email address, prefilled from the "email"
 * extra that LoginActivity passes in. The layout's button calls onForgotPassword, which rejects an
 * empty field or no connectivity, shows a spinner overlay and hands the address to
 * requestForgotPass. That method queues a Retrofit call whose callback shows a toast based on the
 * response code and dismisses the overlay. hudOverlay is the shared state: showLoadingOverlay sets
 * it and hideLoadingOverlay reads it.
 */
package com.meldanor.coommunity.user;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.meldanor.coommunity.R;
import com.meldanor.coommunity.api.ApiResultCheck;
import com.meldanor.coommunity.common.APIClient;
import com.meldanor.coommunity.common.GlobalFunction;
import com.meldanor.coommunity.common.HandleAPI;
import com.meldanor.coommunity.models.ProfileModel.SignInModel;
import com.kaopiz.kprogresshud.KProgressHUD;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPassword extends AppCompatActivity {
    private KProgressHUD hudOverlay;
    private EditText emailEdit;
    private ForgotPassword activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Kept so the anonymous Retrofit callback, where this is the callback object, can still
        // pass the activity as a Context for toasts and the overlay.
        activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        emailEdit = findViewById(R.id.email);
        String email = getIntent().getStringExtra("email");
        emailEdit.setText(email);
    }

    public void onForgotPassword(View v) {
        // Only an exactly empty field is rejected here, so a string of spaces still goes to the
        // server and no email format check is made.
        if(emailEdit.getText().toString().equals("")) {
            Toast.makeText(this, getResources().getString(R.string.login_input_email), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!GlobalFunction.isOnline(this)) {
            GlobalFunction.showToastMessage(activity, getString(R.string.check_network_state));
            return;
        }
        // The overlay goes up before the call is queued, and every callback path hides it again,
        // either directly or through showFailure.
        showLoadingOverlay();
        String email = emailEdit.getText().toString();
        requestForgotPass(email);


    }

    private void requestForgotPass(String email) {
        HandleAPI apiService =
                APIClient.getClient().create(HandleAPI.class);
        Call<SignInModel> call = apiService.getForgotPasswordAPI(email);
        call.enqueue(new Callback<SignInModel>() {
            @Override
            public void onResponse(Call<SignInModel> call, Response<SignInModel> response) {
                SignInModel responseData = response.body();
                // Retrofit gives a null body for non-2xx HTTP responses, so those are reported the
                // same way as a transport failure.
                if (responseData == null) {
                    showFailure();
                    return;
                }
                String code = responseData.getCode();
                // Any code that ApiResultCheck does not count as success is shown as an invalid
                // address, whatever the server's actual reason.
                if (ApiResultCheck.isSuccess(code) == true) {
                    Toast.makeText(activity, getResources().getString(R.string.login_mail_sent), Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(activity, getResources().getString(R.string.login_invalid_mail), Toast.LENGTH_SHORT).show();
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

    private void showLoadingOverlay() {
        hudOverlay = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .show();
    }

    private void hideLoadingOverlay() {
        // Guards the case where no overlay was ever created, so a hide call never dereferences
        // null.
        if(hudOverlay != null) {
            hudOverlay.dismiss();
        }

    }
    /**
     * Shared by the null-body and transport-failure paths; it also dismisses the overlay, so
     * callers must not need it afterwards.
     */
    private void showFailure() {
        Toast.makeText(activity, R.string.check_network_state, Toast.LENGTH_SHORT).show();
        hideLoadingOverlay();
    }
}
