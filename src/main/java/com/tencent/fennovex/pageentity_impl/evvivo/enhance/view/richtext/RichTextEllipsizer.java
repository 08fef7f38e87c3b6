/*
 * Truncates a list of rich items (text, images, blocks) to a width and line count, then renders
 * them into a SpannableString passed to a callback. layout drives the work. ellipsizeItems
 * measures the items' original texts, joined by spaces, with TextUtils.ellipsize. It then maps the
 * kept head and tail words back onto TextItems, rewriting their text and adding "…", keeps nearby
 * non-text items, and may run twice. assignRanges and joinItemText lay the surviving items into
 * one string, one placeholder character per non-text item. Any image not yet loaded is fetched
 * with Glide before every item applies itself. Set maxLines and ellipsizeMode before layout; the
 * TextItems passed in are changed in place.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;

import app.common2.AppContext;
import com.bumptech.glide.Glide;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import richitem.BlockItem;
import richitem.ImageItem;
import richitem.RichItem;
import richitem.TextItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

public final class RichTextEllipsizer {
    /**
     * Original items in their given order; click indexes refer to this list, and truncated lists
     * hold the same item objects.
     */
    private final List items;
    /**
     * Width of one "…" at the largest text size among the items; with no TextItem it is measured
     * at text size 0.
     */
    private final int ellipsisWidth;
    /**
     * Kept at the largest item text size, so measuring for truncation uses that size even for
     * smaller text.
     */
    private final TextPaint paint = new TextPaint();
    /**
     * Zero or less means no truncation: ellipsizeItems then returns its input unchanged.
     */
    private int maxLines;
    private String ellipsizeMode;

    public RichTextEllipsizer(List items) {
        this.items = items;

        int maxFontSize = 0;
        for (RichItem item : (List<RichItem>) items) {
            if (item instanceof TextItem) {
                maxFontSize = Math.max(maxFontSize, ((TextItem) item).getSpec().getTextSize());
            }
        }
        paint.setTextSize(maxFontSize);
        ellipsisWidth = (int) paint.measureText("\u2026");
    }

    private void assignRanges(List list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int begin = 0;
        int offset = 0;
        for (RichItem item : (List<RichItem>)list) {
            begin = offset;
            if (item instanceof TextItem) {
                offset = begin + ((TextItem)item).getText().length();
            } else {
                offset++;
            }
            item.setRange(begin, offset);
        }
    }

    /**
     * Returns either the input list unchanged or a new list of the same item objects with
     * shortened texts.
     */
    private List ellipsizeItems(int totalWidth, List items) {
        if (this.maxLines <= 0) {
            return items;
        }
        // Uses original texts, with a space between adjacent text items and one space per non-text
        // item, so splitting on spaces later gives the words to match back.
        String text = joinItemText(" ", " ", true, items);
        // Text that is empty or only spaces has nothing to cut.
        if (TextUtils.isEmpty(text.replace(" ", ""))) {
            return items;
        }
        int itemBoxesWidth = 0;
        for (RichItem item : (List<RichItem>) items) {
            if (!(item instanceof TextItem)) {
                itemBoxesWidth += item.getWidth();
            }
        }
        TextUtils.TruncateAt truncateAt = getTruncateAt();
        // Example: totalWidth 300, maxLines 2, non-text widths 40, ellipsisWidth 10 and END give
        // 600 - 40 - 10 = 550; START or MIDDLE reserve one more ellipsis, giving 540.
        int expectedWidth = totalWidth * maxLines - itemBoxesWidth - ellipsisWidth * (truncateAt == TextUtils.TruncateAt.END ? maxLines - 1 : maxLines);
        final AtomicInteger shownStart = new AtomicInteger(), shownEnd = new AtomicInteger();
        // With preserveLength true, the callback reports the cut range [start, end).
        // AtomicIntegers hold it because the lambda can only capture effectively final values.
        TextUtils.ellipsize(text, paint, expectedWidth, getTruncateAt(), true, (a, b) -> {
            storeEllipsizeRange(shownStart, shownEnd, a, b);
        });
        int startIndex = shownStart.get();
        int endIndex = shownEnd.get();
        // TextUtils.ellipsize reports 0,0 when the text fits, and the holders stay 0 if it never
        // calls back; either way the items are kept.
        if (startIndex == 0 && endIndex == 0) {
            return items;
        }
        String headShown, tailShown;
        TextItem middleItem = null;
        if (startIndex == 0) { // Only the tail is shown
            headShown = null;
            tailShown = text.substring(endIndex);
        } else if (endIndex == text.length()) { // Only the head is shown
            headShown = text.substring(0, startIndex);
            tailShown = null;
        } else {
            headShown = text.substring(0, startIndex);
            tailShown = text.substring(endIndex);
        }
        // split drops trailing empty strings but keeps the empty ones from double spaces, which
        // both matchers skip.
        String[] headWords = headShown != null ? headShown.split(" ") : null;
        String[] tailWords = tailShown != null ? tailShown.split(" ") : null;
        ArrayList headItems = new ArrayList<>();
        // Head words fill headItems. The returned index, -1 when there are no head words, is where
        // tail matching starts, so a cut item can be matched by both halves.
        int nextIndex = matchHeadItems(headWords, items, headItems);
        List tailItems = matchItemsFromIndex(nextIndex, tailWords, items, headItems);
        List list = new ArrayList();
        // END keeps only the head and START only the tail; MIDDLE joins both halves at the
        // ellipsis.
        if (tailWords == null) {
            list.addAll(buildHead(headItems, items, true));
        } else if (headWords == null) {
            list.addAll(buildTail(tailItems, items, true));
        } else {
            List head = buildHead(headItems, items, false);
            List tail = buildTail(tailItems, items, false);
            // The last head element is the last matched TextItem, because buildHead adds each
            // match after the non-text items before it. buildTail likewise puts the first tail
            // match at index 0.
            TextItem headLastItem = (TextItem) head.remove(head.size() - 1);
            if (!tail.isEmpty()) {
                middleItem = (TextItem) tail.remove(0);
            }
            list.addAll(head);
            // Different objects get the ellipsis at the end of the head item. The same object
            // already holds head…tail from matchItemsFromIndex, so it is added once.
            if (headLastItem != middleItem) {
                headLastItem.setText(headLastItem.getText() + "…");
                list.add(headLastItem);
                if (middleItem != null) {
                    list.add(middleItem);
                }
            } else {
                list.add(headLastItem);
            }
            list.addAll(tail);
        }
        return list;
    }

    private static void storeEllipsizeRange(AtomicInteger startIndex, AtomicInteger endIndex, int a, int b) {
        startIndex.set(a);
        endIndex.set(b);
    }

    /**
     * Space left across all lines after every item's width, text items included, and one ellipsis
     * per line. For example, 300 wide, 2 lines, item widths 500 and ellipsis 10 give 600 - 500 -
     * 20 = 80.
     */
    private int remainingWidth(int totalWidth, List items) {
        int itemWidthCount = 0;
        for (RichItem item : (List<RichItem>) items) {
            itemWidthCount += item.getWidth();
        }
        TextPaint p = new TextPaint();
        p.setTextSize(0);
        int boxesAvailableWidth = (totalWidth * maxLines) - itemWidthCount;
        return boxesAvailableWidth - maxLines * ellipsisWidth;
    }

    /**
     * Returns -1 for a null or empty list or one with no TextItem; buildTail then starts its scan
     * at -2 and adds no leading items.
     */
    private int indexOfFirstText(List items) {
        if (items == null || items.size() < 1) {
            return -1;
        }
        int begin = 0;
        while (begin < items.size()) {
            if ((RichItem) items.get(begin) instanceof TextItem) {
                return begin;
            }
            begin++;
        }
        return -1;
    }

    /**
     * Returns -1 for a null or empty list or one with no TextItem.
     */
    private int indexOfLastText(List items) {
        if (items == null || items.size() < 1) {
            return -1;
        }
        int end = items.size() - 1;
        while (end >= 0) {
            if ((RichItem) items.get(end) instanceof TextItem) {
                return end;
            }
            end--;
        }
        return -1;
    }

    /**
     * Assigns each non-empty word to the next TextItem, from fromIndex on, whose original content
     * contains it, and sets that item's text to the word. The item index never rewinds. Returns
     * null when there are no words.
     */
    private List matchItemsFromIndex(int fromIndex, String[] words, List items, List headItems) {
        if (words == null || words.length < 1) {
            return null;
        }
        TextItem lastHeadItem = null;
        if (headItems != null && !headItems.isEmpty()) {
            lastHeadItem = (TextItem) headItems.get(headItems.size() - 1);
        }
        List tailItems = new ArrayList();
        int itemSize = items.size();
        // Without head words fromIndex is -1, so the search starts at item 0.
        int itemIndex = Math.max(fromIndex, 0);
        for (int wordIndex = 0; wordIndex < words.length; ) {
            String word = words[wordIndex];
            if (word.isEmpty()) {
                wordIndex++;
                continue;
            }
            for (; itemIndex < itemSize; ) {
                RichItem item = (RichItem) items.get(itemIndex);
                if (item instanceof TextItem) {
                    TextItem textItem = (TextItem) item;
                    // Matching reads the item's original spec text, not its current text, so
                    // shortening done by head matching does not hide a word.
                    String itemText = textItem.getSpec().getText();
                    if (itemText.equals(word) || itemText.contains(word)) {
                        // When the first matched tail word lands in the same content as the last
                        // head item, both halves share one object. Its text becomes head…tail.
                        if (tailItems.isEmpty() && lastHeadItem != null && lastHeadItem.getSpec().getText().equals(itemText)) {
                            lastHeadItem.setText(lastHeadItem.getText() + "…" + word);
                            tailItems.add(lastHeadItem);
                        } else {
                            textItem.setText(word);
                            tailItems.add(textItem);
                        }
                        // Each item takes at most one tail word; the next word searches from the
                        // following item.
                        itemIndex++;
                        break;
                    }
                }
                // Skipped items are never revisited. A word with no match leaves itemIndex at
                // itemSize, so every later word also goes unmatched.
                itemIndex++;
            }
            wordIndex++;
        }
        return tailItems;
    }

    /**
     * Null for index 0 or an index out of range, so joinItemText never puts a separator before the
     * first item.
     */
    private RichItem itemBefore(int index, List items) {
        RichItem prevItem = null;
        if (index > 0 && index < items.size()) {
            prevItem = (RichItem) items.get(index - 1);
        }
        return prevItem;
    }

    /**
     * Blocks on the Glide download, so it must run off the main thread, as layout arranges through
     * Schedulers.io. Download and file failures are thrown to the caller.
     */
    private DrawableHolder loadImageHolder(RichItem item) throws IOException, InterruptedException, ExecutionException {
        String url;
        int width, height;
        boolean isImage = item instanceof ImageItem;
        // Only ImageItem is tested; any other item is read as a BlockItem, and layout queues only
        // BlockItems that have image info.
        if (isImage) {
            url = ((ImageItem) item).getImageInfo().getUrl();
            width = ((ImageItem) item).getImageInfo().getWidth();
            height = ((ImageItem) item).getImageInfo().getHeight();
        } else {
            url = ((BlockItem) item).getImageInfo().getUrl();
            width = ((BlockItem) item).getImageInfo().getWidth();
            height = ((BlockItem) item).getImageInfo().getHeight();
        }

        File cacheFile = Glide.with(AppContext.getApplication()).download(url).submit(width, height).get();
        BitmapFactory.Options sSAOption = new BitmapFactory.Options();
        // The first decode reads only the image bounds, without pixels, to pick a sample size.
        sSAOption.inJustDecodeBounds = true;
        FileInputStream decodeIns = new FileInputStream(cacheFile);
        BitmapFactory.decodeStream(decodeIns, null, sSAOption);
        decodeIns.close();
        int inSampleSize = 1;
        // Images within the requested size decode at full resolution.
        if (sSAOption.outHeight > height || sSAOption.outWidth > width) {
            // Example: a 100x80 target from a 400x300 file gives scale = 100/400 = 0.25, n =
            // round(log 0.25 / log 0.5) = 2, inSampleSize 4, which decodes to about 100x75.
            double scale = (double) Math.max(width, height) / Math.max(sSAOption.outHeight, sSAOption.outWidth);
            int n = (int) Math.round(Math.log(scale) / Math.log(0.5D));
            inSampleSize = (int) Math.pow(2, n);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        FileInputStream realDecoderIns = new FileInputStream(cacheFile);
        Bitmap decodeResult = BitmapFactory.decodeStream(realDecoderIns, null, options);
        realDecoderIns.close();
        DrawableHolder holder = new DrawableHolder();
        // The drawable is then sized to the requested width and height, whatever the decoded
        // bitmap size.
        holder.drawable = new BitmapDrawable(AppContext.getApplication().getResources(), decodeResult);
        ((Drawable) (holder.drawable)).setBounds(0, 0, width, height);
        holder.item = item;
        return holder;
    }

    /**
     * Forward matching from index 0, where consecutive words found in the same item are joined
     * back into it. Returns the index of the last matched item when its text is cut, otherwise
     * the index after it, clamped to the last valid index, or -1 when there are no words.
     */
    private int matchHeadItems(String[] words, List items, List headItems) {
        if (words == null || words.length < 1) {
            return -1;
        }
        int itemIndex = 0;
        int itemSize = items.size();
        int textOffset = 0;
        for (int wordIndex = 0; wordIndex < words.length; ) {
            String word = words[wordIndex];
            if (word.isEmpty()) {
                wordIndex++;
                continue;
            }
            for (; itemIndex <= itemSize - 1; ) {
                RichItem item = (RichItem) items.get(itemIndex);
                if (item instanceof TextItem) {
                    TextItem textItem = (TextItem) item;
                    String itemText = textItem.getSpec().getText();
                    // Searching from textOffset keeps successive words in order within one item.
                    int found = itemText.indexOf(word, textOffset);
                    if (found >= 0) {
                        // textOffset above zero means this item already took a word in this call,
                        // so the word is appended with a space instead of adding the item again.
                        if (textOffset > 0) {
                            textItem.setText(textItem.getText() + " " + word);
                        } else {
                            textItem.setText(word);
                            headItems.add(textItem);
                        }
                        textOffset = found + word.length();
                        break;
                    }
                }
                itemIndex++;
                // Moving to the next item resets the search offset.
                textOffset = 0;
            }
            wordIndex++;
        }
        // textOffset stays above zero only when the last word matched, so itemIndex then points at
        // a TextItem. Example: items "hello world", image, "foo bar" with head words hello world
        // foo make item 0 "hello world" and item 2 "foo". textOffset is 3 < 7, so 2 is returned
        // and tail matching can reuse item 2.
        if (textOffset > 0 && textOffset >= ((TextItem) items.get(itemIndex)).getSpec().getText().length()) {
            itemIndex++;
        }
        // Clamps the index so tail matching starts at a valid item when the head used up the last
        // one.
        if (itemIndex >= itemSize) {
            itemIndex--;
        }
        return itemIndex;
    }

    /**
     * Works from the end. For each matched item, last to first, non-text items after it are
     * prepended and unmatched text items are dropped. With needShowEllipsizeAtHead, the first
     * match gets a leading "…" and only BlockItems before the list's first TextItem are prepended.
     */
    private List buildTail(List tailMatchedItems, List items, boolean needShowEllipsizeAtHead) {
        List list = new ArrayList();
        int itemIndex = items.size() - 1;
        int matchedItemSize = tailMatchedItems.size();
        for (int index = matchedItemSize - 1; index >= 0; index--) {
            TextItem matchedItem = (TextItem) tailMatchedItems.get(index);
            int itemToAddIndex = items.indexOf(matchedItem);
            while (itemIndex > itemToAddIndex) {
                RichItem itemToAdd = (RichItem) items.get(itemIndex);
                if (!(itemToAdd instanceof TextItem)) {
                    list.add(0, itemToAdd);
                }
                itemIndex--;
            }
            list.add(0, matchedItem);
            if (index == 0 && needShowEllipsizeAtHead) {
                matchedItem.setText("…" + matchedItem.getText());
                int blockItemIndex = indexOfFirstText(items) - 1;
                while (blockItemIndex >= 0) {
                    RichItem itemToAdd = (RichItem) items.get(blockItemIndex);
                    if (itemToAdd instanceof BlockItem) {
                        list.add(0, itemToAdd);
                    }
                    blockItemIndex--;
                }
            }
        }
        return list;
    }

    /**
     * Mirrors buildTail, walking forward: non-text items before each match are kept and unmatched
     * text items dropped. With needShowEllipsizeAtTail, the last match gets a trailing "…" and
     * every non-text item after the list's last TextItem is appended.
     */
    private List buildHead(List headMatchedItems, List items, boolean needShowEllipsizeAtTail) {
        List list = new ArrayList();
        int itemIndex = 0;
        int matchedItemSize = headMatchedItems.size();
        for (int index = 0; index < matchedItemSize; index++) {
            TextItem matchedItem = (TextItem) headMatchedItems.get(index);
            int itemToAddIndex = items.indexOf(matchedItem);
            while (itemIndex < itemToAddIndex) {
                RichItem itemToAdd = (RichItem) items.get(itemIndex);
                if (!(itemToAdd instanceof TextItem)) {
                    list.add(itemToAdd);
                }
                itemIndex++;
            }
            list.add(matchedItem);
            if (index == matchedItemSize - 1 && needShowEllipsizeAtTail) {
                matchedItem.setText(matchedItem.getText() + "…");
                // Jumping to the last TextItem leaves out any non-text items between the last
                // match and that item.
                itemIndex = indexOfLastText(items);
                while (itemIndex < items.size() - 1) {
                    itemIndex++;
                    RichItem itemToAdd = (RichItem) items.get(itemIndex);
                    if (!(itemToAdd instanceof TextItem)) {
                        list.add(itemToAdd);
                    }
                }
            }
        }
        return list;
    }

    private String joinItemText(String spaceChars, String blockChars, boolean useOriginalText, List items) {
        if (items == null || items.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < items.size(); index++) {
            RichItem item = (RichItem) items.get(index);
            boolean prevIsText = itemBefore(index, items) instanceof TextItem;
            if (item instanceof TextItem) {
                if (prevIsText) {
                    sb.append(spaceChars);
                }
                sb.append(useOriginalText ? ((TextItem) item).getSpec().getText() : ((TextItem) item).getText());
            } else {
                sb.append(blockChars);
            }
        }
        return sb.toString();
    }

    /**
     * Reports the item's position in the original list; truncated lists hold the same objects, so
     * positions still match. A null listener ignores clicks.
     */
    private void notifyItemClick(IndexCallback listener, RichItem item) {
        if (listener != null) {
            listener.onItemClick(items.indexOf(item));
        }
    }

    /**
     * Call after setMaxLines and setEllipsizeMode. When no image needs loading, the callback runs
     * before layout returns; otherwise it runs later on the main thread.
     */
    public void layout(int layoutWidth, SpannableCallback callback) {
        List precalculatedItems = ellipsizeItems(layoutWidth, items);
        int precalculatedTotalWidth = remainingWidth(layoutWidth, precalculatedItems);
        List relayoutedItems;
        // A second pass runs over the already truncated list only when more than one ellipsis
        // width is left.
        if (precalculatedTotalWidth > ellipsisWidth) {
            relayoutedItems = ellipsizeItems(layoutWidth, precalculatedItems);
        } else {
            relayoutedItems = precalculatedItems;
        }
        assignRanges(relayoutedItems);
        String replacedText = joinItemText("", "\uFFFC", false, relayoutedItems);
        SpannableString spannable = new SpannableString(replacedText);

        // Keyed by item, so an item listed twice is loaded once. Only ImageItems without a
        // drawable and BlockItems with image info but no drawable are queued.
        Map needLoadResMap = new HashMap();
        for (RichItem item : (List<RichItem>) relayoutedItems) {
            if (item instanceof TextItem) {
                continue;
            }

            String url;
            Drawable drawableIfCached;

            if (item instanceof ImageItem) {
                url = ((ImageItem) item).getImageInfo().getUrl();
                drawableIfCached = ((ImageItem) item).getDrawable();
            } else if (item instanceof BlockItem) {
                if (((BlockItem) item).getImageInfo() != null) {
                    url = ((BlockItem) item).getImageInfo().getUrl();
                    drawableIfCached = ((BlockItem) item).getDrawable();
                } else {
                    drawableIfCached = null;
                    url = null;
                }
            } else {
                url = null;
                drawableIfCached = null;
            }

            if (url != null && drawableIfCached == null) {
                needLoadResMap.put(item, url);
            }
        }

        int needLoadCount = needLoadResMap.size();
        // With nothing to fetch, items are applied and the result delivered on the calling thread.
        if (needLoadCount < 1) {
            for (RichItem it : (List<RichItem>) relayoutedItems) {
                it.applyTo(spannable);
            }
            callback.onSpannableReady(spannable);
            return;
        }
        Observable[] requests = new Observable[needLoadCount];
        int index = 0;
        for (RichItem unfinishedItem : (Set<RichItem>) needLoadResMap.keySet()) {
            requests[index] = Observable.create(emitter -> loadInto(unfinishedItem, emitter));
            index++;
        }
        // A one-element array lets the anonymous observer count finished loads.
        int finishedCount[] = new int[]{0};
        // Loads run on io threads and results arrive on the main thread, where the items and the
        // counter are changed.
        Observable.mergeArray(requests).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            public void c(DrawableHolder holder) {

                Drawable drawable = (Drawable) holder.drawable;
                RichItem it = holder.item;
                if (it instanceof ImageItem) {
                    ((ImageItem) it).setDrawable(drawable);
                } else if (it instanceof BlockItem) {
                    ((BlockItem) it).setDrawable(drawable);
                }
                // Delivered once, after the last load, so every drawable is set before the items
                // apply themselves.
                if (++finishedCount[0] == needLoadCount) {
                    for (RichItem it2 : (List<RichItem>) relayoutedItems) {
                        it2.applyTo(spannable);
                    }
                    callback.onSpannableReady(spannable);
                }
            }

            @Override
            public void onNext(Object drawableHolder) {
                // Each emission is the DrawableHolder produced by loadInto.
                c((DrawableHolder) drawableHolder);
            }

            // A failed load ends the merged stream. The spannable is delivered with whatever
            // drawables are set by then, and the other results are not awaited.
            @Override
            public void onError(Throwable e) {
                new StringBuilder().append("Observer: onError,").append(e.toString());
                for (RichItem it : (List<RichItem>) relayoutedItems) {
                    it.applyTo(spannable);
                }
                callback.onSpannableReady(spannable);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Emits one holder and never calls onComplete; an exception thrown here becomes an onError on
     * the emitter through Observable.create.
     */
    private void loadInto(RichItem item, ObservableEmitter subscriber) throws IOException, InterruptedException, ExecutionException {
        subscriber.onNext(loadImageHolder(item));
    }

    /**
     * Any value other than "start" or "middle", null included, gives END.
     */
    public TextUtils.TruncateAt getTruncateAt() {
        if ("start".equals(ellipsizeMode)) {
            return TextUtils.TruncateAt.START;
        } else if ("middle".equals(ellipsizeMode)) {
            return TextUtils.TruncateAt.MIDDLE;
        }
        return TextUtils.TruncateAt.END;
    }

    /**
     * One listener is shared by all original items; with a null or empty list nothing is attached.
     */
    public void setOnItemClickListener(IndexCallback listener) {
        if (items == null || items.size() < 1) {
            return;
        }
        RichItem.ClickListener itemClickListener = (item) -> notifyItemClick(listener, item);
        for (RichItem item : (List<RichItem>) items) {
            item.setOnClickListener(itemClickListener);
        }
    }

    public void setEllipsizeMode(String ellipsizeMode) {
        this.ellipsizeMode = ellipsizeMode;
    }

    public void setMaxLines(int maxLine) {
        this.maxLines = maxLine;
    }

    /**
     * Carries a loaded drawable to the main thread together with the item it belongs to.
     */
    private static class DrawableHolder {

        public Object drawable;

        public RichItem item;
    }

    public interface SpannableCallback {
        void onSpannableReady(SpannableString spannable);
    }

    /**
     * Receives the clicked item's index in the original list, or -1 if the item is not in it.
     */
    public interface IndexCallback {
        void onItemClick(int index);
    }

}
