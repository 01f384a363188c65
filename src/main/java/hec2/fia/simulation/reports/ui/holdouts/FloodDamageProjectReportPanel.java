/*
 * Base Swing report panel that puts the model returned by createTableModel into the inherited
 * report table, then styles the table with units headers, all-column resizing and a
 * semi-transparent light-blue alternating row background. It also stores the simulation, event and
 * time-window names, which start empty and change only through the two setters. Saving always
 * reports success, filling does nothing, and the tab name is empty.
 */
package hec2.fia.simulation.reports.ui.holdouts;

import hec.lang.NamedType;

import hec2.fia.editors.reports.AbstractDamageReportPanel;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class FloodDamageProjectReportPanel extends AbstractDamageReportPanel
{
	FloodDamageProjectReportTableModel _tableModel;

	private String mSimulationName = "";
	private String mEventName = "";
	private String mTWName = "";


	public FloodDamageProjectReportPanel()
	{
		buildControls();
	}
	
	private void buildControls()
	{
		// createTableModel runs from the constructor, so an override runs before the subclass's
		// own field initializers and must not depend on them.
		_tableModel = createTableModel();
		_reportTable.setModel(_tableModel);

		_reportTable.setUnitsHeaderRenderer();

		_reportTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		_reportTable.setAlternatingReportBackground(true);
		_reportTable.setAlternatingReportBackgroundColor(new Color(211, 233, 255, 127));
		
		
		@SuppressWarnings("unused")
		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(_reportTable.getModel());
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
		mSimulationName = name;
	}

	public void setEventAndTWNames(String eventName, String twName)
	{
		mEventName = eventName;
		mTWName = twName;
	}

	protected FloodDamageProjectReportTableModel createTableModel()
	{
		return null;
	}

	@Override
	public boolean savePanel(NamedType dobj) 
	{
		return true;
	}

	@Override
	public void fillPanel(NamedType dobj) 
	{
	
	}

	@Override
	public String getTabname() 
	{
		return "";
	}

	
}
