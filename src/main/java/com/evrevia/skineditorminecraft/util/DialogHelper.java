package com.evrevia.skineditorminecraft.util;

import android.app.AlertDialog;
import android.content.Context;

public class DialogHelper {
    /**
     * A dialog that shows the message with an OK button that closes it.
     */
    public static AlertDialog.Builder createMessageDialog(Context context, String message) {
        return new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null);
    }
}
