/*
 * Covers the home screen's four tabbed lists, paging, the favourite, been and points actions on a
 * row, and the long-text expand control. It also covers the gallery reached from a row's photos
 * and the large map opened from the add screen. Tests seed posts through HomePosts.add, start the
 * app and poll with waitFor. They then read rows through the adapters and MainHomeActivity's
 * static lists, which setUp clears first. Server-side effects are checked back through
 * AppTestSupport's spot and profile calls.
 */
package com.meldanor.coommunity.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.meldanor.coommunity.AppTestSupport;
import com.meldanor.coommunity.R;
import com.meldanor.coommunity.components.CustomSeekbar;
import com.meldanor.coommunity.user.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.meldanor.coommunity.AppTestSupport.firstRow;
import static com.meldanor.coommunity.AppTestSupport.signUp;
import static com.meldanor.coommunity.AppTestSupport.texts;
import static com.meldanor.coommunity.AppTestSupport.waitFor;
import static com.meldanor.coommunity.home.HomePosts.add;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home screen's four lists, paging, the actions on a post, the single-post and gallery screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Unique per test so assertions match this test's rows only.
     */
    private final String name = "P" + System.nanoTime();

    /**
     * Runs in the same order as the other home tests: server up, logged out, static lists and
     * filters cleared.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        AppTestSupport.logOut();
        HomePosts.reset();
    }

    /**
     * The first LargeMapActivity is only created, never resumed, so back is pressed before its map
     * is ready and must still finish it. The second instance is fully started, places a mark by a
     * tap, and deletes it through the marker's sheet. The result must then carry hasMark false.
     * The default of true means a missing extra fails the test too.
     */
    @Test
    public void theLargeMapGoesBackBeforeItsMapIsReadyAndForgetsADeletedMark() throws Exception {
        AppTestSupport.logIn(signUp("Adder"), "adder", "a@example.com");
        Activity home = AppTestSupport.startApp(null);
        home.findViewById(R.id.home_add_spot).performClick();
        Activity add = AppTestSupport.next(home);
        AppTestSupport.settle(100);
        add.findViewById(R.id.add_large_map).performClick();
        Intent asked = org.robolectric.Shadows.shadowOf(add).getNextStartedActivityForResult().intent;
        LargeMapActivity early = Robolectric.buildActivity(LargeMapActivity.class, asked).create().get();
        early.onBackPressed();
        assertTrue(early.isFinishing());
        LargeMapActivity large = AppTestSupport.start(LargeMapActivity.class, asked);
        MapFragment fragment = (MapFragment) large.getFragmentManager().findFragmentById(R.id.google_map);
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        assertTrue(waitFor(() -> map[0] != null));
        fragment.getView().performClick();
        map[0].clickMarker(map[0].getMarkers().get(0));
        AppTestSupport.tapSheet("Delete");
        large.onBackPressed();
        assertFalse(org.robolectric.Shadows.shadowOf(large).getResultIntent().getBooleanExtra("hasMark", true));
    }

    /**
     * Throws NullPointerException if the list has no adapter yet, so callers poll it only once
     * loading has begun.
     */
    private static int count(Activity home, int listId) {
        RecyclerView.Adapter adapter = ((RecyclerView) home.findViewById(listId)).getAdapter();
        return adapter.getItemCount();
    }

    /**
     * Two posts of each type are added; the one ending in 2 is added last and must show, with at
     * least two rows. Forums need no seeding because the server already returns a known thread.
     * The spots pull-layout is gone on the forum tab. Adding a spot while logged out leads to
     * LoginActivity.
     */
    @Test
    public void listsShowWhatTheServerHolds() throws Exception {
        int owner = signUp("Owner");
        for (String type : new String[]{"spots", "events", "routes"}) {
            add(type, owner, name + type + 1, "x", 0);
            add(type, owner, name + type + 2, "x", 0);
        }
        Activity home = AppTestSupport.startApp(null);
        String[] tabs = {"spots", "events", "routes"};
        int[] tabIds = {R.id.tab_spots, R.id.tab_events, R.id.tab_routes};
        int[] lists = {R.id.list_spots, R.id.list_events, R.id.list_routes};
        for (int i = 0; i < 3; i++) {
            home.findViewById(tabIds[i]).performClick();
            View list = home.findViewById(lists[i]);
            String newest = name + tabs[i] + 2;
            assertTrue(waitFor(() -> texts(list).contains(newest)));
            assertTrue(count(home, lists[i]) >= 2);
        }
        home.findViewById(R.id.tab_forums).performClick();
        assertTrue(waitFor(() -> texts(home.findViewById(R.id.list_forums)).contains("Best beginner climbing shoes?")));
        assertEquals(View.GONE, home.findViewById(R.id.refresh_spots).getVisibility());
        home.findViewById(R.id.home_add_spot).performClick();
        assertEquals(LoginActivity.class.getName(), org.robolectric.Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Eleven spots are added, name0 to name10, and the first page holds ten. Scrolling to index 9,
     * the last row, fetches the next page. Since newest comes first, page one runs name10 down to
     * name1 and name0 lands at index 10.
     */
    @Test
    public void scrollingToTheEndBringsTheNextPage() throws Exception {
        int owner = signUp("Owner");
        for (int i = 0; i < 11; i++) add("spots", owner, name + i, "x", 0);
        Activity home = AppTestSupport.startApp(null);
        assertTrue(waitFor(() -> count(home, R.id.list_spots) == 10));
        ((RecyclerView) home.findViewById(R.id.list_spots)).scrollToPosition(9);
        assertTrue(waitFor(() -> count(home, R.id.list_spots) > 10));
        assertEquals(name + 0, MainHomeActivity.allSpotsDataList.get(10).place_name);
    }

    /**
     * Favourite must flip both the row's selected state and the server's flag, from 0 to 1 and
     * back. After logging in as the owner, the same row's click is refused with the own-post toast
     * and stays unselected.
     */
    @Test
    public void favouriteTogglesAndOwnPostIsRefused() throws Exception {
        int owner = signUp("Owner"), viewer = signUp("Viewer");
        add("spots", owner, name, "x", 0);
        AppTestSupport.logIn(viewer, "viewer", "v@example.com");
        Activity home = AppTestSupport.startApp(null);
        assertTrue(waitFor(() -> texts(home.findViewById(R.id.list_spots)).contains(name)));
        int postId = MainHomeActivity.allSpotsDataList.get(0).post_id;
        View favourite = firstRow(home, R.id.list_spots, name).findViewById(R.id.imgFavorite);
        favourite.performClick();
        assertTrue(waitFor(favourite::isSelected));
        assertEquals(1, AppTestSupport.spot(viewer, postId).favorite);
        favourite.performClick();
        assertTrue(waitFor(() -> !favourite.isSelected()));
        assertEquals(0, AppTestSupport.spot(viewer, postId).favorite);
        assertEquals(0, MainHomeActivity.allSpotsDataList.get(0).favorite);

        AppTestSupport.logIn(owner, "owner", "o@example.com");
        favourite.performClick();
        assertTrue(waitFor(() -> home.getString(R.string.post_favorite_fail_own).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(!favourite.isSelected());
    }

    /**
     * Sets the row's slider to 30 and taps give; the list entry, the owner's profile points and
     * the row text must all reach 30. That works because the owner was just created.
     */
    @Test
    public void pointsGivenReachTheOwner() throws Exception {
        int owner = signUp("Owner"), viewer = signUp("Viewer");
        add("spots", owner, name, "x", 0);
        AppTestSupport.logIn(viewer, "viewer", "v@example.com");
        Activity home = AppTestSupport.startApp(null);
        assertTrue(waitFor(() -> texts(home.findViewById(R.id.list_spots)).contains(name)));
        ((CustomSeekbar) firstRow(home, R.id.list_spots, name).findViewById(R.id.seekBar3)).seekBar.setProgress(30);
        firstRow(home, R.id.list_spots, name).findViewById(R.id.giveText).performClick();
        assertTrue(waitFor(() -> MainHomeActivity.allSpotsDataList.get(0).points == 30));
        String id = String.valueOf(owner);
        assertEquals(30, AppTestSupport.api().getProfileData(id, id).execute().body().getData().points);
        assertTrue(waitFor(() -> texts(home.findViewById(R.id.list_spots)).contains("30 points")));
    }

    /**
     * The photo post is added first, so with four newer posts it sits at index 4, below the first
     * screen. The list is scrolled in 200-pixel steps until that row is bound. The slider's first
     * child is taken as its pager. A tap on its first page must open LargeGalleryActivity with the
     * post's image_path and two pages.
     */
    @Test
    public void theGalleryOpensWithThePostsPhotosInAReusedRow() throws Exception {
        int owner = signUp("Owner");
        add("spots", owner, name, "x", 2);
        for (int i = 0; i < 4; i++) add("spots", owner, name + i, "x", 0);
        Activity home = AppTestSupport.startApp(null);
        RecyclerView list = home.findViewById(R.id.list_spots);
        assertTrue(waitFor(() -> texts(list).contains(name + 3)));
        while (list.findViewHolderForAdapterPosition(4) == null) list.scrollBy(0, 200);
        ViewGroup slider = (ViewGroup) list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.banner_slider1);
        ViewGroup pager = (ViewGroup) slider.getChildAt(0);
        assertTrue(waitFor(() -> pager.getChildCount() > 0));
        pager.getChildAt(0).performClick();
        Activity gallery = AppTestSupport.next(home);
        assertTrue(gallery instanceof LargeGalleryActivity);
        assertEquals(MainHomeActivity.allSpotsDataList.get(4).image_path, ((LargeGalleryActivity) gallery).photoUrls);
        assertEquals(2, ((ViewPager) gallery.findViewById(R.id.image_slider)).getAdapter().getCount());
    }

    /**
     * Favourite and been are clicked together and each answer must set only its own flag to 1.
     * Once the server refuses, a favourite click shows the fail toast and the row keeps its
     * selected state.
     */
    @Test
    public void eachToggleAnswerSetsItsOwnFlagAndAnErrorStatusFailsIt() throws Exception {
        add("spots", signUp("Owner"), name, "x", 0);
        AppTestSupport.logIn(signUp("Viewer"), "viewer", "v@example.com");
        Activity home = AppTestSupport.startApp(null);
        View row = firstRow(home, R.id.list_spots, name);
        View favourite = row.findViewById(R.id.imgFavorite), been = row.findViewById(R.id.imgHvBeen);
        favourite.performClick();
        been.performClick();
        assertTrue(waitFor(() -> favourite.isSelected() && been.isSelected()));
        assertEquals(1, MainHomeActivity.allSpotsDataList.get(0).favorite);
        assertEquals(1, MainHomeActivity.allSpotsDataList.get(0).have_been);
        AppTestSupport.serverRefuses();
        favourite.performClick();
        assertTrue(waitFor(() -> home.getString(R.string.post_favorite_fail).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(favourite.isSelected());
    }

    /**
     * Ten newline-separated lines of information must make the row show its expand control.
     */
    @Test
    public void aLongTextShowsItsExpandControl() throws Exception {
        AppTestSupport.newPost("spots", signUp("Owner"), 0, "place_name", name, "information", "a\nb\nc\nd\ne\nf\ng\nh\ni\nj");
        Activity home = AppTestSupport.startApp(null);
        View expand = firstRow(home, R.id.list_spots, name).findViewById(R.id.expand);
        assertTrue(waitFor(() -> expand.getVisibility() == View.VISIBLE));
    }
}
