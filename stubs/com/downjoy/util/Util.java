// Stand-in for the Downjoy SDK's helper: an alert dialog with the text and an OK button.
package com.downjoy.util;

import android.app.AlertDialog;
import android.content.Context;

public class Util {
    public static void alert(Context context, String text) {
        new AlertDialog.Builder(context).setMessage(text).setPositiveButton("OK", null).show();
    }
}
