/*
 * Robolectric tests that drive the report screen from the app's start. setUp creates a spot owned
 * by one user, logs a second user in, starts the app, opens that spot's row menu and picks the
 * report entry, then keeps the opened ReportActvity in a field. One test picks reasons, writes
 * details and sends, and expects the screen to finish with the success toast. The other toggles a
 * reason off again and expects a refusal toast with the screen still open.
 */
package com.meldanor.coommunity.home;

import android.app.Activity;

import com.meldanor.coommunity.AppTestSupport;
import com.meldanor.coommunity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Reporting another user's post from its home row's menu: the backend stores it; a report needs a reason. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private ReportActvity report;
    private String name;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        // nanoTime makes the spot name unique, so firstRow finds this test's row and not another
        // spot with the same prefix.
        name = "Crag " + System.nanoTime();
        AppTestSupport.newSpot(AppTestSupport.signUp("Owner"), name);
        AppTestSupport.logIn(AppTestSupport.signUp("Reporter"), "Reporter", "reporter@test.example");
        Activity home = AppTestSupport.startApp(null);
        AppTestSupport.firstRow(home, R.id.list_spots, name).findViewById(R.id.drop_icon).performClick();
        // The short settle lets the row's menu sheet appear before tapSheet looks for its report
        // entry.
        AppTestSupport.settle(100);
        AppTestSupport.tapSheet(home.getString(R.string.home_menu_report));
        report = (ReportActvity) AppTestSupport.next(home);
    }

    @Test
    public void reportIsStored() throws Exception {
        assertEquals(name, report.title.getText().toString());
        report.findViewById(R.id.wrongBtn).performClick();
        report.findViewById(R.id.ofensedbtn).performClick();
        report.detailsEdit.setText("Closed since spring");
        AppTestSupport.click(report, R.string.report_send);
        assertTrue(AppTestSupport.waitFor(report::isFinishing));
        assertEquals(report.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noReasonIsRefused() throws Exception {
        report.findViewById(R.id.wrongBtn).performClick();
        // Clicking the same reason twice selects and then clears it, so no reason is chosen when
        // send is pressed.
        report.findViewById(R.id.wrongBtn).performClick();
        AppTestSupport.click(report, R.string.report_send);
        AppTestSupport.settle(300);
        assertEquals("Please select any reason.", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());
    }
}
