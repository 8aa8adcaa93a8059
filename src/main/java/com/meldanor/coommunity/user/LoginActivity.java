/*
 * Login screen with email/password, Facebook and Google sign-in, and every route ends in
 * requestLogin. Facebook goes through the LoginManager callback, a Graph "me" request and
 * requestSignUp, which calls requestLogin when it succeeds. Google goes through
 * startActivityForResult, onActivityResult and handleSignInResult. A successful login fills
 * GlobalVariable and CommonKey, saves the login through SaveSharedPreference and opens
 * MainHomeActivity. The static status flag outlives the instance, so a later launch without the
 * "logout" extra skips straight to UserProfileActivity. Each network call is preceded by
 * showLoadingOverlay and its callbacks dismiss the overlay.
 */
package com.meldanor.coommunity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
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
import com.meldanor.coommunity.profile.UserProfileActivity;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.Arrays;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Needed because inside anonymous callbacks this means the callback, not the activity.
     */
    private LoginActivity activity;
    private HandleAPI apiInterface;
    private EditText e_email;
    private EditText e_pwd;
    /**
     * Static, so it keeps its value for the life of the process across all instances of this
     * screen: requestLogin sets it true on success and onCreate sets it false when the login form
     * is shown.
     */
    private static boolean status = false;
    private InputMethodManager imm;
    private static int FACEBOOK_SIGN_IN = 1;
    /**
     * Request code for the Google sign-in intent; onActivityResult compares against it to route
     * the result to handleSignInResult.
     */
    private static int GOOGLE_SIGN_IN = 2;
    private CallbackManager callbackManager;
    private GoogleApiClient mGoogleApiClient;
    private KProgressHUD hudOverlay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        String logoutCheck = getIntent().getStringExtra("logout");
        // The SDK is initialised before CallbackManager and LoginManager are used further down.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        e_email = findViewById(R.id.email);
        e_pwd = findViewById(R.id.password);
        LinearLayout login_layout = findViewById(R.id.login_layout);
        login_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();

            }
        });

        // A null logoutCheck means the screen was opened without the "logout" extra; with a
        // previous successful login this redirects to the profile. finish() does not return, so
        // the Facebook and Google setup below still runs.
        if (status == true && logoutCheck == null) {
            Intent profileView = new Intent(this, UserProfileActivity.class);
            startActivity(profileView);
            finish();
        } else {
            setContentView(R.layout.activity_user_login);
            imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            e_email = findViewById(R.id.email);
            e_pwd = findViewById(R.id.password);
            login_layout = findViewById(R.id.login_layout);
            login_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboard();

                }
            });
            // Cleared so that only a fresh successful login re-enables the redirect to the
            // profile.
            status = false;
        }

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The Facebook user id is taken from the access token before the Graph request,
                // and it is sent as the facebook_id argument of requestSignUp.
                String userId = loginResult.getAccessToken().getUserId();
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {

                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            String name = "";
                            // Each field is read in its own try so that a missing key (org.json
                            // getString throws) leaves "" and the flow goes on, for example when
                            // the user declines the email permission.
                            try {
                                name = object.getString("name");
                            }
                            catch (Exception e){

                            }

                            String email = "";
                            try {
                                email = object.getString("email");
                            }
                            catch (Exception e){

                            }
                            // Connectivity is checked again here because the Graph response
                            // arrives some time after the button press checked it.
                            if (!GlobalFunction.isOnline(LoginActivity.this)) {
                                GlobalFunction.showToastMessage(activity, getString(R.string.check_network_state));
                                return;
                            }
                            showLoadingOverlay();
                            // The Facebook account is registered first; requestSignUp only moves
                            // on to requestLogin when the server reports success.
                            requestSignUp("facebook", name, email, "123456", userId);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                Bundle parameters = new Bundle();
                // Several fields are requested, but only name and email are read by the callback
                // above.
                parameters.putString("fields", "id, first_name, last_name, email, gender, name");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Log.e("LoginActivity", "Cancel");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.e("LoginActivity", "Error");
            }
        });

        // requestEmail makes the account's getEmail return the address that handleSignInResult
        // sends to requestLogin.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        // enableAutoManage ties the client's connection to this activity's lifecycle and reports
        // failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();


    }

    /**
     * Sign-up step of the Facebook route. On success it immediately queues requestLogin with type
     * "facebook", an empty password and the same name, email and id. On a failure code it shows a
     * toast, and it dismisses the overlay for every non-null response.
     */
    public void requestSignUp(String social_type, final String displayName, final String email, String pwd, String facebook_id) {
        apiInterface = APIClient.getClient().create(HandleAPI.class);
        Call<SignInModel> call = apiInterface.getSignUpAPI(social_type,displayName,email,pwd,facebook_id);
        call.enqueue(new Callback<SignInModel>() {
            @Override
            public void onResponse(Call<SignInModel> call, Response<SignInModel> response) {
                SignInModel responseData = response.body();
                if (responseData == null) {
                    showFailure();
                    return;
                };
                String code = responseData.getCode();
                if (ApiResultCheck.isSuccess(code) == true) {
                    String password ="";
                    requestLogin("facebook", displayName, email, password, facebook_id);
                }
                else {
                    // "DUP_EMAIL" (case-insensitive) gets its own message; every other failure
                    // code gets the generic login failure text.
                    if (code.equalsIgnoreCase("DUP_EMAIL"))
                        Toast.makeText(activity, getResources().getString(R.string.signup_duplicate_email), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(activity, getResources().getString(R.string.login_fail_email), Toast.LENGTH_SHORT).show();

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
    /**
     * Hides the soft keyboard for both fields and drops their focus. It runs on background taps
     * and before each button action here.
     */
    private void hideKeyboard() {
        imm.hideSoftInputFromWindow(e_email.getWindowToken(), 0);
        e_email.clearFocus();
        imm.hideSoftInputFromWindow(e_pwd.getWindowToken(), 0);
        e_pwd.clearFocus();
    }

    public void onSignupActivity(View view) {
        hideKeyboard();
        Intent signUpView = new Intent(this, SignupActivity.class);
        startActivity(signUpView);
    }

    public void onLoginClicked(View view) {
        hideKeyboard();
        String email = e_email.getText().toString();
        String password = e_pwd.getText().toString();

        // Focus moves to the first empty field: an empty email focuses email, otherwise the
        // password field.
        if (email.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, R.string.login_input_data, Toast.LENGTH_SHORT).show();
            if (email.isEmpty()) e_email.requestFocus();
            else e_pwd.requestFocus();
            return;
        }

        // The format check runs only after both fields are known to be non-empty.
        if(!GlobalFunction.isValidEmail(email)){
            Toast.makeText(this, getResources().getString(R.string.invalid_email_format), Toast.LENGTH_SHORT).show();
            return;
        }
        if (GlobalFunction.isOnline(this)) {
            showLoadingOverlay();
            // Email login sends an empty display name and an empty facebook id; the server
            // identifies the user by email and password.
            requestLogin("email", "", email, password, "");
        } else {
            GlobalFunction.showToastMessage(activity, getString(R.string.check_network_state));
        }
    }

    public void onForgotPass(View view) {
        String email = e_email.getText().toString();
        // An email is required because it is handed to ForgotPassword as its "email" extra to
        // prefill the field.
        if (email.isEmpty()) {
            Toast.makeText(this, R.string.login_input_email, Toast.LENGTH_SHORT).show();
            e_email.requestFocus();
            return;
        }

        Intent forgotPassView = new Intent(this, ForgotPassword.class);
        forgotPassView.putExtra("email", email);
        startActivity(forgotPassView);
    }

    public void onFaceBookLogin(View view) {
        if (!GlobalFunction.isOnline(this)) {
            GlobalFunction.showToastMessage(activity, getString(R.string.check_network_state));
            return;
        }
        // The Facebook result comes back through onActivityResult, which forwards it to
        // callbackManager and so to the FacebookCallback registered in onCreate.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));

    }

    public void onGoogleLogin(View view) {
        if (!GlobalFunction.isOnline(this)) {
            GlobalFunction.showToastMessage(activity, getString(R.string.check_network_state));
            return;
        }
        Intent signIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signIntent, GOOGLE_SIGN_IN);

    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

        if (requestCode == GOOGLE_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            handleSignInResult(result);
        } else if (requestCode == FACEBOOK_SIGN_IN) {

        }

        // Forwarded for every request code so that the Facebook SDK's own request code reaches
        // callbackManager.
        callbackManager.onActivityResult(requestCode,responseCode,intent);
    }

    private void handleSignInResult(GoogleSignInResult result) {
        // A failed or cancelled Google sign-in shows nothing and leaves no overlay, because the
        // overlay is only shown on success.
        if (result.isSuccess()) {
            GoogleSignInAccount account = result.getSignInAccount();
            String personName = account.getDisplayName();

            Uri uri = account.getPhotoUrl();
            String personPhotoUrl = "";
            if(uri != null)
                personPhotoUrl = account.getPhotoUrl().toString();

            String email = account.getEmail();

            showLoadingOverlay();
            String password = "";
            String facebook_id = "";
            // Google accounts go straight to login with an empty password and facebook id, with no
            // sign-up step first.
            requestLogin("google", personName, email, password, facebook_id);
        }
    }

    /**
     * Final step for all three login types. A response counts as success only with a non-null
     * body, non-null data and a success code. It then fills the global user state, saves it and
     * opens the home screen; otherwise it shows a toast. The overlay is dismissed in every path.
     */
    public void requestLogin(String social_type, final String displayName, final String email, String pwd, String facebook_id) {
        apiInterface = APIClient.getClient().create(HandleAPI.class);
        Call<SignInModel> call = apiInterface.getLoginAPI(social_type,displayName,email,pwd,facebook_id);
        call.enqueue(new Callback<SignInModel>() {
            @Override
            public void onResponse(Call<SignInModel> call, Response<SignInModel> response) {
                SignInModel responseData = response.body();
                // Missing data counts as failure even before the code is checked, so a failure
                // reply without data shows the network message instead of the login-failure text.
                if (responseData == null || responseData.getData() == null) {
                    showFailure();
                    return;
                };
                UserLoginDataModel userData = responseData.getData();

                String code = responseData.getCode();
                if (ApiResultCheck.isSuccess(code) == true)  {
                    // Enables the onCreate redirect to UserProfileActivity for later launches in
                    // this process.
                    status = true;

                    GlobalVariable.userId = userData.user_id;

                    // CommonKey keeps the id as decimal text, for example 42 becomes "42".
                    CommonKey.userId  = String.format("%d",GlobalVariable.userId);

                    // The GlobalVariable paths and images are reset to defaults first, so a user
                    // with no custom avatar or cover ends up with the bundled drawables and empty
                    // paths. The CommonKey paths are only written when the server gives a
                    // non-empty value.
                    GlobalVariable.userAvatarPath = "";
                    GlobalVariable.userCoverPath = "";

                    GlobalVariable.userAvatarImage = BitmapFactory.decodeResource(getResources(), R.drawable.default_avatar);
                    GlobalVariable.userCoverImage = BitmapFactory.decodeResource(getResources(), R.drawable.default_cover);

                    if (!userData.avatar_path.equals("")) {
                        GlobalVariable.userAvatarPath = userData.avatar_path;
                        CommonKey.userAvatarPath = userData.avatar_path;
                    }
                    if (!userData.cover_path.equals("")) {
                        GlobalVariable.userCoverPath = userData.cover_path;
                        CommonKey.userCoverPath = userData.cover_path;
                    }
                    // The images are downloaded on their own threads, so this callback on the main
                    // thread does not wait for them.
                    GlobalFunction.downloadUserImages();
                    GlobalVariable.userId = userData.user_id;
                    GlobalVariable.userName = userData.user_name;
                    CommonKey.userName = userData.user_name;
                    GlobalVariable.userEmail = email;
                    // Persists the login state with id, name, email and both image paths; the
                    // email saved is the one typed or taken from the provider, not one returned by
                    // the server.
                    SaveSharedPreference.setLoggedIn(getApplicationContext(), true, GlobalVariable.userId, GlobalVariable.userName, GlobalVariable.userEmail,
                            GlobalVariable.userAvatarPath, GlobalVariable.userCoverPath);
                    // startHomeView finishes this activity, but the callback still runs
                    // hideLoadingOverlay afterwards.
                    startHomeView();
                }
                else {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_fail_email), Toast.LENGTH_SHORT).show();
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

    @Override
    public void onBackPressed() {

        // A positive userId is treated as logged in, so back behaves normally. Otherwise the home
        // screen is opened explicitly. This screen finishes either way.
        if(GlobalVariable.userId > 0) {
            super.onBackPressed();
        } else {
            Intent homeActivity = new Intent(this, MainHomeActivity.class);
            startActivity(homeActivity);
        }

        finish();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        /* Do nothing */
    }
    public void startHomeView() {
        Intent homeView = new Intent(this, MainHomeActivity.class );
        startActivity(homeView);
        finish();
    }
    private void showLoadingOverlay() {
        hudOverlay = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .show();
    }

    private void hideLoadingOverlay() {
        // Unlike ForgotPassword this has no null check, so it relies on showLoadingOverlay having
        // run before any callback that reaches it.
        hudOverlay.dismiss();
    }

    /**
     * Used for a null body, missing data and transport failures alike, so all of them show the
     * network-state message.
     */
    private void showFailure() {
        Toast.makeText(activity, R.string.check_network_state, Toast.LENGTH_SHORT).show();
        hideLoadingOverlay();
    }
}
