/*
 * Gathers the line-geometry shapefile layers of the current project's maps as import sources. For
 * a layer with no A-Part column but with a river station column, a copy made by
 * copyXSecShapeFileWithAPart is added as a further source. It then runs
 * ImportXSectionShapeFileAction with a validator on the cross-section name. When the import yields
 * a shapefile path, it builds an XSectionManager from the import's choices, saves it as a
 * .xsection file beside that shapefile, registers it with the project, saves the project and
 * displays the manager. Without a current project, the output directory and CRS are null and no
 * sources are gathered.
 */
package hec2.fia.xsection.action;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.vividsolutions.jts.geom.Lineal;

import hec.map.MapObject;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.gtfeature.GtFeatureMapObject;

import hec2.fia.objectdisplayer.DisplayObjectFactory;
import hec2.fia.xsection.model.XSectionManager;
import hec2.fia.xsection.ximport.action.ImportXSectionShapeFileAction;
import hec2.fia.xsection.ximport.ui.CrossSectionImportPanel;
import hec2.fia.xsection.ximport.ui.ValidExcpetion;
import hec2.fia.xsection.ximport.ui.Validator;
import hec2.windows.WindowManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;

import rma.util.RMAIO;

public class ImportXSectionManagerFromShapefile extends AbstractAction {

