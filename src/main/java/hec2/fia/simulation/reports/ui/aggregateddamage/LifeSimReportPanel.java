/*
 * Shows a life loss table for a set of boundaries, under an HTML title that names the grouping,
 * alternative, event and time window. Callers set the simulation, event and time-window names,
 * then call setOutputData. That call passes the data to a LifeSimTableModel, refreshes the title
 * from those names and restyles the numeric columns. A name changed later appears only after the
 * next setOutputData call.
 */
package hec2.fia.simulation.reports.ui.aggregateddamage;

import hec2.fia.editors.reports.AbstractDamageReportPanel;
import hec2.fia.simulation.reports.boundary.OutputRecord;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.Map;

import rma.swing.table.DecimalCellRenderer;

public class LifeSimReportPanel extends AbstractDamageReportPanel
{
/** Creates new form LifeSimReportPanel */
    public LifeSimReportPanel()
    {
        buildControls();
    }
 
    private void buildControls()
    {
        // Placeholders {0} to {3} receive the grouping name, alternative, event and time window,
        // in the order setOutputData supplies them.
        _textFormat = new MessageFormat("<html><body><center><b>Life Loss Report</b><br>by {0}<br><br>for alternative <b>{1}</b><br>for event <b>{2}</b><br>for time window <b>{3}</b><br></center></body></html>");
        _jLabel1.setText(_textFormat.format(new String[]{"", ""}));
        _tableModel = new LifeSimTableModel();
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
    String mEventName = "";
    String mTWName = "";

    public String getEventName()
    {
        return mEventName;
    }
    public String getTWName()
    {
        return mTWName;
    }
    public void setEventAndTWNames(String eventName, String twName)
    {
        mEventName = eventName;
        mTWName = twName;
    }

    
    LifeSimTableModel _tableModel;

    /**
     * Number of digits after the decimal point used by the renderer for every column after the
     * first.
     */
    int NUM_DECIMAL = 2;
    public void setOutputData(String boundaryName, Map<String, OutputRecord> list) 
    {
        _tableModel.setData(boundaryName,list);
        updateReportTitle(new String[]
                {boundaryName, getSimulationName(), getEventName(), getTWName()});

        // Built anew on each call to pick up the table's current display unit system.
        DecimalCellRenderer renderer = new DecimalCellRenderer(NUM_DECIMAL);
        renderer.setDisplayUnitsSystem(_reportTable.getDisplayUnitSystem());
        renderer.setAllowDefaultFont(true);

        _reportTable.setUnitsHeaderRenderer();
        
        // Every column except column 0 gets the decimal renderer; this runs after the model has
        // been loaded.
        for (int i = 1; i < _reportTable.getColumnModel().getColumnCount(); ++i)
            _reportTable.getColumnModel().getColumn(i).setCellRenderer(renderer);
        
        _reportTable.setAlternatingReportBackground(true);
        _reportTable.setAlternatingReportBackgroundColor( new Color(211, 233, 255, 127));
    }
    
    public String getTabname()
    {
        return "Life Loss";
    }
   
}
