/*
 * Enumerates preference keys; each constant's name() is the stored key string.
 */
package vn.telvoto.nextgen_sdk_android.entities.enums;

public enum AppKey{
    /*Save auth information*/
    AUTH,
    USER_ID,
    USER_NAME,
    SERVER_ID,
    ACCESS_TOKEN,
    REFRESH_TOKEN,
    EXPIRES_INT
}
