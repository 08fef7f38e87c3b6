/*
 * Loads the public suffix rule list and its exception list from a gzipped resource into byte
 * arrays. It then finds the rule matching a domain by binary search over those bytes. loadLists
 * reads both lists, publishes them under the instance lock and only then opens readCompleteLatch,
 * so threads waiting on the latch see the arrays once it opens. findMatchingRule works on one
 * newline-terminated, byte-sorted list at a time. It takes the domain as an array of label byte
 * arrays plus a starting label index.
 */
package app.publicsuffix;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import app.io.BufferedSource;
import app.io.GzipSource;
import app.io.StreamSources;
import app.io.Timeout;

/**
 * Public Suffix List
 * Utility class for looking up the public suffix database.
 * <p>
 * 用于查找公共后缀数据库的实用程序类。
 */

public final class PublicSuffixDatabase {

    /**
     * A rule or label made of the single wildcard character.
     */
    public static final byte[] WILDCARD_BYTES = {'*'};

    // An empty rule
    public static final String[] EMPTY_RULE = new String[]{};

    public static final String[] WILDCARD_RULE = new String[]{"*"};

    /**
     * Shared instance; the lists are instance fields, so one load serves every caller of this
     * instance.
     */
    public static final PublicSuffixDatabase INSTANCE = new PublicSuffixDatabase();

    public final AtomicBoolean listLoaded = new AtomicBoolean(false);

    public final CountDownLatch readCompleteLatch = new CountDownLatch(1);
    public byte[] publicSuffixListBytes;

    public byte[] exceptionListBytes;

    /**
     * Reads both rule lists from the bundled "publicsuffixes.gz" resource.
     */
    public final void loadLists() throws EOFException {

        // Without the resource the method returns at once, leaving both arrays null and the latch
        // not counted down.
        final InputStream resource = PublicSuffixDatabase.class.getResourceAsStream("publicsuffixes.gz");
        if (resource == null) {
            return;
        }

        byte[] publicSuffixListBytes;
        byte[] exceptionListBytes;
        // Layout after decompression: a 4-byte length, that many suffix bytes, a second length,
        // then that many exception bytes. readFully throws if the data ends early.
        try (final BufferedSource source = new BufferedSource(new GzipSource(StreamSources.from(resource, new Timeout())))) {
            final int totalBytes = source.readInt();
            publicSuffixListBytes = new byte[totalBytes];
            source.readFully(publicSuffixListBytes);

            final int totalExceptionBytes = source.readInt();
            exceptionListBytes = new byte[totalExceptionBytes];
            source.readFully(exceptionListBytes);
        }

        synchronized (this) {
            this.publicSuffixListBytes = publicSuffixListBytes;
            this.exceptionListBytes = exceptionListBytes;
        }

        // Counted down only after the arrays are assigned.
        readCompleteLatch.countDown();
    }

    /**
     * Binary search over the newline separated rules for the rule matching the domain labels
     * starting at labelIndex. Returns null if no rule matches.
     */
    public static String findMatchingRule(byte[] rules, byte[][] domainLabels, int labelIndex) {
        // Requires rules to end with a newline and to hold non-empty lines sorted by unsigned byte
        // value. Example: rules "com\nnet\norg\n" (12 bytes) and labels {"net"} at index 0. The
        // middle index 6 steps back to the newline at 3, so the line is bytes 4..6. All three
        // bytes match, nothing is left on either side, and "net" is returned.
        int high = rules.length;
        int low = 0;
        while (low < high) {
            int mid;
            // step back to the newline before the middle
            for (mid = (low + high) / 2; mid > -1 && rules[mid] != '\n'; mid--) {
            }
            int lineStart = mid + 1;
            int lineLength = 1;
            int lineEnd;
            while (true) {
                lineEnd = lineStart + lineLength;
                if (rules[lineEnd] == '\n') {
                    break;
                }
                lineLength++;
            }
            int ruleLength = lineEnd - lineStart;

            int currentLabel = labelIndex;
            boolean expectDot = false;
            int labelByteIndex = 0;
            int ruleByteIndex = 0;
            int compareResult;
            while (true) {
                int domainByte;
                // Between labels the domain contributes a dot, matching the dots inside
                // multi-label rules. labelByteIndex was set to -1, so the increment after the dot
                // brings it to 0.
                if (expectDot) {
                    domainByte = '.';
                    expectDot = false;
                } else {
                    domainByte = domainLabels[currentLabel][labelByteIndex] & 0xff;
                }
                // Bytes compare as unsigned values, matching the sort order of the list.
                compareResult = domainByte - (rules[lineStart + ruleByteIndex] & 0xff);
                if (compareResult != 0) {
                    break;
                }
                ruleByteIndex++;
                labelByteIndex++;
                if (ruleByteIndex == ruleLength) {
                    break;
                }
                if (domainLabels[currentLabel].length != labelByteIndex) {
                    continue;
                }
                if (currentLabel == domainLabels.length - 1) {
                    break;
                }
                currentLabel++;
                labelByteIndex = -1;
                expectDot = true;
            }

            // A negative result means the domain sorts before this rule, so the search continues
            // in the lower half.
            if (compareResult >= 0) {
                if (compareResult > 0) {
                    low = lineEnd + 1;
                    continue;
                }
                int ruleBytesLeft = ruleLength - ruleByteIndex;
                int labelBytesLeft = domainLabels[currentLabel].length - labelByteIndex;
                while (true) {
                    currentLabel++;
                    if (currentLabel >= domainLabels.length) {
                        break;
                    }
                    labelBytesLeft += domainLabels[currentLabel].length;
                }
                // With equal prefixes, the rule matches only when the domain has exactly as many
                // bytes left as the rule. More bytes sort the domain after the rule, fewer sort it
                // before.
                if (labelBytesLeft >= ruleBytesLeft) {
                    if (labelBytesLeft <= ruleBytesLeft) {
                        return new String(rules, lineStart, ruleLength, StandardCharsets.UTF_8);
                    }
                    low = lineEnd + 1;
                    continue;
                }
            }
            high = mid;
        }
        return null;
    }
}
