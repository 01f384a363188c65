/*
 * Menu action that imports computation points from a shapefile into the current project.
 * actionPerformed hands an ImportComputationPointsAction project-backed providers for maps and
 * stream alignments plus a name validator, registers a listener, then starts the import. When the
 * import finishes with a shapefile, the listener builds a ComputationPointManager, adds it to the
 * project, saves both, displays it and opens the rating-curve editor if curves were returned. The
 * providers call Project.getCurrentProject() each time rather than caching it.
 */
package hec2.fia.computationpoints.nf.ui;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec.map.MapObject;
import hec.map.WorldPt;
import hec.model.StreamElement;

import hec2.fia.computationpoints.cpimport.action.ImportComputationPointsAction;
import hec2.fia.computationpoints.cpimport.ui.ComputationPointImportPanel;
import hec2.fia.computationpoints.cpimport.ui.StreamAlignmentNamesProvider;
import hec2.fia.computationpoints.cpimport.ui.StreamStationingProvider;
import hec2.fia.computationpoints.cpimport.ui.ValidException;
import hec2.fia.computationpoints.cpimport.ui.Validator;
import hec2.fia.computationpoints.model.ComputationPointManager;
import hec2.fia.computationpoints.model.RatingCurveDefinition;
import hec2.fia.computationpoints.ui.action.EditRatingCurvesAction;
import hec2.fia.objectdisplayer.DisplayObjectFactory;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ImportComputationPointAction extends AbstractAction
{

    /** Construct */
    public ImportComputationPointAction() {
        String name = ResourceBundle
                .getBundle("hec2/fia/computationpoints/cpimport/action/Bundle")
                .getString("ImportComputationPointsAction.Name.label");
        this.putValue(Action.NAME, name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Project p = Project.getCurrentProject();
        // Results go beside the project file, e.g. a project file at C:/p/a.prj gives
        // C:/p/watershed/computation points; this needs a current project with a project file.
        String outputPath = p.getProjectFile().getParentFile().getAbsolutePath() + "/watershed/computation points";
        RmaFile outputDirectory = FileManagerImpl.getFileManager().getFile(outputPath);
        List<Validator> validators = new ArrayList<Validator>();
        validators.add(new ComputationPointValidator());
        final ImportComputationPointsAction action = new ImportComputationPointsAction(outputDirectory, new MapContainerImpl(),
                new StreamAlignmentNameContainerImpl(), validators, p.getCoordinateReferenceSystem());

        // Registered before the import starts, so it is attached when the import reports that it
        // has finished.
        action.addFinishedListener(new ImportComputationPointsAction.ActionFinishedListener()
        {
            @Override
            public void finished() {
                RmaFile mgrFile = action.getComputationPointShapefile();
                // A null shapefile means there is nothing to build, so no manager is created and
                // the project is left unchanged.
                if (mgrFile == null) {
                    return;
                }
                String name = action.getComputationPointName();

                //ok, we have everything we need to build the new element.  Create it.
                ComputationPointManager mgr = new ComputationPointManager();
                mgr.setName(name);
                mgr.setFile(mgrFile);
                List<RatingCurveDefinition> ratingCurveList = action.getRatingCurveList();
                mgr.setRatingCurveDefinitions(ratingCurveList);
                if (Project.getCurrentProject() != null) {
                    // Adding comes before the data and project saves, so the saved project
                    // includes the new manager; with no current project, only the manager's own
                    // data is saved.
                    Project.getCurrentProject().addManager(mgr);
                }
                mgr.saveData();
                if (Project.getCurrentProject() != null) {
                    Project.getCurrentProject().saveProject();
                }

                DisplayObjectFactory.getDefault().displayObject(mgr);

                // The rating-curve editor opens only when the import returned at least one curve;
                // null and empty lists skip it.
                if (!(ratingCurveList == null || ratingCurveList.isEmpty())) {
                    new EditRatingCurvesAction(mgr).actionPerformed(null);
                }
            }
        });

        // Starts the import with the original event; the listener above does the rest once it
        // finishes.
        action.actionPerformed(e);
    }

    private class MapContainerImpl implements ImportComputationPointsAction.MapsContainer
    {

        @Override
        public List<MapObject> getMaps() {
            return Project.getCurrentProject().getMaps();
        }

    }
    

    /**
     * Gives the import dialog the project's stream alignments: names, files, and a stationing
     * lookup for one named alignment.
     */
    private class StreamAlignmentNameContainerImpl implements StreamAlignmentNamesProvider
    {

        @Override
        public List<String> getStreamAlignmentNames() {
            // Names are gathered in manager order and then sorted in natural String order.
            List<StreamAlignmentContainer> managerListForType = Project.getCurrentProject().getManagerListForType(
                    StreamAlignmentContainer.class);
            List<String> list = new ArrayList<String>();

            for (StreamAlignmentContainer streamAlignmentContainer : managerListForType) {
                list.add(streamAlignmentContainer.getName());
            }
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
            Collections.sort(list);
            return list;
        }

        @Override
        public StreamStationingProvider getStreamStationingProvider(String streamAlignmentName) {
            // A null name, or a name with no matching stream alignment manager, gives null rather
            // than a provider.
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
         * Both methods reuse the same two WorldPt fields, so each call overwrites the test point's
         * coordinates before searching the alignment.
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
                // mBestPt is passed as the second argument to the nearest-reach search; when
                // findNearestReach returns null the stationing is 0.
                StreamElement findNearestReach = mSA.findNearestReach(mTestPt, mBestPt);
                return (findNearestReach != null) ? findNearestReach.getStationByLocation(mTestPt):0;
            }
            /**
             * Field initialisers run before the constructor body, so these points exist before
             * either method is called even though they are declared after one.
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
     * Checks run in order and the first failure throws a ValidException with its bundled message,
     * so a blank name is reported before a blank stream alignment.
     */
    private class ComputationPointValidator implements Validator
    {
        public ComputationPointValidator() {
        }

        @Override
        public void isValid(ComputationPointImportPanel dialog) throws
                ValidException {
            String name = dialog.getComputationPointName();
            if (name == null || name.isEmpty()) {
                throw new ValidException(ResourceBundle.getBundle(
                "hec2/fia/computationpoints/nf/ui/Bundle").getString(
                        "ImportComputationPointFromShapefile.Error.EmptyName.label"));
            }

            String streamAlign = dialog.getStreamAlignmentName();
            if (streamAlign == null || streamAlign.isEmpty()) {
                throw new ValidException(ResourceBundle.getBundle(
                		"hec2/fia/computationpoints/nf/ui/Bundle").getString(
                        "ImportComputationPointFromShapefile.Error.EmptyStreamAlignmentName.label"));
            }

            Project p = Project.getCurrentProject();
            // Names must be unique among the project's computation point managers; an existing
            // manager with the same name rejects the import.
            if (p.getManager(name, ComputationPointManager.class) != null) {
                throw new ValidException(ResourceBundle.getBundle(
                		"hec2/fia/computationpoints/nf/ui/Bundle").getString(
                        "ImportComputationPointFromShapefile.Error.NameAlreadyExists.label"));
            }
        }
    }
    
}
