/*
 * Shows a critical infrastructure table of life loss and population for each boundary, under a
 * plain-text title built from the grouping name and the simulation name. Call setSimulationName
 * before setOutputData. setOutputData fills the CriticalInfrastructureTableModel, refreshes the
 * title and restyles every numeric column.
 */
package hec2.fia.simulation.reports.ui.aggregateddamage;

import hec2.fia.editors.reports.AbstractDamageReportPanel;
import hec2.fia.simulation.reports.boundary.OutputRecord;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.Map;

import rma.swing.table.DecimalCellRenderer;

public class CriticalInfrastructurePanel extends AbstractDamageReportPanel
{

/** Creates new form CriticalInfrastructurePanel */
    public CriticalInfrastructurePanel()
    {
        buildControls();
    }
    
    private void buildControls()
    {
        // There are only two placeholders: {0} is the grouping name and {1} the simulation name,
        // matching the two values setOutputData passes.
        _textFormat = new MessageFormat("{0}\nCritical Infrastructure Report\nfor\n{1}");
        _jLabel1.setText(_textFormat.format(new String[]{"", ""}));
        _tableModel = new CriticalInfrastructureTableModel();
        _reportTable.setModel(_tableModel);
        _reportTable.setUnitsHeaderRenderer();
        
        
    }
    
    String mSimulationName = "";
    public String getSimulationName()
    {
        return mSimulationName;
    }
    public void setSimulationName(String name)
    {
        mSimulationName = name;
    }
    
    
    CriticalInfrastructureTableModel _tableModel;

    int NUM_DECIMAL = 2;
    public void setOutputData(String boundaryName, Map<String, OutputRecord> list) 
    {
        _tableModel.setData(boundaryName,list);
        updateReportTitle(new String[]
                {boundaryName, getSimulationName()});

        // Made on each call so that it reflects the table's current display unit system.
        DecimalCellRenderer renderer = new DecimalCellRenderer(NUM_DECIMAL);
        renderer.setDisplayUnitsSystem(_reportTable.getDisplayUnitSystem());
        renderer.setAllowDefaultFont(true);
        _reportTable.setAlternatingReportBackground(true);
        _reportTable.setAlternatingReportBackgroundColor( new Color(211, 233, 255, 127));
        _reportTable.setUnitsHeaderRenderer();
        // Starts at column 1 so the name column keeps its default renderer; columns 1 to 8 hold
        // the eight life loss and population figures.
        for (int i = 1; i < _reportTable.getColumnModel().getColumnCount(); ++i)
            _reportTable.getColumnModel().getColumn(i).setCellRenderer(renderer);
    }
 
    public String getTabname()
    {
        return "Critical Infrastructure";
    }
 
}
