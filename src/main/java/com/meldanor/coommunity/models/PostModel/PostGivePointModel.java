/*
 * Wraps a give-point payload; unlike the other response models here, it does not extend CodeModel.
 */
package com.meldanor.coommunity.models.PostModel;

public class PostGivePointModel {

    public PostGivePointDataModel data;
}
