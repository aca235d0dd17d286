/*
 * Hashes text, encoded as UTF-8, to an MD5 hex string.
 */
package com.xg.xroot.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密
 */
public class Encrypt {

    // 32位小写MD5
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the digest positive and %032x pads leading zeros, so the result is
            // always 32 lowercase hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Turns the checked exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
