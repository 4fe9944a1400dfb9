/*
 * Kinds of push message; NEWS is the only one.
 */
package ge.koaladev.airzena.mobile.android.gcm;

public enum GCMType {
    NEWS,
}
