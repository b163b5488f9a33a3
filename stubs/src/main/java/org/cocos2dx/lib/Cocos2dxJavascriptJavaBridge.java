/*
 * Stand-in for the cocos2d-x engine's JavaScript bridge, which is not rebuilt here: the engine
 * writes each script it is handed to the Android log under the tag "Cocos2dxJS".
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static final String TAG = "Cocos2dxJS";

    public static void evalString(String script) {
        // Only logs here. In cocos2d-x, evalString runs the script in the JS engine.
        Log.i(TAG, script);
    }
}
