/*
 * Gives one process-wide configuration file system, built when the class is first loaded. The
 * implementation walks the class path and forms a layers.xml URL under META-INF/configuration for
 * each directory or jar. It parses each one as an XML layer and merges those that load into a
 * single MultiFileSystem, kept in classpath order.
 */
package hec2.fia.configuration;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.filesystems.FileSystem;
import org.openide.filesystems.MultiFileSystem;
import org.openide.filesystems.XMLFileSystem;
import org.xml.sax.SAXException;

public abstract class ConfigurationManager {

    final static ConfigurationManager CM = new ConfigurationManagerImpl();

    public static ConfigurationManager getDefault() {
        return CM;
    }

    public abstract FileSystem getConfigurationFileSystem();

    private static class ConfigurationManagerImpl extends ConfigurationManager {

        FileSystem fs;

        /**
         * If building the URL list throws, urls stays the empty list, so the result is an empty
         * MultiFileSystem rather than a failure.
         */
        public ConfigurationManagerImpl() {
            List<URL> urls = new ArrayList<URL>();

            try {
                urls = getLayerURLs();
            } catch (MalformedURLException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            } catch (URISyntaxException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            }

            List<FileSystem> fileSystems = new ArrayList<FileSystem>();
            for (URL url : urls) {
                try {
                    XMLFileSystem xmlFileSystem = new XMLFileSystem(url);
                    fileSystems.add(xmlFileSystem);
                } catch (SAXException ex) {
                    // An element whose layers.xml cannot be loaded as an XML layer is skipped.
                    continue;
                }
            }

            MultiFileSystem mfs = new MultiFileSystem(fileSystems.toArray(new FileSystem[0]));

            fs = mfs;
        }

        @Override
        public FileSystem getConfigurationFileSystem() {
            return fs;
        }

        private List<URL> getLayerURLs() throws MalformedURLException, URISyntaxException {
            List<URL> urls = new ArrayList<URL>();
            String seperator = System.getProperty("path.separator");
            // Falls back to the current directory when the class path property is unset.
            String classPath = System.getProperty("java.class.path", ".");
            String[] classPathElements = classPath.split(seperator);
            for (String element : classPathElements) {
                File file = new File(element);
                String path;
                // Directories take a plain file URL; anything else is treated as a jar, e.g.
                // lib/a.jar becomes jar:file:.../lib/a.jar!/META-INF/configuration/layers.xml.
                if (file.isDirectory()) {
                    path = file.toURI().toURL() + "/META-INF/configuration/layers.xml";
                } else {
                    path = "jar:" + file.toURI().toURL() + "!/META-INF/configuration/layers.xml";
                }
                urls.add(new URL(path));
            }

            return urls;
        }
    }
}
