// Stand-in for the Umeng analytics helper: there is no analytics service here, so loading and
// starting it do nothing.
package com.umeng.mobclickcpp;

import android.content.Context;

public class MobClickCppHelper {
    public static void loadLibrary() {
    }

    public static void init(Context context) {
    }
}
