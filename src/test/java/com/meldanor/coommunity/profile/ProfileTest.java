/*
 * Robolectric tests that open profiles through the app's own screens and check them against data
 * read back from the server through the HandleAPI client. setUp starts the server, logs out and
 * clears the global avatar path and the cached own profile in MainHomeActivity, because tests wait
 * on both being filled again. Helpers under the through-the-app heading navigate from the home
 * screen to a profile, tab, grid or map. Helpers under the server-state heading create uniquely
 * named users, spots at given coordinates, follows and profile lookups directly on the server.
 * Several tests switch the server off around one step and back on to check that a screen recovers.
 */
package com.meldanor.coommunity.profile;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.meldanor.coommunity.AppTestSupport;
import com.meldanor.coommunity.R;
import com.meldanor.coommunity.common.GlobalVariable;
import com.meldanor.coommunity.common.HandleAPI;
import com.meldanor.coommunity.common.SaveSharedPreference;
import com.meldanor.coommunity.home.MainHomeActivity;
import com.meldanor.coommunity.models.ProfileModel.ProfileDataModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.meldanor.coommunity.AppTestSupport.call;
import static com.meldanor.coommunity.AppTestSupport.signUp;
import static com.meldanor.coommunity.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profiles, from the app's start against the backend stand-in: another user's, one's own, followers, maps. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Counter shared by all tests in the class and used only by unique, so names stay distinct
     * within one run.
     */
    private static int users;
    private HandleAPI api;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        AppTestSupport.logOut();
        // Reset so the avatar test can wait for the path to become non-empty after its upload.
        GlobalVariable.userAvatarPath = "";
        // Cleared so openFromPost and openOwnFromAccount can wait for the home screen to load the
        // logged-in profile anew.
        MainHomeActivity.ownprofileData = null;
        api = AppTestSupport.api();
    }

    @Test
    public void followOnAProfileThatCouldNotLoadDoesNothing() throws Exception {
        String bea = unique("Bea");
        logInNew();
        addSpot(signUp(bea), 40, -3);
        Activity home = AppTestSupport.startApp(null);
        View photo = AppTestSupport.firstRow(home, R.id.list_spots, bea).findViewById(R.id.photo);
        // The row's photo view is found first and the server goes down afterwards, so only the
        // profile screen's own loading fails.
        AppTestSupport.serverDown();
        photo.performClick();
        OtherProfileActivity profile = (OtherProfileActivity) AppTestSupport.next(home);
        profile.findViewById(R.id.btn_editprofile).performClick();
        // The expected text is the label_following resource, so this check follows any change to
        // that string.
        assertEquals(profile.getString(R.string.label_following), text(profile, R.id.btn_editprofile));
    }

    @Test
    public void followWorksAfterAStartWhileTheServerWasDown() throws Exception {
        int me = logInNew(), z = signUp(unique("Zed"));
        // z follows me, giving me one follower to list later.
        follow(z, me);
        // The app starts while the server is down, so the home screen's own-profile load fails;
        // the server is back before the account screen opens.
        AppTestSupport.serverDown();
        Activity home = AppTestSupport.startApp(null);
        AppTestSupport.settle(300);
        AppTestSupport.server();
        home.findViewById(R.id.home_account).performClick();
        Activity own = AppTestSupport.next(home);
        ((View) own.findViewById(R.id.follower_point).getParent()).performClick();
        Activity followers = AppTestSupport.next(own);
        RecyclerView list = followers.findViewById(R.id.followers_listview);
        assertTrue(waitFor(() -> list.findViewHolderForAdapterPosition(0) != null));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.follower_layout).performClick();
        Activity zeds = AppTestSupport.next(followers);
        assertTrue(waitFor(() -> text(zeds, R.id.btn_editprofile).equals("Follow")));
        zeds.findViewById(R.id.btn_editprofile).performClick();
        assertTrue(waitFor(() -> profileOf(z, me).follower_count == 1));
    }

    @Test
    public void aCameraRefusedForGoodIsNotOpened() throws Exception {
        logInNew();
        UserProfileActivity own = openOwnFromAccount();
        own.findViewById(R.id.camera_icon).performClick();
        AppTestSupport.tapSheet(own.getString(R.string.label_camera));
        // Choosing the camera asks for a permission; that request's code and permissions are
        // reused to answer it as denied.
        ShadowActivity.PermissionsRequest asked = shadowOf(own).getLastRequestedPermission();
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // First denial with a rationale to show: the screen shows a dialog, and its positive
        // button is pressed.
        shadowOf(own.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        own.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The second denial comes without a rationale, which counts as a refusal for good.
        shadowOf(own.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        own.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        // Drains every activity started for a result and checks that none is an image capture, so
        // the camera never opened.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(own).getNextStartedActivityForResult()) != null; )
            assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, next.intent.getAction());
    }

    @Test
    public void otherProfileShowsCountsAndGrids() throws Exception {
        String bea = unique("Bea");
        logInNew();
        int b = signUp(bea), c = signUp(unique("Cid"));
        // followedPost belongs to c and ownPost to b; each grid check later expects exactly one
        // post.
        int followedPost = addSpot(c, 41, 2), ownPost = addSpot(b, 40, -3);
        // follow(c, b) and follow(b, c) make the two follow each other, giving b one follower and
        // one following.
        follow(c, b);
        follow(b, c);
        OtherProfileActivity profile = (OtherProfileActivity) openFromPost(bea);
        waitLoaded(profile, bea);
        assertEquals("1", text(profile, R.id.follower_point));
        assertEquals("1", text(profile, R.id.following_point));
        assertEquals("0", text(profile, R.id.points));
        // Profile tab 1 holds b's own posts and tab 0 the posts of the users b follows; each must
        // open the post screen for the expected id.
        assertEquals(ownPost, openedFromGrid(profile, 1, R.id.mypost));
        assertEquals(followedPost, openedFromGrid(profile, 0, R.id.followerspost));
    }

    @Test
    public void followThenUnfollowMovesCountsOnBothSides() throws Exception {
        String bea = unique("Bea");
        int viewer = logInNew(), b = signUp(bea);
        addSpot(b, 40, -3);
        OtherProfileActivity profile = (OtherProfileActivity) openFromPost(bea);
        waitLoaded(profile, bea);
        TextView button = profile.findViewById(R.id.btn_editprofile);
        assertEquals("Follow", button.getText().toString());

        button.performClick();
        // The count is checked on the server first; the viewer's following count, the button, the
        // screen's label and the cached own profile must all agree with it.
        assertTrue(waitFor(() -> profileOf(b, viewer).follower_count == 1));
        assertEquals(1, profileOf(viewer, viewer).following_count);
        assertEquals("Following", button.getText().toString());
        assertEquals("1", text(profile, R.id.follower_point));
        // The tap also updates the home screen's cached own profile, not only this screen.
        assertEquals(1, MainHomeActivity.ownprofileData.following_count);

        // A second tap on the same button unfollows and moves every count back to 0.
        button.performClick();
        assertTrue(waitFor(() -> profileOf(b, viewer).follower_count == 0));
        assertEquals(0, profileOf(viewer, viewer).following_count);
        assertEquals("0", text(profile, R.id.follower_point));
        assertEquals(0, MainHomeActivity.ownprofileData.following_count);
    }

    @Test
    public void followerSearchNarrowsAndFollowBackCountsOnceAndAFailedFollowNot() throws Exception {
        String zed = unique("Zed");
        int me = logInNew(), z = signUp(zed);
        // Amy and Zed both follow me, so my follower list starts with two rows.
        follow(signUp(unique("Amy")), me);
        follow(z, me);
        UserProfileActivity own = openOwnFromAccount();
        assertTrue(waitFor(() -> text(own, R.id.follower_point).equals("2")));
        ((View) own.findViewById(R.id.follower_point).getParent()).performClick();
        FollowerActivity followers = (FollowerActivity) AppTestSupport.next(own);
        RecyclerView list = followers.findViewById(R.id.followers_listview);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2));

        ((EditText) followers.findViewById(R.id.search)).setText(zed);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(AppTestSupport.texts(row).contains(zed));

        // The status button on Zed's row follows him back; the server then counts one following
        // for me.
        row.findViewById(R.id.status).performClick();
        assertTrue(waitFor(() -> profileOf(me, me).following_count == 1));
        // The own profile still open below must show 1 without being reopened.
        AppTestSupport.settle(200);
        assertEquals("1", text(own, R.id.following_point));

        // Zed's profile opens from his row; his follower list then has me as its first row.
        row.findViewById(R.id.follower_layout).performClick();
        OtherProfileActivity zeds = (OtherProfileActivity) AppTestSupport.next(followers);
        ((View) zeds.findViewById(R.id.follower_point).getParent()).performClick();
        RecyclerView mine = AppTestSupport.next(zeds).findViewById(R.id.followers_listview);
        assertTrue(waitFor(() -> mine.findViewHolderForAdapterPosition(0) != null));
        // Tapping status on my own row in Zed's follower list must leave my following count at 1.
        mine.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.status).performClick();
        AppTestSupport.settle(300);
        assertEquals("1", text(own, R.id.following_point));
    }

    @Test
    public void avatarFromGalleryIsUploadedAndKept() throws Exception {
        String mia = unique("Mia");
        int me = logIn(mia);
        addSpot(me, 40, -3);
        UserProfileActivity own = openOwnFromAccount();
        waitLoaded(own, mia);
        // Tab 1 is the own-posts grid; it holds the single spot added above.
        selectTab(own, R.id.profile_tab, 1);
        RecyclerView grid = own.findViewById(R.id.mypost);
        assertTrue(waitFor(() -> grid.getChildCount() == 1));
        own.findViewById(R.id.btn_editprofile).performClick();
        // The Gallery entry is matched by its literal text in the sheet.
        AppTestSupport.tapSheet("Gallery");
        // The next activity started for a result is the picker; its intent is answered below with
        // the temp file's uri.
        ShadowActivity.IntentForResult pick = shadowOf(own).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = File.createTempFile("avatar", ".png");
        // The file holds AppTestSupport.IMAGE's bytes so the upload has image data to send.
        Files.write(photo.toPath(), AppTestSupport.IMAGE);

        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        // Delivering RESULT_OK with the file as data starts the upload; the global avatar path
        // becomes non-empty once it completes.
        shadowOf(own).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(waitFor(() -> !GlobalVariable.userAvatarPath.isEmpty()));
        // The profile asked for again reloads the grid: that reload fails, and the grid shows its emptied list.
        AppTestSupport.serverDown();
        // The rise in the toast count shows that the reload failed while the server was down.
        assertTrue(waitFor(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > toasts));
        AppTestSupport.server();
        assertTrue(waitFor(() -> grid.getChildCount() == 0));
        // After recovery, the avatar stored on the server and in shared preferences must equal the
        // path the app holds.
        assertEquals(GlobalVariable.userAvatarPath, profileOf(me, me).avatar_image);
        assertEquals(GlobalVariable.userAvatarPath, SaveSharedPreference.getLoggedAvatarPath(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void mapTabsAndLargeMapShowTheUsersPostsAndFavourites() throws Exception {
        String bea = unique("Bea");
        // The viewer's own spot at 10,10 must not show up among Bea's markers.
        addSpot(logInNew(), 10, 10);
        int b = signUp(bea);
        int favourite = addSpot(signUp(unique("Cid")), 41, 2);
        addSpot(b, 40, -3);
        addSpot(b, -30, 150);
        List<LatLng> beas = Arrays.asList(new LatLng(40, -3), new LatLng(-30, 150));
        // b marks Cid's spot as a favorite, so it is the single marker on Bea's favourite map.
        call(api.postFavorite("spots", String.valueOf(favourite), String.valueOf(b), "favorite", "1"));
        OtherProfileActivity profile = (OtherProfileActivity) openFromPost(bea);
        waitLoaded(profile, bea);
        AppTestSupport.settle(300);
        // Profile tab 2 holds the maps; within it, map tab 1 below shows the favourites.
        selectTab(profile, R.id.profile_tab, 2);
        assertTrue(markers(map(profile, R.id.mypost_map), 2).containsAll(beas));
        selectTab(profile, R.id.map_tab, 1);
        assertEquals(new LatLng(41, 2), markers(map(profile, R.id.favorite_map), 1).get(0));
        profile.findViewById(R.id.tab_mymap).performClick();
        // The large map is the MapActivity's only fragment, hence id 0.
        assertTrue(markers(map((MapActivity) AppTestSupport.next(profile), 0), 2).containsAll(beas));
    }

    @Test
    public void ownProfileFromOwnPostShowsOwnPosts() throws Exception {
        String mia = unique("Mia");
        int me = logIn(mia);
        int post = addSpot(me, 40, -3);
        Activity own = openFromPost(mia);
        // Reaching one's own profile from one's own post gives the own-profile screen, which shows
        // the camera icon.
        assertTrue(own instanceof UserProfileActivity);
        waitLoaded((UserProfileActivity) own, mia);
        assertEquals(View.VISIBLE, own.findViewById(R.id.camera_icon).getVisibility());
        assertEquals(post, openedFromGrid((UserProfileActivity) own, 1, R.id.mypost));
    }

    // ---- through the app

    private Activity openFromPost(String owner) throws Exception {
        // The home screen must first load the logged-in profile; the owner's row photo then opens
        // that owner's profile.
        Activity home = AppTestSupport.startApp(null);
        assertTrue(waitFor(() -> MainHomeActivity.ownprofileData != null));
        AppTestSupport.firstRow(home, R.id.list_spots, owner).findViewById(R.id.photo).performClick();
        return AppTestSupport.next(home);
    }

    private UserProfileActivity openOwnFromAccount() throws Exception {
        Activity home = AppTestSupport.startApp(null);
        assertTrue(waitFor(() -> MainHomeActivity.ownprofileData != null));
        home.findViewById(R.id.home_account).performClick();
        return (UserProfileActivity) AppTestSupport.next(home);
    }

    /**
     * The profile shows the name in upper case, so the wait compares the field with
     * name.toUpperCase().
     */
    private static void waitLoaded(OtherProfileActivity profile, String name) throws Exception {
        assertTrue(waitFor(() -> text(profile, R.id.profile_name).equals(name.toUpperCase())));
    }

    /** Robolectric's TabHost keeps no indicator views in its TabWidget: a tab is chosen as its click would. */
    private static void selectTab(Activity activity, int host, int index) throws Exception {
        ((TabHost) activity.findViewById(host)).setCurrentTab(index);
        // The settle gives the newly shown tab time to bind its content.
        AppTestSupport.settle(100);
    }

    /** Shows the grid's tab, taps its first post and answers the id of the post screen it opens. */
    private static int openedFromGrid(OtherProfileActivity profile, int tab, int grid) throws Exception {
        selectTab(profile, R.id.profile_tab, tab);
        RecyclerView list = profile.findViewById(grid);
        // Both conditions are needed: exactly one item in the adapter and a bound view holder that
        // can be clicked.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.post_banner).performClick();
        // getIntExtra answers 0 when the extra is missing, so a missing postId fails the
        // comparison.
        return shadowOf(profile).getNextStartedActivity().getIntExtra("postId", 0);
    }

    /** The map of the fragment with the id, or the activity's only fragment for 0. */
    private static GoogleMap map(FragmentActivity activity, int id) throws Exception {
        SupportMapFragment fragment = (SupportMapFragment) (id == 0 ? activity.getSupportFragmentManager().getFragments().get(0)
                : activity.getSupportFragmentManager().findFragmentById(id));
        return AppTestSupport.map(fragment);
    }

    private static List<LatLng> markers(GoogleMap map, int count) throws Exception {
        // Waits for exactly count markers, so an extra or missing marker fails the wait; positions
        // come back in the map's marker order.
        assertTrue(waitFor(() -> map.getMarkers().size() == count));
        List<LatLng> shown = new ArrayList<>();
        for (Marker marker : map.getMarkers()) shown.add(marker.getPosition());
        return shown;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // ---- server state

    private static String unique(String name) {
        // Appends the counter and the last five digits of nanoTime: Bea with counter 3 and
        // nanoTime ending in 04217 gives Bea34217.
        return name + (++users) + (System.nanoTime() % 100000);
    }

    private int logInNew() throws Exception {
        return logIn(unique("Vic"));
    }

    private int logIn(String name) throws Exception {
        int id = signUp(name);
        // The email is built from the lower-cased name.
        AppTestSupport.logIn(id, name, name.toLowerCase() + "@profile.example");
        return id;
    }

    private static int addSpot(int user, double lat, double lon) throws Exception {
        // Creates a spot named Spot at the given coordinates, passed as strings, and returns the
        // new post's id.
        return AppTestSupport.newPost("spots", user, 1, "place_name", "Spot", "lat", String.valueOf(lat), "lon", String.valueOf(lon));
    }

    private void follow(int user, int target) throws IOException {
        // Makes user follow target: after follow(z, me), my own profile shows one more follower.
        call(api.getFollowData(String.valueOf(user), String.valueOf(target), "follow"));
    }

    private ProfileDataModel profileOf(int user, int viewer) throws IOException {
        // The viewer id is passed as well, so the counts are read as that viewer sees them.
        return call(api.getProfileData(String.valueOf(user), String.valueOf(viewer))).getData();
    }

    @Test
    public void followersComeOnSearchAfterAFailedLoad() throws Exception {
        String zed = unique("Zed");
        int me = logInNew();
        follow(signUp(zed), me);
        UserProfileActivity own = openOwnFromAccount();
        assertTrue(waitFor(() -> text(own, R.id.follower_point).equals("1")));
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        // With the server down, the follower list's first load fails and shows a toast.
        AppTestSupport.serverDown();
        ((View) own.findViewById(R.id.follower_point).getParent()).performClick();
        FollowerActivity followers = (FollowerActivity) AppTestSupport.next(own);
        assertTrue(waitFor(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > toasts));
        AppTestSupport.server();
        ((EditText) followers.findViewById(R.id.search)).setText(zed);
        RecyclerView list = followers.findViewById(R.id.followers_listview);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1));
    }
}
