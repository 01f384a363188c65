/*
 * Menu action that imports holdout computation points: a computation point shapefile together with
 * a holdout distribution shapefile, a stream alignment and a reservoir set. actionPerformed gives
 * an ImportHoldoutComputationPointsAction project-backed providers for maps, stream alignments and
 * reservoirs plus a validator, registers a finished listener and starts the import. The listener
 * builds a ComputationPointManager from the import's files, names, rating curves and holdout-area
 * map, adds it to the project, saves it, displays it and may open the rating-curve editor before
 * saving again. Each provider reads Project.getCurrentProject() on every call.
 */
package hec2.fia.computationpoints.nf.ui;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec.map.MapObject;
import hec.map.WorldPt;
import hec.model.StreamElement;

import hec2.fia.computationpoints.cpimport.action.ImportHoldoutComputationPointsAction;
import hec2.fia.computationpoints.cpimport.ui.HoldoutComputationPointImportPanel;
import hec2.fia.computationpoints.cpimport.ui.ReservoirNamesProvider;
import hec2.fia.computationpoints.cpimport.ui.StreamAlignmentNamesProvider;
import hec2.fia.computationpoints.cpimport.ui.StreamStationingProvider;
import hec2.fia.computationpoints.cpimport.ui.ValidException;
import hec2.fia.computationpoints.cpimport.ui.ValidatorHoldout;
import hec2.fia.computationpoints.model.ComputationPointManager;
import hec2.fia.computationpoints.model.RatingCurveDefinition;
import hec2.fia.computationpoints.ui.action.EditRatingCurvesAction;
import hec2.fia.objectdisplayer.DisplayObjectFactory;
import hec2.fia.reservoirs.model.ReservoirManager;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ImportHoldoutComputationPointAction extends AbstractAction
{
    /** Construct */
    public ImportHoldoutComputationPointAction() {
        String name = ResourceBundle
                .getBundle("hec2/fia/computationpoints/cpimport/action/Bundle")
                .getString("ImportHoldoutComputationPointsAction.Name.label");
        this.putValue(Action.NAME, name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Project p = Project.getCurrentProject();
        // Output goes to watershed/computation points beside the project file, the same folder the
        // plain import uses; a current project with a project file is required.
        String outputPath = p.getProjectFile().getParentFile().getAbsolutePath() + "/watershed/computation points";
        RmaFile outputDirectory = FileManagerImpl.getFileManager().getFile(outputPath);        
        List<ValidatorHoldout> validators = new ArrayList<ValidatorHoldout>();
        validators.add(new HoldoutComputationPointValidator());
        final ImportHoldoutComputationPointsAction action = new ImportHoldoutComputationPointsAction(outputDirectory, new MapContainerImpl(),
                new StreamAlignmentNameContainerImpl(), new ReservoirNameContainerImpl(), validators, p.getCoordinateReferenceSystem());
        
        // Registered before action.actionPerformed so it is in place when the import finishes.
        action.addFinishedListener(new ImportHoldoutComputationPointsAction.ActionFinishedListener()
        {
            @Override
            public void finished() {
                RmaFile mgrFile = action.getComputationPointShapefile();
                RmaFile holdoutFile = action.getHoldoutShapefile();
                RmaFile streamAlignmentFile = action.getStreamAlignmentFile();
                RmaFile reservoirSetFile = action.getReservoirSetFile();
                // Only the two shapefiles are required; a null stream alignment or reservoir set
                // file is passed on to the manager unchanged.
                if (mgrFile == null || holdoutFile == null) {
                    return;
                }
                // The manager takes its name from getFileName, while the holdout area keeps the
                // separate name the import reports for it.
                String ccpname = action.getFileName();
                String holdoutName = action.getHoldoutComputationDistributionAreaName();
                String streamAlignmentName = action.getStreamAlignmentName();
                String reservoirSetName = action.getReservoirSetName();
                Map<String, String> map = action.getMap();
                
                //ok, we have everything we need to build the new element
                ComputationPointManager mgr = new ComputationPointManager();
                mgr.setName(ccpname);
                mgr.setFile(mgrFile);
                mgr.setHoldoutDistributionPath(holdoutFile);
                mgr.setHoldoutDistributionName(holdoutName);
                mgr.setStreamAlignment(streamAlignmentName, streamAlignmentFile);
                mgr.setReservoirSet(reservoirSetName, reservoirSetFile);
                List<RatingCurveDefinition> ratingCurveList = action.getRatingCurveList();
                mgr.setRatingCurveDefinitions(ratingCurveList);
                mgr.setHoldoutAreaToCCPMap(map);
                // The manager joins the project before any save, and the project file is saved
                // only when a project is open; the manager's own data is written either way.
                if (Project.getCurrentProject() != null) {
                    Project.getCurrentProject().addManager(mgr);
                }
                // This first save is given the computation point shapefile explicitly, whereas the
                // later saveData call takes no argument.
                mgr.saveData(mgrFile);
                if (Project.getCurrentProject() != null) {
                    Project.getCurrentProject().saveProject();
                }
                
                DisplayObjectFactory.getDefault().displayObject(mgr);

                // The editor opens only for a non-null, non-empty curve list.
                if (!(ratingCurveList == null || ratingCurveList.isEmpty())) {
                    new EditRatingCurvesAction(mgr).actionPerformed(null);
                }
                mgr.saveData(); //extra data save in order to write out rating curves, since user could select curves
                                //after we already wrote them.
            }
        });
        
        // Starts the import; everything after completion happens in the listener.
        action.actionPerformed(e);
    }
    
    private class MapContainerImpl implements ImportHoldoutComputationPointsAction.MapsContainer
    {

        @Override
        public List<MapObject> getMaps() {
            return Project.getCurrentProject().getMaps();
        }
        
    }
  
    /**
     * Lists the project's reservoir managers for the import dialog, giving their names and their
     * files, each list sorted on its own.
     */
    private class ReservoirNameContainerImpl implements ReservoirNamesProvider
    {

        @Override
        public List<String> getReservoirNames() {
            List<String> list = new ArrayList<String>();
            // The manager list is read afresh on each call, so the result matches the current
            // project at the time of the call.
            List<ReservoirManager> managerListForType = Project.getCurrentProject().
                    getManagerListForType(ReservoirManager.class);
            for (ReservoirManager reservoirManager : managerListForType) {
                list.add(reservoirManager.getName());
            }
            Collections.sort(list);
            return list;
        }

        @Override
        public List<RmaFile> getReservoirFiles() {
            List<RmaFile> list = new ArrayList<RmaFile>();
            List<ReservoirManager> managerListForType = Project.getCurrentProject().
                    getManagerListForType(ReservoirManager.class);
            for (ReservoirManager reservoirManager : managerListForType) {
                list.add(reservoirManager.getFile());
            }
            Collections.sort(list);
            return list;
        }

    }

    /**
     * Supplies stream alignment names, files and a stationing provider from the current project,
     * in the same way as ImportComputationPointAction.
     */
    private class StreamAlignmentNameContainerImpl implements StreamAlignmentNamesProvider
    {

        @Override
        public List<String> getStreamAlignmentNames() {
            List<StreamAlignmentContainer> managerListForType = Project.getCurrentProject().getManagerListForType(
                    StreamAlignmentContainer.class);
            List<String> list = new ArrayList<String>();

            for (StreamAlignmentContainer streamAlignmentContainer : managerListForType) {
                list.add(streamAlignmentContainer.getName());
            }
            // Sorted in natural String order, e.g. Main, North and creek come out in that order
            // because uppercase letters sort before lowercase.
            Collections.sort(list);
            return list;
        }

        @Override
        public List<RmaFile> getStreamAlignmentFiles() {
            List<StreamAlignmentContainer> managerListForType = Project.getCurrentProject().getManagerListForType(
                    StreamAlignmentContainer.class);
            List<RmaFile> list = new ArrayList<RmaFile>();

            for (StreamAlignmentContainer streamAlignmentContainer : managerListForType) {
                list.add(streamAlignmentContainer.getFile());
            }
            // Files are sorted by RmaFile's natural order, independently of the names list.
            Collections.sort(list);
            return list;
        }

        @Override
        public StreamStationingProvider getStreamStationingProvider(String streamAlignmentName) {
            // Null comes back for a null name or when no stream alignment manager has that name.
            if (streamAlignmentName == null) {
                return null;
            }
            StreamAlignmentContainer sa = (StreamAlignmentContainer) Project.
                    getCurrentProject().getManager(streamAlignmentName, StreamAlignmentContainer.class);
            if (sa == null) {
                return null;
            }
            return new StreamStationProviderImpl(sa);
        }

        /**
         * Finds the nearest reach of one alignment for a point; both methods write the point into
         * the shared mTestPt before the search, so each call overwrites the previous coordinates.
         */
        private class StreamStationProviderImpl implements StreamStationingProvider
        {
            private final StreamAlignmentContainer mSA;


            public StreamStationProviderImpl(StreamAlignmentContainer sa) {
                mSA = sa;
            }
            @Override
            public double getStreamStationing(double easting, double northing) {
                mTestPt.e = easting;
                mTestPt.n = northing;
                StreamElement findNearestReach = mSA.findNearestReach(mTestPt, mBestPt);
                // Returns the station along the nearest reach, or 0 when findNearestReach returns
                // null.
                return (findNearestReach != null) ? findNearestReach.getStationByLocation(mTestPt):0;
            }
            /**
             * Field initialisers run before the constructor body, so these points exist before the
             * first call despite being declared below the first method.
             */
            WorldPt mTestPt = new WorldPt();
            WorldPt mBestPt = new WorldPt();

            @Override
            public String getStreamName(double easting, double northing) {
                mTestPt.e = easting;
                mTestPt.n = northing;
                StreamElement findNearestReach = mSA.findNearestReach(mTestPt, mBestPt);
                // An empty string stands for no nearest reach.
                return (findNearestReach != null) ? findNearestReach.getName(): "";
            }

        }

    }

    /**
     * Checks run in a fixed order, from the value of getComputationPointSet through both
     * shapefiles and both names, the stream alignment and the reservoir set, and end with
     * uniqueness; the first failure throws with its bundled message.
     */
    private class HoldoutComputationPointValidator implements ValidatorHoldout
    {
        public HoldoutComputationPointValidator() {
        }

        @Override
        public void isValid(HoldoutComputationPointImportPanel dialog) throws
                ValidException {
            
        // The uniqueness check at the end tests this value, not the CCP name, against existing
        // computation point managers.
        String name = dialog.getComputationPointSet(); 
            if (name == null || name.isEmpty()) {
                throw new ValidException(ResourceBundle.getBundle(
                        "hec2/fia/computationpoints/nf/ui/Bundle").getString(
                        "ImportHoldoutComputationPointFromShapefile.Error.EmptyName.label"));
            }
            RmaFile rmafile = dialog.getCCPShapefilePath();
            // Shapefile paths are only checked for null here, not for whether the file exists on
            // disk.
            if(rmafile == null)
            {
            throw new ValidException(ResourceBundle.getBundle(
                    		"hec2/fia/computationpoints/nf/ui/Bundle").getString(
                            "ImportHoldoutComputationPointFromShapefile.Error.EmptyCCPShapefileField.label"));
            }
            
            
            String ccpname = dialog.getComputationPointName();
            if(ccpname == null || ccpname.isEmpty())
            {
            throw new ValidException(ResourceBundle.getBundle(
                    		"hec2/fia/computationpoints/nf/ui/Bundle").getString(
                            "ImportHoldoutComputationPointFromShapefile.Error.EmptyCCPNameField.label"));
            }
            
            RmaFile rmafile2 = dialog.getHoldoutShapefilePath();
            if(rmafile2 == null)
            {
                throw new ValidException(ResourceBundle.getBundle(
                        		"hec2/fia/computationpoints/nf/ui/Bundle").getString(
                                "ImportHoldoutComputationPointFromShapefile.Error.EmptyHoldoutShapefileField.label"));
            }
            
            String holdoutname = dialog.getHoldoutName();
            if(holdoutname == null || holdoutname.isEmpty())
            {
            throw new ValidException(ResourceBundle.getBundle(
                    		"hec2/fia/computationpoints/nf/ui/Bundle").getString(
                            "ImportHoldoutComputationPointFromShapefile.Error.EmptyHoldoutNameField.label"));
            }
            
            String streamAlign = dialog.getStreamAlignmentName();
            if (streamAlign == null || streamAlign.isEmpty()) {
                throw new ValidException(ResourceBundle.getBundle(
                		"hec2/fia/computationpoints/nf/ui/Bundle").getString(
                        "ImportHoldoutComputationPointFromShapefile.Error.EmptyStreamAlignmentName.label"));
            }
            
            String reservoir = dialog.getReservoirSetName();
            if (reservoir == null || reservoir.isEmpty()) {
                throw new ValidException(ResourceBundle.getBundle(
                		"hec2/fia/computationpoints/nf/ui/Bundle").getString(
                        "ImportHoldoutComputationPointFromShapefile.Error.EmptryReservoirName.label"));
            }
    
            Project p = Project.getCurrentProject();
            // A computation point manager whose name equals the value from getComputationPointSet
            // rejects the import, e.g. Base fails if a manager named Base already exists.
            if (p.getManager(name, ComputationPointManager.class) != null) {
                throw new ValidException(ResourceBundle.getBundle(
                		"hec2/fia/computationpoints/nf/ui/Bundle").getString(
                        "ImportHoldoutComputationPointFromShapefile.Error.NameAlreadyExists.label"));
            }
        }
    }
}
