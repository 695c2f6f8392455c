// Stand-in for TagCommander's SDK, which no registry here serves.
package com.tagcommander.lib.core;

public class TCDebug {
    private static int debugLevel;

    /**
     * The level is only stored here and changes no logging, unlike TagCommander's SDK, where it
     * sets how much the SDK logs.
     */
    public static void setDebugLevel(int level) {
        debugLevel = level;
    }
}
