/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). The
 * table works on a DefaultTableModel: (owner, column names) makes the columns (a TableModel as
 * first argument is used as the model); getCell/setCell, appendRow, insertRow, deleteRow,
 * deleteCells (all rows), getRow/setRow (a row past the last one adds rows), getNumRows/setNumRows work on its rows (a model set without rows gets the rows set before) (setNumColumns on its columns; a cell past the last row reads null); setEditable(false)
 * makes every cell read-only, setRowEnabled(false, row) that row's; updateSelection selects a cell; getScrollPane gives the one
 * scroll pane that shows the table; commitEdit stops a cell edit; setMlHeaderRenderer gives
 * multi-line headers, setUnitsHeaderRenderer multi-line headers with their columns' units; its header is a GroupableTableHeader. exportData writes it (the headers as shown) to a file the
 * user names, copy puts the selected cells on the clipboard, setPopupMenu is its right-click menu
 * (the popup items' "export", "copy" and "paste" commands reach actionPerformed); the table is its
 * own mouse listener, so a subclass's mouseClicked runs: a right click keeps its point
 * (getPopupPoint) and shows the popup menu where shouldShowPopup allows (also when the menu is
 * already set, which Swing shows on the press: getPopupLocation); addPopupItem puts an item
 * in that menu (a new one when the table has none). paste puts the clipboard's tab-separated rows
 * into the cells from the selected one on, a cell at a time through pasteCell; a value set through
 * the table marks its dialog or frame modified, a cell edit ended through its editor also the owner
 * panel given as first argument (an RmaJPanel or AbstractEditorPanel). setColumnEnabled(false, col) makes a column
 * read-only, setColumnVisible(col, false, 0) hides it (no width); setCellBackground colours a cell (null: its own again); listeners added with
 * addCellEditorListener hear of each cell edit that ends, those added with addTableChangeListener
 * of each change of the model's rows or cells (TableUpdateEvent.DELETE_ROW for deleted rows);
 * clearCells empties every cell (getClearedCellValue) keeping the rows, clear and clearPerformed
 * remove the rows (a model that keeps rows of its own gives way to an empty one); setSelectedIndices
 * selects rows; getColumnWidth is a column's width, getColumnWidthFromData the width its header
 * and cells need, setColumnWidth sets its preferred width; setDisplayScaleFactor keeps the factor a
 * DecimalCellRenderer shows a parameter's values by; getDisplayUnitSystem is the units display
 * service's. A ParamDouble cell is shown, edited and exported in that unit system (getValueAt),
 * and a value typed or pasted there is set in the cell's own unit system (setValueAt). Other
 * bodies return defaults (0, false, null) or keep a plain field behind a get/set pair.
 */
package rma.swing;

public class RmaJTable extends javax.swing.JTable implements java.awt.event.ActionListener, javax.swing.event.TableModelListener, java.awt.event.MouseListener {
    private int numRows;
    private java.awt.Color modifiedForegroundColor;
    private java.lang.Object columnWidths;
    private boolean editable = true;
    private boolean unitsHeader;
    private final java.util.Set<java.lang.Integer> disabledRows = new java.util.HashSet<>();
    private final java.util.Set<java.lang.Integer> disabledColumns = new java.util.HashSet<>();
    private final java.util.Map<java.awt.Point, java.awt.Color> cellBackgrounds = new java.util.HashMap<>();
    private final java.util.Map<java.lang.Object, java.awt.Color> tinted = new java.util.IdentityHashMap<>();
    private final java.util.Map<java.lang.Integer, java.lang.Double> displayScales = new java.util.HashMap<>();
    private final java.util.List<javax.swing.event.CellEditorListener> cellEditorListeners = new java.util.ArrayList<>();
    private final java.util.List<rma.swing.event.TableChangeListener> tableChangeListeners = new java.util.ArrayList<>();
    private rma.swing.ScrollPane scrollPane;
    private boolean modified;
    private boolean pasteAddsRows = true;
    private java.awt.Point popupPoint;
    private java.lang.Object owner;
    public RmaJTable() { super(rmaModel(new java.lang.Object[0])); addMouseListener(this); }
    public RmaJTable(java.lang.Object ownerPanel, java.lang.Object columns) {
        super(ownerPanel instanceof javax.swing.table.TableModel ? (javax.swing.table.TableModel) ownerPanel
              : columns instanceof javax.swing.table.TableModel ? (javax.swing.table.TableModel) columns
              : rmaModel(columns instanceof java.lang.Object[] ? (java.lang.Object[]) columns : new java.lang.Object[0]));
        addMouseListener(this);
        owner = ownerPanel;
    }
    /** The table's own model over those columns: an RMA table model (rows deleted by index). */
    private static javax.swing.table.TableModel rmaModel(java.lang.Object[] columns) {
        rma.swing.table.RmaTableModel m = new rma.swing.table.RmaTableModel();
        m.setColumnIdentifiers(columns);
        return m;
    }
    private javax.swing.table.DefaultTableModel dtm() {
        return getModel() instanceof javax.swing.table.DefaultTableModel ? (javax.swing.table.DefaultTableModel) getModel() : null;
    }
    public boolean isCellEditable(int row, int column) { return editable && !disabledRows.contains(row) && !disabledColumns.contains(column) && super.isCellEditable(row, column); }
    /**
     * A value set through the table marks the dialog or frame it sits in (an RmaJDialog, RmaJFrame) modified;
     * one typed in a ParamDouble cell is in the display unit system and is put back in the cell's own.
     */
    @Override
    public void setValueAt(java.lang.Object aValue, int row, int column) {
        super.setValueAt(rma.swing.RmaJDecimalField.typed(aValue, getValueAt(row, column) == null ? null : super.getValueAt(row, column)), row, column);
        java.awt.Window w = javax.swing.SwingUtilities.getWindowAncestor(this);
        if (w instanceof rma.swing.RmaJDialog) ((rma.swing.RmaJDialog) w).setModified(true);
        else if (w instanceof rma.swing.RmaJFrame) ((rma.swing.RmaJFrame) w).setModified(true);
    }
    public RmaJTable(java.lang.Object ownerPanel) { this(ownerPanel, null); }
    /**
     * Puts the clipboard's text (rows a line, cells split at tabs) into the cells from the selected
     * one on, each through pasteCell; rows past the last are appended unless setPasteAddsRows(false).
     */
    public void paste() {
        java.lang.String text;
        try {
            text = (java.lang.String) getToolkit().getSystemClipboard().getData(java.awt.datatransfer.DataFlavor.stringFlavor);
        } catch (java.lang.Exception e) {
            return;
        }
        commitEdit(true);
        int row = Math.max(getSelectedRow(), 0), col = Math.max(getSelectedColumn(), 0);
        for (java.lang.String line : text.split("\r?\n")) {
            if (row >= getRowCount() && pasteAddsRows) appendRow();
            if (row >= getRowCount()) return;
            java.lang.String[] cells = line.split("\t", -1);
            for (int c = 0; c < cells.length && col + c < getColumnCount(); c++) pasteCell(cells[c], row, col + c);
            row++;
        }
    }
    /** Sets one pasted cell if it is editable: 0 when set, -1 when not. */
    protected int pasteCell(java.lang.String text, int row, int column) {
        if (!isCellEditable(row, column)) return -1;
        setValueAt(text, row, column);
        return 0;
    }
    public java.awt.Color getCellForeground(int a0, int a1) { return null; }
    /** Tells the table change listeners of a change (reason: its reason, TableUpdateEvent.DELETE_ROW for deleted rows). */
    protected void fireTableChangeEvent(int reason, int a1, int a2, int a3, int a4) {
        rma.swing.event.TableUpdateEvent e = new rma.swing.event.TableUpdateEvent() {
            @Override
            public int getChangeReason() { return reason; }
        };
        for (rma.swing.event.TableChangeListener l : new java.util.ArrayList<>(tableChangeListeners)) l.tableDataChanged(e);
    }
    /** A change of the model's rows or cells is passed on to the table change listeners. */
    @Override
    public void tableChanged(javax.swing.event.TableModelEvent e) {
        super.tableChanged(e);
        if (tableChangeListeners != null && !tableChangeListeners.isEmpty() && e != null && e.getFirstRow() != javax.swing.event.TableModelEvent.HEADER_ROW)
            fireTableChangeEvent(e.getType() == javax.swing.event.TableModelEvent.DELETE ? rma.swing.event.TableUpdateEvent.DELETE_ROW : 0, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getColumn());
    }
    /** Removes every row. */
    public void deleteCells() { commitEdit(false); disabledRows.clear(); if (dtm() != null) dtm().setRowCount(0); }
    public javax.swing.JComboBox setComboBoxEditor(int column, java.lang.Object[] choices) { return setComboBoxEditor(column, (java.lang.Object) choices); }
    /** A combo box of those items edits the cell of that row and column (a per-row editor of the column). */
    public rma.swing.RmaJComboBox setComboBoxRowEditor(int row, int column, java.util.Vector choices) {
        rma.swing.RmaJComboBox box = new rma.swing.RmaJComboBox(choices);
        if (column < 0 || column >= getColumnModel().getColumnCount()) return box;
        javax.swing.table.TableColumn tc = getColumnModel().getColumn(column);
        rma.swing.table.RowCellEditor rce = tc.getCellEditor() instanceof rma.swing.table.RowCellEditor
            ? (rma.swing.table.RowCellEditor) tc.getCellEditor() : new rma.swing.table.RowCellEditor();
        rce.add(row, new rma.swing.table.RmaCellEditor(box));
        tc.setCellEditor(rce);
        return box;
    }
    public void setColumnWidths(int[] widths) { this.columnWidths = widths; for (int i = 0; widths != null && i < widths.length && i < getColumnModel().getColumnCount(); i++) getColumnModel().getColumn(i).setPreferredWidth(widths[i]); }
    /** The background set for the cell (setCellBackground), else the table's. */
    public java.awt.Color getCellBackground(int row, int column) { java.awt.Color c = cellBackgrounds.get(new java.awt.Point(row, column)); return c != null ? c : getBackground(); }
    public void dssListSelectorClosed(boolean a0, com.rma.editors.DSSListSelector a1) {}
    /** The value clearCells puts in a cell of the column. */
    public java.lang.Object getClearedCellValue(int a0) { return null; }
    /** Empties every cell (getClearedCellValue of its column), keeping the rows. */
    public void clearCells() {
        commitEdit(false);
        for (int r = 0; r < getModel().getRowCount(); r++)
            for (int c = 0; c < getModel().getColumnCount(); c++) getModel().setValueAt(getClearedCellValue(c), r, c);
    }
    /** Empties the table (clear) and marks it unmodified. */
    public void clearPerformed() { clear(); setModified(false); }
    /** A right click shows the table's popup menu there (subclasses fill it in their mouseClicked first). */
    public void mouseClicked(java.awt.event.MouseEvent event) {
        if (!event.isPopupTrigger() && !javax.swing.SwingUtilities.isRightMouseButton(event)) return;
        popupPoint = event.getPoint();
        javax.swing.JPopupMenu popup = getComponentPopupMenu();
        if (popup != null && !popup.isVisible() && isShowing() && shouldShowPopup(popupPoint)) popup.show(this, popupPoint.x, popupPoint.y);
    }
    /**
     * A right press on a table that has a popup menu shows the menu before the table's mouse
     * listeners hear of it: the point is kept here and mouseClicked runs for it (a subclass's first,
     * which may fill the menu for that point); the menu is shut again where shouldShowPopup refuses.
     */
    @Override
    public java.awt.Point getPopupLocation(java.awt.event.MouseEvent event) {
        if (event == null) return null;
        mouseClicked(event);
        javax.swing.JPopupMenu popup = getComponentPopupMenu();
        if (popup != null && !shouldShowPopup(event.getPoint())) javax.swing.SwingUtilities.invokeLater(() -> popup.setVisible(false));
        return null;
    }
    /** Whether the popup menu is shown for a right click at that point (always, unless a subclass says otherwise). */
    protected boolean shouldShowPopup(java.awt.Point a0) { return true; }
    /** The column's preferred width in pixels (a negative width is ignored). */
    public void setColumnWidth(int column, int width) { if (width >= 0 && column >= 0 && column < getColumnModel().getColumnCount()) getColumnModel().getColumn(column).setPreferredWidth(width); }
    /** Check boxes edit and show the column's cells. */
    public javax.swing.JCheckBox setCheckBoxCellEditor(int column) {
        javax.swing.JCheckBox box = new javax.swing.JCheckBox();
        if (column >= 0 && column < getColumnModel().getColumnCount()) {
            getColumnModel().getColumn(column).setCellEditor(new javax.swing.DefaultCellEditor(box));
            // Cells may hold "true"/"false" strings as well as Booleans.
            javax.swing.table.TableCellRenderer bool = getDefaultRenderer(java.lang.Boolean.class);
            getColumnModel().getColumn(column).setCellRenderer((t, v, s, f, r, c) -> bool.getTableCellRendererComponent(t, v instanceof String ? Boolean.valueOf((String) v) : v, s, f, r, c));
        }
        return box;
    }
    public void setEditable(boolean editable) { this.editable = editable; }
    public void setPopupMenuEnabled(boolean a0) {}
    @SuppressWarnings("unchecked")
    public <R extends rma.swing.ScrollPane> R getScrollPane() {
        if (scrollPane == null) { scrollPane = new rma.swing.ScrollPane(); scrollPane.setViewportView(this); scrollPane.setComponentPopupMenu(getComponentPopupMenu()); }
        return (R) scrollPane;
    }
    public void updateSelection(int row, int column, boolean toggle, boolean extend) { if (row >= 0 && row < getRowCount() && column >= 0 && column < getColumnCount()) changeSelection(row, column, toggle, extend); }
    public void appendRow(java.util.Vector rowData) { if (dtm() != null) dtm().addRow(rowData); }
    /** Ends a cell edit in progress: true keeps the edited value, false drops it. */
    public void commitEdit(boolean keepValue) { if (isEditing() && getCellEditor() != null) { if (keepValue) getCellEditor().stopCellEditing(); else getCellEditor().cancelCellEditing(); } }
    /** Removes the selected rows. */
    public void deleteRow() { int[] r = getSelectedRows(); for (int i = r.length - 1; i >= 0; i--) deleteRow(r[i]); }
    public void setModel(java.lang.Object model) { if (model instanceof javax.swing.table.TableModel) setModel((javax.swing.table.TableModel) model); }
    /** A model handed in without rows takes the rows set on the table before it (setNumRows). */
    @Override
    public void setModel(javax.swing.table.TableModel model) {
        super.setModel(model);
        if (numRows > 0 && model instanceof javax.swing.table.DefaultTableModel && model.getRowCount() == 0) ((javax.swing.table.DefaultTableModel) model).setRowCount(numRows);
    }
    public void adjustAllColumnsWidthToFitData(int a0) {}
    public void setHorizontalAlignment(int a0) {}
    public void setHorizontalAlignment(int a0, int a1) {}
    public void setAlternatingReportBackground(boolean a0) {}
    public void setAlternatingReportBackgroundColor(java.awt.Color a0) {}
    /** Writes the column names as their headers show them (a multi-line one on one line) and the rows, tab-separated, to a file the user names. */
    public void exportData() {
        javax.swing.JFileChooser chooser = new javax.swing.JFileChooser();
        if (chooser.showSaveDialog(this) != javax.swing.JFileChooser.APPROVE_OPTION) return;
        java.util.List<String> lines = new java.util.ArrayList<>();
        java.util.StringJoiner head = new java.util.StringJoiner("\t");
        for (int c = 0; c < getColumnCount(); c++) {
            javax.swing.table.TableCellRenderer hr = getColumnModel().getColumn(c).getHeaderRenderer() != null ? getColumnModel().getColumn(c).getHeaderRenderer()
                : getTableHeader() != null ? getTableHeader().getDefaultRenderer() : null;
            java.lang.String name = hr instanceof rma.swing.table.UnitsHeaderRenderer ? rma.swing.table.UnitsHeaderRenderer.text(this, getColumnName(c), c) : getColumnName(c);
            head.add(name.trim().replaceAll("\\s*\n\\s*", " "));
        }
        lines.add(head.toString());
        for (int r = 0; r < getRowCount(); r++) {
            java.util.StringJoiner row = new java.util.StringJoiner("\t");
            for (int c = 0; c < getColumnCount(); c++) row.add(getValueAt(r, c) == null ? "" : getValueAt(r, c).toString());
            lines.add(row.toString());
        }
        try {
            java.nio.file.Files.write(chooser.getSelectedFile().toPath(), lines);
        } catch (java.io.IOException ex) {
            rma.util.RMAIO.postError(this, "Cannot write " + chooser.getSelectedFile() + ": " + ex.getMessage());
        }
    }
    public void removePopuMenuFillOptions() {}
    public void removePopupMenuSumOptions() {}
    public void setDoubleEditorForCell(int a0, int a1) {}
    public void setIntegerEditorForCell(int a0, int a1) {}
    public int getNumRows() { return getRowCount(); }
    /** The column is edited with a combo box over the given items (a list or an array); gives the combo box. */
    public javax.swing.JComboBox setComboBoxEditor(int column, java.lang.Object choices) {
        rma.swing.list.RmaListModel model = new rma.swing.list.RmaListModel();
        java.lang.Iterable items = choices instanceof java.lang.Iterable ? (java.lang.Iterable) choices
            : java.util.Arrays.asList(choices instanceof java.lang.Object[] ? (java.lang.Object[]) choices : new java.lang.Object[0]);
        for (java.lang.Object o : items) model.addElement(o);
        javax.swing.JComboBox box = new javax.swing.JComboBox(model);
        if (column >= 0 && column < getColumnModel().getColumnCount()) getColumnModel().getColumn(column).setCellEditor(new javax.swing.DefaultCellEditor(box));
        return box;
    }
    /** A column not enabled is shown only: its cells can't be edited. */
    public void setColumnEnabled(boolean enabled, int column) { if (enabled) disabledColumns.remove(column); else disabledColumns.add(column); }
    /** Hides the column at view index column (visible false: no width left to it) or shows it again (width pixels wide, when above 0). */
    public void setColumnVisible(int column, boolean visible, int width) {
        if (column < 0 || column >= getColumnModel().getColumnCount()) return;
        javax.swing.table.TableColumn tc = getColumnModel().getColumn(column);
        tc.setMinWidth(0);
        tc.setMaxWidth(visible ? java.lang.Integer.MAX_VALUE : 0);
        tc.setPreferredWidth(visible ? (width > 0 ? width : 75) : 0);
    }
    public void setAutoRowHeaders(boolean a0, int a1) {}
    public void setTabToEditCell(boolean a0) {}
    /**
     * Empties the table: its rows are removed; a model that keeps rows of its own (one that
     * still has rows then) gives way to an empty one of the same columns.
     */
    public void clear() {
        deleteCells();
        if (getModel().getRowCount() == 0) return;
        java.lang.Object[] names = new java.lang.Object[getModel().getColumnCount()];
        for (int c = 0; c < names.length; c++) names[c] = getModel().getColumnName(c);
        setModel(rmaModel(names));
    }
    public java.util.Vector getRow(int row) { java.util.Vector v = new java.util.Vector(); for (int c = 0; c < getModel().getColumnCount(); c++) v.add(getModel().getValueAt(row, c)); return v; }
    public void setNumRows(int numRows) { this.numRows = numRows; if (dtm() != null) dtm().setRowCount(numRows); }
    public void setPrecision(int a0) {}
    /** Header cells on several lines showing their columns' units (UnitsHeaderRenderer), also on a header set later. */
    public void setUnitsHeaderRenderer() {
        unitsHeader = true;
        if (getTableHeader() != null) getTableHeader().setDefaultRenderer(new rma.swing.table.UnitsHeaderRenderer());
    }
    /** The column is edited in a decimal field (a1 decimals). */
    public void setDoubleCellEditor(int column, int a1, boolean a2) { setDoubleCellEditor(column, (java.lang.Object) a2); }
    /** The listener hears of each cell edit that ends in the table (stopped or cancelled). */
    public void addCellEditorListener(javax.swing.event.CellEditorListener listener) { cellEditorListeners.add(listener); }
    /** A cell edit that ends through its editor also marks the owner panel (an RmaJPanel, AbstractEditorPanel) modified. */
    @Override
    public void editingStopped(javax.swing.event.ChangeEvent e) {
        super.editingStopped(e);
        if (owner instanceof rma.swing.RmaJPanel) ((rma.swing.RmaJPanel) owner).setModified(true);
        else if (owner instanceof hec.gui.AbstractEditorPanel) ((hec.gui.AbstractEditorPanel) owner).setModified(true);
        for (javax.swing.event.CellEditorListener l : new java.util.ArrayList<>(cellEditorListeners)) l.editingStopped(e);
    }
    @Override
    public void editingCanceled(javax.swing.event.ChangeEvent e) {
        super.editingCanceled(e);
        for (javax.swing.event.CellEditorListener l : new java.util.ArrayList<>(cellEditorListeners)) l.editingCanceled(e);
    }
    public void setModified(boolean modified) { this.modified = modified; }
    public void insertRow() {}
    /** The cell is shown on that background when not selected (null: the renderer's own again). */
    public void setCellBackground(int row, int column, java.awt.Color color) {
        if (color == null) cellBackgrounds.remove(new java.awt.Point(row, column)); else cellBackgrounds.put(new java.awt.Point(row, column), color);
        repaint();
    }
    /** A renderer given a cell's background gets its own back before it shows the next cell. */
    @Override
    public java.awt.Component prepareRenderer(javax.swing.table.TableCellRenderer renderer, int row, int column) {
        if (tinted.containsKey(renderer)) ((java.awt.Component) renderer).setBackground(tinted.remove(renderer));
        java.awt.Component c = super.prepareRenderer(renderer, row, column);
        java.awt.Color bg = cellBackgrounds.get(new java.awt.Point(row, column));
        if (bg != null && !isCellSelected(row, column)) {
            tinted.putIfAbsent(c, c.getBackground());
            c.setBackground(bg);
        }
        return c;
    }
    /** The menu shown on a right click on the table (or its scroll pane). */
    public void setPopupMenu(javax.swing.JPopupMenu menu) {
        setComponentPopupMenu(menu);
        if (scrollPane != null) scrollPane.setComponentPopupMenu(menu);
    }
    public void setPrintTitle(rma.swing.print.PageText a0) {}
    public void printData() {}
    /** Copies the selected cells (tab-separated rows) to the clipboard. */
    public void copy() { getTransferHandler().exportToClipboard(this, getToolkit().getSystemClipboard(), javax.swing.TransferHandler.COPY); }
    public void setDateCellEditor(int a0, java.lang.String a1, boolean a2) {}
    public void setCurrencyCellEditor(int a0) {}
    public void appendRows(int count) { for (int i = 0; i < count; i++) appendRow(); }
    /** Header cells that show their text on several lines, split at the renderer's token. */
    public rma.swing.table.MleHeadRenderer setMlHeaderRenderer() {
        rma.swing.table.MleHeadRenderer r = new rma.swing.table.MleHeadRenderer();
        if (getTableHeader() != null) getTableHeader().setDefaultRenderer(r);
        return r;
    }
    public rma.swing.RmaJDecimalField setDoubleCellEditor(java.lang.Object column) { return setDoubleCellEditor(column instanceof java.lang.Integer ? (java.lang.Integer) column : 0, null); }
    /** The column is edited in a decimal field, which is returned for the caller to set up. */
    public rma.swing.RmaJDecimalField setDoubleCellEditor(int column, java.lang.Object a1) {
        rma.swing.RmaJDecimalField field = new rma.swing.RmaJDecimalField();
        // the cell takes the text typed in the field (its document's)
        if (column >= 0 && column < getColumnModel().getColumnCount()) getColumnModel().getColumn(column).setCellEditor(new javax.swing.DefaultCellEditor(field) {
            public java.lang.Object getCellEditorValue() {
                javax.swing.text.Document d = field.getDocument();
                try { return d.getText(0, d.getLength()); } catch (javax.swing.text.BadLocationException e) { return null; }
            }
        });
        return field;
    }
    public void setColumnLabels(java.lang.String[] labels) { if (dtm() != null) dtm().setColumnIdentifiers(labels); }
    public void setCell(java.lang.Object value, int row, int column) { getModel().setValueAt(value, row, column); }
    /** Puts the item at that place of the table's popup menu (a new menu when it has none). */
    public void addPopupItem(javax.swing.JMenuItem item, int index) {
        javax.swing.JPopupMenu popup = getComponentPopupMenu();
        if (popup == null) setPopupMenu(popup = new javax.swing.JPopupMenu());
        popup.insert(item, Math.min(index, popup.getComponentCount()));
    }
    public void setColumnEditor(int a0, rma.swing.table.RmaCellEditor a1) {}
    public javax.swing.JComboBox setComboBoxEditor(int column, java.lang.Object[] choices, boolean editable) {
        javax.swing.JComboBox box = setComboBoxEditor(column, (java.lang.Object) choices);
        box.setEditable(editable);
        return box;
    }
    public void setIntegerCellEditor(int a0) {}
    /** Selects those rows (and only those; indices past the rows are skipped). */
    public void setSelectedIndices(int[] rows) {
        clearSelection();
        for (int i : rows) if (i >= 0 && i < getRowCount()) addRowSelectionInterval(i, i);
    }
    /** The unit system values are shown in: the units display service's. */
    public java.lang.Object getDisplayUnitSystem() { return rma.services.ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem(); }
    public void setUnitsHeaderRenderer(boolean a0) {}
    /** The width the column needs to show its header and every cell whole. */
    public int getColumnWidthFromData(int column) {
        javax.swing.table.TableColumn tc = getColumnModel().getColumn(column);
        javax.swing.table.TableCellRenderer hr = tc.getHeaderRenderer() != null ? tc.getHeaderRenderer() : getTableHeader() != null ? getTableHeader().getDefaultRenderer() : null;
        int w = hr == null ? 0 : hr.getTableCellRendererComponent(this, tc.getHeaderValue(), false, false, -1, column).getPreferredSize().width;
        for (int r = 0; r < getRowCount(); r++) w = Math.max(w, prepareRenderer(getCellRenderer(r, column), r, column).getPreferredSize().width);
        return w;
    }
    public int getClickCountToStart() { return 0; }
    /** A button showing the cell's text edits the column's cells; its listeners get the press. */
    public javax.swing.JButton setButtonCellEditor(int column) {
        javax.swing.JButton button = new javax.swing.JButton();
        if (column >= 0 && column < getColumnModel().getColumnCount()) {
            getColumnModel().getColumn(column).setCellEditor(new javax.swing.DefaultCellEditor(new javax.swing.JCheckBox()) {
                public java.awt.Component getTableCellEditorComponent(javax.swing.JTable t, java.lang.Object v, boolean sel, int row, int col) {
                    button.setText(v == null ? "" : v.toString());
                    return button;
                }
                public java.lang.Object getCellEditorValue() { return button.getText(); }
            });
        }
        button.addActionListener(e -> { if (getCellEditor() != null) getCellEditor().stopCellEditing(); });
        return button;
    }
    public void setTableHeader(rma.swing.table.GroupableTableHeader header) {
        super.setTableHeader(header);
        if (unitsHeader) setUnitsHeaderRenderer();
    }
    /** Its callers group its columns under the header (GroupableTableHeader.addColumnGroup). */
    @Override
    protected javax.swing.table.JTableHeader createDefaultTableHeader() { return new rma.swing.table.GroupableTableHeader(columnModel); }
    public void setRow(int row, java.util.Vector rowData) { if (dtm() != null && row >= dtm().getRowCount()) dtm().setRowCount(row + 1); for (int c = 0; rowData != null && c < rowData.size() && c < getModel().getColumnCount(); c++) getModel().setValueAt(rowData.get(c), row, c); }
    public void setAddRemoveEnabled(boolean a0) {}
    public java.awt.Color getDisabledBackground(int a0, int a1) { return null; }
    /** The column's width in pixels. */
    public float getColumnWidth(int column) { return column >= 0 && column < getColumnModel().getColumnCount() ? getColumnModel().getColumn(column).getWidth() : 0f; }
    public void deleteRow(int row) { if (dtm() != null && row >= 0 && row < dtm().getRowCount()) { commitEdit(false); dtm().removeRow(row); } }
    public void insertRow(java.util.Vector rowData, int row) { if (dtm() != null) dtm().insertRow(row, rowData); }
    public void setSelectionModel(javax.swing.ListSelectionModel newModel) { super.setSelectionModel(newModel); }
    public void removeLastRow() { deleteRow(getRowCount() - 1); }
    public void adjustColumnWidthtoFitData(int a0, int a1) {}
    public void setPasteAddsRows(boolean pasteAddsRows) { this.pasteAddsRows = pasteAddsRows; }
    /** The listener hears of changes of the table's rows and cells (fireTableChangeEvent). */
    public void addTableChangeListener(rma.swing.event.TableChangeListener listener) { tableChangeListeners.add(listener); }
    public void columnSizes() {}
    public void setRowEnabled(boolean enabled, int row) { if (enabled) disabledRows.remove(row); else disabledRows.add(row); }
    public void setRowForeground(int a0, java.awt.Color a1) {}
    public void setTextFieldRowEditor(int a0, int a1, java.lang.String a2) {}
    public void setCellForeground(int a0, int a1, java.lang.Object a2) {}
    public void setModifiedForegroundColor(java.awt.Color color) { this.modifiedForegroundColor = color; }
    public void clearColors() {}
    public java.awt.Color getModifiedForegroundColor() { return modifiedForegroundColor; }
    public void setDoubleCellEditor() {}
    /** Where the table was last right-clicked. */
    public java.awt.Point getPopupPoint() { return popupPoint; }
    public void setColumnEditor(int a0, rma.swing.table.RmaCellEditor a1, rma.swing.table.RmaCellRenderer a2) {}
    public void setPrintOtherInfo(rma.swing.print.PageText a0) {}
    public void cut() {}
    public java.lang.Object getColumnWidths() { return columnWidths; }
    /** Check boxes edit the column's cells and show them through createBooleanRenderer(useSelectionBackground). */
    public void setCheckBoxCellEditor(int column, boolean useSelectionBackground) {
        if (column < 0 || column >= getColumnModel().getColumnCount()) return;
        getColumnModel().getColumn(column).setCellEditor(new javax.swing.DefaultCellEditor(new javax.swing.JCheckBox()));
        getColumnModel().getColumn(column).setCellRenderer(createBooleanRenderer(useSelectionBackground));
    }
    protected javax.swing.table.TableCellRenderer createBooleanRenderer(boolean useSelectionBackground) { return new BooleanRenderer(useSelectionBackground); }
    public void setText(java.lang.String a0) {}
    public void setDateCellEditor(int a0, java.lang.String a1) {}
    public void setTimeCellEditor(int a0) {}
    public void appendRow() { if (dtm() != null) dtm().addRow(new java.lang.Object[dtm().getColumnCount()]); }
    public void setDateTimeCellEditor(int a0) {}
    public boolean isEditable() { return editable; }
    public boolean isModified() { return modified; }
    public void setLongCellEditor(int a0) {}
    public void setNumColumns(int columnCount) { if (dtm() != null) dtm().setColumnCount(columnCount); }
    public void putClientProperty(java.lang.String key, boolean value) { super.putClientProperty(key, value); }
    public void removePopuMenuExportOptions() {}
    public void removePopupMenuPrintOptions() {}
    public void removePopupMenuInsertAppendOnly() {}
    public void setColumnParameters(int[] a0) {}
    public void setCellEnabled(boolean a0, int a1, int a2) {}
    public void setIsEditable(boolean a0) {}
    public void setRowHeaderEnabled(boolean a0) {}
    public void setDescriptionCellEditor(int a0) {}
    public void setColumnsEnabled(boolean a0) {}
    /** The popup items' commands: "export", "copy" and "paste" (printing is a host's). */
    public void actionPerformed(java.awt.event.ActionEvent event) {
        if ("export".equals(event.getActionCommand())) exportData();
        else if ("copy".equals(event.getActionCommand())) copy();
        else if ("paste".equals(event.getActionCommand())) paste();
    }
    public void setAllowsFontResizing(boolean a0) {}
    public void setTextAreaCellEditor(int a0) {}
    public void setColumnWidths(java.lang.Object widths) { this.columnWidths = widths; }
    /** Values of the parameter (a Parameter id) are shown multiplied by factor (DecimalCellRenderer). */
    public void setDisplayScaleFactor(int parameter, double factor) { displayScales.put(parameter, factor); repaint(); }
    /** The factor values of the parameter are shown multiplied by (1 when none is set). */
    public double getDisplayScaleFactor(int parameter) { return displayScales.getOrDefault(parameter, 1d); }
    public void mouseExited(java.awt.event.MouseEvent a0) {}
    public void mouseEntered(java.awt.event.MouseEvent a0) {}
    public java.lang.Object getCell(int row, int column) { return getModel().getValueAt(row, column); }
    /** A cell as shown, a ParamDouble in the display unit system; one past the last row or column is empty (null): callers read row 0 to see if there are rows. */
    @Override
    public java.lang.Object getValueAt(int row, int column) { return row < getRowCount() && column < getColumnCount() ? rma.swing.RmaJDecimalField.shown(super.getValueAt(row, column)) : null; }
    public void mouseReleased(java.awt.event.MouseEvent event) { if (event.isPopupTrigger()) popupPoint = event.getPoint(); }
    public void mousePressed(java.awt.event.MouseEvent event) { if (event.isPopupTrigger()) popupPoint = event.getPoint(); }

    /** A check box showing a cell's Boolean (or "true"/"false") value; useSelectionBackground: selected cells take the selection background. */
    public static class BooleanRenderer extends javax.swing.JCheckBox implements javax.swing.table.TableCellRenderer {
        private boolean selectionBackground;
        public BooleanRenderer() { this(true); }
        public BooleanRenderer(boolean useSelectionBackground) { selectionBackground = useSelectionBackground; setHorizontalAlignment(CENTER); }
        public java.awt.Component getTableCellRendererComponent(javax.swing.JTable t, java.lang.Object v, boolean s, boolean f, int r, int c) {
            setSelected(v instanceof Boolean ? (Boolean) v : v != null && Boolean.parseBoolean(v.toString()));
            setBackground(s && selectionBackground ? t.getSelectionBackground() : t.getBackground());
            setForeground(s && selectionBackground ? t.getSelectionForeground() : t.getForeground());
            return this;
        }
        public void setIcon(javax.swing.ImageIcon icon) { super.setIcon(icon); }
        public void setPressedIcon(javax.swing.ImageIcon icon) { super.setPressedIcon(icon); }
        public void setSelectedIcon(javax.swing.ImageIcon icon) { super.setSelectedIcon(icon); }
    }
}
