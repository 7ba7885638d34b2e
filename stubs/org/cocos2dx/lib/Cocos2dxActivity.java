// Stand-in for the cocos2d-x engine's activity: it loads the game's native library, named by the
// manifest's android.app.lib_name, as the engine does. The GL view, renderer and Lua runtime are
// not rebuilt.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            System.loadLibrary(metaData.getString("android.app.lib_name"));
        } catch (PackageManager.NameNotFoundException e) {
            // Here a missing package throws; cocos2d-x only prints the stack trace.
            throw new IllegalStateException(e);
        }
    }
}
