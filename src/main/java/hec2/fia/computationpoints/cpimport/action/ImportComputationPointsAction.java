/*
 * Swing action that imports computation points into a new shapefile. When run, it loads each map
 * from the maps container, keeps those with point geometry, and shows a modal dialog that lists
 * them. On OK every validator checks the panel; the first failure is shown and the dialog stays
 * open. Otherwise the selected input is written to "<output directory>/<name>.shp" with the chosen
 * parts, stationing provider and coordinate system, after which the output file and rating curves
 * are available from the getters and the finished listeners are called. Null providers given to
 * the constructor are replaced by empty ones, so actionPerformed calls them without null checks.
 */
package hec2.fia.computationpoints.cpimport.action;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.vividsolutions.jts.geom.Puntal;

import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.aishape.AiShapeMap;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.gtfeature.GtFeatureMapObject;
import hec.map.importer.ShapeSource;

import hec2.fia.computationpoints.cpimport.ui.ComputationPointImportPanel;
import hec2.fia.computationpoints.cpimport.ui.ImportComputationPointShapefile;
import hec2.fia.computationpoints.cpimport.ui.StreamAlignmentNamesProvider;
import hec2.fia.computationpoints.cpimport.ui.StreamStationingProvider;
import hec2.fia.computationpoints.cpimport.ui.ValidException;
import hec2.fia.computationpoints.cpimport.ui.Validator;
import hec2.fia.computationpoints.model.RatingCurveDefinition;
import hec2.windows.WindowManager;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.opengis.feature.simple.SimpleFeatureType;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

import rma.util.RMAIO;

public class ImportComputationPointsAction extends AbstractAction
{
    private MapsContainer mMapsContainer;
    private RmaFile mOutputDirectory;
    List<Validator> mValidators;
    /**
     * Set only after an import succeeds; null until then.
     */
    RmaFile mOutputFile;
    private StreamAlignmentNamesProvider mStreamAlignmentNameContainer;
    /**
     * Passed to the importer as is; a null value is not replaced.
     */
    CoordinateReferenceSystem mOutputCoordinateReferenceSystem = null;
    /**
     * Created in actionPerformed, so getComputationPointName needs the action to have run first.
     */
    ComputationPointImportPanel mPanel;
    /**
     * Replaced on each OK press, so the getters reflect the most recent import attempt.
     */
    ImportComputationPointShapefile mImportShapefile;

    /**
     * Called after each successful import, when the output file is already set.
     */
    public interface ActionFinishedListener
    {
        void finished();
    }

    public ImportComputationPointsAction(RmaFile outputDirectory, MapsContainer mc, StreamAlignmentNamesProvider sanc, List<Validator> validators, CoordinateReferenceSystem crs)
    {
        String name = ResourceBundle.getBundle( "hec2/fia/computationpoints/cpimport/action/Bundle" ).getString( "ImportComputationPointsAction.Name.label" );
        putValue(Action.NAME, name );

        mOutputDirectory = outputDirectory;
        mMapsContainer = mc;
        mValidators = validators;
        mStreamAlignmentNameContainer = sanc;
        mOutputCoordinateReferenceSystem = crs;

        if (mStreamAlignmentNameContainer == null)
        {
            mStreamAlignmentNameContainer = new StreamAlignmentNamesProvider()
            {
                public List<String> getStreamAlignmentNames()
                {
                    return Collections.EMPTY_LIST;
                }

                public StreamStationingProvider getStreamStationingProvider(String streamAlignmentName)
                {
                    return null;
                }

                public List<RmaFile> getStreamAlignmentFiles()
                {
                    return Collections.EMPTY_LIST;
                }
            };
        }

        if (mMapsContainer == null)
        {
            mMapsContainer = new MapsContainer()
            {

                public List<MapObject> getMaps()
                {
                    return Collections.EMPTY_LIST;
                }
            };
        }
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        List<MapObject> shapeMaps = mMapsContainer.getMaps();
        final List<RmaFile> shapeSource = new ArrayList<RmaFile>();
        // The maps are walked from last to first, so the offered list is reversed: maps [A, B, C]
        // yield [C, B, A] for the ones kept.
        for (int i=shapeMaps.size()-1; i >= 0; i--)
        {
            Object object = shapeMaps.get(i);
            // A map must be both an AiShapeMap and a ShapeSource; other AiShapeMaps are ignored.
            if (object instanceof AiShapeMap && object instanceof ShapeSource)
            {
                AiShapeMap shapeMap = (AiShapeMap)object;
                try
                {
                    shapeMap.load();
                }
                catch (IOException ex)
                {
                    // A load failure is reported to the user and the map is skipped; the GtFeature
                    // branch only logs its failures.
                    RMAIO.postError(WindowManager.getDefault().getMainWindow(), ex.getMessage());
                    continue;
                }
                
                // Only point shape types (1 and 11) are offered
                if (shapeMap.getType() == 1 || shapeMap.getType() == 11)
                {
                    shapeSource.add( new RmaFile(shapeMap.getMapIdentifier().getPath()) );
                }
            }
            else if (object instanceof GtFeatureMapObject)
            {
                GtFeatureMapObject mapObject = (GtFeatureMapObject)object;
                
                try
                {
                    mapObject.load();
                }
                catch (IOException ex)
                {
                    Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                    continue;
                }

                try
                {
                    // Only the schema of the first type name is checked.
                    SimpleFeatureType schema = mapObject.getSchema(mapObject.getTypeNames()[0]);
                    
                    Class<?> binding = schema.getGeometryDescriptor().getType().getBinding();
                    // Puntal covers JTS Point and MultiPoint geometry.
                    if (Puntal.class.isAssignableFrom(binding))
                    {
                        // The map identifier may be missing; skip such maps
                        MapIdentifier mapIdentifier = mapObject.getMapIdentifier();
                        if (mapIdentifier != null)
                            shapeSource.add( new RmaFile(mapObject.getMapIdentifier().getPath()) );
                    }
                }
                catch (IOException ex)
                {
                    Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                }
                
            }
        }

        mPanel = new ComputationPointImportPanel();
        // The provider returns the same list built above; it is not copied.
        mPanel.setCrossSectionShapefiles(new ComputationPointImportPanel.ComputationPointImportShapefileProvider()
        {
            public List<RmaFile> getShapefiles()
            {
                return shapeSource;
            }
        });
        mPanel.setStreamAlignmentNames(mStreamAlignmentNameContainer);

        // The listener needs the descriptor so it can change the closing options once an import
        // succeeds.
        OKListener okListener = new OKListener( mPanel );
        DialogDescriptor descriptor = new DialogDescriptor(mPanel, "Import Computation Points", true, okListener);
        okListener.setDialogDescriptor(descriptor);
        // Only Cancel closes the dialog by itself; pressing OK leaves it open for validation and
        // import.
        descriptor.setClosingOptions(new Object[]{DialogDescriptor.CANCEL_OPTION});
        Dialog d = DialogDisplayer.getDefault().createDialog( descriptor );
        d.setLocationRelativeTo( WindowManager.getDefault().getMainWindow() );
        d.pack();
        d.setResizable( false );
        // The dialog is modal, so this call blocks until it closes.
        d.setVisible( true );
    }

