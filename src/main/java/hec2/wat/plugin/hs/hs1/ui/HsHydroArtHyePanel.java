/*
 * Swing panel for editing, per watershed, a list of hyetograph locations (a name plus an override
 * area) and a list of temperature locations, with a combo box choosing which watershed both tables
 * show. Two maps keyed by watershed name hold the lists, and the two inner table models read and
 * write the list of the watershed last set on them, always showing one extra blank row for
 * appending. fillPanel installs the caller's maps and fills the combo, and savePanel copies cloned
 * entries back into caller-supplied maps. Incoming "watershed" and "watershedSelection" property
 * changes add, remove, rename or select watersheds. The panel fires "hyetographlocation",
 * "temperaturelocation", "watershed" and "watershedSelection" events, and refuses a location name
 * that already exists in another watershed's list of the same kind.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.hs1.model.HsHydroArtHyetoData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtTemperatureData;
import hec2.wat.plugin.hs.ui.HsJTable;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;

/**
 * Implements PropertyChangeListener so that watershed add, remove, rename and selection events can
 * be delivered to propertyChange, while also firing its own events to its listeners.
 */
public class HsHydroArtHyePanel extends EnabledJPanel implements PropertyChangeListener
{

    private static final long serialVersionUID = 8845959739165303701L;
    /**
     * Lists watershed names taken from the keys of the hyetograph map; its selection decides which
     * watershed the two table models display.
     */
    private RmaJComboBox<String> _watershedCombo = new RmaJComboBox<String>();
    private RmaJTable _hyeJTbl;
    private RmaJTable _tempJTbl;
    /**
     * Passed to the hyetograph table model's constructor; the temperature model is given 1
     * instead.
     */
    private final static int MIN_HYETO_ROWS = 5;
    private List<String> _selectedTempList = new ArrayList<String>();
    /**
     * Watershed name to hyetograph locations; the combo's entries follow this map's key iteration
     * order, and fillPanel replaces it with the caller's map.
     */
    private Map<String,List<HsHydroArtHyetoData>> _hyeTable = new LinkedHashMap<>();
    /**
     * Watershed name to temperature locations, kept in step with the hyetograph map by
     * propertyChange, but not used to build the combo.
     */
    private Map<String,List<HsHydroArtTemperatureData>> _tempTable = new LinkedHashMap<>();
    private final static Logger LOGGER = Logger.getLogger(HsHydroArtHyePanel.class.getName());

    /**
     * Builds the full layout in buildControls; addListeners adds nothing.
     */
    public HsHydroArtHyePanel()
    {
        // Global UIManager setting: a mouse click that closes a popup menu is not consumed, so the
        // same click also reaches the component underneath; it affects every popup in the
        // application.
        UIManager.put("PopupMenu.consumeEventOnClose",false);
        buildControls();
        addListeners();
    }

    /**
     * The layout passed to super is replaced, because buildControls calls setLayout(new
     * GridBagLayout()).
     */
    public HsHydroArtHyePanel(LayoutManager lm)
    {
        super(lm);
        UIManager.put("PopupMenu.consumeEventOnClose",false);
        buildControls();
        addListeners();
    }
    
    /**
     * Scans every watershed whose key differs from currentWatershed ignoring case, comparing
     * location names case-sensitively; a null currentWatershed skips nothing, because
     * equalsIgnoreCase(null) is false. Example: current "upper", map {Upper:[A], Lower:[B]}: name
     * "A" gives false because Upper is skipped, "B" gives true, and "b" gives false.
     */
    private boolean hyetDataExistsInOtherWatershed(String currentWatershed, String hyeData)
    {
        Set<Entry<String, List<HsHydroArtHyetoData>>> entrySet = _hyeTable.entrySet();
        for (Entry<String, List<HsHydroArtHyetoData>> entry : entrySet)
        {
            if (entry.getKey().equalsIgnoreCase(currentWatershed))
            {
                // skip the current watershed
                continue;
            }
            List<HsHydroArtHyetoData> valueList = entry.getValue();
            for (HsHydroArtHyetoData val : valueList)
            {
                if (val.getName().equals(hyeData))
                {
                    return true;
                }
            }
        }
        return false;
        
    }
    
