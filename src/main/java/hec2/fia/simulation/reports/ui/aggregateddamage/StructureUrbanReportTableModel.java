/*
 * Table model for an aggregated damage report. It turns a map of per-area output records into rows
 * of struct, content, car, other and total damage, followed by a Total row. setData rebuilds the
 * row list and fires a structure change, and getValueAt hands each column index to the row
 * object's own getValueAt. Each row class extends ReportTemplate, whose ParamDouble factories take
 * the current project's unit system. The header array held in m_columnNames decides which columns
 * are shown and, through getColumnParameter, which columns carry currency or depth.
 */
package hec2.fia.simulation.reports.ui.aggregateddamage;

import com.rma.model.Project;

import hec.data.ParamDouble;
import hec.data.Parameter;

import hec2.fia.simulation.computation.output.SimulationOutputRecord;
import hec2.fia.simulation.reports.boundary.OutputRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rma.util.RMAIO;

public class StructureUrbanReportTableModel extends StructureDamageTableModel implements StructureDamageReportTableModel{
    
    /**
     * The column order matches cases 0 to 5 in ImpactAreaDamage.getValueAt.
     */
    String[] VIEW_BY_IMPACT_AREA = {"Emergency Planning\nZone","Struct\nDamage\n(%S)","Content\nDamage\n(%S)","Car\nDamage\n(%S)","Other\nDamage\n(%S)"," \nTotal\n(%S)"};

    /**
     * These are the same columns with a boundary column in front, which matches
     * BoundaryImpactAreaDamage shifting every other index down by one.
     */
    String[] VIEW_BY_BOUNDARY = {" \nBoundary", "Emergency Planning\nZone","Struct\nDamage\n(%S)","Content\nDamage\n(%S)","Car\nDamage\n(%S)","Other\nDamage\n(%S)"," \nTotal\n(%S)"};

    /**
     * This matches StructureDamage.getValueAt: column 0 is the name, 1 is the depth, and 2 to 6
     * are the four damages and the total.
     */
    String[] VIEW_BY_STRUCTURE = {" \nStructure\nName", "Depth of\nFlooding\n(%S)", "Struct\nDamage\n(%S)", "Content\nDamage\n(%S)", "Car\nDamage\n(%S)","Other\nDamage\n(%S)", " \nTotal\n(%S)"};

    /**
     * Holds ReportTemplate rows in display order; setData clears and refills it and ends it with
     * the Total row.
     */
    List _reportData = new ArrayList();
    
    /**
     * The model starts in the per-area view, and m_columnNames holds a reference to this array,
     * which the == checks in getColumnParameter depend on.
     */
    public StructureUrbanReportTableModel() {
        super();
        m_columnNames = VIEW_BY_IMPACT_AREA;
    }

    public int getColumnCount() {
        return m_columnNames.length;
    }
    public int getRowCount() {
       return  _reportData.size();
    }
    public boolean isCellEditable(int row, int col) {
        return false;
    }
    /**
     * Each row is a ReportTemplate subclass, so the row object alone decides what a column shows.
     */
    public Object getValueAt(int row, int col) {
            ReportTemplate rt = (ReportTemplate) _reportData.get(row);
            return rt.getValueAt(col);

    }

    /**
     * Read from the current project on each call, so every cell value built later uses whatever
     * unit system the project has at that moment.
     */
    public int getUnitSystem() {
        return Project.getCurrentProject().getUnitSystem();
    }
    
