/*
 * Handles the structure layer's popup-menu and double-click callbacks. A right click on a
 * structure builds a popup whose items carry that structure's id, or an id array for deleting a
 * multi-selection. A right click on empty map offers only Paste, and only when something was
 * copied. Each item's component name is the command that actionPerformed dispatches on, which
 * leads to editors, deletion after confirmation, a report dialog, copy or paste. Copy Structure
 * stores the source in _copyStructure, showing a Paste item records _pastePoint, and a successful
 * paste clears both, so each copy is pasted once.
 */
package hec2.fia.client;

import com.rma.client.MapMouseHandler;

import hec.lang.NamedType;
import hec.map.DisplayCoordinateReferenceSystem;
import hec.map.LocalPt;
import hec.map.MapPanel;
import hec.map.TransformMapScale;
import hec.map.WorldPt;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.editors.StructureEditorManager;
import hec2.fia.map.StructureManagerGlyph;
import hec2.fia.map.TerrainModelGlyph;
import hec2.fia.model.IStructure;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.ui.reports.IndividualStructureReport;
import hec2.fia.ui.reports.ReportsDialog;
import hec2.fia.util.FiaI18n;
import hec2.windows.WindowManager;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import rma.swing.RmaJMenuLabel;
import rma.swing.RmaJObjectMenuItem;
import rma.swing.RmaJPopupMenu;
import rma.swing.event.ReflectMultiListener;
import rma.util.RMAIO;

/**
 * hec2.fia.client.StructureMouseHandler Defines a default implementation of a mouse Handler that
 * will implemnt click, double click, and popup menus
 * 
 * 
 */
public class StructureMouseHandler implements MapMouseHandler, ActionListener {

    /**
     * Panel whose glyphs, scale and viewport the methods use; it is set once in the constructor.
     */
    MapPanel m_mapPanel = null;
    /**
     * Produces the listener for the Visible Structures Table item from this handler, the item and
     * the method name editStructureTable; the other items register this handler directly.
     */
    ReflectMultiListener m_ml = new ReflectMultiListener();
    /**
     * Structure picked with Copy Structure; while it is non-null, the menus offer Paste, and a
     * successful paste clears it.
     */
    Structure _copyStructure;
    /**
     * Point where the menu offering Paste was opened; it is used as the paste location.
     */
    LocalPt _pastePoint;

    /**
     * Construct a new StructureMouseHandler
     * 
     * @param mapPanel hec.map.MapPanel
     */
    public StructureMouseHandler(MapPanel mapPanel) {
        m_mapPanel = mapPanel;
    }

    /**
     * Displays a popup menu when a right button is clicked on a structure, or a paste menu
     * when no structure was hit.
     * 
     * @link com.rma.client.MapMouseHandler#objectPopupMenu com.rma.client.MapMouseHandler#objectPopupMenu
     * @param object hec.lang.NamedType
     * @param lp hec.map.LocalPt
     * @return boolean
     */
    @Override
    public boolean objectPopupMenu(NamedType object, LocalPt lp) {
        // A null object means the right click hit no structure, so only a paste menu can appear.
        if (object != null) {
            return showStructurePopupMenu((Structure) object, lp);
        } else {
            return showStructurePastePopupMenu(lp);
        }
    }

