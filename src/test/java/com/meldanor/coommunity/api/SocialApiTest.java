package com.meldanor.coommunity.api;

import com.meldanor.coommunity.AppTestSupport;
import com.meldanor.coommunity.models.PostModel.PointsModel;
import com.meldanor.coommunity.models.ProfileModel.ProfileDataModel;
import com.meldanor.coommunity.models.ProfileModel.UserBlockDataModel;

import org.junit.Test;

import java.util.List;

import static com.meldanor.coommunity.AppTestSupport.call;
import static com.meldanor.coommunity.AppTestSupport.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SocialApiTest extends ApiTestBase {

    @Test
    public void favoriteOnOwnPostIsRefused() throws Exception {
        int ann = signUp("Ann"), bob = signUp("Bob");
        int spot = addSpot(ann, "x", "1");
        assertEquals("ERR_POST_OWN", call(api.postFavorite("spots", "" + spot, "" + ann, "favorite", "1")).getCode());
        assertSuccess(call(api.postFavorite("spots", "" + spot, "" + bob, "favorite", "1")).getCode());
        assertEquals(1, AppTestSupport.spot(bob, spot).favorite);
        assertEquals(0, AppTestSupport.spot(ann, spot).favorite);
    }

    @Test
    public void givenPointsGoToThePostAndItsOwner() throws Exception {
        int ann = signUp("Ann"), bob = signUp("Bob");
        int spot = addSpot(ann, "x", "1");
        assertEquals("30", call(api.givePoints(bob, "spots", spot, ann, 30)).getData().getPoint());
        PointsModel again = call(api.givePoints(bob, "spots", spot, ann, 5));
        assertSuccess(again.getCode());
        assertEquals("35", again.getData().getPoint());
        assertEquals("ERR_POST_OWN", call(api.givePoints(ann, "spots", spot, ann, 5)).getCode());
        assertEquals(35, call(api.getProfileData("" + ann, "" + bob)).getData().points);
    }

    @Test
    public void followChangesCountsStateAndLists() throws Exception {
        int ann = signUp("Ann"), bob = signUp("Bob");
        assertSuccess(call(api.getFollowData("" + bob, "" + ann, "follow")).getCode());
        ProfileDataModel annSeenByBob = call(api.getProfileData("" + ann, "" + bob)).getData();
        assertEquals(1, annSeenByBob.follower_count);
        assertEquals("follow", annSeenByBob.follow_state);
        assertEquals(1, call(api.getProfileData("" + bob, "" + bob)).getData().following_count);
        assertEquals(bob, call(api.getUserFollowerData("" + bob, "" + ann, "follow", "bo", "1", "20")).getData().get(0).user_id);
        assertEquals(0, call(api.getUserFollowerData("" + bob, "" + ann, "follow", "zz", "1", "20")).getData().size());

        call(api.getFollowData("" + bob, "" + ann, "unfollow"));
        assertEquals(0, call(api.getProfileData("" + ann, "" + bob)).getData().follower_count);
        assertEquals(0, call(api.getUserFollowerData("" + ann, "" + bob, "following", "", "1", "20")).getData().size());
    }

    @Test
    public void blockedUsersPostsLeaveTheListsUntilUnblocked() throws Exception {
        int ann = signUp("Ann"), bob = signUp("Bob");
        int bobSpot = addSpot(bob, "y", "2");
        assertSuccess(call(api.blockUser("" + ann, "" + bob)).getCode());
        assertFalse(spotIds(search(ann, 1, 100)).contains(bobSpot));
        assertTrue(spotIds(search(bob, 1, 100)).contains(bobSpot));
        List<UserBlockDataModel> blocked = call(api.getBlockList("" + ann, "", "1", "20")).getData();
        assertEquals(bob, blocked.get(0).user_id);

        assertSuccess(call(api.unBlockUser("" + ann, "" + bob)).getCode());
        assertTrue(spotIds(search(ann, 1, 100)).contains(bobSpot));
        assertEquals(0, call(api.getBlockList("" + ann, "", "1", "20")).getData().size());
    }
}
