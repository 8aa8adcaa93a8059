package com.meldanor.coommunity.common;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * The app's shared state: the logged-in user, the settings from the server, paging sizes, map
 * defaults and the search filters that every list request sends.
 */
public class GlobalVariable {

    // Session; a userId of 0 means logged out.
    public static int userId = 0;
    public static String userName = "";
    public static String userEmail = "";
    public static String userAvatarPath = "";
    public static String userCoverPath = "";
    public static Bitmap userAvatarImage;
    public static Bitmap userCoverImage;

    // Device and settings, filled by MainActivity.
    public static int layout_w;
    public static int layout_h;
    public static String googleMapApiKey = "";
    public static ArrayList<String> coommunityTags = new ArrayList<>();
    public static ArrayList<Integer> coommunityTagsID = new ArrayList<>();
    public static ArrayList<Integer> coommunityColors = new ArrayList<>();
    public static ArrayList<String> sportsDetailData = new ArrayList<>();
    public static ArrayList<Integer> sportsDetailDataID = new ArrayList<>();
    public static int coommunityViewHeight = 155;

    // Paging.
    public static int defaultPageSizeFollows = 20;
    public static int defaultPageSizePost = 10;
    // Comments come a page of this size at a time; an answer shorter than this ends paging.
    public static int defaultPageSizeComment = 1000;

    // Maps.
    public static float defaultZoomView = 14.0f;
    public static float listViewMapZoom = 13.0f;
    public static LatLng myLocation = new LatLng(40.4168, -3.7038);
    public static int primaryColor = Color.rgb(0x15, 0x65, 0xC0);
    public static int communityClusterColor = Color.rgb(0x15, 0x65, 0xC0);
    public static int communityClusterColorTransparent = Color.argb(0x66, 0x15, 0x65, 0xC0);

    // Search filters.
    public static ArrayList<String> searchTagList = new ArrayList<>();
    public static ArrayList<Integer> searchCoommunityList = new ArrayList<>();
    public static ArrayList<Integer> searchSportsList = new ArrayList<>();
    public static int searchPointFrom = 0;
    public static int searchPointTo = Integer.MAX_VALUE;
    public static int searchPlaceDistance = 0;
    public static String car = "";
    public static String train = "";
    public static String walk = "";
    public static String bicycle = "";
    public static String plane = "";
    public static ArrayList<String> searchTransportList = new ArrayList<>();

    // Misc UI.
    public static String posttype = "";
    public static String readmore = "Read more";
    public static String readless = "Read less";
    public static int postImgSize = 1024;
}
