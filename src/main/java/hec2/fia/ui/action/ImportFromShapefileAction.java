/*
 * Scans the current project's maps for layers that a shapefile import can use, and reports
 * generator errors to the user. actionPerformed() loads each map and builds the candidate list. It
 * keeps AiShapeMap layers that pass every filter from getShapefileFilters(), and wraps point or
 * polygon GtFeatureMapObject layers in new AiShapeMap objects. The list is stored in
 * _availableShapefileGlyphs and rebuilt on each call, so subclasses must call actionPerformed()
 * before reading it through getAvailableShapefileGlyphs().
 */
package hec2.fia.ui.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.message.Message;
import com.rma.model.Project;
import com.vividsolutions.jts.geom.Polygonal;
import com.vividsolutions.jts.geom.Puntal;

import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.aishape.AiShapeMap;
import hec.map.gtfeature.GtFeatureMapObject;

import hec2.fia.io.GeneratorListener;
import hec2.fia.util.FiaI18n;
import hec2.windows.WindowManager;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;

import org.opengis.feature.simple.SimpleFeatureType;

import rma.util.RMAIO;

public class ImportFromShapefileAction extends BrowserAction implements GeneratorListener {

    /**
     * Listeners for generator completion; each constructor adds the action itself first.
     */
    List<GeneratorListener> mGeneratorListerers = new ArrayList<GeneratorListener>();

    public ImportFromShapefileAction(String name, Icon icon, Object methodContainer, String methodName) {
        super(name, icon, methodContainer, methodName);
        mGeneratorListerers.add(this);

    }

    public ImportFromShapefileAction(String name, Object methodContainer, String methodName) {
        super(name, methodContainer, methodName);
        mGeneratorListerers.add(this);
    }

    /**
     * Hook for subclasses; the base returns an empty string, which displayNoSchematicError() uses
     * as the dialog text.
     */
    protected String getNoMapSchematicErrorMessage() {
        return "";
    }

    /**
     * Hook for the text that displayNoShapefileError() shows when the scan finds no usable layer;
     * the base returns an empty string.
     */
    protected String getNoShapefileError() {
        return "";
    }

    @Override
    public void generatorFinished(List errors) {
        // A null or empty list means there is nothing to report, so no message or dialog is shown.
        if (errors == null || errors.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Each error goes to the browser message pane in red and is also collected, so one error
        // dialog lists them all.
        for (int i = 0; i < errors.size(); i++) {
            String msg = errors.get(i).toString();
            Message message = new Message(msg, Color.red);
            Browser.getBrowserFrame().addMessage(message);
            sb.append(msg);
        }
        RMAIO.postError(WindowManager.getDefault().getMainWindow(), "The following errors occurred during the import process:\n" + sb.toString());
    }

    /**
     * Null listeners are ignored, so the list holds only real listeners.
     */
    public void addGeneratorListener(GeneratorListener listener) {
        if (listener == null) {
            return;
        }
        mGeneratorListerers.add(listener);
    }

    public void removeGeneratorListener(GeneratorListener listener) {
        mGeneratorListerers.remove(listener);
    }

    private void displayNoSchematicError() {
        String errorMessage = getNoMapSchematicErrorMessage();
        String title = FiaI18n.getI18n("Message").getText();
        BrowserFrame frame = Browser.getBrowserFrame();
        RMAIO.postError(frame, errorMessage, title);
    }

    private void displayNoShapefileError() {
        String errorMessage = getNoShapefileError();
        String title = FiaI18n.getI18n("Message").getText();
        BrowserFrame frame = Browser.getBrowserFrame();
        RMAIO.postError(frame, errorMessage, title);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Delegates to the boolean overload and drops its result, because Swing action callbacks
        // return nothing.
        actionPerformed();
    }


    /**
     * Rebuilt by every actionPerformed() call and null until the first one.
     */
    List<AiShapeMap> _availableShapefileGlyphs = null;

    protected List<AiShapeMap> getAvailableShapefileGlyphs() {
        return _availableShapefileGlyphs;
    }

    /**
     * @return true if no errors and no message has been displayed
     */
    public boolean actionPerformed() {
        // Without a browser frame there is nowhere to show messages, so the scan is skipped and
        // false is returned with no dialog.
        BrowserFrame frame = Browser.getBrowserFrame();
        if (frame == null) {
            return false;
        }


        _availableShapefileGlyphs = new ArrayList<AiShapeMap>();
        List<MapObject> maps = Project.getCurrentProject().getMaps();
        List<ShapefileFilter> filters = getShapefileFilters();
        // Walks the maps from last to first, so if maps [A, B, C] all qualify, the list ends up as
        // [C, B, A].
        for (int ii = maps.size() - 1; ii >= 0; ii--) {
            Object o = maps.get(ii);
            boolean accept = true;
            if (o instanceof AiShapeMap) {
                // A load failure is only logged, and the layer still goes through the filters
                // below.
                try {
                    ((AiShapeMap) o).load();
                }
                catch (IOException ex) {
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                }
                // Filters are ANDed, so one rejecting filter drops the map; with the default empty
                // filter list every AiShapeMap is accepted.
                for (ShapefileFilter shapefileFilter : filters) {
                    accept &= shapefileFilter.accept((AiShapeMap) o);
                }

                if (accept) {
                    _availableShapefileGlyphs.add((AiShapeMap) o);
                }
            }
            else if (o instanceof GtFeatureMapObject) {
                GtFeatureMapObject mapObject = (GtFeatureMapObject) o;
                try {
                    mapObject.load();
                }
                catch (IOException ex) {
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                    // A feature layer that fails to load is skipped, because its schema could not
                    // be read.
                    continue;
                }
                try {
                    // Only the schema of the first type name is checked, and its geometry binding
                    // must be a point or polygon type, so line layers are left out.
                    SimpleFeatureType schema = mapObject.getSchema(mapObject.getTypeNames()[0]);
                    Class<?> binding = schema.getGeometryDescriptor().getType().getBinding();
                    if (Puntal.class.isAssignableFrom(binding) || Polygonal.class.isAssignableFrom(binding)) {
                        MapIdentifier mapIdentifier = mapObject.getMapIdentifier();
                        if (mapIdentifier != null) {
                            // Builds a separate AiShapeMap from a copy of the identifier; feature
                            // layers without an identifier are not added.
                            AiShapeMap aiShapeMap = new AiShapeMap(new MapIdentifier(mapIdentifier));
                            aiShapeMap.load();
                            _availableShapefileGlyphs.add(aiShapeMap);
                        }
                    }
                }
                catch (IOException ex) {
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                }

            }
        }



        // An empty list means there is nothing to import, so the user is told and callers get
        // false.
        if (_availableShapefileGlyphs.isEmpty()) {
            displayNoShapefileError();
            return false;
        }


        return true;

    }

    protected List<ShapefileFilter> getShapefileFilters() {
        return Collections.emptyList();
    }

    protected int getShapefileGlyphType() {
        return 5;
    }

    /**
     * Predicate used by actionPerformed(); returning false leaves the map out of the available
     * list.
     */
    public static interface ShapefileFilter {

        public boolean accept(AiShapeMap map);
    }
}
