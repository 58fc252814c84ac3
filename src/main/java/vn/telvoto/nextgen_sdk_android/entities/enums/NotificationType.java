/*
 * Two-value outcome kind, success or error, for notifications.
 */
package vn.telvoto.nextgen_sdk_android.entities.enums;

public enum NotificationType {
    SUCCESS,
    ERROR
}
