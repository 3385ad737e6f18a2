/*
 * Stand-in for master.flame.danmaku.danmaku.model.android.AndroidDisplayer (DanmakuFlameMaster,
 * not served by any registry): only its DisplayerConfig type, which appears in
 * ViewCacheStuffer.onBindViewHolder.
 */
package master.flame.danmaku.danmaku.model.android;

public class AndroidDisplayer {

    public static class DisplayerConfig {
    }
}
