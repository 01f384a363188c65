/*
 * Adds a browser action that runs the NASS import dialog and turns its result into a new
 * agriculture manager in the current project. The action opens the dialog with a workspace output
 * folder, a provider of the project's polygon map files and the project's coordinate system. Once
 * the user confirms, it builds an empty manager and saves it. It then matches the chosen crop ids
 * against the built-in crop table, adds the matching crops, saves again, and registers and shows
 * the manager. The project listener callbacks do nothing.
 */
package hec2.fia.ui.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;
import com.rma.util.I18n;
import com.vividsolutions.jts.geom.Polygonal;

import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.aishape.AiShapeMap;
import hec.map.gtfeature.GtFeatureMapObject;

import hec2.fia.agriculture.agricultureapi.model.AgricultureManager;
import hec2.fia.agriculture.agricultureapi.model.Crop;
import hec2.fia.agriculture.agricultureapi.model.CropImpl;
import hec2.fia.agriculture.nass.ui.CropSelectionRecord;
import hec2.fia.agriculture.nass.ui.NassImporterDialog;
import hec2.fia.agriculture.nass.ui.StudyAreaShapefilePathProvider;
import hec2.fia.util.FiaI18n;
import hec2.windows.WindowManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;

import org.opengis.feature.simple.SimpleFeatureType;

public class ImportAgricultureDataFromNassCdl extends BrowserAction implements ProjectListener {

