/*
 * Symmetric string encryption with Triple DES in ECB mode and PKCS5 padding. Both directions
 * derive the key the same way: the key string is MD5-hashed, the digest is written as hex, and the
 * first 24 hex characters become the 24-byte DESede key. Encrypt and Decrypt must therefore be
 * given the same key string. Ciphertext travels as upper-case hex, and hextobin reads either case
 * back.
 */
package vn.telvoto.nextgen_sdk_android.secure;

import java.math.BigInteger;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@SuppressWarnings("CharsetObjectCanBeUsed")
public class DES {
    public static String Encrypt(String key, String text) throws Exception {
        //Set up the cypher
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        //Get the key
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(key.getBytes(), 0, key.length());
        // This derivation must stay identical to the one in Decrypt, or the two sides no longer
        // share a key.
        String key1 = new BigInteger(1, md.digest()).toString(16).substring(0, 24);

        // Set up the key
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key1.getBytes(), "DESede"));

        //Encrypt
        byte[] text1 = text.getBytes();
        // Padding always adds 1 to 8 bytes, so a 5-byte text becomes one 8-byte block and 16 hex
        // characters.
        byte[] ctext = cipher.doFinal(text1);
        return bintohex(ctext);
    }

    public static String Decrypt(String key, String text) throws Exception {
        //Set up the cypher
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        //Get the key
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(key.getBytes(), 0, key.length());
        String key1 = new BigInteger(1, md.digest()).toString(16).substring(0, 24);
        // Set up the key
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key1.getBytes(), "DESede"));
        //Decrypt
        byte[] text1 = hextobin(text);
        byte[] ctext = cipher.doFinal(text1);
        return new String(ctext);
    }

    private static byte[] hextobin(String s) {
        // An odd-length input such as "ABC" cannot form whole bytes.
        if ((s.length() & 0x01) == 1)
            throw new IllegalArgumentException();
        byte[] ret = new byte[s.length() / 2];
        for (int i = 0; i < ret.length; i++) {
            int high = Character.digit(s.charAt(i * 2), 16);
            int low = Character.digit(s.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0)
                throw new IllegalArgumentException();
            // For example, "3F" gives high 3 and low 15, which combine to the byte 0x3F.
            ret[i] = (byte) (high << 4 | low);
        }
        return (ret);
    }

    // Upper-case hex encoding
    private static String bintohex(byte[] b) {
        char[] c = new char[b.length * 2];
        for (int i = 0; i < b.length; i++) {
            int high = ((b[i] & 0xf0) >>> 4);
            int low = (b[i] & 0x0f);
            c[i * 2] = high < 10 ? (char) (high + '0') : (char) (high - 10 + 'A');
            c[i * 2 + 1] = low < 10 ? (char) (low + '0') : (char) (low - 10 + 'A');
        }
        return new String(c);
    }
}
