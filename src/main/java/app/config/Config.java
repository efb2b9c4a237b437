/*
 * Keeps one shared Config that the platform implementations' defaultConfig supplies during class
 * initialization, and provides Delegate, whose getMode asks that shared instance on each call, so
 * DEFAULT reports its current mode.
 */
package app.config;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class Config {

    private static final Config INSTANCE;

    public static final Delegate DEFAULT = new Delegate(null);

    static {
        INSTANCE = app.platform.PlatformImplementations.IMPLEMENTATIONS.defaultConfig();
    }

    public static final Config getInstance() {
        return INSTANCE;
    }

    public abstract int getMode();

    public static final class Delegate extends Config implements Serializable {

        private Delegate() {
        }

        public Delegate(DefaultConstructorMarker start) {
            this();
        }

        @Override
        public int getMode() {
            return getInstance().getMode();
        }
    }
}
