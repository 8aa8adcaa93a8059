/*
 * Carries one user's profile: name, email, bio, image references, follow state, follower and
 * following counts, points and four privacy settings. Each is a public field with a matching
 * getter and setter. The accessors add no checks, so code may use the field or the accessor, and
 * nulls pass through unchanged. Implementing Serializable lets the whole object be written as one
 * Java-serialized value. No serialVersionUID is declared, so the default one is computed from the
 * class shape, and adding or renaming a field stops older serialized copies from being read back.
 */
package com.meldanor.coommunity.models.ProfileModel;

import java.io.Serializable;

public class ProfileDataModel implements Serializable {
    public String name;
    public String email;
    public String bio;
    public String cover_image;
    public String avatar_image;
    /**
     * Kept as free text rather than an enum, so whatever value is assigned is stored as is.
     */
    public String follow_state;
    /**
     * The int counts stay 0 until something sets them, so an unfilled object reads as zero
     * followers, zero following and zero points rather than failing.
     */
    public int follower_count;
    public int following_count;
    public int points;
    /**
     * The four privacy settings are plain strings. Their accessors appear below in a different
     * order from these fields, but each getter and setter pair touches only its own field.
     */
    public String privacy_mypost;
    public String privacy_been;
    public String privacy_want;
    public String privacy_favorite;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBio() {
        return this.bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getCover_image() {
        return this.cover_image;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public String getAvatar_image() {
        return this.avatar_image;
    }

    public void setAvatar_image(String avatar_image) {
        this.avatar_image = avatar_image;
    }

    public String getFollow_state() {
        return this.follow_state;
    }

    public void setFollow_state(String follow_state) {
        this.follow_state = follow_state;
    }

    public int getFollower_count() {
        return this.follower_count;
    }

    public void setFollower_count(int follower_count) {
        this.follower_count = follower_count;
    }

    public int getFollowing_count() {
        return this.following_count;
    }

    public void setFollowing_count(int following_count) {
        this.following_count = following_count;
    }

    public int getPoints() {
        return this.points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getPrivacy_been() {
        return this.privacy_been;
    }

    public void setPrivacy_been(String privacy_been) {
        this.privacy_been = privacy_been;
    }

    public String getPrivacy_favorite() {
        return this.privacy_favorite;
    }

    public void setPrivacy_favorite(String privacy_favorite) {
        this.privacy_favorite = privacy_favorite;
    }

    public String getPrivacy_mypost() {
        return this.privacy_mypost;
    }

    public void setPrivacy_mypost(String privacy_mypost) {
        this.privacy_mypost = privacy_mypost;
    }

    public String getPrivacy_want() {
        return this.privacy_want;
    }

    public void setPrivacy_want(String privacy_want) {
        this.privacy_want = privacy_want;
    }
}
