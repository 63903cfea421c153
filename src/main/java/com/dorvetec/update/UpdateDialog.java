/*
 * Offers an app update when a remote JSON release description names a newer version. The
 * constructor reads the installed versionName, and checkForUpdate starts an UpdateTask that
 * fetches the update_url resource off the main thread. Back on the main thread, the task compares
 * the tag_name with the installed version part by part. Only a strictly newer release shows a
 * dialog with its title, name and body text plus Download and Later buttons. Both classes hold the
 * context weakly.
 */
package com.dorvetec.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SigL360;
import com.dorvetec.R;
import com.nmmedit.protect.NativeUtil;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

public class UpdateDialog {
    private WeakReference<Context> contextRef;
    private String currentVersion;

    /**
     * The version is read at once, while the given context is surely reachable. It stays null if
     * the lookup fails.
     */
    public UpdateDialog(Context context) {
        this.contextRef = new WeakReference<>(context);
        getCurrentAppVersion();
    }

    /**
     * The weak reference is dereferenced without a check, so this must be called while the
     * constructor's context is still alive.
     */
    public void checkForUpdate() {
        Context context = contextRef.get();
        new UpdateTask(context, currentVersion).execute(context.getString(R.string.update_url));
    }

    private void getCurrentAppVersion() {
        Context context = contextRef.get();
        try {
            currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is installed.
        }
    }

    private boolean isDarkMode() {
        Context context = contextRef.get();
        return context != null && (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    static class UpdateTask extends AsyncTask<String, Void, JSONObject> {
        private WeakReference<Context> contextRef;
        private String currentVersion;

        UpdateTask(Context context, String currentVersion) {
            this.contextRef = new WeakReference<>(context);
            this.currentVersion = currentVersion;
        }

        /**
         * The \\A delimiter matches only at the start of input, so next() returns the whole
         * response as one token. Any failure, including a network error, an empty body or invalid
         * JSON, yields null, which onPostExecute ignores.
         */
        @Override
        protected JSONObject doInBackground(String... urls) {
            try (Scanner body = new Scanner(new URL(urls[0]).openStream(), "UTF-8")) {
                return new JSONObject(body.useDelimiter("\\A").next());
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // Runs on the main thread and returns quietly if the fetch failed or the context has
            // been collected.
            Context context = contextRef.get();
            if (json == null || context == null) {
                return;
            }
            // A leading v is stripped, so tag v1.4.2 compares as 1.4.2.
            String latest = json.optString("tag_name").replaceFirst("^v", "");
            String[] newer = latest.split("\\."), installed = currentVersion.split("\\.");
            int diff = 0;
            // A missing part counts as 0.
            for (int i = 0; diff == 0 && i < newer.length; i++) {
                // The loop stops at the first differing part. For example, 1.10 against installed
                // 1.9 gives 0 and then 1, so it counts as newer. 2 against installed 2.1 ends with
                // 0, so nothing is shown. Each part must be a plain integer.
                diff = Integer.parseInt(newer[i]) - (i < installed.length ? Integer.parseInt(installed[i]) : 0);
            }
            if (diff > 0) {
                showDialog(context, "Version " + latest + " is available", json.optString("body"),
                        json.optString("html_url"), json.optString("name"));
            }
        }

        // Target of the dismiss button's click listener.
        static void dismissDialog(AlertDialog dialog, View v) {
            dialog.dismiss();
        }

        private void showDialog(Context context, String title, String message, String downloadLink, String releaseName) {
            // The theme follows the current night mode, and views are built from
            // builder.getContext() so they take that theme's styles.
            AlertDialog.Builder builder = new AlertDialog.Builder(context, isDarkMode(context)
                    ? AlertDialog.THEME_DEVICE_DEFAULT_DARK : AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            Context themed = builder.getContext();
            LinearLayout layout = new LinearLayout(themed);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(48, 48, 48, 48);
            // Children are added in the order title, release name, body. Only the title sees a
            // child count of 0, so it gets 20sp and the others get 15sp.
            for (String text : new String[] {title, releaseName, message}) {
                TextView view = new TextView(themed);
                view.setText(text);
                view.setTextSize(layout.getChildCount() == 0 ? 20 : 15);
                layout.addView(view);
            }
            Button download = new Button(themed), later = new Button(themed);
            download.setText("Download");
            later.setText("Later");
            layout.addView(download);
            layout.addView(later);
            // The dialog is created before the listeners are set so the Later listener can hold
            // it.
            AlertDialog dialog = builder.setView(layout).create();
            download.setOnClickListener(new UpdateDialog$UpdateTask$$ExternalSyntheticLambda0(downloadLink, context));
            later.setOnClickListener(new UpdateDialog$UpdateTask$$ExternalSyntheticLambda1(dialog));
            dialog.show();
        }

        // Target of the download button's click listener.
        static void openDownloadLink(String downloadLink, Context context, View v) {
            context.startActivity(new Intent(SigL360.d(47), Uri.parse(downloadLink)));
        }

        private boolean isDarkMode(Context context) {
            return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                    == Configuration.UI_MODE_NIGHT_YES;
        }

        static {
            NativeUtil.classesInit0(2);
        }
    }

    static {
        NativeUtil.classesInit0(10);
    }
}
