/*
 * Reuses OtherProfileActivity's profile screen for the logged-in user. onCreate stores this
 * instance for sharedActivity() and puts GlobalVariable.userId into the Post_User_Id extra before
 * the parent's onCreate runs. Other screens call it through the delegate methods to reload the map
 * list, posts or profile, to change the name and bio, or to shift the following count. A taken or
 * picked photo comes back in onActivityResult, becomes bytes, and is uploaded as avatar or cover.
 * On success the new path is stored in GlobalVariable and the saved login, and the profile is
 * reloaded.
 */
package com.meldanor.coommunity.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.meldanor.coommunity.R;
import com.meldanor.coommunity.api.ApiResultCheck;
import com.meldanor.coommunity.common.APIClient;
import com.meldanor.coommunity.common.GlobalVariable;
import com.meldanor.coommunity.common.HandleAPI;
import com.meldanor.coommunity.common.SaveSharedPreference;
import com.meldanor.coommunity.interfaces.FavoriteDelegate;
import com.meldanor.coommunity.interfaces.ProfileDataDelegate;
import com.meldanor.coommunity.interfaces.ProfileFollowDelegate;
import com.meldanor.coommunity.interfaces.ProfileTabDelegate;
import com.meldanor.coommunity.models.ProfileModel.ProfilePhotoModel;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSource;
import okio.Okio;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The logged-in user's own profile: the profile screen shown for the current user, where the
 * avatar and the cover can be changed.
 */
public class UserProfileActivity extends OtherProfileActivity implements FavoriteDelegate, ProfileDataDelegate,
        ProfileTabDelegate, ProfileFollowDelegate {

    /**
     * This holds the most recently created instance and is null until the first onCreate.
     */
    private static UserProfileActivity _activity;

    public static UserProfileActivity sharedActivity() {
        return _activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so callers can reach this instance from the start of its
        // setup.
        _activity = this;
        // This must come before super.onCreate, so the parent's setup already finds the current
        // user's id in the intent.
        getIntent().putExtra("Post_User_Id", GlobalVariable.userId);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void favoriteSelect(String sType, int sId, Boolean sDataModel) {
        // Only sType is used: the map list reloads for that type, and sId and sDataModel are
        // ignored.
        loadMapListData(sType);
    }

    @Override
    public void updateProfileData(String userNickName, String userBio, String userPhone, String userEmail,
                                  String userWebsite, String userPrimeID) {
        // Before the profile has loaded, the update is dropped. Phone, email, website and prime ID
        // are never applied.
        if (profileData == null) return;
        profileData.setName(userNickName);
        profileData.setBio(userBio);
        setProfileData(false);
    }

    @Override
    public void updateProfilePost() {
        loadProfileData();
    }

    @Override
    public void followingAddCount(int userId, boolean isAdd) {
        if (profileData == null) return;
        // The count moves by one either way, without a server reload; for example, 10 becomes 11
        // on a follow and 9 on an unfollow.
        profileData.following_count += isAdd ? 1 : -1;
        following_point.setText(String.valueOf(profileData.following_count));
    }

    /**
     * A photo from the camera (a thumbnail, or the file it was asked to write) or the gallery
     * becomes the cover after the camera icon, the avatar otherwise.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery pick returns here without any upload.
        if (resultCode != RESULT_OK) return;
        byte[] image;
        try {
            // A thumbnail in the "data" extra takes precedence. Otherwise the bytes come from the
            // returned Uri, or failing that from the inherited uri field.
            Bitmap shot = (data != null && data.getExtras() != null) ? (Bitmap) data.getExtras().get("data") : null;
            if (shot != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The thumbnail is re-encoded as JPEG at quality 90 of 100.
                shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
                image = out.toByteArray();
            } else {
                Uri picked = (data != null && data.getData() != null) ? data.getData() : uri;
                // try-with-resources closes the stream even if the read fails. Any exception on
                // either path shows the failure message and skips the upload.
                try (BufferedSource source = Okio.buffer(Okio.source(getContentResolver().openInputStream(picked)))) {
                    image = source.readByteArray();
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.profile_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        // select_image equal to 1 sends a cover; any other value sends an avatar.
        uploadPhoto(select_image == 1 ? "cover" : "avatar", image);
    }

    private void uploadPhoto(final String kind, byte[] image) {
        // The form has three parts: user_id, kind, and the image under a file name built from
        // kind, for example "avatar.jpg", typed image/jpeg.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("user_id", String.valueOf(GlobalVariable.userId))
                .addFormDataPart("kind", kind)
                .addFormDataPart("image", kind + ".jpg", RequestBody.create(MediaType.parse("image/jpeg"), image))
                .build();
        APIClient.getClient().create(HandleAPI.class).uploadProfilePhoto(body).enqueue(new Callback<ProfilePhotoModel>() {
            @Override
            public void onResponse(Call<ProfilePhotoModel> call, Response<ProfilePhotoModel> response) {
                ProfilePhotoModel responseData = response.body();
                if (responseData == null || responseData.getData() == null || !ApiResultCheck.isSuccess(responseData.getCode())) {
                    Toast.makeText(UserProfileActivity.this, R.string.profile_fail, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the path of the uploaded kind changes; the other path is kept.
                if (kind.equals("avatar"))
                    GlobalVariable.userAvatarPath = responseData.getData().path;
                else
                    GlobalVariable.userCoverPath = responseData.getData().path;
                // The whole login is saved again with the current values, so the new path is still
                // there after a restart.
                SaveSharedPreference.setLoggedIn(UserProfileActivity.this, true, GlobalVariable.userId, GlobalVariable.userName,
                        GlobalVariable.userEmail, GlobalVariable.userAvatarPath, GlobalVariable.userCoverPath);
                // The profile is reloaded so the screen shows the new image.
                loadProfileData();
            }

            @Override
            public void onFailure(Call<ProfilePhotoModel> call, Throwable t) {
                Toast.makeText(UserProfileActivity.this, R.string.check_network_state, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
