package hec2.rts.dashboard;

import hec.dashboard.DashboardLauncher;

import java.io.IOException;
import java.net.URLClassLoader;

/**
 * The CaviNetbeansPlatformLauncher extends the DashboardLauncher to use appropriate classLoader.
 * 
 * This class sets the system classLoader as the parent of the classLoader used by the Netbeans Platform.
 * 
 * @see hec.dashboard.DashboardLauncher
 */
public class CaviNetbeansPlatformLauncher extends DashboardLauncher {
    public CaviNetbeansPlatformLauncher(String netbeansDir, String jdkDir, String userDir, String user) {
        super(netbeansDir, jdkDir, userDir, user);
    }

    /**
     * Reparents the platform's URLs onto the system class loader, so classes loaded by the loader
     * that created this utility are not visible to the platform unless the system loader also has
     * them.
     */
    @Override
    protected URLClassLoader createClassLoader() throws IOException {
        URLClassLoader classLoader = super.createClassLoader();
        return new URLClassLoader(classLoader.getURLs(), ClassLoader.getSystemClassLoader());
    }
}
