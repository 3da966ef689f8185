/*
 * Converts byte arrays to upper-case hex text through a fixed table of digit characters.
 */
package com.melrenex.kiwao.bluetoothcore;

/**
 * Byte helpers for logging and reading board frames.
 */
public class BytesUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Two upper-case hex digits per byte, no separators: {0xAA, 0x0F} gives "AA0F".
     * A null array gives "".
     */
    public static String BytesToString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a negative byte such as -86 into 170, so both nibble indexes
            // stay in 0..15 (170 gives "AA").
            int b = bytes[i] & 0xFF;
            chars[i * 2] = HEX[b >>> 4];
            chars[i * 2 + 1] = HEX[b & 0x0F];
        }
        return new String(chars);
    }
}
