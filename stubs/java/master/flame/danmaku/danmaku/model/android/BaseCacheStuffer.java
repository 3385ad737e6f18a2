/*
 * Stand-in for master.flame.danmaku.danmaku.model.android.BaseCacheStuffer (DanmakuFlameMaster,
 * not served by any registry): the per-danmaku resource hooks of a cache stuffer.
 */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class BaseCacheStuffer {

    public static abstract class Proxy {
    }

    /** Called before a danmaku is drawn, to get what it shows ready. */
    public void prepare(BaseDanmaku danmaku, boolean fromWorkerThread) {
    }

    /** Called when a danmaku is let go. */
    public void releaseResource(BaseDanmaku danmaku) {
    }
}
