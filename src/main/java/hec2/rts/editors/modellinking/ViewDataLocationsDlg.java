/*
 * Shows, read-only, the data locations of one model alternative in one forecast run, with the user
 * narrowing the choice through four combo boxes. The combos form a cascade. Picking a forecast
 * refills the run combo, picking a run refills the model combo, and picking a model or switching
 * between input and output rebuilds the tree table. A placeholder "base data" forecast at the top
 * of the forecast list makes the code use all project runs and the project directory instead of a
 * forecast's own runs and files. Double-clicking a row opens a properties dialog for that
 * location, and the dialog is reused across clicks.
 */
package hec2.rts.editors.modellinking;

import com.rma.client.Browser;
import com.rma.client.ConfigurationManager;
import com.rma.model.Project;

import hec2.model.DataLocation;
import hec2.model.DataLocationGroup;
import hec2.model.FileDataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.editors.modellinking.MatchedPoiListModel;
import hec2.plugin.editors.modellinking.MatchedProgramOrderItem;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RtsI18n;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.RtsModelLinkingManager;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.ui.NavPanel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.tree.TreeCellRenderer;

import org.jdesktop.swingx.JXTree;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJXTreeTable;
import rma.swing.list.RmaListModel;

public class ViewDataLocationsDlg extends RmaJDialog {
    private static final long serialVersionUID = 1L;
    private JPanel _contentPane;

    private RmaJComboBox _forecastCombo;
    private RmaJComboBox<ForecastRun> _forecastRunCombo;
    private NavPanel _forecastNavPanel;
    private NavPanel _forecastRunNavPanel;
    private RmaJComboBox _modelToLinkCombo;
    private NavPanel _modelNavPanel;
    private RmaJXTreeTable _locationTable;
    private ButtonCmdPanel _cmdPanel;
    private RmaJComboBox<String> _inputOutpuCombo;
    /**
     * Placeholder forecast inserted first in the forecast combo. It is compared by identity, never
     * by name, to tell base data from a real forecast.
     */
    private Forecast _baseData;
    private JLabel _numRecordsFld;
    /**
     * Column identifiers shared by every tree table model this dialog builds, so the empty and the
     * filled tables show the same columns.
     */
    private List<String> _headers;
    /**
     * Created on the first double-click and then refilled and reshown for each later one.
     */
    private DataLocationPropertiesDialog _propDlg;

    /**
     * The order of these steps matters. Listeners must be attached before fillForm, so that its
     * initial selection already runs the combo cascade and fills the run and model combos.
     */
    public ViewDataLocationsDlg(Frame parent, Forecast forecast) {
        super(parent, false);
        buildControls();
        addListeners();
        fillForm();
        // Selecting the requested forecast after fillForm fires the forecast listener again, so
        // the runs shown are those of this forecast rather than of the base data entry.
        if (forecast != null)
            _forecastCombo.setSelectedItem(forecast);
        pack();
        // pack realizes and lays out the components. The fixed 650 by 650 size then replaces the
        // packed size.
        setSize(650, 650);
        setLocationRelativeTo(getParent());
    }

