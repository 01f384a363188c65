/*
 * Base Swing report panel that puts the model from createTableModel into the inherited report
 * table and sets units headers, all-column resizing and a semi-transparent light-blue alternating
 * row background. It keeps the simulation, event and time-window names that subclasses use in
 * titles. The base createTableModel returns null, so a subclass supplies the real model by
 * overriding it.
 */
package hec2.fia.simulation.reports.ui.holdouts;

import hec.lang.NamedType;

import hec2.fia.editors.reports.AbstractDamageReportPanel;

import java.awt.Color;

import javax.swing.JTable;

public class FloodDamageReducedReportPanel extends AbstractDamageReportPanel
{
	FloodDamageReducedReportTableModel _tableModel;

	private String mSimulationName = "";
	private String mEventName = "";
	private String mTWName = "";


	public FloodDamageReducedReportPanel()
	{
		buildControls();
	}
	
	private void buildControls()
	{
		// This runs during construction, before any subclass field initializers, so an overriding
		// createTableModel must not rely on them.
		_tableModel = createTableModel();
		_reportTable.setModel(_tableModel);

		_reportTable.setUnitsHeaderRenderer();

		_reportTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		_reportTable.setAlternatingReportBackground(true);
		_reportTable.setAlternatingReportBackgroundColor(new Color(211, 233, 255, 127));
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

	protected FloodDamageReducedReportTableModel createTableModel()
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
