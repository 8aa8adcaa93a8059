package com.meldanor.coommunity.interfaces;

/**
 * The tab is named by a string; isMyProfile says whether the profile is the user's own.
 */
public interface ProfileTabDelegate {
    //Profile Activity Tab Change
    void profileTabChange(String tabName, boolean isMyProfile);
  }
