package com.beldedor.channel;

/**
 * Turns DebugLog's verbose, debug, warning and error output on; info logs either way.
 */
public class LogSwitch {
    public static boolean DEBUG = false;
}
