/*
 * Opens the structure editing dialogs for a structure inventory, reached either directly or
 * through its map glyph: the single form editor, the global form editor or the table editor. Each
 * public entry point shows a wait cursor on the calling window and builds the editor with that
 * window as owner. It then fills the editor and makes it visible, and restores the default cursor
 * in a finally block so that an exception cannot leave the wait cursor set. Two private helpers
 * build the form editors and attach a watershed provider that reads watershed names from the
 * current project each time it is asked.
 */
package hec2.fia.editors;

import com.rma.model.Project;

import hec.appInterface.AppDaddy;
import hec.map.appInterface.MapApplicationFrame;

import hec2.fia.map.StructureManagerGlyph;
import hec2.fia.model.StructureManager;
import hec2.fia.ui.inventory.StructureFormEditor;
import hec2.fia.ui.inventory.StructureLocationPanel;
import hec2.fia.ui.inventory.StructureTableEditor;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

public class StructureEditorManager {

    public static void openStructureFormEditor(Window w, String sName) {
        // Find structure manager glyph
        MapApplicationFrame frame = (MapApplicationFrame) AppDaddy.getFrame();
        // The glyph is looked up by class name on the main application frame's map panel, so the
        // cast requires that frame to be a MapApplicationFrame; the caller's window serves only as
        // owner and cursor target.
        StructureManagerGlyph iGlyph = (StructureManagerGlyph) frame.getMapPanel().findGlyphOfClass(StructureManagerGlyph.class.getName());
        openStructureFormEditor(w, sName, iGlyph);
    }

    public static void openStructureFormEditor(Window w, String sName, StructureManagerGlyph iGlyph) {
        try {
            w.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // The glyph-based helper takes the inventory from the glyph and also attaches the
            // glyph to the editor.
            StructureFormEditor sEditor = getStructureFormEditor(w, iGlyph);

            sEditor.fillSingleStrucureEditor();
            // The name is applied after the fill call; a null name leaves the selector as the fill
            // left it.
            if (sName != null) {
                sEditor.getSelectorPanel().setSelectedItem(sName);
            }
            sEditor.setVisible(true);
        } finally {
            w.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    public static void openStructureFormEditor(Window w, StructureManager inventory) {
        // Because inventory is typed StructureManager, the null resolves to the StructureManager
        // overload rather than the String one, and the editor is opened with no glyph.
        openStructureFormEditor(w, inventory, null);
    }

    public static void openStructureFormEditor(Window w, StructureManager inventory, StructureManagerGlyph glyph) {
        try {
            w.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            StructureFormEditor sEditor = getStructureFormEditor(w, inventory);

            // The glyph is set before the fill, and it is null when this is reached through the
            // two-argument overload.
            sEditor.setStructureManagerGlyph(glyph);
            sEditor.fillSingleStrucureEditor();
            sEditor.setVisible(true);
        } finally {
            w.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    private static StructureFormEditor getStructureFormEditor(Window w, StructureManager sm) {
        // Open Form
        StructureFormEditor structureFormEditor;

        // Any window that is not a Dialog is cast to Frame for the owner.
        if (w instanceof Dialog) {
            structureFormEditor = new StructureFormEditor((Dialog) w, false, sm);
        } else {
            structureFormEditor = new StructureFormEditor((Frame) w, false, sm);
        }
        // Each editor gets its own provider, which holds no state, so the names it returns follow
        // whatever project is current at each call.
        structureFormEditor.setWatershedProvider(new WatershedProviderImpl());
        structureFormEditor.setTitle("Structure Editor - " + sm.getName());

        return structureFormEditor;
    }

    public static void openGlobalStructureFormEditor(Window w, StructureManager sm) {
        try {
            w.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            StructureFormEditor sEditor = getStructureFormEditor(w, sm);

            // Built by the same helper as the single editor but filled through the global fill,
            // and no glyph is attached here.
            sEditor.fillGlobalStrucureEditor();
            sEditor.setVisible(true);
        } finally {
            w.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    private static StructureFormEditor getStructureFormEditor(Window w, StructureManagerGlyph glyph) {
        // Open Form
        StructureFormEditor structureFormEditor;

        if (w instanceof Dialog) {
            structureFormEditor = new StructureFormEditor((Dialog) w, glyph);
        } else {
            structureFormEditor = new StructureFormEditor((Frame) w, false, glyph);
        }
        structureFormEditor.setWatershedProvider(new WatershedProviderImpl());

        // The title comes from the glyph's inventory, so the glyph must already hold one when this
        // is called.
        StructureManager structureManager = glyph.getStructureManager();
        structureFormEditor.setTitle("Structure Editor - " + structureManager.getName());
        // Unlike the inventory-based helper, this one attaches the glyph itself, so its callers
        // need not.
        structureFormEditor.setStructureManagerGlyph(glyph);

        return structureFormEditor;
    }

    public static void openStructureTableEditor(Window w, StructureManagerGlyph iGlyph) {
        try {
            // Open Form
            w.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            StructureTableEditor structureTableEditor;

            // The owner is chosen by window type; a window that is neither a Dialog nor a Frame
            // gets an editor with a null owner frame.
            if (w instanceof Dialog) {
                structureTableEditor = new StructureTableEditor((Dialog) w, iGlyph);
            } else if (w instanceof Frame) {
                structureTableEditor = new StructureTableEditor((Frame) w, false, iGlyph);
            } else {
                structureTableEditor = new StructureTableEditor((Frame) null, false, iGlyph);
            }
            StructureManager structureManager = iGlyph.getStructureManager();
            structureTableEditor.setTitle("Structure Editor - " + structureManager.getName());
            // The title is set before the fill, and the table becomes visible only after fillForm
            // returns, while the wait cursor is still showing.
            structureTableEditor.fillForm();
            structureTableEditor.setVisible(true);
        } finally {
            w.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    public static void openStructureTableEditor(Window w, StructureManager inventory) {
        try {
            // Open Form
            w.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            StructureTableEditor structureTableEditor;
            if (w instanceof Dialog) {
                structureTableEditor = new StructureTableEditor((Dialog) w, false, inventory);
            } else if (w instanceof Frame) {
                structureTableEditor = new StructureTableEditor((Frame) w, false, inventory);
            } else {
                structureTableEditor = new StructureTableEditor((Frame) null, false, inventory);
            }
            structureTableEditor.setTitle("Structure Editor - " + inventory.getName());
            structureTableEditor.fillForm();
            structureTableEditor.setVisible(true);
        } finally {
            w.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    private static class WatershedProviderImpl implements StructureLocationPanel.WatershedProvider {

        @Override
        public List<String> getWatershedNames() {
            // The current project is read on every call, so the list reflects changes made after
            // the editor opened; names keep the order of the project's configuration list.
            Project project = Project.getCurrentProject();
            List<WatershedConfiguration> managerListForType = project.getManagerListForType(WatershedConfiguration.class);
            List<String> wNames = new ArrayList<String>();
            for (WatershedConfiguration wc : managerListForType) {
                wNames.add(wc.getName());
            }
            return wNames;
        }
    }
}