    /**
     * Allow objects to respond to a double-click event.
     * 
     * @link com.rma.client.MapMouseHandler#objectDoubleClick com.rma.client.MapMouseHandler#objectDoubleClick
     * @param object hec.lang.NamedType
     * @param lp hec.map.LocalPt
     * @return boolean
     */
    @Override
    public boolean objectDoubleClick(NamedType object, LocalPt lp) {
        if (object instanceof IStructure) {
            JFrame frame = (JFrame) WindowManager.getDefault().getMainWindow();
            try {
                // The wait cursor is shown while the form editor, looked up by the structure's
                // name, opens; finally restores the default cursor even if opening throws.
                frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                StructureManagerGlyph glyph
                        = (StructureManagerGlyph) m_mapPanel.findGlyphOfClass(StructureManagerGlyph.class.getName());
                hec2.fia.editors.StructureEditorManager.openStructureFormEditor(frame,
                        object.getName(),
                        glyph);
                return true;
            } finally {
                frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        } else {
            return false;
        }
    }

    /**
     * Displays a popup menu when a right button is clicked on a set of shapes.
     * 
     * @param object hec.lang.NamedType[]
     * @param lp hec.map.LocalPt
     * @return boolean
     */
    @Override
    public boolean objectPopupMenu(NamedType[] object, LocalPt lp) {
        // Always returns false, so no menu is built for an array of objects.
        return false;
    }

    /**
     * Shows the popup menu for a selected structure
     * 
     * @param structure hec2.fia.model.Structure
     * @param lp hec.map.LocalPt
     * @return boolean
     */
    private boolean showStructurePopupMenu(Structure structure, LocalPt lp) {
        StructureManagerGlyph glyph
                = (StructureManagerGlyph) m_mapPanel.findGlyphOfClass(StructureManagerGlyph.class.getName());
        TerrainModelGlyph tglyph
                = (TerrainModelGlyph) m_mapPanel.findGlyphOfClass(TerrainModelGlyph.class.getName());
        // The clicked structure's id is attached to each single-structure item, and
        // actionPerformed reads it back.
        Long id = structure.getId();
        String name = structure.getName();

        // With more than one structure selected, the title becomes Structure Set. For example, 3
        // selected gives Edit with Structures Globally... and Visible Structures Table..., Paste
        // if a copy is held, and Delete Structures carrying all 3 ids, with no Copy, form or
        // information items.
        if (glyph != null && glyph.getSelectedStructureCount() > 1) {
            name = "Structure Set";
        }

        RmaJPopupMenu pMenu = new RmaJPopupMenu(name);
        RmaJMenuLabel label = new RmaJMenuLabel(name);
        pMenu.add(label);
        pMenu.addSeparator();

        JMenu menu = new JMenu("Edit");
        if (glyph != null && glyph.getSelectedStructureCount() > 1) {
            RmaJObjectMenuItem rMenuItem = new RmaJObjectMenuItem("Structures Globally...", id);
            rMenuItem.setName("EditSelectedStructures");
            rMenuItem.addActionListener(this);
            menu.add(rMenuItem);
        }

        if (glyph != null && glyph.getSelectedStructureCount() == 1) {
            RmaJObjectMenuItem rMenuItem = new RmaJObjectMenuItem("Structure Form...", id);
            rMenuItem.setName("EditStructureForm");
            rMenuItem.addActionListener(this);
            menu.add(rMenuItem);
        }
        // This item is added for any selection count, even when the glyph is missing.
        RmaJObjectMenuItem rMenuItem = new RmaJObjectMenuItem("Visible Structures Table...", id);
        rMenuItem.addActionListener(m_ml.add(this, rMenuItem, "editStructureTable"));
        rMenuItem.setName("EditStructureTable");
        menu.add(rMenuItem);
        pMenu.add(menu);

        if (glyph != null && glyph.getSelectedStructureCount() == 1) {
            rMenuItem = new RmaJObjectMenuItem("Copy Structure", id);
            rMenuItem.setName("Copy Structure");
            rMenuItem.addActionListener(this);
            pMenu.add(rMenuItem);
        }

        // Paste appears only while a copied structure is held, and the right-click point is
        // recorded as the paste location.
        if (glyph != null && _copyStructure != null) {
            rMenuItem = new RmaJObjectMenuItem("Paste Structure", id);
            rMenuItem.setName("Paste Structure");
            rMenuItem.addActionListener(this);
            pMenu.add(rMenuItem);
            _pastePoint = lp;
        }
        long[] ids = null;
        if (glyph != null && glyph.getSelectedStructureCount() > 1) {
            ids = glyph.getSelectedStructureIds();
            rMenuItem = new RmaJObjectMenuItem("Delete Structures", ids);

        } else if (glyph != null && glyph.getSelectedStructureCount() == 1) {
            rMenuItem = new RmaJObjectMenuItem("Delete Structure", id);
        }

        // rMenuItem here is the delete item built just above; both variants get the name
        // DeleteStructure, and actionPerformed tells them apart by whether the object is a Long or
        // a long[].
        if (glyph != null && glyph.getSelectedStructureCount() >= 1) {
            rMenuItem.setName("DeleteStructure");
            rMenuItem.addActionListener(this);
            pMenu.add(rMenuItem);
        }

        if (glyph != null && glyph.getSelectedStructureCount() == 1) {
            // The information item's name is its translated text, so actionPerformed compares the
            // name against the same lookup.
            String text = hec2.fia.util.FiaI18n.getI18n("Fia.PopupMenu.Structure.Information").getText();
            rMenuItem = new RmaJObjectMenuItem(text, id);
            rMenuItem.setName(text);
            rMenuItem.addActionListener(this);
            pMenu.add(rMenuItem);
        }

        ids = glyph != null ? glyph.getSelectedStructureIds() : null;

        // Shown at the click point in viewport coordinates; once reached, the method returns true.
        pMenu.show(m_mapPanel.viewport(), lp.x, lp.y);
        return true;
    }

    /**
     * Needs both a copied structure and a recorded paste point; otherwise it returns false and
     * nothing changes.
     */
    private boolean pasteStructure(LocalPt lp) {
        if (_copyStructure == null) {
            return false;
        }
        if (_pastePoint == null) {
            return false;
        }
        StructureManagerGlyph sg = (StructureManagerGlyph) m_mapPanel.findGlyphOfClass(StructureManagerGlyph.class.getName());

        // The transform is built from the panel scale, with the display CRS as destination and the
        // structure map's CRS as source, and converts the pixel point into a world point. A
        // CRSException is logged and the paste is abandoned, with the copy still held.
        CoordinateReferenceSystem srcCrs = sg.getMap().getCoordinateReferenceSystem();
        CoordinateReferenceSystem dstCrs = DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem();
        TransformMapScale tms = null;
        try {
            tms = new TransformMapScale(m_mapPanel.scale(), dstCrs, srcCrs);
        } catch (CRSException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            return false;
        }
        WorldPt wp = tms.lp2wp(lp);

        StructureManager inventory = (StructureManager) sg.getMap();
        IStructure newStructure = inventory.createNewStructure(wp);
        // The new structure's id is read before copyInto and written back after it, and then its
        // name and location are set, so id, name, northing and easting come from the new structure
        // and the click point; e.g. id 42 gets the name Structure 42.
        long id = newStructure.getId();
        newStructure.copyInto(_copyStructure);
        newStructure.setId(id);
        newStructure.setName("Structure " + newStructure.getId());
        newStructure.setNorthing(wp.n);
        newStructure.setEasting(wp.e);
        // The new structure is saved, made the only selection and drawn into the viewport's
        // buffered image before the repaint.
        newStructure.save();
        sg.clearSelection();
        sg.drawStructure(m_mapPanel.viewport().getBufferedGraphics(), tms, newStructure, true);
        sg.setSelectedStructure(newStructure.getId());
        m_mapPanel.viewport().repaint();
        // Clearing both fields removes Paste from later menus until Copy Structure is used again.
        _copyStructure = null;
        _pastePoint = null;


        return true;
    }

    /**
     * Actions that are taken when menu items for structures are clicked.
     * 
     * @param e java.awt.event.ActionEvent
     * @return void
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source instanceof RmaJObjectMenuItem) {
            RmaJObjectMenuItem menuItem = (RmaJObjectMenuItem) source;
            // Dispatch uses the component name set when the menu was built, not the visible text.
            String label = menuItem.getName();
            // These two commands need no id, so they are handled before the object checks.
            if (label.equals("EditStructureTable")) {
                editStructureTable();
            } else if (label.equals("EditSelectedStructures")) {
                editStructureGlobally();
            }
            Object data = menuItem.getObject();
            if (data instanceof Long) {
                long id = (Long) data;
                if (label.equals("DeleteStructure")) {
                    deleteStructure(id);
                } else if (label.equals("EditStructureForm")) {
                    editStructureForm(id);
                } else if (label.equals("Copy Structure")) {
                    StructureManagerGlyph sg = (StructureManagerGlyph) m_mapPanel.findGlyphOfClass(StructureManagerGlyph.class.getName());
                    StructureManager inventory = (StructureManager) sg.getMap();
                    // Only remembers the structure found by id; the new structure is created later
                    // by pasteStructure.
                    _copyStructure = (Structure) inventory.getObject(id);

                } else if (label.equals(hec2.fia.util.FiaI18n.getI18n("Fia.PopupMenu.Structure.Information").getText())) {
                    showIndividualStructureReport(id);
                } else if (label.equals("Paste Structure")) {
                    pasteStructure(_pastePoint);
                }
            } else if (label.equals("Paste Structure")) {
                pasteStructure(_pastePoint);
            } else if (data instanceof long[]) {
                long[] ids = (long[]) data;
                if (label.equals("DeleteStructure")) {
                    deleteStructure(ids);
                }
            }
        }
    }

    public void editStructureGlobally() {
        StructureManagerGlyph glyph
                = (StructureManagerGlyph) m_mapPanel.findGlyphOfClass(StructureManagerGlyph.class.getName());

        if (glyph == null) {
            return;
        }
        StructureManager sdl = (StructureManager) glyph.getMap();
        if (sdl == null) {
            return;
        }
        // The global editor receives the whole structure manager, not the id of the clicked item.
        hec2.fia.editors.StructureEditorManager.openGlobalStructureFormEditor(
                WindowManager.getDefault().getMainWindow(),
                sdl);
    }

    /**
     * Deletes a selected structure.
     * 
     * @param long id
     * @return void
     */
    public void deleteStructure(long id) {
        StructureManagerGlyph glyph
                = (StructureManagerGlyph) m_mapPanel.findGlyphOfClass(StructureManagerGlyph.class.getName());

        if (glyph == null) {
            return;
        }
        StructureManager sdl = (StructureManager) glyph.getMap();
        if (sdl == null) {
            return;
        }
        // The name is looked up to show it in the confirmation question.
        String name = sdl.getStructureName(id);
        hec2.fia.util.FiaI18n.getI18n("Fia.Inventory.Structure.Delete.Warning").format(new Object[]{name});
        JFrame frame = (JFrame) WindowManager.getDefault().getMainWindow();
        int result = RMAIO.postYesNoWarning(frame,
                "Are you sure you want to delete " + name + "?");
        // postYesNoWarning returns 0 for "Yes". Any other result, including a closed dialog,
        // cancels the deletion.
        if (result != JOptionPane.YES_OPTION) {
            return;
        }
        // After removal, the map is repainted, the call waits for that paint to finish, and then
        // the panel repaints to show the result.
        sdl.removeObject(id);
        m_mapPanel.paintMap();
        m_mapPanel.waitforPaintComplete();
        m_mapPanel.repaint();
    }

    /**
     * Presents the user with a dialog to edit all of the structures in a table.
     * 
     * @return void
     */
    public void editStructureTable() {
        JFrame frame = (JFrame) WindowManager.getDefault().getMainWindow();
        StructureManagerGlyph glyph
                = (StructureManagerGlyph) m_mapPanel.findGlyphOfClass(StructureManagerGlyph.class.getName());

        // The table editor gets only the frame and the glyph, whatever structure was clicked.
        StructureEditorManager.openStructureTableEditor(frame, glyph);
    }

    /**
     * Presents the user with a dialog to edit the structures form.
     * 
     * @param id long
     * @return void
     */
    public void editStructureForm(long id) {
        StructureManagerGlyph glyph
                = (StructureManagerGlyph) m_mapPanel.findGlyphOfClass(StructureManagerGlyph.class.getName());

        StructureManager sdl = (StructureManager) glyph.getMap();
        if (sdl == null) {
            return;
        }
        // The form editor is opened by structure name, resolved from the menu item's id.
        String sName = sdl.getStructureName(id);
        JFrame frame = (JFrame) WindowManager.getDefault().getMainWindow();
        hec2.fia.editors.StructureEditorManager.openStructureFormEditor(frame, sName, glyph);
    }

    /**
     * Displays the Individual Structure Report Dialog.
     * 
     * @param id long
     * @return void
     */
    public void showIndividualStructureReport(long id) {
        StructureManagerGlyph glyph
                = (StructureManagerGlyph) m_mapPanel.findGlyphOfClass(StructureManagerGlyph.class.getName());
        StructureManager sdl = (StructureManager) glyph.getMap();
        if (sdl == null) {
            return;
        }
        JFrame frame = (JFrame) WindowManager.getDefault().getMainWindow();

        // The structure fetched by id feeds a single report panel in a new dialog placed relative
        // to the main window.
        Structure structure = (Structure) sdl.getObject(id);

        IndividualStructureReport report = new IndividualStructureReport(structure);

        String title = "Individual Structure Information Report";
        ReportsDialog dialog = new ReportsDialog(
                WindowManager.getDefault().getMainWindow(),
                false, title);
        dialog.addReportPanel(report);
        dialog.pack();
        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true);
    }

