package com.meldanor.coommunity.profile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.meldanor.coommunity.interfaces.FavoriteDelegate;
import com.meldanor.coommunity.interfaces.ProfileDataDelegate;
import com.meldanor.coommunity.interfaces.ProfileFollowDelegate;
import com.meldanor.coommunity.interfaces.ProfileTabDelegate;

/**
 * The logged-in user's own profile.
 */
public class UserProfileActivity extends AppCompatActivity implements FavoriteDelegate, ProfileDataDelegate,
        ProfileTabDelegate, ProfileFollowDelegate {

    private static UserProfileActivity _activity;

    public static UserProfileActivity sharedActivity() {
        return _activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        _activity = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void favoriteSelect(String sType, int sId, Boolean sDataModel) {
    }

    @Override
    public void updateProfileData(String userNickName, String userBio, String userPhone, String userEmail,
                                  String userWebsite, String userPrimeID) {
    }

    @Override
    public void updateProfilePost() {
    }

    @Override
    public void profileTabChange(String tabName, boolean isMyProfile) {
    }

    @Override
    public void followingAddCount(int userId, boolean isAdd) {
    }
}
