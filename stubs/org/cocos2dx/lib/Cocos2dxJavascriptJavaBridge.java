// Stand-in for the Cocos2d-x engine's JS bridge, which is not served. There is no script engine here:
// each statement the Java side sends to the script is logged under the tag "JS".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String value) {
        Log.i("JS", value);
        return 0;
    }
}
