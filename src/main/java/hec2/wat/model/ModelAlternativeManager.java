/*
 * Adapts a plugin model alternative to the project's manager and map framework so it can be drawn
 * as a map layer. The model alternative must be set before getName, getMapIdentifier or
 * getGraphicElements run, since each reads it. The map extent combines the junction points that
 * the alternative's plugin reports with the bounds of any child glyphs added by callers.
 * getDependentManagers resolves the stream alignment the layer is drawn against and caches it
 * after the first successful lookup.
 */
package hec2.wat.model;

import com.rma.client.Browser;
import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec.map.MapGlyph;
import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.streamAlignment.StreamAlignmentIfc;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.JunctionElement;
import hec2.wat.client.SimulationMapGlyph;
import hec2.wat.plugin.DisplayableWatPlugin;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.util.WatI18n;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

public class ModelAlternativeManager extends AbstractManager implements MapObjectInterface2 {
    private hec2.plugin.model.ModelAlternative _modelAlt;
    private MapIdentifier _mapIdentifier;
    private StreamAlignmentIfc _alignment;
    /**
     * Holds glyphs added through addChildGlyph; they widen the extent, and getChildGlyphs returns
     * this same list, so callers share it.
     */
    private List<MapGlyph> _childGlyphs = new ArrayList<>();

    static {
        // Runs once when the class loads and registers, by class name, that map objects of this
        // class are drawn by SimulationMapGlyph.
        MapGlyphFactory.addMapping(ModelAlternativeManager.class.getName(), SimulationMapGlyph.class.getName());
    }

    public boolean readData() {
        // Nothing is read here; the state comes only from setModelAlternative.
        return true;
    }

    public void setModelAlternative(hec2.plugin.model.ModelAlternative malt) {
        _modelAlt = malt;
    }

    public hec2.plugin.model.ModelAlternative getModelAlternative() {
        return _modelAlt;
    }

    public boolean isTransitory() {
        return true;
    }

    @Override
    public MapToolSet getMapTools() {
        System.out.println("MapObjectInterface2.getMapTools TODO implement me");
        return null;
    }

    public WorldRect getExtent() {
        // Starts from an empty rectangle and grows it to cover every junction point from the
        // plugin and the bounds of every child glyph; with neither, the empty rectangle is
        // returned unchanged.
        WorldRect rect = new WorldRect();
        List <GraphicElement> elements = getGraphicElements();
        for (int i=0; i<elements.size(); i++) {
            if (elements.get(i) instanceof JunctionElement) {
                JunctionElement je = (JunctionElement) elements.get(i);
                rect.grow(je.getPoint());
            }
        }
        
        if (_childGlyphs.size() > 0) {
            for (int i=0; i< _childGlyphs.size(); i++) {
                rect.grow(_childGlyphs.get(i).getBounds());
            }
        }
        return rect;
    }

    // MapObjectInterface
    @Override
    public MapIdentifier getMapIdentifier() {

        // Built on the first request and then reused unless setMapIdentifier replaces it. For
        // project directory D and alternative name N, the path is D, the file separator, N
        // converted by userNameToFileName, then ".malt".
        if (_mapIdentifier == null) {
            String path = getProject().getProjectDirectory() +
                    RmaFile.separator + RMAIO.userNameToFileName(getName()) + ".malt";
            _mapIdentifier = new MapIdentifier(path);
            _mapIdentifier.setName(getName());
            _mapIdentifier.setIsManager(true);
            _mapIdentifier.setMapShown(true);
        }
        return _mapIdentifier;
    }

    public void load() throws IOException {
        System.out.println("MapObjectInterface.load TODO implement me");
    }

    public void setExtent(WorldRect rc) {
        System.out.println("MapObjectInterface.setExtent TODO implement me");
    }

    public void setMapIdentifier(MapIdentifier id) {
        _mapIdentifier = id;
    }

    public void unload() {
        System.out.println("MapObjectInterface.unload TODO implement me");
    }

    @Override
    public String getName() {
        // Delegates to the model alternative, so setModelAlternative must be called before this.
        return _modelAlt.getName();
    }

    public List getDependentManagers() {
        List mgrs = new ArrayList();
        // Once an alignment is cached, later calls skip the lookup and return an empty list, so
        // only the call that resolves the alignment reports the dependency.
        if (_alignment == null) {
            List<ManagerProxy> alignList = getProject().getManagerProxyListForType(StreamAlignmentContainer.class);
            // With exactly one stream alignment container, its proxy loads it directly. With zero
            // or several, the user picks one in a browser dialog; a null selection leaves the list
            // empty, and the next call asks again.
            if (alignList.size() == 1) {
                ManagerProxy proxy = alignList.get(0);
                _alignment = (StreamAlignmentIfc) proxy.loadManager();
                mgrs.add(_alignment);
            } else {
                String title = WatI18n.getI18n("Select.StreamAlignment.Title").getText();
                _alignment = (StreamAlignmentIfc) Browser.getBrowserFrame().selectManager(StreamAlignmentContainer.class, title);
                if (_alignment != null) {
                    mgrs.add(_alignment);
                }
            }
        }
        return mgrs;
    }

    /**
     * Get list of simulation specific GraphicElements.
     * 
     * @return list of graphicElements.
     */
    public List <GraphicElement> getGraphicElements() {
        List <GraphicElement> graphicElements = new ArrayList <>();

        // add the elements of the model.
        SimpleWatPlugin plugin = WatPluginManager.getPlugin(_modelAlt.getProgram());
        if (plugin instanceof DisplayableWatPlugin) {
            DisplayableWatPlugin dwp = (DisplayableWatPlugin) plugin;
            List <GraphicElement> elements = dwp.getGraphicElements(_modelAlt);
            if (elements != null) {
                graphicElements.addAll(elements);
            }
        }
        return graphicElements;
    }

    public boolean hasChildGlyphs() {
        return _childGlyphs.size()>0;
    }
    
    /**
     * Get the list of child gyphs (things we may not own) used in the map
     * 
     * @return list of child gyphs
     */
    public List <MapGlyph> getChildGlyphs() {
        return _childGlyphs;
    }
    
    public void addChildGlyph(MapGlyph glyph) {
        // Null glyphs are dropped so that getExtent can call getBounds on every entry; duplicates
        // are not checked.
        if (glyph == null) {
            return;
        }
        _childGlyphs.add(glyph);
    }
    
    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        Project p = this.getProject();
        // Returns null when the manager has no project.
        return p!=null?p.getCoordinateReferenceSystem():null;
    }
}
