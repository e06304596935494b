/*
 * Builds the whole dialog in its constructor from an ApkVersion; the caller only has to show it.
 */
package com.britevel.ovalnumberclock.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.britevel.ovalnumberclock.R;
import com.britevel.ovalnumberclock.model.ApkVersion;

/**
 * Tells of a new version: its name in the title, its date and log as the message, and one button
 * that closes the dialog.
 */
public class UpdateDialog extends AlertDialog {

    public UpdateDialog(Context context, ApkVersion apkVersion) {
        super(context);
        setTitle(context.getString(R.string.update_title, apkVersion.getVersion()));
        setMessage(apkVersion.getDate() + "\n" + apkVersion.getLog());
        // A null listener leaves the positive button only dismissing the dialog. The cast picks
        // the setButton overload that takes an OnClickListener over the one that takes a Message.
        setButton(BUTTON_POSITIVE, context.getString(R.string.update_ok), (DialogInterface.OnClickListener) null);
    }
}
