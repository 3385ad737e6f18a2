/*
 * Stand-in for the Magic Window deep-link SDK (not served by any registry): session calls do
 * nothing.
 */
package cn.magicwindow;

import android.content.Context;

public class Session {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
