/*
 * Wraps a report table whose model holds the consequence damage rows and whose numeric columns are
 * drawn with decimal renderers. Each filter method first refilters the model. It then sets a
 * currency scale factor of 0.001 and the units header, and installs renderers on the column
 * positions of that view. setNumberDecimals rewrites the pattern of mDecimalFormat, which the
 * filter methods hand to the adjustable renderer, and repaints the table.
 */
package hec2.fia.simulation.reports.ui.consequense;

import com.rma.io.RmaFile;

import hec.data.Parameter;

import hec2.fia.alternative.model.Alternative;
import hec2.fia.ui.reports.AbstractReportsPanel;

import java.text.DecimalFormat;

import rma.swing.table.DecimalCellRenderer;

public class ConsquenceDamageReportPanel extends AbstractReportsPanel
{
        
    ConsequenceDamageReportTableModel mTableModel;
    
    public ConsquenceDamageReportPanel()
    {
        super();
        buildControls();
    }
    
    private void buildControls()
    {       
        mTableModel = new ConsequenceDamageReportTableModel();
        getTable().setModel(mTableModel);
        
    }
    
    public void setData(RmaFile simulationDir, Alternative alternative)
    {
       mTableModel.setData(simulationDir, alternative);
    }
    
    
    /**
     * Builds a pattern with one zero per decimal after a point: 3 gives "####0.000" and 0 gives
     * "####0" with no point. A negative count is still stored in NUM_DECIMAL but leaves the
     * pattern unchanged.
     */
    public void setNumberDecimals(int decimals)
    {
        NUM_DECIMAL = decimals;
        
        if (decimals < 0)
            return;
        
        NUM_DECIMAL = decimals;        
        String decimalFmtStr = "####0";
        for (int i = 0; i < decimals; i++) {
            if (i == 0) {
                decimalFmtStr = decimalFmtStr + ".";
            }
            decimalFmtStr = decimalFmtStr + "0";
        }
        mDecimalFormat.applyPattern(decimalFmtStr);
        
        
        getTable().repaint();
        
    }
    
    /**
     * Starts with no decimals; setNumberDecimals changes its pattern in place rather than
     * replacing the object.
     */
    DecimalFormat mDecimalFormat = new DecimalFormat("#####0");  
    int NUM_DECIMAL = 0;
    
    
    
    public void filterByImpactArea()
    {
        mTableModel.filterByImpactArea();
        
        getTable().setDisplayScaleFactor(Parameter.PARAMID_CURENCY, 0.001);
        getTable().setUnitsHeaderRenderer();
        DecimalCellRenderer renderer = new DecimalCellRenderer( NUM_DECIMAL);
        renderer.setDecimalFormat(mDecimalFormat);
        renderer.setAllowDefaultFont(true);
        
        // In the impact-area view, columns 3 to 6 take the adjustable decimal format and columns 7
        // to 15 always show whole numbers. The table needs at least 16 columns, since getColumn
        // throws on an index past the end.
        for (int i = 3; i < 7; i++)
        {
            getTable().getColumnModel().getColumn(i).setCellRenderer(renderer);
        }
        
        
        for (int i = 7; i <=15; i++)
        {
            getTable().getColumnModel().getColumn(i).setCellRenderer(new DecimalCellRenderer( 0));
        }   
    }
    
    
    public void filterByBoundary(String boundaryGroup)
    {
        mTableModel.filterByBoundary(boundaryGroup);
        
        getTable().setDisplayScaleFactor(Parameter.PARAMID_CURENCY, 0.001);
        getTable().setUnitsHeaderRenderer();
        
        DecimalCellRenderer renderer = new DecimalCellRenderer( NUM_DECIMAL);
        renderer.setDecimalFormat(mDecimalFormat);
        renderer.setAllowDefaultFont(true);
        
        // The boundary view's ranges sit one column further right, at 4 to 7 and 8 to 12, so after
        // this filter the table needs at least 13 columns.
        for (int i = 4; i < 8; i++)
        {
            getTable().getColumnModel().getColumn(i).setCellRenderer(renderer);
        }
        
        for (int i = 8; i <=12; i++)
        {
            getTable().getColumnModel().getColumn(i).setCellRenderer(new DecimalCellRenderer( 0));
        }  
    }
}
