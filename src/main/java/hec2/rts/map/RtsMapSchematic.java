/*
 * Shows an RTS map schematic tied to one frame tab kind (data acquisition, data visualization,
 * forecast or watershed) and keeps that tab and the map in step. Activating the frame selects its
 * tab through selectTab. Detaching the map moves the tab, or a clone of it, into the detached
 * window as an accessory panel, and closing that window puts the tab back through readdTab.
 * Schematics sharing a base title are told apart by a numeric suffix in _number, which setTitle
 * and closeWindow recompute across every schematic findMapSchematicWithTitle returns. A maximize
 * request is applied to all RTS schematics at once, and is deferred while state loads or while a
 * map is hidden.
 */
package hec2.rts.map;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.client.MapWindow;
import com.rma.client.MapWindowImpl;
import com.rma.ui.BrowserJTabbedPane;
import com.rma.ui.RmaMapPanel;
import com.rma.util.XMLUtilities;

import hec.lang.annotation.Scriptable;
import hec.map.MapGlyph;
import hec.map.MapObjectInterface;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;
import hec2.rts.client.RtsMapWindowImpl;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.ui.DataVisTab;
import hec2.rts.ui.ForecastTab;
import hec2.rts.ui.RtsProjectTab;
import hec2.rts.ui.RtsTab;
import hec2.rts.ui.RtsTabType;

import java.awt.Component;
import java.awt.EventQueue;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import org.jdom.Element;

import rma.swing.RmaJFrame;

