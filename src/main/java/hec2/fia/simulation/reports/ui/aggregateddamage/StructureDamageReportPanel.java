package hec2.fia.simulation.reports.ui.aggregateddamage;

import hec.lang.NamedType;

import hec2.fia.editors.reports.AbstractDamageReportPanel;

import java.awt.Color;

import javax.swing.table.TableRowSorter;

/**
 * Base panel for showing a summary report of the Aggregated Consequence
 * results for the selected Alternative, Event, and Time Window.
 */
public class StructureDamageReportPanel extends AbstractDamageReportPanel
{
  /**
   * We need a reference to the table model that shows the report
   */
  StructureDamageReportTableModel _tableModel;

  /**
   * Name of the simulation this report is based on
   */
  private String mSimulationName="";
  
   /**
   * Name of the event this report is based on
   */
  private String mEventName="";
  
   /**
   * Name of the TW this report is based on
   */
  private String mTWName="";
 
  /**
   * Constructor
   */
  public StructureDamageReportPanel()
  {
    buildControls();
  }

  private void buildControls()
  {
    // Subclasses supply the model by overriding createTableModel. This runs from the base
    // constructor, so subclass fields are not yet initialized when it is called.
    _tableModel = createTableModel();

    _reportTable.setModel(_tableModel);

    _reportTable.setUnitsHeaderRenderer();
    _reportTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
    _reportTable.setAlternatingReportBackground(true);
    // The alpha value of 127 blends the row color with the background behind it.
    _reportTable.setAlternatingReportBackgroundColor(new Color(211, 233, 255, 127)); // 127 is half-alpha

    // Sorter is created but not attached to the table
    new TableRowSorter<>(_reportTable.getModel());
  }
  
  public String getSimulationName()
  {
    return mSimulationName;
  }
    
  public String getEventName()
  {
    return mEventName;
  }
  
  public String getTWName()
  {
    return mTWName;
  }
  
  public void setSimulationName(String name)
  {
    mSimulationName=name;
  }
  
  public void setEventAndTWNames(String eventName, String twName)
  {
    mEventName=eventName;
    mTWName=twName;
  }
  
  /**
   * Returns the table model that we create.
   * @return StructureDamageReportTableModel for the panel.
   */
  protected StructureDamageReportTableModel createTableModel()
  {
    // The base class returns null, so a panel that does not override createTableModel ends up with
    // a table that has no usable model.
    return null;
  }

  public boolean savePanel(NamedType dobj)
  {
    // no-op
    return true;
  }

  public void fillPanel(NamedType dobj)
  {
    // no-op
  }

  public String getTabname()
  {
    // The returned value is used as the tab title, so subclasses override it.
    return "";
  }
}
