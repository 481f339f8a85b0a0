/*
 * Converts characters to pinyin by reading fixed 6-byte slots from a table file provided by
 * PinyinSource, indexed from U+4E00. ASCII letters are lowercased instead of looked up, and U+3007
 * maps to "ling". The char overload opens the file for each call. The String overload opens it
 * once and joins results with spaces.
 */
package com.qihoo360.launcher.util;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 通过拼音表文件把汉字转换为拼音，表中每个汉字从 U+4E00 起占 6 字节
 */
public class PinyinUtil {

    /**
     * Only static methods; the private constructor prevents instances.
     */
    private PinyinUtil() {
    }

    public static String toPinyin(Context context, char c) {
        String result = null;
        // Uppercase ASCII becomes lowercase by adding 0x20, for example 'B' (0x42) becomes 'b'
        // (0x62).
        if (c >= 'A' && c <= 'Z') {
            result = String.valueOf((char) (c + 0x20));
            return result;
        }
        if (c >= 'a' && c <= 'z') {
            result = String.valueOf(c);
            return result;
        }
        if (c == '\u3007') {
            result = "ling";
            return result;
        }
        // Characters above U+9FA5, the last table entry, return null without opening the file.
        if (c < 4 || c > '\u9FA5') {
            return result;
        }
        RandomAccessFile source = null;
        try {
            source = new RandomAccessFile(PinyinSource.getFile(context), "r");
            // Each character owns 6 bytes, so U+4E00 is at offset 0, U+4E01 at 6, and U+9FA5 at
            // (0x9FA5 - 0x4E00) * 6 = 125,406.
            long position = (c - '\u4e00') * 6;
            source.seek(position);
            byte[] py = new byte[6];
            source.read(py);
            // Decodes with the platform charset and trims the padding around entries shorter than
            // six bytes. On any I/O error the result stays null.
            result = new String(py).trim();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            try {
                if (source != null) {
                    source.close();
                }
            } catch (IOException e) {
            }
        }
        return result;
    }

    /**
     * Lowercases letters and keeps digits with no separator. Table characters and U+3007 get a
     * trailing space, and all other characters are dropped. For example, "A1" plus one Han
     * character gives "a1" followed by its pinyin.
     */
    public static String toPinyin(Context context, String str) {
        StringBuffer sb = new StringBuffer("");
        RandomAccessFile source = null;
        try {
            source = new RandomAccessFile(PinyinSource.getFile(context), "r");
            for (int i = 0; i < str.length(); i++) {
                char ch = str.charAt(i);
                if (ch >= 'A' && ch <= 'Z') {
                    sb.append((char) (ch + 0x20));
                    continue;
                }
                if (ch >= 'a' && ch <= 'z') {
                    sb.append(ch);
                    continue;
                }
                if (ch >= '0' && ch <= '9') {
                    sb.append(ch);
                    continue;
                }
                if (ch == '\u3007') {
                    sb.append("ling").append(' ');
                } else if (ch >= '\u4e00' && ch <= '\u9FA5') {
                    long position = (ch - '\u4e00') * 6;
                    // A failed lookup skips just that character, and the rest of the string is
                    // still converted.
                    try {
                        source.seek(position);

                        byte[] py = new byte[6];
                        source.read(py);
                        sb.append(new String(py).trim()).append(' ');
                    } catch (Exception e) {
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (source != null) {
                    source.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Removes the space left after the last looked-up character.
        return sb.toString().trim();
    }
}
