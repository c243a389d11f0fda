/*
 * Reads two text files, with paths decoded at run time by Strings.decoder, and turns each into a
 * yes/no answer. hasMatchingEntries parses every line after the first into an Entry and checks it
 * against the group of the first zero-valued entry, while isPrefixValueSet stops at the first line
 * that starts with the prefix field. Both methods catch every exception, including a missing file
 * or a bad line, and then return false.
 */
package com.tornerel.tax.root;

import com.tornerel.tax.Strings;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class RootFlags {

    /**
     * 检查是否存在与首个值为0的条目同组、且值不为0的条目
     *
     * @return true表示存在
     */
    public static boolean hasMatchingEntries() {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(Strings.decoder.decode(new byte[]{}, new byte[]{-88, 89}))),
                    1000);
            // 跳过首行
            in.readLine();

            ArrayList<Entry> entries = new ArrayList<>();

            String line;
            while ((line = in.readLine()) != null) {
                // One bad line, with fewer than 15 fields or non-hex text in fields 1 to 3, throws
                // out of this loop, so the whole check returns false instead of skipping that
                // line.
                entries.add(Entry.parse(line.split(Strings.decoder.decode(new byte[]{}, new byte[]{-77, -123}))));
            }

            in.close();

            // 查找首个值为0的条目
            Entry targetEntry = null;
            // Only the first zero-valued entry in file order picks the group; later zero entries
            // are ignored.
            for (Entry entry: entries) {
                if (entry.value == 0L) {
                    targetEntry = entry;
                    break;
                }
            }

            // Example: entries (value 0, group 3) and (value 5, group 3) give targetGroup 3 and
            // return true, but if every nonzero entry is in group 2 the loop ends and the method
            // returns false.
            int targetGroup = targetEntry == null ? -1 : targetEntry.group;
            if (targetGroup != -1) {
                for (Entry entry: entries) {
                    if (entry.value != 0L && entry.group == targetGroup) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
        } finally {
            try {
                in.close();
            } catch (Exception e) {
            }
        }

        return false;
    }

    /**
     * Public and not final, so other code can change the prefix that isPrefixValueSet looks for.
     */
    public static String prefix = Strings.decoder.decode(new byte[]{}, new byte[]{-79, 115});
    /**
     * 查找首个以前缀开头的行，判断其后的数值是否>0
     *
     * @return true表示>0
     */
    public static boolean isPrefixValueSet() {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(Strings.decoder.decode(new byte[]{}, new byte[]{123, -51}))),
                    1000);

            String line;
            while ((line = in.readLine()) != null) {
                // A line must be longer than the prefix so that the substring below has at least
                // one character to skip.
                if (line.length() > prefix.length()) {
                    if (line.substring(0, prefix.length()).equalsIgnoreCase(prefix)) {
                        // The single character right after the prefix is skipped, then
                        // Integer.decode accepts decimal, 0x or # hex, or leading-zero octal; for
                        // example "<prefix>: 0x10" gives 16 and returns true. A bad number throws
                        // and gives false.
                        int value = Integer.decode(line.substring(prefix.length() + 1).trim());
                        return value > 0;
                    }
                }
            }
        } catch (Exception ex) {
        } finally {
            try {
                in.close();
            } catch (Exception e) {
            }
        }

        return false;
    }

    public static class Entry {
        public long value;
        public int group;

        public Entry(String first, String second, String third) {
            // 仅校验首个字段
            Integer.parseInt(first, 16);
            // value and group are read as hex, so "0000000a" becomes 10.
            value = Long.parseLong(second, 16);
            group = Integer.parseInt(third, 16);
        }

        /**
         * Index 0 is skipped, so the three parsed values come from positions 1 to 3.
         */
        public static Entry parse(String[] fields) {
            String first = fields[1];
            String second = fields[2];
            String third = fields[3];
            // 字段少于15个时此处抛出异常
            String last = fields[14];
            return new Entry(first, second, third);
        }
    }
}
