/*
 * Gathers polygon layers from the project's maps as default shapefile choices, then shows a modal
 * dialog where the user names an impact area set and picks which features to import. On OK,
 * OKListener runs the validators and writes the chosen features to a new shapefile in the output
 * directory, projected to the output CRS. It then stores the name and output file and notifies the
 * finished-listeners, which can read both through the getters. Until a write succeeds, only Cancel
 * closes the dialog, so a failed check or write leaves it open for the user to correct.
 */
package hec2.fia.impactarea.iaimport.action;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.util.I18n;
import com.vividsolutions.jts.geom.Polygonal;

import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.aishape.AiShapeMap;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.gtfeature.GtFeatureMapObject;

import hec2.fia.impactarea.iaimport.ui.FileChooserShapefilePathProvider;
import hec2.fia.impactarea.iaimport.ui.ImportImpactAreaPanel;
import hec2.fia.impactarea.iaimport.ui.ImportImpactAreaShapefile;
import hec2.fia.model.ImpactAreaColumns;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.windows.WindowManager;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.referencing.FactoryException;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

import rma.util.RMAIO;

public class ImportImpactAreaAction extends AbstractAction
{
    /**
     * Supplies the map objects scanned for default shapefiles each time the import runs.
     */
    MapsContainer mProject=null;
    private final CoordinateReferenceSystem mOutputCrs;
    private final RmaFile mOutputDirectory;
  
