/*
 * Builds grids cross sections inundation configurations from files with their extension: each load
 * makes an empty configuration, points it at the file and has it parse itself.
 */
package hec2.fia.inundationConfiguration.gridsCrossSections.model;

import com.rma.io.RmaFile;

import hec2.fia.inundationConfiguration.model.InundationConfiguration;
import hec2.fia.inundationConfiguration.model.InundationConfigurationLoader;

import java.io.IOException;

public class GridsCrossSectionsInundationConfigurationLoader implements InundationConfigurationLoader.InundationConfigurationLoaderFactory {

    @Override
    public String[] getSupportedFileExtensions() {
        return new String[]{
            GridsCrossSectionsInundationConfiguration.EXTENSION
        };
    }

    /**
     * Loads the given inundation configuration file
     * @param filePath
     * @return <code>GridsCrossSectionsInundationConfiguration</code> or <code>null</code> on failure.
     * @throws IOException 
     */
    @Override
    public InundationConfiguration loadInundationConfiguration(RmaFile filePath) throws IOException {
                GridsCrossSectionsInundationConfiguration ic = new GridsCrossSectionsInundationConfiguration();
        // The file must be set before readData, which reads getFile and resolves the stored
        // watershed and DSS paths against its folder.
        ic.setFile(filePath);
        if (ic.readData()) {
            return ic;
        }
         // A JAXB parse failure makes readData return false, so callers get null, not an
         // exception.
         return null;
    }

}
