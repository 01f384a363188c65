/*
 * Shows per-structure results in a non-modal dialog with a read-only table, with structure and
 * lifecycle counts beneath it. The constructor stores the report type, builds controls whose title
 * and column headers depend on that type, and then wires the close button. Callers fill the table
 * with fillDamages for single-value reports or fillLol for the two-column day/night report. Each
 * fill clears the table, appends one row per map entry, sets the counts, installs numeric sorters,
 * packs the dialog and positions it relative to its parent. Damage cells hold DmgHolder values, so
 * holding Ctrl shows the raw total as a tooltip.
 */
package hec2.fia.plugins.wat.server;

import hec.heclib.util.doubleArrayContainer;
import hec.heclib.util.doubleContainer;
import hec.util.NumericComparator;

import hec2.fia.model.StructureManager;
import hec2.wat.util.WatI18n;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.table.TableRowSorter;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTable;
import rma.util.RMAConst;

public class StructureReport extends RmaJDialog
{
    /**
     * Report type codes read by the switch in buildControls; a code other than these four leaves
     * the header array null when the table is built.
     */
    public static final int EAD_REPORT = 0;
    public static final int WSE_REPORT = 1;
    public static final int LOL_REPORT = 3;
    public static final int AEP_REPORT = 4;

    private StructureManager _structureDL;

    private RmaJTable _table;

    private ButtonCmdPanel _cmdPanel;

    private int _reportType;

    private RmaJIntegerField _structureCountFld;

    private RmaJIntegerField _eventCountFld;

    private JLabel _eventLabel;
    /**
     * Constructor.
     *
     * @param parent Component used by super class
     * @param reportType integer specifying the type of report
     * @param structureDL StructureManager containing structure data
     */
    public StructureReport(Frame parent, int reportType, StructureManager structureDL)
    {
        super(parent, false);
        _reportType = reportType;
        _structureDL = structureDL;
        // buildControls must run first because addListeners registers on _cmdPanel, which
        // buildControls creates; the reverse order would hit a null panel.
        buildControls();
        addListeners();
    }

    /**
     * Create the user interface.
     */
    private void buildControls()
    {
        getContentPane().setLayout(new GridBagLayout());

        String[] headers = null;

        // The loss-of-life report gets three columns (structure, day, night); each other type gets
        // a structure column and one value column.
        switch(_reportType)
        {
            case EAD_REPORT:{
                String title = WatI18n.getI18n("StructureReport.Title.Ead").getText();
                setTitle(title);
                headers = new String[2];
                headers[0] = WatI18n.getI18n("StructureReport.TableColumn.Structure").getText();
                headers[1] = WatI18n.getI18n("StructureReport.TableColumn.Ead").getText();
                break;
            }
            case WSE_REPORT:{
                String title = WatI18n.getI18n("StructureReport.Title.Wse").getText();
                setTitle(title);
                headers = new String[2];
                headers[0] = WatI18n.getI18n("StructureReport.TableColumn.Structure").getText();
                headers[1] = WatI18n.getI18n("StructureReport.TableColumn.Wse").getText();
                break;
            }
            case LOL_REPORT:{
                String title = WatI18n.getI18n("StructureReport.Title.Lol").getText();
                setTitle(title);
                headers = new String[3];
                headers[0] = WatI18n.getI18n("StructureReport.TableColumn.Structure").getText();
                headers[1] = WatI18n.getI18n("StructureReport.TableColumn.LolDay").getText();
                headers[2] = WatI18n.getI18n("StructureReport.TableColumn.LolNight").getText();
                break;
            }
            case AEP_REPORT:{
                String title = WatI18n.getI18n("StructureReport.Title.Aep").getText();
                setTitle(title);
                headers = new String[2];
                headers[0] = WatI18n.getI18n("StructureReport.TableColumn.Structure").getText();
                headers[1] = WatI18n.getI18n("StructureReport.TableColumn.Aep").getText();
                break;
            }
        }
        // Overrides the tooltip so that, with Ctrl held over a value column holding a DmgHolder,
        // it shows the raw undivided damage instead of the averaged figure in the cell; e.g. a
        // total of 5000 over divisor 10 displays 500.0 but tips 5000.0.
        _table = new RmaJTable(this, headers)
        {
            public String getToolTipText(MouseEvent e)
            {
                if(e.isControlDown())
                {
                    int row = rowAtPoint(e.getPoint());
                    // rowAtPoint and columnAtPoint return -1 when the pointer is outside the
                    // cells, so fall back to the default tooltip.
                    if (row == -1)
                    {
                        return super.getToolTipText(e);
                    }
                    int col = columnAtPoint(e.getPoint());
                    if (col == -1)
                    {
                        return super.getToolTipText(e);
                    }
                    // Column 0 holds structure names, so only later columns can carry a DmgHolder.
                    if(col > 0)
                    {
                        Object obj = getValueAt(row, col);
                        if(obj instanceof DmgHolder)
                        {
                            DmgHolder dh = (DmgHolder)obj;
                            return String.valueOf(dh.getDmg());
                        }
                    }
                }
                return super.getToolTipText(e);
            }
        };
        // Every column after the name column holds numbers and gets a double cell editor; editing
        // is then switched off for the whole table.
        for (int i = 1; i < _table.getColumnCount(); ++i)
        {
            _table.setDoubleCellEditor(i, true);
        }
        _table.setEditable(false);
        // The table spans both grid columns with full weight, so it takes all extra space when the
        // dialog is resized.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_table.getScrollPane(), gbc);

        JLabel label = WatI18n.getI18n("StructureReport.Label.NumStructures").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(label, gbc);

        _structureCountFld = new RmaJIntegerField();
        _structureCountFld.setEditable(false);
        // gridwidth is still 1 from the label above, so the field occupies only the second column
        // and stretches horizontally.
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_structureCountFld, gbc);

