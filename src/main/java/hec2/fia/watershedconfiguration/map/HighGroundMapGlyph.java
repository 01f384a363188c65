/*
 * Draws the high-ground features of a WatershedConfiguration, tracks which of them are selected,
 * and creates or deletes features on the model. mSelectedFeatures is shared state: selectFeature
 * fills it, draw reads it to pick each fill colour, and popupMenu hands it to the delete action,
 * which empties it. The static block registers the selection and attribute-set classes with their
 * factories when the class loads. Created features come from screen points that are converted to
 * world coordinates before the model is called.
 */
package hec2.fia.watershedconfiguration.map;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Polygonal;

import hec.map.LayerSelectionFactory;
import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSetFactory;
import hec.map.WorldPt;
import hec.map.WorldRect;

import hec2.fia.watershedconfiguration.model.HighGroundFeature;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;
import hec2.fia.watershedconfiguration.ui.action.EditHighGroundFeature;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

import org.geotools.geometry.jts.LiteShape;
import org.opengis.filter.identity.FeatureId;

public class HighGroundMapGlyph extends MapGlyph {

    /**
     * Alpha 100 of 255 leaves unselected polygons about 39% opaque, so the map underneath stays
     * visible.
     */
    Color fillColor = new Color(255, 7, 0, 100);
    Color selectedColor = new Color(255, 249, 115);
    HighGroundMapAttributeSet mModelDrawingAttributeSet;

    public HighGroundMapGlyph(MapPanel panel, WatershedConfiguration map) {
        super(panel, map);
        // The mode attribute set is keyed by the panel's toString. The model set stored under NAME
        // is cast to HighGroundMapAttributeSet and linked back to this glyph.
        ModeDrawingAttributeSet modeDas = ModeDrawingAttributeSet.getModeAttributeSet(panel.toString());
        mModelDrawingAttributeSet = (HighGroundMapAttributeSet) modeDas.getModelAttributeSet(HighGroundMapAttributeSet.NAME);
        mModelDrawingAttributeSet.setGlyph(this);
    }

    public void draw(Graphics graphics, MapScale scl) {
        List<HighGroundFeature> highGroundFeatures = ((WatershedConfiguration) getMap()).getHighGroundFeatures();

        // One transform and one LiteShape are reused for every feature. setGeometry only swaps the
        // geometry each pass.
        AffineTransform world2LocalTransform = scl.world2LocalTransform(null);
        WorldRect shapeRect = new WorldRect();
        // Colour changes go to a copy of the graphics, which is disposed after the loop, so the
        // caller's graphics state is untouched.
        Graphics2D g2d = (Graphics2D) graphics.create();
        LiteShape shape = new LiteShape(null, world2LocalTransform, false);
        for (HighGroundFeature highGroundFeature : highGroundFeatures) {
            Geometry geom = highGroundFeature.getGeometry();
            if(geom == null) continue;
            // Skip features whose bounds lie outside the visible area
            Envelope envelopeInternal = geom.getEnvelopeInternal();
            // Copies the JTS envelope into the map's rectangle form, mapping maxX to e, minX to w,
            // maxY to n and minY to s, so it can be culled against the visible world rectangle.
            shapeRect.e = envelopeInternal.getMaxX();
            shapeRect.w = envelopeInternal.getMinX();
            shapeRect.n = envelopeInternal.getMaxY();
            shapeRect.s = envelopeInternal.getMinY();
            if(!scl.getWorldRect().intersects(shapeRect)) continue;
            shape.setGeometry(geom);
            // Selected features are filled with the highlight color.
            drawRegion(g2d, shape, mSelectedFeatures.contains(new Selection(this, highGroundFeature, false)) ? selectedColor : fillColor);
        }
        g2d.dispose();
    }

    private void drawRegion(Graphics2D g2d, LiteShape shape, Color fillColor) {
        // Only polygonal geometry is filled. Lines and points get just the black outline drawn
        // below.
        if (shape.getGeometry() instanceof Polygonal) {
            g2d.setColor(fillColor);
            g2d.fill(shape);
        }
        g2d.setColor(Color.black);
        g2d.draw(shape);
    }

    public ModelDrawingAttributeSet getAttributeSet() {
        return mModelDrawingAttributeSet;
    }

