/*
 * Checks the home screen's map, deep links, tag filter, pull-to-refresh and per-post menu by
 * driving real activities under Robolectric. Each test seeds posts through AppTestSupport, starts
 * the app, then polls with waitFor until asynchronous loads land. Those loads land in
 * MainHomeActivity's static lists, which the tests read. Because those lists and the
 * GlobalVariable search fields are static, every test begins and ends with HomePosts.reset().
 * Screens opened by a click are started by hand from the captured Intent, since Robolectric only
 * records the start.
 */
package com.meldanor.coommunity.home;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.meldanor.coommunity.AppTestSupport;
import com.meldanor.coommunity.R;
import com.meldanor.coommunity.addview.AddSpotActivity;
import com.meldanor.coommunity.common.GlobalVariable;
import com.meldanor.coommunity.models.PostModel.SpotDataModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static com.meldanor.coommunity.AppTestSupport.firstRow;
import static com.meldanor.coommunity.AppTestSupport.signUp;
import static com.meldanor.coommunity.AppTestSupport.tapSheet;
import static com.meldanor.coommunity.AppTestSupport.texts;
import static com.meldanor.coommunity.AppTestSupport.waitFor;
import static com.meldanor.coommunity.home.HomePosts.add;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home map, deep links, search filters and the post menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeLinksMenuTest {
    /**
     * A per-instance title built from nanoTime, so text matches and firstRow lookups find this
     * test's post and not posts left on the server by earlier tests.
     */
    private final String name = "M" + System.nanoTime();

    /**
     * Order matters: the server must be up and the session cleared before the static home state is
     * wiped, so the next startApp begins from an empty, logged-out state.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        AppTestSupport.logOut();
        HomePosts.reset();
    }

    /**
     * Resets again after each test so lists and filters left here cannot leak into other test
     * classes that share the same statics.
     */
    @After
    public void tearDown() {
        HomePosts.reset();
    }

    /**
     * Wraps a query such as "spot=12" in an ACTION_VIEW intent and hands it to startApp, so the
     * home activity sees it as an incoming deep link.
     */
    private static Activity link(String query) throws Exception {
        return AppTestSupport.startApp(new Intent(Intent.ACTION_VIEW, Uri.parse("https://deeplink.example/mobile?" + query)));
    }

    /**
     * The owner posts and a different user views, because the been toggle is tested on someone
     * else's post. The final asserts need the post screen's flag to be visible in the home list's
     * row after going back.
     */
    @Test
    public void mapShowsThePostsAndAMarkerOpensItsPostWhoseFlagsReachHome() throws Exception {
        add("spots", signUp("Owner"), name, "x", 0);
        AppTestSupport.logIn(signUp("Viewer"), "viewer", "v@example.com");
        Activity home = AppTestSupport.startApp(null);
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) home.findViewById(R.id.home_map)).getMapAsync(m -> map[0] = m);
        // Waits both for this spot to be first in the list and for the map to be ready with at
        // least three markers; reading the markers earlier could miss this post's one.
        assertTrue(waitFor(() -> !MainHomeActivity.allSpotsDataList.isEmpty() && name.equals(MainHomeActivity.allSpotsDataList.get(0).place_name)
                && map[0] != null && map[0].getMarkers().size() >= 3));
        int postId = MainHomeActivity.allSpotsDataList.get(0).post_id;
        Marker marker = null;
        // Keeps the last marker whose tag array holds 1 first and this post's id second; if none
        // matches, marker stays null and clickMarker below receives null.
        for (Marker m : map[0].getMarkers()) if (((int[]) m.getTag())[0] == 1 && ((int[]) m.getTag())[1] == postId) marker = m;
        map[0].clickMarker(marker);
        // The marker click only records the start, so the intent is checked for the target class
        // and the "postId" extra (default 0 if absent) before the screen is started by hand.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SpotPostActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(postId, open.getIntExtra("postId", 0));
        Activity post = AppTestSupport.start(SpotPostActivity.class, open);
        View been = firstRow(post, R.id.spot_recycler, name).findViewById(R.id.imgHvBeen);
        been.performClick();
        assertTrue(waitFor(been::isSelected));
        // After going back, the home list must still hold several spots and the row for this post
        // must show the been flag set on the post screen.
        post.onBackPressed();
        assertTrue(MainHomeActivity.allSpotsDataList.size() > 1);
        assertTrue(firstRow(home, R.id.list_spots, name).findViewById(R.id.imgHvBeen).isSelected());
    }

    /**
     * Spots, events and routes are added, but no forum; the forum id is taken from whatever forum
     * list the server already returns. The wait covers only the forum and route lists.
     */
    @Test
    public void aDeepLinkOfEachTypeOpensItsPostOnce() throws Exception {
        int owner = signUp("Owner");
        add("spots", owner, name, "x", 0);
        add("events", owner, name, "x", 0);
        add("routes", owner, name, "x", 0);
        Activity first = AppTestSupport.startApp(null);
        assertTrue(waitFor(() -> !MainHomeActivity.allForumDataList.isEmpty() && !MainHomeActivity.allRoutesDataList.isEmpty()));
        int[] ids = {MainHomeActivity.allSpotsDataList.get(0).post_id, MainHomeActivity.allEventDataList.get(0).post_id,
                MainHomeActivity.allRoutesDataList.get(0).getPostId(), MainHomeActivity.allForumDataList.get(0).post_id};
        String[] types = {"spot", "event", "route", "forum"};
        Class[] screens = {SpotPostActivity.class, EventPostActivity.class, RoutePostActivity.class, ForumPostActivity.class};
        // Each pass starts the app fresh with one link type, e.g. "event=" plus the event id, and
        // expects EventPostActivity with that id.
        for (int i = 0; i < 4; i++) {
            Activity home = link(types[i] + "=" + ids[i]);
            Intent[] open = new Intent[1];
            assertTrue(waitFor(() -> (open[0] = shadowOf(home).getNextStartedActivity()) != null));
            assertEquals(screens[i].getName(), open[0].getComponent().getClassName());
            assertEquals(ids[i], open[0].getIntExtra("postId", 0));
            Activity post = AppTestSupport.start(screens[i], open[0]);
            assertTrue(waitFor(() -> ((TextView) post.findViewById(R.id.topTitle)).getText().length() > 0));
            // An empty filter reloads the home lists; the null check afterwards proves the reload
            // does not open the linked post a second time.
            filter(home, "");
            AppTestSupport.settle(500);
            assertNull(shadowOf(home).getNextStartedActivity());
        }
    }

    /**
     * The id 987654 is assumed to match no post; the screen still opens but leaves its title empty
     * and its list without an adapter.
     */
    @Test
    public void aLinkToAMissingPostOpensAnEmptyScreen() throws Exception {
        Activity home = link("spot=987654");
        Intent[] open = new Intent[1];
        assertTrue(waitFor(() -> (open[0] = shadowOf(home).getNextStartedActivity()) != null));
        Activity post = AppTestSupport.start(SpotPostActivity.class, open[0]);
        AppTestSupport.settle(500);
        assertEquals("", ((TextView) post.findViewById(R.id.topTitle)).getText().toString());
        assertNull(((RecyclerView) post.findViewById(R.id.spot_recycler)).getAdapter());
    }

    /**
     * Opens the filter dialog, types the tags and confirms; an empty string clears any tag filter.
     */
    private static void filter(Activity home, String tags) {
        home.findViewById(R.id.home_filter).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.filter_tags)).setText(tags);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The spot is tagged with its own lowercased name, so filtering on that tag leaves exactly
     * this one spot and no events. A tag prefixed with "nothing" then matches nothing, which
     * empties both the list and the map markers.
     */
    @Test
    public void aFilterNarrowsTheListsAndOneMayMatchNothing() throws Exception {
        add("spots", signUp("Owner"), name, name.toLowerCase(), 0);
        Activity home = AppTestSupport.startApp(null);
        assertTrue(waitFor(() -> MainHomeActivity.allSpotsDataList.size() > 1));
        filter(home, name.toLowerCase());
        RecyclerView spots = home.findViewById(R.id.list_spots);
        RecyclerView events = home.findViewById(R.id.list_events);
        assertTrue(waitFor(() -> spots.getAdapter().getItemCount() == 1 && texts(spots).contains(name)));
        assertTrue(waitFor(() -> events.getAdapter().getItemCount() == 0));
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) home.findViewById(R.id.home_map)).getMapAsync(m -> map[0] = m);
        filter(home, "nothing" + name);
        assertTrue(waitFor(() -> spots.getAdapter().getItemCount() == 0));
        assertTrue(map[0].getMarkers().isEmpty());
    }

    /**
     * Selects the first child of the second child inside the community group, then cancels; the
     * cancel must leave searchSportsList empty.
     */
    @Test
    public void aCancelledFilterLeavesTheSportsSearchAsItWas() throws Exception {
        Activity home = AppTestSupport.startApp(null);
        home.findViewById(R.id.home_filter).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) dialog.findViewById(R.id.filter_community)).getChildAt(1)).getChildAt(0).performClick();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(GlobalVariable.searchSportsList.isEmpty());
    }

    /**
     * The home list is replaced with an empty one, so the post screen's menu must work from the
     * post it loaded itself rather than a home-list entry.
     */
    @Test
    public void theMenuOnASinglePostScreenEditsThatPost() throws Exception {
        int owner = signUp("Owner");
        int postId = AppTestSupport.newSpot(owner, name);
        AppTestSupport.logIn(owner, "owner", "o@example.com");
        Activity home = AppTestSupport.startApp(null);
        MainHomeActivity.allSpotsDataList = new java.util.ArrayList<>();
        Activity post = AppTestSupport.start(SpotPostActivity.class, new Intent().putExtra("postId", postId));
        firstRow(post, R.id.spot_recycler, name).findViewById(R.id.drop_icon).performClick();
        // home.getString is used only to resolve the menu label; any context would return the same
        // text.
        tapSheet(home.getString(R.string.home_menu_edit));
        Intent edit = shadowOf(post).getNextStartedActivity();
        assertEquals(postId, ((SpotDataModel) edit.getSerializableExtra("postData")).post_id);
    }

    /**
     * Edit must open AddSpotActivity carrying the post as "postData". Delete must drop the row and
     * make the server return null for that post.
     */
    @Test
    public void theMenuOfOnesOwnPostEditsAndDeletes() throws Exception {
        int owner = signUp("Owner");
        add("spots", owner, name, "x", 0);
        AppTestSupport.logIn(owner, "owner", "o@example.com");
        Activity home = AppTestSupport.startApp(null);
        assertTrue(waitFor(() -> texts(home.findViewById(R.id.list_spots)).contains(name)));
        int postId = MainHomeActivity.allSpotsDataList.get(0).post_id;
        firstRow(home, R.id.list_spots, name).findViewById(R.id.drop_icon).performClick();
        tapSheet(home.getString(R.string.home_menu_edit));
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(AddSpotActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(postId, ((SpotDataModel) edit.getSerializableExtra("postData")).post_id);

        firstRow(home, R.id.list_spots, name).findViewById(R.id.drop_icon).performClick();
        tapSheet(home.getString(R.string.home_menu_delete));
        assertTrue(waitFor(() -> !texts(home.findViewById(R.id.list_spots)).contains(name)));
        assertNull(AppTestSupport.spot(owner, postId));
    }

    /**
     * The owner has both a spot and an event, so blocking from the spot menu must also drop the
     * owner's event from the head of the events list. The settle lets every reload finish before
     * all spots are checked.
     */
    @Test
    public void theMenuOfAnothersPostBlocksItsOwner() throws Exception {
        int owner = signUp("Owner"), viewer = signUp("Viewer");
        add("spots", owner, name, "x", 0);
        add("events", owner, name, "x", 0);
        AppTestSupport.logIn(viewer, "viewer", "v@example.com");
        Activity home = AppTestSupport.startApp(null);
        assertTrue(waitFor(() -> texts(home.findViewById(R.id.list_spots)).contains(name)
                && !MainHomeActivity.allEventDataList.isEmpty() && MainHomeActivity.allEventDataList.get(0).user_id == owner));
        firstRow(home, R.id.list_spots, name).findViewById(R.id.drop_icon).performClick();
        tapSheet(home.getString(R.string.home_menu_block));
        assertTrue(waitFor(() -> !texts(home.findViewById(R.id.list_spots)).contains(name)
                && !MainHomeActivity.allEventDataList.isEmpty() && MainHomeActivity.allEventDataList.get(0).user_id != owner));
        AppTestSupport.settle(300);
        for (SpotDataModel spot : MainHomeActivity.allSpotsDataList) assertTrue(spot.user_id != owner);
    }

    /** What a list does when pulled down and let go: it shows its spinner and has the home screen reload it. */
    private static SwipeRefreshLayout pull(Activity home, int id) throws Exception {
        // Simulates a pull-to-refresh gesture without a touch event.
        SwipeRefreshLayout layout = home.findViewById(id);
        // SwipeRefreshLayout has no public getter for its listener, so the private field is read
        // by reflection; a renamed field makes this throw NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // setRefreshing(true) does not call the listener, so the spinner is set by hand first; the
        // tests then wait for the app's handler to switch it off.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        return layout;
    }

    /**
     * With the server down the first loads fail and raise at least five toasts. Each list is then
     * pulled with the server back and must gain rows and stop its spinner. Later a pull must also
     * stop when the server is down or refuses, and again after two no-match filters once no dialog
     * is showing.
     */
    @Test
    public void aPullAfterFailedLoadsBringsTheRowsAndAnyAnswerEndsIt() throws Exception {
        AppTestSupport.serverDown();
        Activity home = AppTestSupport.startApp(null);
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() >= 5));
        AppTestSupport.server();
        int[] pulls = {R.id.refresh_forums, R.id.refresh_spots, R.id.refresh_events, R.id.refresh_routes};
        int[] lists = {R.id.list_forums, R.id.list_spots, R.id.list_events, R.id.list_routes};
        for (int i = 0; i < 4; i++) {
            SwipeRefreshLayout layout = pull(home, pulls[i]);
            RecyclerView list = home.findViewById(lists[i]);
            assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 0 && !layout.isRefreshing()));
        }
        AppTestSupport.serverDown();
        SwipeRefreshLayout spots = pull(home, R.id.refresh_spots);
        assertTrue(waitFor(() -> !spots.isRefreshing()));
        AppTestSupport.serverRefuses();
        pull(home, R.id.refresh_spots);
        assertTrue(waitFor(() -> !spots.isRefreshing()));
        AppTestSupport.server();
        filter(home, "nothing" + name);
        filter(home, "nothing" + name);
        assertTrue(waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing)));
        pull(home, R.id.refresh_spots);
        assertTrue(waitFor(() -> !spots.isRefreshing()));
    }
}
