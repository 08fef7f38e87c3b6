/*
 * Holds pending preload items in one process-wide priority queue and loads them one at a time,
 * spaced by 2000 ms delays posted through ThreadUtils. put and remove cancel the pending poll and
 * re-post it, so each change pushes the next load back by the full delay. Items are keyed by URL,
 * and adding an item evicts queued items with the same URL.
 */
package app.preload;

import android.util.Log;

import app.thread.ThreadUtils;

import java.util.Comparator;
import java.util.Iterator;
import java.util.PriorityQueue;

public class PreloadQueue {

    private static final PreloadQueue instance = new PreloadQueue();
    private boolean disabled = false;

    /**
     * Orders by ascending priority, so the smallest value is polled first: with priorities 5 and 1
     * queued, the item with 1 loads first.
     */
    private static class PriorityComparator implements Comparator<PreloadItem> {
        @Override
        public int compare(PreloadItem first, PreloadItem second) {
            return Integer.compare(first.getPriority(), second.getPriority());
        }
    }

    /**
     * Drops every queued item whose non-null URL equals the new item's URL; a new item with a null
     * URL removes nothing.
     */
    private void removeDuplicates(PreloadItem preloadItem) {
        String url = preloadItem.getUrl();
        Iterator<PreloadItem> iterator = queue.iterator();
        while (iterator.hasNext()) {
            PreloadItem item = iterator.next();
            if (item != null) {
                String itemUrl = item.getUrl();
                if (itemUrl != null && itemUrl.equals(url)) {
                    Log.e("PreloadQueue", "check: in queue, remove, it is " + item + ", url is " + item.getUrl());
                    iterator.remove();
                }
            }
        }
    }

    private final PriorityQueue<PreloadItem> queue =
            new PriorityQueue<>(4, new PriorityComparator());
    /**
     * Each run loads the head item and re-posts itself 2000 ms later; once the queue is empty it
     * removes itself and stops, so a later put must restart it.
     */
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (queue.size() < 1) {
                ThreadUtils.removeMainCallback(this);
                return;
            }
            PreloadItem item = queue.poll();
            if (item == null) {
                ThreadUtils.removeMainCallback(this);
                ThreadUtils.postToMainDelayed(this, 2000L);
                return;
            }
            item.load();
            Log.e("PreloadQueue", "page:" + item.getUrl() + " load finish");
            ThreadUtils.postToMainDelayed(this, 2000L);
        }
    };


    private PreloadQueue() {
    }

    public static PreloadQueue getInstance() {
        return instance;
    }

    /**
     * Also cancels the pending poll so no load runs after the clear.
     */
    public void clearAll() {
        queue.clear();
        ThreadUtils.removeMainCallback(pollTask);
    }

    public void put(PreloadItem item) {
        if (disabled) {
            clearAll();
            return;
        }
        if (item == null) {
            return;
        }
        // Cancelling before re-posting keeps only one poll pending, so a burst of puts delays the
        // first load until 2000 ms after the last one.
        ThreadUtils.removeMainCallback(pollTask);
        removeDuplicates(item);
        Log.e("PreloadQueue", "put: queue size: " + queue.size() + ", url is " + item.getUrl());
        queue.add(item);
        ThreadUtils.postToMainDelayed(pollTask, 2000L);
    }

    public void remove(PreloadItem item) {
        ThreadUtils.removeMainCallback(pollTask);
        if (item == null || queue.isEmpty()) {
            return;
        }
        // Matching is by URL (by identity when the URL is null), so any other item with the same
        // URL is dropped too.
        String url = item.getUrl();
        Iterator<PreloadItem> iterator = queue.iterator();
        while (iterator.hasNext()) {
            PreloadItem queued = iterator.next();
            if (queued != null) {
                String itemUrl = queued.getUrl();
                if (itemUrl != null ? itemUrl.equals(url) : queued == item) {
                    Log.e("PreloadQueue", "remove: in queue, is " + queued + ", url is " + queued.getUrl());
                    iterator.remove();
                }
            }
        }
        // Polling resumes only while items remain, because the callback was already removed above.
        if (queue.size() > 0) {
            ThreadUtils.postToMainDelayed(pollTask, 2000L);
        }
    }
}
