/*
 * Shows plugin-produced map files on the map windows of the selected forecast run, one set for
 * each time step, as the date slider moves. Pressing the toggle sets up an animation group that
 * reports date changes back to dateChanged. Paths registered with addMapFilePath are loaded when
 * their time is first wanted and cached by time. The cache, the window list and the displayed set
 * are shared by the add, remove and close methods.
 */
package hec2.rts.plugin.action;

import com.rma.client.Browser;
import com.rma.client.DateSliderDialogAction;
import com.rma.client.MapWindow;
import com.rma.map.MapPanelAnimationGroup;
import com.rma.model.Project;

import hec.heclib.util.HecTime;
import hec.map.MapGlyph;
import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectFactory;

import hec2.model.FileDataLocation;
import hec2.rts.client.RTS;
import hec2.rts.map.RtsMapWindow;
import hec2.rts.model.ForecastRun;

import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Handles spatial output from plugins. Keeps track of maps and times and 
 * adds/removes them from map windows based on date changes.
 */
public class MapObjectSpatialOutputImpl extends AbstractSpatialOutputElement implements Serializable 
{
	/**
	 * Every registered path with its time; several entries may share a time, and each becomes one
	 * map object.
	 */
	private List<MapInfo> _mapPaths;
	/**
	 * Loaded maps keyed by time. Weak keys let an entry drop once its HecTime key is no longer
	 * referenced elsewhere, and dateChanged then reloads it from _mapPaths.
	 */
	private Map<HecTime, List<MapObject>> _maps;
	/**
	 * The list now drawn in _mapWindow, which removeMapsFromWindow takes off again.
	 */
	private List<MapObject> _currentMaps;
	private FileDataLocation _fileDataLocation;
	private List<MapWindow> _mapWindow;
	
	public MapObjectSpatialOutputImpl(final FileDataLocation fdl, final String pluginName, final String actionCmd) {
		super(fdl.getName(), pluginName, actionCmd);
		_mapPaths = new ArrayList<MapInfo>();
		_maps = new WeakHashMap<HecTime, List<MapObject>>();
		_mapWindow = new ArrayList<MapWindow>();
		// Marked as a toggle so isButtonPressed reports the button's selected state.
		setIsToggleAction(true);
		
		_fileDataLocation = fdl;
	}
	/** 
	 * Create the Map Panel animation group but set the update object later. 
	 * Get the active map or forecast run..
	 */
	public void actionPerformed(ActionEvent e) {
		boolean isPressed = isButtonPressed(e);
		// Releasing the toggle does nothing here; teardown happens in selectorWindowClosed.
		if (isPressed) {
			ForecastRun frun = RTS.getBrowserFrame().getForecastTab().getSelectedForecastRun();
			if (frun == null) {
				return;
			}
			_mpg = new MapPanelAnimationGroup();
			_mpg.addDateProgressListener(this);
			// If no map window already shows the run, one is opened and added so the output has
			// somewhere to draw.
			List maps = Browser.getBrowserFrame().getMapSchematicsContainingManager(frun);
			
			if (maps.isEmpty()) {
				// bring up a map
				RtsMapWindow map = RTS.getBrowserFrame().getForecastTab().displayRunInMap(frun);
				if (map != null) {
					map.toFront();
					maps.add(map);
				}
				
			}
			if (maps.size() == 0) {
				return;
			}
			List<MapWindow> windows = new ArrayList<MapWindow>(maps.size());
			windows.addAll(maps);
			setMapWindows(windows);
			// Only the first window's panel drives the animation repaint, though maps are drawn
			// into every window.
			_mpg.setUpdateObject( windows.get(0).getMapPanel());
			
		}		
	}
	
	
	
	public void addMapFilePath(String path, HecTime timeAt) {
		if (path != null) {
			_mapPaths.add(new MapInfo(timeAt, path));
		}
	}
	
