/*
 * Builds and runs an action that collects point and polygon shapefiles from the maps supplied by a
 * MapsContainer, shows a modal import dialog, and on OK writes a holdout computation-point
 * shapefile into the output directory. The constructor stores the providers and replaces any null
 * one with an empty stub. actionPerformed scans the maps, fills a fresh
 * HoldoutComputationPointImportPanel, and shows it with an OKListener. On OK the listener runs
 * every validator, calls writeDataHoldout, records the output file and notifies finished
 * listeners. Most getters read from mPanel, which only actionPerformed assigns, so they need the
 * dialog to have been shown first.
 */
package hec2.fia.computationpoints.cpimport.action;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.vividsolutions.jts.geom.Polygonal;
import com.vividsolutions.jts.geom.Puntal;

import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.aishape.AiShapeMap;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.gtfeature.GtFeatureMapObject;
import hec.map.importer.ShapeSource;

import hec2.fia.computationpoints.cpimport.ui.HoldoutComputationPointImportPanel;
import hec2.fia.computationpoints.cpimport.ui.ImportHoldoutComputationPointShapefile;
import hec2.fia.computationpoints.cpimport.ui.ReservoirNamesProvider;
import hec2.fia.computationpoints.cpimport.ui.StreamAlignmentNamesProvider;
import hec2.fia.computationpoints.cpimport.ui.StreamStationingProvider;
import hec2.fia.computationpoints.cpimport.ui.ValidException;
import hec2.fia.computationpoints.cpimport.ui.ValidatorHoldout;
import hec2.fia.computationpoints.model.RatingCurveDefinition;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

import org.opengis.feature.simple.SimpleFeatureType;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

public class ImportHoldoutComputationPointsAction extends AbstractAction
{