    /**
     * Stays null until an OK press completes a successful write; it is set just before the
     * finished-listeners are called.
     */
    private RmaFile mOutputFile;
    private String mImpactAreaSetName;
    public ImportImpactAreaAction(RmaFile outputDirectory, MapsContainer project, CoordinateReferenceSystem outputCrs){
        mProject=project;
        mOutputDirectory = outputDirectory;
        mOutputCrs=outputCrs;
    }
    /**
     * Gives access to the map objects that may hold polygon layers usable as default import
     * sources.
     */
    public interface MapsContainer{
        List<MapObject> getMaps();
    }
    @Override
    public void actionPerformed(ActionEvent e)
    {
       runImpactAreaImport();
    }
    public void runImpactAreaImport(){
        JFrame mainWindow=WindowManager.getDefault().getMainWindow();
        I18n i18n=null;
        AiShapeMap shapeMap=null;
        List<MapObject> shapeMaps=mProject.getMaps();
        List<RmaFile> shapefiles=new ArrayList<RmaFile>();
        // Walks the maps from last to first, so the defaults are listed in reverse of getMaps
        // order. A map that fails to load is reported or logged and then skipped.
        for (int ii=shapeMaps.size()-1;ii>=0;ii--) {
            Object o=shapeMaps.get(ii);
            if(o instanceof AiShapeMap){
                shapeMap=(AiShapeMap)o;
                try{
                    shapeMap.load();
                }catch(IOException ex){
                    RMAIO.postError(mainWindow,ex.getMessage());
                    continue;
                }
                // shape types 5 (polygon) and 15 (polygon Z)
                boolean polyMapType=shapeMap.getType() == 5 || shapeMap.getType() == 15;
                if(polyMapType){
                    MapIdentifier mapIdentifier = shapeMap.getMapIdentifier();
                    // Builds the path from the identifier's file when one is set, and otherwise
                    // from its plain path string.
                    RmaFile file = mapIdentifier.getFile() != null ? new RmaFile(mapIdentifier.getFile().getPath()):new RmaFile(mapIdentifier.getPath());
                    shapefiles.add(file);
                }
            }else if (o instanceof GtFeatureMapObject){
                GtFeatureMapObject mapObject = (GtFeatureMapObject )o;
                try {
                    mapObject.load();
                } catch (IOException ex) {
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                    continue;
                }
                
                try {
                    // Only the schema of the first type name is checked. Its geometry binding must
                    // be a JTS Polygonal type, that is Polygon or MultiPolygon, for the layer to
                    // be offered.
                    SimpleFeatureType schema = mapObject.getSchema(mapObject.getTypeNames()[0]);
                    Class binding = schema.getGeometryDescriptor().getType().getBinding();
                    if (Polygonal.class.isAssignableFrom(binding)) {
                        MapIdentifier mapIdentifier = mapObject.getMapIdentifier();
                        // A polygon layer with no map identifier is silently left out, since no
                        // file path can be built for it.
                        if (mapIdentifier != null) {
                            RmaFile file = mapIdentifier.getFile() != null ? new RmaFile(mapIdentifier.getFile().getPath()) : new RmaFile(mapIdentifier.getPath());
                            shapefiles.add(file);
                        }
                    }
                } catch (IOException ex) {
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                }
            }
        }
        ImportImpactAreaPanel panel = new ImportImpactAreaPanel();
        panel.setSearchableShapefilePathsProvider(new FileChooserShapefilePathProvider());
        // The provider returns the same list built above, not a snapshot of it.
        panel.setDefaultShapefilePaths(new ImportImpactAreaPanel.ShapefilePathProvider() {

            @Override
            public List<RmaFile> getShapeFiles() {
                return shapefiles;
            }
            
        });
        // The listener must exist before the descriptor that uses it, so the descriptor is handed
        // back afterwards to let the listener change the closing options.
        OKListener okListener=new OKListener(panel);
        String title = ResourceBundle.getBundle("hec2/fia/impactarea/iaimport/action/Bundle").getString("ImpactArea.Import.Title.label");
        DialogDescriptor dd=new DialogDescriptor(panel,title,true,okListener);
        okListener.setDialogDescriptor(dd);
        // Only Cancel closes the dialog at first, so an OK press with bad input leaves it open.
        dd.setClosingOptions(new Object[] {DialogDescriptor.CANCEL_OPTION});

        Dialog createDialog = DialogDisplayer.getDefault().createDialog(dd);
        createDialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
        createDialog.pack();
        createDialog.setResizable(false);
        // The dialog is modal, so this call blocks until it closes.
        createDialog.setVisible(true);
    }
    /**
     * Holds the name from the last OK press that passed validation. It is set before the write, so
     * it stays set even when the write then fails.
     */
    public String getImpactAreaName(){
        return mImpactAreaSetName;
    }
    private class OKListener implements ActionListener{
        ImportImpactAreaPanel mPanel;
        DialogDescriptor mDd;
        List<Validator> mValidators;
        public OKListener(ImportImpactAreaPanel panel){
            mPanel=panel;
            mValidators = new ArrayList<Validator>();
            mValidators.add(new ImpactAreaNameValidator());
        }
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Presses other than OK, such as Cancel, do nothing here.
            if(e.getSource()==DialogDescriptor.OK_OPTION){
                // Validators run in list order, and the first failure shows its message and
                // returns with the dialog still open.
                for(Validator validator: mValidators){
                    try{
                        validator.isValid(mPanel);
                    }catch(IOException ex){
                        RMAIO.postError(mPanel, ex.getMessage());
                        return;
                    }
                }
                mImpactAreaSetName = mPanel.getImpactAreaName();
                RmaFile inputFile=mPanel.getImpactAreaShapefileName();
                final String impactAreaFieldName=mPanel.getImpactAreaField();
                final Map<String,Boolean> selectedFeatures=mPanel.getSelectedFeaturesToImport();
                Map<String,ImpactAreaColumns> columnMap= new HashMap<String, ImpactAreaColumns>();
                // Maps the user's chosen attribute to the NAME column of the written shapefile.
                columnMap.put(impactAreaFieldName, ImpactAreaColumns.NAME);
                // For example, an output directory /proj/ia gives /proj/ia/ followed by the name
                // converted by userNameToFileName, with ".shp" appended.
                String shpPath = mOutputDirectory.getAbsolutePath() + File.separator + RMAIO.userNameToFileName(mImpactAreaSetName) + ".shp";
                RmaFile outptuFile = FileManagerImpl.getFileManager().getFile(shpPath);
                ImportImpactAreaShapefile iasf = new ImportImpactAreaShapefile();
                // Returns true only for features whose value in the chosen field maps to false.
                // With {"A":true,"B":false}, B gives true; A, an unlisted value, or a null
                // attribute give false.
                ImportImpactAreaShapefile.FeatureFilter filter = new ImportImpactAreaShapefile.FeatureFilter() {
                    @Override
                    public boolean filter(SimpleFeature feature) {
                        Object value = feature.getAttribute(impactAreaFieldName);
                        if (value == null) {
                            return false;
                        }
                        Boolean b = selectedFeatures.get(value.toString());
                        return b != null ? !b : Boolean.FALSE;
                    }
                };
                try {
                    iasf.writeData(inputFile, outptuFile, mOutputCrs, columnMap, Collections.singletonList(filter));
                } catch (IOException ex) {
                    RMAIO.postError(mPanel, ex.getMessage());
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                    return;
                } catch (FactoryException ex) {
                    RMAIO.postError(mPanel, ex.getMessage());
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                    return;
                }
                mOutputFile=outptuFile;
                if(mDd!=null){
                    mDd.setClosingOptions(null);
                }
                // Runs after mOutputFile is set, so listeners calling getOutputFile see the new
                // file.
                fireActionFinished();
            }
        }
        private void setDialogDescriptor(DialogDescriptor dd){
            mDd=dd;
        }
    }
    protected void fireActionFinished(){
        // Listeners are called in the order they were added, once per registration.
        for(int i=0;i<mListeners.size();i++){
            mListeners.get(i).finished();
        }
    }
    public RmaFile getOutputFile(){
        return mOutputFile;
    }
    private final List<ActionFinishedListener> mListeners=new ArrayList<ActionFinishedListener>();

    /**
     * Null is ignored and duplicates are kept, so a listener added twice is called twice; remove
     * drops only its first occurrence.
     */
    public void addFinishedListener(ActionFinishedListener listener){
        if(listener==null) return;
        mListeners.add(listener);
    }
    public void removeFinishedListener(ActionFinishedListener listener){
        if(listener==null) return;
        mListeners.remove(listener);
    }
    public interface ActionFinishedListener{
        void finished();
    }

    /**
     * Rejects a null or empty name. It also rejects a name the current project already uses for an
     * ImpactAreaSetManager, and that message is formatted with the name.
     */
    private class ImpactAreaNameValidator implements Validator{
        public ImpactAreaNameValidator() {
        }

        @Override
        public void isValid(ImportImpactAreaPanel dialog) throws IOException {
            String selectedEpzName = dialog.getImpactAreaName();
            if (selectedEpzName == null || selectedEpzName.isEmpty()) {
                throw new IOException(ResourceBundle.getBundle("hec2/fia/impactarea/iaimport/action/Bundle").getString("ImpactArea.Import.Error.EmptyName.label"));
            }
            Project proj = Project.getCurrentProject();
            Object sm=proj.getManager(selectedEpzName, ImpactAreaSetManager.class);
            if(sm != null){
                String msg = MessageFormat.format(ResourceBundle.getBundle("hec2/fia/impactarea/iaimport/action/Bundle").getString("ImpactArea.Import.Error.NameAlreadyExists.label"),selectedEpzName);
                throw new IOException(msg);
            }
        }
    }
    public interface Validator{
        /**
         * Throws an IOException if the dialog content is not valid.
         * @param dialog
         */
        void isValid(ImportImpactAreaPanel dialog) throws IOException;
    }
}
