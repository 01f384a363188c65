package hec2.plugin.com;

import com.inzoom.comjni.Dll;

import hec2.plugin.AbstractComputablePlugin;

/**
 *
 * Common base for plugins that use the JacoZoom COM bridge.
 *
 *
 */
public abstract class ComPlugin extends AbstractComputablePlugin {
    /**
     * Exactly one of these two keys is passed to Dll.runRoyaltyFree, chosen by the
     * ComPlugin.Use32Bit system property; the 64-bit key is the default.
     */
    static private final int LICENSE_KEY_32_BIT = 0x265561F7;
    static private final int LICENSE_KEY_64_BIT = 0x20627E50;
    /**
     * Registers JacoZoom once when this class is loaded, unless
     * disabled by the ComPlugin.NoRegisterJacozoom system property.
     */
    static {
        final String noRegisterProp = "ComPlugin.NoRegisterJacozoom";
        try {
            if ( !Boolean.getBoolean(noRegisterProp) ) {
                System.out.println("ComPlugin:registering jacozoom");
                if (Boolean.getBoolean("ComPlugin.Use32Bit")) {
                    Dll.runRoyaltyFree(LICENSE_KEY_32_BIT);
                } else {
                    Dll.runRoyaltyFree(LICENSE_KEY_64_BIT);                    
                }
            }
        }
        catch(Exception ex) {
            // Any registration failure is only printed, so class loading still succeeds and later
            // COM calls are where it shows up.
            System.out.println("ComPlugin:load JacoZoom error. "+ex);
        }
    }


    /**
     * Calling this forces class initialization, which runs the static registration block exactly
     * once per class loader.
     */
    public static void registerJacozoom() {
        // Dummy method to ensure that this class is loaded, thus registering the native libraries
    }

}