    /**
     * Same scan as hyetDataExistsInOtherWatershed, over the temperature map.
     */
    private boolean tempDataExistsInOtherWatershed(String currentWatershed, String tempData)
    {
        Set<Entry<String, List<HsHydroArtTemperatureData>>> entrySet = _tempTable.entrySet();
        for (Entry<String, List<HsHydroArtTemperatureData>> entry : entrySet)
        {
            if (entry.getKey().equalsIgnoreCase(currentWatershed))
            {
                continue;
            }
            List<HsHydroArtTemperatureData> valueList = entry.getValue();
            for (HsHydroArtTemperatureData val : valueList)
            {
                if (val.getName().equals(tempData))
                {
                    return true;
                }
            }
        }
        return false;
        
    }

    /**
     * Appends a new hyetograph location to a watershed's list. A name held by another watershed is
     * refused with an error dialog. The watershed's list is created on first use. A name already
     * in the same watershed is refused and any open cell edit cancelled. On success it fires
     * "hyetographlocation" with a null old value and a new value of String[]{name, watershed}.
     * Renames and removals in the table model fire plain strings instead, so listeners receive
     * both forms.
     */
    public void addHye(HsHydroArtHyetoData hyeData, String currentWatershedName, boolean overwrite)
    {
        if (hyeData == null)
        {
            return;
        }
        if (hyetDataExistsInOtherWatershed(currentWatershedName, hyeData.getName()))
        {
            JOptionPane.showMessageDialog(this, "Hyetograph location: " + hyeData.getName() + " already exists in another watershed", "Error",
                    JOptionPane.ERROR_MESSAGE);
            LOGGER.log(Level.SEVERE, "Hyetograph location: " + hyeData.getName() + " already exists in another watershed");
            return;
        }
        String currentWatershed = currentWatershedName;
        if (currentWatershed == null)
        {
            LOGGER.log(Level.SEVERE, "Cannot create hyetograph because no watershed is selected");
        }
        // Creates the list lazily so a watershed added without going through propertyChange can
        // still receive its first location.
        if (!_hyeTable.containsKey(currentWatershed))
        {
            _hyeTable.put(currentWatershed, new ArrayList<HsHydroArtHyetoData>());
        }

        // hyetIndex matches by name, so a second entry with the same name in this watershed is
        // never stored.
        if (hyetIndex(currentWatershed, hyeData) > -1)
        {
            LOGGER.log(Level.WARNING, "This hyetograph location already exists. Cannot add it twice.");
            // Cancelling the editor drops the typed duplicate, so the blank append row goes back
            // to empty instead of keeping the rejected text.
            if (_hyeJTbl.getCellEditor() != null)
            {
                _hyeJTbl.getCellEditor().cancelCellEditing();
            }
            return;
        }
        _hyeTable.get(currentWatershed).add(hyeData);
        firePropertyChange("hyetographlocation", null, new String[] { hyeData.getName(), currentWatershed });
    }

    /**
     * Temperature counterpart of addHye, reached from the temperature model's append row and from
     * copyHyetoToTemperature; it fires "temperaturelocation" with String[]{name, watershed}.
     */
    private void addTemperature(HsHydroArtTemperatureData tempData, String currentWatershedName, boolean overwrite)
    {
        if (tempData == null)
        {
            return;
        }
        if (tempDataExistsInOtherWatershed(currentWatershedName, tempData.getName()))
        {
            JOptionPane.showMessageDialog(this, "Temperature location: " + tempData.getName() + " already exists in another watershed", "Error",
                    JOptionPane.ERROR_MESSAGE);
            LOGGER.log(Level.SEVERE, "Temperature location: " + tempData.getName() + " already exists in another watershed");
            return;
        }
        String currentWatershed = currentWatershedName;
        if (currentWatershed == null)
        {
            LOGGER.log(Level.SEVERE, "Cannot create temperature because no watershed is selected");
        }
        if (!_tempTable.containsKey(currentWatershed))
        {
            _tempTable.put(currentWatershed, new ArrayList<HsHydroArtTemperatureData>());
        }

        // A temperature location of the same name already in this watershed is skipped, which
        // makes copying hyetographs to temperatures repeatable without creating duplicates.
        if (temperatureIndex(currentWatershed, tempData) > -1)
        {
            LOGGER.log(Level.WARNING, "This temperature location already exists. Cannot add it twice.");
            if (_tempJTbl.getCellEditor() != null)
            {
                _tempJTbl.getCellEditor().cancelCellEditing();
            }
            return;
        }
        _tempTable.get(currentWatershed).add(tempData);
        firePropertyChange("temperaturelocation", null, new String[]{tempData.getName(),currentWatershed});
    }

