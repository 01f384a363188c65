/*
 * Builds a cross-sections inundation configuration from the values the wizard collected. It then
 * follows the chosen watershed configuration to its cross-section set and attaches that set's DSS
 * file when the file exists on disk. Reading stops quietly at the first step that fails, so the
 * returned configuration may have no DSS path.
 */
package hec2.fia.inundationConfiguration.crossSections.wizard;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration;
import hec2.fia.inundationConfiguration.model.InundationConfiguration;
import hec2.fia.inundationConfiguration.wizard.WizardInstantiateFactory;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;
import hec2.fia.xsection.model.XSectionManager;

import org.openide.WizardDescriptor;

public class CrossSectionWizardInstantiateFactory implements WizardInstantiateFactory{

    @Override
    public InundationConfiguration instantiate(WizardDescriptor properties) {
        CrossSectionsInundationConfiguration config = new CrossSectionsInundationConfiguration();
        // These keys must match the ones the wizard panels stored; a stored value of another type
        // makes the cast throw ClassCastException.
        String name = (String) properties.getProperty("InundationConfigurationName");
        String desc = (String) properties.getProperty("InundationConfigurationDescription");
        
        String wcname = (String) properties.getProperty("WatershedConfigurationName");
        RmaFile wcfile = (RmaFile) properties.getProperty("WatershedConfigurationFile");
                
        config.setName(name);
        config.setDescription(desc);
        config.setWatershedConfiguration(wcname, wcfile);
        
        // A separate watershed configuration object is read here only to find its cross-sections
        // file; the configuration being built keeps just the name and file.
        WatershedConfiguration wc = new WatershedConfiguration();
        wc.setFile(wcfile);
        if(wc.readData()) {
            RmaFile crossSectionsFile = wc.getCrossSectionsFile();
            XSectionManager xsection = new XSectionManager();
            xsection.setFile(crossSectionsFile);
            // a cross-section set without a DSS file reads its empty path as its own folder
            if(xsection.readData() && new java.io.File(xsection.getDssFile()).isFile()) {
                String dssFile = xsection.getDssFile();
                RmaFile rfile = FileManagerImpl.getFileManager().getFile(dssFile);
                config.setDssFilePath(rfile);
            }
        }
        return config;
    }

    @Override
    public boolean canCreate(Class inundationConfigClass) {
        // Class equality means a subclass of the cross-sections configuration does not match.
        return CrossSectionsInundationConfiguration.class.equals(inundationConfigClass);
    }
    
}
