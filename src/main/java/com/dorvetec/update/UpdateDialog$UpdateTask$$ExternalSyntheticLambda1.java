/*
 * Click listener for the update dialog's Later button: it keeps the dialog it was created for and
 * passes it with the clicked view to UpdateTask.dismissDialog, which closes it.
 */
package com.dorvetec.update;

import android.app.AlertDialog;
import android.view.View;

import com.nmmedit.protect.NativeUtil;

public final class UpdateDialog$UpdateTask$$ExternalSyntheticLambda1 implements View.OnClickListener {
    public final AlertDialog f$0;

    public UpdateDialog$UpdateTask$$ExternalSyntheticLambda1(AlertDialog dialog) {
        this.f$0 = dialog;
    }

    @Override
    public final void onClick(View v) {
        UpdateDialog.UpdateTask.dismissDialog(f$0, v);
    }

    static {
        NativeUtil.classesInit0(8);
    }
}
