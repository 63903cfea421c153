/*
 * Robolectric tests that open the dialogs built by LogProtect and UpdateDialog, find views by
 * their visible text in the latest dialog, click them and check the started intents or dialog
 * state. For the update checks, a local HTTP server returns a fixed body on the update URL's port.
 * The helper then waits for the serial AsyncTask executor and runs the main looper, so the result
 * reaches the UI before any assertion.
 */
package com.dorvetec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;

import com.dorvetec.protect.LogProtect;
import com.dorvetec.update.UpdateDialog;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    private static View find(String text) {
        ArrayList<View> found = new ArrayList<>();
        // Takes the first view whose text matches, so an absent text throws an
        // IndexOutOfBoundsException and fails the test.
        getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void noticeChipOpensItsLink() {
        LogProtect.showDialog(activity);
        // The label and URL arrays are read at the same index, 1, so the click must start the URL
        // paired with that label.
        find(activity.getResources().getStringArray(R.array.link_labels)[1]).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getResources().getStringArray(R.array.link_urls)[1], intent.getDataString());
    }

    @Test
    public void closingWithShowOnceTickedHidesTheNoticeForGood() {
        // A fresh activity must start with the notice enabled, or the later false would prove
        // nothing.
        assertTrue(LogProtect.shouldShowDialog(activity));
        LogProtect.showDialog(activity);
        ((CheckBox) find("Don't show again")).setChecked(true);
        find("Close").performClick();
        assertFalse(getLatestDialog().isShowing());
        assertFalse(LogProtect.shouldShowDialog(activity));
    }

    @Test
    public void aboutShowsTheInstalledVersion() {
        LogProtect.showAboutLayout(activity);
        assertTrue(find("Version 1.0").isShown());
    }

    private void checkForUpdate(String feed) throws Exception {
        byte[] body = feed.getBytes();
        // Binding to the port parsed from update_url makes the update check reach this server,
        // since it listens on every local address.
        HttpServer server = HttpServer.create(new InetSocketAddress(Uri.parse(activity.getString(R.string.update_url)).getPort()), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        new UpdateDialog(activity).checkForUpdate();
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown); // after the task's background work
        assertTrue(done.await(10, TimeUnit.SECONDS));
        server.stop(0);
        // Runs what the check posted to the main thread, which may show a dialog.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void newerVersionOffersDownloadAndLater() throws Exception {
        checkForUpdate("{'tag_name':'v99.0','name':'Spring','html_url':'https://example.com/dl'}");
        // Serves as an assertion, because find throws when the feed's name is not shown.
        find("Spring");
        find("Download").performClick();
        assertEquals("https://example.com/dl", shadowOf(activity).getNextStartedActivity().getDataString());
        find("Later").performClick();
        assertFalse(getLatestDialog().isShowing());
    }

    @Test
    public void installedVersionOrBadFeedShowsNothing() throws Exception {
        // The tag v1.0 matches the installed version shown by the about test, so no offer is
        // expected.
        checkForUpdate("{'tag_name':'v1.0'}");
        checkForUpdate("not json");
        assertNull(getLatestDialog());
    }
}
