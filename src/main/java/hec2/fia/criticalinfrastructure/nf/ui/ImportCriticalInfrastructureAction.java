/*
 * Imports a new critical infrastructure inventory from a point layer already in the current
 * project. The action scans the project's maps, keeps those with point-type geometry, and offers
 * them in a non-modal import dialog along with a name validator. On OK the panel is saved into a
 * fresh manager, which is written to a cid file under the project's inventory folder and added to
 * the project, and then the project is saved. Only Cancel closes the dialog automatically; OK
 * closes it only after saving succeeds.
 */
package hec2.fia.criticalinfrastructure.nf.ui;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.vividsolutions.jts.geom.Puntal;

import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.aishape.AiShapeMap;
import hec.map.gtfeature.GtFeatureMapObject;

import hec2.fia.criticalinfrastructure.ciimport.ui.CriticalInfrastructureImportPanel;
import hec2.fia.criticalinfrastructure.ciimport.ui.FileChooserShapefilePathProvider;
import hec2.fia.criticalinfrastructure.ciimport.ui.ShapefileProvider;
import hec2.fia.criticalinfrastructure.model.CriticalInfrastructureManager;
import hec2.windows.WindowManager;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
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

public class ImportCriticalInfrastructureAction extends AbstractAction{
    public ImportCriticalInfrastructureAction(){
        ResourceBundle bundle = ResourceBundle.getBundle("hec2/fia/criticalinfrastructure/nf/ui/Bundle");
        String name = bundle.getString("ImportCriticalInfrastructureAction.Action.label");
        putValue(Action.NAME, name);
    }

    public void actionPerformed(ActionEvent e) {
        CriticalInfrastructureImportPanel importPanel = new CriticalInfrastructureImportPanel();
        importPanel.setSearchableShapefilePathsProvider(new FileChooserShapefilePathProvider());
        // The validator rejects an empty name or one already used by another critical
        // infrastructure manager in the project.
        importPanel.addValidator(new NameAlreadyExistsValidator());
        Project currentProject = Project.getCurrentProject();
        List<MapObject> maps = currentProject.getMaps();
        List<MapObject> shapeMaps = new ArrayList<MapObject>();
        for (MapObject map : maps){
            // Each map is loaded before its geometry type can be read; a shape map that fails to
            // load is reported to the user and skipped.
            if(map instanceof AiShapeMap){
                AiShapeMap shapeMap = (AiShapeMap) map;
                try {
                    shapeMap.load();
                } catch (IOException ex) {
                    Logger.getLogger(ImportCriticalInfrastructureAction.class.getName()).log(Level.SEVERE, null, ex);
                    RMAIO.postError(WindowManager.getDefault().getMainWindow(), ex.getMessage());
                    continue;
                }
                int shapeType = shapeMap.getType();
                // shapefile point types: point (1), point Z (11), point M (21)
                if (shapeType == 1 || shapeType == 21 || shapeType == 11){
                    shapeMaps.add(shapeMap);
                }
            } else if (map instanceof GtFeatureMapObject){
                GtFeatureMapObject mapObject = (GtFeatureMapObject) map;
                try{
                    mapObject.load();
                }catch(IOException ex){
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                    continue;
                }
                try {
                    SimpleFeatureType schema = mapObject.getSchema(mapObject.getTypeNames()[0]);
                    Class<?> binding = schema.getGeometryDescriptor().getType().getBinding();
                    // Puntal covers JTS point and multipoint geometries, so line and polygon
                    // layers are left out.
                    if(Puntal.class.isAssignableFrom(binding)){
                        MapIdentifier mapIdentifier = mapObject.getMapIdentifier();
                        // Maps without an identifier are skipped because ShapefileImpl.getFile
                        // reads the file through the identifier.
                        if (mapIdentifier == null) {
                            continue;
                        }
                        shapeMaps.add(mapObject);
                    }
                } catch (IOException ex) {
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                }
            }
        }
        // The import panel is given this new manager, and the OK listener later saves and
        // registers that same instance.
        final CriticalInfrastructureManager mgr = new CriticalInfrastructureManager();
        importPanel.setCriticalInfrastructure(mgr);
        importPanel.setShapefileProvider(new ShapefileProviderImpl(shapeMaps));

        OKListener okListener = new OKListener(importPanel, mgr);
        DialogDescriptor dd = new DialogDescriptor(importPanel, "Import Critical Infrastructure", false, okListener);
        okListener.setDialogDescriptor(dd);
        // Only Cancel closes the dialog by itself; OK stays open until the listener clears the
        // closing options after a successful save, so a failed save keeps the user's input.
        dd.setClosingOptions(new Object[]{DialogDescriptor.CANCEL_OPTION});
        Dialog createDialog = DialogDisplayer.getDefault().createDialog(dd);
        createDialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
        createDialog.pack();
        createDialog.setVisible(true);
    }

