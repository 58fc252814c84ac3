/*
 * Round-trips a short text through DES with one key. The encrypted form must differ from the plain
 * text, and decrypting it must restore the plain text exactly.
 */
package vn.telvoto.nextgen_sdk_android.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** On the JDK's own cipher provider, outside Robolectric. */
public class DESTest {
    @Test
    public void encryptThenDecryptGivesTheTextBack() throws Exception {
        String secret = DES.Encrypt("game-key", "order 42: 100 gems");
        assertNotEquals("order 42: 100 gems", secret);
        assertEquals("order 42: 100 gems", DES.Decrypt("game-key", secret));
    }
}
