/*
 * Hashes text with MD5 and renders the digest as upper-case hex.
 */
package com.jallaren.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class JallaRenMD5 {
    /**
     * MD5 of the UTF-8 bytes of text, as 32 upper-case hex digits.
     */
    public static String upperCaseMd5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02X keeps the leading zero and treats the signed byte as unsigned, so 10
                // becomes "0A" and -1 becomes "FF".
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is reached only on a broken runtime.
            throw new IllegalStateException(e);
        }
    }
}
