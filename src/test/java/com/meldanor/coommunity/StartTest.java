/*
 * Launches the app under Robolectric against the in-process Backend and checks what its start
 * leaves in GlobalVariable and on screen. Each test begins with the server pointed at the Backend,
 * no saved login and no tags. tearDown puts the server setting back because one test overrides it
 * directly.
 */
package com.meldanor.coommunity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import com.meldanor.coommunity.common.APIClient;
import com.meldanor.coommunity.common.GlobalVariable;
import com.meldanor.coommunity.home.MainHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app's start: MainActivity loads the settings, restores the login, reads a deep link. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        AppTestSupport.logOut();
        // The tag list is static and outlives a test, so without clearing it the size check of 18
        // would also count tags from an earlier start.
        GlobalVariable.coommunityTags.clear();
    }

    @Test
    public void aLinkWithoutANumberedPostOpensHomeAlone() throws Exception {
        // Neither link names a numeric post id. The default of true in getBooleanExtra makes a
        // missing extra fail as well, so home must be handed deeplink=false explicitly.
        for (String link : new String[]{"spot", "spot=first"}) {
            Activity home = AppTestSupport.startApp(new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.COOMMUNITY_DEEP_LINK + link)));
            assertFalse(home.getIntent().getBooleanExtra("deeplink", true));
        }
    }

    @After
    public void tearDown() throws Exception {
        // unreachableServerShowsNetworkToast sets the property by hand; calling server() again
        // restores it for later tests in the same JVM.
        AppTestSupport.server();
    }

    @Test
    public void startLoadsSettingsAndShowsHome() throws Exception {
        Activity home = AppTestSupport.startApp(null);
        assertTrue(home instanceof MainHomeActivity);
        // Settings arrive asynchronously; waitFor keeps the main looper running until all 18 tags
        // have been stored.
        assertTrue(AppTestSupport.waitFor(() -> GlobalVariable.coommunityTags.size() == 18));
        assertEquals("Mountain", GlobalVariable.coommunityTags.get(0));
        // Ids and colours are lists parallel to the names: index 0 is Mountain, with id 1 and
        // colour rgb(121, 85, 72).
        assertEquals(Integer.valueOf(1), GlobalVariable.coommunityTagsID.get(0));
        assertEquals(Integer.valueOf(Color.rgb(121, 85, 72)), GlobalVariable.coommunityColors.get(0));
        // Comparing against a sorted copy checks that the app stored sportsDetailData already in
        // ascending order.
        ArrayList<String> sorted = new ArrayList<>(GlobalVariable.sportsDetailData);
        Collections.sort(sorted);
        assertEquals(sorted, GlobalVariable.sportsDetailData);
    }

    @Test
    public void savedLoginIsRestored() throws Exception {
        AppTestSupport.logIn(7, "Ana", "ana@example.com");
        // Clearing only userId shows that all three values come back from the saved preference at
        // start, not from the logIn call just before.
        GlobalVariable.userId = 0;
        AppTestSupport.startApp(null);
        assertEquals(7, GlobalVariable.userId);
        assertEquals("Ana", GlobalVariable.userName);
        assertEquals("ana@example.com", GlobalVariable.userEmail);
    }

    @Test
    public void unreachableServerShowsNetworkToast() throws Exception {
        // Nothing listens on loopback port 1, so the settings request fails and the test waits for
        // the check_network_state toast.
        System.setProperty(APIClient.SERVER_PROPERTY, "http://127.0.0.1:1/");
        Activity home = AppTestSupport.startApp(null);
        assertTrue(AppTestSupport.waitFor(() -> home.getString(R.string.check_network_state)
                .equals(ShadowToast.getTextOfLatestToast())));
    }
}
