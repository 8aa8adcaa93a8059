/*
 * Robolectric tests that drive LoginActivity, SignupActivity and ForgotPassword by typing into
 * their EditTexts and clicking buttons found by string resource, through AppTestSupport. Each test
 * then waits for either a toast or a started MainHomeActivity intent. It then checks the session
 * left in GlobalVariable, CommonKey and SaveSharedPreference. setUp gives each test a fresh email
 * address and resets LoginActivity's static status field. The Facebook and Google accounts are
 * given as system properties, which tearDown clears.
 */
package com.meldanor.coommunity.user;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.meldanor.coommunity.AppTestSupport;
import com.meldanor.coommunity.R;
import com.meldanor.coommunity.common.CommonKey;
import com.meldanor.coommunity.common.GlobalVariable;
import com.meldanor.coommunity.common.SaveSharedPreference;
import com.meldanor.coommunity.home.MainHomeActivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.meldanor.coommunity.AppTestSupport.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in by email, Facebook or Google, sign up, forgot password, back when logged out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Static, so it keeps counting across test instances. JUnit builds a new instance for every
     * test.
     */
    private static int seq;
    private String email;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        AppTestSupport.logOut();
        // nanoTime plus the counter gives each test its own address, even if two nanoTime reads
        // are equal. The duplicate-email test relies on its first sign-up using an address no
        // earlier test signed up.
        email = "acc" + System.nanoTime() + "-" + (++seq) + "@example.com";
        // The field is static, so set takes null as its instance. Resetting it stops a value left
        // by an earlier test from reaching this one. Renaming the field makes setUp fail with
        // NoSuchFieldException.
        Field status = LoginActivity.class.getDeclaredField("status");
        status.setAccessible(true);
        status.set(null, false);
    }

    /** The login screen as the app's start reaches it with no saved login. */
    private static LoginActivity fromStart() throws Exception {
        // Reaches the login screen the way a user does, through the home screen's account entry.
        // The cast below throws if some other activity opens next.
        Activity home = AppTestSupport.startApp(null);
        home.findViewById(R.id.home_account).performClick();
        return (LoginActivity) AppTestSupport.next(home);
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide, so an account set by one social-login test would
        // otherwise still be there in the next test.
        for (String p : new String[]{"facebook.account.id", "facebook.account.name", "facebook.account.email",
                "google.account.email", "google.account.name"}) System.clearProperty(p);
    }

    private static LoginActivity login(String email, String password) {
        // Opens the screen directly with the "logout" extra instead of going through the home
        // screen. It only fills the fields and clicks nothing. Empty strings leave the fields
        // blank for the social and forgot-password paths.
        LoginActivity login = AppTestSupport.start(LoginActivity.class, new Intent().putExtra("logout", "logout"));
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        return login;
    }

    private static boolean toast(int text) throws Exception {
        // Only the latest toast is compared. In emailLoginErrors each check therefore matches the
        // toast of its own click, because the three expected texts differ.
        String want = RuntimeEnvironment.getApplication().getString(text);
        return AppTestSupport.waitFor(() -> want.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the activity opened the home screen. */
    private static boolean opensHome(Activity from) throws Exception {
        ShadowActivity shadow = shadowOf(from);
        return AppTestSupport.waitFor(() -> {
            // getNextStartedActivity removes each intent it returns. Intents for other activities
            // are used up and skipped, and so is the home intent once it is found.
            for (Intent next; (next = shadow.getNextStartedActivity()) != null; ) {
                // Implicit intents have no component, so this check avoids a NullPointerException
                // on them.
                if (next.getComponent() != null
                        && MainHomeActivity.class.getName().equals(next.getComponent().getClassName())) return true;
            }
            return false;
        });
    }

    @Test
    public void emailLoginStoresLoginAndOpensHome() throws Exception {
        // signUp returns the new account's id, so the session checks below can compare against it.
        int id = signUp("Eva", email, "secret1");
        LoginActivity login = fromStart();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        AppTestSupport.click(login, R.string.login_button_login);
        assertTrue(opensHome(login));
        assertTrue(login.isFinishing());
        assertEquals(id, GlobalVariable.userId);
        // The same id must appear both as GlobalVariable's int and as CommonKey's string form, "7"
        // for id 7.
        assertEquals(String.valueOf(id), CommonKey.userId);
        assertEquals("Eva", GlobalVariable.userName);
        // These three checks cover the login saved to SharedPreferences, not only the in-memory
        // session.
        assertTrue(SaveSharedPreference.getLoggedStatus(login));
        assertEquals(id, SaveSharedPreference.getLoggedUserId(login));
        assertEquals(email, SaveSharedPreference.getLoggedEmail(login));
    }

    @Test
    public void emailLoginErrors() throws Exception {
        signUp("Eva", email, "secret1");
        // Each case gets a fresh LoginActivity, so text typed for one case never carries over into
        // the next.
        AppTestSupport.click(login(email, ""), R.string.login_button_login);
        assertTrue(toast(R.string.login_input_data));
        AppTestSupport.click(login("not-an-email", "secret1"), R.string.login_button_login);
        assertTrue(toast(R.string.invalid_email_format));
        LoginActivity wrong = login(email, "wrong");
        AppTestSupport.click(wrong, R.string.login_button_login);
        assertTrue(toast(R.string.login_fail_email));
        // A failed login must leave the id at 0, the value expected after logOut in setUp.
        assertEquals(0, GlobalVariable.userId);
        // peekNextStartedActivity does not remove the intent. A null here means the failed login
        // started no activity at all.
        assertEquals(null, shadowOf(wrong).peekNextStartedActivity());
    }

    @Test
    public void facebookLogsInAndAgain() throws Exception {
        // A new id on each run, so the first click is for an account that does not exist yet.
        String fbId = "fb" + System.nanoTime();
        System.setProperty("facebook.account.id", fbId);
        System.setProperty("facebook.account.name", "Fay");
        System.setProperty("facebook.account.email", email);
        LoginActivity login = login("", "");
        AppTestSupport.click(login, R.string.login_button_facebook);
        assertTrue(opensHome(login));
        int id = GlobalVariable.userId;
        assertTrue(id > 0);
        assertEquals("Fay", GlobalVariable.userName);

        // The second login uses the same properties. It must reach the same id, not a second
        // account.
        AppTestSupport.logOut();
        LoginActivity again = login("", "");
        AppTestSupport.click(again, R.string.login_button_facebook);
        assertTrue(opensHome(again));
        assertEquals(id, GlobalVariable.userId);
    }

    @Test
    public void googleLogsIn() throws Exception {
        System.setProperty("google.account.email", email);
        System.setProperty("google.account.name", "Gil");
        LoginActivity login = login("", "");
        AppTestSupport.click(login, R.string.login_button_google);
        // The Google button starts an activity for result. The test answers that request itself
        // with RESULT_OK and the request intent as data, so no sign-in screen runs. The call
        // returns null, and the next line throws, if nothing was started for result.
        ShadowActivity.IntentForResult r = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).receiveResult(r.intent, Activity.RESULT_OK, r.intent);
        assertTrue(opensHome(login));
        assertTrue(GlobalVariable.userId > 0);
        // The saved email must be the one from the google.account.email property.
        assertEquals(email, SaveSharedPreference.getLoggedEmail(login));
    }

    @Test
    public void signUpLogsInThenDuplicateEmailRefused() throws Exception {
        LoginActivity login = fromStart();
        AppTestSupport.click(login, R.string.login_button_signup);
        SignupActivity signup = (SignupActivity) AppTestSupport.next(login);
        ((EditText) signup.findViewById(R.id.name)).setText("Sam");
        ((EditText) signup.findViewById(R.id.email)).setText(email);
        ((EditText) signup.findViewById(R.id.password)).setText("secret1");
        AppTestSupport.click(signup, R.string.login_button_signup);
        assertTrue(opensHome(signup));
        assertTrue(GlobalVariable.userId > 0);
        assertEquals("Sam", SaveSharedPreference.getLoggedName(signup));

        AppTestSupport.logOut();
        // Started directly with no intent, because the logout above leaves no signup screen to
        // reuse.
        SignupActivity dup = AppTestSupport.start(SignupActivity.class, null);
        ((EditText) dup.findViewById(R.id.name)).setText("Sue");
        ((EditText) dup.findViewById(R.id.email)).setText(email);
        ((EditText) dup.findViewById(R.id.password)).setText("other1");
        AppTestSupport.click(dup, R.string.login_button_signup);
        assertTrue(toast(R.string.signup_duplicate_email));
        // A refused sign-up must not leave a session behind after the logout.
        assertEquals(0, GlobalVariable.userId);
    }

    @Test
    public void forgotPasswordSendsMail() throws Exception {
        signUp("Flo", email, "secret1");
        // With the email field blank, the forgot button shows a toast instead of opening
        // ForgotPassword.
        AppTestSupport.click(login("", ""), R.string.login_button_forgot);
        assertTrue(toast(R.string.login_input_email));
        LoginActivity login = login(email, "");
        AppTestSupport.click(login, R.string.login_button_forgot);
        ForgotPassword forgot = (ForgotPassword) AppTestSupport.next(login);
        // The address typed on the login screen is passed to ForgotPassword and pre-filled there.
        assertEquals(email, ((EditText) forgot.findViewById(R.id.email)).getText().toString());
        AppTestSupport.click(forgot, R.string.forgot_button_send);
        assertTrue(toast(R.string.login_mail_sent));
        ((EditText) forgot.findViewById(R.id.email)).setText("nobody" + email);
        AppTestSupport.click(forgot, R.string.forgot_button_send);
        assertTrue(toast(R.string.login_invalid_mail));
    }

    @Test
    public void backWhenLoggedOutGoesHome() throws Exception {
        LoginActivity login = login("", "");
        // On a logged-out login screen, back goes to the home screen and finishes this activity.
        // It does not simply close the activity.
        login.onBackPressed();
        assertTrue(opensHome(login));
        assertTrue(login.isFinishing());
    }
}