    /**
     * Deletes multiple structures.
     * 
     * @param long[] ids
     * @return void
     */
    public void deleteStructure(long[] ids) {
        StructureManagerGlyph glyph
                = (StructureManagerGlyph) m_mapPanel.findGlyphOfClass(StructureManagerGlyph.class.getName());

        StructureManager sdl = (StructureManager) glyph.getMap();
        if (sdl == null) {
            return;
        }
        JFrame frame = (JFrame) WindowManager.getDefault().getMainWindow();
        // One confirmation covers the whole set; removeObjects receives all ids at once, and the
        // main frame is repainted after the map paint completes.
        int result = RMAIO.postYesNoWarning(frame, "Are you sure you want to delete the structure set?");
        if (result != JOptionPane.YES_OPTION) {
            return;
        }
        sdl.removeObjects(ids);
        m_mapPanel.paintMap();
        m_mapPanel.waitforPaintComplete();
        frame.repaint();
    }

    /**
     * Shows the popup menu for pasting a structure
     * 
     * @param lp hec.map.LocalPt
     * @return boolean
     */
    private boolean showStructurePastePopupMenu(LocalPt lp) {
        // The menu is shown only while a copied structure is held; otherwise the method returns
        // false and no menu appears.
        JPopupMenu pMenu = new JPopupMenu();
        StructureManagerGlyph glyph
                = (StructureManagerGlyph) m_mapPanel.findGlyphOfClass(StructureManagerGlyph.class.getName());

        if (glyph != null && _copyStructure != null) {
            RmaJObjectMenuItem rMenuItem = new RmaJObjectMenuItem("Paste Structure", 0);
            rMenuItem.setName("Paste Structure");
            rMenuItem.addActionListener(this);
            pMenu.add(rMenuItem);
            // Records the click point as the place where the copy will go.
            _pastePoint = lp;
            pMenu.show(m_mapPanel.viewport(), lp.x, lp.y);
            return true;
        }
        return false;
    }
}
