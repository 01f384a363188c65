/*
 * Lets the loader open full-hydraulics configuration files by their suffix: each call binds a new
 * configuration to the given file, reads it, and returns null instead of a configuration when
 * readData reports failure.
 */
package hec2.fia.inundationConfiguration.fullHydraulics.model;

import com.rma.io.RmaFile;

import hec2.fia.inundationConfiguration.model.InundationConfiguration;
import hec2.fia.inundationConfiguration.model.InundationConfigurationLoader;

import java.io.IOException;

public class FullHydraulicsInundationConfigurationLoader implements InundationConfigurationLoader.InundationConfigurationLoaderFactory {

    @Override
    public String[] getSupportedFileExtensions() {
        return new String[]{FullHydraulicsInundationConfiguration.EXTENSION};
    }

    @Override
    public InundationConfiguration loadInundationConfiguration(RmaFile filePath) throws IOException {
        FullHydraulicsInundationConfiguration fhic = new FullHydraulicsInundationConfiguration();
        // setFile comes first because readData reads getFile().
        fhic.setFile(filePath);
        if (fhic.readData()) {
            return fhic;
        }
        return null;
    }
}
