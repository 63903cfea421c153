package com.dorvetec.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.SigL360;
import com.nmmedit.protect.NativeUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Holds the context only weakly, so a pending update check does not keep an activity alive.
 */
public class UpdateDialog {
    private WeakReference<Context> contextRef;
    private String currentVersion;

    public UpdateDialog(Context context) {
        this.contextRef = new WeakReference<>(context);
        // Runs in the constructor, so the current version is read before checkForUpdate can use
        // it.
        getCurrentAppVersion();
    }

    public native void checkForUpdate();

    private native void getCurrentAppVersion();

    private native boolean isDarkMode();

    /**
     * The task is static with its own weak reference, so it holds no hidden pointer to the outer
     * dialog object.
     */
    private static class UpdateTask extends AsyncTask<String, Void, JSONObject> {
        private WeakReference<Context> contextRef;
        private String currentVersion;

        UpdateTask(Context context, String currentVersion) {
            this.contextRef = new WeakReference<>(context);
            this.currentVersion = currentVersion;
        }

        @Override
        protected native JSONObject doInBackground(String... urls);

        @Override
        protected native void onPostExecute(JSONObject json);

        // Target of the dismiss button's click listener.
        static void _lambda$showDialog$1(AlertDialog dialog, View v) {
            dialog.dismiss();
        }

        private native void showDialog(Context context, String title, String message, String downloadLink, String releaseName);

        // Target of the download button's click listener.
        static void _lambda$showDialog$0(String downloadLink, Context context, View v) {
            // Opens downloadLink through an intent action. The context must be able to start
            // activities.
            context.startActivity(new Intent(SigL360.d(47), Uri.parse(downloadLink)));
        }

        private native boolean isDarkMode(Context context);

        static {
            NativeUtil.classesInit0(2);
        }
    }

    static {
        NativeUtil.classesInit0(10);
    }
}
