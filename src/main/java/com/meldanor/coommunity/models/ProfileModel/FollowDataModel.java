/*
 * Declares no fields, so a reply's data maps onto an empty object with nothing to read.
 */
package com.meldanor.coommunity.models.ProfileModel;

public class FollowDataModel {
}
