/*
 * Stand-in for Google Play services' ConnectionResult: why a connection failed. The stand-in's
 * client always connects, so none is made.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
}
