/*
 * Stand-in for master.flame.danmaku.danmaku.model.android.DanmakuContext (DanmakuFlameMaster, not
 * served by any registry): the settings of a danmaku view, kept for DanmakuView to read.
 */
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;

public class DanmakuContext {
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    public boolean isTextBold;
    /** Most danmakus on screen at once; 0 or less means no limit. */
    public int maximumNumsInScreen = -1;
    public int danmakuStyle = IDisplayer.DANMAKU_STYLE_NONE;
    public float[] danmakuStyleValues = new float[0];
    public boolean duplicateMergingEnabled;
    /** Greater is slower: the on-screen time of a danmaku is multiplied by it. */
    public float scrollSpeedFactor = 1f;
    public float scaleTextSize = 1f;
    /** Gap between danmaku lines, in pixels. */
    public int margin = 4;
    public BaseCacheStuffer cacheStuffer;
    public final Map<Integer, Integer> maxLinesPairs = new HashMap<>();
    public final Map<Integer, Boolean> overlappingEnablePairs = new HashMap<>();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuBold(boolean bold) {
        isTextBold = bold;
        return this;
    }

    public DanmakuContext setMaximumVisibleSizeInScreen(int maxSize) {
        maximumNumsInScreen = maxSize;
        return this;
    }

    public DanmakuContext setDanmakuStyle(int style, float... values) {
        danmakuStyle = style;
        danmakuStyleValues = values;
        return this;
    }

    public DanmakuContext setDanmakuMargin(int m) {
        margin = m;
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enable) {
        duplicateMergingEnabled = enable;
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float p) {
        scrollSpeedFactor = p;
        return this;
    }

    public DanmakuContext setScaleTextSize(float p) {
        scaleTextSize = p;
        return this;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer cacheStuffer, BaseCacheStuffer.Proxy cacheStufferAdapter) {
        this.cacheStuffer = cacheStuffer;
        return this;
    }

    public DanmakuContext setMaximumLines(Map<Integer, Integer> pairs) {
        maxLinesPairs.clear();
        if (pairs != null) {
            maxLinesPairs.putAll(pairs);
        }
        return this;
    }

    public DanmakuContext preventOverlapping(Map<Integer, Boolean> pairs) {
        overlappingEnablePairs.clear();
        if (pairs != null) {
            overlappingEnablePairs.putAll(pairs);
        }
        return this;
    }
}
