/*
 * Produces request signatures as the MD5 hex of a string's UTF-8 bytes. The result is always 32
 * lowercase characters.
 */
package com.drateno.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signatures.
 */
public class SignUtils {

    private SignUtils() {
    }

    /**
     * Returns the lowercase hex MD5 of the text's UTF-8 bytes.
     */
    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking makes the byte unsigned, so -1 prints as "ff"; %02x pads, so 10 prints
                // as "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch only wraps a checked exception.
            throw new IllegalStateException(e);
        }
    }
}
