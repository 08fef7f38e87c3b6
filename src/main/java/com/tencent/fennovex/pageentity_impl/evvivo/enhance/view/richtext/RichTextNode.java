/*
 * Lays out a list of rich items (text, image and tag) as one SpannableString, cutting the content
 * to fit a line count and width before it is built. layout is the entry point. truncateItems
 * measures the items' joined getFontFamily() strings with a paint sized to the largest font, lets
 * TextUtils.ellipsize pick the cut, maps the kept words back onto TextItems with matchLeadingWords
 * and matchTextItems, and rebuilds the list with buildPrefix or buildSuffix. assignRanges and
 * joinItems then give each item its span range, and any image or tag without a drawable is loaded
 * in the background before each item applies itself and the listener gets the result. setMaxLines
 * and setEllipsizeMode only take effect if called before layout, and truncation rewrites the text
 * of the shared TextItems in place.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import app.common2.AppContext;
import com.bumptech.glide.Glide;
import richitem.ImageItem;
import richitem.RichItem;
import richitem.TagItem;
import richitem.TextItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

public final class RichTextNode {
    /**
     * Sized in the constructor to the largest TextItem font size; used to measure the ellipsis and
     * by TextUtils.ellipsize in truncateItems.
     */
    private final TextPaint paint;
    private final List<RichItem> items;
    /**
     * Width of one "…" at that size, reserved per line during truncation and compared against the
     * spare width in layout.
     */
    private final int ellipsisWidth;
    /**
     * Zero or less turns truncation off entirely.
     */
    private int maxLines;
    /**
     * Read by getTruncateAt; null or any value other than "start" or "middle" means END.
     */
    private String ellipsizeMode;

    public RichTextNode(List<RichItem> items) {
        this.paint = new TextPaint();
        this.items = items;
        // Stays 0 when there are no TextItems, so the ellipsis is then measured at size 0.
        int fontSize = 0;
        for (RichItem item : items) {
            if (item instanceof TextItem) {
                fontSize = Math.max(fontSize, ((TextItem) item).getStyle().getFontSize());
            }
        }
        this.paint.setTextSize(fontSize);
        this.ellipsisWidth = (int) this.paint.measureText("\u2026");
    }

    private void assignRanges(List<RichItem> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int cursor = 0;
        for (RichItem item : list) {
            if (item instanceof TextItem) {
                int length = ((TextItem) item).getText().length();
                int end = cursor + length;
                item.setRange(cursor, end);
                cursor = end;
            } else {
                item.setRange(cursor, cursor + 1);
                cursor++;
            }
        }
    }

    /**
     * Returns the list cut to fit maxLines lines of containerWidth, or the same list when no cut
     * is needed. Text items are measured by their getFontFamily() values joined with spaces, each
     * non-text item stands in as one space, and its getWidth() is taken off the budget instead.
     * The cut positions from TextUtils.ellipsize are turned back into words and matched to items,
     * and each matched TextItem has its text replaced by the kept word.
     */
    private List<RichItem> truncateItems(int containerWidth, List<RichItem> list) {
        if (maxLines <= 0) {
            return list;
        }
        // Spaces both separate adjacent text items and replace non-text items, so splitting the
        // head and tail on spaces below yields words per item.
        String text = joinItems(" ", " ", true, list);
        if (TextUtils.isEmpty(text.replace(" ", ""))) {
            return list;
        }
        // The paint does not measure non-text items, so their widths come off the budget here.
        int usedWidth = 0;
        for (RichItem item : list) {
            if (!(item instanceof TextItem)) {
                usedWidth += item.getWidth();
            }
        }
        TextUtils.TruncateAt truncateType = getTruncateAt();
        int availableWidth = containerWidth * maxLines - usedWidth;
        // Reserve room for an ellipsis per line (the last line keeps its own when truncating at the end)
        if (truncateType == TextUtils.TruncateAt.END) {
            // Example: width 300, maxLines 2, non-text width 40 and ellipsis 10 give 600 - 40 - 10
            // = 550 for END, and 540 for START or MIDDLE.
            availableWidth -= (maxLines - 1) * ellipsisWidth;
        } else {
            availableWidth -= maxLines * ellipsisWidth;
        }
        // Holders let the ellipsize callback, a lambda, hand back the cut [start, end) range.
        AtomicInteger start = new AtomicInteger();
        AtomicInteger end = new AtomicInteger();
        TextUtils.ellipsize(text, paint, availableWidth, getTruncateAt(), true,
                (start1, end1) -> recordRange(start, end, start1, end1));
        int startIndex = start.get();
        int endIndex = end.get();
        // Both stay 0 when the callback reports no cut or never runs, meaning the text fits.
        if (startIndex == 0 && endIndex == 0) {
            return list;
        }
        String head = null;
        String tail = null;
        // A cut starting at index 0 keeps only the tail (START); a cut reaching the end keeps only
        // the head (END); otherwise both sides survive (MIDDLE).
        if (startIndex == 0) {
            tail = text.substring(endIndex);
        } else if (endIndex == text.length()) {
            head = text.substring(0, startIndex);
        } else {
            head = text.substring(0, startIndex);
            tail = text.substring(endIndex);
        }
        // Splitting can give empty words, from a leading placeholder space or two adjacent spaces;
        // the matchers skip them.
        String[] headWords = head != null ? head.split(" ") : null;
        String[] tailWords = tail != null ? tail.split(" ") : null;
        List<TextItem> prefixMatches = new ArrayList<>();
        // lastPrefixIndex is where head matching stopped, so tail matching only looks at items at
        // or after it.
        int lastPrefixIndex = matchLeadingWords(headWords, list, prefixMatches);
        List<TextItem> suffixMatches = matchTextItems(lastPrefixIndex, tailWords, list, prefixMatches);
        List<RichItem> result = new ArrayList<>();
        // END keeps the head, and buildPrefix adds "…" and the trailing non-text items; START, or
        // a head that matched nothing, keeps the tail with a leading "…" and the leading tags.
        if (tailWords == null) {
            result.addAll(buildPrefix(prefixMatches, list, true));
        } else if (headWords == null || prefixMatches.isEmpty()) {
            result.addAll(buildSuffix(suffixMatches, list, true));
        } else {
            // MIDDLE: both halves are built without an ellipsis so that the join point can be
            // handled here.
            List<RichItem> prefix = buildPrefix(prefixMatches, list, false);
            List<RichItem> suffix = buildSuffix(suffixMatches, list, false);
            // Both removed elements are TextItems: without an ellipsis, buildPrefix ends with a
            // matched TextItem and buildSuffix starts with one.
            TextItem prefixLast = (TextItem) prefix.remove(prefix.size() - 1);
            TextItem suffixFirst = suffix.isEmpty() ? null : (TextItem) suffix.remove(0);
            result.addAll(prefix);
            // When the cut falls inside one item, matchTextItems has already merged both halves
            // into it with "…" between them, so both are the same object and it is added once;
            // otherwise "…" goes at the end of the head's last item.
            if (prefixLast != suffixFirst) {
                prefixLast.setText(prefixLast.getText() + "\u2026");
                result.add(prefixLast);
                if (suffixFirst != null) {
                    result.add(suffixFirst);
                }
            } else {
                result.add(prefixLast);
            }
            result.addAll(suffix);
        }
        return result;
    }

    /**
     * Returns the item before index, or null for index 0 or an index outside the list; joinItems
     * uses it to decide whether a separator is needed.
     */
    private RichItem itemBefore(int index, List<RichItem> list) {
        if (index <= 0 || index >= list.size()) {
            return null;
        }
        return list.get(index - 1);
    }

    /**
     * Waits on the Glide request's get() for the item's image source and size, treats the result
     * as a File, and decodes it downsampled; it throws if the load or a file read fails. The item
     * must be an ImageItem, or a TagItem with image info, as layout ensures.
     */
    private DrawableResult<Drawable> loadDrawable(RichItem item) throws ExecutionException, InterruptedException, IOException {
        boolean isImage = item instanceof ImageItem;
        String src = isImage ? ((ImageItem) item).getImageInfo().getSrc() : ((TagItem) item).getImageInfo().getSrc();
        int maxWidth = isImage ? ((ImageItem) item).getImageInfo().getWidth() : ((TagItem) item).getImageInfo().getWidth();
        int maxHeight = isImage ? ((ImageItem) item).getImageInfo().getHeight() : ((TagItem) item).getImageInfo().getHeight();
        File cacheFile = (File) Glide.with(AppContext.getApplication())
                .q(src)
                .q0(maxWidth, maxHeight)
                .get();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: decodeStream fills outWidth and outHeight without allocating pixels.
        // It consumes the stream, so a second stream is opened for the real decode.
        options.inJustDecodeBounds = true;
        FileInputStream stream = new FileInputStream(cacheFile);
        BitmapFactory.decodeStream(stream, null, options);
        stream.close();
        // Power-of-two sample size that brings the image close to the target bounds
        int sampleSize = 1;
        if (options.outHeight > maxHeight || options.outWidth > maxWidth) {
            // scaleFactor is round(log2(larger source side / larger target side)). Example: a
            // 1000x800 source with a 200x100 target gives 1000/200 = 5, and log2 5 ≈ 2.32 rounds
            // to 2, so sampleSize is 4 and the bitmap decodes at 250x200.
            double scaleFactor = Math.round(Math.log((double) Math.max(maxWidth, maxHeight) / (double) Math.max(options.outHeight, options.outWidth)) / Math.log(0.5d));
            sampleSize = (int) Math.pow(2.0d, (int) scaleFactor);
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sampleSize;
        FileInputStream inputStream = new FileInputStream(cacheFile);
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, decodeOptions);
        inputStream.close();
        DrawableResult<Drawable> result = new DrawableResult<>();
        Drawable drawable = new BitmapDrawable(AppContext.getApplication().getResources(), bitmap);
        // Bounds are the target size, not the decoded bitmap size, so the drawable is drawn scaled
        // to the requested box.
        drawable.setBounds(0, 0, maxWidth, maxHeight);
        result.drawable = drawable;
        result.item = item;
        return result;
    }

    /**
     * Index of the first TextItem, or -1 for a null or empty list or one with no text.
     */
    private int firstTextIndex(List<RichItem> list) {
        if (list == null || list.size() < 1) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof TextItem) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Index of the last TextItem, or -1 in the same cases as firstTextIndex.
     */
    private int lastTextIndex(List<RichItem> list) {
        if (list == null || list.size() < 1) {
            return -1;
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) instanceof TextItem) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Matches the tail words in order to TextItems from startIndex on. An item matches when its
     * getFontFamily() equals or contains the word; its text then becomes the word and the scan
     * moves past it. Returns null for null or zero words. If the first array element is non-empty
     * and lands on an item with the same getFontFamily() as the last head match, the cut was
     * inside one item: the head item's text becomes head + "…" + word, and that item is added
     * instead.
     */
    private List<TextItem> matchTextItems(int startIndex, String[] words, List<RichItem> list, List<TextItem> lastItems) {
        if (words == null || words.length < 1) {
            return null;
        }
        TextItem lastItem = null;
        if (lastItems != null && !lastItems.isEmpty()) {
            lastItem = lastItems.get(lastItems.size() - 1);
        }
        List<TextItem> result = new ArrayList<>();
        int size = list.size();
        // startIndex is -1 when there were no head words, so it is clamped to 0.
        int index = Math.max(startIndex, 0);
        for (int w = 0; w < words.length; w++) {
            String word = words[w];
            if (word.isEmpty()) {
                continue;
            }
            // index is shared across words and never reset, so each word can only match an item
            // after the previous match; a word with no match leaves index at size, and no later
            // word can match.
            for (; index < size; index++) {
                RichItem current = list.get(index);
                if (current instanceof TextItem) {
                    TextItem textItem = (TextItem) current;
                    String fontFamily = textItem.getStyle().getFontFamily();
                    if (fontFamily.equals(word) || fontFamily.contains(word)) {
                        if (w == 0 && lastItem != null && lastItem.getStyle().getFontFamily().equals(fontFamily)) {
                            String merged = lastItem.getText() + "\u2026" + word;
                            lastItem.setText(merged);
                            result.add(lastItem);
                        } else {
                            textItem.setText(word);
                            result.add(textItem);
                        }
                        index++;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same matching as matchTextItems, for the head words, starting at item 0 and appending
     * matches to result. Returns the index after the last match, clamped to size - 1 when the scan
     * reached the end, or -1 for no words. Example: with 3 items and the last match at index 2,
     * index becomes 3 and 2 is returned, so tail matching can revisit that item.
     */
    private int matchLeadingWords(String[] words, List<RichItem> list, List<TextItem> result) {
        if (words == null || words.length < 1) {
            return -1;
        }
        int size = list.size();
        int index = 0;
        for (String word : words) {
            if (word.isEmpty()) {
                continue;
            }
            for (; index <= size - 1; index++) {
                RichItem item = list.get(index);
                if (item instanceof TextItem) {
                    TextItem textItem = (TextItem) item;
                    String fontFamily = textItem.getStyle().getFontFamily();
                    if (fontFamily.equals(word) || fontFamily.contains(word)) {
                        textItem.setText(word);
                        result.add(textItem);
                        index++;
                        break;
                    }
                }
            }
        }
        return index >= size ? index - 1 : index;
    }

    private String joinItems(String separator, String placeholder, boolean appendFontFamily, List<RichItem> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            RichItem item = list.get(i);
            RichItem previous = itemBefore(i, list);
            if (item instanceof TextItem) {
                if (previous instanceof TextItem) {
                    builder.append(separator);
                }
                String text;
                if (appendFontFamily) {
                    text = ((TextItem) item).getStyle().getFontFamily();
                } else {
                    text = ((TextItem) item).getText();
                }
                builder.append(text);
            } else {
                builder.append(placeholder);
            }
        }
        return builder.toString();
    }

    /**
     * Width left over after every item's getWidth() and one ellipsis per line. Example: container
     * 300, 2 lines, total 500 and ellipsis 10 give 600 - 500 - 20 = 80.
     */
    private int remainingWidth(int containerWidth, List<RichItem> list) {
        int total = 0;
        for (RichItem item : list) {
            total += item.getWidth();
        }
        TextPaint spare = new TextPaint();
        spare.setTextSize(0);
        return containerWidth * maxLines - total - ellipsisWidth * maxLines;
    }

    /**
     * Callback target for TextUtils.ellipsize; the last reported range is kept.
     */
    private static void recordRange(AtomicInteger start, AtomicInteger end, int startValue, int endValue) {
        start.set(startValue);
        end.set(endValue);
    }

    /**
     * Runs loadDrawable as the body of each per-image task created in layout and passes its result
     * to the given consumer.
     */
    private void loadDrawableInto(RichItem item, gp.d_2 consumer) throws Throwable {
        consumer.a(loadDrawable(item));
    }

    /**
     * Rebuilds the tail side from the matched items, walking the source backwards. Before each
     * match it keeps the non-text items between that match and the next one (or the list end) and
     * drops unmatched TextItems. With prependEllipsis, the first match gets a leading "…", and the
     * tags (not images) before the first TextItem in source go in front in their original order.
     */
    private List<RichItem> buildSuffix(List<TextItem> matchedItems, List<RichItem> source, boolean prependEllipsis) {
        List<RichItem> result = new ArrayList<>();
        int pointer = source.size() - 1;
        for (int i = matchedItems.size() - 1; i >= 0; i--) {
            TextItem matched = matchedItems.get(i);
            int currentIndex = source.indexOf(matched);
            // pointer stops at the match's own index, so on the next pass that TextItem is skipped
            // rather than added twice.
            while (pointer > currentIndex) {
                RichItem item = source.get(pointer);
                if (!(item instanceof TextItem)) {
                    result.add(0, item);
                }
                pointer--;
            }
            result.add(0, matched);
            if (i == 0 && prependEllipsis) {
                matched.setText("\u2026" + matched.getText());
                int first = firstTextIndex(source);
                // Each item is inserted at position 0 while walking down, which keeps the original
                // left-to-right order.
                for (int j = first - 1; j >= 0; j--) {
                    RichItem item = source.get(j);
                    if (item instanceof TagItem) {
                        result.add(0, item);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Rebuilds the head side walking forward. Before each match it keeps the non-text items
     * between the previous match and it, and drops unmatched TextItems. With appendEllipsis, the
     * last match gets a trailing "…", followed by every non-text item after the last TextItem in
     * source.
     */
    private List<RichItem> buildPrefix(List<TextItem> matchedItems, List<RichItem> source, boolean appendEllipsis) {
        List<RichItem> result = new ArrayList<>();
        int pointer = 0;
        for (int i = 0; i < matchedItems.size(); i++) {
            TextItem matched = matchedItems.get(i);
            int currentIndex = source.indexOf(matched);
            while (pointer < currentIndex) {
                RichItem item = source.get(pointer);
                if (!(item instanceof TextItem)) {
                    result.add(item);
                }
                pointer++;
            }
            result.add(matched);
            if (i == matchedItems.size() - 1 && appendEllipsis) {
                matched.setText(matched.getText() + "\u2026");
                int last = lastTextIndex(source) + 1;
                for (int j = last; j < source.size(); j++) {
                    RichItem item = source.get(j);
                    if (!(item instanceof TextItem)) {
                        result.add(item);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Truncates, builds the span string, and calls listener.onReady once the spannable is ready:
     * synchronously when no image needs loading, otherwise from the observer after the loads.
     * Truncation runs a second time on its own output when the first result still leaves more than
     * one ellipsis width of remainingWidth.
     */
    public void layout(int containerWidth, HeightReadyEvent listener) {
        List<RichItem> layoutItems = truncateItems(containerWidth, items);
        if (remainingWidth(containerWidth, layoutItems) > ellipsisWidth) {
            layoutItems = truncateItems(containerWidth, layoutItems);
        }
        List<RichItem> finalItems = layoutItems;
        assignRanges(finalItems);
        String joined = joinItems("", "\ufffc", false, finalItems);
        SpannableString spannable = new SpannableString(joined);
        // Only images or tags with a source and no drawable yet need loading; a TagItem without
        // image info is skipped.
        Map<RichItem, String> imageMap = new HashMap<>();
        for (RichItem item : finalItems) {
            if (!(item instanceof TextItem)) {
                String src = null;
                Drawable drawable = null;
                if (item instanceof ImageItem) {
                    src = ((ImageItem) item).getImageInfo().getSrc();
                    drawable = ((ImageItem) item).getDrawable();
                } else if (item instanceof TagItem) {
                    if (((TagItem) item).getImageInfo() != null) {
                        src = ((TagItem) item).getImageInfo().getSrc();
                        drawable = ((TagItem) item).getDrawable();
                    }
                }
                if (src != null && drawable == null) {
                    imageMap.put(item, src);
                }
            }
        }
        int imageCount = imageMap.size();
        // Nothing to load: apply every item and report synchronously.
        if (imageCount < 1) {
            for (RichItem item : finalItems) {
                item.applyTo(spannable);
            }
            listener.onReady(spannable);
            return;
        }
        // One task per pending image, each running loadDrawable through loadDrawableInto.
        gp.c_2<DrawableResult<Drawable>>[] tasks = new gp.c_2[imageCount];
        int index = 0;
        for (final RichItem item : imageMap.keySet()) {
            tasks[index++] = gp.c_2.c(consumer -> RichTextNode.this.loadDrawableInto(item, consumer));
        }
        // A one-cell array lets the anonymous observer count completed loads.
        final int[] loaded = {0};
        gp.c_2.i(tasks)
                .m(tp.a_2.a())
                .j(fp.b_2.c())
                .a(new gp.g_2<DrawableResult<Drawable>>() {
                    @Override
                    public void a(DrawableResult<Drawable> info) {
                        // The result carries its item, so each drawable reaches the right item
                        // whatever order the loads finish in.
                        Drawable drawable = info.drawable;
                        RichItem target = info.item;
                        if (target instanceof ImageItem) {
                            ((ImageItem) target).setDrawable(drawable);
                        } else if (target instanceof TagItem) {
                            ((TagItem) target).setDrawable(drawable);
                        }
                        loaded[0]++;
                        // Spans are applied only once every pending image has its drawable.
                        if (loaded[0] == imageCount) {
                            for (RichItem item : finalItems) {
                                item.applyTo(spannable);
                            }
                            listener.onReady(spannable);
                        }
                    }

                    @Override
                    public void m(hp.b_2 disposable) {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // After a failed load, spans are still applied with whatever drawables are
                        // already set, and onReady still runs.
                        Log.e("RichText", "Observer: onError," + throwable.toString());
                        for (RichItem item : finalItems) {
                            item.applyTo(spannable);
                        }
                        listener.onReady(spannable);
                    }

                    @Override
                    public void l() {
                    }
                });
    }

    /**
     * "start" and "middle" select those modes; null or any other value gives END.
     */
    public TextUtils.TruncateAt getTruncateAt() {
        if ("start".equals(ellipsizeMode)) {
            return TextUtils.TruncateAt.START;
        } else if ("middle".equals(ellipsizeMode)) {
            return TextUtils.TruncateAt.MIDDLE;
        } else {
            return TextUtils.TruncateAt.END;
        }
    }

    /**
     * One shared listener is set on every item and reports the item's index in the list passed to
     * the constructor, which truncation builds new lists from but never reorders. A null or empty
     * list leaves the items without listeners.
     */
    public void setOnItemClick(IndexListener clickListener) {
        if (items == null || items.size() < 1) {
            return;
        }
        RichItem.ClickListener itemClickListener = item -> RichTextNode.this.notifyIndex(clickListener, item);
        for (RichItem item : items) {
            item.setClickListener(itemClickListener);
        }
    }

    /**
     * Does nothing when the listener is null.
     */
    private void notifyIndex(IndexListener listener, RichItem item) {
        if (listener != null) {
            listener.onItemClick(items.indexOf(item));
        }
    }

    public void setEllipsizeMode(String mode) {
        ellipsizeMode = mode;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public interface IndexListener {
        void onItemClick(int index);
    }

    public interface HeightReadyEvent {
        void onReady(SpannableString spanned);
    }

    /**
     * Pairs a loaded drawable with the item it belongs to.
     */
    private static class DrawableResult<T> {
        public T drawable;
        public RichItem item;
    }
}
