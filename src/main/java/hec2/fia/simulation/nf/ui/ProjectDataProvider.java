/*
 * Supplies the simulation editors with lists read from the current project: time windows,
 * alternatives, alternatives that compute reconstruction, and the event names for one alternative.
 * The list methods look up managers by type name on every call and wrap each one in a small
 * adapter that exposes only its name and file. getEvents resolves an alternative to its inundation
 * configuration and collects event names in a way that depends on the configuration's concrete
 * type. For three configuration types the names come from the distinct F parts of pathnames stored
 * in a DSS file. No state is cached between calls, so each result reflects the project as it
 * stands at that moment.
 */
package hec2.fia.simulation.nf.ui;

import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDSSUtilities;

import hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration;
import hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration;
import hec2.fia.inundationConfiguration.fullHydraulics.model.FullHydraulicsEvent;
import hec2.fia.inundationConfiguration.fullHydraulics.model.FullHydraulicsInundationConfiguration;
import hec2.fia.inundationConfiguration.grids.model.GridEvent;
import hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration;
import hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsInundationConfiguration;
import hec2.fia.inundationConfiguration.holdout.model.HoldoutEvent;
import hec2.fia.inundationConfiguration.holdout.model.HoldoutInundationConfiguration;
import hec2.fia.inundationConfiguration.holdoutGrids.model.HoldoutGridsEvent;
import hec2.fia.inundationConfiguration.holdoutGrids.model.HoldoutGridsInundationConfiguration;
import hec2.fia.inundationConfiguration.model.InundationConfiguration;
import hec2.fia.simulation.ui.AlternativeProvider;
import hec2.fia.simulation.ui.EventProvider;
import hec2.fia.simulation.ui.ReconstructionAlternativeProvider;
import hec2.fia.simulation.ui.TimeWindowProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class ProjectDataProvider implements TimeWindowProvider, AlternativeProvider, EventProvider, ReconstructionAlternativeProvider {

    @Override
    public List<TimeWindowProvider.TimeWindow> getTimeWindows() {
        List<TimeWindowProvider.TimeWindow> twList = new ArrayList<>();
        Project p = Project.getCurrentProject();
        List<Manager> managerListForType = p.getManagerListForType("hec2.fia.model.TimeWindow");

        for (Manager manager : managerListForType) {
            twList.add(new ManagerProviderImpl(manager));
        }
        return twList;
    }

    @Override
    public List<ReconstructionAlternativeProvider.Alternative> getReconstructionAlternatives() {
        List<ReconstructionAlternativeProvider.Alternative> twList = new ArrayList<>();
        Project p = Project.getCurrentProject();
        List<Manager> managerListForType = p.getManagerListForType("hec2.fia.alternative.model.Alternative");

        for (Manager manager : managerListForType) {
            // Only alternatives whose getComputeReconstruction is true are kept. The cast requires
            // every manager under this type name to be that Alternative class.
            if(((hec2.fia.alternative.model.Alternative) manager).getComputeReconstruction())
                twList.add(new ManagerProviderImpl(manager));
        }
        return twList;
    }
    
    @Override
    public List<AlternativeProvider.Alternative> getAlternatives() {
        List<AlternativeProvider.Alternative> twList = new ArrayList<>();
        Project p = Project.getCurrentProject();
        List<Manager> managerListForType = p.getManagerListForType("hec2.fia.alternative.model.Alternative");

        for (Manager manager : managerListForType) {
            twList.add(new ManagerProviderImpl(manager));
        }
        return twList;
    }
    

    /**
     * One adapter serves all three provider interfaces, because each needs only the name and file
     * of the wrapped manager.
     */
    private class ManagerProviderImpl implements TimeWindowProvider.TimeWindow, AlternativeProvider.Alternative, ReconstructionAlternativeProvider.Alternative {

        Manager m = null;

        public ManagerProviderImpl(Manager mgr) {
            m = mgr;
        }

        @Override
        public String getName() {
            return m.getName();
        }

        @Override
        public RmaFile getFile() {
            return m.getFile();
        }

        @Override
        public int hashCode() {
            // The hash depends only on the manager name, so it stays consistent with equals, which
            // also compares names.
            int hash = 7;
            hash = 79 * hash + Objects.hashCode(m.getName());
            return hash;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            // Equality compares the name with the other object's toString. A wrapper therefore
            // equals another wrapper of a same-named manager, and also a String holding that name.
            return m.getName().equals(obj.toString());
        }

        @Override
        public String toString() {
            // Returning the name is what makes equals work between two wrappers.
            return getName();
        }

    }

    private static final Logger logger = Logger.getLogger(ProjectDataProvider.class.getName());

    @Override
    public List<String> getEvents(String alternativeName) {
        // A null name or an unknown alternative returns an empty list instead of throwing, so
        // callers can always iterate the result.
        if (alternativeName == null) {
            logger.log(Level.FINE, "NULL Alternative Name", alternativeName);
            return Collections.EMPTY_LIST;
        }

        Project p = Project.getCurrentProject();
        hec2.fia.alternative.model.Alternative alt = (hec2.fia.alternative.model.Alternative) p.getManager(alternativeName, "hec2.fia.alternative.model.Alternative");

        if (alt == null) {
            logger.log(Level.INFO, "Unable to find alternative for name: \"{0}\"", alternativeName);
            return Collections.EMPTY_LIST;
        }

        String inundationConfigurationName = alt.getInundationConfigurationName();
        // A missing configuration leaves ic null. A null, or any type not listed below, matches no
        // branch and yields an empty list.
        InundationConfiguration ic = (InundationConfiguration) p.getManager(inundationConfigurationName, InundationConfiguration.class);

        List<String> eventNames = new ArrayList<>();

        // The first matching instanceof branch wins. Grid, holdout, holdout-grid and
        // full-hydraulics configurations list their events in stored order. The other three types
        // read their names from a DSS file.
        if (ic instanceof GridsInundationConfiguration) {
            List<GridEvent> events = ((GridsInundationConfiguration) ic).getEvents();
            for (GridEvent gridEvent : events) {
                eventNames.add(gridEvent.getName());
            }
        } else if (ic instanceof GridsCrossSectionsInundationConfiguration) {
            GridsCrossSectionsInundationConfiguration gcsic = (GridsCrossSectionsInundationConfiguration) ic;
            RmaFile dssFilePath = gcsic.getDssFilePath();
            eventNames = returnUniqeEventNamesFromDSS(dssFilePath);
        } else if (ic instanceof CCPInundationConfiguration) {
            CCPInundationConfiguration ccpic = (CCPInundationConfiguration) ic;
            RmaFile dssFilePath = ccpic.getDssFilePath();            
            eventNames = returnUniqeEventNamesFromDSS(dssFilePath);
        } else if (ic instanceof CrossSectionsInundationConfiguration) {
            CrossSectionsInundationConfiguration csic = (CrossSectionsInundationConfiguration) ic;
            RmaFile dssFilePath = csic.getDssFilePath();
            eventNames = returnUniqeEventNamesFromDSS(dssFilePath);
        } else if(ic instanceof HoldoutInundationConfiguration) {
            List<HoldoutEvent> events = ((HoldoutInundationConfiguration) ic).getEvents();
            // Streams map each event to its name in list order. Duplicate names are kept as they
            // are, unlike in the DSS path.
            eventNames = events.stream().map(HoldoutEvent::getName).collect(Collectors.toList());
        } else if(ic instanceof HoldoutGridsInundationConfiguration) {
            List<HoldoutGridsEvent> events = ((HoldoutGridsInundationConfiguration) ic).getEvents();
            eventNames = events.stream().map(HoldoutGridsEvent::getName).collect(Collectors.toList());
        } else if (ic instanceof FullHydraulicsInundationConfiguration) {
            List<FullHydraulicsEvent> events = ((FullHydraulicsInundationConfiguration) ic).getEvents();
            eventNames = events.stream().map(FullHydraulicsEvent::getName).collect(Collectors.toList());
        }

        return eventNames;
    }

    /**
     * Reads the pathnames in the DSS file and returns each distinct F part once. A null file gives
     * an empty list. For example, pathnames /A/B/C/D/E/X/, /A/B/C2/D/E/X/ and /A/B/C/D/E/Y/ give X
     * and Y.
     */
    private List<String> returnUniqeEventNamesFromDSS(RmaFile dssFile) {

        if (dssFile == null) {
            return new ArrayList<String>();
        }

        List<String> eventNames = new ArrayList<>();

        HecDSSUtilities util = new HecDSSUtilities();

        Map<String, String> uniqueMap = new HashMap<>();

        Vector pathNameList = new Vector();

        util.setDSSFileName(dssFile.getAbsolutePath());
        // Matching pathnames are gathered into pathNameList, and the file is closed straight away.
        // The loop below works only on those strings.
        util.searchDSSPaths("", "", "", "", "", "", pathNameList);
        util.close();

        // A single DSSPathname is reused, and setPathname re-parses it for each entry.
        DSSPathname dssPathName = new DSSPathname();

        // the F part of each pathname names the event
        for (int i = 0; i < pathNameList.size(); i++) {

            dssPathName.setPathname(pathNameList.get(i).toString());
            String fPart = dssPathName.fPart();
            // Keying the map by the F part makes a repeated event add nothing new.
            uniqueMap.put(fPart, fPart);
            
        }

        // Keys come out in HashMap order, so the returned names follow neither file order nor
        // alphabetical order.
        for (String fpart : uniqueMap.keySet()) {
            eventNames.add(fpart);
        }

        return eventNames;
    }
    
    
}
