/*
 * Fills the name and bio fields from a ProfileDataModel passed as the ProfileData extra, if there
 * is one. Saving sends the user id with both texts and, on success, passes the returned name and
 * bio to UserProfileActivity through ProfileDataDelegate. The other buttons open the block list,
 * FAQ, about, terms and privacy screens. Logout clears the saved login and the in-memory user
 * values, then restarts at the login screen in a new task.
 */
package com.meldanor.coommunity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.meldanor.coommunity.R;
import com.meldanor.coommunity.api.ApiResultCheck;
import com.meldanor.coommunity.common.APIClient;
import com.meldanor.coommunity.common.CommonKey;
import com.meldanor.coommunity.common.GlobalVariable;
import com.meldanor.coommunity.common.HandleAPI;
import com.meldanor.coommunity.common.SaveSharedPreference;
import com.meldanor.coommunity.interfaces.ProfileDataDelegate;
import com.meldanor.coommunity.models.ProfileModel.ProfileDataModel;
import com.meldanor.coommunity.models.ProfileModel.ProfileGetModel;
import com.meldanor.coommunity.user.LoginActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's settings.
 */
public class SettingActivity extends AppCompatActivity {
    private EditText e_name;
    private EditText e_bio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        e_name = findViewById(R.id.name);
        e_bio = findViewById(R.id.bio);
        // Without the extra both fields stay as the layout leaves them, and saving sends those
        // texts as they are.
        ProfileDataModel profileData = (ProfileDataModel) getIntent().getSerializableExtra("ProfileData");
        if (profileData != null) {
            e_name.setText(profileData.getName());
            e_bio.setText(profileData.getBio());
        }
    }

    public void onSaveProfile(View view) {
        HandleAPI apiInterface = APIClient.getClient().create(HandleAPI.class);
        // The texts go as typed, with no trimming and no empty check, so a blank name is sent to
        // the server.
        Call<ProfileGetModel> call = apiInterface.updateProfile(String.valueOf(GlobalVariable.userId),
                e_name.getText().toString(), e_bio.getText().toString());
        call.enqueue(new Callback<ProfileGetModel>() {
            @Override
            public void onResponse(Call<ProfileGetModel> call, Response<ProfileGetModel> response) {
                ProfileGetModel responseData = response.body();
                // A null body, a non-success code and missing data all show the same network
                // message, and the profile screen is left as it was.
                if (responseData == null || !ApiResultCheck.isSuccess(responseData.getCode()) || responseData.getData() == null) {
                    Toast.makeText(SettingActivity.this, R.string.check_network_state, Toast.LENGTH_SHORT).show();
                    return;
                }
                ProfileDataModel profileData = responseData.getData();
                // This returns null when no UserProfileActivity has been created, and then only
                // the saved message shows.
                ProfileDataDelegate profileDelegate = UserProfileActivity.sharedActivity();
                if (profileDelegate != null)
                    profileDelegate.updateProfileData(profileData.getName(), profileData.getBio(), "",
                            profileData.getEmail(), "", "");
                Toast.makeText(SettingActivity.this, R.string.setting_saved, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<ProfileGetModel> call, Throwable t) {
                // Cancels the failed call before telling the user.
                call.cancel();
                Toast.makeText(SettingActivity.this, R.string.check_network_state, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void onBlockListActivity(View view) {
        startActivity(new Intent(this, BlockListActivity.class));
    }

    public void onFAQActivity(View view) {
        startActivity(new Intent(this, FAQActivity.class));
    }

    public void onAboutusActivity(View view) {
        startActivity(new Intent(this, AboutusActivity.class));
    }

    public void onTermsActivity(View view) {
        startActivity(new Intent(this, TermsActivity.class));
    }

    public void onPrivacyActivity(View view) {
        startActivity(new Intent(this, PrivacyActivity.class));
    }

    public void onLogout(View view) {
        // The saved login is cleared first, so a restart does not log the user back in. Then the
        // in-memory values are reset; a userId of 0 is what CommentsActivity reads as logged out.
        SaveSharedPreference.setLoggedOut(getApplicationContext());
        GlobalVariable.userId = 0;
        GlobalVariable.userName = "";
        GlobalVariable.userEmail = "";
        GlobalVariable.userAvatarPath = "";
        GlobalVariable.userCoverPath = "";
        CommonKey.userId = "";
        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.putExtra("logout", "logout");
        // NEW_TASK with CLEAR_TASK removes every screen of the old task, so back cannot return to
        // logged-in screens.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
        finish();
    }

    public void onBackActivity(View view) {
        super.onBackPressed();
    }
}