    private static class OKListener implements ActionListener{
        CriticalInfrastructureImportPanel mPanel;
        CriticalInfrastructureManager mManager;
        DialogDescriptor mDd;

        public OKListener(CriticalInfrastructureImportPanel panel, CriticalInfrastructureManager mgr) {
            mPanel = panel;
            mManager = mgr;
        }

        public void actionPerformed(ActionEvent e) {
            // Options other than OK are ignored here, and Cancel is handled by the descriptor's
            // closing options.
            if (e.getSource() == DialogDescriptor.OK_OPTION){
                try {
                    // A failure while saving the panel is posted as an error, and the return keeps
                    // the dialog open.
                    mPanel.savePanel();
                }
                catch( IOException ex){
                    RMAIO.postError(mPanel, ex.getMessage());
                    return;
                }
                String projectDirectory = Project.getCurrentProject().getProjectDirectory();
                // The path is the project directory, then inventory/critical infrastructure/, then
                // the manager name converted by userNameToFileName, then the cid extension; the
                // file has to be set before saveData writes the manager.
                String mgrPath = projectDirectory + "/inventory/critical infrastructure/"
                        + RMAIO.userNameToFileName(mManager.getName()) + "." + "cid";
                mManager.setFile(FileManagerImpl.getFileManager().getFile(mgrPath));
                mManager.saveData();
                // The manager is added to the project only after its data is saved, and the
                // project is then saved so that it records the new manager.
                Project.getCurrentProject().addManager(mManager);
                Project.getCurrentProject().saveProject();
                // Guarded because the descriptor is attached only after the listener is
                // constructed.
                if (mDd != null){
                    mDd.setClosingOptions(null);
                }
            }
        }

        private void setDialogDescriptor(DialogDescriptor dd){
            mDd = dd;
        }

    }

    /**
     * Wraps each offered map once at construction, and getShapefiles returns that same list every
     * time.
     */
    private static class ShapefileProviderImpl implements ShapefileProvider{
        List<Shapefile> mapList = new ArrayList<Shapefile>();

        public ShapefileProviderImpl(List<MapObject> list) {
            for(MapObject aiShapeMap : list){
                mapList.add(new ShapefileImpl(aiShapeMap));
            }
        }

        public List<Shapefile> getShapefiles() {
            return mapList;
        }
    }

    /**
     * Adapts a map to the import panel's shapefile view: the name comes from the map and the file
     * from its identifier.
     */
    private static class ShapefileImpl implements ShapefileProvider.Shapefile{
        MapObject shapeMap;

        public ShapefileImpl(MapObject map) {
            shapeMap = map;
        }

        public String getShapefileName() {
            return shapeMap.getName();
        }

        public RmaFile getFile() {
            return (RmaFile)shapeMap.getMapIdentifier().getFile();
        }
        
        public String toString(){
            return shapeMap.toString();
        }
    }

    private static class NameAlreadyExistsValidator implements CriticalInfrastructureImportPanel.Validator{

        /**
         * Reports an invalid name by throwing IOException with a localized message instead of
         * returning a result.
         */
        public void isValid(CriticalInfrastructureImportPanel panel) throws IOException {
            String name = panel.getCriticalInfrastructureName();
            if( name == null || name.isEmpty()){
                String err = ResourceBundle.getBundle("hec2/fia/criticalinfrastructure/nf/ui/Bundle").getString(
                        "CriticalInfractructure.Error.EmptyName.label");
                throw new IOException(err);
            }
            Project currentProject = Project.getCurrentProject();
            // Duplicates are looked up only among the current project's managers of the critical
            // infrastructure type.
            if (currentProject.getManager(name, CriticalInfrastructureManager.class.getName()) != null){
                String err = ResourceBundle.getBundle("hec2/fia/criticalinfrastructure/nf/ui/Bundle").getString(
                        "CriticalInfractructure.Error.NameAlreadyExists.label");
                throw new IOException(err);
            }
        }
    }
    
}
