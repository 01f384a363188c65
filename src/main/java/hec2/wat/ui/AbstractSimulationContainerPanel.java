/*
 * Shows one simulation container as a table with one column per analysis-period event, or a single
 * column for the period itself when it has no events. The column list can be preceded by a blank "
 * " column when the editor's addSpaceHeader() is true. Subclasses supply the container and the
 * table model. The model turns column header objects back into simulations: event columns match a
 * simulation by its event, and the period column maps to the container's first simulation. As a
 * ComponentListener, the panel resizes itself to follow the label of its analysis period or
 * alternative.
 */
package hec2.wat.ui;

import hec2.wat.editors.AbstractTableEditor;
import hec2.wat.model.WatAlternative;
import hec2.wat.model.WatAnalysisPeriod;
import hec2.wat.model.WatAnalysisPeriodEvent;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.WatSimulationContainer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JTable;

import rma.swing.RmaJObjectLabel;
import rma.swing.RmaJTable;
import rma.swing.table.AbstractRmaTableModel;

public abstract class AbstractSimulationContainerPanel extends RmaJTable 
  implements ComponentListener
{
  /**
   * Editor that owns this panel; the table model asks it whether a leading blank header column is
   * wanted.
   */
  protected AbstractTableEditor _altTableEditor;

  public AbstractSimulationContainerPanel(AbstractTableEditor parent) {
    super(parent);
    _altTableEditor = parent;
    
    setBorder(BorderFactory.createLineBorder(Color.black,1));
    setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

    // Only the minimum width is pinned to 175; the minimum height stays whatever the table already
    // reports.
    Dimension size = getMinimumSize();
    size.width = 175;
    setMinimumSize(size);
  }

  // override getPreferredScrollableViewportSize()
  // so that the preferred viewport width is a fixed size
  @Override
  public Dimension getPreferredScrollableViewportSize() {
    // The width is forced to 175 whatever the column count, so the scroll viewport does not grow
    // as events are added.
    Dimension d = super.getPreferredScrollableViewportSize();
    d.width = 175;
    
    return d;
  }
  
  /**
   * The container must already be available when the table model is built, because the model's
   * constructor reads its analysis period and simulations.
   */
  public abstract WatSimulationContainer getSimulationContainer();

  
  protected abstract SimulationContainerTableModel getTableModel();

  
  /**
   * All four size hints and the viewport size are set to the same value, so a layout manager has
   * no range to stretch or shrink the table within.
   */
  public void setTableSize(Dimension size) {
    setPreferredSize(size);
    setSize(size);
    setMaximumSize(size);
    setMinimumSize(size);

    setPreferredScrollableViewportSize(size);
  }
  
  

  
  public WatAnalysisPeriod getAnalysisPeriod() {
    return getSimulationContainer().getAnalysisPeriod();
  }

  public WatAlternative getAlternative() {
    return getSimulationContainer().getAlternative();
  }
  
  // ComponentListener methods
  @Override
  public void componentHidden(java.awt.event.ComponentEvent e) {

  }

  @Override
  public void componentMoved(java.awt.event.ComponentEvent e) {

  }

  @Override
  public void componentResized(java.awt.event.ComponentEvent e) {
    Object src = e.getSource();
    if(!(src instanceof RmaJObjectLabel)) {
      return;
    }
    
    RmaJObjectLabel label = (RmaJObjectLabel)src;
    // Labels are matched by identity with this container's own period or alternative, so a label
    // for an equal but separate object is ignored. A period label drives the table width and keeps
    // its height; an alternative label drives the height and keeps its width. Only the width
    // change triggers a repaint.
    if(label.getObject() == getAnalysisPeriod()) {
      Dimension d = new Dimension(label.getWidth(), getHeight());
      setSize(d);
      setMinimumSize(d);
      setMaximumSize(d);
      setPreferredSize(d);
      repaint();
    }
    else if(label.getObject() == getAlternative()) {
      Dimension d = new Dimension(getWidth(), label.getHeight());
      setSize(d);
      setMinimumSize(d);
      setMaximumSize(d);
      setPreferredSize(d);
    }

  }

  @Override
  public void componentShown(java.awt.event.ComponentEvent e) {

  }

  /**
   * Returns a model column index, or -1 when the event is null or has no column.
   */
  public int getColumnForEvent(WatAnalysisPeriodEvent event) {
    return getTableModel().getColumnForEvent(event);
  }

  protected class SimulationContainerTableModel extends AbstractRmaTableModel {
	/**
	 * Header objects, one per column: the String " ", WatAnalysisPeriodEvent objects, the
	 * WatAnalysisPeriod itself, or null entries when no period is found.
	 */
	protected Object[] _columnNames;
	
    protected SimulationContainerTableModel() {
      buildColumnHeaders();
    }
    
    /**
     * Examples: three events with the space header give [" ", e1, e2, e3] (4 columns) and without
     * it [e1, e2, e3]. No events gives [" ", period] or [period]. With no period and two
     * simulations, three null columns are made.
     */
    protected void buildColumnHeaders() {
      Object[] columnNames;
      
      WatAnalysisPeriod period = 
        getSimulationContainer().getAnalysisPeriod();
      
      if(period != null) {
        List eventList = period.getAnalysisPeriodEvents();
        
        int eventCnt = eventList.size();
        if(eventCnt == 0) {
          // no events,  add columns for the analysis period
          int simulationCount = 2;
          if(_altTableEditor.addSpaceHeader()) {
            columnNames = new Object[2];
            columnNames[0] = " ";
            columnNames[1] = period;
          }
          else {
            columnNames = new Object[1];
            columnNames[0] = period;
          }
        }
        else {
          if(_altTableEditor.addSpaceHeader()) {
            int simulationCount = eventCnt + 1;
            columnNames = new Object[simulationCount];
            columnNames[0] = " ";
            
            for(int i = 0; i < eventCnt; i++) {
              columnNames[i+1] = eventList.get(i);
            }
          }
          else {
            int simulationCount = eventCnt;
            columnNames = new Object[simulationCount];
            
            for(int i = 0; i < eventCnt; i++) {
              columnNames[i] = eventList.get(i);
            }
          }
        }
      }
      else {
        System.out.println("buildColumnHeaders:failed to find AnalysisPeriod for " + 
          getSimulationContainer());

        // just add one for now
        int simulationCount = 
          getSimulationContainer().getSimulationList().size() + 1;

        // Columns here stay null, so getColumnName reports no name and getColumnForEvent would
        // fail on these entries.
        columnNames = new Object[simulationCount];
      }
      
      for(int i=0; i < columnNames.length; i++) {
        System.out.println("buildColumnHeaders:col 1=" + columnNames[i]);        
      }
      
      _columnNames = columnNames;
    }

    @Override
    public int getColumnCount() {
      return (_columnNames == null) ? 0 : _columnNames.length;
    }

    /**
     * Columns are matched by toString() text rather than identity, so two events with the same
     * text resolve to the first such column. With the space header in place, event columns start
     * at index 1.
     */
    public int getColumnForEvent(WatAnalysisPeriodEvent event) {
      if(event == null) {
        return -1;
      }

      for(int i=0; i < _columnNames.length; i++) {
        if(_columnNames[i].toString().equals(event.toString())) {
          return i;
        }
      }
      
      return -1;
    }
    
    @Override
    public String getColumnName(int columnIndex) {
      return (_columnNames == null) ? 
      null : 
        (columnIndex >= 0 && columnIndex < _columnNames.length
            && _columnNames[columnIndex] != null) ?
            _columnNames[columnIndex].toString() : null;
    }
    
    /**
     * Matches by identity of the simulation's own event object; returns null when no simulation in
     * the container uses this event.
     */
    protected WatSimulation getSimulationFor(WatAnalysisPeriodEvent event) {
      if(event == null) {
        return null;
      }
      
      List sims = getSimulationContainer().getSimulationList();
      int size = sims.size();
      for(int i=0; i < size; i++) {
        WatSimulation sim = (WatSimulation)sims.get(i);
        if(sim.getAnalysisPeriodEvent() == event) {
          return sim;
        }
      }
      
      return null;
    }
    
    /**
     * Returns null for an out-of-range column and for the " " column, which is a String and
     * matches neither branch.
     */
    public WatSimulation getSimulation(int col) {
    	if(col < 0 || col >= _columnNames.length) {
    		return null;
    	}
    	
    	Object colObj = _columnNames[col];
    	WatSimulation sim = null;
    	if(colObj instanceof WatAnalysisPeriodEvent) {
    		sim = getSimulationFor((WatAnalysisPeriodEvent)colObj);
    	}
    	else if(colObj instanceof WatAnalysisPeriod) {
    		sim= getSimulationFor((WatAnalysisPeriod)colObj);
    	}
    	
    	return sim;
    }
    
    /**
     * The period argument is not consulted: a period column always resolves to the first
     * simulation in the list, or null when the list is empty.
     */
    private WatSimulation getSimulationFor(WatAnalysisPeriod period) {
      List sims = getSimulationContainer().getSimulationList();
      if(sims.size() > 0) {
      return (WatSimulation)sims.get(0);
      }
      return null;
    }
 }

  public void select(Object firstObj, int startRow, int endRow, int startCol, 
    int endCol) 
{
    updateSelection(startRow, startCol, false, false);
    updateSelection(endRow, endCol, false, true);
  }
}
