/*
 * Reads /proc/meminfo into a fixed buffer and picks out the MemTotal, MemFree and Cached lines,
 * turning each kB figure into bytes. refresh must be called before getTotalMemory returns anything
 * but zero. Names are matched only at the start of a line, so an entry such as SwapCached never
 * matches Cached, and scanning stops once three matches have been counted.
 */
package valnorel;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MemInfoReader {
    private long totalMemory;
    private long freeMemory;
    private long cachedMemory;

    /**
     * Only the first 1024 bytes of the file are read, so entries lying beyond that point are never
     * seen.
     */
    byte[] buffer = new byte[1024];

    /**
     * Requires the whole name plus at least one following byte to fit inside the array, then
     * compares each byte with the matching char of the string.
     */
    private static boolean checkSymbols(byte[] array, int offset, String value) {
        int length = value.length();
        if (offset + length >= array.length) {
            return false;
        }

        for (int i = 0; i < length; i++) {
            if (array[offset + i] != value.charAt(i)) {
                return false;
            }

        }
        return true;
    }

    /**
     * Skips forward to the first digit on the current line, parses the run of digits there and
     * multiplies it by 1024; e.g. ":  2048000 kB" gives 2097152000. Returns 0 if a newline or the
     * end of the array comes first.
     */
    private static long extractMemValue(byte[] array, int offset) {
        long number = 0;
        while (offset < array.length && array[offset] != '\n') {
            if (array[offset] >= 48 && array[offset] <= 57) {
                int end;
                for (end = offset + 1; end < array.length &&
                        array[end] >= 48 && array[end] <= 57; end++) {
                }
                // This String constructor uses 0 as every char's high byte, so ASCII digits map
                // straight to their chars.
                String str = new String(array, 0, offset, end - offset);
                number = Integer.parseInt(str) * 1024L;
                break;
            }
            offset++;
        }
        return number;
    }

    public final void refresh() {
        try {
            // All three fields are zeroed first, so a read that fails or finds nothing leaves them
            // at 0.
            this.totalMemory = 0L;
            this.freeMemory = 0L;
            this.cachedMemory = 0L;
            FileInputStream fis = new FileInputStream("/proc/meminfo");
            // At end of stream read returns -1, which keeps the scanning loop below from running
            // at all.
            int len = fis.read(buffer);
            fis.close();
            int readSize = len;
            byte[] buf = this.buffer;
            int bufLen = buf.length;
            // number of the three wanted entries found so far
            int found = 0;
            int offset = 0;
            // Each pass starts at the beginning of a line; on a match the offset moves past the
            // name before the value is parsed.
            while (offset < readSize && found < 3) {
                if (checkSymbols(buf, offset, "MemTotal")) {
                    offset += "MemTotal".length();
                    totalMemory = extractMemValue(buf, offset);
                    found++;
                } else {
                    if (checkSymbols(buf, offset, "MemFree")) {
                        offset += "MemFree".length();
                        freeMemory = extractMemValue(buf, offset);
                        found++;
                    } else {
                        if (checkSymbols(buf, offset, "Cached")) {
                            offset += "Cached".length();
                            cachedMemory = extractMemValue(buf, offset);
                            found++;
                        }
                    }
                }
                // Skips the rest of the current line, and the extra increment after it moves past
                // the newline onto the next line.
                while (offset < bufLen && buf[offset] != '\n') {
                    offset++;
                }
                offset++;
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e2) {
        }
    }

    public final long getTotalMemory() {
        return totalMemory;
    }
}