    /**
     * Returns the index of the last entry whose name equals hyeData's name, because the loop does
     * not stop at the first match; it returns -1 when the watershed, the data or the watershed's
     * list is missing. Entries with a null name never match. Example: names [A, B, A] with A gives
     * 2.
     */
    private int hyetIndex(String watershed, HsHydroArtHyetoData hyeData)
    {
        int retval = -1;
        if (watershed == null || hyeData == null || _hyeTable == null || !_hyeTable.containsKey(watershed))
        {
            return retval;
        }
        for (int i = 0; i < _hyeTable.get(watershed).size(); i++)
        {
            HsHydroArtHyetoData data = _hyeTable.get(watershed).get(i);
            if (data.getName() != null && data.getName().equals(hyeData.getName()))
            {
                retval = i;
            }
        }
        return retval;
    }

    /**
     * Same search as hyetIndex, over the temperature list: the last matching index, or -1.
     */
    private int temperatureIndex(String watershed, HsHydroArtTemperatureData tempData)
    {
        int retval = -1;
        if (watershed == null || tempData == null || _tempTable == null || !_tempTable.containsKey(watershed))
        {
            return retval;
        }
        for (int i = 0; i < _tempTable.get(watershed).size(); i++)
        {
            HsHydroArtTemperatureData data = _tempTable.get(watershed).get(i);
            if (data.getName() != null && data.getName().equals(tempData.getName()))
            {
                retval = i;
            }
        }
        return retval;
    }

    private void addListeners()
    {
    }

