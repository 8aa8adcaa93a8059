/*
 * Runs the app once from a plain main method. main probes the configured server and starts a local
 * Backend on that server's port only when nothing answers, then runs the nested Run class through
 * JUnit. Run launches the app through AppTestSupport and follows at most one hand-off to a next
 * screen. It then dumps the visible texts and draws the window into a PNG. The exit status reports
 * whether Run passed.
 */
package com.meldanor.coommunity.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.meldanor.coommunity.AppTestSupport;
import com.meldanor.coommunity.common.APIClient;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import stub.backend.Backend;

/**
 * Starts the app as its users do: the backend stand-in on this machine (unless one already answers
 * at the server setting), then the app under Robolectric, its host here, through the manifest's
 * launcher intent (or a deep link, property start.link). Prints what the screen shows and saves a
 * picture of it to target/screen.png.
 */
public class AppStart {

    public static void main(String[] args) throws Exception {
        String server = APIClient.getServer();
        Backend backend = null;
        // The probe URL is built by plain concatenation, so the server setting must end with '/';
        // any status other than 200, or any connection error, counts as no server.
        if (!answers(server + "api/app_setting")) {
            // Taking the setting's port lets the app reach this Backend without the setting being
            // changed.
            backend = Backend.start(new URL(server).getPort());
            System.out.println("Backend stand-in started at " + backend.url);
        }
        // Going through JUnitCore gives Run its Robolectric runner and Config, which a direct call
        // could not; failures are collected in the Result rather than thrown.
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // A backend that was already answering is left running; only one started here is stopped.
        if (backend != null) {
            backend.stop();
        }
        // Status 0 on success, 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static boolean answers(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // The 1 s limit covers connecting only; getResponseCode() then sends the GET and waits
            // for the status line.
            connection.setConnectTimeout(1000);
            return connection.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp")
    public static class Run {
        @Test
        public void run() throws Exception {
            // An empty start.link, the default, leaves intent null, and startApp then builds the
            // launcher intent itself.
            String link = System.getProperty("start.link", "");
            Intent intent = link.isEmpty() ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            Activity screen = AppTestSupport.startApp(intent);
            AppTestSupport.settle(3000);
            // next returns null when the first screen started nothing, and that first screen is
            // the one reported.
            Activity next = AppTestSupport.next(screen);
            if (next != null) {
                // The second screen gets its own 3 s for the requests it makes on start.
                AppTestSupport.settle(3000);
                screen = next;
            }
            View root = screen.getWindow().getDecorView();
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            System.out.println(AppTestSupport.texts(root));
            // Width and height come from the layout made under the w411dp-h891dp qualifier;
            // createBitmap throws if either is zero.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            // The path is relative to the working directory, and FileOutputStream throws if
            // target/ does not exist.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/screen.png");
        }
    }
}
