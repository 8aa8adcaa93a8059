package com.meldanor.coommunity.models.ProfileModel;

/**
 * This class has no fields, so its instances carry no data.
 */
public class ProfilePhotoDataModel {
}
