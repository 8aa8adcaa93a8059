/*
 * Robolectric tests for the settings screen and the screens it opens. setUp starts the server,
 * logs out and builds a unique tag from nanoTime and a counter. Each test passes the tag to
 * settings, which signs up and logs in a user with that name, opens the own profile from home,
 * waits for the name and then opens settings. It keeps the profile in a field for later checks.
 * Tests act through the screens and confirm results on the server via HandleAPI, and two of them
 * switch the server off around a step and use failing to wait for the error toast.
 */
package com.meldanor.coommunity.profile;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.meldanor.coommunity.AppTestSupport;
import com.meldanor.coommunity.R;
import com.meldanor.coommunity.common.GlobalVariable;
import com.meldanor.coommunity.common.HandleAPI;
import com.meldanor.coommunity.common.SaveSharedPreference;
import com.meldanor.coommunity.models.ProfileModel.ProfileDataModel;
import com.meldanor.coommunity.user.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (name and bio, help screens, block list, log out). */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private static int seq;
    private HandleAPI api;
    private String tag;
    /**
     * Set by settings, so nameAndBioSavedAndShown can read the saved name and bio back from the
     * profile screen behind settings.
     */
    private UserProfileActivity profile;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        AppTestSupport.logOut();
        api = AppTestSupport.api();
        // For example nanoTime 123 and seq 1 give u123x1; blocked users are named by appending to
        // the tag so a search on it can match them.
        tag = "u" + System.nanoTime() + "x" + (++seq);
    }

    private int user(String name) throws Exception {
        // Every user gets the password secret1 and an email built from the name.
        return AppTestSupport.signUp(name, name + "@example.com", "secret1");
    }

    /** Logs a new user in and opens settings from the own profile, reached from the home screen. */
    private SettingActivity settings(String name) throws Exception {
        AppTestSupport.logIn(user(name), name, name + "@example.com");
        Activity home = AppTestSupport.startApp(null);
        home.findViewById(R.id.home_account).performClick();
        profile = (UserProfileActivity) AppTestSupport.next(home);
        TextView shown = profile.findViewById(R.id.profile_name);
        // The profile shows the name in upper case; waiting for it ensures the profile has loaded
        // before settings opens.
        assertTrue(AppTestSupport.waitFor(() -> name.toUpperCase().contentEquals(shown.getText())));
        profile.findViewById(R.id.setting_icon).performClick();
        return (SettingActivity) AppTestSupport.next(profile);
    }

    @Test
    public void nameAndBioSavedAndShown() throws Exception {
        SettingActivity setting = settings(tag);
        assertEquals(tag, ((EditText) setting.findViewById(R.id.name)).getText().toString());
        ((EditText) setting.findViewById(R.id.name)).setText(tag + "b");
        ((EditText) setting.findViewById(R.id.bio)).setText("Climbing on weekends");
        // Saving must update the profile screen behind settings: both its bio and its upper-case
        // name change, and the server holds the new values.
        AppTestSupport.click(setting, R.string.setting_button_save);
        TextView bio = profile.findViewById(R.id.introduction);
        assertTrue(AppTestSupport.waitFor(() -> "Climbing on weekends".contentEquals(bio.getText())));
        assertEquals((tag + "b").toUpperCase(), ((TextView) profile.findViewById(R.id.profile_name)).getText().toString());
        String id = String.valueOf(GlobalVariable.userId);
        ProfileDataModel saved = api.getProfileData(id, id).execute().body().getData();
        assertEquals(tag + "b", saved.name);
        assertEquals("Climbing on weekends", saved.bio);
    }

    @Test
    public void faqListedAndOpenedAndTerms() throws Exception {
        SettingActivity setting = settings(tag);
        AppTestSupport.click(setting, R.string.setting_button_faq);
        FAQActivity faq = (FAQActivity) AppTestSupport.next(setting);
        RecyclerView list = faq.findViewById(R.id.faq_list);
        // The expected row count comes from the server's question list, so the check follows
        // whatever questions it holds.
        int count = api.getAllQuestionList().execute().body().getData().size();
        assertTrue(AppTestSupport.waitFor(() -> list.getChildCount() == count));
        TextView first = list.getChildAt(0).findViewById(R.id.title);
        assertEquals("What is a spot?", first.getText().toString());
        first.performClick();
        FAQshowActivity show = (FAQshowActivity) AppTestSupport.next(faq);
        assertEquals("What is a spot?", ((TextView) show.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) show.findViewById(R.id.content)).getText().toString().startsWith("A place worth"));

        // Terms is opened from the same settings screen, which stays open under the FAQ screens.
        AppTestSupport.click(setting, R.string.setting_button_terms);
        TermsActivity terms = (TermsActivity) AppTestSupport.next(setting);
        assertTrue(AppTestSupport.texts(terms.getWindow().getDecorView()).contains("CONDITIONS OF USE"));
    }

    @Test
    public void blockedUserListedFoundAndUnblocked() throws Exception {
        SettingActivity setting = settings(tag);
        String me = String.valueOf(GlobalVariable.userId);
        // Two users are blocked directly on the server; only the first has a name starting with
        // the tag plus bl.
        int blocked = user(tag + "blocked");
        api.blockUser(me, String.valueOf(blocked)).execute();
        api.blockUser(me, String.valueOf(user(tag + "other"))).execute();
        AppTestSupport.click(setting, R.string.blocked_list);
        BlockListActivity block = (BlockListActivity) AppTestSupport.next(setting);
        RecyclerView list = block.findViewById(R.id.followers_listview);
        assertTrue(AppTestSupport.waitFor(() -> list.getChildCount() == 2));
        ((EditText) block.findViewById(R.id.search)).setText(tag + "bl");
        assertTrue(AppTestSupport.waitFor(() -> list.getChildCount() == 1
                && AppTestSupport.texts(list).contains(tag + "blocked")));
        // Unblocking removes the only row; the server, asked with an empty search, then lists just
        // the other blocked user.
        list.getChildAt(0).findViewById(R.id.status).performClick();
        assertTrue(AppTestSupport.waitFor(() -> list.getChildCount() == 0));
        assertEquals(1, api.getBlockList(me, "", "1", "20").execute().body().getData().size());
    }

    @Test
    public void logoutClearsLoginAndOpensLogin() throws Exception {
        SettingActivity setting = settings(tag);
        AppTestSupport.click(setting, R.string.setting_button_logout);
        // Logging out clears the stored login status and resets userId to 0.
        assertFalse(SaveSharedPreference.getLoggedStatus(setting));
        assertEquals(0, GlobalVariable.userId);
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen gets an extra named logout holding the string logout.
        assertEquals("logout", next.getStringExtra("logout"));
        assertTrue(setting.isFinishing());
    }

    @Test
    public void blockListLoadsAgainAfterAFailedLoadAndUnblock() throws Exception {
        SettingActivity setting = settings(tag);
        String me = String.valueOf(GlobalVariable.userId);
        api.blockUser(me, String.valueOf(user(tag + "blocked"))).execute();
        api.blockUser(me, String.valueOf(user(tag + "other"))).execute();
        AppTestSupport.serverDown();
        AppTestSupport.click(setting, R.string.blocked_list);
        // The block list's first load fails with the server down; failing waits for its toast.
        BlockListActivity block = (BlockListActivity) failing(() -> AppTestSupport.next(setting));
        RecyclerView list = block.findViewById(R.id.followers_listview);
        AppTestSupport.server();
        ((EditText) block.findViewById(R.id.search)).setText(tag);
        assertTrue(AppTestSupport.waitFor(() -> list.getChildCount() == 2));
        AppTestSupport.serverDown();
        // An unblock tried while the server is down fails and shows a toast.
        failing(() -> list.getChildAt(0).findViewById(R.id.status).performClick());
        AppTestSupport.server();
        ((EditText) block.findViewById(R.id.search)).setText(tag + "bl");
        assertTrue(AppTestSupport.waitFor(() -> list.getChildCount() == 1));
    }

    /** Takes the step while requests fail and waits for the failure's toast. */
    private static <T> T failing(java.util.concurrent.Callable<T> step) throws Exception {
        // The toast count is taken before the step, so only a toast shown after it satisfies the
        // wait.
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        T result = step.call();
        assertTrue(AppTestSupport.waitFor(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > toasts));
        return result;
    }
}
