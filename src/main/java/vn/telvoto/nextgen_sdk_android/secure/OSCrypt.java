/*
 * Static string helpers: UTF-8 text to and from Base64, and an MD5 digest rendered as 32
 * lower-case hex characters.
 */
package vn.telvoto.nextgen_sdk_android.secure;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@SuppressWarnings("CharsetObjectCanBeUsed")
public class OSCrypt
{
    public static String Base64Encode(String text)
    {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        // Base64.DEFAULT wraps long output and ends it with a newline, so the result is not one
        // bare token.
        return Base64.encodeToString(data, Base64.DEFAULT);
    }
    public static String Base64Decode(String base64)
    {
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        return new String(data, StandardCharsets.UTF_8);
    }
    public static String MD5(String text)
    {
        try
        {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(text.getBytes(StandardCharsets.UTF_8));
            byte messageDigest[] = digest.digest();
            // Create Hex md5
            StringBuffer result = new StringBuffer();
            for (byte b : messageDigest) {
                // OR-ing with 0x100 forces three hex digits, so substring(1, 3) keeps a leading
                // zero: byte 0x0A gives "10a", which is kept as "0a".
                result.append(Integer.toHexString(b & 0xFF | 0x100).substring(1,
                        3));
            }
            return result.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        // This is reached only when MD5 is unavailable, and callers then receive null.
        return null;
    }
}
