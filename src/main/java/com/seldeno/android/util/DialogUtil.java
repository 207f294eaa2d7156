/*
 * Shows a message as a short toast over the given context.
 */
package com.seldeno.android.util;

import android.content.Context;
import android.widget.Toast;

public class DialogUtil {

    public static void hintMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
