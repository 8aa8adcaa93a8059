package com.meldanor.coommunity.home;

import android.content.Intent;

import com.meldanor.coommunity.AppTestSupport;
import com.meldanor.coommunity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Reporting another user's post: the backend stores it, and a report needs a reason. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private ReportActvity report;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        int owner = AppTestSupport.signUp("Owner");
        int spot = AppTestSupport.newSpot(owner, "Reported crag");
        AppTestSupport.logIn(AppTestSupport.signUp("Reporter"), "Reporter", "reporter@test.example");
        AppTestSupport.installProviders();
        report = AppTestSupport.start(ReportActvity.class, new Intent(RuntimeEnvironment.getApplication(), ReportActvity.class)
                .putExtra("title", "Reported crag").putExtra("postId", spot).putExtra("type", "spots"));
    }

    @Test
    public void reportIsStored() throws Exception {
        assertEquals("Reported crag", report.title.getText().toString());
        report.findViewById(R.id.wrongBtn).performClick();
        report.findViewById(R.id.ofensedbtn).performClick();
        report.detailsEdit.setText("Closed since spring");
        clickSave();
        assertTrue(AppTestSupport.waitFor(report::isFinishing));
        assertEquals(report.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noReasonIsRefused() throws Exception {
        report.findViewById(R.id.wrongBtn).performClick();
        report.findViewById(R.id.wrongBtn).performClick();
        clickSave();
        AppTestSupport.settle(300);
        assertEquals("Please select any reason.", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());
    }

    private void clickSave() {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        report.getWindow().getDecorView().findViewsWithText(found, report.getString(R.string.report_send), android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
