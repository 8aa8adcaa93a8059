/*
 * Checks that name, email and password are non-empty, that the email passes isValidEmail, and that
 * the device is online. Only then does it post the sign-up, with "email" as the first argument and
 * "" as the last. A successful reply with data logs the new user in at once and opens the home
 * screen as a fresh task. A DUP_EMAIL code, matched ignoring case, shows a duplicate-email
 * message; any other code shows a generic failure.
 */
package com.meldanor.coommunity.user;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.meldanor.coommunity.R;
import com.meldanor.coommunity.api.ApiResultCheck;
import com.meldanor.coommunity.common.APIClient;
import com.meldanor.coommunity.common.CommonKey;
import com.meldanor.coommunity.common.GlobalFunction;
import com.meldanor.coommunity.common.GlobalVariable;
import com.meldanor.coommunity.common.HandleAPI;
import com.meldanor.coommunity.common.SaveSharedPreference;
import com.meldanor.coommunity.home.MainHomeActivity;
import com.meldanor.coommunity.models.ProfileModel.SignInModel;
import com.meldanor.coommunity.models.ProfileModel.UserLoginDataModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-up by email.
 */
public class SignupActivity extends AppCompatActivity {
    private EditText e_name;
    private EditText e_email;
    private EditText e_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        e_name = findViewById(R.id.name);
        e_email = findViewById(R.id.email);
        e_pwd = findViewById(R.id.password);
    }

    public void onSignupClicked(View view) {
        // The inputs are not trimmed, so a name or password of only spaces passes the empty check.
        String name = e_name.getText().toString();
        String email = e_email.getText().toString();
        String password = e_pwd.getText().toString();
        if (name.isEmpty() || email.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, R.string.login_input_data, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!GlobalFunction.isValidEmail(email)) {
            Toast.makeText(this, R.string.invalid_email_format, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!GlobalFunction.isOnline(this)) {
            GlobalFunction.showToastMessage(this, getString(R.string.check_network_state));
            return;
        }
        requestSignUp(name, email, password);
    }

    private void requestSignUp(String name, final String email, String password) {
        HandleAPI apiInterface = APIClient.getClient().create(HandleAPI.class);
        Call<SignInModel> call = apiInterface.getSignUpAPI("email", name, email, password, "");
        call.enqueue(new Callback<SignInModel>() {
            @Override
            public void onResponse(Call<SignInModel> call, Response<SignInModel> response) {
                SignInModel responseData = response.body();
                // A reply without a parsed body shows the network message, the same as a transport
                // failure.
                if (responseData == null) {
                    Toast.makeText(SignupActivity.this, R.string.check_network_state, Toast.LENGTH_SHORT).show();
                } else if (ApiResultCheck.isSuccess(responseData.getCode()) && responseData.getData() != null) {
                    logIn(responseData.getData(), email);
                } else if ("DUP_EMAIL".equalsIgnoreCase(responseData.getCode())) {
                    Toast.makeText(SignupActivity.this, R.string.signup_duplicate_email, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SignupActivity.this, R.string.login_fail_email, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SignInModel> call, Throwable t) {
                // Cancels the failed call before telling the user.
                call.cancel();
                Toast.makeText(SignupActivity.this, R.string.check_network_state, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Stores the new user's login as LoginActivity does, then opens the home screen. */
    private void logIn(UserLoginDataModel userData, String email) {
        // Each GlobalVariable value is set before setLoggedIn below reads them, so the saved login
        // matches memory.
        GlobalVariable.userId = userData.user_id;
        CommonKey.userId = String.valueOf(userData.user_id);
        // Missing paths are stored as "" rather than null, in both GlobalVariable and CommonKey.
        GlobalVariable.userAvatarPath = userData.avatar_path != null ? userData.avatar_path : "";
        GlobalVariable.userCoverPath = userData.cover_path != null ? userData.cover_path : "";
        CommonKey.userAvatarPath = GlobalVariable.userAvatarPath;
        CommonKey.userCoverPath = GlobalVariable.userCoverPath;
        // The default avatar and cover bitmaps are decoded whatever paths the server returned.
        GlobalVariable.userAvatarImage = BitmapFactory.decodeResource(getResources(), R.drawable.default_avatar);
        GlobalVariable.userCoverImage = BitmapFactory.decodeResource(getResources(), R.drawable.default_cover);
        GlobalVariable.userName = userData.user_name;
        CommonKey.userName = userData.user_name;
        // The email comes from the form, not from the reply.
        GlobalVariable.userEmail = email;
        SaveSharedPreference.setLoggedIn(getApplicationContext(), true, GlobalVariable.userId, GlobalVariable.userName,
                GlobalVariable.userEmail, GlobalVariable.userAvatarPath, GlobalVariable.userCoverPath);
        // The flags clear the old task, so back from home cannot return to sign-up or login.
        startActivity(new Intent(this, MainHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
