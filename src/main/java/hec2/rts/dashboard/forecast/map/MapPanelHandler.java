/*
 * Builds a dashboard map panel that mirrors the main RTS browser frame's map. createComponent
 * creates a schematic, copies the frame's glyph, background and manager lists as new glyphs bound
 * to this panel, and hooks a paint listener. createComponent must run before setProperties,
 * refresh or rebuild, because those use _mapSchematic. After each paint, the panel's current
 * extents are written into _properties. setProperties applies the stored extents as both the view
 * and the maximum extents.
 */
package hec2.rts.dashboard.forecast.map;

import com.rma.client.MapSchematic;
import com.rma.map.MapToolsGlyph;
import com.rma.model.Project;
import com.rma.util.globalcontextprovider.GlobalContext;

import hec.appInterface.AppDaddy;
import hec.dashboard.iface.ComponentType;
import hec.dashboard.iface.DashboardComponentHandler;
import hec.dashboard.properties.Properties;
import hec.dashboard.properties.PropertyKey;
import hec.iconlocationset.cookies.Mode;
import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconLocationSet;
import hec.map.MapGlyph;
import hec.map.MapGlyphFactory;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.map.WorldRect;
import hec.map.appInterface.MapWorkspace;
import hec.map.event.PaintCompleteEvent;
import hec.map.event.PaintCompleteListener;
import hec.map.osm.OsmMapObject;
import hec.map.osm.tilesources.GoogleStreetMapTileSource;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.map.RtsMapSchematic;
import hec2.rts.ui.ForecastTab;
import hec2.rts.ui.RtsTabType;

import java.awt.Component;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;

public class MapPanelHandler implements DashboardComponentHandler<Component> {

	private static final Logger LOGGER = Logger.getLogger(MapPanelHandler.class.getName());

    /**
     * Replaced by setProperties; the paint listener writes into whichever object is current at
     * that moment.
     */
    private MapPanelProperties _properties;
	private MapSchematic _mapSchematic;
	private MapPanel _mapPanel;
	
	public MapPanelHandler() {
		_properties = new MapPanelProperties();
	}
	
	@Override
	public Component createComponent() {
		_mapSchematic = new RtsMapSchematic(obtainMapTitle(), RtsTabType.FORECAST, false);
		_mapSchematic.removeAllMaps();
		// _mapPanel must be assigned before the glyph helpers run, because
		// createGlyphsFromExisting binds each new glyph to it.
		_mapPanel = _mapSchematic.getMapPanel();
		setupMapPanel();
		
		// get the glyphs from RTS.
		List<MapGlyph> glyphs = getGlyphsFromRts();
		List<MapGlyph> backgroundGlyphs = getBackgroundGlyphsFromRts();
		List<MapGlyph> managerGlyphs = getManagerGlyphsFromRts();

		// let's try to add map tools for all map panels.
		List<MapGlyph> allGlyphs = new ArrayList<>();
		allGlyphs.addAll(glyphs);
		allGlyphs.addAll(backgroundGlyphs);
		allGlyphs.addAll(managerGlyphs);
		// Mouse handlers for map-tool glyphs are bound to this schematic rather than to the main
		// frame's schematic.
		for (MapGlyph g : allGlyphs) {
			if (g instanceof MapToolsGlyph) {
				((MapToolsGlyph) g).addMapMouseHandlers(_mapSchematic);
			}
		}

		// okay, we are not supposed to put the same map glyph object in two different MapPanels.
		// that is why we are recreating all glyphs with MapGlyphFactory.newMapGlyph().

		_mapPanel.setGlyphList(glyphs);
		_mapPanel.setBackgroundGlyphList(backgroundGlyphs);
		_mapPanel.setManagerGlyphList(managerGlyphs);

		// Gives the copied icon glyph the same global Mode that the rest of the application looks
		// up.
		Mode mode = GlobalContext.getDefault().getLookup().lookup(Mode.class);
		IconGlyph iconGlyph = (IconGlyph)_mapPanel.findGlyphOfClass(IconGlyph.class.getName());
		if (iconGlyph != null) {
			iconGlyph.setMode(mode);;
		}

		_mapPanel.updateExtents();

		return _mapPanel;
	}

	/**
	 * Each of these three helpers reads the main frame's map panel at call time, so the copy
	 * reflects the glyphs present when createComponent runs.
	 */
	private List<MapGlyph> getGlyphsFromRts() {
		MapPanel rtsMapPanel = RTS.getBrowserFrame().getMapPanel();
		List<MapGlyph> glyphs = rtsMapPanel.glyphList();
		glyphs = createGlyphsFromExisting(glyphs);
		return glyphs;
	}

	private List<MapGlyph> getBackgroundGlyphsFromRts() {
		MapPanel rtsMapPanel = RTS.getBrowserFrame().getMapPanel();
		List<MapGlyph> glyphs = rtsMapPanel.backGroundGlyphList();
		glyphs = createGlyphsFromExisting(glyphs);
		return glyphs;
	}

	private List<MapGlyph> getManagerGlyphsFromRts() {
		MapPanel rtsMapPanel = RTS.getBrowserFrame().getMapPanel();
		List<MapGlyph> glyphs = rtsMapPanel.managerGlyphList();
		glyphs = createGlyphsFromExisting(glyphs);
		return glyphs;
	}