	// this doesn't make sense to have more than one map window.
	public void setMapWindows(List<MapWindow> mapWindow) {
		// The list is kept by reference, not copied; a null list makes dateChanged return at once.
		_mapWindow = mapWindow;
	}
	
	
	/**
	 * A cache hit swaps the drawn set, or keeps it if it is already shown. Otherwise every path
	 * whose time equals timeWanted is loaded, cached and drawn. Old maps are removed before
	 * loading, so a time with no matching path leaves the windows empty.
	 */
	public void dateChanged(HecTime timeWanted, int timeInForecast) {
		if(_mapWindow == null) {
			return;
		}
		String mapPath = null;
		
		// check to see if the maps are already loaded into memory
		List<MapObject> mapObjects = _maps.get(timeWanted);
		if (mapObjects != null) {
			if (mapObjects.equals(_currentMaps)) {
				return;
			}
			removeMapsFromWindow();
			addMapsToWindow(mapObjects);			
			
			return;
		}

		int size = _mapPaths.size();
		removeMapsFromWindow();
		for (int i =0; i< size; i++) {
			HecTime time = _mapPaths.get(i)._time;
			// look for the map at this time
			if (time.equalTo(timeWanted)) {
				String path = _mapPaths.get(i)._mapPath;
				// load the map.
				MapObject map = MapObjectFactory.newMapObject(Project.getCurrentProject(), path);
				// A path that fails to load is skipped and is not cached, so it is tried again on
				// the next visit to that time.
				if (map != null) {
					List<MapObject> mapList = _maps.get(timeWanted);
					if (mapList == null) {
						mapList = new ArrayList<MapObject>();
						_maps.put(timeWanted, mapList);
					}
					mapList.add(map);
				}
			}
		}
		List<MapObject> mapList = _maps.get(timeWanted);
		if (mapList != null) {
			addMapsToWindow(mapList);
		}
	}
	/**
	 * Each map gets its own glyph in every window, so two windows and three maps make six glyphs,
	 * with the glyph list rebuilt after each add.
	 */
	private void addMapsToWindow(List<MapObject> mapObjects) {
		int mapSize = _mapWindow.size();
		for (int i = 0; i< mapSize; i++) {
			for (int m = 0; m < mapObjects.size(); m++)	{
				MapObject obj = mapObjects.get(m);
				MapIdentifier mapId = obj.getMapIdentifier();
				mapId.setMapShown(true);
				MapGlyph glyph = MapGlyphFactory.newMapGlyph(_mapWindow.get(i).getMapPanel(), obj);
				_mapWindow.get(i).getMapPanel().glyphList().add(glyph);
				_mapWindow.get(i).getMapPanel().buildGlyphList();
			}
		}
		// Recorded so the next date change or closing can remove exactly these maps.
		_currentMaps = mapObjects;
	}
	private void removeMapsFromWindow() {
		int mapSize = _mapWindow.size();
		if ( _currentMaps != null) {
		for (int i = 0; i < mapSize; i++) {
		
			for (int m = 0; m<_currentMaps.size(); m++) {
				_mapWindow.get(i).getMapPanel().removeMap((_currentMaps.get(m)));
				}
			}
		}
	}
	public void selectorWindowClosed() {
		// The cache is cleared before _currentMaps, which may be one of its lists, is emptied; the
		// empty list then makes later removals do nothing.
		_maps.clear();
		removeMapsFromWindow();
		if (_currentMaps != null) {
			_currentMaps.clear();
		}
		DateSliderDialogAction action = RTS.getBrowserFrame().getDateSliderDialogAction();
		if (action != null) {
			action.removeDateProgressListener(_mpg);
		}
	}
	

	/**
	 * Pairs one map file path with the time step it belongs to.
	 */
	public class MapInfo 
	{
		HecTime _time;
		String _mapPath;
		public MapInfo(HecTime time, String mapPath) {
			_time = time;
			_mapPath = mapPath;			
		}
		
	}
}
