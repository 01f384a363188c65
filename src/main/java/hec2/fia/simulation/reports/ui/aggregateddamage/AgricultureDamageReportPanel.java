/*
 * Shows an agriculture damage summary table for a set of boundaries, under an HTML title that
 * names the grouping, alternative, event and time window. The constructor builds the title format
 * and installs an AgricultureReportTableModel. Callers set the simulation, event and time-window
 * names first, then call setOutputData, which loads the model, refreshes the title and restyles
 * the table. The title takes the names from those fields when setOutputData runs, so a name
 * changed after that call appears only on the next call.
 */
package hec2.fia.simulation.reports.ui.aggregateddamage;

import hec.data.Parameter;
import hec.lang.NamedType;

import hec2.fia.editors.reports.AbstractDamageReportPanel;
import hec2.fia.simulation.reports.boundary.OutputRecord;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.Map;

import javax.swing.GroupLayout;

import rma.swing.table.DecimalCellRenderer;

public class AgricultureDamageReportPanel extends AbstractDamageReportPanel
{

  /** Creates new form AgricultureDamageReportPanel */
  public AgricultureDamageReportPanel()
  {
    buildControls();
  }

  private void buildControls()
  {
    // Placeholders {0} to {3} take the grouping name, alternative, event and time window, in the
    // order setOutputData passes them.
    _textFormat = new MessageFormat(
        "<html><body><center><b>Agriculture Summary</b><br>by {0}<br><br>for alternative <b>{1}</b><br>for event <b>{2}</b><br>for time window <b>{3}</b><br></center></body></html>");
    _jLabel1.setText(_textFormat.format(new String[]
    { "", "" }));
    _tableModel = new AgricultureReportTableModel();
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

  /**
   * Number of digits after the decimal point in the renderer built for the damage and acreage
   * columns.
   */
  int NUM_DECIMAL = 2;
  AgricultureReportTableModel _tableModel;
  
  /**
   * @param boundaryName is the lowest level of consolidation, i.e. "All Boundaries".
   * @param list contains a record of output values by another boundary, above the last boundary, i.e. by watershed.
   */
  public void setOutputData(String boundaryName, Map<String, OutputRecord> list)
  {
    // The model is loaded first, and the column renderers below are attached after it, because
    // setData fires a table structure change.
    _tableModel.setData(boundaryName, list);
      
    updateReportTitle(new String[]
    { boundaryName, getSimulationName(), getEventName(), getTWName() });
    // A new renderer is made on every call so that it takes the table's current display unit
    // system.
    DecimalCellRenderer renderer = new DecimalCellRenderer(NUM_DECIMAL);
    renderer.setDisplayUnitsSystem(_reportTable.getDisplayUnitSystem());
    renderer.setAllowDefaultFont(true);

    _reportTable.setDisplayScaleFactor(Parameter.PARAMID_CURENCY, 0.001);
    _reportTable.setUnitsHeaderRenderer();
    _reportTable.setAlternatingReportBackground(true);
    _reportTable.setAlternatingReportBackgroundColor(new Color(211, 233, 255, 127));
    // Only columns 1 and 2 hold numbers; column 0 holds the boundary names and the Total label.
    _reportTable.getColumnModel().getColumn(1).setCellRenderer(renderer); 
    _reportTable.getColumnModel().getColumn(2).setCellRenderer(renderer); 
  }

  private void initComponents()
  {

    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
        layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE));
    layout.setVerticalGroup(
        layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE));
  }

  @Override
  public boolean savePanel(NamedType dobj)
  {
    return true;
  }

  /**
   * Nothing is read from the named object; content arrives only through setOutputData.
   */
  @Override
  public void fillPanel(NamedType dobj)
  {
  }

  @Override
  public String getTabname()
  {
    return "Agriculture";
  }

}
