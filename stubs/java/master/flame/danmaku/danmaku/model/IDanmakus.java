/*
 * Stand-in for master.flame.danmaku.danmaku.model.IDanmakus (DanmakuFlameMaster, not served by
 * any registry): a set of danmakus, as a parser returns it.
 */
package master.flame.danmaku.danmaku.model;

import java.util.Collection;

public interface IDanmakus {

    boolean addItem(BaseDanmaku item);

    Collection<BaseDanmaku> getCollection();
}
