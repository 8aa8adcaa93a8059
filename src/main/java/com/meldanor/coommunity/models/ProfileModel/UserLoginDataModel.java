/*
 * Login result for one user: id, points added, avatar and cover paths, and name, each with a plain
 * getter and setter. Unlike SignUpDataModel, the path and name strings have no initializer, so
 * they read as null until something sets them.
 */
package com.meldanor.coommunity.models.ProfileModel;

public class UserLoginDataModel {
    public int user_id;
    public int add_point;
    public String avatar_path;
    public String cover_path;
    public String user_name;

    public int getUser_id() {
        return this.user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getAdd_point() {
        return this.add_point;
    }

    public void setAdd_point(int add_point) {
        this.add_point = add_point;
    }

    public String getUser_name() {
        return this.user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAvatar_path() {
        return this.avatar_path;
    }

    public void setAvatar_path(String avatar_path) {
        this.avatar_path = avatar_path;
    }

    public String getCover_path() {
        return this.cover_path;
    }

    public void setCover_path(String cover_path) {
        this.cover_path = cover_path;
    }
}
