/*
 * Builds a read-only Swing table of impact and response results, loading everything once in the
 * constructor from the supplied provider. Each location's results are expanded into one row per
 * value of their impact time series, or into a single "criteria not met" row when a series has no
 * values. Each location's rows are sorted by date, and only the first one is labelled with the
 * location name. Blank spacer rows separate the locations. Both row kinds share the Row interface,
 * so getValueAt simply delegates to whichever row sits at the requested index.
 */
package hec2.fia.simulation.reports.ui.impactresponse;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

public class ImpactResponseTableModel extends AbstractTableModel {
    
    /**
     * Source of the results, queried only once, in the constructor.
     */
    private final ImpactResponseReportResultProvider mProvider;
    List<ImpactResponseReportResult> mImpactResponseResults;    
    /**
     * Six header labels whose order matches the column cases 0 to 5 in RowData.getValueAt.
     */
    String[] mColumns = new String[]{};
    /**
     * Flattened rows in display order: data rows of each location, then a Spacer between
     * locations.
     */
    List<Row> tableData = new ArrayList<>();
    
    
    public ImpactResponseTableModel(ImpactResponseReportResultProvider provider) {
        mProvider = provider;
        // If the provider throws, the error is logged and mImpactResponseResults falls back to an
        // empty list, so the table is shown empty.
        try {
            this.mImpactResponseResults = mProvider.getImpactResponseResults();
        } catch (IOException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            this.mImpactResponseResults = new ArrayList<>();
        }
        
        mColumns = new String[]{
            ResourceBundle.getBundle("hec2/fia/simulation/reports/ui/impactresponse/Bundle").getString("ImpactResponseTableModel.Column.Location.label"),
            ResourceBundle.getBundle("hec2/fia/simulation/reports/ui/impactresponse/Bundle").getString("ImpactResponseTableModel.Column.Name.label"),
            ResourceBundle.getBundle("hec2/fia/simulation/reports/ui/impactresponse/Bundle").getString("ImpactResponseTableModel.Column.Elevation.label"),
            ResourceBundle.getBundle("hec2/fia/simulation/reports/ui/impactresponse/Bundle").getString("ImpactResponseTableModel.Column.Date.label"),
            ResourceBundle.getBundle("hec2/fia/simulation/reports/ui/impactresponse/Bundle").getString("ImpactResponseTableModel.Column.Impact.label"),
            ResourceBundle.getBundle("hec2/fia/simulation/reports/ui/impactresponse/Bundle").getString("ImpactResponseTableModel.Column.Response.label")
        };        
        
        for (ImpactResponseReportResult mImpactResponseResult : mImpactResponseResults) {
            List<ImpactResponseReportResult.ImpactResponseResult> results = mImpactResponseResult.getResults();
            List<RowData> temp = new ArrayList<>();
            for (ImpactResponseReportResult.ImpactResponseResult result : results) {
                TimeSeriesContainer impactTimeSeries = result.getImpactTimeSeries();                
                // A series with no values still yields one row, so the result stays visible with
                // its threshold in the elevation column.
                if (impactTimeSeries.numberValues == 0) {
                    RowData data = new RowData();
                    data.name = result.getName();
                    data.Elevation = result.getThreshold();                    
                    // -1 marks "no time"; RowData.getValueAt checks for it before formatting, and
                    // it sorts ahead of any real time.
                    data.date = -1;
                    data.impact = "criteria not met";
                    data.response = "criteria not met";
                    temp.add(data);
                } else {
                    // One row per series value, pairing that value with its time and the result's
                    // impact and response text.
                    for (int i = 0; i < impactTimeSeries.numberValues; i++) {
                        RowData data = new RowData();
                        data.name = result.getName();
                        data.Elevation = impactTimeSeries.values[i];
                        data.date = impactTimeSeries.times[i];
                        data.impact = result.getImpact();
                        data.response = result.getResponse();
                        temp.add(data);
                    }
                }
            }
            // A location that produced no rows gets no label and no spacer.
            if (temp.isEmpty()) {
                continue;
            }
            // Sorting happens before the label is set, so the location name lands on the earliest
            // row. Example: A has values at times 100 and 50 and B has none, giving B(-1), A(50),
            // A(100), with the label on B's row.
            Collections.sort(temp, new RowDataComparator());
            // Every other row of this location keeps a null location, so column 0 shows nothing
            // there.
            temp.get(0).location = mImpactResponseResult.getName();
            tableData.addAll(temp);
            tableData.add(new Spacer());
        }        
        // drop the trailing spacer after the last location
        if (!tableData.isEmpty()) {
            // Removes the spacer added after the last location. Example: locations with 3 and 2
            // rows give 3+1+2+1 = 7 entries, trimmed to 6.
            tableData.remove(tableData.size()-1);
        }
    }
    