	private MapsContainer 							mMapsContainer;
	private RmaFile 								mOutputDirectory;
	/**
	 * Run in list order on OK; the first one that throws ValidException shows its message and
	 * stops the import.
	 */
	List<ValidatorHoldout> 							mValidators;
	/**
	 * Stays null until an import writes successfully, and keeps the last successful file if a
	 * later attempt fails.
	 */
	RmaFile 										mOutputFile;
	private StreamAlignmentNamesProvider 			mStreamAlignmentNameContainer;
	private ReservoirNamesProvider 					mReservoirNameContainer;
    /**
     * Handed unchanged to writeDataHoldout as the coordinate system for the output.
     */
    CoordinateReferenceSystem               		mOutputCoordinateReferenceSystem;
	HoldoutComputationPointImportPanel mPanel;
    /**
     * Replaced with a new writer on each OK press, even when the write later fails;
     * getRatingCurveList reads from it.
     */
    ImportHoldoutComputationPointShapefile icss;
	/**
	 * Null providers become stubs returning empty lists, so later code calls them without null
	 * checks.
	 */
	public ImportHoldoutComputationPointsAction(RmaFile outputDirectory, MapsContainer mc, StreamAlignmentNamesProvider sanc, 
	ReservoirNamesProvider res, List<ValidatorHoldout> validators, CoordinateReferenceSystem crs)
	{
        mOutputCoordinateReferenceSystem = null;
            ResourceBundle bundle = ResourceBundle.getBundle("hec2/fia/computationpoints/cpimport/action/Bundle");
            String name = bundle.getString("ImportHoldoutComputationPointsAction.Name.label");
            putValue(NAME, name);
		mOutputDirectory = outputDirectory;
		mMapsContainer = mc;
		mValidators = validators;
		mStreamAlignmentNameContainer = sanc;
		mReservoirNameContainer = res;
                mOutputCoordinateReferenceSystem = crs;
		if(mStreamAlignmentNameContainer == null)
		{
			mStreamAlignmentNameContainer = new StreamAlignmentNamesProvider(){
				@Override
				public List<String> getStreamAlignmentNames() {
					return Collections.EMPTY_LIST;
				}

                @Override
                public List<RmaFile> getStreamAlignmentFiles() {
                    return Collections.EMPTY_LIST;
                }

				@Override
				public StreamStationingProvider getStreamStationingProvider(String streamAlignmentName) {
                    // This stub gives null, and that null is what the OK handler passes to
                    // writeDataHoldout as the stationing provider.
                    return null;
				}};
		}
		if(mReservoirNameContainer == null)
		{
			mReservoirNameContainer = new ReservoirNamesProvider(){

				@Override
				public List<String> getReservoirNames() {
					return Collections.EMPTY_LIST;
				}

                @Override
                public List<RmaFile> getReservoirFiles() {
                    return Collections.EMPTY_LIST;
                }};
		}
		if(mMapsContainer == null)
		{
			mMapsContainer = new MapsContainer()
			{

				@Override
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
		// Two lists are fetched so the point pass and the polygon pass each walk their own copy,
		// from the last map down to the first.
		List<MapObject> ShapeMaps = mMapsContainer.getMaps();
		List<MapObject> ShapeMaps2 = mMapsContainer.getMaps();
		List<RmaFile> shapeSource = new ArrayList<RmaFile>();
		List<RmaFile> shapeSource2 = new ArrayList<RmaFile>();
		for (int ii = ShapeMaps.size() -1; ii >= 0; ii--) {
			Object o = ShapeMaps.get(ii);
			// A map must be both an AiShapeMap and a ShapeSource; an AiShapeMap alone matches
			// neither branch and is skipped.
			if (o instanceof AiShapeMap && o instanceof ShapeSource)
			{
				AiShapeMap shapeMap = (AiShapeMap)o;
				try {
					// The map is loaded before getType is read; if loading fails, an error is
					// shown and this map is left out.
					shapeMap.load();
				} catch (IOException ex) {
					rma.util.RMAIO.postError(hec2.windows.WindowManager.getDefault().getMainWindow(), ex.getMessage());
					continue;
				}
				
				// point shape types
				if(shapeMap.getType() == 1 || shapeMap.getType() == 11)
				{
					// Only types 1 and 11 are taken here, so other point-like codes are not listed
					// as cross-section files.
					shapeSource.add(new RmaFile(shapeMap.getMapIdentifier().getPath()));
				}
			}
			else if(o instanceof GtFeatureMapObject) {
				GtFeatureMapObject mapObject = (GtFeatureMapObject)o;
				try {
					mapObject.load();
				} catch (IOException ex) {
					// In this pass a load failure is only logged, whereas the polygon pass shows
					// it to the user.
					Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
					continue;
				}
				try {
					// Only the first type name's schema is checked, so a source with several types
					// is judged by that one.
					final SimpleFeatureType schema = mapObject.getSchema(mapObject.getTypeNames()[0]);
					Class<?> binding = schema.getGeometryDescriptor().getType().getBinding();
					// Puntal matches any JTS point geometry binding, single or multi.
					if (Puntal.class.isAssignableFrom(binding)) {
						MapIdentifier mapIdentifier = mapObject.getMapIdentifier();
						if(mapIdentifier != null) {
							// Maps without an identifier are skipped, since there is no path to
							// turn into a file.
							shapeSource.add(new RmaFile(mapObject.getMapIdentifier().getPath()));
						}
					}
				} catch (IOException ex) {
					Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
				}
			}
		}
		// The second pass loads each map again and keeps polygon sources for the holdout list.
		for (int ii = ShapeMaps2.size() -1; ii >= 0; ii--) {
			Object o = ShapeMaps2.get(ii);
			if (o instanceof AiShapeMap && o instanceof ShapeSource)
			{
				AiShapeMap shapeMap = (AiShapeMap)o;
				try {
					shapeMap.load();
				} catch (IOException ex) {
					rma.util.RMAIO.postError(hec2.windows.WindowManager.getDefault().getMainWindow(), ex.getMessage());
					continue;
				}
				
				// polygon shape types
				if(shapeMap.getType() == 5 || shapeMap.getType() == 15)
				{
					shapeSource2.add(new RmaFile(shapeMap.getMapIdentifier().getPath()));
				}
			}
			else if(o instanceof GtFeatureMapObject) {
				GtFeatureMapObject mapObject = (GtFeatureMapObject)o;
				try {
					mapObject.load();
				} catch (IOException ex) {
					rma.util.RMAIO.postError(hec2.windows.WindowManager.getDefault().getMainWindow(), ex.getMessage());
					continue;
				}
				try {
					final SimpleFeatureType schema = mapObject.getSchema(mapObject.getTypeNames()[0]);
					Class<?> binding = schema.getGeometryDescriptor().getType().getBinding();
					// Polygonal matches single and multi polygon bindings.
					if (Polygonal.class.isAssignableFrom(binding)) {
						MapIdentifier mapIdentifier = mapObject.getMapIdentifier();
						if(mapIdentifier != null) {
							shapeSource2.add(new RmaFile(mapObject.getMapIdentifier().getPath()));
						}
					}
				} catch (IOException ex) {
					Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
				}
			}
		}
		// A new panel is made on each run, so the getters always reflect the most recent dialog.
		mPanel = new HoldoutComputationPointImportPanel();
		// The providers return the very lists built above: polygon files feed the holdout choice
		// and point files the cross-section choice.
		mPanel.setHoldoutShapefiles(new HoldoutComputationPointImportPanel.ComputationPointImportShapefileProvider()
		{
			@Override
			public List<RmaFile> getShapefiles()
			{
				return shapeSource2;
			}
		});
		mPanel.setCrossSectionShapefiles(new HoldoutComputationPointImportPanel.ComputationPointImportShapefileProvider()
		{
			@Override
			public List<RmaFile> getShapefiles()
			{
				return shapeSource;
			}			
		});
		mPanel.setStreamAlignmentNames(mStreamAlignmentNameContainer);
		mPanel.setReservoirNames(mReservoirNameContainer);
		// The descriptor takes the listener, so the listener gets the descriptor afterwards in a
		// second step.
		OKListener okListener = new OKListener(mPanel);
		DialogDescriptor dd = new DialogDescriptor(mPanel, "Import Computation Points", true, okListener);
		okListener.setDialogDescriptor(dd);
		// Only Cancel closes the dialog at first, so a failed validation or write on OK leaves it
		// open for correction.
		dd.setClosingOptions(new Object[]{DialogDescriptor.CANCEL_OPTION});
		Dialog createDialog = DialogDisplayer.getDefault().createDialog(dd);
		createDialog.setLocationRelativeTo(hec2.windows.WindowManager.getDefault().getMainWindow());
		createDialog.pack();
		createDialog.setResizable(false);
		// The dialog is modal, so this call returns only once the dialog is closed.
		createDialog.setVisible(true);
	}
	
	/**
	 * Null until an OK press has written a file.
	 */
	public RmaFile getComputationPointShapefile()
	{
		return mOutputFile;
	}
        
        public Map<String, String> getMap()
        {
            return mPanel.getMap();
        }
        
        public RmaFile getHoldoutShapefile()
        {
            return mPanel.getHoldoutShapefilePath();
        }
        
        public String getComputationPointName()
        {
            return mPanel.getComputationPointName();
        }
        
        public String getReservoirSetName()
        {
            return mPanel.getReservoirSetName();
        }
        
        public String getStreamAlignmentName()
        {
            return mPanel.getStreamAlignmentName();
        }

        public RmaFile getStreamAlignmentFile()
        {
            return mPanel.getStreamAlignmentFile();
        }

        public RmaFile getReservoirSetFile()
        {
            return mPanel.getReservoirSetFile();
        }

        public String getHoldoutComputationDistributionAreaName() {
            return mPanel.getHoldoutName();
        }
        
        /**
         * Returns an empty list when no import has been attempted yet.
         */
        public List<RatingCurveDefinition> getRatingCurveList() {
            List<RatingCurveDefinition> ratings = new ArrayList<RatingCurveDefinition>();
            
            if(icss!=null)
                ratings = icss.getRatingCurveList();
            return ratings;
        }
        
        public String getFileName() {
            return mPanel.getFileName();
        }
        
	public interface MapsContainer
	{
		public List<MapObject> getMaps();
	}
        
        public interface ActionFinishedListener
	{
		public void finished();
	}
        
        /**
         * Listeners are called in the order they were added.
         */
        protected void fireActionFinished()
	{
		for(int i = 0; i < mListeners.size(); i++)
		{
			mListeners.get(i).finished();
		}
	}
	
	private final List<ActionFinishedListener> mListeners = new ArrayList<ActionFinishedListener>();
	
	/**
	 * Null is ignored; adding the same listener twice makes it run twice.
	 */
	public void addFinishedListener(ActionFinishedListener listener)
	{
		if(listener == null)
		{
			return;
		}
		mListeners.add(listener);
	}

	/**
	 * Removes one registration of the listener; null is ignored.
	 */
	public void removeFinishedListener(ActionFinishedListener listener)
	{
		if(listener == null)
		{
			return;
		}
		mListeners.remove(listener);
	}
	
	/**
	 * Handles the dialog's buttons; it holds the descriptor so it can change the closing options
	 * after a successful write.
	 */
	private class OKListener implements ActionListener {
		HoldoutComputationPointImportPanel mPanel;
		DialogDescriptor mDd;

		public OKListener(HoldoutComputationPointImportPanel panel) {
			mPanel  = panel;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Any option other than OK, such as Cancel, does nothing here.
			if (e.getSource() == DialogDescriptor.OK_OPTION) {
				for(ValidatorHoldout validator:mValidators)
				{
					try
					{
						validator.isValid(mPanel);
					}
					catch(ValidException ex)
					{
						rma.util.RMAIO.postError(mPanel, ex.getMessage());
						return;
					}
				}

				// The user's file name is made filesystem-safe; for an output directory "/out" the
				// file becomes "/out/<converted name>.shp".
				String computationPointName = rma.util.RMAIO.userNameToFileName(mPanel.getFileName());
                                RmaFile inputFile = mPanel.getCCPShapefilePath();
                                RmaFile holdoutFile = mPanel.getHoldoutShapefilePath();
                                String apart = mPanel.getAPartName();
                                String bpart = mPanel.getBPartName();
                                List<String> holdouts = mPanel.getHoldoutAreas();
				String shpPath = mOutputDirectory.getAbsolutePath() + File.separator+
				rma.util.RMAIO.userNameToFileName(computationPointName)+ ".shp";
				
				RmaFile outputFile = FileManagerImpl.getFileManager().getFile(shpPath);
				
				icss = new ImportHoldoutComputationPointShapefile();
				try
				{
					// The stationing provider is looked up by the stream alignment chosen in the
					// panel; with the default stub this is null.
					icss.writeDataHoldout(inputFile, holdoutFile, outputFile, apart, bpart, mStreamAlignmentNameContainer.getStreamStationingProvider(
                                            mPanel.getStreamAlignmentName()), mOutputCoordinateReferenceSystem, holdouts);
				}
				catch(IOException ex)
				{
					// On a write failure the error is only logged, mOutputFile keeps its old value
					// and the dialog stays open.
					Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
					return;
				}
				mOutputFile = outputFile;
			    // Clearing the Cancel-only restriction lets the OK button close the dialog now
			    // that the write succeeded.
			    if (mDd != null) {
					mDd.setClosingOptions(null);
				}

				// Fired after mOutputFile is set, so listeners can read the new file through
				// getComputationPointShapefile.
				fireActionFinished();
			}
		}

		private void setDialogDescriptor(DialogDescriptor dd) {
			mDd = dd;
		}
	}
}
