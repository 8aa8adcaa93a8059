/*
 * One user in a follower list: id, name, avatar path and a follow_state string. Only follow_state
 * has a setter.
 */
package com.meldanor.coommunity.models.ProfileModel;

public class FollowerDataModel {
    public int user_id;
    public String name;
    public String avatar_path;
    /**
     * This is kept as text rather than a flag; setFollow_state overwrites it as given.
     */
    public String follow_state;

    public int getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public void setFollow_state(String follow_state) {
        this.follow_state = follow_state;
    }
}
