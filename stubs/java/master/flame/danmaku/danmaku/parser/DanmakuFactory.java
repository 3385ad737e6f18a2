/*
 * Stand-in for master.flame.danmaku.danmaku.parser.DanmakuFactory (DanmakuFlameMaster, not served
 * by any registry): makes danmakus of a type with the context's on-screen duration.
 */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public class DanmakuFactory {
    /** On-screen time of a danmaku at scroll speed factor 1. */
    public static final long REAL_DANMAKU_DURATION = 3800;

    public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
        float factor = context != null ? context.scrollSpeedFactor : 1f;
        return new BaseDanmaku(type, (long) (REAL_DANMAKU_DURATION * factor));
    }
}
