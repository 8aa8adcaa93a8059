/*
 * Holds one entry as an int user_id and a user_name string, with no accessors.
 */
package com.meldanor.coommunity.models.ProfileModel;

public class UserBlockDataModel {
    public int user_id;
    public String user_name;
}
