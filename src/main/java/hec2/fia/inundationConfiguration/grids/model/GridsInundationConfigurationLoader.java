/*
 * Factory that hands the loader the grids-only extension and, for such a file, creates an empty
 * configuration, binds it to the file and reads it.
 */
package hec2.fia.inundationConfiguration.grids.model;

import com.rma.io.RmaFile;

import hec2.fia.inundationConfiguration.model.InundationConfiguration;
import hec2.fia.inundationConfiguration.model.InundationConfigurationLoader;

import java.io.IOException;

public class GridsInundationConfigurationLoader implements InundationConfigurationLoader.InundationConfigurationLoaderFactory{

    @Override
    public String[] getSupportedFileExtensions() {
        return new String[]{GridsInundationConfiguration.EXTENSION};
    }

    @Override
    public InundationConfiguration loadInundationConfiguration(RmaFile filePath) throws IOException {
        GridsInundationConfiguration ic = new GridsInundationConfiguration();
        ic.setFile(filePath);
        if (ic.readData()) {
            return ic;
        }
        // A failed read yields null instead of a partly filled configuration.
        return null;
    }
    
}
