/*
 * Robolectric tests for the comment list of a spot post. setUp starts the server, logs out, and
 * creates an owner with a uniquely named spot whose id is kept in spot. Tests add comments either
 * straight through the HandleAPI client or by typing into the comments screen. They then read the
 * list back as one string through rows and match it with regular expressions to check order.
 * openFromHome reaches the comments screen from the home row's view-all button, while one test
 * goes through a deep link to the post screen and checks that the count label updates on both
 * lists.
 */
package com.meldanor.coommunity.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.meldanor.coommunity.AppTestSupport;
import com.meldanor.coommunity.R;
import com.meldanor.coommunity.common.GlobalVariable;
import com.meldanor.coommunity.common.HandleAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A post's comments from its home row or post screen: listed newest first, added by a logged-in user, counted on both. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    private HandleAPI api;
    /**
     * owner and spot are the ids returned by signUp and newSpot; the API calls take them as
     * strings.
     */
    private int owner, spot;
    private String name;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        AppTestSupport.logOut();
        api = AppTestSupport.api();
        owner = AppTestSupport.signUp("Owner");
        name = "Crag " + System.nanoTime();
        spot = AppTestSupport.newSpot(owner, name);
    }

    @Test
    public void commentsAreListedNewestFirst() throws Exception {
        // Each execute runs synchronously, so Older is stored before Newer, and the newest-first
        // check depends on that order.
        api.addComment(String.valueOf(spot), "spots", String.valueOf(owner), "Older").execute();
        api.addComment(String.valueOf(spot), "spots", String.valueOf(owner), "Newer").execute();
        Activity comments = openFromHome(AppTestSupport.startApp(null));
        // (?s) lets .* cross line breaks, so the pattern only requires the Owner/Newer pair to
        // appear somewhere before the Owner/Older pair.
        assertTrue(AppTestSupport.waitFor(() -> rows(comments).matches("(?s)Owner\nNewer\n.*Owner\nOlder\n.*")));
    }

    @Test
    public void addedCommentsShowFirstAndCountOnThePostScreenAndHome() throws Exception {
        AppTestSupport.logIn(AppTestSupport.signUp("Writer"), "Writer", "writer@test.example");
        Activity home = AppTestSupport.startApp(new Intent(Intent.ACTION_VIEW, Uri.parse("https://deeplink.example/mobile?spot=" + spot)));
        // A one-element array lets the lambda record the activity it found, since a lambda cannot
        // assign a local variable.
        Activity[] opened = new Activity[1];
        // waitFor keeps calling next until the deep link has opened the post screen.
        assertTrue(AppTestSupport.waitFor(() -> (opened[0] = AppTestSupport.next(home)) != null));
        Activity post = opened[0];
        // A have-been tap hands the post screen's post to the home list; a comment still counts once on each.
        View been = AppTestSupport.firstRow(post, R.id.spot_recycler, name).findViewById(R.id.imgHvBeen);
        been.performClick();
        assertTrue(AppTestSupport.waitFor(been::isSelected));
        AppTestSupport.firstRow(post, R.id.spot_recycler, name).findViewById(R.id.btn_viewallcomment).performClick();
        Activity comments = AppTestSupport.next(post);
        send(comments, "First");
        assertTrue(AppTestSupport.waitFor(() -> rows(comments).contains("First")));
        send(comments, "Second");
        assertTrue(AppTestSupport.waitFor(() -> rows(comments).matches("(?s)Writer\nSecond\n.*Writer\nFirst\n.*")));
        // The label joins the view-all string, the number 2 and the comments string with single
        // spaces; this one string must appear in both lists.
        String count = home.getString(R.string.label_viewall) + " 2 " + home.getString(R.string.label_comments);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(home.findViewById(R.id.list_spots)).contains(count)));
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(post.findViewById(R.id.spot_recycler)).contains(count)));
    }

    @Test
    public void emptyCommentIsNotSent() throws Exception {
        AppTestSupport.logIn(AppTestSupport.signUp("Writer"), "Writer", "writer@test.example");
        Activity comments = openFromHome(AppTestSupport.startApp(null));
        // Text of only spaces counts as empty: the toast must be the empty-comment message and the
        // server must hold zero comments for the spot.
        send(comments, "   ");
        AppTestSupport.settle(500);
        assertEquals(comments.getString(R.string.comments_empty), ShadowToast.getTextOfLatestToast());
        // Page 1 with size 20 is enough to see any comment stored for this fresh spot.
        assertEquals(0, api.getAllCommentsList(String.valueOf(spot), "spots", "1", "20").execute().body().getData().size());
    }

    /** Taps "view all" on the spot's home row, which is first: the newest post. */
    private Activity openFromHome(Activity home) throws Exception {
        AppTestSupport.firstRow(home, R.id.list_spots, name).findViewById(R.id.btn_viewallcomment).performClick();
        Activity comments = AppTestSupport.next(home);
        assertTrue(comments instanceof CommentsActivity);
        return comments;
    }

    /**
     * Types the text and presses the button labelled with the send string; it does not wait, so
     * callers wait or settle afterwards.
     */
    private void send(Activity comments, String text) {
        ((EditText) comments.findViewById(R.id.comments_edit)).setText(text);
        AppTestSupport.click(comments, R.string.comments_send);
    }

    /**
     * Joins the visible text of the comment list into one string, with author and text on
     * successive lines as the regex checks expect.
     */
    private String rows(Activity comments) {
        return AppTestSupport.texts(comments.findViewById(R.id.comments_list));
    }

    /** A second page of comments comes once, also after it failed first. */
    @Test
    public void secondPageComesOnceAfterAFailure() throws Exception {
        // One more than the comment page size forces a second page: with a page size of 10 this is
        // 11 comments, ten on page one and one on page two.
        int all = GlobalVariable.defaultPageSizeComment + 1;
        List<Callable<Object>> adds = new ArrayList<>();
        for (int i = 0; i < all; i++) adds.add(() -> api.addComment(String.valueOf(spot), "spots", String.valueOf(owner), "C").execute());
        // Adding in parallel only speeds setup; order does not matter because every comment has
        // the same text.
        ExecutorService pool = Executors.newFixedThreadPool(20);
        // invokeAll returns only after every task has completed, so all comments exist before the
        // app opens.
        pool.invokeAll(adds);
        pool.shutdown();
        Activity comments = openFromHome(AppTestSupport.startApp(null));
        RecyclerView list = comments.findViewById(R.id.comments_list);
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0));
        int toasts = ShadowToast.shownToastCount();
        // With the server down, scrolling to the last loaded row asks for the next page, and that
        // request fails with a toast.
        AppTestSupport.serverDown();
        scroll(list, list.getAdapter().getItemCount() - 1);
        assertTrue(AppTestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts));
        AppTestSupport.server();
        // Scrolling back to the top and down again asks for the second page anew, now with the
        // server up.
        scroll(list, 0);
        scroll(list, list.getAdapter().getItemCount() - 1);
        AppTestSupport.settle(1000);
        // The count must be exactly all: the second page is added once, not duplicated by the
        // earlier failed attempt.
        assertEquals(all, list.getAdapter().getItemCount());
    }

    /**
     * Moves the list and waits briefly so the adapter can react to the new position.
     */
    private static void scroll(RecyclerView list, int to) throws Exception {
        list.scrollToPosition(to);
        AppTestSupport.settle(100);
    }
}
