/*
 * Stand-in for master.flame.danmaku.danmaku.util.SystemClock (DanmakuFlameMaster, not served by
 * any registry).
 */
package master.flame.danmaku.danmaku.util;

public class SystemClock {

    public static long uptimeMillis() {
        return android.os.SystemClock.uptimeMillis();
    }
}
