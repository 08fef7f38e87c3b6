/*
 * Aggregates errors by their detail text: each record call bumps a per-detail ErrorEntry count in
 * countByHash and appends a TimedRecord to records in arrival order. expireOlderThan and
 * trimToSize drop records from the oldest end and decrement the matching counts through
 * decrementCount, so an entry disappears once all its records are gone; getTopErrors hands back
 * the surviving entries by descending count and resets both collections.
 */
package app.util4;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import core.ErrorEntry;

/**
 * 按异常信息聚合统计错误次数
 */
class ErrorStats {

    /**
     * Kept in insertion order, so index 0 is the oldest record; getOldestAgeMillis and
     * expireOlderThan rely on this.
     */
    private final List records = new ArrayList<>();
    private final Map countByHash = new HashMap<>();

    /**
     * 减少对应错误的计数，计数归零时移除
     */
    private void decrementCount(long hash) {
        ErrorEntry entry = (ErrorEntry) countByHash.get(hash);
        if (entry != null && --entry.count < 1) {
            countByHash.remove(hash);
        }
    }

    /**
     * 记录一条异常信息，相同信息的异常会被聚合
     *
     * @param cause    异常原因
     * @param detail   异常信息
     */
    protected void record(Throwable cause, String detail) {
        // The key is the String hashCode widened to long; a new entry keeps the first cause and
        // detail seen for that key.
        long causeHash = detail.hashCode();
        ErrorEntry entry = (ErrorEntry) this.countByHash.get(causeHash);
        if (entry == null) {
            this.countByHash.put(causeHash, new ErrorEntry(cause, detail, 1));
        } else {
            entry.count++;
        }
        this.records.add(new TimedRecord(System.currentTimeMillis(), causeHash));
    }

    /**
     * 获取到最老的异常信息的时间
     *
     * @return 最老的异常经过的时间，单位：毫秒
     */
    protected long getOldestAgeMillis() {
        // Math.abs keeps the age non-negative if the wall clock has moved back.
        return records.isEmpty() ? 0 : Math.abs(System.currentTimeMillis() - ((TimedRecord) records.get(0)).timestamp);
    }


    /**
     * 返回现存的数据条数
     */
    protected int getRecordCount() {
        return records.size();
    }

    /**
     * 按出现次数降序返回错误列表，并清空统计
     *
     * @return 按出现次数排序的错误列表
     */
    protected List getTopErrors() {
        List list = new ArrayList(this.countByHash.values());
        if (list.isEmpty()) {
            return list;
        }
        Collections.sort(list, new Comparator() {

            public int compareCounts(ErrorEntry a, ErrorEntry b) {
                return b.count - a.count;
            }

            @Override
            public int compare(Object first, Object second) {
                return compareCounts((ErrorEntry) first, (ErrorEntry) second);
            }
        });
        // 清空统计结果
        this.records.clear();
        this.countByHash.clear();
        // 移除第一条异常为空的记录
        Iterator it = list.iterator();
        while (it.hasNext()) {
            if (((ErrorEntry) it.next()).throwable == null) {
                it.remove();
                break;
            }
        }
        return list;
    }

    /**
     * 清理超过最大留存数的数据
     *
     * @param size 最大留存数
     */
    protected void trimToSize(int size) {
        // trimCount is the number of distinct entries minus size, and a zero or negative value
        // removes nothing; e.g. records A, A, B with size 1 gives trimCount 1, which removes the
        // oldest record, A, whose count drops from 2 to 1.
        int trimCount = this.countByHash.size() - size;
        Iterator it = this.records.iterator();
        for (int count = 0; it.hasNext() && count < trimCount; count++) {
            long hash = ((TimedRecord) it.next()).hash;
            it.remove();
            decrementCount(hash);
        }
    }

    /**
     * 清理过期的数据
     *
     * @param ageMillis 数据的最长留存时间，单位：毫秒
     */
    protected void expireOlderThan(long ageMillis) {
        Iterator it = this.records.iterator();
        while (it.hasNext()) {
            TimedRecord record = (TimedRecord) it.next();
            // Stops at the first record still within ageMillis, since every later record was
            // appended after it.
            if (Math.abs(System.currentTimeMillis() - record.timestamp) > ageMillis) {
                it.remove();
                decrementCount(record.hash);
            } else {
                return;
            }
        }
    }

    protected static class TimedRecord {
        public long hash;
        public long timestamp;

        public TimedRecord(long timestamp, long hash) {
            this.timestamp = timestamp;
            this.hash = hash;
        }
    }
}