   public ImportXSectionManagerFromShapefile() {
      putValue(Action.NAME, ResourceBundle.getBundle("hec2/fia/xsection/action/Bundle").getString("ImportCrossSectionsFromShapefile.Action.label"));
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      Project p = Project.getCurrentProject();
      // Imported cross sections are written under the workspace's watershed/xsections folder.
      String outputDir = p != null ? Project.getCurrentProject().getWorkspacePath() + "/watershed/xsections" : null;
      CoordinateReferenceSystem outputCrs = p != null ? p.getCoordinateReferenceSystem() : null;
      List<RmaFile> lineShapeSource = new ArrayList<RmaFile>();
      List<RmaFile> polygonShapeSource = new ArrayList<RmaFile>();
      if (p != null) {
         GtFeatureMapObject shapeMap = null;
         List<MapObject> shapeMaps = p.getMaps();
         // Walks the maps from last to first, so sources are listed in reverse of the project's
         // map order.
         for (int ii = shapeMaps.size() - 1; ii >= 0; --ii) {
            MapObject o = shapeMaps.get(ii);
            if (o instanceof GtFeatureMapObject) {
               // A layer that fails to load is logged and skipped; the remaining layers are still
               // examined.
               try {
                  ((GtFeatureMapObject) o).load();
               } catch (IOException ex) {
                  Logger.getLogger(ImportXSectionManagerFromShapefile.class.getName()).log(Level.SEVERE, null, ex);
                  continue;
               }
               shapeMap = (GtFeatureMapObject) o;
               SimpleFeatureType schema = null;
               String typeName = "";
               try {
                  // Only the first type name is examined; a schema failure ends the whole action
                  // with an error dialog rather than skipping the layer.
                  typeName =  shapeMap.getTypeNames()[0];
                  schema = shapeMap.getSchema(typeName);
               } catch (IOException ex) {
                  Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                  String msg = "Unable to load Schema from: " + typeName +"\n"+
                          ex.getMessage();
                  RMAIO.postError(WindowManager.getDefault().getMainWindow(), msg);
                  return;
               }
               List<AttributeDescriptor> attributeDescriptors = schema.getAttributeDescriptors();
               // Stays true unless some column matches one of four spellings, ignoring case, such
               // as "a_part".
               boolean needsAPart = true;
               for (AttributeDescriptor attributeDescriptor : attributeDescriptors) {
                  String localName = attributeDescriptor.getLocalName();
                  if ("APart".equalsIgnoreCase(localName)
                          ||"A Part".equalsIgnoreCase(localName)
                          ||"A-Part".equalsIgnoreCase(localName)
                          ||"A_PART".equalsIgnoreCase(localName)) {
                     needsAPart = false;
                     break;
                  }
               }
               // Lineal covers line and multi-line bindings, so layers of any other geometry type
               // add no source.
               Class<?> binding = schema.getGeometryDescriptor().getType().getBinding();
               if (Lineal.class.isAssignableFrom(binding)) {
                  // The layer itself is always a source; a copy, if made below, is added in
                  // addition.
                  lineShapeSource.add(FileManagerImpl.getFileManager().getFile(shapeMap.getMapIdentifier().getPath()));
                  if(needsAPart) {
                     // Without an A-Part column, a copy with one is made when a river station column exists
                     for (AttributeDescriptor attributeDescriptor : attributeDescriptors) {
                        String localName = attributeDescriptor.getLocalName();
                        if ("River Stat".equalsIgnoreCase(localName)
                           ||"RiverStati".equalsIgnoreCase(localName)
                             ) {
                           try {
                              // Builds the copy from the layer's files, and its output path
                              // becomes an extra line source.
                              copyXSecShapeFileWithAPart xssfwap = new copyXSecShapeFileWithAPart(shapeMap.getFilenames());
                              lineShapeSource.add(FileManagerImpl.getFileManager().getFile(xssfwap.getOutShpStr()));
                           } catch (IOException ex) {
                              // A failed copy only prints a message; the original layer stays in
                              // the source list.
                              System.out.println(" No special handling - " + ex.getMessage());
                           }
                           // Stops at the first river station column, so at most one copy is made
                           // per layer.
                           break;
                        }
                     }
                  }
               }
            }
         }
      }
      List<Validator> validators = new ArrayList<Validator>();
      validators.add(new XSectionValidator());
      final ImportXSectionShapeFileAction importxSection =
              new ImportXSectionShapeFileAction(WindowManager.getDefault().getMainWindow(),
                                                lineShapeSource,
                                                polygonShapeSource,
                                                outputDir,
                                                outputCrs,
                                                validators);
      // Runs when the import completes and turns its results into a saved, registered
      // cross-section manager.
      importxSection.addFinishedListener(new ImportXSectionShapeFileAction.ActionFinishedListener() {

         @Override
         public void finished() {
            String path = importxSection.getCrossSectionShapefile();
            String storageAreaPath = importxSection.getStorageAreaFile();
            String interpolationFilePath = importxSection.getInterpolationSurfaceFile();
            boolean useStorageArea = importxSection.getUseStorageAreaFile();
            boolean useInterpolationSurface = importxSection.getUseInterpolationSurfaceFile();
            // A null or empty path means no cross-section shapefile came out of the import, so
            // nothing is created.
            if (path != null && !path.isEmpty()) {
               // The user's name is made file-safe and used both as the manager name and as the
               // file name.
               String name = RMAIO.userNameToFileName(importxSection.getCrossSectionName());
               final String parentPath = new File(path).getParent();
               // E.g. a shapefile C:/ws/xs/cs.shp with the name Main gives C:/ws/xs/Main.xsection.
               final String mgrFile = parentPath + File.separator + name + ".xsection";
               XSectionManager mgr = new XSectionManager();
               mgr.setName(name);
               mgr.setUseStorageAreaFile(useStorageArea);
               mgr.setUseInterpolationFile(useInterpolationSurface);
               mgr.setStorageAreaFile(storageAreaPath);
               mgr.setInterpolationFile(interpolationFilePath);
               mgr.setShapeFileName(path);
               mgr.setFile(FileManagerImpl.getFileManager().getFile(mgrFile));
               // The manager is added before the project is saved so that the project save follows
               // the registration.
               if (Project.getCurrentProject() != null) {
                  Project.getCurrentProject().addManager(mgr);
               }
               mgr.saveData();
               if (Project.getCurrentProject() != null) {
                  Project.getCurrentProject().saveProject();
               }
               DisplayObjectFactory.getDefault().displayObject(mgr);
            }
         }
      });
      // A null event starts the import UI; everything after it happens in the finished listener
      // above.
      importxSection.actionPerformed(null);

   }

   /**
    * Checks the name typed into the import panel before the import goes ahead, throwing
    * ValidExcpetion with a bundle message on failure.
    */
   private class XSectionValidator implements Validator {

      public XSectionValidator() {
      }

      @Override
      public void isValid(CrossSectionImportPanel dialog) throws ValidExcpetion {
         String name = dialog.getCrossSectionName();
         // A null or empty name is rejected first, before any project lookup.
         if (name == null || name.isEmpty()) {
            throw new ValidExcpetion(ResourceBundle.getBundle("hec2/fia/xsection/action/Bundle").getString("ImportCrossSectionsFromShapefile.Error.EmptyName.label"));
         }
         Project p = Project.getCurrentProject();
         // Rejects a name that an existing cross-section manager already uses; without a
         // current project there is no manager for the name to clash with.
         if (p != null && p.getManager(name, XSectionManager.class) != null) {
            throw new ValidExcpetion(ResourceBundle.getBundle("hec2/fia/xsection/action/Bundle").getString("ImportCrossSectionsFromShapefile.Error.NameAlreadyExists.label"));
         }
      }
   }
}