    @Override
    public String getColumnName(int column) {
        // JTable passes indexes below getColumnCount, which stay within the six labels.
        return mColumns[column];
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }      

    @Override
    public int getRowCount() {
        return tableData.size();
    }

    @Override
    public int getColumnCount() {
        return mColumns.length;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // The row object decides the cell text, so spacers answer blank for every column.
        return tableData.get(rowIndex).getValueAt(columnIndex);
    }
    /**
     * Walks the locations while keeping a running row offset, and returns a location's name when
     * that offset equals rowIndex. The offset advances by each result's value count (1 for a null
     * series) plus one for the spacer.
     */
    private Object getLocationName(int rowIndex) {
        int irRow = 0;
        for (int i = 0; i < mImpactResponseResults.size(); i++) {
            if (irRow == rowIndex) {
                return mImpactResponseResults.get(i).getName();
            }
            List<ImpactResponseReportResult.ImpactResponseResult> results = mImpactResponseResults.get(i).getResults();
            for (ImpactResponseReportResult.ImpactResponseResult result : results) {
                TimeSeriesContainer impactTimeSeries = result.getImpactTimeSeries();
                irRow += impactTimeSeries != null ? impactTimeSeries.numberValues : 1;
            }
            irRow += 1;
        }        
        return "";
    }
    /**
     * Single HecTime reused by getRuleValue to format times.
     */
    HecTime hTime = new HecTime();
    
    private Object getRuleValue(int rowIndex, int columnIndex) {
        if (mImpactResponseResults.isEmpty()){ return "";}
        
        int irRowMin = 0;
        int irRowMax = mImpactResponseResults.get(0).getResults().size();
        
        ImpactResponseReportResult result = null;
        for (int i = 0; i < mImpactResponseResults.size(); i++) {
            if ((irRowMin <= rowIndex) && (rowIndex < irRowMax)) {
                result = mImpactResponseResults.get(i);
                break;
            }
            irRowMin += mImpactResponseResults.get(i).getResults().size() + 1;
            if (i+1 < mImpactResponseResults.size()) {
                irRowMax += irRowMin + mImpactResponseResults.get(i+1).getResults().size();
            }
        }
        if (result == null) {
            return "";
        }
        int r2 = rowIndex - irRowMin;
        
        switch (columnIndex) {
            case 1:
                return result.getResults().get(r2).getName();
            case 2:
                return result.getResults().get(r2).getImpactTimeSeries().values[0];
            case 3:
                hTime.set(result.getResults().get(r2).getImpactTimeSeries().times[0]);
                return hTime.dateAndTime(4);                
            case 4:
                return result.getResults().get(r2).getImpact();
            case 5:
                return result.getResults().get(r2).getResponse();
            default:
                return "";
        }        
    }
    
    /**
     * Common view of data rows and spacers, letting tableData hold both kinds in one list.
     */
    private interface Row {
        public Object getValueAt(int column);
    }
    
    private class Spacer implements Row {
        /**
         * Returned for every column, so a spacer renders as an empty line.
         */
        private final static String BLANK = "";
        @Override
        public Object getValueAt(int column) {
            return BLANK;
        }        
    }
    
    /**
     * One displayed line holding values for columns 0 to 5. date is a HecTime integer time, or -1
     * when the criteria were not met.
     */
    private class RowData implements Row {
        Object location;
        Object name;
        Object Elevation;
        int date;
        Object impact;
        Object response;
        /**
         * Each row owns its own HecTime, which is reset on every call to format date.
         */
        HecTime filterTime = new HecTime();

        @Override
        public Object getValueAt(int column) {            
            switch (column) {
                case 0:
                    return location;
                case 1:
                    return name;
                case 2:
                    return Elevation;
                case 3:
                    if (date != -1) {
                        filterTime.set(date);
                        // Formats the stored time using HecTime's style 4 date-and-time text.
                        return filterTime.dateAndTime(4);
                    } else {                        
                        return "criteria not met";
                    }
                case 4:
                    return impact;
                case 5:
                    return response;
                default:
                    return "";
            }
        }
    }
    
    /**
     * Orders rows by ascending date. Integer.compare avoids the overflow that subtracting two
     * large times could cause.
     */
    private static class RowDataComparator  implements Comparator<RowData> {

        @Override
        public int compare(RowData o1, RowData o2) {
            return Integer.compare(o1.date, o2.date);
        }        
    }
}
