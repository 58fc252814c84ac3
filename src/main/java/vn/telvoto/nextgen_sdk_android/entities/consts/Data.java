/*
 * Holds shared constants: an empty string and a sign-in request code.
 */
package vn.telvoto.nextgen_sdk_android.entities.consts;

public class Data {
    public static final String EMPTY_STRING = "";

    public static final int RC_SIGN_IN_LOGIN = 9001;

}
