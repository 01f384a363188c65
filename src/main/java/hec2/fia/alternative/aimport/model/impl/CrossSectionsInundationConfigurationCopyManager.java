/*
 * Copies a cross-sections inundation configuration into another project under a new name. If a
 * configuration of this type already has that name in the target project, it is returned.
 * Otherwise its watershed configuration is copied first through the copy manager from
 * lookupCopyManager. The sibling files sharing the base name are copied into "inundation
 * data/cross sections only configuration", renamed to the target file name. The copy is opened
 * from ".crossSectionIc", or ".inundationConfig" when the first is absent. It then has its DSS
 * settings cleared, is relinked to the copied watershed configuration, saved and registered.
 */
package hec2.fia.alternative.aimport.model.impl;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.alternative.aimport.model.AlternativeImportException;
import hec2.fia.alternative.aimport.model.CopyManager;
import hec2.fia.alternative.aimport.model.ProgressMonitor;
import hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;

import java.io.File;
import java.io.FileFilter;

import rma.util.RMAIO;

public class CrossSectionsInundationConfigurationCopyManager extends AbstractCopyManager implements CopyManager<CrossSectionsInundationConfiguration> {

    @Override
    public boolean canHandleManager(Class clazz) {
        // True when clazz is CrossSectionsInundationConfiguration or one of its supertypes or
        // interfaces.
        return clazz.isAssignableFrom(CrossSectionsInundationConfiguration.class);
    }

    @Override
    public CrossSectionsInundationConfiguration copyManager(Project fromProject, Project toProject, CrossSectionsInundationConfiguration fromManager, String toManagerName, String duplicateSuffix, ProgressMonitor pm)
            throws AlternativeImportException {
        // Reuses an existing configuration with the target name, so shared or repeated imports
        // copy it only once.
        if (toProject.getManager(toManagerName, CrossSectionsInundationConfiguration.class) != null) {
            return (CrossSectionsInundationConfiguration) toProject.getManager(toManagerName, CrossSectionsInundationConfiguration.class);
        }

        RmaFile wcFile = fromManager.getWatershedConfigurationPath();
        WatershedConfiguration toWc = null;
        if (wcFile != null) {
            // The watershed configuration is resolved by absolute path in the source project and
            // copied under its own name, with the caller's progress monitor passed along.
            WatershedConfiguration fromIc = (WatershedConfiguration) fromProject.getManagerByPath(wcFile.getAbsolutePath(), WatershedConfiguration.class);
            CopyManager<WatershedConfiguration> iaCopyManager = lookupCopyManager(fromIc);
            toWc = iaCopyManager.copyManager(fromProject, toProject, fromIc, fromIc.getName(), duplicateSuffix, pm);
        }

        RmaFile mgrFile = fromManager.getFile();
        String mgrPath = mgrFile.getAbsolutePath();
        int dotIndex = mgrPath.lastIndexOf('.');
        final String mgrPrefix = dotIndex >= 0 ? mgrPath.substring(0, dotIndex) : mgrPath;
        File[] mgrFiles = mgrFile.getParentFile().listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // Requires a dot right after the base name, matched case-sensitively, and skips
                // ".bak" files in any case.
                return pathname.getAbsolutePath().startsWith(mgrPrefix + ".") && !(pathname.getAbsolutePath().toLowerCase().endsWith(".bak"));
            }
        });

        CrossSectionsInundationConfiguration toManager = new CrossSectionsInundationConfiguration();
        String toCCPICFileName = RMAIO.userNameToFileName(toManagerName);
        String toOutputDirectory = toProject.getProjectDirectory() + "/inundation data/cross sections only configuration/";
        FileManager fm = FileManagerImpl.getFileManager();
        // With prefix "/d/xs" and target file name "B", "/d/xs.crossSectionIc" keeps the suffix
        // ".crossSectionIc" and becomes "<output>/B.crossSectionIc".
        for (File file : mgrFiles) {
            // Files take the target name, keeping the text after the source base name.
            fm.copyFile(fm.getFile(file.getAbsolutePath()), fm.getFile(toOutputDirectory + toCCPICFileName + file.getAbsolutePath().substring(mgrPrefix.length())));
        }

        RmaFile toImpactAreaSetFile = fm.getFile(toOutputDirectory + toCCPICFileName + ".crossSectionIc");
        // A source named "xs.inundationConfig" arrives as "B.inundationConfig", so that extension
        // is tried when no ".crossSectionIc" copy exists. If neither exists, the manager still
        // points at the fallback path.
        if(!toImpactAreaSetFile.exists()) {
            toImpactAreaSetFile = fm.getFile(toOutputDirectory + toCCPICFileName + ".inundationConfig"); 
        }
        toManager.setFile(toImpactAreaSetFile);
        // readData runs before the DSS path and E part are cleared, so the cleared values, not
        // those from the copied file, are what saveData writes.
        toManager.readData();
        toManager.setDssFilePath(null);
        toManager.setEPart("");
        toManager.setName(toManagerName);
        if (toWc != null) {
            // Links the copy to the target project's watershed configuration rather than the
            // source one.
            toManager.setWatershedConfiguration(toWc.getName(), toWc.getFile());
        }
        toManager.saveData();
        toProject.addManager(toManager);
        return toManager;
    }
}
