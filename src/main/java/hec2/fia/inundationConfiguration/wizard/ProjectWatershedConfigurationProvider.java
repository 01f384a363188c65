/*
 * Adapts the current project's watershed configuration managers into the wizard's
 * WatershedConfiguration view, building a new wrapper for each manager on every call. Wrappers
 * read the name and file straight from the manager. Most "has" checks need a referenced file that
 * both is set and exists on disk. Storage areas only need a name to be set, and holdout
 * distribution areas need the computation points file to be loaded in order to find its holdout
 * path.
 */
package hec2.fia.inundationConfiguration.wizard;

import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.computationpoints.model.ComputationPointManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProjectWatershedConfigurationProvider implements WatershedConfigurationProvider {

    @Override
    public List<WatershedConfiguration> getWatershedConfigurationList() {
        // A current project is required; without one this call throws NullPointerException.
        List<hec2.fia.watershedconfiguration.model.WatershedConfiguration> projectWCs = Project.getCurrentProject().getManagerListForType(hec2.fia.watershedconfiguration.model.WatershedConfiguration.class);
        
        // A null manager list is treated as empty, giving an empty result.
        projectWCs = projectWCs != null ? projectWCs : Collections.EMPTY_LIST;
        
        
        List<WatershedConfiguration> list = new ArrayList<>();
        for (hec2.fia.watershedconfiguration.model.WatershedConfiguration pwc : projectWCs) {
            list.add(new WatershedConfigurationImpl(pwc));
        }
        
        
        return list;
    }

    private class WatershedConfigurationImpl implements WatershedConfiguration {
        hec2.fia.watershedconfiguration.model.WatershedConfiguration wc;

        public WatershedConfigurationImpl(hec2.fia.watershedconfiguration.model.WatershedConfiguration wc) {
            this.wc = wc;
        }

        @Override
        public String toString() {
            return getName();
        }
        @Override
        public String getName() {
            return wc.getName();
        }

        @Override
        public RmaFile getFile() {
            return wc.getFile();
        }

        @Override
        public boolean hasStreamAlignent() {
            RmaFile f = wc.getStreamAlignmentFile();
            // A configured path whose file no longer exists reports false, just like an unset one.
            return f != null && f.exists();
        }

        @Override
        public boolean hasComputationPoints() {
            RmaFile f = wc.getComputationPointsFile();
            return f != null && f.exists();
        }

        @Override
        public boolean hasCrossSections() {
            RmaFile f = wc.getCrossSectionsFile();
            return f != null && f.exists();

        }

        @Override
        public boolean hasTerrain() {
            RmaFile f = wc.getTerrainGridFile();
            return f != null && f.exists();
        }

        @Override
        public boolean hasStorageAreas() {
            // This checks only that a storage area name is set, not that any data exists for it.
            Object o = wc.getStorageAreasName();
            return o != null;
        }

        @Override
        public boolean hasReservoirs() {
            RmaFile f = wc.getReservoirsPath();
            return f != null && f.exists();
        }

        @Override
        public boolean hasHoldoutDistributionAreas() {
            // Each call reads the whole computation points file into a new manager. It returns
            // true only when that file exists and its holdout path is set and exists; for example,
            // an existing points file with a missing holdout file gives false.
            RmaFile f = wc.getComputationPointsFile();
            if (f != null && f.exists()) {
                ComputationPointManager mngr = new ComputationPointManager();
                mngr.setFile(f);
                mngr.readData();
                RmaFile holdouts = mngr.getHoldoutDistributionPath();
                if (holdouts != null && holdouts.exists()) {
                    return true;
                }
                
                return false;
            }
            
            return false;
        }

    }

}
