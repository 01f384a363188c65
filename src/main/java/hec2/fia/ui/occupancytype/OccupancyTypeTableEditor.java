/*
 * Shows every occupancy type as one editable row in a table, in place of the one-record form that
 * the base editor provides. The base editor's record navigation, search, sort, save and change
 * notices are all routed through the table and its OccupancyTypeEditorModel. Most handlers first
 * call commitEdit so that an open cell edit is either pushed into the model or dropped before the
 * model is reset, sorted or saved. Saving writes the table back through the model, then may start
 * background threads that push changed values to every structure inventory. Button cells open
 * modal sub-editors for depth-damage functions and general information, and a save in either one
 * marks this editor modified.
 */
package hec2.fia.ui.occupancytype;

import com.rma.model.Project;

import hec.gui.AbstractEditorPanel;
import hec.gui.PanelEditor;
import hec.heclib.util.booleanContainer;
import hec.lang.NamedType;

import hec2.fia.model.OccupancyType;
import hec2.fia.model.StructureManager;
import hec2.fia.model.structure.StructureValueUpdater;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ProgressMonitor;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;
import rma.swing.event.ReflectMultiListener;
import rma.swing.table.AccessTable;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class OccupancyTypeTableEditor extends OccupancyTypeEditor
{
    /**
     * Created in buildControls, which each constructor calls before anything else uses it; the
     * handlers below assume it is non-null, except getSelectedOccupancyTypes().
     */
    AccessTable occTypeTable;
    OccupancyTypeEditorModel occTypeModel;
    /**
     * Shared by every depth-damage editor this window opens, so the menu bindings it creates build
     * up across calls.
     */
    ReflectMultiListener _listener= new ReflectMultiListener();
    /**
     * The selector panel is hidden because the table itself acts as the selector of the current
     * record.
     */
    public OccupancyTypeTableEditor(Frame parent)
    {
        super(parent, false);
        buildControls();
        selectorPanel.setVisible(false);
        buildMenus();
    }

    public OccupancyTypeTableEditor(Dialog parent)
    {
        // The modality follows the parent: a modal parent dialog gives a modal table editor.
        super(parent, parent.isModal());
        buildControls();
        selectorPanel.setVisible(false);
        buildMenus();
    }

    public void firstRecord() {
        // Assumes at least one row; on an empty table, row 0 does not exist.
        occTypeTable.setRowSelectionInterval(0, 0, true);
    }

    public void lastRecord() {
        // On an empty table this is -1.
        int last = occTypeTable.getRowCount() - 1;
        occTypeTable.setRowSelectionInterval(last, last, true);
    }

    public void nextRecord() {
        int last = occTypeTable.getRowCount() - 1;
        int current = occTypeTable.getSelectedRow();
        // Moves only when a row below exists, so on the last row the call does nothing. With no
        // selection, current is -1 and the move goes to row 0.
        if (current < last)
            occTypeTable.setRowSelectionInterval(++current, current, true);
    }

    public void previousRecord() {
        int current = occTypeTable.getSelectedRow();
        // Also does nothing when no row is selected, since current is then -1.
        if (current > 0)
            occTypeTable.setRowSelectionInterval(--current, current, true);
    }

    public void sortAscending() {
        occTypeTable.commitEdit(true);
        occTypeModel.sortAscending();
        // Clears the table's modified flag after the reorder, so sorting on its own does not leave
        // the table marked as changed.
        occTypeTable.setModified(false);
    }

    public void sortDescending() {
        occTypeTable.commitEdit(true);
        occTypeModel.sortDescending();
        occTypeTable.setModified(false);
    }

    public boolean selectFirstRecord(String match, boolean wrap, boolean wholeWord,
                                     boolean caseSensitive)
    {
        OccupancyTypeEditorModel model = (OccupancyTypeEditorModel)occTypeTable.getModel();
        // The search begins one row past the selection, so a repeat search moves on. For example,
        // with 5 rows and row 2 selected it starts at 3. With the last row (4) selected it starts
        // at 4, and with nothing selected (-1) it starts at 0.
        int idx = occTypeTable.getSelectedRow();
        if (idx < 0)
            idx = 0;
        else if (idx != occTypeTable.getRowCount() - 1)
            ++idx;
        // The model returns -1 when nothing matches; wrap is passed on to the model's forward
        // search.
        idx = model.firstIndexOf(match, idx, wrap, wholeWord, caseSensitive);
        if (idx == -1)
            return false;
        OccupancyType occType = model.getOccupancyType(idx);
        // Selecting goes through the type's id rather than the row index, so the row is looked up
        // again in the model.
        setSelectedOccupancyType(occType);

        return true;
    }

    public boolean selectLastRecord(String match, boolean wholeWord, boolean caseSensitive)
    {
        OccupancyTypeEditorModel model = (OccupancyTypeEditorModel)occTypeTable.getModel();
        // Backward search starts one row above the selection. Row 3 selected searches from 2; row
        // 0 or no selection searches from 0.
        int idx = occTypeTable.getSelectedRow();
        if (idx < 1)
            idx = 0;
        else
            --idx;
        idx = model.lastIndexOf(match, idx, wholeWord, caseSensitive);
        if (idx == -1)
            return false;
        OccupancyType occType = model.getOccupancyType(idx);
        setSelectedOccupancyType(occType);

        return true;
    }

    public void undoEdits() {
        OccupancyTypeEditorModel model = (OccupancyTypeEditorModel)occTypeTable.getModel();
        // The open cell edit is dropped, not committed, before the model reloads, so a half-typed
        // value is discarded along with the other edits.
        occTypeTable.commitEdit(false);
        model.resetModel();
    }

    public void fillForm()
    {
        OccupancyTypeEditorModel model = (OccupancyTypeEditorModel)occTypeTable.getModel();
        // Same steps as undoEdits: any open edit is dropped and the model reloads its contents.
        occTypeTable.commitEdit(false);
        model.resetModel();
    }

    public boolean saveForm() {
        // Pushes any cell still being edited into the model first, so commitTable also saves that
        // value.
        occTypeTable.commitEdit(true);
        OccupancyTypeEditorModel model = (OccupancyTypeEditorModel)occTypeTable.getModel();
        // The modified flag is cleared only when the model reports a successful commit, so a
        // failed save leaves the window marked dirty.
        boolean result = model.commitTable();
        if (result)
            setModified(false);

        //  The following switches to the model and checks for any updated values, which may need to be propagated
        //  the entire structure inventory.

        List<OccupancyType> updatedOts = model.getUpatedValuesOccupancyTypes();
        // The propagation prompt is skipped when the model reports no types with updated values.
        if (updatedOts != null && updatedOts.size() > 0)
        {
            int option = RMAIO.postYesNoMessage(this,
        "Applying changes to an occupancy type will modify all structures in \n" +
    "the existing inventory with that occupancy type.\n" +
               "Do you want to propagate the changes?",
    "Warning!");
            //  if the user has selected "Yes", initiate propagation
            if (option == JOptionPane.YES_OPTION)
            {
                // Each structure inventory gets its own updater on its own thread, so saveForm
                // returns before propagation finishes. Each updater is handed a copy of the
                // updated list, and that list is cleared only once an updater reports
                // "Finished" as true.
                final List<OccupancyType> otsToApply = new ArrayList<OccupancyType>( updatedOts );
                // One updater is started for each StructureManager that the current project holds;
                // if the project has none, nothing runs.
                List<StructureManager> managerListForType = Project.getCurrentProject().getManagerListForType(StructureManager.class);
                for (StructureManager sm:managerListForType){
                    StructureValueUpdater updater = new StructureValueUpdater();
                    updater.addPropertyChangeListener( new PropertyChangeListener()
                    {
                        public void propertyChange(PropertyChangeEvent evt)
                        {
                            // Only the "Finished" property is handled. Any updater reporting true
                            // clears the model's shared list, which is why each thread received
                            // its own copy before it started.
                            if ( evt.getPropertyName().equals( "Finished" )) {
                                Boolean finished = (Boolean)evt.getNewValue();
                                if (finished)
                                {
                                    updatedOts.clear();
                                }
                            }
                        }
                    });
                    // Each inventory gets its own progress monitor with a 0–100 range, owned by
                    // this window.
                    ProgressMonitor progressMonitor = new ProgressMonitor( this, "", "", 0, 100 );
                    updater.setProgressMonitor( progressMonitor );

                    updater.setOccupancyTypes( new ArrayList<OccupancyType>( otsToApply ) );
                    updater.setStructureManager( sm );
                    // The model supplies the update delegates, and every thread receives the same
                    // ones.
                    updater.setUpdateDelegates(model.getStructureValueUpdators());
                    Thread updateThread = new Thread(  updater );
                    updateThread.start();
                }
            }
        }

        // Returns the commitTable outcome straight away; the propagation threads may still be
        // running.
        return result;
    }

    protected void setSelectedOccupancyType(OccupancyType occType)
    {
        // A null type clears the selection instead of picking a row.
        if (occType == null)
        {
            occTypeTable.clearSelection();
            occTypeTable.repaint();
            return;
        }
        long recordId = occType.getId();
        // Stays -1 if the table model is not an OccupancyTypeEditorModel.
        int row = -1;
        if (occTypeTable.getModel() instanceof OccupancyTypeEditorModel)
            row = ((OccupancyTypeEditorModel)occTypeTable.getModel()).getRow(recordId);
        // Stops without changing the selection when the model's lookup gives RMAConst's undefined
        // value for the id.
        if (RMAConst.isUndefinedValue(row))
            return;
        // Sets column 0 as the lead column before the row is selected, so the row is selected from
        // its first cell.
        occTypeTable.getColumnModel().getSelectionModel().setSelectionInterval(0, 0);
        occTypeTable.setRowSelectionInterval(row, row, true);
        occTypeTable.repaint();
    }

    protected OccupancyType[] getSelectedOccupancyTypes()
    {
        // Guards against calls made before buildControls has created the table.
        if (occTypeTable == null)
            return null;
        int[] rows = occTypeTable.getSelectedRows();
        return getSelectedOccupancyTypes(rows);
    }

    protected void objectAdded(OccupancyType occType)
    {
        occTypeTable.commitEdit(false);
        OccupancyTypeEditorModel model = (OccupancyTypeEditorModel)occTypeTable.getModel();
        model.resetModel();
    }

    protected void objectDeleted(long id)
    {
        occTypeTable.commitEdit(false);
        OccupancyTypeEditorModel model = (OccupancyTypeEditorModel)occTypeTable.getModel();
        model.resetModel();
    }

    protected void objectChanged(OccupancyType occType)
    {
        occTypeTable.commitEdit(false);
        OccupancyTypeEditorModel model = (OccupancyTypeEditorModel)occTypeTable.getModel();
        model.resetModel();
    }

    private OccupancyType[] getSelectedOccupancyTypes(int[] rows)
    {
        // Null, not an empty array, when no rows are selected.
        if (rows == null || rows.length < 1)
            return null;
        ArrayList list = new ArrayList(rows.length);
        OccupancyTypeEditorModel model = (OccupancyTypeEditorModel)occTypeTable.getModel();
        for (int ii = 0; ii < rows.length; ++ii){
            // Rows below 0, such as the -1 for no selection, are skipped, so the result can be an
            // empty array.
            if (rows[ii] >= 0 && rows[ii] <= occTypeTable.getRowCount())
                list.add(model.getOccupancyType(rows[ii]));
        }
        OccupancyType[] occTypes = new OccupancyType[list.size()];
        list.toArray(occTypes);
        return occTypes;
    }

    private void buildControls()
    {
        setTitle("Occupancy Types Table Editor");
        // A placeholder panel: it has no tab name and nothing of its own to fill or save; the
        // table, through its model, does all of the loading and saving.
        AbstractEditorPanel editorPanel = new AbstractEditorPanel()
        {
            public String getTabname() {
                return "";  }

            public void fillPanel(NamedType dobj) {
            }

            public boolean savePanel(NamedType dobj) {
                return true;
            }
        };

        editorPanel.setLayout(new GridBagLayout());
        occTypeTable = new AccessTable(this)
        {
            public Dimension getPreferredScrollableViewportSize()
            {
                // Fixes the viewport at 1000×300 so the scroll pane's preferred size does not
                // depend on the column count.
                return new Dimension(1000, 300);
            }
        };

        // The grouped header is built on the table's existing column model, before the model is
        // set, and is then installed as the table's header.
        GroupableTableHeader header = new GroupableTableHeader(occTypeTable.getColumnModel());
        occTypeTable.setTableHeader(header);

        occTypeModel = new OccupancyTypeEditorModel();
        occTypeTable.setModel(occTypeModel);
        occTypeTable.setMlHeaderRenderer();
        // With auto-resize off, the columns keep their set widths and the scroll pane scrolls
        // sideways.
        occTypeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // The column indices below must match the model's column order. Columns 2–6 each get their
        // own caption and are also nested under one outer group; columns 7–9, 10–11 and 12–13 get
        // captions with no outer group.
        TableColumnModel tcm = occTypeTable.getColumnModel();
        ColumnGroup headerGroup = new ColumnGroup("Mean or Most Likely Parameters");
        header.addColumnGroup(headerGroup);
        ColumnGroup cg = new ColumnGroup("First Floor Elevation");
        cg.add(tcm.getColumn(2));
        header.addColumnGroup(cg);
        headerGroup.add(cg);
        cg = new ColumnGroup("Structure Value");
        cg.add(tcm.getColumn(3));
        header.addColumnGroup(cg);
        headerGroup.add(cg);
        cg = new ColumnGroup("Content-to-Structure");
        cg.add(tcm.getColumn(4));
        header.addColumnGroup(cg);
        headerGroup.add(cg);
        cg = new ColumnGroup("Other-to-Structure");
        cg.add(tcm.getColumn(5));
        header.addColumnGroup(cg);
        headerGroup.add(cg);
        cg = new ColumnGroup("Car-to-Structure");
        cg.add(tcm.getColumn(6));
        header.addColumnGroup(cg);
        headerGroup.add(cg);
        cg = new ColumnGroup("General Information");
        cg.add(tcm.getColumn(7));
        cg.add(tcm.getColumn(8));
        cg.add(tcm.getColumn(9));
        header.addColumnGroup(cg);
        cg = new ColumnGroup("Age < 65");
        cg.add(tcm.getColumn(10));
        cg.add(tcm.getColumn(11));
        header.addColumnGroup(cg);
        cg = new ColumnGroup("Age > 65");
        cg.add(tcm.getColumn(12));
        cg.add(tcm.getColumn(13));
        header.addColumnGroup(cg);
        occTypeTable.setUnitsHeaderRenderer();
        // The last model column is widened to 300.
        occTypeTable.setColumnWidth(occTypeTable.getModel().getColumnCount() - 1, 300);
        // Column 1 is a button cell that opens the depth-damage editor for the selected row.
        JButton button = occTypeTable.setButtonCellEditor(1);
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showDamageFunctionEditor();
            }
        });
        // Column 9 is a button cell that opens the general-information editor. It is left out of
        // the double editors below.
        button = occTypeTable.setButtonCellEditor(9);
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The selected row is wrapped in an array so the row filter is reused; with no
                // selection, -1 is filtered out and the click does nothing.
                int[] row = {occTypeTable.getSelectedRow()};
                OccupancyType[] occType = getSelectedOccupancyTypes(row);
                if (occType == null || occType.length < 1)
                    return;
                showGeneralInfoEditor(row[0], occType[0]);
            }
        });
        occTypeTable.setDoubleCellEditor(2, true);
        occTypeTable.setDoubleCellEditor(3, true);
        occTypeTable.setDoubleCellEditor(4, true);
        occTypeTable.setDoubleCellEditor(5, true);
        occTypeTable.setDoubleCellEditor(6, true);
        occTypeTable.setDoubleCellEditor(7, true);
        occTypeTable.setDoubleCellEditor(8, true);
        occTypeTable.setDoubleCellEditor(10, true);
        occTypeTable.setDoubleCellEditor(11, true);
        occTypeTable.setDoubleCellEditor(12, true);
        occTypeTable.setDoubleCellEditor(13, true);
        JScrollPane scrollPane = occTypeTable.getScrollPane();
        editorPanel.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1, 1,
                GridBagConstraints.SOUTHWEST, GridBagConstraints.BOTH,
                RmaInsets.INSETS5555, 0, 0));
        addPanel(editorPanel);
    }

    private void showGeneralInfoEditor(int row, OccupancyType occType)
    {
        // Once any save in the dialog succeeds, the flag stays true, even if a later save fails,
        // so the table still picks up the earlier change.
        final booleanContainer saved = new booleanContainer();
        OccupancyTypeInfoPanel panel = new OccupancyTypeInfoPanel()
        {
            public boolean savePanel()
            {
                boolean saveResult = super.savePanel();
                if (saveResult)
                    saved.value = saveResult;
                return saved.value;
            }

            public boolean savePanel(NamedType dobj)
            {
                boolean saveResult = super.savePanel(dobj);
                if (saveResult)
                    saved.value = saveResult;
                return saved.value;
            }
        };
        panel.fillPanel(occType);
        // The name is shown separately from fillPanel.
        panel.setOccupancyTypeName(occType.getName());
        // The second argument is true, and the saved flag is read as soon as setVisible(true)
        // returns, which relies on that call blocking until the dialog closes.
        PanelEditor editor = new PanelEditor(this, true)
        {
            public void setVisible(boolean visible)
            {
                // hide the command panel's third button
                if (visible)
                    cmdPanel.setButtonVisible(2, false);
                super.setVisible(visible);
            }
        };
        editor.setTitle("General Information Editor");
        editor.addPanel(panel);
        editor.setDefaultSize(750, 400);
        editor.setSnapToDefaultSize(true);
        // Commits any open table edit before the dialog edits the same object, so the two sets of
        // changes do not overlap.
        occTypeTable.commitEdit(true);
        editor.setVisible(true);
        if (saved.value){
            OccupancyTypeEditorModel model = (OccupancyTypeEditorModel)occTypeTable.getModel();
            // Redraws only the edited row and marks the window modified, so the
            // general-information changes are saved with the next saveForm.
            model.fireTableRowsUpdated(row, row);
            setModified(true);
        }
    }

    private void showDamageFunctionEditor()
    {
        // With no selection this is -1, and the method goes on only if the model returns a
        // non-null type for that row.
        int row = occTypeTable.getSelectedRow();
        OccupancyTypeEditorModel model = (OccupancyTypeEditorModel)occTypeTable.getModel();
        OccupancyType occType = model.getOccupancyType(row);
        if (occType == null)
            return;
        final DepthDamageFunctionPanel dmgFuncPanel = new DepthDamageFunctionPanel();
        final booleanContainer saved = new booleanContainer();
        // Wraps the depth-damage panel so it can sit under a read-only name field. Fill and save
        // calls are passed to the inner panel, and a successful save is recorded in the sticky
        // saved flag.
        AbstractEditorPanel panel = new AbstractEditorPanel()
        {
            public String getTabname()
            {
                return "";
            }

            public void fillPanel(NamedType dobj)
            {
                dmgFuncPanel.fillPanel(dobj);
            }

            public boolean savePanel(NamedType dobj)
            {
                boolean saveResult = dmgFuncPanel.savePanel(dobj);
                if (saveResult)
                    saved.value = saveResult;
                return saved.value;
            }

            public boolean savePanel()
            {
                boolean saveResult = dmgFuncPanel.savePanel();
                if (saveResult)
                    saved.value = saveResult;
                return saved.value;
            }
        };
        panel.setLayout(new GridBagLayout());
        JLabel label = new JLabel("Structure Occupancy Type Name:");
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = RmaInsets.INSETS5555;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        panel.add(label, gbc);
        RmaJTextField occTypeTextField = new RmaJTextField(occType.getName());
        occTypeTextField.setEditable(false);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.insets = RmaInsets.INSETS5555;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 1;
        gbc.ipadx = 100;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        panel.add(occTypeTextField, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.insets = RmaInsets.INSETS5555;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        panel.add(dmgFuncPanel, gbc);
        // Fills the wrapper, which passes the call to the depth-damage panel.
        panel.fillPanel(occType);
        PanelEditor editor = new PanelEditor(this, true)
        {
            public void setVisible(boolean visible)
            {
                // hide the command panel's third button
                if (visible)
                    cmdPanel.setButtonVisible(2, false);
                super.setVisible(visible);
            }
        };
        JMenuBar menuBar = new JMenuBar();
        JMenu menu = new JMenu("File");
        menu.setMnemonic(KeyEvent.VK_F);
        menuBar.add(menu);
        JMenuItem menuItem = new JMenuItem("Close", 'c');
        // Each menu item is bound to its target by a method name given as a string, so these
        // strings must match methods on the editor or on dmgFuncPanel.
        menuItem.addActionListener(_listener.add(editor, menuItem,"closeDialog"));
        menu.add(menuItem);
        menu = new JMenu("Edit");
        menu.setMnemonic(KeyEvent.VK_E);
        menuBar.add(menu);
        menuItem = new JMenuItem("Insert Row", KeyEvent.VK_I);
        menuItem.addActionListener(_listener.add(dmgFuncPanel,menuItem,"insertRow"));
        menu.add(menuItem);
        menuItem = new JMenuItem("Delete Row", KeyEvent.VK_D);
        menuItem.addActionListener(_listener.add(dmgFuncPanel,menuItem,"deleteRow"));
        menu.add(menuItem);
        menuItem = new JMenuItem("Clear Row", KeyEvent.VK_R);
        menuItem.addActionListener(_listener.add(dmgFuncPanel, menuItem,"clearRow"));
        menu.add(menuItem);
        menuItem = new JMenuItem("Clear Table", KeyEvent.VK_T);
        menuItem.addActionListener(_listener.add(dmgFuncPanel,menuItem,"clearCurrentPanel"));
        menu.add(menuItem);
        menuItem = new JMenuItem("Clear All Tables", KeyEvent.VK_A);
        menuItem.addActionListener(_listener.add(dmgFuncPanel,menuItem,"clearAllPanels"));
        menu.add(menuItem);

        editor.setTitle("Depth-Damage Function Editor");
        editor.addPanel(panel);
        // The menu bar is placed on the dialog's root pane, so the File and Edit menus belong to
        // this dialog only.
        editor.getRootPane().setJMenuBar(menuBar);
        editor.pack();
        editor.setVisible(true);
        // Only marks this window modified; the table is not redrawn here.
        if (saved.value)
            setModified(true);
    }

    private void okButtonPushed()
    {
        // A failed save leaves the window open so the data can be corrected.
        if (!saveForm())
            return;
        setVisible(false);
        dispose();
    }

    private void applyButtonPushed()
    {
        saveForm();
    }

    private void cancelButtonPushed()
    {
        if (isModified())
        {
            // Asked only when there are unsaved changes. Choosing No closes without saving, and a
            // failed save after Yes keeps the window open.
            int opt = JOptionPane.showConfirmDialog(this, "Data has changed. Save Changes?",
                                                    "Confirm Changes",
                                                    JOptionPane.YES_NO_OPTION);
            if (opt == JOptionPane.YES_OPTION)
            {
                if (!saveForm())
                    return;
            }
        }
        setVisible(false);
        dispose();
    }
}
