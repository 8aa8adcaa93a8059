/*
 * Drives the add and edit screens for spots, events and routes as a user would, against the
 * in-process Backend. setUp gives each test a fresh logged-in account, camera and storage grants,
 * and a home screen whose tags have loaded. A test opens an add screen from home, fills fields,
 * and answers photo and large-map requests with faked activity results. It picks the first
 * community and posts. It then finds the post by the test's unique name in home's static list and
 * checks its fields, and checks that its photo URLs serve bytes. NoMatchGeocoder keeps address
 * lookups from holding up the screens' background tasks.
 */
package com.meldanor.coommunity.addview;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.meldanor.coommunity.AppTestSupport;
import com.meldanor.coommunity.R;
import com.meldanor.coommunity.adapter.ImageCollectionAdapter;
import com.meldanor.coommunity.common.GlobalVariable;
import com.meldanor.coommunity.components.WorkaroundMapFragment;
import com.meldanor.coommunity.home.LargeMapActivity;
import com.meldanor.coommunity.home.MainHomeActivity;
import com.meldanor.coommunity.models.PostModel.EventDataModel;
import com.meldanor.coommunity.models.PostModel.RouteDataModel;
import com.meldanor.coommunity.models.PostModel.SpotDataModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding and editing a spot, an event and a route through the add screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddPostTest.NoMatchGeocoder.class)
public class AddPostTest {
    /**
     * Started in setUp; open and editFromMenu start the add screens from it, and listed reads its
     * static lists.
     */
    private MainHomeActivity home;
    /**
     * nanoTime keeps the name unique across tests sharing one Backend, so listed matches only this
     * test's post; tests that call addsSpot or addsRoute first reuse the same name.
     */
    private final String name = "Post " + System.nanoTime();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        // A new account each test, saved as the login before the app starts so home opens as that
        // user.
        AppTestSupport.logIn(AppTestSupport.signUp("Adder"), "Adder", "adder@test.example");
        // Without these grants the photo sheet's camera choice asks for permission instead of
        // starting the capture that photo() answers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home = (MainHomeActivity) AppTestSupport.startApp(null);
        // community() taps the first community tag and addsSpot compares against coommunityTagsID,
        // so the settings must have arrived before any add screen opens.
        assertTrue(AppTestSupport.waitFor(() -> GlobalVariable.coommunityTags.size() > 0));
    }

    /** A photo taken, and the spot's own photo deleted, before that one has downloaded: the taken one stays. */
    @Test
    public void editedSpotKeepsPhotoTakenWhileOthersDownload() throws Exception {
        addsSpot();
        List<Runnable> downloads = new ArrayList<>();
        // From here on, AsyncTasks are queued in downloads instead of running, so the edit
        // screen's download of the spot's own photo stays pending.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        AddSpotActivity edit = editFromMenu(R.id.tab_spots, R.id.list_spots);
        RecyclerView rows = edit.findViewById(R.id.imageKeep);
        ImageCollectionAdapter photos = (ImageCollectionAdapter) rows.getAdapter();
        photo(edit, R.string.label_camera);
        AppTestSupport.settle(0);
        // The taken photo is the last entry of the adapter's list.
        Bitmap taken = photos.imageData.get(photos.imageData.size() - 1);
        // Deletes row 0, the spot's own photo, while its download is still queued.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycle_image).performClick();
        // The queued tasks run on another thread, as AsyncTask background work would; join waits
        // for them before the looper delivers their results.
        Thread loader = new Thread(() -> downloads.forEach(Runnable::run));
        loader.start();
        loader.join();
        AppTestSupport.settle(0);
        // Only the taken bitmap is left, so the download that ended after the delete did not put
        // the deleted photo back.
        assertEquals(Arrays.asList(taken), photos.imageData);
    }

    @Test
    public void addsSpot() throws Exception {
        AddSpotActivity add = open(R.id.home_add_spot);
        // A photo is required before anything else, as spotFormChecks shows.
        photo(add, R.string.label_gallery);
        type(add, R.id.edit_placename, name);
        type(add, R.id.places_autocomplete, "Quarry Rd, Boulder");
        // The place recorded is where the camera was moved before the tap, read back below as lat
        // 40.02.
        tapMap(add, 40.02, -105.25);
        // tag() presses Done, which makes the typed text a tag; the spot reads back as
        // [bouldering].
        tag(add, R.id.tag_edit, "bouldering");
        community(add, R.id.community);
        post(add);
        SpotDataModel spot = listed(() -> MainHomeActivity.allSpotsDataList, s -> s.place_name);
        assertEquals(40.02, spot.lat, 1e-9);
        assertEquals("[bouldering]", spot.getTags().toString());
        // community() picks the first community, so the spot carries exactly the first id.
        assertEquals(GlobalVariable.coommunityTagsID.subList(0, 1), spot.getCommunity_tags());
        assertServed(spot.getImage_path());
    }

    @Test
    public void addsEvent() throws Exception {
        AddEventActivity add = open(R.id.home_add_event);
        photo(add, R.string.label_camera);
        type(add, R.id.edit_eventname, name);
        type(add, R.id.places_autocomplete, "Reservoir, Boulder");
        // The date picker's month is zero-based: updateDate(2027, 6, 4) is 4 July, stored below as
        // 2027-07-04.
        add.findViewById(R.id.edit_date_from).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2027, 6, 4);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the looper lets the dialog's result reach the date field before the time dialog
        // opens.
        AppTestSupport.settle(0);
        // updateTime(12, 30) is half past noon on the 24-hour clock: shown as 12:30 PM and stored
        // as 12:30:00.
        add.findViewById(R.id.edit_time_from).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(12, 30);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle(0);
        assertEquals("12:30 PM", ((TextView) add.findViewById(R.id.edit_time_from)).getText().toString());
        // A lone '.' is typed first and the screen gets through it; '100' then replaces it, and
        // the price field shows 105.00.
        type(add, R.id.edit_netcost, ".");
        type(add, R.id.edit_netcost, "100");
        assertEquals("105.00", ((TextView) add.findViewById(R.id.edit_price)).getText().toString());
        type(add, R.id.edit_ticketnum, "40");
        tapMap(add, 40.07, -105.23);
        community(add, R.id.community);
        post(add);
        EventDataModel event = listed(() -> MainHomeActivity.allEventDataList, e -> e.title);
        assertEquals("2027-07-04 12:30:00", event.datetime_from);
        assertEquals(40.07, event.lat, 1e-9);
        assertServed(event.getImage_path());
    }

    @Test
    public void addsRoute() throws Exception {
        AddRouteActivity add = open(R.id.home_add_route);
        type(add, R.id.edit_routename, name);
        // Walk is the only transport chosen, read back as [walk].
        add.findViewById(R.id.llTransportWalk).performClick();
        community(add, R.id.community);
        // Point one at 39.99, -105.28; the photo and the 'Trailhead' info entered next go with
        // this point, as index 0 of the route read back shows.
        tapMap(add, 39.99, -105.28);
        photo(add, R.string.label_gallery);
        type(add, R.id.edit_placeinfo, "Trailhead");
        tapMap(add, 40.01, -105.29);
        // 'Gone' belongs to point two at 40.01, which is deleted below.
        type(add, R.id.edit_placeinfo, "Gone");
        tapMap(add, 40.02, -105.3);
        // Marker 1 is point two; deleting it also drops its info, so lat and lon read back as
        // [39.99, 40.02][-105.28, -105.3].
        map(add).clickMarker(map(add).getMarkers().get(1));
        AppTestSupport.tapSheet("Delete");
        post(add);
        RouteDataModel route = listed(() -> MainHomeActivity.allRoutesDataList, RouteDataModel::getTitle);
        assertEquals("[walk]", route.getTransport().toString());
        // Both lists are printed with their toString and joined, lats first and then lons.
        assertEquals("[39.99, 40.02][-105.28, -105.3]", route.getLat() + "" + route.getLon());
        assertEquals("Trailhead", route.getPointPlaceInformation().get(0));
        assertFalse(route.getPointPlaceInformation().contains("Gone"));
        assertServed(route.getPointImagePath().get(0));
    }

    @Test
    public void editsOwnSpot() throws Exception {
        // Runs addsSpot first, so the home list holds this test's spot and the logged-in user owns
        // it.
        addsSpot();
        AddSpotActivity edit = editFromMenu(R.id.tab_spots, R.id.list_spots);
        assertEquals(name, ((TextView) edit.findViewById(R.id.edit_placename)).getText().toString());
        // editFromMenu has waited for the download, so the spot's one photo is already in the
        // adapter.
        assertEquals(1, ((ImageCollectionAdapter) ((RecyclerView) edit.findViewById(R.id.imageKeep)).getAdapter()).imageData.size());
        type(edit, R.id.edit_placename, name + " edited");
        tag(edit, R.id.tag_edit, "chalk");
        // Child 1 of the flow layout is the just-added chalk tag; clicking its second child
        // removes it, leaving [bouldering].
        ViewGroup tags = edit.findViewById(R.id.tags_flowlayout);
        ((ViewGroup) tags.getChildAt(1)).getChildAt(1).performClick();
        post(edit);
        // ' edited' is stripped so listed still matches on the test's base name.
        SpotDataModel spot = listed(() -> MainHomeActivity.allSpotsDataList, s -> s.place_name.replace(" edited", ""));
        assertEquals(name + " edited", spot.place_name);
        assertEquals("[bouldering]", spot.getTags().toString());
        assertServed(spot.getImage_path());
    }

    @Test
    public void editsOwnRoute() throws Exception {
        addsRoute();
        AddRouteActivity edit = editFromMenu(R.id.tab_routes, R.id.list_routes);
        // The edit screen opens showing the info of the first point.
        assertEquals("Trailhead", ((TextView) edit.findViewById(R.id.edit_placeinfo)).getText().toString());
        type(edit, R.id.edit_placeinfo, "Parking");
        post(edit);
        RouteDataModel route = listed(() -> MainHomeActivity.allRoutesDataList, RouteDataModel::getTitle);
        assertEquals("Parking", route.getPointPlaceInformation().get(0));
        assertServed(route.getPointImagePath().get(0));
        // The second point had no photo, so its image list is empty, while the first keeps its one
        // served photo.
        assertEquals(0, route.getPointImagePath().get(1).size());
    }

    /** The post menu of the newest post in the home list, its edit item, and the add screen it opens, once its photos have come. */
    @SuppressWarnings("unchecked")
    private <T extends AppCompatActivity> T editFromMenu(int tab, int listId) throws Exception {
        home.findViewById(tab).performClick();
        RecyclerView list = home.findViewById(listId);
        // Measuring and laying out the list by hand makes it create rows, so getChildAt(0) exists;
        // 1000 by 4000 px gives room for them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // drop_icon opens the post's menu sheet; settle(100) lets it show before the edit item is
        // tapped.
        list.getChildAt(0).findViewById(R.id.drop_icon).performClick();
        AppTestSupport.settle(100);
        AppTestSupport.tapSheet(home.getString(R.string.home_menu_edit));
        T edit = (T) AppTestSupport.next(home);
        // A countdown queued on AsyncTask's serial executor runs only after the tasks queued there
        // before it, so any downloads the edit screen started through it are done when it fires;
        // the wait gives up after 10 s.
        CountDownLatch downloaded = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(downloaded::countDown);
        assertTrue(downloaded.await(10, TimeUnit.SECONDS));
        // Delivers those downloads' results on the main looper.
        AppTestSupport.settle(0);
        return edit;
    }

    @Test
    public void largeMapPicksSpotPlace() throws Exception {
        AddSpotActivity add = open(R.id.home_add_spot);
        // One tap at 40.1, -105.3 on the large map; back on the add screen it becomes the small
        // map's only marker.
        onLargeMap(add, 40.1, -105.3);
        assertEquals(new LatLng(40.1, -105.3), map(add).getMarkers().get(0).getPosition());
        photo(add, R.string.label_camera);
        type(add, R.id.edit_placename, name);
        type(add, R.id.places_autocomplete, "Ridge, Boulder");
        community(add, R.id.community);
        post(add);
        SpotDataModel spot = listed(() -> MainHomeActivity.allSpotsDataList, s -> s.place_name);
        // The spot's longitude comes from the large-map pick, not from the typed address.
        assertEquals(-105.3, spot.lon, 1e-9);
    }

    @Test
    public void largeMapPicksRoutePoints() throws Exception {
        AddRouteActivity add = open(R.id.home_add_route);
        // The first point comes from the small map, with 'Start' as its info.
        tapMap(add, 39.9, -105.1);
        type(add, R.id.edit_placeinfo, "Start");
        // The two large-map taps are appended after the existing point in tap order, and each
        // point gets an indicator dot: 3 in all.
        onLargeMap(add, 39.95, -105.15, 40.0, -105.2);
        List<LatLng> points = new ArrayList<>();
        for (Marker marker : map(add).getMarkers()) points.add(marker.getPosition());
        assertEquals(Arrays.asList(new LatLng(39.9, -105.1), new LatLng(39.95, -105.15), new LatLng(40.0, -105.2)), points);
        ViewGroup dots = add.findViewById(R.id.indicator_layout);
        assertEquals(3, dots.getChildCount());
        // Deletes marker 1 (39.95, -105.15) on a second visit, leaving 39.9 and 40.0, as read back
        // below.
        onLargeMap(add, 1);
        type(add, R.id.edit_routename, name);
        community(add, R.id.community);
        post(add);
        RouteDataModel route = listed(() -> MainHomeActivity.allRoutesDataList, RouteDataModel::getTitle);
        assertEquals("[39.9, 40.0][-105.1, -105.2]", route.getLat() + "" + route.getLon());
        // 'Start' stays with the first point through both round trips to the large map.
        assertEquals("Start", route.getPointPlaceInformation().get(0));
    }

    @Test
    public void spotFormChecks() throws Exception {
        AddSpotActivity add = open(R.id.home_add_spot);
        // Each refusal names the first missing item in order: photo, name, chosen place,
        // community. Text in places_autocomplete alone is not a chosen place until the map is
        // tapped.
        refused(add, R.string.post_need_image);
        photo(add, R.string.label_gallery);
        refused(add, R.string.post_need_place_name);
        type(add, R.id.edit_placename, name);
        type(add, R.id.places_autocomplete, "Somewhere");
        refused(add, R.string.post_need_select_place);
        tapMap(add, 40.0, -105.0);
        refused(add, R.string.post_need_coommunity);
    }

    @Test
    public void eventFormChecks() throws Exception {
        AddEventActivity add = open(R.id.home_add_event);
        refused(add, R.string.post_need_image);
        photo(add, R.string.label_gallery);
        refused(add, R.string.post_need_place_name);
        type(add, R.id.edit_eventname, name);
        type(add, R.id.places_autocomplete, "Somewhere");
        refused(add, R.string.post_need_select_place);
        tapMap(add, 40.0, -105.0);
        refused(add, R.string.post_need_coommunity);
    }

    @Test
    public void routeFormChecks() throws Exception {
        AddRouteActivity add = open(R.id.home_add_route);
        // Routes need no photo, so the first check is the route name.
        refused(add, R.string.post_need_route_name);
        type(add, R.id.edit_routename, name);
        refused(add, R.string.post_need_select_place);
        tapMap(add, 40.0, -105.0);
        refused(add, R.string.post_need_coommunity);
        community(add, R.id.community);
        // One point is enough for a route to post.
        post(add);
        RouteDataModel route = listed(() -> MainHomeActivity.allRoutesDataList, RouteDataModel::getTitle);
        assertEquals("[40.0][-105.0]", route.getLat() + "" + route.getLon());
    }

    @SuppressWarnings("unchecked")
    private <T extends AppCompatActivity> T open(int button) throws Exception {
        home.findViewById(button).performClick();
        // The cast is unchecked, so the caller's target type must match the screen that the button
        // starts.
        return (T) AppTestSupport.next(home);
    }

    /** The photo sheet, then the camera's thumbnail or a gallery pick of a real JPEG file. */
    static void photo(AppCompatActivity add, int source) throws Exception {
        add.findViewById(R.id.btn_add_image).performClick();
        AppTestSupport.tapSheet(add.getString(source));
        // The sheet choice starts an activity for result; its intent is reused below so the answer
        // comes back with the same request code.
        ShadowActivity.IntentForResult asked = shadowOf(add).getNextStartedActivityForResult();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // The camera's answer is the bitmap in the 'data' extra; a gallery answer also carries the
        // same image as a file URI.
        Intent result = new Intent().putExtra("data", bitmap);
        if (source == R.string.label_gallery) {
            // The nanoTime name keeps repeated picks from overwriting one another in the cache
            // directory.
            File file = new File(add.getCacheDir(), "picked" + System.nanoTime() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            result.setData(Uri.fromFile(file));
        }
        shadowOf(add).receiveResult(asked.intent, Activity.RESULT_OK, result);
    }

    /**
     * setText replaces the whole text in one change, which the screen's text watchers see as
     * typing.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * After the text is set, the Done action goes to the field's editor-action listener, which
     * turns the text into a tag.
     */
    private static void tag(Activity a, int id, String text) {
        type(a, id, text);
        ((TextView) a.findViewById(id)).onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /**
     * First child of the first row in the community view: the first community, whose id addsSpot
     * expects to be coommunityTagsID[0].
     */
    private static void community(Activity a, int id) {
        ((ViewGroup) ((ViewGroup) a.findViewById(id)).getChildAt(0)).getChildAt(0).performClick();
    }

    static GoogleMap map(AppCompatActivity a) throws Exception {
        // getMapAsync on the small map's WorkaroundMapFragment, waited out by AppTestSupport.map.
        return AppTestSupport.map((WorkaroundMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.small_map));
    }

    /** Pans the small map to the place and taps it. */
    static void tapMap(AppCompatActivity a, double lat, double lon) throws Exception {
        // The screen records the camera's position at the tap, so the camera is moved there first.
        map(a).moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lon)));
        // The click goes to the first child of the fragment's view, not to the map itself.
        View wrapper = a.getSupportFragmentManager().findFragmentById(R.id.small_map).getView();
        ((ViewGroup) wrapper).getChildAt(0).performClick();
    }

    /** Opens the large map from the add screen, deletes the given marker and comes back with the result. */
    private static void onLargeMap(AppCompatActivity add, int deleted) throws Exception {
        // An empty places array means no taps, only the deletion.
        onLargeMap(add, new double[0], deleted);
    }

    /** Opens the large map from the add screen, taps it at each place and comes back with the result. */
    private static void onLargeMap(AppCompatActivity add, double... places) throws Exception {
        // -1 means no marker is deleted.
        onLargeMap(add, places, -1);
    }

    private static void onLargeMap(AppCompatActivity add, double[] places, int deleted) throws Exception {
        add.findViewById(R.id.add_large_map).performClick();
        // Captured so the large map's result can be returned to the add screen under the same
        // request code.
        ShadowActivity.IntentForResult asked = shadowOf(add).getNextStartedActivityForResult();
        // Started by hand with the add screen's intent, so the large map sees what the add screen
        // sent it.
        LargeMapActivity large = AppTestSupport.start(LargeMapActivity.class, asked.intent);
        MapFragment fragment = (MapFragment) large.getFragmentManager().findFragmentById(R.id.google_map);
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        assertTrue(AppTestSupport.waitFor(() -> map[0] != null));
        // places holds lat, lon pairs: {39.95, -105.15, 40.0, -105.2} makes two taps.
        for (int i = 0; i < places.length; i += 2) {
            map[0].moveCamera(CameraUpdateFactory.newLatLng(new LatLng(places[i], places[i + 1])));
            fragment.getView().performClick();
        }
        if (deleted >= 0) {
            // Marker indexes follow the order the markers were added.
            map[0].clickMarker(map[0].getMarkers().get(deleted));
            AppTestSupport.tapSheet("Delete");
        }
        large.findViewById(R.id.largemap_back).performClick();
        // The back button must finish the large map; its result code and intent are then handed to
        // the add screen.
        assertTrue(large.isFinishing());
        shadowOf(add).receiveResult(asked.intent, shadowOf(large).getResultCode(), shadowOf(large).getResultIntent());
    }

    private static void post(Activity add) throws Exception {
        add.findViewById(R.id.add_post).performClick();
        // The screen finishes only once the server has answered; waitFor keeps the looper running
        // until then.
        assertTrue(AppTestSupport.waitFor(add::isFinishing));
    }

    private static void refused(Activity add, int message) throws Exception {
        add.findViewById(R.id.add_post).performClick();
        // 50 ms of looper time lets the toast show, and the screen must still be open afterwards.
        AppTestSupport.settle(50);
        assertEquals(add.getString(message), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    /** Waits until the home list holds the post of this test's name. */
    private <T> T listed(Supplier<List<T>> list, Function<T, String> nameOf) throws Exception {
        List<T> found = new ArrayList<>();
        // The Supplier is read on each pass, so a list that home replaces with a new one is still
        // seen; found is filled inside the lambda and the first match is returned.
        assertTrue(AppTestSupport.waitFor(() -> {
            for (T post : list.get()) {
                if (name.equals(nameOf.apply(post))) found.add(post);
            }
            return !found.isEmpty();
        }));
        return found.get(0);
    }

    /**
     * Robolectric answers the lookups behind Geocoder's blocking calls only after a 15 s timeout,
     * which holds up every other AsyncTask of the screen: here they find nothing at once.
     */
    @Implements(Geocoder.class)
    public static class NoMatchGeocoder {
        @Implementation
        protected void getFromLocationName(String name, int max, double lat1, double lon1, double lat2, double lon2, Geocoder.GeocodeListener listener) {
            // The listener is answered at once with an empty list, as a lookup that matches
            // nothing.
            listener.onGeocode(new ArrayList<Address>());
        }

        @Implementation
        protected void getFromLocation(double lat, double lon, int max, Geocoder.GeocodeListener listener) {
            // Reverse lookups likewise find nothing at once.
            listener.onGeocode(new ArrayList<Address>());
        }
    }

    private static void assertServed(List<String> urls) throws Exception {
        // Each post here carries exactly one photo URL.
        assertEquals(1, urls.size());
        try (InputStream in = new URL(urls.get(0)).openStream()) {
            // read() returns -1 only for an empty body, so one byte shows the server serves the
            // photo.
            assertTrue(in.read() >= 0);
        }
    }

    /** Each add screen opens the camera only with its permission: after a grant, but not after a denial. */
    @Test
    public void cameraOnlyWithPermission() throws Exception {
        ShadowPackageManager system = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (int button : new int[] {R.id.home_add_spot, R.id.home_add_event, R.id.home_add_route}) {
            AppCompatActivity add = open(button);
            // Round one: denied while the system would show a rationale, and no capture starts.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
            system.setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
            assertNull(camera(add, false));
            // Round two: granted in answer to the request, and the image capture starts.
            system.setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera(add, true));
            // Revoked again: a denial ends with no capture even after an earlier grant.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
            assertNull(camera(add, false));
        }
    }

    /** Taps the photo sheet's camera and answers the permission request it makes: the action then started, or null. */
    private static String camera(AppCompatActivity add, boolean grant) {
        add.findViewById(R.id.btn_add_image).performClick();
        AppTestSupport.tapSheet(add.getString(R.string.label_camera));
        // The request made by the camera tap; its code ties it to the answer passed below.
        ShadowActivity.PermissionsRequest asked = shadowOf(add).getLastRequestedPermission();
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        int answer = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // One result per requested permission, here exactly one.
        add.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {answer});
        ShadowActivity.IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
        // When the next started-for-result entry carries the permission request's code, null is
        // returned; otherwise the started intent's action is returned.
        return started.requestCode == asked.requestCode ? null : started.intent.getAction();
    }
}
