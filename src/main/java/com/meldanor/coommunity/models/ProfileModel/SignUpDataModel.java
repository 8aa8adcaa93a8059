/*
 * Sign-up result. Its strings start empty rather than null, unlike the same-named fields in
 * UserLoginDataModel.
 */
package com.meldanor.coommunity.models.ProfileModel;

public class SignUpDataModel {
    public int user_id;
    public String avatar_path = "";
    public String cover_path = "";
    public String user_name = "";
    public int add_point;
}
