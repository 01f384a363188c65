/*
 * Lets the shared configuration loader open ".holdoutIc" files by reporting that extension and
 * building a HoldoutInundationConfiguration for each such file. The file is set before readData
 * because reading depends on it, and a failed read returns null instead of throwing.
 */
package hec2.fia.inundationConfiguration.holdout.model;

import com.rma.io.RmaFile;

import hec2.fia.inundationConfiguration.model.InundationConfiguration;
import hec2.fia.inundationConfiguration.model.InundationConfigurationLoader;

import java.io.IOException;

public class HoldoutInundationConfigurationLoader implements
        InundationConfigurationLoader.InundationConfigurationLoaderFactory {

    @Override
    public String[] getSupportedFileExtensions() {
        return new String[] {HoldoutInundationConfiguration.EXTENSION};
    }

    @Override
    public InundationConfiguration
            loadInundationConfiguration(RmaFile filePath) throws IOException {
        HoldoutInundationConfiguration ic = new HoldoutInundationConfiguration();
        ic.setFile(filePath);
        if (ic.readData()) {
            return ic;
        }
        return null;
    }

}
