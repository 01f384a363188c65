/*
 * Loader factory for holdout grids configurations. It reports the holdout grids extension and
 * loads a file by creating an empty configuration, pointing it at the file and reading it. It
 * returns null instead of a partly read object when readData fails.
 */
package hec2.fia.inundationConfiguration.holdoutGrids.model;

import com.rma.io.RmaFile;

import hec2.fia.inundationConfiguration.model.InundationConfiguration;
import hec2.fia.inundationConfiguration.model.InundationConfigurationLoader;

import java.io.IOException;

public class HoldoutGridsInundationConfigurationLoader implements InundationConfigurationLoader.InundationConfigurationLoaderFactory {

    @Override
    public String[] getSupportedFileExtensions() {
       String[] extensions = {HoldoutGridsInundationConfiguration.EXTENSION};
        return extensions;         
    }

    @Override
    public InundationConfiguration loadInundationConfiguration(RmaFile filePath) throws IOException {
        HoldoutGridsInundationConfiguration ic = new HoldoutGridsInundationConfiguration();
        // The file must be set before readData, which reads from getFile() and resolves relative
        // paths against that file's folder.
        ic.setFile(filePath);
        if(ic.readData())
            return ic;
        else
            return null;
    }    
    
}