    /**
     * Builds a GridBag form of label and control rows. Each row ends with a component whose
     * gridwidth is REMAINDER, and the next component starts a new row.
     */
    protected void buildControls() {
        getContentPane().setLayout(new BorderLayout());

        String title = RtsI18n.getI18n("ViewDataLocationsDlg.Title").getText();
        setTitle(title);

        JLabel label;

        // Add Content Panel
        _contentPane = new JPanel(new GridBagLayout());
        getContentPane().add(_contentPane, BorderLayout.CENTER);


        label = RtsI18n.getI18n("ModelLinkingEditor.Label.Forecast").createJLabel();
        GridBagConstraints gbc = new GridBagConstraints();
        // With RELATIVE for both gridx and gridy, each component is placed after the previous one
        // in the current row. Row breaks come only from REMAINDER widths.
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _contentPane.add(label, gbc);

        _forecastCombo = new RmaJComboBox();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;

        // When the navigation panels are shown, keep the combo to one cell
        // so the Next/Prev buttons fit beside it.
        if (ConfigurationManager.getBoolean("ModelLinkingShowNavigation"))
            gbc.gridwidth = 1;
        else
            gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _contentPane.add(_forecastCombo, gbc);
        // Each navigation panel is built around its combo even when the configuration hides it, so
        // the field is never null.
        _forecastNavPanel = new NavPanel(_forecastCombo);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        // Added only when the navigation option is on. This matches the gridwidth choice above,
        // which leaves the combo one cell wide so this panel can close the row.
        if (ConfigurationManager.getBoolean("ModelLinkingShowNavigation"))
            _contentPane.add(_forecastNavPanel, gbc);

        // Forecast run row
        label = RtsI18n.getI18n("ModelLinkingEditor.Label.ForecastRun").createJLabel();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _contentPane.add(label, gbc);

        // Combobox for Forecast Runs to link to model
        _forecastRunCombo = new RmaJComboBox();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;

        // When the navigation panels are shown, keep the combo to one cell
        // so the Next/Prev buttons fit beside it.
        if (ConfigurationManager.getBoolean("ModelLinkingShowNavigation"))
            gbc.gridwidth = 1;
        else
            gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _contentPane.add(_forecastRunCombo, gbc);
        _forecastRunNavPanel = new NavPanel(_forecastRunCombo);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        if (ConfigurationManager.getBoolean("ModelLinkingShowNavigation"))
            _contentPane.add(_forecastRunNavPanel, gbc);


        // LINK TO ROW
        label = RtsI18n.getI18n("ModelLinkingEditor.LinkToLabel").createJLabel();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _contentPane.add(label, gbc);

        _modelToLinkCombo = new RmaJComboBox();
        label.setLabelFor(_modelToLinkCombo);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        if (ConfigurationManager.getBoolean("ModelLinkingShowNavigation"))
            gbc.gridwidth = 1;
        else
            gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _contentPane.add(_modelToLinkCombo, gbc);
        _modelNavPanel = new NavPanel(_modelToLinkCombo);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        if (ConfigurationManager.getBoolean("ModelLinkingShowNavigation"))
            _contentPane.add(_modelNavPanel, gbc);


        // Input output row
        label = RtsI18n.getI18n("ViewDataLocationsDlg.Label.InputOutput").createJLabel();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _contentPane.add(label, gbc);

        // Index 0 means input and index 1 means output. getLinkages, clearTable and
        // fillLocationTable all rely on this order.
        String[] direction = { RtsI18n.getI18n("ViewDataLocationsDlg.Label.Input").getText(),
                RtsI18n.getI18n("ViewDataLocationsDlg.Label.Output").getText()
        };
        _inputOutpuCombo = new RmaJComboBox(direction);
        label.setLabelFor(_inputOutpuCombo);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _contentPane.add(_inputOutpuCombo, gbc);


        String[] theHeaders =  {
                RtsI18n.getI18n("ModelLinkingEditor.Header.Location").getText(),
                RtsI18n.getI18n("ModelLinkingEditor.Header.Parameter").getText(),
                RtsI18n.getI18n("ViewDataLocationsDlg.Header.Downstream").getText(),
                RtsI18n.getI18n("ViewDataLocationsDlg.Header.Type").getText(),
                RtsI18n.getI18n("ViewDataLocationsDlg.Header.Path").getText()
                };

        // Fixed-size list view over the array. It is only passed to setColumnIdentifiers, never
        // changed.
        _headers = Arrays.asList(theHeaders);

        // Anonymous subclass that makes the table read-only and supplies tooltips per cell.
        _locationTable = new RmaJXTreeTable() {
            @Override
            public boolean isCellEditable(int row, int col) {
                // Every cell refuses editing, so double-clicks reach the mouse listener instead of
                // starting an editor.
                return false;
            }

            @Override
            public Object getValueAt(int row, int col) {
                // Plain pass-through to the superclass, with no change to the value.
                Object ob = super.getValueAt(row, col);
                return ob;
            }

            @Override
            public String getToolTipText(MouseEvent e) {
                // A point below the last row gives -1, which means no tooltip.
                int row = rowAtPoint(e.getPoint());
                if (row < 0)
                    return null;
                int col = columnAtPoint(e.getPoint());
                if (col == 0) {
                    // get data location under mouse
                    if (getValueAt(row, 0) instanceof DataLocation) {
                        DataLocation dl = (DataLocation) getValueAt(row, 0);

                        // In column 0 a non-empty description wins. Otherwise a file location
                        // shows its filename, and any other location shows its DSS path.
                        String description = dl.getDescription();
                        if (description != null && !description.isEmpty())
                            return description;

                        if (dl instanceof FileDataLocation) {
                            FileDataLocation fdl = (FileDataLocation) dl;
                            return fdl.getFilename();
                        }
                        return dl.getDssPath();
                    }
                } else if (col == 2) {
                    Object obj = getValueAt(row, 2);
                    if (obj instanceof DataLocation) {
                        DataLocation dl = (DataLocation) obj;
                        if (dl instanceof FileDataLocation) {
                            FileDataLocation fdl = (FileDataLocation) dl;
                            return fdl.getFilename();
                        }
                        return dl.getDssPath();
                    }
                } else {
                    // Every other column uses the cell value's toString. A null cell falls through
                    // to the superclass tooltip.
                    Object obj = getValueAt(row, col);
                    if (obj != null)
                        return obj.toString();
                }
                return super.getToolTipText(e);

            }

            @Override
            public Class<?> getColumnClass(int columnIndex) {
                // Every column reports DataLocation as its class, so the table looks up the same
                // class-based renderer for all cells.
                return DataLocation.class;
            }
        };

        // Shades alternate rows, using the background colour defined on ModelLinkingTreeTable.
        _locationTable.setHighlighters(new Highlighter[] {
                new OddRowHighlighter(ModelLinkingTreeTable._oddRowBackground)
        });
        // A non-null tooltip text registers the table with Swing's ToolTipManager. Without it, the
        // getToolTipText(MouseEvent) override above would not be asked.
        _locationTable.setToolTipText("");

        // gridwidth is not reset here, so it keeps REMAINDER from the input/output combo and the
        // table spans the whole row. weighty 1 lets the table take the extra height.
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        // The table is added through its own scroll pane, so the headers and scrolling come with
        // it.
        _contentPane.add(_locationTable.getScrollPane(), gbc);

        label = RtsI18n.getI18n("ModelLinkingEditor.Label.NumRecords").createJLabel();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _contentPane.add(label, gbc);

        _numRecordsFld = new JLabel();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _contentPane.add(_numRecordsFld, gbc);


        // A separate panel in the SOUTH region keeps the command buttons out of the form's grid.
        JPanel panel = new JPanel(new GridBagLayout());
        getContentPane().add(panel, BorderLayout.SOUTH);

        // Add Command Panel with only the close button
        _cmdPanel = new ButtonCmdPanel(256);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5555;
        panel.add(_cmdPanel, gbc);
    }

