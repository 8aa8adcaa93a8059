package com.meldanor.coommunity.models.ProfileModel;

/**
 * The answer to a profile photo upload: the new image's URL.
 */
public class ProfilePhotoDataModel {
    public String path;
}
