/*
 * Encrypts a string with RSA using a public key bundled as a raw resource, and produces MD5 and
 * SHA-1 digests as lowercase hex. encryptRSA reads the key text with getPublicKeyStringFromFile,
 * parses it with getRSAPublicKeyFromString and returns Base64 ciphertext. The digest methods hash
 * the string bytes and pass the result to one of two hex encoders. No state is kept between calls,
 * so the key is read again on every encryption.
 */
package com.obvizo.v2.core.common.utils;

import android.util.Base64;

import com.obvizo.btsnews.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.submit.detail.activities.AbstractSubmitDetailActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class CryptoHelper {
    private static final String TAG = CryptoHelper.class.getSimpleName();

    /**
     * Encrypts the default-charset bytes of pString with RSA and PKCS#1 v1.5 padding and returns
     * Base64 with no line breaks. Any failure, such as a missing key resource or input longer than
     * the key size allows, is logged and yields null.
     */
    public static String encryptRSA(final String pString) {
        try {
            final PublicKey Key = getRSAPublicKeyFromString(getPublicKeyStringFromFile());

            final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, Key);
            final byte[] clearText = pString.getBytes();
            final byte[] cipherText = cipher.doFinal(clearText);

            final String encrypted = Base64.encodeToString(cipherText, Base64.NO_WRAP);
            return encrypted;
        } catch (Exception e) {
            GBLog.e(TAG, "Error while crypting", e);
        }
        return null;
    }

    /**
     * Expects PEM text whose line breaks were already dropped. After the markers are removed, the
     * rest must be Base64 of an X.509 SubjectPublicKeyInfo, or decoding or generatePublic throws
     * to the caller.
     */
    private static PublicKey getRSAPublicKeyFromString(String key) throws Exception {
        // Strip boundaries
        key = key.replace("-----BEGIN PUBLIC KEY-----", "");
        key = key.replace("-----END PUBLIC KEY-----", "");

        byte[] publicKey = Base64.decode(key, Base64.NO_WRAP);
        X509EncodedKeySpec X509publicKey = new X509EncodedKeySpec(publicKey);
        KeyFactory kf = KeyFactory.getInstance("RSA");

        return kf.generatePublic(X509publicKey);
    }

    private static String getPublicKeyStringFromFile() throws Exception {
        InputStream is = GBApplication.getAppResources().openRawResource(R.raw.chat_public_key);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;
        StringBuilder keyContent = new StringBuilder();
        // Lines are joined with no separator, which removes the PEM line breaks before Base64
        // decoding.
        while ((line = reader.readLine()) != null) {
            keyContent.append(line);
        }
        return keyContent.toString();
    }

    /**
     * Hashes the UTF-8 bytes of string. Returns null when MD5 is unavailable or hashing throws,
     * unlike toMD5, which falls back to hashCode.
     */
    public static String md5(String string) {
        MessageDigest digest;

        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nsae) {
            GBLog.e(AbstractSubmitDetailActivity.TAG, "MD5 algorithm is not available");
            digest = null;
        }
        if (digest != null) {
            try {
                final byte[] hash = digest.digest(string.getBytes("UTF-8"));
                return buildMd5HashString(hash);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception t) {
                t.printStackTrace();
            }
        }
        return null;
    }

    public static String buildMd5HashString(byte[] hash) {
        StringBuilder hexHash = new StringBuilder();
        for (int i = 0; i < hash.length; i++) {
            // toHexString of a signed byte sign-extends negatives, so only the last two digits are
            // kept. For example, -1 gives ffffffff and appends ff, while 10 gives a and is padded
            // to 0a.
            String hex = Integer.toHexString(hash[i]);
            if (hex.length() == 1) {
                hexHash.append('0').append(hex.charAt(hex.length() - 1));
            } else {
                hexHash.append(hex.substring(hex.length() - 2));
            }
        }
        return hexHash.toString();
    }

    /**
     * Hashes the default-charset bytes of data. If MD5 is missing, the decimal hashCode is
     * returned instead, so the result is not always 32 hex digits.
     */
    public static String toMD5(String data) {
        MessageDigest digester;
        String md5;
        try {
            digester = MessageDigest.getInstance("MD5");
            digester.update(data.getBytes());
            byte[] digest = digester.digest();
            md5 = bytesToHexString(digest);
        } catch (NoSuchAlgorithmException e) {
            // If no md5, use hashcode
            md5 = String.valueOf(data.hashCode());
        }

        return md5;
    }

    private static final char[] HEX_DIGITS_LOWER = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
            'b', 'c', 'd', 'e', 'f'
    };

    public static String bytesToHexString(final byte[] data) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < data.length; i++) {
            // Masking to 0..255 avoids sign extension, so each byte yields one or two digits; the
            // single-digit case is padded, so 0x0a becomes 0a.
            int val = (data[i] & 0xff);
            String str = Integer.toHexString(val);
            if (str.length() == 1) {
                sb.append('0');
            }

            sb.append(str);
        }
        return sb.toString();
    }

    /**
     * Same scheme as toMD5 with SHA-1, giving 40 hex digits or the decimal hashCode as a fallback.
     */
    public static String toSHA1(String data) {
        MessageDigest digester;
        String sha1;
        try {
            digester = MessageDigest.getInstance("SHA-1");
            digester.update(data.getBytes());
            byte[] digest = digester.digest();
            sha1 = bytesToHexString(digest);
        } catch (NoSuchAlgorithmException e) {
            // If no algorithm use hashcode
            sha1 = String.valueOf(data.hashCode());
        }

        return sha1;
    }
}
