/*
 * Imports agricultural data from a shapefile into a new AgricultureGridManager. After the
 * inherited shapefile checks pass, runImport collects terrain grids and inundation grids from the
 * current project and shows an AgricultureShapefileImportDialog. Unless the user cancels, it
 * builds a manager tied to a .agd file. It then starts an AgricultureShapefileGenerator on a new
 * thread, which writes .smrmp and .dbf outputs. The manager, progress monitor and output paths are
 * stored in the inherited fields mNewAgGridManager, mProgressMonitor, mGridFilePath and
 * mGridDataPath. The action adds itself as the generator's listener.
 */
package hec2.fia.ui.action;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.util.I18n;

import hec.map.GridMap;
import hec.map.WorldRect;
import hec.map.aishape.AiShapeMap;

import hec2.fia.io.AgricultureShapefileGenerator;
import hec2.fia.model.AgricultureGridManager;
import hec2.fia.model.ElevationMapManager;
import hec2.fia.model.GridGroupManager;
import hec2.fia.model.InnundationManager;
import hec2.fia.model.TerrainModelMap;
import hec2.fia.ui.AgricultureShapefileImportDialog;
import hec2.fia.util.FiaI18n;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ProgressMonitor;

/**
 * Import user specified agriculture Data from shapefile
 *
 */
public class ImportAgriculturalDataFromShapefileAction extends ImportAgricultureGridAction implements ProjectListener {
  /**
   * Constructor
   */
  public ImportAgriculturalDataFromShapefileAction() {
    super("", null, "ImportAgriculturalDataFromShapefile");
    
    I18n i18n = FiaI18n.getI18n("Import.Agriculture.Shapefile.Action"); 
    
    //descriptive text
    putValue(Action.NAME, i18n.getText());
    // The menu text and the icon both come from the same i18n key.
    putValue(Action.SMALL_ICON, i18n.getIcon());
    
    //add to the action list so it gets shut down properly
    getActionList().add(this);
    
    //listen for this project event
    Project.addStaticProjectListener(this);
    
    //browser needs to be open for this to do anything
    setNeedsProject(true);
  }
  
  /** 
   * Event occurred for this action
   */
  public boolean actionPerformed() {
    // When the inherited checks return false, nothing is collected and no dialog is shown.
    if (!super.actionPerformed())
      return false;    
    
    runImport(super.getAvailableShapefileGlyphs());
    return true;
  }