    public RmaFile getComputationPointShapefile()
    {
        return mOutputFile;
    }

    public String getComputationPointName()
    {
        return mPanel.getComputationPointName();
    }

    public List<RatingCurveDefinition> getRatingCurveList()
    {
        // Before any import the caller gets a new empty list.
        return mImportShapefile != null ? mImportShapefile.getRatingCurveList() : new ArrayList<RatingCurveDefinition>();
    }

    private class OKListener implements ActionListener
    {
        ComputationPointImportPanel mPanel;
        DialogDescriptor mDd;
        
        public OKListener(ComputationPointImportPanel panel)
        {
            mPanel = panel;
        }

        public void actionPerformed(ActionEvent e)
        {
            // Each validator signals failure by throwing ValidException; the first message is
            // shown and no import is attempted.
            if (e.getSource() == DialogDescriptor.OK_OPTION)
            {
                for (Validator validator : mValidators)
                {
                    try
                    {
                        validator.isValid( mPanel );
                    }
                    catch (ValidException ex)
                    {
                        RMAIO.postError( mPanel, ex.getMessage() );
                        return;
                    }
                }
            }
            else
            {
                // cancel
                return;
            }

            String computationPointName = RMAIO.userNameToFileName( mPanel.getComputationPointName() );

            RmaFile inputFile = mPanel.getComputationPointShapefile();
            String apart = mPanel.getComputationPointAPart();
            String bpart = mPanel.getComputationPointBPart();
            String cpart = mPanel.getComputationPointCPart();

            // Example: output directory "/out" and name "pts" give "/out/pts.shp".
            String shpPath = mOutputDirectory.getAbsolutePath() + File.separator + RMAIO.userNameToFileName(computationPointName) + ".shp";
            RmaFile outputFile = FileManagerImpl.getFileManager().getFile( shpPath );
            
            // The importer is stored before writing, so getRatingCurveList uses it even when
            // writing fails.
            mImportShapefile = new ImportComputationPointShapefile();
            try
            {
                mImportShapefile.writeData(inputFile, outputFile,
                                             apart, bpart, cpart,
                                             mStreamAlignmentNameContainer.getStreamStationingProvider(mPanel.getStreamAlignmentName()),
                                             mOutputCoordinateReferenceSystem);
            }
            catch (IOException ex)
            {
                // After a write failure nothing is recorded, the dialog stays open and no listener
                // is called.
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                return;
            }

            mOutputFile = outputFile;

            // Clearing the closing options lets any option close the dialog once the import has
            // succeeded.
            if (mDd != null)
                mDd.setClosingOptions(null);
            
            fireActionFinished();
        }

        private void setDialogDescriptor(DialogDescriptor dd)
        {
            mDd = dd;
        }
    }

    /**
     * Supplies the maps searched for point layers; the constructor uses an empty one when given
     * null.
     */
    public static interface MapsContainer
    {
        public List<MapObject> getMaps();
    }

    protected void fireActionFinished()
    {
        // Listeners are called in the order they were added.
        for (int i=0; i < mListeners.size(); i++)
        {
            mListeners.get(i).finished();
        }
    }

    /**
     * Null listeners are ignored on add; duplicates are kept and are each called.
     */
    private final List<ActionFinishedListener> mListeners = new ArrayList<ActionFinishedListener>();

    public void addFinishedListener(ActionFinishedListener listener)
    {
        if (listener == null)
            return;

        mListeners.add(listener);
    }

    public void removeFinishedListener(ActionFinishedListener listener)
    {
        if (listener == null)
            return;

        // Only the first matching entry is removed.
        mListeners.remove(listener);
    }
}
