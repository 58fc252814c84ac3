/*
 * Checks three SDK utilities against fixed answers: the MD5 and Base64 helpers of OSCrypt, a
 * store, read-back and clear of a UserInfo through DatabaseHelper, and the device name that Common
 * reports under Robolectric.
 */
package vn.telvoto.nextgen_sdk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;

import vn.telvoto.nextgen_sdk_android.entities.utilities.Common;
import vn.telvoto.nextgen_sdk_android.entities.utilities.DatabaseHelper;
import vn.telvoto.nextgen_sdk_android.models.UserInfo;
import vn.telvoto.nextgen_sdk_android.secure.OSCrypt;

public class LibraryTest extends GameTestBase {
    @Test
    public void osCryptKnownValues() {
        assertEquals("5d41402abc4b2a76b9719d911017c592", OSCrypt.MD5("hello"));
        // The encoded text ends with a line break, so any caller that compares encodings must
        // expect the trailing newline.
        assertEquals("aGVsbG8=\n", OSCrypt.Base64Encode("hello"));
        assertEquals("xin chào", OSCrypt.Base64Decode(OSCrypt.Base64Encode("xin chào")));
    }

    @Test
    public void userInfoSavedLoadedAndCleared() {
        DatabaseHelper helper = DatabaseHelper.getInstance();
        UserInfo info = new Gson().fromJson("{\"userId\":\"7\",\"userName\":\"alice\"}", UserInfo.class);
        helper.setUserInfo(info);
        // The test compares the toString output rather than the objects, so it holds whether or
        // not UserInfo defines equals.
        assertEquals(info.toString(), helper.getUserInfo().toString());
        helper.clearUserInfo();
        assertNull(helper.getUserInfo());
    }

    @Test
    public void deviceName() {
        assertEquals("Robolectric", new Common().getDeviceName());
    }
}
