package com.meldanor.coommunity.home;

import com.meldanor.coommunity.AppTestSupport;
import com.meldanor.coommunity.common.GlobalVariable;

import java.util.ArrayList;

/** The home tests' setup: posts made on the backend stand-in, and the home screen's static state. */
final class HomePosts {

    /** Adds a post of the type (spots, events, routes) by the user, with the tag and photos. */
    static void add(String type, int user, String title, String tag, int photos) throws Exception {
        AppTestSupport.newPost(type, user, photos, "information", "About " + title,
                "tags[]", tag, "community_id[]", "1",
                "place_name", title, "name", title, "title", title,
                "lat", "40.1", "lon", "-105.2",
                "spot_count", "2", "lat_0", "40.1", "lng_0", "-105.2",
                "lat_1", "40.2", "lng_1", "-105.3");
    }

    /** Clears the static state the home screen keeps between tests: filters, pending link, lists. */
    static void reset() {
        MainHomeActivity.allSpotsDataList = new ArrayList<>();
        MainHomeActivity.allEventDataList = new ArrayList<>();
        MainHomeActivity.allRoutesDataList = new ArrayList<>();
        MainHomeActivity.allForumDataList = new ArrayList<>();
        GlobalVariable.searchTagList.clear();
        GlobalVariable.searchCoommunityList.clear();
        GlobalVariable.searchSportsList.clear();
        GlobalVariable.searchPointFrom = 0;
        GlobalVariable.searchPointTo = Integer.MAX_VALUE;
        GlobalVariable.car = GlobalVariable.train = GlobalVariable.walk = GlobalVariable.bicycle = GlobalVariable.plane = "";
        GlobalVariable.posttype = "";
    }
}