  /**
   * Column positions into each BASE_DATA row. Rows may stop after CROP_TYPE, so the last three
   * indexes are read only after a length check in actionPerformed.
   */
  private final static int CROP_ID = 0;
  private final static int CROP_TYPE = 1;
  private final static int CROP_UNIT = 2;
  private final static int CROP_UNIT_PRICE = 3;
  private final static int CROP_HARVEST_COST = 4;
  /**
   * Built-in crop table keyed by the numeric id in column 0; actionPerformed keeps only the rows
   * whose id a selection record carries. Rows have two to five entries, and a missing unit, price
   * or harvest cost is simply not set on the crop. Ids must parse with Long.valueOf and prices
   * with Float.valueOf, or the import throws NumberFormatException partway through building the
   * crop list.
   */
  String BASE_DATA[][] = { 
                           /* Id CropType Unit unitPrice harvestCost */
                           { "1", "Corn", "BU", "3.37", "40.7" },
                           { "2", "Cotton", "LBS", "0.71", "78.95" }, 
                           { "3", "Rice", "BU", "13.21", "34.31" },
                           { "4", "Sorghum", "BU", "6.96", "11.98" }, 
                           { "5", "Soybeans" }, 
                           { "6", "Sunflowers" },
                           { "10", "Peanuts" }, 
                           { "11", "Tobacco" }, 
                           { "12", "Sweet Corn" }, 
                           { "13","Popcorn or Ornamental Corn" },
                           { "21", "Barley", "BU", "3.69", "20.17" },                           
                           { "22", "Durum Wheat", "BU", "4.98", "15.25" }, 
                           { "23", "Spring Wheat", "BU", "4.98", "15.25" },
                           { "24", "Winter Wheat", "BU", "4.9", "15.25" },
                           { "25", "Other Small Grains", "BU", "3.69", "20.17" },
                           { "26", "Winter Wheat/Soybeans Double-Cropped", "BU", "3.69", "20.17" },
                           { "27", "Rye", "BU", "3.69", "20.17" },
                           { "28", "Oats", "BU", "2.22", "10.42" },
                           { "29", "Millet", "BU", "3.69", "20.17" }, 
                           { "30", "Speltz", "BU", "3.69", "20.17" }, 
                           { "31", "Canola", "BU", "3.69", "20.17" },
                           { "32", "Flaxseed", "BU", "3.69", "20.17" }, 
                           { "33", "Safflower", "BU", "3.69", "20.17" }, 
                           { "34", "Rape seed", "BU", "3.69", "20.17" },
                           { "35", "Mustard", "BU", "3.69", "20.17" }, 
                           { "36", "Alfalfa", "Ton", "110.0", "148.88" }, 
                           { "37", "Other Hays", "Ton", "82.0", "0" },
                           { "38", "Camelina", "BU", "3.69", "20.17" }, 
                           { "41", "Sugarbeets", "Ton", "43.0", "0.0" },
                           { "42", "Dry Beans", "Ton","43.0", "0.0" }, 
                           { "43", "Potatoes", "CWT", "11.7", "74.6" },
                           { "44", "Other Crops", "Ton", "43.0", "0.0" },
                           { "45", "Sugarcane", "Ton", "43.0", "0.0"},
                           { "46", "Sweet Potatoes", "CWT", "11.7", "74.6"} ,
                           { "47", "Miscellaneous Vegetables & Fruit", "Ton", "43.0", "0.0"},
                           { "48", "Watermelon", "Ton", "43.0", "0.0"},
                           { "49", "Onions", "Ton", "43.0", "0.0"},
                           { "50", "Pickles", "Ton", "43.0", "0.0"},
                           { "51", "Chick Peas", "Ton", "43.0", "0.0"},
                           { "52", "Lentils", "Ton", "43.0", "0.0"},
                           { "53", "Peas", "Ton", "43.0", "0.0"},
                           { "56", "Hops", "Ton", "43.0", "0.0"}, 
                           { "57", "Herbs", "Ton", "43.0", "0.0"}, 
                           { "58", "Clover/Wildflowers", "Ton", "43.0", "0.0"}, 
                           { "59", "Seed/Sod Grass", "Ton", "43.0", "0.0"}, 
                           { "61", "Fallow/Idle Cropland", "BU", "0.0", "0.0" },
                           { "62", "Grass/Pasture/Non-agricultural", "BU", "0.0", "0.0" }, 
                           { "63", "Woodland", "BU", "0.0", "0.0" },
                           { "64", "Shrubland", "BU", "0.0", "0.0" }, 
                           { "65", "Barren", "BU", "0.0", "0.0" }, 
                           { "67", "Peaches", "BOXES", "0.0", "0.0" }, 
                           { "68", "Apples", "BOXES", "0.0", "0.0" }, 
                           { "69", "Grapes", "BOXES", "0.0", "0.0" }, 
                           { "70", "Christmas Trees", "BOXES", "0.0", "0.0" }, 
                           { "71", "Other Tree Nuts", "BOXES", "0.0", "0.0" }, 
                           { "72", "Citrus", "BOXES", "0.0", "0.0" }, 
                           { "73", "Other Tree Fruit", "BOXES", "0.0", "0.0" },
                           { "81", "Clouds" }, 
                           { "82", "Urban/Developed" }, 
                           { "83", "Water" }, 
                           { "87", "Wetlands" }, 
                           { "92", "Aquaculture" }, 
                           { "111", "NLCD - Open Water" }, 
                           { "112", "NLCD - Perennial Ice, Snow" }, 
                           { "121", "NLCD - Developed/Open Space" }, 
                           { "122", "NLCD - Developed/Low Intensity" }, 
                           { "123", "NLCD - Developed/Medium Intensity" }, 
                           { "124", "NLCD - Developed/High Intensity" }, 
                           { "131", "NLCD - Barren" }, 
                           { "141", "NLCD - Deciduous Forest" }, 
                           { "142", "NLCD - Evergreen Forest" }, 
                           { "143", "NLCD - Mixed Forest" }, 
                           { "152", "NLCD - Shrubland" }, 
                           { "171", "NLCD - Grassland Herbaceous" }, 
                           { "181", "NLCD - Pasture/Hay" }, 
                           { "182", "NLCD - Cultivated Crop" }, 
                           { "190", "NLCD - Woody Wetlands" }, 
                           { "195", "NLCD - Herbaceous Wetlands" }, 
                           { "201", "Almonds", "BOXES", "0.0", "0.0" }, 
                           { "202", "Tomatoes", "BOXES", "0.0", "0.0" }, 
                           { "203", "Walnuts", "BOXES", "0.0", "0.0" }, 
                           { "204", "Pistachios", "BOXES", "0.0", "0.0" }, 
                           { "205", "Triticale", "BOXES", "0.0", "0.0" }, 
                           { "206", "Carrots", "BOXES", "0.0", "0.0" }, 
                           { "207", "Asparagus", "BOXES", "0.0", "0.0" }, 
                           { "208", "Garlic", "BOXES", "0.0", "0.0" }, 
                           { "209", "Cantaloupe", "BOXES", "0.0", "0.0" }, 
                           { "210", "Prunes", "BOXES", "0.0", "0.0" }, 
                           { "211", "Olives", "BOXES", "0.0", "0.0" }, 
                           { "212", "Oranges", "BOXES", "0.0", "0.0" }, 
                           { "213", "Honeydew Melons", "BOXES", "0.0", "0.0" }, 
                           { "214", "Broccoli", "BOXES", "0.0", "0.0" }, 
                           { "215", "Cherry Orchards", "BOXES", "0.0", "0.0" }, 
                           { "216", "Peppers", "BOXES", "0.0", "0.0" }, 
                           { "217", "Pomegranates", "BOXES", "0.0", "0.0" }, 
                           { "218", "Nectarine", "BOXES", "0.0", "0.0" }, 
                           { "219", "Greens", "BOXES", "0.0", "0.0" }, 
                           { "220", "Plums", "BOXES", "0.0", "0.0" }, 
                           { "221", "Strawberries", "BOXES", "0.0", "0.0" }, 
                           { "222", "Squash", "BOXES", "0.0", "0.0" }, 
                           { "223", "Apricots", "BOXES", "0.0", "0.0" }, 
                           { "224", "Vetch", "BOXES", "0.0", "0.0" }, 
                           { "225", "Double-Cropped Winter Wheat/Corn", "BOXES", "0.0", "0.0" }, 
                           { "226", "Double-Cropped Oats/Corn", "BOXES", "0.0", "0.0" }, 
                           { "227", "Lettuce", "BOXES", "0.0", "0.0" }, 
                           { "228", "Cucumber", "BOXES", "0.0", "0.0" }, 
                           { "229", "Pumpkin", "BOXES", "0.0", "0.0" } 
                         };
  
