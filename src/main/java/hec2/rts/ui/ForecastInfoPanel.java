/*
 * Shows a forecast's details in an editor panel: its name and description, a read-only table of
 * its runs, and a read-only table of the model alternatives in the selected run. fillPanel loads
 * the runs and queues selection of the first row. The run table's selection listener then fills
 * the model table for that run. Both fills run with modified events ignored, so loading data does
 * not mark the editor modified. savePanel writes only the edited description back, to the forecast
 * held from the last fillPanel call and to the forecast tab.
 */
package hec2.rts.ui;

import hec.gui.AbstractEditorPanel;
import hec.heclib.util.HecTime;
import hec.lang.NamedType;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RTS;
import hec2.rts.client.RtsI18n;
import hec2.rts.client.RtsMessages;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;

public class ForecastInfoPanel extends AbstractEditorPanel {
    /** The name of this panel */
    private String _tabname;
    /** The text field that displays the forecast name. */
    private RmaJTextField _forecastNameFld;
    /** The panel that displays the forecast name and description. */
    private ForecastNameDescPanel _nameDescPanel;
    /** The table of forecast runs. */
    private RmaJTable _runTable;
    /** The table of model alternatives. */
    private RmaJTable _modelsTable;
    /** The current rts forecast. */
    private Forecast _forecast;

    /**
     * Instantiates the ForecastInfoPanel.
     * @param parent The parent dialog.
     */
    public ForecastInfoPanel(JDialog parent) {
        super(new GridBagLayout());
        buildControls();
        addListeners();
    }

    /**
     * Instantiates the controls for this panel.
     */
    protected void buildControls() {
        // The localized name is kept for getTabname.
        _tabname = RtsI18n.getI18n(RtsMessages.FORECAST_INFO_PANEL_NAME).getText();

        _nameDescPanel = new ForecastNameDescPanel(true);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_nameDescPanel, gbc);

        String[] headers = {"Forecast Run", "Description", "File"};
        // Cells are never editable, so the table is display only.
        _runTable = new RmaJTable(this, headers) {
            @Override
            public boolean isCellEditable(int row, int col) {
                return false;
            }
        };
        // Whole-row, single selection means exactly one run, or none, drives the model table.
        _runTable.setCellSelectionEnabled(false);
        _runTable.setRowSelectionAllowed(true);
        _runTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        add(_runTable.getScrollPane(), gbc);

        String[] headers2 = {"Program", "Model Alternative", "Description", "F-Part", "Last Computed"};
        _modelsTable = new RmaJTable(this, headers2) {
            @Override
            public boolean isCellEditable(int row, int col) {
                return false;
            }
        };
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        add(new JScrollPane(_modelsTable), gbc);
    }

    /**
     * Instantiates any listeners for this panel.
     */
    private void addListeners() {
        // Every selection change refills the table, including clearing the selection and
        // intermediate adjusting events. fillModelAltTable clears the table first, so repeated
        // calls leave one set of rows.
        _runTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                fillModelAltTable();
            }
        });
    }

    /**
     * Fills the model alternative table according to the current selected forecast run.
     */
    protected void fillModelAltTable() {
        // With no selected row the index is -1, and the model table is left empty.
        int row = _runTable.getSelectedRow();
        _modelsTable.deleteCells();
        if (row < 0) {
            return;
        }

        // Column 0 holds the ForecastRun object that fillPanel placed there, not text.
        ForecastRun run = (ForecastRun) _runTable.getValueAt(row, 0);
        List<ModelAlternative> modelAlts = run.getModelAlternatives();
        // Wrapping the fill in try/finally makes sure modified events are turned back on even if
        // building a row throws.
        setIgnoreModifiedEvents(true);
        try {
            for (int i = 0; i < modelAlts.size(); i++) {
                Vector rowData = new Vector();
                ModelAlternative modelAlt = modelAlts.get(i);
                // Null entries are skipped, so the table can have fewer rows than the run's list.
                if (modelAlt != null) {
                    rowData.add(modelAlt.getProgram());
                    rowData.add(modelAlt);
                    rowData.add(modelAlt.getDescription());
                    rowData.add(run.getFPart(modelAlt));
                    // This reads _forecast, so fillPanel must have run before any selection
                    // happens.
                    HecTime time = _forecast.getLastComputeTime(run, modelAlt);
                    // Each row always gets five cells to match the five headers. A missing compute
                    // time gives an empty Last Computed cell.
                    if (time != null) {
                        rowData.add(time);
                    } else {
                        rowData.add(null);
                    }
                    _modelsTable.appendRow(rowData);
                }
            }
        } finally {
            setIgnoreModifiedEvents(false);
        }
    }

    @Override
    public String getTabname() {
        return _tabname;
    }

    @Override
    public void fillPanel(NamedType dobj) {
        // Anything that is not a Forecast, null included, is ignored and the panel keeps its
        // previous contents.
        if (!(dobj instanceof Forecast)) {
            return;
        }
        setIgnoreModifiedEvents(true);
        try {
            _runTable.deleteCells();
            Forecast forecast = (Forecast) dobj;
            // The forecast is kept for fillModelAltTable and savePanel.
            _forecast = forecast;

            _nameDescPanel.setForecast(forecast);

            List<ForecastRun> runs = forecast.getForecastRuns();
            List<String> plugins = new ArrayList<String>();
            for(int i=0; i < runs.size(); i++) {
                ForecastRun run = runs.get(i);
                List<ModelAlternative> modelAlts = run.getModelAlternatives();
                for(int m=0; m < modelAlts.size(); m++) {
                    ModelAlternative malt = modelAlts.get(m);
                    if(malt == null) {
                        continue;
                    }
                    String plugin = malt.getProgram();
                    if (!plugins.contains(plugin)) {
                        plugins.add(plugin);
                    }
                }

                // The run object goes in column 0 so fillModelAltTable can read it back from the
                // selected row.
                Vector row = new Vector(3);
                row.add(run);
                row.add(run.getDescription());
                // Each run must have a file, since its absolute path fills the File column.
                row.add(run.getFile().getAbsoluteFile());
                _runTable.appendRow(row);
            }
            // The model table is emptied here; it is refilled only once the queued selection
            // fires.
            _modelsTable.deleteCells();
            if (_runTable.getRowCount() > 0) {
                // Selecting the first run is queued on the event thread, so it happens after this
                // method returns. The resulting selection event fills the model table through the
                // listener.
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        _runTable.updateSelection(0, 0, true, false);
                    }
                });
            }
        } finally {
            setIgnoreModifiedEvents(false);
        }
    }

    @Override
    public boolean savePanel(NamedType dobj) {
        String description = _nameDescPanel.getDescription();
        _forecast.setDescription(description);
        ForecastTab forecastTab = RTS.getBrowserFrame().getForecastTab();
        forecastTab.setDescription(description);
        return true;
    }
}
