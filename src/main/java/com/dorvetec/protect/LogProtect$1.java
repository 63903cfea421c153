/*
 * Click listener for the notice dialog's Close button: it saves the checkbox state as the
 * show-once preference through LogProtect, then dismisses the dialog it was built with.
 */
package com.dorvetec.protect;

import android.app.AlertDialog;
import android.view.View;

import com.nmmedit.protect.NativeUtil;

class LogProtect$1 implements View.OnClickListener {
    private final AlertDialog dialog;

    public LogProtect$1(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        LogProtect.setShowOncePreference(dialog.getContext());
        dialog.dismiss();
    }

    static {
        NativeUtil.classesInit0(6);
    }
}