    /**
     * Wires the cascade between the combos, the close button and double-clicks on the table.
     */
    private void addListeners() {
        // Listen for an action on any button, invoke the appropriate handler.
        _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
            @Override
            public void buttonCmdActionPerformed(ActionEvent e) {
                switch (e.getID()) {
                    // The button id matches the flag passed to ButtonCmdPanel. Hiding, rather than
                    // disposing, leaves the dialog and its selections in place to be shown again.
                    case 256: // close button
                        setVisible(false);
                        break;
                    default:
                        break;
                }
            }
        });

        _forecastCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // A selection change fires a DESELECTED event for the old item and a SELECTED
                // event for the new one. Returning on DESELECTED makes the refill run once per
                // change.
                if (e.getStateChange() == ItemEvent.DESELECTED)
                    return;
                fillForecastRunCombo();
            }
        });

        _forecastRunCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.DESELECTED)
                    return;
                // A newly selected run rebuilds the model list from that run's program order.
                fillModelCombo();
            }
        });

        _modelToLinkCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.DESELECTED)
                    return;
                // A new model selection rebuilds the table for the current run and direction.
                fillLocationTable();
            }
        });

        _inputOutpuCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.DESELECTED)
                    return;
                // Switching between input and output reloads the locations from a different
                // source. See getLinkages.
                fillLocationTable();
            }
        });

        _locationTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                // Acts on the release of the second click, so a single click only selects the row.
                if (e.getClickCount() == 2) {
                    displayLocationInfo(e.getPoint());
                }
            }
        });
    }

    /**
     * Opens the properties dialog for the location in column 0 of the row under the given point. A
     * point outside all rows does nothing.
     */
    protected void displayLocationInfo(Point point) {
        int row = _locationTable.rowAtPoint(point);
        if (row == -1)
            return;
        // Maps the view row to a model row, which differs from the view row only when the table is
        // sorted or filtered.
        int modelRow = _locationTable.convertRowIndexToModel(row);
        // get data location under mouse
        DataLocation dl = (DataLocation) _locationTable.getValueAt(modelRow, 0);
        Object modelToLinkTo = dl.getModelToLinkTo();
        Object linkedToLocation = dl.getLinkedToLocation();

        // The dialog is created once with this dialog as its owner. fillForm below replaces its
        // contents on each later call.
        if (_propDlg == null)
            _propDlg = new DataLocationPropertiesDialog(this);

        _propDlg.fillForm(dl, modelToLinkTo, linkedToLocation);
        _propDlg.setVisible(true);
    }

    /**
     * Fills the location table with the data locations of the selected model.
     */
    protected void fillLocationTable() {
        // Declared outside the try so the finally block can always write it. An early return
        // leaves it at 0.
        int numLocations = 0;
        try {
            MatchedProgramOrderItem mpoi = (MatchedProgramOrderItem) _modelToLinkCombo.getSelectedItem();
            clearTable();
            // Clearing happens first, so a missing model or a non-RtsPlugin program leaves an
            // empty table and a count of 0.
            if (mpoi == null) {
                return;
            }
            String program = mpoi.mAlt.getProgram();
            SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(program);
            // Only programs whose plugin is an RtsPlugin can supply data locations. Other plugin
            // types return here with the table already cleared.
            if (!(plugin instanceof RtsPlugin)) {
                return;
            }

            RtsPlugin wplugin = (RtsPlugin) plugin;
            // now get the linkages
            ForecastRun run = (ForecastRun) _forecastRunCombo.getSelectedItem();
            Forecast currentForecast = getSelectedForecast();
            // Identity comparison against the placeholder. A real forecast supplies its name, run
            // directory and DSS file.
            if (currentForecast != _baseData) {
                // point the alternative at the forecast's directory and DSS file
                ComputeOptions co = new ComputeOptions();
                co.setSimulationName(currentForecast.getName());
                co.setRunDirectory(currentForecast.getForecastDirectory());
                co.setDssFilename(currentForecast.getForecastDSSFilename());
                // The variant name is the run's program order name in both branches. Only the
                // compute options differ.
                mpoi.mAlt.setVariantName(run.getProgramOrder().getName());
                mpoi.mAlt.setComputeOptions(co);
            } else {
                // base data: point the alternative at the project directory
                ComputeOptions co = new ComputeOptions();
                // Base data sets only the project directory, with no simulation name and no DSS
                // filename.
                co.setRunDirectory(Project.getCurrentProject().getProjectDirectory());
                mpoi.mAlt.setVariantName(run.getProgramOrder().getName());
                mpoi.mAlt.setComputeOptions(co);

            }
            // The F part is set after the compute options and variant name, and just before
            // getLinkages reads the alternative.
            mpoi.mAlt.setFpart(run.getFPart(mpoi.mAlt));
            List<DataLocation> locations = getLinkages(wplugin, mpoi);
            if (locations != null) {
                for (int i = 0; i < locations.size(); i++) {
                    DataLocation dl = locations.get(i);

                    // A group adds its member count plus one for its own row, and null entries are
                    // skipped. For example, a group of 3, one plain location and a null give 4 + 1
                    // = 5.
                    if (dl instanceof DataLocationGroup) {
                        numLocations += (((DataLocationGroup) dl).size()+1);
                    } else if (dl != null)
                        numLocations++;
                }
            }

            // Uses the same index 0 means input rule as getLinkages.
            boolean isInput = _inputOutpuCombo.getSelectedIndex() == 0;
            DataLocationTreeTableNode root = new DataLocationTreeTableNode(run, locations, isInput);
            DefaultTreeTableModel newModel = new DefaultTreeTableModel(root);

            newModel.setColumnIdentifiers(_headers);

            _locationTable.setTreeTableModel(newModel);
        } finally {
            // Runs on every path, including the early returns, so the count label never keeps a
            // value from the previous model.
            _numRecordsFld.setText(String.valueOf(numLocations));
        }
    }

    /**
     * Returns the input locations (index 0) or the output locations (index 1) of the model
     * alternative for the selected run. The result may be null.
     */
    private List<DataLocation> getLinkages(RtsPlugin rtsplugin, MatchedProgramOrderItem mpoi) {
        int idx = _inputOutpuCombo.getSelectedIndex();
        List<DataLocation> linkages = null;
        // Output locations are asked directly of the plugin, with 1 as the direction argument.
        if (idx == 1) {
            // output locations come straight from the plugin
            linkages = rtsplugin.getDataLocations(mpoi.mAlt, 1);
        } else {
            // Input locations are looked up by run name in the shared model linking manager.
            RtsModelLinkingManager mlm = ModelLinkingPanel.getModelLinkingManager();
            ForecastRun run = (ForecastRun) _forecastRunCombo.getSelectedItem();
            linkages = mlm.getDataLocationsFor(run.getName(), mpoi.mAlt);
        }
        return linkages;
    }


    /**
     * Installs an empty root node with the current run and direction, keeping the column headers
     * so the table stays laid out while empty.
     */
    private void clearTable() {
        ForecastRun run = (ForecastRun) _forecastRunCombo.getSelectedItem();
        boolean isInput = _inputOutpuCombo.getSelectedIndex() == 0;
        DataLocationTreeTableNode root = new DataLocationTreeTableNode(run, new ArrayList<DataLocation>(0), isInput);
        DefaultTreeTableModel newModel = new DefaultTreeTableModel(root);
        newModel.setColumnIdentifiers(_headers);
        _locationTable.setTreeTableModel(newModel);
    }

    /**
     * Lists the runs for the selected forecast. It then empties the model combo and the table,
     * because they belonged to the previous forecast.
     */
    protected void fillForecastRunCombo() {
        Forecast forecast = getSelectedForecast();
        List<ForecastRun> runs;
        // The base data placeholder has no runs of its own, so every ForecastRun in the project is
        // listed instead.
        if (forecast == _baseData)
            runs = Project.getCurrentProject().getManagerListForType(ForecastRun.class);
        else
            runs = forecast.getForecastRuns();

        RmaListModel<ForecastRun> newModel = new RmaListModel<>(true, runs);
        _forecastRunCombo.setModel(newModel);
        // A fresh empty model clears the model combo, so a later model selection triggers its
        // listener again.
        _modelToLinkCombo.setModel(new RmaListModel(true)); // clear combo box
        _locationTable.clearPerformed();
    }

    /**
     * Returns the selected forecast, which may be the base data placeholder or null.
     */
    public Forecast getSelectedForecast() {
        Forecast forecast = (Forecast) _forecastCombo.getSelectedItem();
        return forecast;
    }

    /**
     * A forecast run has been picked, now populate the model combo
     */
    protected void fillModelCombo() {
        // Expects a selected run. It pairs the run's program order items with its model
        // alternatives, shows the pairs in the model combo, and clears the table until a model is
        // chosen.
        ForecastRun run = (ForecastRun) _forecastRunCombo.getSelectedItem();
        List<ProgramOrderItem> poItems = run.getProgramOrder().getProgramOrderItemList();
        List<ModelAlternative> malts = run.getModelAlternatives();

        RmaListModel newModel = new MatchedPoiListModel(false, ModelLinkingPanel.getAsMatchedList(poItems, malts));
        _modelToLinkCombo.setModel(newModel);
        _locationTable.clearPerformed();
    }

    /**
     * Loads the forecasts of the current project, filtered by ModelLinkingEditor, and puts the
     * placeholder first.
     */
    private void fillForm() {
        Project proj = Browser.getBrowserFrame().getCurrentProject();
        List<Forecast> forecasts = proj.getManagerListForType(Forecast.class);
        List<Forecast> availableForecasts = ModelLinkingEditor.findAvailableSimulations(forecasts);
        // A fresh Forecast object, so it is not one of the project's forecasts and the identity
        // checks elsewhere can single it out.
        _baseData = new Forecast();
        _baseData.setName(RtsI18n.getI18n("ModelLinkingEditor.BaseData").getText());
        // Insertion at index 0 needs the list returned by findAvailableSimulations to accept
        // additions. It makes base data the first and default choice.
        availableForecasts.add(0, _baseData);
        RmaListModel model = new RmaListModel(true, availableForecasts);
        _forecastCombo.setModel(model);
        setRenderers();

        // Empties the model combo until a run is chosen.
        _modelToLinkCombo.removeAllItems();

        // select the first forecast if none is selected yet
        if (_forecastCombo.getSelectedIndex() == -1 && _forecastCombo.getItemCount() > 0)
            _forecastCombo.setSelectedIndex(0);
    }

    /**
     * Wraps the tree column's delegate renderer in an IconTableCellRenderer, keeping the original
     * renderer as its delegate.
     */
    private void setRenderers() {
        TreeCellRenderer rend = _locationTable.getTreeCellRenderer();

        // Only a JXTree DelegatingRenderer exposes a replaceable delegate. With any other
        // renderer, neither the icons nor the grid are set up.
        if (rend instanceof JXTree.DelegatingRenderer) {
            JXTree.DelegatingRenderer delRend = (JXTree.DelegatingRenderer)rend;

            TreeCellRenderer treeCellRenderer = delRend.getDelegateRenderer();

            IconTableCellRenderer diffrenderer = new IconTableCellRenderer(_locationTable, treeCellRenderer);

            delRend.setDelegateRenderer(diffrenderer);

            // Turns on both the horizontal and the vertical grid lines.
            _locationTable.setShowGrid(true, true);
        }
    }
}