    /**
     * Lays out four rows on a GridBagLayout: row 0 holds the watershed label and combo, row 1 the
     * hyetograph table, row 2 the copy button aligned right in column 1, and row 3 the temperature
     * table. Both tables have weighty 1, so they share any extra height.
     */
    protected void buildControls()
    {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        JPanel watershedPanel = new JPanel(new GridBagLayout());
        // Watershed controls
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 0.0;
        gbc.weighty = 1.0;
        gbc.insets = new Insets(0, 0, 0, 5);
        JLabel watershedLabel = new JLabel(HydrologicSamplingI18n.getI18n("HSPanel.Lable.Watershed").getText());
        watershedPanel.add(watershedLabel, gbc);

        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets = new Insets(0, 0, 0, 0);
        watershedPanel.add(_watershedCombo, gbc);
        // JComboBox reports the DESELECTED item before the SELECTED one, so pending edits are
        // committed while both models still point at the watershed being left. Only then are the
        // models switched.
        _watershedCombo.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.DESELECTED)
                {
                    // commit pending edits for the watershed being left
                    _hyeJTbl.commitEdit(true);
                    _tempJTbl.commitEdit(true);
                    return;
                }
                ((HyetographLocationTableModel) _hyeJTbl.getModel()).setCurrentWatershed((String) _watershedCombo.getSelectedItem());
                ((TemperatureLocationTableModel) _tempJTbl.getModel()).setCurrentWatershed((String) _watershedCombo.getSelectedItem());
                // With a null old value, firePropertyChange always delivers the event, even when
                // the same watershed is reselected.
                firePropertyChange("watershedSelection", null, _watershedCombo.getSelectedItem());
            }
        });

        // add to main panel
        gbc = new GridBagConstraints();
        gbc.gridheight = 1;
        gbc.insets = RmaInsets.INSETS5505;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(watershedPanel, gbc);
        // clearCells is a no-op, so the table's clear action leaves the location lists untouched;
        // entries go away only when column 0 is set to an empty name.
        _hyeJTbl = new HsJTable(this)
        {

            @Override
            public void clearCells()
            {
                // do nothing
            }
        };
        // Trims the table's popup menu to the entries that still apply to a list of location names
        // and areas.
        _hyeJTbl.removePopuMenuExportOptions();
        _hyeJTbl.removePopuMenuFillOptions();
        _hyeJTbl.removePopupMenuPrintOptions();
        _hyeJTbl.removePopupMenuSumOptions();
        _hyeJTbl.removePopupMenuInsertAppendOnly();
        String[] colHeaders = { HydrologicSamplingI18n.getI18n("HSPanel.Label.HyeTblSite").getText(),
                HydrologicSamplingI18n.getI18n("HSPanel.Label.HyeTblOvAr").getText() };
        // Preferred pixel widths for the name column and the override-area column.
        int[] widths = { 400, 50 };
        boolean[] editable = { true };
        RmaTableModel tableModel = new HyetographLocationTableModel(colHeaders, MIN_HYETO_ROWS, editable, "");
        _hyeJTbl.setModel(tableModel);
        _hyeJTbl.setColumnWidths(widths);
        _hyeJTbl.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        _hyeJTbl.setMlHeaderRenderer();

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(5, 5, 0, 5);
        add(_hyeJTbl.getScrollPane(), gbc);
        // Committing on focus loss writes typed text into the map even when the user clicks
        // elsewhere without pressing Enter.
        _hyeJTbl.addFocusListener(new FocusListener()
        {
            @Override
            public void focusGained(FocusEvent e)
            {
            }

            @Override
            public void focusLost(FocusEvent e)
            {
                _hyeJTbl.commitEdit(true);
            }
        });
        // Copies the selected watershed's hyetograph names into its temperature list through
        // copyHyetoToTemperature.
        JButton button = new JButton("Copy Hyetograph to Temperature");
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(5, 5, 0, 5);
        add(button, gbc);
        button.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                copyHyetoToTemperature();
            }
        });

        colHeaders = new String[] { "Temperature Locations" };
        _tempJTbl = new HsJTable(this)
        {
            @Override
            public void clearCells()
            {
                // do nothing
            }
        };
        _tempJTbl.removePopuMenuExportOptions();
        _tempJTbl.removePopuMenuFillOptions();
        _tempJTbl.removePopupMenuPrintOptions();
        _tempJTbl.removePopupMenuSumOptions();
        _tempJTbl.removePopupMenuInsertAppendOnly();
        tableModel = new TemperatureLocationTableModel(colHeaders, 1, new boolean[] { true }, "");
        _tempJTbl.setModel(tableModel);
        _tempJTbl.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        _tempJTbl.setMlHeaderRenderer();
        // Gives the single-column temperature table a preferred viewport of 400 by 100 pixels.
        _tempJTbl.setPreferredScrollableViewportSize(new Dimension(400, 100));
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(5, 5, 0, 5);
        add(_tempJTbl.getScrollPane(), gbc);
        _tempJTbl.addFocusListener(new FocusListener()
        {
            @Override
            public void focusGained(FocusEvent e)
            {
            }

            @Override
            public void focusLost(FocusEvent e)
            {
                _tempJTbl.commitEdit(true);
            }
        });
    }

    /**
     * Keeps the caller's map object itself, so later table edits change that map directly; a null
     * argument leaves the current map in place. The refresh makes the table query the new data.
     */
    private void populateHyetTableMap(Map<String,List<HsHydroArtHyetoData>> hyeList) throws CloneNotSupportedException
    {
        if (hyeList == null)
        {
            return;
        }

        _hyeTable = hyeList;
        ((RmaTableModel) _hyeJTbl.getModel()).fireTableDataChanged();
    }

    private void populateTempTableMap(Map<String,List<HsHydroArtTemperatureData>> tempList) throws CloneNotSupportedException
    {
        if (tempList == null)
        {
            return;
        }
        _tempTable = tempList;
        ((RmaTableModel) _tempJTbl.getModel()).fireTableDataChanged();
    }

    /**
     * Installs both maps and then rebuilds the combo from the hyetograph map's keys only,
     * selecting the first key. Both models are then pointed at that watershed directly, instead of
     * relying on the combo's item listener. Example: {W1:[A,B], W2:[]} shows W1 with rows A, B and
     * a blank row.
     */
    public void fillPanel(Map<String,List<HsHydroArtHyetoData>> hyeList, Map<String,List<HsHydroArtTemperatureData>> tempList)
    {
        try
        {
            populateHyetTableMap(hyeList);
            populateTempTableMap(tempList);
        } catch (CloneNotSupportedException e)
        {
            LOGGER.log(Level.SEVERE, "Unable to clone hyetograph or temperature locations", e);
        }

        // Emptying the combo first means a null or empty map leaves no watershed names from an
        // earlier fill.
        _watershedCombo.setModel(new DefaultComboBoxModel<String>());
        if (hyeList == null || hyeList.isEmpty())
        {
            return;
        }
        _watershedCombo.setModel(new DefaultComboBoxModel<String>(hyeList.keySet().toArray(new String[hyeList.size()])));
        _watershedCombo.setSelectedItem(hyeList.keySet().iterator().next());
        _selectedTempList.clear();
        // Stops when the first watershed has no hyetograph list, leaving both models on whatever
        // watershed they had before.
        if (hyeList.isEmpty() || _watershedCombo.getSelectedItem() == null || hyeList.get(_watershedCombo.getSelectedItem().toString()) == null)
        {
            return;
        }
        String watershed = _watershedCombo.getSelectedItem().toString();
        ((HyetographLocationTableModel) _hyeJTbl.getModel()).setCurrentWatershed(watershed);
        ((TemperatureLocationTableModel) _tempJTbl.getModel()).setCurrentWatershed(watershed);
    }

    /**
     * Adds each hyetograph name of the selected watershed as a new temperature location through
     * addTemperature. Names already in this watershed's temperature list are skipped with a
     * warning, and names held by another watershed's temperature list each raise an error dialog.
     * Example: hyetographs [A, B] and temperatures [B] give temperatures [B, A]. The temperature
     * table is refreshed once after the loop.
     */
    private void copyHyetoToTemperature()
    {
        Object currentWatershed = _watershedCombo.getSelectedItem();
        if (currentWatershed == null)
        {
            return;
        }
        String watershed = (String)currentWatershed;
        for(HsHydroArtHyetoData data : _hyeTable.get(watershed))
        {
            addTemperature(new HsHydroArtTemperatureData(data.getName()), watershed, false);
        }
        ((TemperatureLocationTableModel) _tempJTbl.getModel()).fireTableDataChanged();
    }

    /**
     * Clears both caller maps and refills them with a clone of every entry, keyed by the same
     * watershed names. Later panel edits therefore do not reach the saved maps. Returns false for
     * a null argument or on a clone failure; in that case the maps may hold only part of the data.
     */
    public boolean savePanel(Map<String,List<HsHydroArtHyetoData>> hyeList, Map<String,List<HsHydroArtTemperatureData>> tempList)
    {
        if (hyeList == null || tempList == null)
        {
            return false;
        }
        try
        {
            hyeList.clear();
            for (Entry<String, List<HsHydroArtHyetoData>> entry : _hyeTable.entrySet())
            {
                List<HsHydroArtHyetoData> clonedList = new ArrayList<>();
                for (HsHydroArtHyetoData data : entry.getValue())
                {
                    clonedList.add(data.clone());
                }
                hyeList.put(entry.getKey(), clonedList);
            }
            tempList.clear();
            for (Entry<String, List<HsHydroArtTemperatureData>> entry : _tempTable.entrySet())
            {
                List<HsHydroArtTemperatureData> clonedList = new ArrayList<>();
                for (HsHydroArtTemperatureData data : entry.getValue())
                {
                    clonedList.add(data.clone());
                }
                tempList.put(entry.getKey(), clonedList);
            }
            return true;
        } catch (CloneNotSupportedException e)
        {
            LOGGER.log(Level.SEVERE, "Unable to save locations panel due to clone error.", e);
            return false;
        }
    }

    /**
     * Table view of the hyetograph list for _currentWatershed: column 0 is the location name,
     * column 1 the override area, and a trailing blank row accepts new names.
     */
    private class HyetographLocationTableModel extends RmaTableModel
    {

        private String _currentWatershed;

        public HyetographLocationTableModel(String[] colHeaders, int minHyetoRows, boolean[] editable, String string)
        {
            super(colHeaders, minHyetoRows, editable, string);
        }

        /**
         * Firing a data change makes the JTable re-query the row count and values for the newly
         * chosen watershed.
         */
        public void setCurrentWatershed(String currentWatershed)
        {
            _currentWatershed = currentWatershed;
            fireTableDataChanged();
        }

        /**
         * Deleting is writing an empty name into column 0, which setValueAt treats as removal; on
         * the blank row it does nothing, because empty names are never appended.
         */
        public void deleteRow(int index)
        {
            setValueAt("", index, 0);
        }

        /**
         * Reports the list size plus one for the blank append row. Example: 3 locations give 4
         * rows, and a missing watershed or list gives 1.
         */
        @Override
        public int getRowCount()
        {
            if (_currentWatershed == null)
            {
                return 1;
            }
            String watershed = _currentWatershed;
            List<HsHydroArtHyetoData> hyetData = _hyeTable.get(watershed);
            if (hyetData == null)
            {
                return 1;
            }
            return hyetData.size() + 1;
        }

        @Override
        public int getColumnCount()
        {
            return 2;
        }

        /**
         * Returns null for the blank append row and for any watershed without a list, so those
         * cells render empty.
         */
        @Override
        public Object getValueAt(int row, int col)
        {
            if (_currentWatershed == null)
            {
                return null;
            }
            String watershed = _currentWatershed;
            if (_hyeTable.get(watershed) == null || row >= _hyeTable.get(watershed).size())
            {
                return null;
            }
            HsHydroArtHyetoData data = _hyeTable.get(watershed).get(row);
            if (col == 0)
            {
                return data.getName();
            }
            else if (col == 1)
            {
                return data.getOverrideArea();
            }
            return null;
        }

        /**
         * Rows at or past the list size append through addHye when column 0 receives non-empty
         * text; an override area typed on the blank row is dropped. On an existing row, column 0
         * set to "" removes the entry, and other text renames it unless another watershed already
         * has that name. A removal or rename fires "hyetographlocation" with the old name and the
         * new text.
         */
        @Override
        public void setValueAt(Object arg, int row, int col)
        {
            if (arg == null)
            {
                return;
            }
            if (_currentWatershed == null)
            {
                return;
            }
            String currentWatersehd = _currentWatershed;
            if (!_hyeTable.containsKey(currentWatersehd) || row >= _hyeTable.get(currentWatersehd).size() )
            {
                // add it
                if (col == 0 && !arg.toString().isEmpty())
                {
                    addHye(new HsHydroArtHyetoData(arg.toString()), currentWatersehd, false);
                }
                return;
            }
            HsHydroArtHyetoData data = _hyeTable.get(currentWatersehd).get(row);
            if (col == 0)
            {
                String oldName = data.getName();
                // Only an exact empty String removes the entry; whitespace such as "  " is kept as
                // a name here, unlike the temperature model, which trims first.
                if (arg instanceof String && ((String) arg).isEmpty())
                {
                    _hyeTable.get(currentWatersehd).remove(row);
                }
                else
                {
                    if (hyetDataExistsInOtherWatershed(currentWatersehd, arg.toString()))
                    {
                        String msg = MessageFormat.format("Hyetograph location: {0} already exists in another watershed", arg.toString());
                        JOptionPane.showMessageDialog(HsHydroArtHyePanel.this, msg, "Error", JOptionPane.ERROR_MESSAGE);
                        LOGGER.log(Level.SEVERE, msg);
                        return;
                    }
                    data.setName(arg.toString());
                }
                HsHydroArtHyePanel.this.firePropertyChange("hyetographlocation", oldName, arg.toString());
            }
            else if (col == 1)
            {
                // Accepts the area either as text parsed by Double.valueOf or as a Double.
                // Example: "12.5" stores 12.5, while "abc" is logged and ignored, and an empty
                // string or any other type leaves the stored area unchanged.
                double area;
                if (arg instanceof String && !((String) arg).isEmpty())
                {
                    try
                    {
                        area = Double.valueOf((String) arg);
                    }
                    catch (NumberFormatException e)
                    {
                        LOGGER.log(Level.WARNING, "Invalid override area: " + arg);
                        return;
                    }
                }
                else if (arg instanceof Double)
                {
                    area = (double) arg;
                }
                else
                {
                    return;
                }
                data.setOverrideArea(area);
            }

        }
    }

    /**
     * Single-column table view of the temperature list for _currentWatershed, with the same
     * trailing blank append row as the hyetograph model; text is trimmed when deciding whether a
     * name is empty.
     */
    private class TemperatureLocationTableModel extends RmaTableModel
    {

        private String _currentWatershed;

        public TemperatureLocationTableModel(String[] colHeaders, int minRows, boolean[] editable, String string)
        {
            super(colHeaders, minRows, editable, string);
        }

        public void setCurrentWatershed(String currentWatershed)
        {
            _currentWatershed = currentWatershed;
            fireTableDataChanged();
        }

        public void deleteRow(int index)
        {
            setValueAt("", index, 0);
        }

        /**
         * Only the name column is editable, including the blank append row at index getRowCount()
         * - 1.
         */
        @Override
        public boolean isCellEditable(int row, int col)
        {
            return col == 0 && row >= 0 && row < getRowCount();
        }

        /**
         * Returns the list size plus one; with no watershed set, or no list stored for it, it
         * returns 1.
         */
        @Override
        public int getRowCount()
        {
            if (_currentWatershed == null)
            {
                return 1;
            }
            String watershed = _currentWatershed;
            if (!_tempTable.containsKey(watershed))
            {
                return 1;
            }
            return _tempTable.get(watershed).size() + 1;
        }

        @Override
        public int getColumnCount()
        {
            return 1;
        }

        @Override
        public Object getValueAt(int row, int col)
        {
            if (_currentWatershed == null)
            {
                return null;
            }
            String watershed = _currentWatershed;
            if (!_tempTable.containsKey(watershed) || row >= _tempTable.get(watershed).size())
            {
                return null;
            }
            // Also returns null for a negative row index.
            if (_tempTable.get(watershed) == null || _tempTable.get(watershed).isEmpty() || _tempTable.get(watershed).size() <= row || row < 0)
            {
                return null;
            }
            HsHydroArtTemperatureData data = _tempTable.get(watershed).get(row);
            if (col == 0)
            {
                return data.getName();
            }
            return null;
        }

        /**
         * Mirrors the hyetograph model's name handling, except that whitespace-only text counts as
         * empty: on the blank row it is ignored, and on an existing row it removes the entry.
         * Non-blank text is stored untrimmed; for example, " T1" becomes the name " T1".
         */
        @Override
        public void setValueAt(Object arg, int row, int col)
        {
            if (arg == null)
            {
                return;
            }
            String currentWatershed = _currentWatershed;
            if(currentWatershed == null)
            {
                return;
            }
            if(!_tempTable.containsKey(currentWatershed) || row >= _tempTable.get(currentWatershed).size())
            {
                if (col == 0 && !arg.toString().trim().isEmpty())
                {
                    addTemperature(new HsHydroArtTemperatureData(arg.toString()), currentWatershed, false);
                }
                return;
            }
            HsHydroArtTemperatureData data = _tempTable.get(currentWatershed).get(row);

            if (col == 0)
            {
                String oldName = data.getName();
                if (arg instanceof String && ((String) arg).trim().isEmpty())
                {
                    _tempTable.get(currentWatershed).remove(row);
                }
                else
                {
                    if (tempDataExistsInOtherWatershed(currentWatershed, arg.toString()))
                    {
                        String msg = MessageFormat.format("Temperature location: {0} already exists in another watershed", arg.toString());
                        JOptionPane.showMessageDialog(HsHydroArtHyePanel.this, msg, "Error", JOptionPane.ERROR_MESSAGE);
                        LOGGER.log(Level.SEVERE, msg);
                        return;
                    }
                    data.setName(arg.toString());
                }
                HsHydroArtHyePanel.this.firePropertyChange("temperaturelocation", oldName, arg.toString());
            }

        }

    }

    /**
     * Returns the names of every hyetograph location in the selected watershed, regardless of
     * which table rows are selected; with no watershed selected it returns an empty list.
     */
    public List<String> getSelectedHyeList()
    {
        Object currentWatershed = _watershedCombo.getSelectedItem();
        if (currentWatershed == null)
        {
            return new ArrayList<String>();
        }
        String watershed = (String)currentWatershed;
        List<String> retval = new ArrayList<String>();
        for (HsHydroArtHyetoData data : _hyeTable.get(watershed))
        {
            retval.add(data.getName());
        }
        return retval;
    }

    /**
     * A "watershed" event with a null old value adds empty lists under the new name, one with a
     * null new value removes the watershed, and one with both values renames it. The combo is then
     * rebuilt, keeping the current selection. A "watershedSelection" event switches the combo to
     * the named watershed unless it is already selected.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        if (evt != null && evt.getPropertyName().equals("watershed"))
        {

            // Proceeds when at least one of the two values is a String; the branches below cast
            // whichever value they use.
            if ((evt.getNewValue() != null && evt.getNewValue() instanceof String) || (evt.getOldValue() != null && evt.getOldValue() instanceof String))
            {
                if (evt.getOldValue() == null)
                {
                    // add watershed
                    _hyeTable.put((String) evt.getNewValue(), new ArrayList<HsHydroArtHyetoData>());
                    _tempTable.put((String) evt.getNewValue(), new ArrayList<HsHydroArtTemperatureData>());
                }
                else if (evt.getNewValue() == null)
                {
                    // remove watershed
                    removeWatershed((String) evt.getOldValue());
                }
                else
                {
                    // rename watershed
                    renameWatershed((String) evt.getOldValue(), (String) evt.getNewValue());
                }
                // update the watershed combo
                updateWatershedCombo(null);
                _hyeJTbl.clearSelection();
                ((HyetographLocationTableModel) _hyeJTbl.getModel()).fireTableDataChanged();
                _tempJTbl.clearSelection();
                ((TemperatureLocationTableModel) _tempJTbl.getModel()).fireTableDataChanged();
            }
        }
        else if (evt != null && evt.getPropertyName().equals("watershedSelection"))
        {
            if (evt.getNewValue() == null || ! (evt.getNewValue() instanceof String))
            {
                return;
            }
            if (evt.getNewValue().toString().equals(_watershedCombo.getSelectedItem())) {
                return;
            }
            updateWatershedCombo(evt.getNewValue());
            ((RmaTableModel)_hyeJTbl.getModel()).fireTableDataChanged();
            ((RmaTableModel)_tempJTbl.getModel()).fireTableDataChanged();
        }
    }

    /**
     * Drops both lists and then fires "watershed" from this panel, with the same old and null
     * values, to its own listeners.
     */
    private void removeWatershed(String watershed)
    {
        _hyeTable.remove(watershed);
        _tempTable.remove(watershed);
        firePropertyChange("watershed", watershed, null);
    }

    /**
     * Fires the rename before moving the lists to the new key. In a LinkedHashMap the moved key
     * goes to the end, so renaming A in [A, B, C] to X gives the combo order [B, C, X].
     */
    private void renameWatershed(String oldName, String newName)
    {
        firePropertyChange("watershed", oldName, newName);
        List<HsHydroArtHyetoData> hyeDataList = _hyeTable.get(oldName);
        _hyeTable.remove(oldName);
        _hyeTable.put(newName, hyeDataList);
        
        List<HsHydroArtTemperatureData> tempDataList = _tempTable.get(oldName);
        _tempTable.remove(oldName);
        _tempTable.put(newName, tempDataList);
    }

    /**
     * A null argument keeps the combo's current selection and points both models at it first.
     * Action listeners are detached while the model is rebuilt and then restored; item listeners
     * stay attached. A DefaultComboBoxModel built from an array starts with its first element
     * selected, so selecting that element again sends no item event. Index 0 therefore sets both
     * models here, while other indexes reach the item listener's SELECTED branch.
     */
    private void updateWatershedCombo(Object selectedItem)
    {
        if(selectedItem == null)
        {
            selectedItem = _watershedCombo.getSelectedItem();
            ((HyetographLocationTableModel) _hyeJTbl.getModel()).setCurrentWatershed((String) selectedItem);
            ((TemperatureLocationTableModel) _tempJTbl.getModel()).setCurrentWatershed((String) selectedItem);
        }
        // detach action listeners while the combo model is rebuilt
        ActionListener[] listeners = _watershedCombo.getActionListeners();
        for(ActionListener l : listeners)
        {
            _watershedCombo.removeActionListener(l);
        }
        // The combo entries come from the hyetograph map's keys in its iteration order.
        DefaultComboBoxModel<String> currentModel = new DefaultComboBoxModel<String>(_hyeTable.keySet().toArray(new String[_hyeTable.size()]));
        _watershedCombo.setModel(currentModel);
        _watershedCombo.setSelectedItem(selectedItem);
        if (_watershedCombo.getSelectedIndex() == 0)
        {
            ((HyetographLocationTableModel) _hyeJTbl.getModel()).setCurrentWatershed((String) _watershedCombo.getSelectedItem());
            ((TemperatureLocationTableModel) _tempJTbl.getModel()).setCurrentWatershed((String) _watershedCombo.getSelectedItem());
        }
        for (ActionListener l : listeners)
        {
            _watershedCombo.addActionListener(l);
        }
    }
}
