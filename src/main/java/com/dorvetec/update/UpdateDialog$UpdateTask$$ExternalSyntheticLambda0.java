/*
 * Click listener for the update dialog's Download button: it holds the release link and the
 * context captured when the dialog was built, and forwards both with the clicked view to
 * UpdateTask.openDownloadLink.
 */
package com.dorvetec.update;

import android.content.Context;
import android.view.View;

import com.nmmedit.protect.NativeUtil;

public final class UpdateDialog$UpdateTask$$ExternalSyntheticLambda0 implements View.OnClickListener {
    public final String f$0;
    public final Context f$1;

    public UpdateDialog$UpdateTask$$ExternalSyntheticLambda0(String downloadLink, Context context) {
        this.f$0 = downloadLink;
        this.f$1 = context;
    }

    @Override
    public final void onClick(View v) {
        UpdateDialog.UpdateTask.openDownloadLink(f$0, f$1, v);
    }

    static {
        NativeUtil.classesInit0(9);
    }
}
