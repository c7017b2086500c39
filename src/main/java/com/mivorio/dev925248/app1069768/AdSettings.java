/*
 * Holds only the Placement enum; the private constructor blocks any instance.
 */
package com.mivorio.dev925248.app1069768;

/**
 * Where on a screen an ad banner goes.
 */
public final class AdSettings {
    private AdSettings() {
    }

    public enum Placement {
        CONTENT
    }
}