    @Override
    public boolean isShown() {
        // Visibility lives on the attribute set when one exists. The glyph's own flag is used only
        // when there is none.
        ModelDrawingAttributeSet aset = getAttributeSet();
        if (aset == null) {
            return super.isShown();
        }
        return aset.isShown();
    }

    @Override
    public void setShown(boolean shown) {
        ModelDrawingAttributeSet aset = getAttributeSet();
        if (aset == null) {
            super.setShown(shown);
        } else {
            aset.setShown(shown);
        }
    }

    /**
     * Shared selection list, read by draw and changed by selectFeature and the delete action.
     */
    List<Selection> mSelectedFeatures = new ArrayList<Selection>();

    static {
        LayerSelectionFactory.addMapping(HighGroundMapGlyph.class.getName(), HighGroundMapGlyphSelection.class.getName());
        ModelDrawingAttributeSetFactory.addMapping(HighGroundMapAttributeSet.NAME, HighGroundMapAttributeSet.class.getName());
    }

    /**
     * Converts the screen point to world coordinates and asks the model for the feature there.
     * With add false the list is cleared first, so a click on empty ground leaves nothing
     * selected. A feature already in the list is not added twice. The map is always repainted.
     */
    public void selectFeature(LocalPt lpt, boolean add, boolean editing) {
        WorldPt wpt = _mapPanel.scale().lp2wp(lpt);
        if (!add) {
            mSelectedFeatures.clear();
        }
        WatershedConfiguration wc = (WatershedConfiguration) getMap();
        HighGroundFeature highGroundFeature = wc.findHighGroundFeature(wpt);
        if (highGroundFeature != null) {
            Selection sel = new Selection(this, highGroundFeature, editing);
            if (!mSelectedFeatures.contains(sel)) {
                mSelectedFeatures.add(sel);
            }
        }
        _mapPanel.paintMap();
    }

    public boolean popupMenu(LocalPt pt) {
        // Replaces the selection with the feature under the point. Without a hit no menu is shown
        // and false is returned.
        selectFeature(pt, false, false);
        if (mSelectedFeatures.isEmpty()) {
            return false;
        }
        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.setLocation(pt.x, pt.y);
        HighGroundFeature hgf = null;
        // Only the first selected feature is offered for editing.
        Selection get = mSelectedFeatures.get(0);
        hgf = (HighGroundFeature) get.object;
        popupMenu.add(new EditHighGroundFeature(hgf, ((WatershedConfiguration) getMap()).getDamageTriggerFile()));
        // The action receives the glyph's own list. Its removeAll after deleting therefore empties
        // the selection.
        popupMenu.add(new DeleteHighGroundFeature(mSelectedFeatures));
        popupMenu.show(getMapPanel().viewport(), pt.x, pt.y);
        return true;
    }

    private class DeleteHighGroundFeature extends AbstractAction {

        List<Selection> selectedFeatures;

        public DeleteHighGroundFeature(List<Selection> selectedFeatures) {
            super();
            putValue(NAME, "Delete");
            // A null list becomes an empty list, so actionPerformed then deletes nothing.
            this.selectedFeatures = selectedFeatures != null ? selectedFeatures : Collections.EMPTY_LIST;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            WatershedConfiguration wc = (WatershedConfiguration) getMap();
            List<FeatureId> featureIds = new ArrayList<FeatureId>();
            for (Selection selectedFeature : selectedFeatures) {
                HighGroundFeature hgf = (HighGroundFeature) selectedFeature.object;
                featureIds.add((FeatureId) hgf.getId());
            }
            wc.deleteHighGroundFeature(featureIds);
            mSelectedFeatures.removeAll(selectedFeatures);
            _mapPanel.paintMap();
        }
    }

    public void createFeature(List<LocalPt> ptVec) throws IOException {
        // A null point list is ignored. An IOException from the model reaches the caller.
        if (ptVec == null) {
            return;
        }

        List<WorldPt> worldPts = new ArrayList<WorldPt>();
        //convert to world points
        ptVec.stream().map((localPt) -> _mapPanel.scale().lp2wp(localPt)).forEachOrdered((wpt) -> {
            worldPts.add(wpt);
        });

        ((WatershedConfiguration) getMap()).createHighGroundFeature(worldPts);
    }
}
