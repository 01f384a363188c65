/*
 * Draws a structure inventory on a map panel and turns screen points and regions into selections
 * of structure ids. Each paint builds a transform from the map's coordinate system to the display
 * coordinate system. It then draws every in-view structure through the attribute set's renderer,
 * and draws the selected ones again, highlighted, on top. The selection is a list of ids in
 * _selectedStructIds. Point, popup, double-click and tooltip handlers all resolve a click with
 * findStructData. Every selection change triggers a map repaint, so the highlight follows.
 * Visibility queries recompute from the current scale which ids fall inside the view.
 */
package hec2.fia.map;

import com.rma.client.MapMouseHandler;
import com.rma.client.MapWindow;
import com.rma.map.MapToolsGlyph;

import hec.gfx2d.Symbol;
import hec.lang.NamedType;
import hec.map.DisplayCoordinateReferenceSystem;
import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.LocalRegion;
import hec.map.MapGlyph;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSet;
import hec.map.TransformMapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.client.StructureMouseHandler;
import hec2.fia.model.IStructure;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.ui.inventory.StructureRenderer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import rma.util.LongVector;
import rma.util.RMAConst;

public class StructureManagerGlyph extends MapGlyph
        implements IStructureDamageGlyph, MapToolsGlyph {

    // **************************************** FIELDS ********************************************
    //
    public static final int STRUCTURE_SYMBOL = 0;
    /**
     * Together with STRUCTURE_SYMBOL, these values select how drawStructure with a symbolType
     * draws. They give the renderer's normal symbol, the renderer's highlighted symbol, or a fixed
     * light-gray symbol; any other value draws nothing.
     */
    public static final int SELECTED_STRUCTURE_SYMBOL = 1;
    public static final int DISABLED_STRUCTURE_SYMBOL = 2;
    /**
     * The structure manager passed to this glyph as a map object interface.
     */
    protected StructureManager _structureDL = null;
    /**
     * The number of visible points in this inventory glyph.
     */
    protected int _numVisiblePoints = 0;
    /**
     * Array of the ids of the structures inside the current view.
     */
    protected long[] _visibleStructIds = null;
    /**
     * Array of the ids of the structures outside the current view.
     */
    protected long[] _nonVisibleStructIds = null;
    /**
     * Vector of the ids of the selected structures.
     */
    protected LongVector _selectedStructIds = new LongVector();
    /**
     * Looked up by the constructor under "StructureManager" from the panel's mode attribute set.
     * It supplies the renderer for every draw path and the shown flag used by isShown and
     * setShown.
     */
    StructureManagerAttributeSet _inventoryDas;
    Thread mInventoryPaintingThread = null;

    /**
     * The attribute set is found by the panel's string form and then linked back to this glyph, so
     * each panel mode gets its own renderer and shown state.
     */
    public StructureManagerGlyph(MapPanel panel, StructureManager sm) {
        super(panel, sm);
        this.mSemaphore = "";
        this.structureMouseHandler = null;
        _structureDL = sm;

        ModeDrawingAttributeSet modeDas = ModeDrawingAttributeSet.getModeAttributeSet(panel.toString());
        _inventoryDas = (StructureManagerAttributeSet) modeDas.getModelAttributeSet("StructureManager");
        _inventoryDas.setGlyph(this);
    }
    WorldRect mOldWorldRect = null;
    Image mInventoryImage = null;
    WorldRect mImageWorldExtents = null;
    InventoryPaintingRunnable mPaintingRunnable = null;
    /**
     * Lock held by finishedPainting while it copies the painted image and its world extents from
     * mPaintingRunnable.
     */
    final Object mSemaphore;
    /**
     * Created on first use by getStructureMouseHandler and then reused for popup menus and double
     * clicks.
     */
    StructureMouseHandler structureMouseHandler;

    /**
     * Returns without drawing when no manager is set. A CRSException while building the transform
     * is logged and skips both passes.
     */
    @Override
    public void draw(Graphics graphics, MapScale scl) {
        if (_structureDL == null) {
            return;
        }
        StructureManager structureManager = getStructureManager();
        if (structureManager == null) {
            return;
        }
        try {
            CoordinateReferenceSystem srcCrs = getMap().getCoordinateReferenceSystem();
            CoordinateReferenceSystem dstCrs = DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem();
            TransformMapScale tms = new TransformMapScale(scl, dstCrs, srcCrs);
            // All structures are drawn first and the selected ones second, so highlighted symbols
            // end up on top.
            drawStructureDataList(graphics, tms, structureManager);
            drawSelectedStructures(graphics, tms, structureManager);
            }catch (CRSException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }

    }

    /**
     * The map repaint is queued with invokeLater, so it runs on the Swing event thread whichever
     * thread calls this.
     */
    public void finishedPainting(){
        synchronized(mSemaphore){
            mInventoryImage =  mPaintingRunnable.getImage();
            mImageWorldExtents = mPaintingRunnable.getImageWorldExtents();
            Logger.getLogger(this.getClass().getName()).fine(mImageWorldExtents.toString());
        }
        SwingUtilities.invokeLater(new Runnable(){
            @Override
            public void run() {
                getMapPanel().paintMap();
            }
        });
    }

    /**
     * Keeps _structureDL in step with the inherited map object; any object that is not a
     * StructureManager leaves the previous manager in place.
     */
    @Override
    public void setMap(MapObjectInterface moi) {
        super.setMap(moi);
        if (moi instanceof StructureManager) {
            _structureDL = (StructureManager) moi;
        }
    }

    /**
     * Get the structure manager.
     *
     * @return the structure manager associated with the inventory glyph
     * object.
     */
    public StructureManager getStructureManager() {
        return _structureDL;
    }

    /**
     * Draw all structures of the given manager that lie in the view.
     *
     * @param g The graphics to draw on.
     * @param scl The map scale.
     * @param dl The structure manager to draw.
     */
    public synchronized void drawStructureDataList(Graphics g, MapScale scl, StructureManager dl) {
        if (dl == null) {
            return;
        }
        int count = dl.getListSize();
        // Reset before each pass, so after the loop it holds only the count of structures drawn in
        // this pass.
        _numVisiblePoints = 0;

        WorldRect rect = scl.getWorldRect();
        StructureRenderer renderer = _inventoryDas.getStructureRenderer();
        WorldRect region = scl.getRegionExtents();
        // The renderer view opened here is closed in the finally block even if a draw call throws.
        try{
            renderer.createStructureManagerView(dl);

            WorldPt wp = new WorldPt();
            LocalPt lp = new LocalPt();
            // The loop stops early once _paintOk turns false, and _numVisiblePoints then counts
            // only the structures drawn so far.
            for (int i = 0; i < count && _paintOk; i++) {
                double x = dl.getStructEastingAt(i);
                double y = dl.getStructNorthingAt(i);
                // invalid coordinates fall back to the center of the region
                if(!RMAConst.isValidValue(x)){
                    // For example, with region w=100 and e=300, an invalid easting becomes 100 +
                    // 200/2 = 200.
                    x = region.w + Math.abs(region.e - region.w)/2;
                }
                if(!RMAConst.isValidValue(y)){
                    y = region.s + Math.abs(region.n - region.s)/2;
                }
                // Points outside the view rectangle are neither drawn nor counted.
                if (!rect.contains(x, y)) {
                    continue;
                }
                wp.init(x, y);
                scl.wp2lp(wp, lp);
                int xLoc = lp.x;
                int yLoc = lp.y;
                // The renderer takes the list position i, not the structure id.
                renderer.drawStructure(g, i, xLoc, yLoc, false);
                _numVisiblePoints++;
            }
        }finally{
            renderer.closeStructureManagerView();
        }

        init();
    }

    /**
     * Positions are looked up by id, while the renderer still needs a list index, found with
     * findIndexForID. Unlike the full pass, invalid coordinates are not moved to the region center
     * here.
     */
    public synchronized void drawSelectedStructures(Graphics g, MapScale scl, StructureManager dl) {
        if (dl == null) {
            return;
        }
        StructureRenderer renderer = _inventoryDas.getStructureRenderer();

        WorldRect rect = scl.getWorldRect();

        // DRAW SELECTED STRUCTURES
        int count = _selectedStructIds.size();
        double x, y;
        WorldPt wp = new WorldPt();
        LocalPt lp = new LocalPt();
        for (int i = 0; i < count; i++) {
            long id = _selectedStructIds.elementAt(i);
            x = dl.getEasting(id);
            y = dl.getNorthing(id);
            if (!rect.contains(x, y)) {
                continue;
            }
            wp.init(x, y);
            scl.wp2lp(wp, lp);
            int xLoc = lp.x;
            int yLoc = lp.y;
            int idx = dl.findIndexForID(id);
            renderer.drawStructure(g, idx, xLoc, yLoc, true);
        }
    }

    /**
     * Maps the flag onto SELECTED_STRUCTURE_SYMBOL or STRUCTURE_SYMBOL, always with XOR off.
     */
    public void drawStructure(Graphics g, MapScale scl, IStructure struct, boolean selected) {
        if (selected) {
            drawStructure(g, scl, struct, StructureManagerGlyph.SELECTED_STRUCTURE_SYMBOL, false);
        } else {
            drawStructure(g, scl, struct, StructureManagerGlyph.STRUCTURE_SYMBOL, false);
        }
    }

    /**
     * Draws the specified structure, using the specified map scale, on top of
     * the existing inventory structures, in XOR mode if specified.
     *
     * @param g
     * @param scl
     * @param struct
     * @param symbolType
     * @param xor
     */
    public void drawStructure(Graphics g, MapScale scl, IStructure struct, int symbolType, boolean xor) {
        WorldRect rect = scl.getWorldRect();
        if (!rect.contains(struct.getEasting(), struct.getNorthing())) {
            return;
        }
        StructureRenderer renderer = _inventoryDas.getStructureRenderer();
        // XOR against white means drawing the same symbol twice restores the pixels underneath.
        // Paint mode is restored in the finally block.
        if (xor) {
            g.setXORMode(new Color(255, 255, 255));
        }
        try {
            // Uses the plain scale's e2x and n2y with no coordinate system transform, unlike the
            // list and selection passes.
            int xLoc = scl.e2x(struct.getEasting());
            int yLoc = scl.n2y(struct.getNorthing());
            int idx = _structureDL.findIndexForID(struct.getId());
            if (symbolType == STRUCTURE_SYMBOL) {
                renderer.drawStructure(g, idx, xLoc, yLoc, false);
            } else if (symbolType == SELECTED_STRUCTURE_SYMBOL) {
                renderer.drawStructure(g, idx, xLoc, yLoc, true);
            } else if (symbolType == DISABLED_STRUCTURE_SYMBOL) {
                // The disabled symbol ignores the renderer and is always light gray with size 5.
                int size = 5;
                Symbol.draw(g, xLoc, yLoc, 0,
                        Color.lightGray, Color.lightGray,
                        (float) size);
            }
            init(); // so that if user switches renderers, it should be re-run.
        } finally {
            if (xor) {
                g.setPaintMode();
            }
        }
    }

    /**
     * Converts the click to map coordinates and creates a structure named with the current
     * millisecond time. It then makes that structure the only selection. Returns false if either
     * transform cannot be built; a failure at the second transform happens after the structure is
     * already added.
     */
    public boolean createNewStructure(LocalPt pt) {
        WorldPt wp;
        try {
            wp = new TransformMapScale(getMapPanel().scale(),
                    DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem(),
                    getMap().getCoordinateReferenceSystem()).lp2wp(pt);
        } catch (CRSException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            return false;
        }
        StructureManager sm = getStructureManager();
        Structure struct = (Structure) sm.newDataObject("Structure " + System.currentTimeMillis(), "");
        struct.setEasting(wp.e);
        struct.setNorthing(wp.n);
        sm.addNewObject2(struct);

        // The new structure is saved only when a terrain glyph is on the panel and reports a valid
        // elevation other than its no-data value at the click. Otherwise it stays added but
        // unsaved.
        String cls = TerrainModelGlyph.class.getName();
        TerrainModelGlyph terrain = (TerrainModelGlyph) _mapPanel.findGlyphOfClass(cls);
        if (terrain != null) {
            float elev = terrain.getElevationAt(pt.x, pt.y);
            if (RMAConst.isValidValue(elev) && elev != terrain.getNoDataValue()) {
                struct.save();
            }
        }

        // clearSelection repaints before the new symbol is drawn straight into the viewport's
        // buffered graphics.
        clearSelection();
        CoordinateReferenceSystem srcCrs = getMap().getCoordinateReferenceSystem();
        CoordinateReferenceSystem dstCrs = DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem();
        TransformMapScale tms;
        try {
            tms = new TransformMapScale(this._mapPanel.scale(), dstCrs, srcCrs);
        } catch (CRSException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            return false;
        }
        drawStructure(_mapPanel.viewport().getBufferedGraphics(), tms, struct, true);
        // The id is added directly rather than through addSelectedStructure, so this path requests
        // a viewport repaint instead of a full map repaint.
        _selectedStructIds.addElement(struct.getId());
        _mapPanel.viewport().repaint();
        return true;
    }

    public boolean createCopyStructure(LocalPt pt) {
        // Always returns false without creating anything.
        return false;
    }

    @Override
    public long[] getSelectedStructureIds() {
        // Returns a new array, so changing it does not alter the selection.
        long[] ids = new long[_selectedStructIds.size()];
        _selectedStructIds.copyInto(ids);
        return ids;
    }

    /**
     * Recomputes from the panel's current scale on each call and also stores the result in
     * _nonVisibleStructIds. A missing manager or a CRS failure yields an empty array.
     */
    public long[] getNonVisibleStructureIds() {
        //
        StructureManager dl = getStructureManager();
        if (dl == null) {
            return new long[0];
        }
        MapScale scl = getMapPanel().scale();
        WorldPt wp = new WorldPt();
        LocalPt lp = new LocalPt();
        CoordinateReferenceSystem srcCrs = getMap().getCoordinateReferenceSystem();
        CoordinateReferenceSystem dstCrs = DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem();
        TransformMapScale tms;
        try {
            tms = new TransformMapScale(scl, dstCrs, srcCrs);
        } catch (CRSException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            return new long[0];
        }

        int count = dl.getListSize();
        // Sized to the whole list so every entry fits, then trimmed to idx. For example, 10
        // entries with 3 outside the view give a 3-element result.
        long[] temparray = new long[count];

        double x, y;
        int idx = 0;
        WorldRect rect = tms.getWorldRect();
        for (int i = 0; i < count; i++) {
            x = dl.getStructEastingAt(i);
            y = dl.getStructNorthingAt(i);
            if (!rect.contains(x, y)) {
                temparray[idx++] = dl.getStructIdAt(i);
            }
        }

        _nonVisibleStructIds = new long[idx];

        System.arraycopy(temparray, 0, _nonVisibleStructIds, 0, idx);
        return _nonVisibleStructIds;
    }

    /* Make sure to update the selection on the StructureManagerView(s)
     * after creating the selectedStrucutres you wish to be viewable!
     */
    public long[] getVisibleStructureIds() {
        //
        StructureManager dl = getStructureManager();
        // Follows the same steps as getNonVisibleStructureIds but keeps the ids inside the view,
        // storing them in _visibleStructIds.
        if (dl == null) {
            return new long[0];
        }
        MapScale scl = getMapPanel().scale();
        WorldPt wp = new WorldPt();
        LocalPt lp = new LocalPt();
        CoordinateReferenceSystem srcCrs = getMap().getCoordinateReferenceSystem();
        CoordinateReferenceSystem dstCrs = DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem();
        TransformMapScale tms;
        try {
            tms = new TransformMapScale(scl, dstCrs, srcCrs);
        } catch (CRSException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            return new long[0];
        }

        // Sized with getObjectCount while the loop below reads every list index (removed ones, at
        // negative infinity, are never inside the view).
        long[] tempVisibleIds = new long[dl.getObjectCount()];
        int count = dl.getListSize();

        /* the size of the visible points */
        if (_numVisiblePoints > count) {
            // _numVisiblePoints comes from the last draw pass and only triggers this console
            // message; the result below is recomputed either way.
            System.out.println("ERROR <InventoryGlyph.getVisibleStructureIds()> : The number of visible points is greater than then number of points.  This should never happen!");
        }
        double x, y;
        int visiblePointInex = 0;
        WorldRect rect = tms.getWorldRect();
        for (int i = 0; i < count; i++) {
            x = dl.getStructEastingAt(i);
            y = dl.getStructNorthingAt(i);
            if (rect.contains(x, y)) {
                tempVisibleIds[visiblePointInex] = dl.getStructIdAt(i);
                visiblePointInex++;
            }
        }

        _visibleStructIds = new long[visiblePointInex];
        System.arraycopy(tempVisibleIds, 0, _visibleStructIds, 0, visiblePointInex);

        return _visibleStructIds;
    }

    /**
     * Popup a pop up menu for this object.
     *
     * @param lPt The screen location for the pop up menu to appear.
     * @param modifiers The key modifiers
     * @return True if the popup menu was successfully generated, false
     * otherwise.
     */
    public boolean objectPopupMenu(LocalPt lPt, int modifiers) {
        // The key modifiers are ignored.
        return objectPopupMenu(lPt);
    }

    private StructureMouseHandler getStructureMouseHandler() {
        if (structureMouseHandler == null) {
            structureMouseHandler = new StructureMouseHandler(this._mapPanel);
        }
        return structureMouseHandler;
    }

    /**
     * On a miss, the handler still gets the call with a null structure. On a hit, the structure
     * becomes the only selection before its menu is requested.
     */
    public boolean objectPopupMenu(LocalPt lpt) {
        long id = this.findStructData(lpt);
        if (id == Long.MIN_VALUE) {
            return getStructureMouseHandler().objectPopupMenu((Structure) null, lpt);
        }
        this.setSelectedStructure(id);
        StructureManager sm = this.getStructureManager();
        Structure structure = (Structure) sm.getObject(id);
        return getStructureMouseHandler().objectPopupMenu(structure, lpt);
    }

    /**
     * Select this map object.
     *
     * @param pt The screen point where the selection occurred.
     * @param modifiers The key modifiers
     * @return The NamedType of this object that has been selected. If the
     * object can be selected and the object is a composite object, this is the
     * individual subobject that has been selected. If the object does not
     * support selection, return null.
     */
    public NamedType objectSelect(LocalPt pt, int modifiers) {
        // The key modifiers are ignored.
        return objectSelect(pt);
    }

    /**
     * Select objects with a region.
     *
     * @param region The overlapping region.
     */
    @Override
    public void objectSelect(LocalRegion region) {
        if (region == null) {
            return;
        }
        // The region's screen vertices are copied into an AWT Polygon, so each structure's
        // projected pixel can be tested with contains.
        int[] xarray = new int[region.pts.size()];
        int[] yarray = new int[region.pts.size()];
        for (int i = 0; i < region.pts.size(); i++) {
            LocalPt lpt = (LocalPt) region.pts.elementAt(i);
            xarray[i] = lpt.x;
            yarray[i] = lpt.y;
        }
        Polygon polygon = new Polygon(xarray, yarray, xarray.length);
        StructureManager dl = getStructureManager();
        if (dl == null) {
            return;
        }
        int numStructs = dl.getListSize();
        // The old selection is cleared before the transform is built, so a CRS failure leaves
        // nothing selected.
        this.clearSelection();
        WorldPt wp = new WorldPt();
        LocalPt lp = new LocalPt();
        CoordinateReferenceSystem srcCrs = getMap().getCoordinateReferenceSystem();
        CoordinateReferenceSystem dstCrs = DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem();
        TransformMapScale tms;
        try {
            tms = new TransformMapScale(this._mapPanel.scale(), dstCrs, srcCrs);
        } catch (CRSException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            return;
        }
        for (int i = 0; i < numStructs; i++) {
            long structid = dl.getStructIdAt(i);
            // Entries whose id is Long.MIN_VALUE, the same value findStructData returns for no
            // hit, are skipped.
            if (structid == Long.MIN_VALUE) {
                continue;
            }
            wp.init(dl.getStructEastingAt(i), dl.getStructNorthingAt(i));
            tms.wp2lp(wp, lp);
            int x0 = lp.x;
            int y0 = lp.y;
            if (polygon.contains(x0, y0)) {
                // addSelectedStructure repaints the map once for each structure added.
                this.addSelectedStructure(structid);
            }
        }

    }

    /**
     * Select this map object.
     *
     * @param pt The screen point where the selection occurred.
     * @return The NamedType of this object that has been selected. If the
     * object can be selected and the object is a composite object, this is the
     * individual subobject that has been selected. If the object does not
     * support selection, return null.
     */
    @Override
    public NamedType objectSelect(LocalPt pt) {

        long id;
        // A miss clears the selection and a hit replaces it. The manager's object for the
        // resulting id is then passed to selection listeners and returned.
        if ((id = this.findStructData(pt)) == Long.MIN_VALUE) {
            this.clearSelection();
        } else {
            this.setSelectedStructure(id);
        }
        StructureManager sm = this.getStructureManager();
        NamedType namedType = (NamedType) sm.getObject(id);
        this.fireGlyphSelectionChanged(namedType);
        return namedType;
    }

    /**
     * Adds to the selection rather than replacing it, and returns the hit id or Long.MIN_VALUE.
     */
    public long addObjectSelection(LocalPt pt) {
        long id;
        if ((id = this.findStructData(pt)) != Long.MIN_VALUE) {
            this.addSelectedStructure(id);
        }
        return id;
    }

    public boolean objectDoubleClick(LocalPt lpt, int modifiers) {
        long id;
        // A miss returns false and leaves the selection unchanged.
        if ((id = this.findStructData(lpt)) == Long.MIN_VALUE) {
            return false;
        }
        this.setSelectedStructure(id);
        return this.getStructureMouseHandler().objectDoubleClick((Structure) getStructureManager().getObject(id), lpt);
    }

    // Returns the id of the structure at the given screen point, or
    // Long.MIN_VALUE if there is none.
    public long findStructData(LocalPt mousePt) {
        return findStructData(mousePt, true);
    }

    /**
     * Tests structures in list order and returns the first whose square contains the point, so
     * overlapping symbols resolve to the lower index. For example, a structure projected to pixel
     * (50,40) with size 4 gives the square from (46,36) to (54,44).
     */
    private long findStructData(LocalPt mousePt, boolean useBuffer) {
        // Grab a pointer to the structure manager for reference
        StructureManager dl = this.getStructureManager();
        if (dl == null) {
            return Long.MIN_VALUE;
        }
        int numStructs = dl.getListSize();
        LocalRect lr = new LocalRect();
        CoordinateReferenceSystem srcCrs = getMap().getCoordinateReferenceSystem();
        CoordinateReferenceSystem dstCrs = DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem();
        TransformMapScale tms;
        try {
            tms = new TransformMapScale(this._mapPanel.scale(), dstCrs, srcCrs);
        } catch (CRSException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            return Long.MIN_VALUE;
        }
        WorldPt wp = new WorldPt();
        LocalPt lp = new LocalPt();
        for (int i = 0; i < numStructs; i++) {
            if (dl.getStructIdAt(i) == Long.MIN_VALUE) {
                continue;
            }
            wp.init(dl.getStructEastingAt(i), dl.getStructNorthingAt(i));
            tms.wp2lp(wp, lp);
            int x0 = lp.x;
            int y0 = lp.y;
            // With useBuffer false the square shrinks to the single projected pixel.
            int w = useBuffer ? dl.getStuctSizePropAt(i) : 0;
            lr.init(x0 - w, y0 - w, x0 + w, y0 + w);
            if (lr.contains(mousePt)) {
                return dl.getStructIdAt(i);
            }
        }
        return Long.MIN_VALUE;
    }

    /**
     * Add the structure with the given id to the selection.
     *
     * @param id The id of the structure.
     */
    @Override
    public void addSelectedStructure(long id) {
        // Long.MIN_VALUE and ids already selected return without a repaint.
        if (id == Long.MIN_VALUE) {
            return;
        }
        if (_selectedStructIds.contains(id)) {
            return;
        }
        this._selectedStructIds.addElement(id);
        _mapPanel.paintMap();
    }

    public void setSelectedStructure(long id) {
        if (id == Long.MIN_VALUE) {
            return;
        }
        // If the id is already selected, this returns early and keeps any other selected ids, so a
        // multi-selection is not reduced to one.
        if (_selectedStructIds.contains(id)) {
            return;
        }
        this._selectedStructIds.removeAllElements();
        this._selectedStructIds.addElement(id);
        _mapPanel.paintMap();
    }

    /**
     * Clear the selection.
     */
    @Override
    public void clearSelection() {
        // The map is repainted even when the selection was already empty.
        this._selectedStructIds.clear();
        _mapPanel.paintMap();
    }

    public int getSelectedStructureCount() {
        return this._selectedStructIds.size();
    }

    public String getToolTipText(WorldPt wpt, MouseEvent e) {
        // Hit testing uses the event's pixel position; wpt is not used. Returns null when nothing
        // is hit or the manager has no object for the id.
        long id = this.findStructData(new LocalPt(e.getX(), e.getY()));
        if (id == Long.MIN_VALUE) {
            return null;
        }
        StructureManager sm = this.getStructureManager();
        NamedType namedType = (NamedType) sm.getObject(id);
        if (namedType == null) {
            return null;
        }
        return namedType.getName();
    }

    @Override
    public ModelDrawingAttributeSet getAttributeSet() {
        return _inventoryDas;
    }

    /**
     * @return true if the overall model is set to be shown, false otherwise
     */
    @Override
    public boolean isShown() {

        // The attribute set's flag wins; the inherited flag is used only when there is no set.
        // setShown follows the same rule.
        ModelDrawingAttributeSet aset = this.getAttributeSet();
        if (aset == null) {
            return super.isShown();
        }
        return aset.isShown();
    }

    @Override
    public void setShown(boolean shown) {
        ModelDrawingAttributeSet aset = this.getAttributeSet();
        if (aset == null) {
            super.setShown(shown);
            return;
        }
        aset.setShown(shown);
    }

    public void addMapMouseHandlers(MapWindow map) {
        // Registers a new StructureMouseHandler for Structure objects, separate from the one
        // getStructureMouseHandler keeps.
        MapMouseHandler structureMouseHandler = new StructureMouseHandler(map.getMapPanel());
        map.addMapMouseHandler(Structure.class, structureMouseHandler);
    }

    public void removeMapMouseHandlers(MapWindow schematic) {
        schematic.removeMapMouseHandler(Structure.class);
    }
}