public class RtsMapSchematic
    extends MapSchematic
    implements RtsMapWindow {

    /**
     * Frame tab this map belongs to. When null, selectTab and the tab move in detachMapAction do
     * nothing, and saveState writes nothing.
     */
    private RtsTabType _type;
    /**
     * Tab taken from the frame by detachMapAction and handed back by readdTab() when the detached
     * window closes or the map panel is re-added.
     */
    private RtsTab _tab;
    private boolean _titleSet;
    /**
     * Set when setMax is asked to maximize while the map is hidden; setVisible acts on it and
     * clears it once the map is shown.
     */
    private boolean _maximizeOnVisible;
    /**
     * Suffix that getTitle appends as ":n" when several schematics share a base title; null while
     * the title is unique.
     */
    private Integer _number;

    /**
     * Builds an untyped schematic with an empty title; it stays untyped until loadState reads a
     * Type attribute.
     */
    public RtsMapSchematic() {
        super("");
        addListeners();

        ( (RmaMapPanel) getMapPanel()).showHideScrollbars();
    }

    public RtsMapSchematic(String title, RtsTabType type) {
        this(title, type, true);
    }

    /**
     * addEditorToDesktop goes straight to the superclass; listeners and scrollbars are set up as
     * in the no-argument constructor.
     */
    public RtsMapSchematic(String title, RtsTabType type, boolean addEditorToDesktop) {
        super(title, addEditorToDesktop);
        _type = type;
        addListeners();

        ( (RmaMapPanel) getMapPanel()).showHideScrollbars();
    }

    /**
     * Skips the superclass call when the frame is already closed and another close is asked for,
     * so the superclass close handling does not run again.
     */
    public void setClosed(boolean bClosed)
        throws PropertyVetoException {
        if (this.isClosed() && bClosed) {
            return;
        }
        super.setClosed(bClosed);
    }

    protected void addListeners() {
        // _listenersAdded is inherited state; the guard keeps the activation listener below from
        // being registered twice if addListeners runs more than once.
        if (_listenersAdded) {
            return;
        }
        super.addListeners();

        // add internal frame listener to select the tab when the map is activated
        addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameActivated(InternalFrameEvent e) {
                selectTab(); //make the tab just like the frame
            }
        });
    }

    public void addManagerMap(ForecastRun run) {
        addManagerMap(run, true);
    }

    /**
     * The superclass does the add and its result is returned unchanged; the title refresh after it
     * only has an effect for watershed maps.
     */
    public boolean addManagerMap(MapObjectInterface map, boolean fireEvent) {
        boolean value = super.addManagerMap(map, fireEvent);
        updateTitle();
        getMapPanel().paintMap();
        return value;
    }

    /**
     * Finds the frame tab for _type. If no tab with that title is in the tabbed pane, readdTab
     * puts it back. Otherwise the tab is selected, but only when that exact component is in the
     * pane.
     */
    protected void selectTab() {
        RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
        if (_type == null) {
            return;
        }
        RtsTab tab;
        switch (_type) {
            case DATA_ACQ:
                tab = frame.getDataAcqTab();
                break;
            case DATA_VIS:
                tab = frame.getDataVisTab();
                break;
            case FORECAST:
                tab = frame.getForecastTab();
                break;
            case WATERSHED:
                tab = (RtsProjectTab) frame.getProjectTab();
                break;
            default:
                return;
        }
        if (tab != null) {
            if ( ( (BrowserJTabbedPane) frame.getTabbedPane()).getTabForTitle(
                tab.getTabTitle()) == null) {
                readdTab( tab);
            }
            else {
                if (frame.getTabbedPane().indexOfComponent( (JComponent) tab) >
                    -1) {
                  frame.getTabbedPane().setSelectedComponent( (JComponent) tab);
                }
            }
        }
    }

    /**
     * Stored title without the ":n" suffix that getTitle adds.
     */
    public String getBaseTitle() {
        return super.getTitle();
    }

    /**
     * Example: a base title of "Watershed" with _number 2 gives "Watershed:2".
     */
    public String getTitle() {
        String strTitle = super.getTitle();
        if (_number != null) {
            strTitle = strTitle + ":" + _number.toString();
        }
        return strTitle;
    }

    /**
     * Opens the map in its own window, titled with the numbered title, and moves this map's tab
     * into that window.
     */
    public MapWindow detachMapAction() {
        MapWindowImpl window = (MapWindowImpl) super.detachMapAction();
        window.setTitle(getTitle());
        // title is the inherited field and holds the base title. The lookup runs before the tab is
        // touched, so it decides whether the tab is moved or cloned.
        List<MapSchematic> existingMaps = findMapSchematicWithTitle(title);

        //now add tab to MapWindow
        RtsFrame frame = RTS.getBrowserFrame();
        // As in selectTab, an untyped schematic gets no tab.
        if (_type == null) {
            return window;
        }
        switch (_type) {
            case DATA_ACQ:
                _tab = frame.getDataAcqTab();
                break;
            case DATA_VIS:
                _tab = frame.getDataVisTab();
                break;
            case FORECAST:
                _tab = frame.getForecastTab();
                break;
            case WATERSHED:
                _tab = (RtsTab) frame.getProjectTab();
                break;
            default:
                return window;
        }
        RtsTab tabClone;
        // When other schematics share the base title, the window gets a clone bound to it. The
        // frame's tab is removed and its menu item hidden only when this schematic is the sole
        // match. With no match at all, the tab is always removed and cloned without a window.
        if (existingMaps != null && existingMaps.size() > 0) {
            if (existingMaps.size() == 1 && existingMaps.get(0) == this) {
                Browser.getBrowserFrame().getTabbedPane().remove( (Component) _tab);
                updateViewTabsMenu(_tab, false);
            }
            tabClone = _tab.clone(window);
        }
        else {
            Browser.getBrowserFrame().getTabbedPane().remove( (Component) _tab);
            updateViewTabsMenu(_tab, false);
            tabClone = _tab.clone();
        }
        window.addAccessoryPanel( (JComponent) tabClone, 2);
        return window;
    }

    /**
     * Shows or hides every item in the View tabs menu whose text equals the tab's title.
     * Components that are not menu items, such as separators, are skipped, and nothing happens if
     * the frame has no such menu.
     */
    protected void updateViewTabsMenu(RtsTab tab, boolean visible) {

        JMenu tabsMenu = Browser.getBrowserFrame().getViewTabsMenu();
        if (tabsMenu == null) {
            return;
        }

        String title = tab.getTabTitle();

        //set the visible flag of the menu items matching the tab title
        Component[] comps = tabsMenu.getMenuComponents();
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof JMenuItem) {
                JMenuItem menuItem = (JMenuItem) comps[i];

                if ( menuItem.getText().equals(title)) {
                    menuItem.setVisible(visible);
                }
            }
        }
    }

    /**
     * After the superclass puts the map panel back, the tab taken at detach time is returned to
     * the frame.
     */
    public void reAddMapPanel() {
        super.reAddMapPanel();
        readdTab();
    }

    protected void readdTab() {
        readdTab(_tab);
    }

    /**
     * A null tab, for example on a map that was never detached, is ignored.
     */
    protected void readdTab(RtsTab tab) {
        if (tab == null) {
            return;
        }

        //now readd data vis listener
        switch (_type) {
            case DATA_VIS:
                DataVisTab dataVisTab = (DataVisTab) tab;
                dataVisTab.addDateProgressListener(this); //listen to progress bar
                dataVisTab.refreshGridSet();
                break;
            case FORECAST:
                if (_tab instanceof ForecastTab && this.getMapWindow() != null &&
                    this.getMapWindow().getAccessoryPanel() instanceof ForecastTab) {
                    ( (ForecastTab) _tab).setForecast( ( (ForecastTab) getMapWindow().
                        getAccessoryPanel()).getForecast());
                }
                break;
        }

        //now add tab to SchematicFrame
        RtsFrame frame = (RtsFrame) Browser.getBrowserFrame();
        // The frame re-adds the tab, and its View menu item is shown again.
        frame.readdTab(tab);
        updateViewTabsMenu(tab, true);

    }

    /**
     * The detached window gives the tab back and closes glyphs when it closes. When it fills its
     * glyphs, it opens every icon location set glyph found in a copy of this map's manager glyph
     * list.
     */
    protected MapWindowImpl createMapWindow() {
        RtsMapWindowImpl window = new RtsMapWindowImpl(this) {
            public void windowClosingAction() {
                super.windowClosingAction();
                RtsMapSchematic.this.readdTab();
                RtsMapSchematic.this.closeGlyphs();
            }

            protected void fillGlyphs() {
                List glyphs = getMapPanel().cloneManagerGlyphList();
                for (int i = 0; i < glyphs.size(); i++) {
                    MapGlyph glyph = (MapGlyph) glyphs.get(i);
                    if (glyph instanceof RtsIconLocationSetGlyph) {
                        RtsIconLocationSetGlyph iconGlyph = (RtsIconLocationSetGlyph) glyph;
                        iconGlyph.open();
                    }
                }
            }
        };
        return window;
    }

    /**
     * Matches by base title: each title is cut at its last ":" before comparing, so "Forecast:1"
     * and "Forecast:2" both match "Forecast". A base title that itself contains ":" is cut the
     * same way. Each schematic is added at most once, and an empty list is returned when the frame
     * has no schematic list.
     */
    public static List<MapSchematic> findMapSchematicWithTitle(String title){
        List<MapSchematic> maps = Browser.getBrowserFrame().getMapSchematicList();
        List<MapSchematic> foundMaps = new ArrayList<MapSchematic>();
        if(maps == null)
            return foundMaps;
        for(int i = 0; i < maps.size(); i++){
            MapSchematic map = maps.get(i);
            String mapTitle = map.getTitle();
            int lastIndex = mapTitle.lastIndexOf(':');
            if(lastIndex > -1)
                mapTitle = mapTitle.substring(0, lastIndex);
            if(title.equals(mapTitle) && !foundMaps.contains(map)){
                foundMaps.add(map);
            }
        }
        return foundMaps;
    }


    /**
     * Collects RTS schematics of one type from the frame's map windows and from open top-level
     * windows that are MapWindows. For an RtsMapWindowImpl, the type of the schematic it wraps is
     * tested, and that schematic is returned.
     */
    public static List<RtsMapSchematic> findMapWindowForType(RtsTabType type) {
        List<MapWindow> maps = Browser.getBrowserFrame().getMapWindowList();

        Vector<RmaJFrame> maps2 = RmaJFrame.getOpenWindows();
        for (int j = 0; j < maps2.size(); j++) {
            if (maps2.get(j) instanceof MapWindow) {
                maps.add( (MapWindow) maps2.get(j));
            }
        }

        List<RtsMapSchematic> foundMaps = new ArrayList<RtsMapSchematic>();
        if (maps == null) {
            return foundMaps;
        }
        for (int i = 0; i < maps.size(); i++) {
            MapWindow map = maps.get(i);

            if (map instanceof RtsMapSchematic) {
                RtsMapSchematic rtsMap = (RtsMapSchematic) map;

                if (type == rtsMap.getMapType()) {
                    foundMaps.add(rtsMap);
                }
            }
            else if (map instanceof RtsMapWindowImpl) {
                RtsMapWindowImpl rtsMapImpl = (RtsMapWindowImpl) map;
                if ( ((RtsMapSchematic) rtsMapImpl.getMapSchematic()).
                    getMapType() == type) {
                    foundMaps.add( (RtsMapSchematic) rtsMapImpl.getMapSchematic());
                }
            }
        }
        return foundMaps;
    }

    /**
     * Typed maps save the superclass state plus the tab ordinal under "Type", which loadState
     * reads back.
     */
    public void saveState(Element node) {
        RtsTabType type = this.getMapType();
        if (type != null) {
            super.saveState(node);
            node.setAttribute("Type", String.valueOf(type.getTabOrdinal()));
        }
    }

    /**
     * A missing Type attribute is read as -1. _type is set before the superclass state is read, so
     * any overridden method the load calls already sees the type.
     */
    public void loadState(Element elem) {
        int type = XMLUtilities.getAttributeValueAsInt(elem, "Type", -1);
        _type = RtsTabType.getTabForOrdinal(type);

        super.loadState(elem);
    }

    //Return the specific RtsTabType to differentiate the RTSFrame specific Tab types.
    public RtsTabType getMapType() {
        return _type;
    }

    protected boolean useDefaultTitle() {
        return false;
    }

    public void setTitle(String title) {
        // must determine if title is the same.
        // and it must, at least, check for other map schematics that may have the same title.
        int lastIndex = title.lastIndexOf(':');
        if(lastIndex > -1)
            title = title.substring(0, lastIndex);
        String oldTitle = super.getTitle();
        super.setTitle(title);

        // The lookup runs after super.setTitle, so this schematic finds itself among the matches.
        List<MapSchematic> wndList = findMapSchematicWithTitle(title);
        if(wndList.size() < 1){
            _number = null;
            if(this.getMapWindow() != null)
                this.getMapWindow().setTitle(this.getTitle());
        }
        else if(wndList.size() == 1){
            if(wndList.get(0) != this){ // check to see if the only map schematic found is this.
                ((RtsMapSchematic)wndList.get(0))._number = 1;
                _number = wndList.size() + 1;
                if(this.getMapWindow() != null)
                    this.getMapWindow().setTitle(this.getTitle());
            }
            else{ // The only schematic is this.
                _number = null;
                if(this.getMapWindow() != null)
                    this.getMapWindow().setTitle(this.getTitle());
            }
        }
        else if(wndList.contains(this)){ // This is contained in the wnd list, renumber the objects in wndList
            // Every match, this one included, is numbered 1 to n in list order, and each detached
            // window's title is updated.
            for(int i = 0; i < wndList.size(); i++){
                ((RtsMapSchematic)wndList.get(i))._number = i+1;
                if(((RtsMapSchematic)wndList.get(i)).getMapWindow() != null)
                    ((RtsMapSchematic)wndList.get(i)).getMapWindow().setTitle(((RtsMapSchematic)wndList.get(i)).getTitle());
            }
        }
        else{ // This is not among the found schematics, number it after them.
            _number = wndList.size() + 1;
            if(this.getMapWindow() != null)
                this.getMapWindow().setTitle(this.getTitle());
        }
        // Schematics still under the old title are renumbered. A lone survivor loses its suffix;
        // two or more become 1 to n.
        if(!oldTitle.contentEquals(title)){ // renumber the schematics with the old title.
            wndList = findMapSchematicWithTitle(oldTitle);
            if(wndList.size() == 1){
                ((RtsMapSchematic)wndList.get(0))._number = null;
                if(((RtsMapSchematic)wndList.get(0)).getMapWindow() != null)
                    ((RtsMapSchematic)wndList.get(0)).getMapWindow().setTitle(((RtsMapSchematic)wndList.get(0)).getTitle());
                ((RtsMapSchematic)wndList.get(0)).repaint();
            }
            else{
                for(int i = 0; i < wndList.size(); i++){
                    ((RtsMapSchematic)wndList.get(i))._number = i+1;
                    if(((RtsMapSchematic)wndList.get(i)).getMapWindow() != null)
                        ((RtsMapSchematic)wndList.get(i)).getMapWindow().setTitle(((RtsMapSchematic)wndList.get(i)).getTitle());
                    ((RtsMapSchematic)wndList.get(i)).repaint();
                }
            }
        }
    }

    public boolean shouldSaveLayout() {
        return true;
    }

    /**
     * A forecast map saves the localized forecast tab name rather than its own numbered title.
     */
    protected void saveTitleState(Element node) {
        //special handling of forecast in map layout
        if (getMapType() == RtsTabType.FORECAST) {
            node.setAttribute("title", getTitleForType(RtsTabType.FORECAST));
        }
        else {
            node.setAttribute("title", this.getTitle());
        }
    }

    protected void saveManagerGlyphs(Element parent) {
        // only save manager glyphs for non-forecast tabs or forecast tabs
        // if the forecast has been saved
        if (getMapType() != RtsTabType.FORECAST) {
            super.saveManagerGlyphs(parent);
        }
        else {

            //only saved when the forecast tab allows saving the forecast to the layout
            ForecastTab ftab = RTS.getBrowserFrame().getForecastTab();
            if (ftab.shouldSaveForecastToLayout()) {
                Forecast forecast = ftab.getForecast();
                // The glyphs are saved only if a forecast run glyph is on this map and the
                // forecast tab holds a forecast.
                if (getMapPanel().findGlyphOfClass(ForecastRunGlyph.class.getName()) != null &&
                    forecast != null) {
                    super.saveManagerGlyphs(parent);
                }
            }
        }
    }

    /**
     * Localized tab name for each type; a type outside these four gives an empty string.
     */
    public static String getTitleForType(RtsTabType type) {
        switch (type) {
            case DATA_ACQ:
                return RtsI18n.getI18n("ProjectPane.DataAcqTab").getText();
            case DATA_VIS:
                return RtsI18n.getI18n("ProjectPane.DataVisTab").getText();
            case FORECAST:
                return RtsI18n.getI18n("ProjectPane.ForecastTab").getText();
            case WATERSHED:
                return RtsI18n.getI18n("ProjectPane.WatershedTab").getText();
            default:
                return "";
        }
    }

    public void close() {
        this.closeWindow();
    }

    @Scriptable
    protected void closeWindow() {
        if (!isClosed()) {
            super.closeWindow();
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                List<MapSchematic> wndList = RtsMapSchematic.findMapSchematicWithTitle(RtsMapSchematic.this.title);
                if (wndList.size() == 1) {
                    ( (RtsMapSchematic) wndList.get(0))._number = null;
                    if ( ( (RtsMapSchematic) wndList.get(0)).getMapWindow() != null)
                        ( (RtsMapSchematic) wndList.get(0)).getMapWindow().setTitle( ( (RtsMapSchematic) wndList.get(0)).getTitle());
                    ( (RtsMapSchematic) wndList.get(0)).repaint();
                }
                else {
                    for (int i = 0; i < wndList.size(); i++) {
                        ( (RtsMapSchematic) wndList.get(i))._number = i + 1;
                        if ( ( (RtsMapSchematic) wndList.get(i)).getMapWindow() != null)
                            ( (RtsMapSchematic) wndList.get(i)).getMapWindow().setTitle( ( (RtsMapSchematic) wndList.get(i)).getTitle());
                        ( (RtsMapSchematic) wndList.get(i)).repaint();
                    }
                }
            }
        });
    }

    /**
     * While the browser is loading saved state, only this frame is maximized, later on the event
     * queue, and any exception is ignored. Otherwise every RTS schematic in the frame's list gets
     * setMax, so all maps share one maximized state. Then this map is brought to the front and its
     * tab selected.
     */
    public void setMaximum(final boolean b)
        throws java.beans.PropertyVetoException {
        if (Browser.getBrowserFrame().isLoadingState()) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    try
                    {
                        RtsMapSchematic.super.setMaximum(b);
                    }catch (Exception e){}
                }
            });
            return;
        }

        List<MapSchematic> maps = Browser.getBrowserFrame().getMapSchematicList();
        for(int i = 0; i < maps.size(); i++){
            if(maps.get(i) instanceof RtsMapSchematic)
                ( (RtsMapSchematic) maps.get(i)).setMax(b);
        }
        EventQueue.invokeLater(new Runnable(){
            public void run(){
                RtsMapSchematic.this.toFront();
                RtsMapSchematic.this.selectTab();
            }
        });
    }

    /**
     * Maximizing a hidden map is deferred through _maximizeOnVisible. Un-maximizing, or maximizing
     * a visible map, goes straight to the superclass, and a veto is ignored.
     */
    public void setMax(final boolean max) {
      if (!isVisible() && max) {
          // defer maximizing until the map becomes visible
          _maximizeOnVisible = true;
          return;
      }
      try {
          super.setMaximum(max);
      } catch (PropertyVetoException e) {
        // do nothing
      }
    }

    /**
     * When the map becomes visible with a maximize pending, setMax runs later on the event queue,
     * when isVisible is true, and the flag is then cleared.
     */
    public void setVisible(final boolean visible) {
        super.setVisible(visible);
        if (visible && _maximizeOnVisible) {
            EventQueue.invokeLater(new Runnable(){
                public void run() {
                    setMax(true);
                    _maximizeOnVisible = false;
                }
            });
        }
    }

    /**
     * Supplies the listener that reports this frame's open, close and activation to an open maps
     * dialog.
     */
    protected InternalFrameListener CreateMapTabUpdater() {
      return new RtsMapTabUpdater();
    }

    /**
     * Only watershed maps are retitled. The title is built later on the event queue: the tab title
     * and a space, then the name of the last manager glyph if it is a forecast run glyph, with any
     * trailing ", " removed. It is set through the superclass setTitle, so _number is not
     * recomputed.
     */
    protected void updateTitle() {
        if (getMapType() != RtsTabType.WATERSHED) {
            return;
        }
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                StringBuffer buf = new StringBuffer();
                List managers = getMapPanel().managerGlyphList();

                RtsFrame frame = RTS.getBrowserFrame();

                RtsTab tab = null;
                switch (_type) {
                    case DATA_ACQ:
                        tab = frame.getDataAcqTab();
                        break;
                    case DATA_VIS:
                        tab = frame.getDataVisTab();
                        break;
                    case FORECAST:
                        tab = frame.getForecastTab();
                        break;
                    case WATERSHED:
                        tab = (RtsTab) frame.getProjectTab();
                        break;
                }

                if (tab != null && tab.getTabTitle() != null) {
                    buf.append(tab.getTabTitle());
                    buf.append(" ");
                }
                getManagerTitleCount();
                for (int i = managers.size() - 1; i >= 0; i--) {
                  int idx = managers.size() - 1;
                  MapGlyph glyph = (MapGlyph) managers.get(idx);
                  if (glyph instanceof ForecastRunGlyph) {
                    buf.append(glyph.getName());
                    break;
                  }
                }
                String title = buf.toString();

                if(title.endsWith(", "))
                    title = title.substring(0, title.length() - 2);
              RtsMapSchematic.super.setTitle(title);
            }
          }
        );
    }

    /**
     * A detached map takes the value set from its accessory panel if that panel is a tab. A map
     * that is not detached and has a type asks the frame's tab for that type. Otherwise null is
     * returned.
     */
    public boolean[] getValueSet(){
        boolean[] valueSet = null;
        MapWindowImpl mapWindow = getMapWindow();
        if(mapWindow != null){
            JComponent accessoryPanel = mapWindow.getAccessoryPanel();
            if(accessoryPanel instanceof RtsTab){
                valueSet = ((RtsTab)accessoryPanel).getValueSet();
            }
        } else if (_type != null) {
            RtsFrame frame = RTS.getBrowserFrame();
            switch (_type) {
                case DATA_ACQ:
                    valueSet = frame.getDataAcqTab().getValueSet();
                    break;
                case DATA_VIS:
                    valueSet = frame.getDataVisTab().getValueSet();
                    break;
                case FORECAST:
                    valueSet = frame.getForecastTab().getValueSet();
                    break;
                case WATERSHED:
                    valueSet = ((RtsTab) frame.getProjectTab()).getValueSet();
                    break;
            }
        }
        return valueSet;
    }
}
