/*
 * Collects line-geometry shape maps from a supplied maps container and opens a stream alignment
 * import dialog that lists them. Shapefile maps are loaded and kept when their shape type matches.
 * Feature maps are loaded, and when the geometry of their first feature type is lineal, a new
 * shapefile map is built from their identifier and loaded. Maps that fail to load are skipped, and
 * the dialog opens even when nothing was collected.
 */
package hec2.fia.streamalignment.saimport.action;

import com.rma.map.aishape.SelectShapeFile;
import com.vividsolutions.jts.geom.Lineal;

import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.aishape.AiShapeMap;
import hec.map.gtfeature.GtFeatureMapObject;
import hec.map.importer.ShapeSource;

import hec2.fia.streamalignment.saimport.ui.ShapeStreamAlignmentDialog;
import hec2.windows.WindowManager;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

import org.opengis.feature.simple.SimpleFeatureType;

import rma.util.RMAIO;

public class ImportStreamAlignmentAction extends AbstractAction {

    public interface MapsContainer {

        public List<MapObject> getMaps();
    }
    MapsContainer mMapsContainer;

    public ImportStreamAlignmentAction(MapsContainer mc) {
        mMapsContainer = mc;
        // A null container is replaced by one that returns an empty list, so the import never has
        // to check for null and simply offers no maps.
        if (mMapsContainer == null) {
            mMapsContainer = new MapsContainer() {

                @Override
                public List<MapObject> getMaps() {
                    return Collections.EMPTY_LIST;
                }
            };
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        runStreamAlignmentImport();
    }

    private void runStreamAlignmentImport() {
        List<MapObject> shapeMaps = mMapsContainer.getMaps();
        List<ShapeSource> shapeSource = new ArrayList();
        AiShapeMap shapeMap;
        // Walks the list from its end, so the sources reach the dialog in the reverse of the
        // container's order.
        for (int ii = shapeMaps.size() - 1; ii >= 0; ii--) {
            Object o = shapeMaps.get(ii);
            if (o instanceof AiShapeMap && o instanceof ShapeSource) {
                shapeMap = (AiShapeMap) o;
                try {
                    shapeMap.load();
                } catch (IOException ex) {
                    // The error is shown to the user against the main window, while feature map
                    // failures below are only logged.
                    RMAIO.postError(WindowManager.getDefault().getMainWindow(), ex.getMessage());
                    // just remove. don't cause fatal error
                    continue;
                }
                // only line shape types are offered
                if (shapeMap.getType() == 3
                        || shapeMap.getType() == 13) {
                    shapeSource.add(shapeMap);
                }
            } else if (o instanceof GtFeatureMapObject) {
                GtFeatureMapObject mapObject = (GtFeatureMapObject) o;
                try {
                    mapObject.load();
                } catch (IOException ex) {
                    // just ignore this feature map object.
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                    continue;
                }
                try {
                    // Only the schema of the first type name is inspected; its geometry binding
                    // decides whether the map holds lines.
                    SimpleFeatureType schema = mapObject.getSchema(mapObject.getTypeNames()[0]);
                    Class<?> binding = schema.getGeometryDescriptor().getType().getBinding();
                    // Lineal covers line strings and multi-line strings, so point and polygon
                    // feature maps are left out.
                    if (Lineal.class.isAssignableFrom(binding)) {
                        MapIdentifier mapIdentifier = mapObject.getMapIdentifier();
                        if (mapIdentifier != null) {
                            AiShapeMap aiShapeMap = new AiShapeMap(new MapIdentifier(mapIdentifier));
                            aiShapeMap.load();
                            shapeSource.add(aiShapeMap);
                        }
                    }
                    
                } catch (IOException ex) {
                    // A failure while reading the schema or loading the new map drops only this
                    // map.
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                }
            }
        }
        ShapeStreamAlignmentDialog shapeStreamAlignmentDialog = new ShapeStreamAlignmentDialog(WindowManager.getDefault().getMainWindow(), true, new Vector(shapeSource), null, new SelectShapeFile(new int[]{3}));
        shapeStreamAlignmentDialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
        shapeStreamAlignmentDialog.setVisible(true);
    }
}
