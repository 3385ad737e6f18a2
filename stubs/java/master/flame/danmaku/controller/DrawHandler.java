/*
 * Stand-in for master.flame.danmaku.controller.DrawHandler (DanmakuFlameMaster, not served by any
 * registry): only its Callback, which DanmakuView calls.
 */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

    public interface Callback {
        /** The view has read its parser and can be started. */
        void prepared();

        /** The play time moved on. */
        void updateTimer(DanmakuTimer timer);

        /** A danmaku came on screen for the first time. */
        void danmakuShown(BaseDanmaku danmaku);

        /** Every danmaku added so far has been shown and has left the screen. */
        void drawingFinished();
    }
}
