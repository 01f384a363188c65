/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). A table header
 * that draws, above the column headers, a row for each level of the column groups added
 * (addColumnGroup): a group's title spans its columns. Without groups it is a plain header.
 */
package rma.swing.table;

public class GroupableTableHeader extends javax.swing.table.JTableHeader {
    private final java.util.List<ColumnGroup> groups = new java.util.ArrayList<>();
    public GroupableTableHeader() { this(null); }
    public GroupableTableHeader(javax.swing.table.TableColumnModel columnModel) { super(columnModel); }
    public void addColumnGroup(rma.swing.table.ColumnGroup group) { groups.add(group); revalidate(); repaint(); }
    @Override
    public void updateUI() { setUI(new GroupUI()); }
    /** The groups over the column, outermost first. */
    java.util.List<ColumnGroup> groupsOf(javax.swing.table.TableColumn column) {
        java.util.List<ColumnGroup> path = new java.util.ArrayList<>();
        for (ColumnGroup g : groups) if (g.path(column, path)) break;
        return path;
    }

    /** Paints the group rows over the column headers. */
    static class GroupUI extends javax.swing.plaf.basic.BasicTableHeaderUI {
        private final javax.swing.JLabel groupCell = new javax.swing.JLabel("", javax.swing.SwingConstants.CENTER);
        /** The header when it has groups (none while it is being made), else null. */
        private GroupableTableHeader groupHeader() {
            java.util.List<ColumnGroup> gs = header instanceof GroupableTableHeader ? ((GroupableTableHeader) header).groups : null;
            return gs != null && !gs.isEmpty() ? (GroupableTableHeader) header : null;
        }
        private int levels() {
            int n = 0;
            for (int i = 0; i < header.getColumnModel().getColumnCount(); i++) n = Math.max(n, groupHeader().groupsOf(header.getColumnModel().getColumn(i)).size());
            return n;
        }
        private int levelHeight() {
            groupCell.setFont(header.getFont());
            groupCell.setBorder(javax.swing.UIManager.getBorder("TableHeader.cellBorder"));
            groupCell.setText("X");
            return groupCell.getPreferredSize().height;
        }
        @Override
        public java.awt.Dimension getPreferredSize(javax.swing.JComponent c) {
            java.awt.Dimension d = super.getPreferredSize(c);
            if (groupHeader() != null) d.height += levels() * levelHeight();
            return d;
        }
        @Override
        public void paint(java.awt.Graphics g, javax.swing.JComponent c) {
            GroupableTableHeader gh = groupHeader();
            if (gh == null) { super.paint(g, c); return; }
            javax.swing.table.TableColumnModel cm = header.getColumnModel();
            int levelH = levelHeight(), x = 0;
            java.util.Set<ColumnGroup> painted = new java.util.HashSet<>();
            for (int i = 0; i < cm.getColumnCount(); i++) {
                javax.swing.table.TableColumn tc = cm.getColumn(i);
                int y = 0;
                for (ColumnGroup cg : gh.groupsOf(tc)) {
                    if (painted.add(cg)) {
                        groupCell.setText(cg.getHeaderValue());
                        groupCell.setOpaque(cg.background != null);
                        groupCell.setBackground(cg.background);
                        groupCell.setForeground(cg.foreground != null ? cg.foreground : header.getForeground());
                        rendererPane.paintComponent(g, groupCell, header, x, y, cg.getWidth(cm), levelH, true);
                    }
                    y += levelH;
                }
                javax.swing.table.TableCellRenderer r = tc.getHeaderRenderer() != null ? tc.getHeaderRenderer() : header.getDefaultRenderer();
                java.awt.Component comp = r.getTableCellRendererComponent(header.getTable(), tc.getHeaderValue(), false, false, -1, i);
                rendererPane.paintComponent(g, comp, header, x, y, tc.getWidth(), header.getHeight() - y, true);
                x += tc.getWidth();
            }
            rendererPane.removeAll();
        }
    }
}
