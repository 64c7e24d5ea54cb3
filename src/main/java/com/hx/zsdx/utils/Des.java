/*
 * Encrypts a string's UTF-8 bytes, zero-filled to a multiple of 8, with single-block DES/ECB
 * passes, one per 8-byte slice of each non-empty key in order. It returns the result as uppercase
 * hex.
 */
package com.hx.zsdx.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** 三重 DES：数据依次用三个密钥（每个密钥按 8 字节一段，逐段）做 DES/ECB 加密，输出大写十六进制 */
public class Des {

    public static String strEnc(String data, String firstKey, String secondKey, String thirdKey) {
        try {
            byte[] src = data == null ? new byte[0] : data.getBytes("UTF-8");
            // Example: 3 bytes round up to 8, 8 stay 8, and 9 become 16. NoPadding below needs
            // this multiple.
            byte[] buf = new byte[(src.length + 7) / 8 * 8];//补 0 到 8 字节整数倍
            System.arraycopy(src, 0, buf, 0, src.length);
            for (String key : new String[] { firstKey, secondKey, thirdKey }) {
                // Null or empty keys are skipped, so a caller may pass fewer than three.
                if (key == null || key.length() == 0) continue;
                byte[] k = key.getBytes("UTF-8");
                for (int i = 0; i < k.length; i += 8) {
                    byte[] part = new byte[8];
                    // A short last slice is zero-filled: a 10-byte key gives two passes, the
                    // second with 2 key bytes and 6 zeros.
                    System.arraycopy(k, i, part, 0, Math.min(8, k.length - i));
                    Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
                    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(part, "DES"));
                    buf = cipher.doFinal(buf);
                }
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : buf) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (Exception e) {
            // Any cipher or encoding error becomes an unchecked exception instead of a return
            // value.
            throw new IllegalStateException(e);
        }
    }
}