  /**
   * Sets the label and icon from the localized text, puts the action on the shared action list and
   * subscribes it to project events. actionPerformed dereferences Project.getCurrentProject()
   * without a null check, so it assumes a project is open whenever it runs.
   */
  public ImportAgricultureDataFromNassCdl() {
    super("", null, "ImportAgricultureDataFromNassCdl");
    I18n i18n = FiaI18n.getI18n("Import.Agriculture.NassCdl.Action");
    putValue(Action.NAME, i18n.getText());
    putValue(Action.SMALL_ICON, i18n.getIcon());
    getActionList().add(this);
    Project.addStaticProjectListener(this);
    setNeedsProject(true);
  }
  
  /**
   * Supplies the dialog with the files behind the project's polygon maps. It keeps the Project it
   * was built with rather than looking up the current one at call time.
   */
  private class ProjectStudyAreaShapefileProvider implements StudyAreaShapefilePathProvider {
    Project mProject;
    public ProjectStudyAreaShapefileProvider(Project p) {
      mProject = p;
    }
    
    @Override
    public File[] getStudyAreaShapefilePaths() {
      // Only AiShapeMap and GtFeatureMapObject maps are examined; any other map is skipped without
      // being loaded. One bad map never aborts the scan: every failure below only drops that map
      // and moves on to the next.
      List<MapObject> maps = mProject.getMaps();
      List<File> shapefileFiles = new ArrayList<File>();
      for (MapObject mapObject : maps) {
        if(mapObject instanceof AiShapeMap) {
          AiShapeMap shpMap = (AiShapeMap) mapObject;
          try {
            // A load failure is logged and this map is left out of the result.
            shpMap.load();
            
          } catch (IOException ex) {
            Logger.getLogger(ImportAgricultureDataFromNassCdl.class.getName()).log(Level.SEVERE, null, ex);
            continue;
          }
        
          // polygon shape types only
          if (shpMap.getType() == 5 ||
              shpMap.getType() == 25 ||            
              shpMap.getType() == 15) {
            
            // A map without an identifier has no file to report, so it is dropped.
            MapIdentifier mapIdentifier = mapObject.getMapIdentifier();              
            if(mapIdentifier == null) {
              continue;
            }
              
            // A new File is built from the identifier's path, so the dialog receives a separate
            // File for each kept map.
            shapefileFiles.add(new File(mapIdentifier.getFile().getPath()));
          }
          continue;
        } else if(mapObject instanceof GtFeatureMapObject) {  
          try {
            mapObject.load();
          } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            continue;
          }
          try {
            GtFeatureMapObject gtMapObject = (GtFeatureMapObject) mapObject;
            // Only the schema of the first type name is checked, and its geometry binding decides
            // the match. JTS Polygon and MultiPolygon both implement Polygonal, so single and
            // multi-part polygon layers pass, while point and line layers do not.
            SimpleFeatureType schema = gtMapObject.getSchema(gtMapObject.getTypeNames()[0]);
            Class<?> binding = schema.getGeometryDescriptor().getType().getBinding();
            if(Polygonal.class.isAssignableFrom(binding)) {
              MapIdentifier mapIdentifier = mapObject.getMapIdentifier();              
              if(mapIdentifier == null) {
                continue;
              }             
              shapefileFiles.add(new File(mapIdentifier.getFile().getPath()));
            }
          } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            continue;
          }
        }
      }
      // The array is sized to the list, so a project with no polygon maps yields a zero-length
      // array, not null.
      return shapefileFiles.toArray(new File[shapefileFiles.size()]);
    }
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    // Results are read as soon as setVisible returns, so the flow below depends on the dialog
    // blocking until the user closes it.
    NassImporterDialog dlg = new NassImporterDialog(
            WindowManager.getDefault().getMainWindow(), true);
    
    String workspacePath = Project.getCurrentProject().getWorkspacePath();
    // Ensures a trailing slash before the subfolder is appended. For example, a workspace of C:/ws
    // becomes C:/ws/Inventory/Agriculture Data/, and a path already ending in / is not doubled.
    if(!workspacePath.endsWith("/")) {
      workspacePath = workspacePath+"/";
    }
    dlg.setOutputDirectory(workspacePath + "Inventory/Agriculture Data/");
    dlg.setStudyAreaShapefilePathProvider(new ProjectStudyAreaShapefileProvider(Project.getCurrentProject()));
    dlg.setDefaultTargetCoordinateReferenceSystem(Project.getCurrentProject().getCoordinateReferenceSystem());
    dlg.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
    dlg.setVisible(true);
    
    // Cancel ends the action before any manager is created or any file is written.
    if(dlg.isCanceled()) {
      dlg.dispose();
      return;
    }
    
    // All dialog values are read before dispose, so nothing is taken from a disposed dialog.
    List<CropSelectionRecord> selectedCrops = dlg.getSelectedCropRecords();
    String outputFileName = dlg.getOutputFileName();
    String agname = dlg.getAgDataName();
    dlg.dispose();
    
    // The manager's file comes from the output name chosen in the dialog, resolved through the
    // file manager. It is saved once here, before any crops exist, so the file first holds an
    // empty data set; the second save after addCrops writes the crops.
    AgricultureManager mNewAgGridManager = new AgricultureManager();
    mNewAgGridManager.setName(agname);
    mNewAgGridManager.setDescription("");
    mNewAgGridManager.setModified(false);
    mNewAgGridManager.setFile(FileManagerImpl.getFileManager().getFile(outputFileName));
    mNewAgGridManager.saveData();
    
    List<Crop> crops = new ArrayList<Crop>();    
    // An empty selection skips the matching loop, yet the empty manager is still saved, added to
    // the project and shown.
    if (!selectedCrops.isEmpty()) {
      // The outer loop runs over the table, not the selection, so crops come out in table order.
      // Each table row is added at most once even if the selection repeats an id, and selected ids
      // absent from the table are silently dropped. Cost is table rows times selection size.
      for (int i = 0; i < BASE_DATA.length; i++) {
        boolean found = false;
          
        for (int c = 0; c < selectedCrops.size(); c++) {
          CropSelectionRecord cropRecord = selectedCrops.get(c);
          long id = cropRecord.getId();
          // Long.valueOf parses the table id, for example "201" becomes 201, and that value is
          // compared with the record's long id.
          if(id == Long.valueOf(BASE_DATA[i][CROP_ID])) {
            found = true;
            break;
          }
        }
        if (found) {
          CropImpl crop = new CropImpl();
          crop.setId(Long.valueOf(BASE_DATA[i][CROP_ID]));
          crop.setName(BASE_DATA[i][CROP_TYPE]);
          // Length checks let short rows leave fields unset. {"5","Soybeans"} gets only id and
          // name, while {"1","Corn","BU","3.37","40.7"} also gets unit BU, unit price 3.37 and
          // harvest cost 40.7.
          if (BASE_DATA[i].length >= 3) {
            crop.setUnit(BASE_DATA[i][CROP_UNIT]);
          }
          if (BASE_DATA[i].length >= 4) {
            crop.setUnitPrice(Float.valueOf(BASE_DATA[i][CROP_UNIT_PRICE]));
          }
          if (BASE_DATA[i].length >= 5) {
            crop.setHarvestCost(Float.valueOf(BASE_DATA[i][CROP_HARVEST_COST]));
          }
          crops.add(crop);
        }
      }
    }
    
    // Crops are added and the manager is saved again so its file holds them before it joins the
    // project. Saving the project afterwards records the new manager, and displayManager opens it
    // in the browser.
    mNewAgGridManager.addCrops(crops);
    mNewAgGridManager.saveData();
    Project.getCurrentProject().addManager(mNewAgGridManager);
    
    Project.getCurrentProject().saveProject();
    Browser.getBrowserFrame().displayManager(mNewAgGridManager);
  }
  
  @Override
  public void projectOpened(ProjectEvent evt) {
    
  }
  @Override
  public void projectClosed(ProjectEvent evt) {
    
  }
  @Override
  public void projectLoaded(ProjectEvent evt) {
    
  }
  @Override
  public void projectSaved(ProjectEvent evt) {
    
  }
  @Override
  public void childProjectOpened(ProjectEvent evt) {}
  @Override
  public void childProjectClosed(ProjectEvent evt) {}  
}
