/*
 * Stand-in for master.flame.danmaku.danmaku.model.BaseDanmaku (DanmakuFlameMaster, not served by
 * any registry): one danmaku (a comment shown over the picture) with the fields the app sets.
 */
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_TOP = 5;

    public CharSequence text;
    public int padding;
    public byte priority;
    public boolean isLive;
    public int textShadowColor;
    /** Free slot for the app (here: its avatar loader). */
    public Object tag;
    /** Order in which the danmaku was added to its view, from 0. */
    public int index;
    /** How long the danmaku stays on screen, in milliseconds. */
    public long duration;

    private final int mType;
    private long mTime;
    private DanmakuTimer mTimer;

    public BaseDanmaku(int type, long duration) {
        mType = type;
        this.duration = duration;
    }

    public int getType() {
        return mType;
    }

    /** Play time (see IDanmakuView.getCurrentTime()) at which it comes on screen. */
    public void setTime(long time) {
        mTime = time;
    }

    public long getTime() {
        return mTime;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setTimer(DanmakuTimer timer) {
        mTimer = timer;
    }

    /** True once its time on screen is over (or it belongs to no view). */
    public boolean isTimeOut() {
        return mTimer == null || mTimer.currMillisecond - mTime >= duration;
    }
}
