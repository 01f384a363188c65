/*
 * Interface through which the watershed configuration UI asks for the named project data it offers
 * as choices: terrain grids, stream alignments, cross sections, computation points, storage areas
 * and reservoirs.
 */
package hec2.fia.watershedconfiguration.ui;

import com.rma.io.RmaFile;

import java.util.List;

public interface DataModel {

    List<DataObject> getTerrainGridNames();

    List<DataObject> getStreamAlignmentNames();

    List<DataObject> getCrossSectionNames();

    List<CCPDataObject> getComputationPointNames();

    List<DataObject> getStorageAreaNames();

    List<DataObject> getReservoirNames();

    public static interface DataObject {

        String getName();

        RmaFile getFile();
    }

    /**
     * Like DataObject, plus stream, reservoir and holdout distribution names; Filter reads the
     * reservoir and holdout names.
     */
    public static interface CCPDataObject {

        String getName();

        RmaFile getFile();

        String getStreamName();

        String getReservoirName();

        String getHoldoutDistributionName();
    }
}
