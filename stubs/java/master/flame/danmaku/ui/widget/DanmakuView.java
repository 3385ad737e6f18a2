/*
 * Stand-in for master.flame.danmaku.ui.widget.DanmakuView (DanmakuFlameMaster, not served by any
 * registry): a plain view that keeps the danmakus added to it and, once started, draws each as one
 * line of text on a dark strip moving from right to left, from its time on for its duration.
 * prepare() reads the parser and then calls Callback.prepared() on the main thread.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {
    private static final long FRAME_MS = 30;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** Added and not yet gone, in the order added. */
    private final List<BaseDanmaku> mDanmakus = new ArrayList<>();
    /** Those on screen now, with their line and the play time they came on. */
    private final Map<BaseDanmaku, long[]> mShown = new LinkedHashMap<>();
    private final DanmakuTimer mTimer = new DanmakuTimer();
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStripPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private DanmakuContext mConfig = DanmakuContext.create();
    private DrawHandler.Callback mCallback;
    private boolean mPrepared;
    private boolean mStarted;
    private boolean mPaused;
    private boolean mReleased;
    private boolean mDanmakuVisible = true;
    private boolean mDrawingCache;
    private boolean mTickScheduled;
    private long mPlayedBeforeResume;
    private long mResumedAt;
    private int mAddedCount;
    private int mNextLine;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mTickScheduled = false;
            tick();
        }
    };

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextPaint.setColor(Color.WHITE);
        mStripPaint.setColor(0x99000000);
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        if (config != null) {
            mConfig = config;
        }
        mReleased = false;
        if (parser != null) {
            // The parser is read here, on the calling thread, before prepare returns; the library
            // loads the danmakus later, on its own drawing thread.
            IDanmakus danmakus = parser.getDanmakus();
            if (danmakus != null) {
                for (BaseDanmaku danmaku : danmakus.getCollection()) {
                    addDanmaku(danmaku);
                }
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mReleased) {
                    return;
                }
                mPrepared = true;
                if (mCallback != null) {
                    mCallback.prepared();
                }
            }
        });
    }

    @Override
    public boolean isPrepared() {
        return mPrepared;
    }

    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
        // The flag is only stored: nothing in this stub reads it. The library's view uses it to
        // turn caching of rendered danmakus on or off.
        mDrawingCache = enable;
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    @Override
    public void start() {
        mStarted = true;
        mPaused = false;
        mPlayedBeforeResume = 0;
        mResumedAt = SystemClock.uptimeMillis();
        scheduleTick();
    }

    @Override
    public void pause() {
        if (mStarted && !mPaused) {
            mPlayedBeforeResume = getCurrentTime();
            mPaused = true;
        }
    }

    @Override
    public boolean isPaused() {
        return mPaused;
    }

    @Override
    public void resume() {
        if (mPaused) {
            mPaused = false;
            mResumedAt = SystemClock.uptimeMillis();
            scheduleTick();
        }
    }

    @Override
    public void release() {
        mReleased = true;
        mPrepared = false;
        mStarted = false;
        mPaused = false;
        mHandler.removeCallbacksAndMessages(null);
        mTickScheduled = false;
        mDanmakus.clear();
        mShown.clear();
        invalidate();
    }

    @Override
    public void show() {
        mDanmakuVisible = true;
        scheduleTick();
        invalidate();
    }

    @Override
    public void hide() {
        mDanmakuVisible = false;
        invalidate();
    }

    @Override
    public boolean isShown() {
        return mDanmakuVisible && super.isShown();
    }

    @Override
    public long getCurrentTime() {
        if (!mStarted || mPaused) {
            return mPlayedBeforeResume;
        }
        return mPlayedBeforeResume + SystemClock.uptimeMillis() - mResumedAt;
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        if (item == null || mReleased) {
            return;
        }
        item.index = mAddedCount++;
        mTimer.update(getCurrentTime());
        item.setTimer(mTimer);
        mDanmakus.add(item);
        scheduleTick();
    }

    @Override
    public void invalidateDanmaku(BaseDanmaku item, boolean remeasure) {
        // Both arguments are ignored and the whole view is redrawn. The library re-renders just
        // this danmaku, and remeasures it when remeasure is true.
        invalidate();
    }

    private void scheduleTick() {
        if (!mTickScheduled && mStarted && !mPaused && !mReleased && mDanmakuVisible && !mDanmakus.isEmpty()) {
            mTickScheduled = true;
            mHandler.postDelayed(mTick, FRAME_MS);
        }
    }

    private float lineHeight() {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private int lineCount(int type) {
        int lines = 0;
        Integer max = mConfig.maxLinesPairs.get(type);
        if (max != null && max > 0) {
            lines = max;
        }
        int fit = getHeight() > 0 ? (int) (getHeight() / (lineHeight() + mConfig.margin)) : 0;
        if (lines == 0 || (fit > 0 && fit < lines)) {
            lines = fit;
        }
        return Math.max(lines, 1);
    }

    private void updatePaint() {
        // Every danmaku gets the same paint here: 14sp times scaleTextSize, in white, with a black
        // outline for the stroke style. The library draws each danmaku with its own text size and
        // colour.
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()) * mConfig.scaleTextSize);
        mTextPaint.setFakeBoldText(mConfig.isTextBold);
    }

    /** Moves play time on: drops danmakus whose time is over and brings on those now due. */
    private void tick() {
        if (mReleased || !mStarted || mPaused) {
            return;
        }
        updatePaint();
        long now = getCurrentTime();
        mTimer.update(now);
        boolean hadShown = !mShown.isEmpty();
        Iterator<BaseDanmaku> it = mDanmakus.iterator();
        while (it.hasNext()) {
            BaseDanmaku danmaku = it.next();
            long[] shown = mShown.get(danmaku);
            if (shown != null && now - shown[1] >= danmaku.duration) {
                mShown.remove(danmaku);
                it.remove();
            }
        }
        for (BaseDanmaku danmaku : mDanmakus) {
            if (mConfig.maximumNumsInScreen > 0 && mShown.size() >= mConfig.maximumNumsInScreen) {
                break;
            }
            if (!mShown.containsKey(danmaku) && now >= danmaku.getTime()) {
                // Lines are handed out in turn, wrapping at lineCount, with no check that the line
                // is free. The library's layout looks for a line where the new danmaku won't
                // overlap the others.
                int line = mNextLine++ % lineCount(danmaku.getType());
                mShown.put(danmaku, new long[]{line, now});
                if (mCallback != null) {
                    mCallback.danmakuShown(danmaku);
                }
            }
        }
        if (mCallback != null) {
            mCallback.updateTimer(mTimer);
        }
        invalidate();
        if (mDanmakus.isEmpty()) {
            if (hadShown && mCallback != null) {
                mCallback.drawingFinished();
            }
        } else {
            scheduleTick();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mDanmakuVisible || !mStarted || mShown.isEmpty()) {
            return;
        }
        updatePaint();
        long now = getCurrentTime();
        float lineHeight = lineHeight();
        float ascent = mTextPaint.getFontMetrics().ascent;
        int width = getWidth();
        for (Map.Entry<BaseDanmaku, long[]> entry : mShown.entrySet()) {
            BaseDanmaku danmaku = entry.getKey();
            String text = danmaku.text == null ? "" : danmaku.text.toString();
            float pad = danmaku.padding;
            float textWidth = mTextPaint.measureText(text);
            float progress = Math.min(1f, (now - entry.getValue()[1]) / (float) Math.max(1, danmaku.duration));
            float left = width - progress * (width + textWidth + 2 * pad);
            float top = mConfig.margin + entry.getValue()[0] * (lineHeight + mConfig.margin);
            mRect.set(left, top, left + textWidth + 2 * pad, top + lineHeight);
            canvas.drawRoundRect(mRect, lineHeight / 2, lineHeight / 2, mStripPaint);
            float baseline = top - ascent;
            if (mConfig.danmakuStyle == IDisplayer.DANMAKU_STYLE_STROKEN) {
                mTextPaint.setStyle(Paint.Style.STROKE);
                mTextPaint.setStrokeWidth(mConfig.danmakuStyleValues.length > 0 ? mConfig.danmakuStyleValues[0] : 2f);
                mTextPaint.setColor(Color.BLACK);
                canvas.drawText(text, left + pad, baseline, mTextPaint);
                mTextPaint.setStyle(Paint.Style.FILL);
                mTextPaint.setColor(Color.WHITE);
            }
            canvas.drawText(text, left + pad, baseline, mTextPaint);
        }
    }
}
