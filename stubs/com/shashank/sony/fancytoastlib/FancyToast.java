// Stand-in for the FancyToast library, which no registry here serves: makeText makes a plain
// Toast of the message; the type and icon flag change nothing.
package com.shashank.sony.fancytoastlib;

import android.content.Context;
import android.widget.Toast;

public class FancyToast {
    public static final int INFO = 1;

    public static Toast makeText(Context context, String message, int duration, int type, boolean androidIcon) {
        return Toast.makeText(context, message, duration);
    }
}