	/**
	 * Rebuilds each glyph from its underlying map object against _mapPanel, keeping the order and
	 * count of the input list.
	 */
	private List<MapGlyph> createGlyphsFromExisting( List<MapGlyph> glyphs) {
		return glyphs.stream()
			.map(glyph -> glyph.getMap())
			.map(map -> MapGlyphFactory.newMapGlyph(_mapPanel, map))
			.collect(Collectors.toList());
	}

	private void setupMapPanel() {
		_mapPanel.addPaintCompleteListener(new PaintCompleteListener() {
			@Override
			public void paintComplete(PaintCompleteEvent paintCompleteEvent) {
				updateCurrentExtentsProperty(paintCompleteEvent);
			}
		});
		_mapPanel.setBorder(BorderFactory.createEmptyBorder());
	}

	/**
	 * Adds the current project's default maps to this schematic.
	 */
	private void addDefaultMap() {
		_mapSchematic.addMaps(Project.getCurrentProject().getDefaultMaps());
	}
	
	/**
	 * Only the first IconLocationSet of the project is shown. With none, only the extents are
	 * recomputed.
	 */
	private void addTimeSeriesIcons() {
		List<IconLocationSet> ilsList = Project.getCurrentProject().getManagerListForType(IconLocationSet.class);
		
		if (!ilsList.isEmpty()) {
			IconLocationSet ils = ilsList.get(0);
			Mode mode = GlobalContext.getDefault().getLookup().lookup(Mode.class);

			_mapSchematic.addManagerMap(ils);

			IconGlyph iconGlyph = (IconGlyph)_mapSchematic.getMapPanel().findGlyphForMapObject(ils);
			if (iconGlyph != null) {
				iconGlyph.setMode(mode);
			}
		}
		_mapPanel.updateExtents();
	}
	
	/**
	 * Adds an OpenStreetMap manager map to the schematic and then assigns it a Google street tile
	 * source.
	 */
	private void addInternetMaps() {
		GoogleStreetMapTileSource googleStreetMapTileSource = new GoogleStreetMapTileSource();

		List<? extends MapObjectInterface> mapObjects = new ArrayList<>(Project.getCurrentProject().getMaps());

		OsmMapObject osmMapObject;
		osmMapObject = new OsmMapObject();
		_mapSchematic.addManagerMap(osmMapObject);
		osmMapObject.setTileSource(googleStreetMapTileSource);
	}
	
	/**
	 * Stores a new ExtentsPropertyValue under the zoom-coordinates key, so the saved extents
	 * follow the user's pan and zoom.
	 */
	private void updateCurrentExtentsProperty(PaintCompleteEvent paintCompleteEvent) {
		MapPanel source = paintCompleteEvent.getSource();
		
		// getExtents() is called before reading the current extents
		source.getExtents();
		WorldRect currentExtents = source.getCurrentExtents();
		_properties.setProperty(_properties.getExtentsPropertyKey(), new ExtentsPropertyValue(currentExtents));
	}
	
	private String obtainMapTitle() {
		RtsFrame browserFrame = RTS.getBrowserFrame();
		ForecastTab forecastTab = browserFrame.getForecastTab();
		// The tab title and "Dashboard" are joined with no separator, for example "Forecast"
		// becomes "ForecastDashboard".
		return forecastTab.getTabTitle() + "Dashboard";
	}

	@Override
	public ComponentType getComponentType() {
		return new MapPanelComponentType();
	}

	
	
	@Override
	public Properties getProperties() {
		return _properties;
	}

	
	
	@Override
	public void setProperties(Properties handlerProperties) {
		// Throws ClassCastException for any Properties that is not a MapPanelProperties, and
		// applies the stored extents immediately.
		_properties = (MapPanelProperties)handlerProperties;
		setZoomCoordinates();
	}
	
	
	
	/**
	 * Turns off the workspace's grow-to-extents flag while applying the stored rectangle as both
	 * the view and the maximum extents, then restores the previous flag. The paint here fires the
	 * paint-complete listener, which writes the panel's resulting extents back into _properties.
	 */
	private void setZoomCoordinates() {
		PropertyKey extentsPropertyKey = _properties.getExtentsPropertyKey();
		WorldRect extent = (WorldRect)_properties.getPropertyValue(extentsPropertyKey).getValue();
		MapWorkspace wksp = (MapWorkspace)AppDaddy.getWorkspace();
		
		boolean growToExtend = wksp.getGrowToExtents();
		wksp.setGrowToExtents(false);
		_mapSchematic.getMapPanel().setExtents(extent, true);
		_mapSchematic.getMapPanel().setMaxExtents(extent);
		_mapSchematic.getMapPanel().updateExtents();
		_mapSchematic.getMapPanel().paintMap();
		_mapSchematic.revalidate();
		_mapSchematic.repaint();
		wksp.setGrowToExtents(growToExtend);
	}
	
	
	
	@Override
	public void refresh() {
		_mapSchematic.repaint();
	}

	
	
	@Override
	public void rebuild() {
		// Rebuilding re-applies the current properties, which resets the zoom to the stored
		// extents.
		setProperties(_properties);
	}

	
	
	@Override
	public void saveProperties() {

	}

	
	
	@Override
	public void delete() throws IOException {

	}
	

}
