/*
 * Starts the standalone dashboard platform from within the client. A single shared instance
 * resolves the platform install directory, JDK, user directory and user name, each first from a
 * system property and then from a fallback, and passes them to CaviNetbeansPlatformLauncher.
 * Before launching, when no dashboard.config.dir property is set, it sets that property to a
 * "dashboard" folder beside the current project file. The only state is a flag recording that a
 * launch was started, which dashboardsOpen reports.
 */
package hec2.rts.dashboard;

import com.rma.model.Project;

import hec.dashboard.iface.DashboardTemplate;

import hec2.rts.client.RTS;
import hec2.util.FindHecApp;
import hec2.util.RegistryInfo;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.lookup.Lookups;

/**
 * The CaviDashboardUtility provides a way to launch a Dashboard that runs on the standalone
 * CWMS-CAVI Netbeans Platform.
 *
 * @see hec.dashboard.DashboardLauncher
 */
public class CaviDashboardUtility {
    /**
     * Created eagerly; the constructor is private, so getInstance always returns this one object.
     */
    private static final CaviDashboardUtility _me = new CaviDashboardUtility();
    private static final Logger LOGGER = Logger.getLogger(CaviDashboardUtility.class.getName());
    /**
     * Set only after startNetbeansPlatform returns normally; if that call throws, the flag stays
     * false. No method resets it to false.
     */
    private final AtomicBoolean _dashboardHasOpened = new AtomicBoolean(false);

    // Singleton; use getInstance()
    private CaviDashboardUtility() {
    }

    public static CaviDashboardUtility getInstance() {
        return _me;
    }

    /**
     * Launch a new instance of CWMS-CAVI Dashboard.
     */
    public void openNewCaviDashboard() {
        // Look up the DashboardTemplate services
        Lookups.metaInfServices(Thread.currentThread().getContextClassLoader())
                .lookupAll(DashboardTemplate.class);

        // Normalizing removes "." and ".." segments before the path is made absolute; a null
        // directory is passed to the launcher unchanged.
        String netbeansDir = getNetbeansDir();
        if (netbeansDir != null) {
            netbeansDir = Paths.get(netbeansDir).normalize().toFile().getAbsolutePath();
        }
        String jdkDir = getJdkDir();
        String userDir = getUserDir();
        String user = getUser();

        // An explicit property wins. Otherwise the value comes from the open project, e.g. a
        // project file C:/w/ws.wtrshd gives C:/w/dashboard, and is written back as a system
        // property. With no project, or no project file, the property stays unset.
        String property = System.getProperty("dashboard.config.dir");
        if (property == null) {
            Project p = Project.getCurrentProject();
            if ((p != null) && !p.isNoProject()) {
                File f = p.getProjectFile();
                if (f != null) {
                    f = f.getParentFile();
                    if (f != null) {
                        f = new File(f, "dashboard");
                        property = f.getAbsolutePath();
                    }
                }
                if (property != null) {
                    System.setProperty("dashboard.config.dir", property);
                }
            }
        }
        CaviNetbeansPlatformLauncher caviNetbeansPlatformLauncher
                = new CaviNetbeansPlatformLauncher(netbeansDir, jdkDir, userDir, user);
        caviNetbeansPlatformLauncher.startNetbeansPlatform();
        _dashboardHasOpened.set(true);
    }

    /**
     * Resolves the same directory the launcher receives, normalized but not made absolute, or
     * returns null when no location is found.
     */
    public Path getDashboardInstallDirectory() {
        Path path = null;
        String pathStr = getNetbeansDir();
        if (pathStr != null) {
            path = Paths.get(pathStr).normalize();
        }
        return path;
    }

    /**
     * Tries the cavi.netbeans.platformdir property first, then the registry entries that
     * FindHecApp finds for "Dashboard".
     */
    private String getNetbeansDir() {
        String property = System.getProperty("cavi.netbeans.platformdir");
        if (property == null) {
            FindHecApp findHecApp = new FindHecApp("Dashboard");
            findHecApp.findInfo();
            Map<String, RegistryInfo> appMap = findHecApp.getAppMap();
            if (appMap != null) {
                Collection<RegistryInfo> values = appMap.values();
                // Each pass overwrites property, so the last entry in the map's iteration order
                // wins; an entry with a null location can replace an earlier match with null.
                for (RegistryInfo value : values) {
                    property = value.getAppLocation();
                }
            }
            if (property == null) {
                LOGGER.log(Level.WARNING, "CWMS-CAVI Netbeans Platform Directory not specified. Please add system property cavi.netbeans.platform");
            }
        }
        return property;
    }

    /**
     * The fallback is java.home, the home of the JVM running this client.
     */
    private String getJdkDir() {
        String property = System.getProperty("cavi.netbeans.jdk");
        if (property == null) {
            LOGGER.log(Level.INFO, "CWMS-CAVI JDK Directory not specified with property \"cavi.netbeans.jdk\". Using system property \"java.home\" instead.");
            property = System.getProperty("java.home");
        }
        return property;
    }

    /**
     * Falls back to the same project-relative "dashboard" folder used for the config directory,
     * and then to the CWMS home.
     */
    private String getUserDir() {
        String property = System.getProperty("cavi.netbeans.userdir");
        if (property == null) {
            Project p = Project.getCurrentProject();
            if ((p != null) && !p.isNoProject()) {
                File f = p.getProjectFile();
                if (f != null) {
                    f = f.getParentFile();
                    if (f != null) {
                        f = new File(f, "dashboard");
                        property = f.getAbsolutePath();
                    }
                }
            }
            if (property == null) {
                property = RTS.getCwmsHome();
                LOGGER.log(Level.WARNING, "CWMS-CAVI User Directory not specified. System property cavi.netbeans.userdir is defaulted to {0}", property);
            }
        }
        return property;
    }

    /**
     * Falls back to the USERNAME environment variable, which can itself be absent, and then null
     * is returned and logged.
     */
    private String getUser() {
        String property = System.getProperty("cavi.netbeans.user");
        if (property == null) {
            property = System.getenv().get("USERNAME");
            LOGGER.log(Level.WARNING, "CWMS-CAVI User not specified. System property cavi.netbeans.user is defaulted to " + property);
        }
        return property;
    }

    public boolean dashboardsOpen() {
        return _dashboardHasOpened.get();
    }

    public void shutdownDashboard() {
    }
}
