/*
 * Draws icon location sets on RTS map panels and ties their display mode to the RTS tab whose map
 * panel holds the glyph. A static block registers the layer selection class and the attribute set
 * class with their factories when the class loads. getMode finds that tab and returns the Mode
 * from its lookup. drawTSNode uses that mode to skip nodes without an active layer in the data
 * acquisition and data visualization modes. setDefaultModeForDataSet picks a default icon type for
 * each module of a data set by comparing module names with the tabs' mode names.
 */
package hec2.rts.map;

import com.rma.client.Browser;
import com.rma.util.globalcontextprovider.GlobalContext;

import hec.iconlocationset.cookies.IconModuleNamesProvider;
import hec.iconlocationset.cookies.Mode;
import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.map.IconLocationSetAttributeSet;
import hec.iconlocationset.map.IconLocationSetLayerSelection;
import hec.iconlocationset.model.IconLocationSet;
import hec.iconlocationset.model.IconNode;
import hec.iconlocationset.model.TsDataSetName;
import hec.map.LayerSelectionFactory;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModelDrawingAttributeSetFactory;

import hec2.rts.client.RtsFrame;
import hec2.rts.ui.RtsProjectTab;
import hec2.rts.ui.RtsTabType;
import hec2.rts.ui.iconmode.DataAcquisitionTabIconMode;
import hec2.rts.ui.iconmode.DataVisualizationTabIconMode;

import java.awt.Graphics;
import java.util.Collections;
import java.util.List;

/**
 * A special class for processing IconLocationSets in relation to RTS.
 *
 */
public class RtsIconLocationSetGlyph extends IconGlyph {

    static {
        // need to add mappings - even though we are re-assigning, other
        // classes reference this guy.
        LayerSelectionFactory.addMapping(RtsIconLocationSetGlyph.class.getName(),
                IconLocationSetLayerSelection.class.getName());
        // map the attribute set name to its implementation class
        ModelDrawingAttributeSetFactory.addMapping("IconLocationSetAttributeSet",
                IconLocationSetAttributeSet.class.getName());
    }
    
    String modeName = "";

    public RtsIconLocationSetGlyph(MapPanel panel, IconLocationSet map) {
        super(panel, map);
    }

    /**
     * Starts from the superclass mode and returns it unchanged when no RTS map schematic of any
     * tab type shares this glyph's map panel. When one does, its map type is compared with the
     * data acquisition, forecast, data visualization and project tabs, in that order, and the
     * first tab with the same type supplies the Mode. Assigning to mapType inside the loop does
     * not change which values the outer loop visits.
     */
    @Override
    public Mode getMode() {


        Mode mMode = super.getMode();

        for (RtsTabType mapType : RtsTabType.values()) {
            List<RtsMapSchematic> mapSchematicList = RtsMapSchematic.findMapWindowForType(mapType);
            for (int i = 0; i < mapSchematicList.size(); i++) {
                if (mapSchematicList.get(i).getMapPanel() == this.getMapPanel()) {
                    mapType = mapSchematicList.get(i).getMapType();
                    if (((RtsFrame) Browser.getBrowserFrame()).getDataAcqTab().getMapType() == mapType) {
                        mMode = ((RtsFrame) Browser.getBrowserFrame()).getDataAcqTab().getLookup().lookup(Mode.class);
                        return mMode;
                    }
                    else if (((RtsFrame) Browser.getBrowserFrame()).getForecastTab().getMapType() == mapType) {
                        mMode = ((RtsFrame) Browser.getBrowserFrame()).getForecastTab().getLookup().lookup(Mode.class);
                        return mMode;
                    }
                    else if (((RtsFrame) Browser.getBrowserFrame()).getDataVisTab().getMapType() == mapType) {
                        mMode = ((RtsFrame) Browser.getBrowserFrame()).getDataVisTab().getLookup().lookup(Mode.class);
                        return mMode;
                    }
                    else if (((RtsProjectTab) ((RtsFrame) Browser.getBrowserFrame()).getProjectTab()).getMapType() == mapType) {
                        mMode = ((RtsProjectTab) ((RtsFrame) Browser.getBrowserFrame()).getProjectTab()).getLookup().lookup(Mode.class);
                        return mMode;
                    }
                }
            }
        }
        return mMode;
    }

    public void setDefaultModeForDataSet(TsDataSetName dataSetNameAt) {
        
        IconModuleNamesProvider provider = GlobalContext.getDefault().getLookup().lookup(IconModuleNamesProvider.class);
        List _moduleNames = provider != null ? provider.getIconModuleNames(true) : Collections.EMPTY_LIST;
        

            // Only indexes that exist in both lists are updated; with three modules and two icon
            // types, index 2 is skipped. A module that matches none of the three tab modes keeps
            // its icon type.
            for (int i = 0; i < dataSetNameAt.modules.size(); i++) {
                if (dataSetNameAt.iconTypes.size() > i) {
                    if ((dataSetNameAt.modules.get(i)).equals(((Mode) ((RtsFrame) Browser.getBrowserFrame()).getDataAcqTab().getLookup().lookup(Mode.class)).getName())) {
                        // The data acquisition module gets the quality color bar, while the
                        // forecast and data visualization modules below get the thumbnail plot.
                        dataSetNameAt.iconTypes.set(i, findIconTypeByString("QualityColorBar"));
                    } else if ((dataSetNameAt.modules.get(i)).equals(((Mode) ((RtsFrame) Browser.getBrowserFrame()).getForecastTab().getLookup().lookup(Mode.class)).getName())) {
                        dataSetNameAt.iconTypes.set(i, findIconTypeByString("ThumbnailPlot"));
                    } else if ((dataSetNameAt.modules.get(i)).equals(((Mode) ((RtsFrame) Browser.getBrowserFrame()).getDataVisTab().getLookup().lookup(Mode.class)).getName())) {
                        dataSetNameAt.iconTypes.set(i, findIconTypeByString("ThumbnailPlot"));
                    } 
                } 
            }       
    }

    @Override
    public void drawTSNode(Graphics g, MapScale scl, IconNode node, boolean selected, boolean isXOR, boolean printing) {
        //pass the valueSet of the map schematic to the node before drawing
        if (_mapPanel.getUserInterface() instanceof RtsMapSchematic) {          
            // The schematic's value flags are copied onto the node so it is drawn with the values
            // chosen there.
            boolean[] valueSet = ((RtsMapSchematic) _mapPanel.getUserInterface()).getValueSet();
            node.setShowValues(valueSet);
        }
        List<TsDataSetName> datanameList = node.getDataNameList();
        Mode mode = getMode();
        // In the data visualization and data acquisition modes, a node with data names but no
        // active layer name is not drawn at all. Other modes, a null mode, and nodes with an empty
        // name list fall through to the normal drawing.
        if (!datanameList.isEmpty() && mode != null 
            && (mode instanceof DataVisualizationTabIconMode || mode instanceof DataAcquisitionTabIconMode)) {
            String activeLayerName = getActiveLayerName(node);
            if (activeLayerName == null || activeLayerName.isEmpty()) {
                return;
            }
        }
        super.drawTSNode(g, scl, node, selected, isXOR, printing);
    }

    /**
     * Matches case-insensitively, so "thumbnailplot" finds "ThumbnailPlot". An unknown name yields
     * 0, the same index as the first entry of IconNode.IconTypes.
     */
    private int findIconTypeByString(String type) {
        for (int i = 0; i < IconNode.IconTypes.length; i++) {
            if (type.equalsIgnoreCase(IconNode.IconTypes[i])) {
                return i;
            }
        }
        return 0;
    }
}
