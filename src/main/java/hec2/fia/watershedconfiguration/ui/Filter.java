/*
 * Picks the computation points from a DataModel whose dotted name matches a chosen stream, and,
 * when a reservoir is also chosen, keeps only those with a holdout distribution and that reservoir
 * name. Returns null when no model is given and an empty list when no stream is chosen.
 */
package hec2.fia.watershedconfiguration.ui;

import java.util.ArrayList;
import java.util.List;

public class Filter {

    /**
     * Both selection arguments are read through toString, so they may be any objects whose string
     * form is the wanted name.
     */
    public List<DataModel.CCPDataObject> FilterCCPSets(Object streamObject, Object reservoirObject, DataModel dmodel) {

        if (dmodel == null) {
            return null;
        }

        List<DataModel.CCPDataObject> filteredNames = new ArrayList<DataModel.CCPDataObject>();

        List<DataModel.CCPDataObject> CCPnames = dmodel.getComputationPointNames();

        String streamName, dataObjectName, reservoirName, holdoutName;

        if (streamObject == null || streamObject.toString().isEmpty()) {
            return filteredNames;
        }

        // A null or empty reservoir turns on the stream-only mode in the loop below.
        if (reservoirObject == null) {
            reservoirName = null;
        } else {
            reservoirName = reservoirObject.toString();
        }

        streamName = streamObject.toString();

        if (streamName == null || streamName.isEmpty()) {
            return CCPnames;
        }

        // Names are split on dots and the second part is compared to the stream,
        // case-insensitively; a name with no dot is skipped.
        for (DataModel.CCPDataObject currentDO : CCPnames) {

            holdoutName = currentDO.getHoldoutDistributionName();
            dataObjectName = currentDO.getName();
            // Example: "a.Russian.b" splits into three parts and parts[1] "Russian" matches stream
            // "russian"; the dot is escaped because split takes a regular expression.
            String[] parts = dataObjectName.split("\\.");
            if (parts.length < 2) {
                continue;
            }

            if (reservoirName == null || reservoirName.isEmpty()) {
                if (parts[1].equalsIgnoreCase(streamName)) {
                    filteredNames.add(currentDO);
                }

            } else {
                // In reservoir mode all three tests must pass: a non-empty holdout file name, the
                // reservoir name equal ignoring case, and the stream match.
                if (holdoutName == null || holdoutName.isEmpty()) {
                    continue;
                }

                if (!(reservoirName.equalsIgnoreCase(currentDO.getReservoirName()))) {
                    continue;
                }

                if (!(parts[1].equalsIgnoreCase(streamName))) {
                    continue;
                }
                filteredNames.add(currentDO);

            }

        }



        return filteredNames;
    }
}
