/*
 * Callbacks that push edited profile fields and a post-list refresh to a profile screen.
 */
package com.meldanor.coommunity.interfaces;

public interface ProfileDataDelegate {
    //Update data in profile activity
    void updateProfileData(String userNickName, String userBio, String userPhone, String userEmail, String userWebsite, String userPrimeID);
    void updateProfilePost();
}
