package hec2.wat.plugin.hs.hs2.ui;

import hec2.wat.plugin.hs.hs2.model.HsHydroHstHistHydroData;

import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import rma.swing.RmaJTable;

public class HsHydroHstHistHydroPanel extends LocationParameterDssTablePanel
{
	private static final long serialVersionUID = -4802202147071863321L;
	
	private List<String> _selectedHydroList = new ArrayList<String>();
	private HsHydroHstHistHydroData _hydroData;
	
	@Override
	protected void addListeners()
	{
		// Added after the base listeners, so on focus loss this runs after the base handler has
		// committed the edit.
		super.addListeners();
		RmaJTable selTable = getSelTable();
		if(selTable == null)
			return;
		
		// when the user loses focus, if they haven't clicked out of the cell, we need to process their
		// entry
		selTable.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e) {}
			public void focusLost(FocusEvent e)
			{
				updateHydroHist();
			}
		});
		
	}

	/*
	 * Populate the table from the hydrograph data
	 */
	public void fillPanel(HsHydroHstHistHydroData hydroData)
	{
		_hydroData = hydroData;
		fillLocTable(_hydroData.getLocationAndParameterSettings());
	}
	
	/**
	 * The pending edit is committed and pushed to the enclosing panel before the null check, so
	 * that runs even when saving fails.
	 */
	public boolean savePanel(HsHydroHstHistHydroData hydroData)
	{
		saveToTable();
		if(hydroData == null)
			return false;
	
		hydroData.setLocationAndParameterSettings(getSettingsContainer());
		return true;
	}

	/**
	 * Pass data selected in other panels.
	 * @param hList the selected site list
	 */
	public void setHydroList(List<String> hList)
	{
		// Stored only; the table is rebuilt from the hydrograph data unchanged, once fillPanel has
		// supplied it.
		_selectedHydroList = hList;
		if(_hydroData != null)
			fillLocTable(_hydroData.getLocationAndParameterSettings());
	}
	
	
	/**
	 * Copies text in the editable portion of table to the RmaTable's array and Vector
	 */
	@Override
	public void saveToTable()
	{
		super.saveToTable();
		updateHydroHist();
	}

	private void updateHydroHist()
	{
		// Expects to sit two levels below an HsHydroHstHistRecPanel; anywhere else it only prints
		// a message and the update is skipped.
		Container parentPanel = getParent();
		if(parentPanel == null)
		{
			System.out.println("HsHydroHstHistHydroPanel: saveToTable Error: Panel hierarchy error");
			return;
		}

		Container grandpaPanel = parentPanel.getParent();
		if(grandpaPanel instanceof HsHydroHstHistRecPanel == false)
		{
			System.out.println("HsHydroHstHistHydroPanel: saveToTable Error: Panel hierarchy error");
			return;
		}

		HsHydroHstHistRecPanel histRecPanel = (HsHydroHstHistRecPanel)grandpaPanel;
		histRecPanel.updateHydroHist(_hydroData);
	}
	

}
