// Stand-in for the platform hook that Config asks for its default instance (Kotlin's own returns
// another type). The default mode is 0.
package app.platform;

import app.config.Config;

public class PlatformImplementations {

    public static final PlatformImplementations IMPLEMENTATIONS = new PlatformImplementations();

    public Config defaultConfig() {
        return new Config() {
            @Override
            public int getMode() {
                return 0;
            }
        };
    }
}