  protected void runImport(List availableShapeGlyphs) {
    BrowserFrame bf = Browser.getBrowserFrame();
    
    //generate list of grid and inundation managers that user can use as a data source
    List<GridGroupManager> terrainLayers = 
      Project.getCurrentProject().getManagerListForType(GridGroupManager.class);
    // Terrain candidates come from two manager types, grid groups and elevation maps, and each
    // list is filtered below.
    List<ElevationMapManager> terrainLayersTmp = 
      Project.getCurrentProject().getManagerListForType(ElevationMapManager.class);
    List<hec.map.GridMap> terrainLayers2 = new ArrayList();
    // Only TerrainModelMap entries are kept, cast to GridMap. For example, three grid groups of
    // which one is a TerrainModelMap add a single layer.
    for (int i=0; i<terrainLayers.size(); i++) {
      Object obj = terrainLayers.get(i);
      if ((obj instanceof TerrainModelMap) || (obj instanceof TerrainModelMap))
        terrainLayers2.add((GridMap) obj);
    }
    // Elevation map matches are appended after the grid group matches, so grid groups come first
    // in the dialog list.
    for (int i=0; i<terrainLayersTmp.size(); i++) {
      Object obj = terrainLayersTmp.get(i);
      if ((obj instanceof TerrainModelMap) || (obj instanceof TerrainModelMap))
        terrainLayers2.add((GridMap) obj);
    }
    List tempLayers =
      Project.getCurrentProject().getManagerListForType(InnundationManager.class);
    List<hec.map.GridMap> inundationLayers = new ArrayList();
    // Inundation managers are not filtered; each one is cast to GridMap as it is added.
    for (int i=0; i<tempLayers.size(); i++)
      inundationLayers.add((GridMap) tempLayers.get(i));
    
    //get user input
    AgricultureShapefileImportDialog dialog = new AgricultureShapefileImportDialog(bf, true);
    // The workspace is offered as the default directory; the directory the user leaves in the
    // dialog is read back for all output paths.
    dialog.setGridManagerDirectory(Project.getCurrentProject().getWorkspacePath());
    dialog.setShapefiles(availableShapeGlyphs);
    dialog.setTerrainManagers(terrainLayers2);
    dialog.setInundationManagers(inundationLayers);
    dialog.fillForm();
    dialog.pack();
    dialog.setLocationRelativeTo(Browser.getBrowserFrame());
    dialog.setVisible(true);
    // On cancel, no manager, progress monitor, output paths or generator thread is created.
    boolean canceled = dialog.isCanceled();
    if (canceled)
      return;

    //extract information from the dialog
    AiShapeMap polygons = dialog.getSelectedShapefile();
    // The rectangle's width and height become the generated grid's cell width and height.
    WorldRect wr = dialog.getGridCellSize();
    Map assignmentMap = dialog.getDataAssignmentMaps();
    
    //create the new ag data grid manager
    String fileName = dialog.getGridManagerDirectory();
    // For directory "C:/ws" and name "Corn" the manager file is "C:/ws/Corn.agd"; this path joins
    // with "/" while the output paths below use File.separator.
    fileName += "/" + dialog.getGridManagerName() + ".agd";
    RmaFile file = com.rma.io.FileManagerImpl.getFileManager().getFile(fileName);
    mNewAgGridManager = new AgricultureGridManager();
    mNewAgGridManager.setName(dialog.getGridManagerName());
    mNewAgGridManager.setDescription("");
    mNewAgGridManager.setFile(file);
    // The new manager is explicitly marked unmodified after its name, description and file are
    // set.
    mNewAgGridManager.setModified(false);
    
    //setup model to track progress
    mProgressMonitor = new ProgressMonitor(bf, "", "", 1, 10);

    //start import
    String workspacePath = dialog.getGridManagerDirectory();
    // For directory "C:/ws" and name "Corn" on Windows, the outputs are "C:/ws\Corn.smrmp" and
    // "C:/ws\Corn.dbf".
    mGridFilePath = workspacePath + File.separator +
    dialog.getGridManagerName() + ".smrmp";
    mGridDataPath = workspacePath + File.separator +
    dialog.getGridManagerName() + ".dbf";

    // The generator gets the progress monitor, the polygons, the field assignments, the cell size
    // and both output paths before its thread starts.
    AgricultureShapefileGenerator g = new AgricultureShapefileGenerator();
    g.setProgressMonitor(mProgressMonitor);
    g.setAgGridShapefile(polygons);
    g.setFieldAssignmentMap(assignmentMap);
    g.setGridCellHeight(wr.height());
    g.setGridCellWidth(wr.width());
    g.setOutputGridFile(mGridFilePath);
    g.setOutputDbfFile(mGridDataPath);
    // This action is registered as the generator's listener.
    g.addListener(this);
    
    // The generator runs on its own thread, so runImport returns as soon as it starts.
    Thread t = new Thread(g);
    t.start();    
  }

  /**
   * Error text the superclass shows when no map schematic is open.
   */
  protected String getNoMapSchematicErrorMessage() {
    return "A map schematic needs to be opened with a Agriculture Shapefile\nin order to continue with the import";
  }
  
  /**
   * Error text the superclass shows when the map holds no agriculture shapefiles.
   */
  protected String getNoShapefileError() {
    return "There are no agriculture shapefiles loaded in the current map.";
  }
  
  //not used
  public void projectOpened(ProjectEvent evt) {
  
  }

  /**
   * The constructor registers this action as a static project listener, but none of the project
   * callbacks change its state.
   */
  public void projectClosed(ProjectEvent evt) {
  
  }

  public void projectLoaded(ProjectEvent evt) {
  
  }

  public void projectSaved(ProjectEvent evt) {
  
  }

  public void childProjectOpened(ProjectEvent evt) {
    
  }
  public void childProjectClosed(ProjectEvent evt) {
    
  }
  
}