        // Lifecycle label and field are hidden by fillDamages when it receives numYears of -1.
        _eventLabel = WatI18n.getI18n("StructureReport.Label.NumLifecycles").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_eventLabel, gbc);

        _eventCountFld = new RmaJIntegerField();
        _eventCountFld.setEditable(false);
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_eventCountFld, gbc);

        // close button only
        _cmdPanel = new ButtonCmdPanel(256);
        // Rows 3 to 9 are empty and GridBagLayout gives them no height, so the button panel sits
        // directly under the lifecycle row.
        gbc.gridx = 0;
        gbc.gridy = 10;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5555;
        getContentPane().add(_cmdPanel, gbc);
    }

    /**
     * Add listeners to the user interface.
     */
    private void addListeners()
    {
        _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
        {
            public void buttonCmdActionPerformed(ActionEvent e)
            {
                switch (e.getID())
                {
                    // Matches the code passed to ButtonCmdPanel; the dialog is only hidden, so it
                    // can be refilled and shown again.
                    case 256: {
                        setVisible(false);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        });
    }

    /**
     * Fill the table with data
     */
    public void fillDamages(Map<String, doubleContainer> dmgMap, int numYears, int cnt)
    {
        // Existing rows are removed first, so each call replaces the table contents rather than
        // adding to them.
        _table.deleteCells();
        Set<Map.Entry<String, doubleContainer>> set = dmgMap.entrySet();
        Iterator<Map.Entry<String, doubleContainer>> iter = set.iterator();

        // numYears of -1 means no averaging: the divisor stays 1 and the lifecycle controls are
        // hidden. Otherwise, e.g. numYears 50 and cnt 2 give divisor 100. A divisor of 0 makes the
        // double division below yield infinity or NaN rather than throw.
        int divisor = 1;
        if(numYears != -1)
            divisor = numYears * cnt;
        else
        {
            _eventLabel.setVisible(false);
            _eventCountFld.setVisible(false);
        }
        while(iter.hasNext())
        {
            Map.Entry<String, doubleContainer> next = iter.next();
            doubleContainer dmg = next.getValue();
            String name = next.getKey();
            Vector row = new Vector(2);
            row.add(name);
            // E.g. a raw total of 2500 with divisor 100 gives 25.0.
            double eadDmg = dmg.value / (double)divisor;
            // The holder keeps both the raw and the divided value, so the cell can show the
            // average while the Ctrl tooltip shows the total.
            row.add(new DmgHolder(dmg.value, eadDmg));

            _table.appendRow(row);
        }
        // The structure count is the number of map entries; the lifecycle count is cnt even when
        // its field is hidden.
        _structureCountFld.setValue(dmgMap.size());
        _eventCountFld.setValue(cnt);

        // A new sorter is built for each fill, and column 1 is compared with NumericComparator
        // instead of the default comparator.
        TableRowSorter sorter = new TableRowSorter(_table.getModel());
        sorter.setComparator(1, new NumericComparator());
        _table.setRowSorter(sorter);

        // Packing resizes the dialog to fit the new rows before it is positioned relative to its
        // parent.
        pack();
        setLocationRelativeTo(getParent());
    }

    /**
     * Fill the table with data
     */
    public void fillLol(Map<String, doubleArrayContainer> lolMap, int numYears, int cnt)
    {
        _table.deleteCells();
        Set<Map.Entry<String, doubleArrayContainer>> set = lolMap.entrySet();
        Iterator<Map.Entry<String, doubleArrayContainer>> iter = set.iterator();

        // There is no -1 check here: the divisor is always numYears * cnt, e.g. 100 * 1 = 100,
        // turning a day value of 3.0 into 0.03.
        int divisor = numYears * cnt;
        while(iter.hasNext())
        {
            Map.Entry<String, doubleArrayContainer> next = iter.next();
            doubleArrayContainer dmg = next.getValue();
            String id = next.getKey();
            // The compound division writes the result back into the caller's array, so the map's
            // values are changed and a second call with the same map divides again.
            double dmg1 = dmg.array[0] /= divisor;
            double dmg2 = dmg.array[1] /= divisor;
            Vector row = new Vector(2);
            row.add(id);
            // Cells here are plain Doubles rather than DmgHolder, so the Ctrl tooltip falls back
            // to the default for this report.
            row.add(Double.valueOf(dmg1));
            row.add(Double.valueOf(dmg2));

            _table.appendRow(row);
        }
        _structureCountFld.setValue(lolMap.size());
        _eventCountFld.setValue(cnt);

        // Both day and night columns sort numerically.
        TableRowSorter sorter = new TableRowSorter(_table.getModel());
        sorter.setComparator(1, new NumericComparator());
        sorter.setComparator(2, new NumericComparator());
        _table.setRowSorter(sorter);
        pack();
        setLocationRelativeTo(getParent());
    }

    /**
     * Pairs a structure's raw damage with its divided value for one table cell.
     */
    class DmgHolder
    {
        private double _dmg;
        private double _calcDmg;

        public DmgHolder(double dmg, double calcDmg)
        {
            _dmg = dmg;
            _calcDmg = calcDmg;
        }

        /**
         * Cell text is "0" when the raw damage is the RMAConst undefined value; otherwise it is
         * the divided value, e.g. "25.0".
         */
        public String toString()
        {
            if(RMAConst.isUndefinedValue(_dmg))
                return "0";
            else
                return String.valueOf(_calcDmg);
        }

        /**
         * Raw total shown by the Ctrl tooltip.
         */
        public double getDmg()
        {
            return _dmg;
        }

        public double getCalcDmg()
        {
            return _calcDmg;
        }
    }
}
