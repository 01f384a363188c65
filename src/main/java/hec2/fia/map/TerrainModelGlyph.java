/*
 * Shows a terrain model as an elevation glyph whose drawing attributes come from the panel mode's
 * set named "TerrainmodelManager". The constructor sets the panel before the map, then links that
 * set back to this glyph; getAttributeSet returns it in place of any inherited set.
 */
package hec2.fia.map;

import hec.map.GlyphDataRecord;
import hec.map.MapPanel;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSet;

import hec2.fia.model.TerrainModelManager;

public class TerrainModelGlyph extends ElevationManagerGlyph {

    TerrainModelManagerAttributeSet _terrainModelDas;

    /**
     * Constructor.
     *
     * @param panel The map panel associated with this glyph manager.
     * @param map The TerrainModelManager associated with this glyphs.
     */
    public TerrainModelGlyph(MapPanel panel, TerrainModelManager map) {
        this.setMapPanel(panel);
        this.setMap(map);
        ModeDrawingAttributeSet modeDas = ModeDrawingAttributeSet.getModeAttributeSet(panel.toString());
        // The key must match TerrainModelManagerAttributeSet.NAME exactly, including the
        // lower-case m.
        _terrainModelDas = (TerrainModelManagerAttributeSet) modeDas.getModelAttributeSet("TerrainmodelManager");
        _terrainModelDas.setGlyph(this);
    }

    @Override
    public GlyphDataRecord getDataRecord() {
        return super.getDataRecord();
    }

    @Override
    public ModelDrawingAttributeSet getAttributeSet() {
        return _terrainModelDas;
    }
}
