/*
 * Stand-in for master.flame.danmaku.danmaku.model.android.Danmakus (DanmakuFlameMaster, not
 * served by any registry): a plain list of danmakus.
 */
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class Danmakus implements IDanmakus {
    private final List<BaseDanmaku> mItems = new ArrayList<>();

    @Override
    public boolean addItem(BaseDanmaku item) {
        return mItems.add(item);
    }

    @Override
    public Collection<BaseDanmaku> getCollection() {
        return mItems;
    }
}