    /**
     * Returns the parameter id for a column, or -1 for text columns; views are told apart by
     * reference with ==, so only the three header fields themselves match, not an equal copy.
     */
    public int getColumnParameter(int col) {
        if(m_columnNames == VIEW_BY_STRUCTURE) {
            switch (col) {
                case 1: // Depth of Flooding
                     return Parameter.PARAMID_ELEV;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6: //damages
                    return Parameter.PARAMID_CURENCY;
                default:
                    return  -1;
            }
        } else if(m_columnNames == VIEW_BY_BOUNDARY) {
            switch(col) {
                case 2: 
                case 3:
                case 4:
                case 5:
                case 6: //damages
                    return Parameter.PARAMID_CURENCY;
                default:
                    return -1;
            }
            
        } else {
            // The per-area view falls here, where the name in column 0 is text and columns 1 to 5
            // are the damages and total.
            switch (col) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5: //damages
                    return Parameter.PARAMID_CURENCY;
                default:
                    return  -1;
            }
        }           
    }

    public void setData(String boundaryName, Map<String, OutputRecord> list) {
        // This writes into the first element of the active header array itself, so the new title
        // stays in that array for later use.
        m_columnNames[0] = boundaryName;
        Set<String> keySet = list.keySet();
        String []toArray = keySet.toArray(new String[0]);
        // Rows follow the UnassignedComparable order; Total is appended after the loop, so it
        // stays last.
        Arrays.sort(toArray, new UnassignedComparable());
        _reportData.clear();
        // Its damage fields start at -Float.MAX_VALUE, the value the row classes show as a blank
        // cell, and sumValues builds them up for each kept area.
        ImpactAreaDamage total = new ImpactAreaDamage();
        total.impactArea = "Total";
        for (String string : toArray) {
            SimulationOutputRecord sor = list.get(string).getSimulationOutputRecord();
            // A key whose record has no SimulationOutputRecord gives no row and adds nothing to
            // the total.
            if(sor != null) {
                // skip the unassigned area unless it carries some damage
                if(! string.equalsIgnoreCase("unassigned") ||
                        sor.getStructureDamage() !=0 ||
                        sor.getCarDamage() != 0 ||
                        sor.getOtherDamage() != 0 ||
                        sor.getContentDamage() != 0) {
                    // Reached for every other name, and for unassigned in any letter case only
                    // when a damage is non-zero: UNASSIGNED with all four at 0 is dropped, but
                    // with car damage 5 it is kept. Values are narrowed to float before use.
                    ImpactAreaDamage iad = new ImpactAreaDamage();
                    iad.carDamage = (float)sor.getCarDamage();
                    iad.contentDamage = (float) sor.getContentDamage();
                    iad.otherDamage = (float) sor.getOtherDamage();
                    iad.structDamage = (float) sor.getStructureDamage();
                    // The area total comes from nested sumValues calls: other plus struct, then
                    // content, then car.
                    iad.totalDamage = sumValues(iad.carDamage,sumValues(iad.contentDamage,sumValues(iad.otherDamage,iad.structDamage)));
                    iad.impactArea = string;
                    _reportData.add(iad);
                    // Each damage kind is read from the record again with the same float cast, so
                    // the Total row sums the same numbers each area row holds.
                    total.carDamage = sumValues(total.carDamage,(float) sor.getCarDamage());
                    total.contentDamage = sumValues(total.contentDamage,(float) sor.getContentDamage());
                    total.otherDamage = sumValues(total.otherDamage,(float) sor.getOtherDamage());
                    total.structDamage = sumValues(total.structDamage,(float) sor.getStructureDamage());
                }
            }
        }
        // The Total row's total is derived from its summed parts after the loop, the same way each
        // area's total was.
        total.totalDamage = sumValues(total.carDamage,sumValues(total.contentDamage,sumValues(total.otherDamage,total.structDamage)));
        _reportData.add(total);
        // A structure change rather than a data change, since the first header text may have
        // changed and the columns must be rebuilt.
        fireTableStructureChanged();
    }

    /**
     * Row for one area in the per-area view; -Float.MAX_VALUE in a damage field marks it as not
     * set.
     */
    public class ImpactAreaDamage extends ReportTemplate {


         /**
         * emergency planning zone
         */
        String impactArea; // emergency planning Zone
        float structDamage = -Float.MAX_VALUE;
        float contentDamage = -Float.MAX_VALUE;
        float carDamage = -Float.MAX_VALUE;
        float totalDamage = -Float.MAX_VALUE;
        float otherDamage = -Float.MAX_VALUE;

        /**
         * Column 0 gives the area name and columns 1 to 5 give struct, content, car, other and
         * total. An unset field yields an empty string, a set one a new currency ParamDouble, and
         * any other column null.
         */
        @Override
        public Object getValueAt(int col) {

            ParamDouble currencyPd = null;
            switch (col) {
                case 0:
                    return impactArea;
                case 1:
                    if (structDamage == -Float.MAX_VALUE) {
                        return "";
                    }
                    currencyPd = createCurrencyPd();
                    currencyPd.setValue(RMAIO.setPrecision2(structDamage, 2));
                    return currencyPd;
                case 2:
                    if (contentDamage == -Float.MAX_VALUE) {
                        return "";
                    }
                    currencyPd = createCurrencyPd();
                    currencyPd.setValue(RMAIO.setPrecision2(contentDamage, 2));
                    return currencyPd;
                case 3:
                    if (carDamage == -Float.MAX_VALUE) {
                        return "";
                    }
                    currencyPd = createCurrencyPd();
                    currencyPd.setValue(RMAIO.setPrecision2(carDamage, 2));
                    return currencyPd;
                case 4:
                    if (otherDamage == -Float.MAX_VALUE) {
                        return "";
                    }
                    currencyPd = createCurrencyPd();
                    currencyPd.setValue(RMAIO.setPrecision2(otherDamage, 2));
                    return currencyPd;
                case 5:
                    if (totalDamage == -Float.MAX_VALUE) {
                        return "";
                    }
                    currencyPd = createCurrencyPd();
                    currencyPd.setValue(RMAIO.setPrecision2(totalDamage, 2));
                    return currencyPd;
                default: {
                    return null;
                }
            }
        }

    public String toString() {
            return this.impactArea;
        }

    }

    /**
     * Row for the boundary view: column 0 is the boundary and column n is column n-1 of the
     * wrapped template, so a wrapped ImpactAreaDamage lines up with VIEW_BY_BOUNDARY.
     */
    public class BoundaryImpactAreaDamage extends ReportTemplate {

        String boundary;
        ReportTemplate template = null;

        @Override
        public Object getValueAt(int col) {
            if(col== 0) {
                return this.boundary;
            }
            // With no template, every column after the first is blank.
            if(template == null) {
                return "";
            }
            return template.getValueAt(col -1);
        }

    }



    /**
     * Row for the per-structure view; the -Float.MAX_VALUE value blanks a cell, and name starts
     * empty rather than null.
     */
    public class StructureDamage extends ReportTemplate{
        
            String name = "";
            float depth = -Float.MAX_VALUE;
            float structDamage = -Float.MAX_VALUE;
            float contentDamage = -Float.MAX_VALUE;
            float carDamage = -Float.MAX_VALUE;
            float totalDamage = -Float.MAX_VALUE;
            float otherDamage = -Float.MAX_VALUE;

            public Object getValueAt(int col) {
                 ParamDouble currencyPd = null;
                 ParamDouble depthPd = null;
                 float undef = -Float.MAX_VALUE;
                 switch (col) {
                     case 0:
                         return name;
                     case 1:
                         if(depth == undef) {
                             return "";
                         }
                         // Depth is the only value built with the elevation parameter, matching
                         // column 1 of this view in getColumnParameter.
                         depthPd = createDepthPd();
                         depthPd.setValue(RMAIO.setPrecision2(depth, 2));
                         return depthPd;

                     case 2:
                        if(structDamage == undef) {
                             return "";
                         }
                         currencyPd = createCurrencyPd();
                         currencyPd.setValue(RMAIO.setPrecision2(structDamage,2));
                         return currencyPd;

                     case 3:
                         if(contentDamage== undef) {
                             return "";
                         }
                         currencyPd = createCurrencyPd();
                         currencyPd.setValue(RMAIO.setPrecision2(contentDamage,2));
                         return currencyPd;
                     case 4:
                         if(carDamage == undef) {
                             return "";
                         }
                         currencyPd = createCurrencyPd();
                         currencyPd.setValue(RMAIO.setPrecision2(carDamage,2));
                         return currencyPd;
                     case 5:
                         if(otherDamage == undef) {
                             return "";
                         }
                         currencyPd = createCurrencyPd();
                         currencyPd.setValue(RMAIO.setPrecision2(otherDamage,2));
                         return currencyPd;
                     case 6: //totalDamages
                         if(totalDamage== undef) {
                             return "";
                         }
                         currencyPd = createCurrencyPd();
                         currencyPd.setValue(RMAIO.setPrecision2(totalDamage,2));
                         return currencyPd;
                         
                     default:
                         return null;
                 }
             }

                 
    }
        
    /**
     * Base for all row kinds; its own getValueAt returns null for every column.
     */
    public class ReportTemplate {

        public Object getValueAt(int col) {
            return null;
        }
        
        /**
         * Each call builds a new ParamDouble marked as currency with two decimals in the project's
         * current unit system, and the caller then sets its value.
         */
        protected ParamDouble createCurrencyPd() {
            ParamDouble currencyPd = new ParamDouble();
            currencyPd.setParameterId(Parameter.PARAMID_CURENCY);
            currencyPd.setPrecision(2);
            currencyPd.setUnitSystem(getUnitSystem());
            return currencyPd;
        }
        
        /**
         * Like createCurrencyPd but with the elevation parameter, used for flooding depth.
         */
        protected ParamDouble createDepthPd() {
            ParamDouble depthPd = new ParamDouble();
            depthPd.setUnitSystem(getUnitSystem());
            depthPd.setPrecision(2);
            depthPd.setParameterId(Parameter.PARAMID_ELEV);
            return depthPd;
        }

    }
}
