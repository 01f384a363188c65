package hec2.fia.inundationConfiguration.model;

import com.rma.io.RmaFile;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import rma.util.lookup.Lookup;

/**
 * Utility class that directs the loading of an inundation configuration from a
 * file.
 */
public class InundationConfigurationLoader {

    /**
     * Provides a common interface for loading an inundation configuration from
     * a file.
     */
    public static interface InundationConfigurationLoaderFactory {

        /**
         * Gets the file extensions supported by this loader.
         *
         * @return an array of file extensions supported by this loader
         */
        String[] getSupportedFileExtensions();

        /**
         * Loads an inundation configuration from a file.
         *
         * @param path path to a file from which data will be loaded.
         * @return an inundation configuration created from the path
         * @throws IOException if the file cannot be read
         */
        InundationConfiguration loadInundationConfiguration(RmaFile path) throws IOException;
    }
    /**
     * Must stay declared before LOADER. Static fields initialise in order, and the constructor
     * fills this map.
     */
    static Map<String, InundationConfigurationLoaderFactory> factoryMap = new HashMap<>();
    private static final InundationConfigurationLoader LOADER = new InundationConfigurationLoader();

    /**
     * Gets the default InundationConfigurationLoader instance.
     *
     * @return the default InundationConfigurationLoader instance.
     */
    public static InundationConfigurationLoader getDefault() {
        return LOADER;
    }

    /**
     * Loads an inundation configuration from a file.
     *
     * @param inputFile the RmaFile with the config information.
     * @return an inundation configuration created from the file, or null if
     * the file extension is unrecognized.
     * @throws IOException if there is an error parsing the inputfile
     */
    public InundationConfiguration loadInundationConfiguration(RmaFile inputFile) throws IOException {
        InundationConfiguration ic = null;
        String absolutePath = inputFile.getAbsolutePath();
        // The extension is taken after the last dot anywhere in the path, including the dot
        // itself. For example "C:/p/a.ICFG" gives ".icfg", so factories must list extensions with
        // a leading dot. A dot that appears only in a folder name gives a key that no factory
        // matches, so the result is null.
        int idx = absolutePath.lastIndexOf('.');
        if (idx >= 0 && idx + 1 <= absolutePath.length()) {
            String substring = absolutePath.substring(idx);
            InundationConfigurationLoaderFactory factory = null;
            // Matching ignores case. An unknown extension returns null rather than throwing.
            if ((factory = factoryMap.get(substring.toLowerCase())) != null) {
                ic = factory.loadInundationConfiguration(inputFile);
            }
        }
        return ic;
    }

    private InundationConfigurationLoader() {
        // Runs once, when the class is initialised. Factories registered after that are never
        // seen.
        Collection<? extends InundationConfigurationLoaderFactory> lookupAll = Lookup.getDefault().lookupAll(InundationConfigurationLoaderFactory.class);
        for (InundationConfigurationLoaderFactory inundationConfigurationLoaderFactory : lookupAll) {
            String[] extensions = inundationConfigurationLoaderFactory.getSupportedFileExtensions();
            for (String extension : extensions) {
                factoryMap.put(extension.toLowerCase(), inundationConfigurationLoaderFactory);
            }
        }
    }
}
