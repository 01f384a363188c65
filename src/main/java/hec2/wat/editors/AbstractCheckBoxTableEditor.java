/*
 * Shows every simulation container as a checkbox panel in a grid with alternatives as rows and
 * analysis periods as columns. fillForm builds a table of placeholder panels and then swaps each
 * placeholder whose alternative and period match a container for a
 * SimulationContainerCheckBoxPanel. Selection, primary lookup and getSelectedSimulations all walk
 * _simulationPanels in order, so they only see panels added by that swap. The colour getters
 * dereference _legendPanel directly, so it must be set before they are called. Subclasses adjust
 * behaviour through shouldShowPrimary, canSelectNotComputable, createPopupMenu and
 * updateMessageLine.
 */
package hec2.wat.editors;

import hec2.wat.model.WatAlternative;
import hec2.wat.model.WatAnalysisPeriod;
import hec2.wat.model.WatProject;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.WatSimulationContainer;
import hec2.wat.ui.AbstractSimulationContainerPanel;
import hec2.wat.ui.ComputeLegendPanel;
import hec2.wat.ui.SimulationContainerCheckBoxPanel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public abstract class AbstractCheckBoxTableEditor extends AbstractTableEditor
{
	protected ComputeLegendPanel _legendPanel;
	protected JButton _selectAllBtn;
	protected JButton _clearSelectionBtn;

	
	public AbstractCheckBoxTableEditor(Frame frame, boolean modal, WatProject project)
	{
		super(frame, modal, project);

	}

	public AbstractCheckBoxTableEditor(Dialog parent, boolean modal, WatProject project)
	{
		super(parent, modal, project);
	}

	protected void addListeners()
	{
		super.addListeners();
		// The buttons are optional, so a listener is attached only to a button that already exists
		// when addListeners runs.
		if (_selectAllBtn != null)
		{
			_selectAllBtn.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e)
				{
					selectAllAction();
				}

			});
		}

		if (_clearSelectionBtn != null)
		{
			_clearSelectionBtn.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e)
				{
					clearSelectionAction();
				}

			});
		}

		// Repaints the table each time the window is activated, so the cells redraw on return to
		// this window.
		addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent e)
			{
				_tablePanel.repaint();
			}
		});
	}

	public boolean addSpaceHeader()
	{
		return false;
	}

	protected void buildMenus()
	{
	}

	protected void buildToolbar()
	{
	}

	public void closeEditorAction()
	{
		setVisible(false);
	}



	protected boolean shouldShowPrimary()
	{
		return false;
	}

	/**
	 * Replaces a placeholder with a live panel in the same grid cell, sizes it to its row and
	 * column headers, and marks the editor modified.
	 */
	protected AbstractSimulationContainerPanel createSimulationContainerPanel(WatSimulationContainer container, PlaceHolderPanel phPanel)
	{
		final SimulationContainerCheckBoxPanel simpanel = new SimulationContainerCheckBoxPanel(this, container);
		JPopupMenu popup = createPopupMenu(simpanel);
		simpanel.setPopupMenu(popup);
		simpanel.setShowsPrimary(shouldShowPrimary());
		_simulationPanels.add(simpanel);
		simpanel.setAllowsNotComputableToBeSelected(canSelectNotComputable());

		// The constraints are read before the placeholder is removed; afterwards the layout would
		// no longer hold them for that component.
		GridBagConstraints gbc = ((GridBagLayout) _tablePanel.getLayout()).getConstraints(phPanel);
		gbc.fill = GridBagConstraints.BOTH;
		final WatAltLabel rowLabel = getRowHeaderForAlternative(simpanel.getAlternative());
		ColLabel colLabel = getColHeaderForAnalysisPeriod(simpanel.getAnalysisPeriod());
		// The row label listens for resizes of whatever fills its row, so it is detached from the
		// outgoing placeholder here and resized against the new panel below.
		phPanel.removeComponentListener(rowLabel);
		_tablePanel.remove(phPanel);
		_placeHolderPanels.remove(phPanel);
			
		// Sizing needs both headers; if either is missing, the panel keeps its own preferred size.
		if (rowLabel != null && colLabel != null)
		{
			setSizes(simpanel, rowLabel, colLabel);
		}
		_tablePanel.add(simpanel, gbc);
		_tablePanel.revalidate();
		if (rowLabel != null)
		{
			// Deferred so the resize runs after the revalidate above has laid out the new panel.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					rowLabel.componentResized(new ComponentEvent(simpanel, ComponentEvent.COMPONENT_RESIZED));
				}
			});
			_rowHeaderPanel.revalidate();
			rowLabel.revalidate();
		}
		// During fillForm this is overridden by setModified(false) once all containers are placed.
		setModified(true);
		return simpanel;
	}

	protected JPopupMenu createPopupMenu(SimulationContainerCheckBoxPanel table)
	{
		return null;
	}

	protected boolean canSelectNotComputable()
	{
		return false;
	}


	protected void fillForm()
	{
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try
		{
			List simulationContainers = _project.getManagerListForType(WatSimulationContainer.class);
			_altList = _project.getManagerListForType(WatAlternative.class);
			_periodList = _project.getManagerListForType(WatAnalysisPeriod.class);
			buildTable(_altList,  _periodList);
			// With no containers the method returns before updateMessageLine and
			// setModified(false), though the finally block still restores the cursor.
			if (simulationContainers.size() == 0)
			{
				return;
			}
	
			for (int i = 0; i < simulationContainers.size(); i++)
			{
				WatSimulationContainer container = (WatSimulationContainer) simulationContainers.get(i);
				boolean found = false;
				WatAlternative alt = container.getAlternative();
				WatAnalysisPeriod period = container.getAnalysisPeriod();
				if (alt != null && period != null)
				{
					for (int p = 0; p < _placeHolderPanels.size(); p++)
					{
						PlaceHolderPanel phPanel = (PlaceHolderPanel) _placeHolderPanels.get(p);
						// Matching is by object identity, so a container is placed only in the
						// cell built from the same alternative and period instances.
						if (phPanel.getAlternative() == alt && phPanel.getAnalysisPeriod() == period)
						{
							createSimulationContainerPanel(container, phPanel);
							found = true;
							break;
						}
					}
					// An unmatched container is logged and gets no panel, so the selection methods
					// never see it.
					if (found == false)
					{
						System.out.println("fillForm:failed to find table location for " + container);
					}
				}
				else
				{
					System.out.println("fillForm:Container " + container + " missing manager(s). Alt=" + alt + " period=" + period);
				}
	
			}
			updateMessageLine();
			setModified(false);
		}
		finally
		{
			setCursor(Cursor.getDefaultCursor());
		}
		
	}

	public void selectAllAction()
	{
		selectAllAction(true);
	}
	
	public void clearSelectionAction()
	{
		selectAllAction(false);
	}
	
	/**
	 * Used by both buttons: true ticks every checkbox in every panel, false clears them all.
	 */
	protected void selectAllAction(boolean select)
	{
		int size = _simulationPanels.size();
		for (int i = 0; i < size; i++)
		{
			SimulationContainerCheckBoxPanel panel = (SimulationContainerCheckBoxPanel)_simulationPanels.get(i);
			panel.selectAllCheckBoxes(select);
		}
	}
	
	/**
	 * Stops at the first panel that reports it holds the name, so only one simulation is selected.
	 */
	protected void selectSimulation(String simName)
	{
		int size = _simulationPanels.size();
		for (int i = 0; i < size; i++)
		{
			SimulationContainerCheckBoxPanel panel = (SimulationContainerCheckBoxPanel)_simulationPanels.get(i);
			if (panel.selectSimulation(simName))
			{
				return;
			}
		}
	}

	/**
	 * Unlike selectSimulation, every panel is asked regardless of the result.
	 */
	protected void selectPrimarySimulation(String simName)
	{
		int size = _simulationPanels.size();
		for (int i = 0; i < size; i++)
		{
			SimulationContainerCheckBoxPanel panel = (SimulationContainerCheckBoxPanel)_simulationPanels.get(i);
			if (panel.setPrimarySimulation(simName))
			{
			}
		}
	}
	
	/**
	 * Returns the first primary found in panel order, or null when no panel has one.
	 */
	protected WatSimulation getPrimarySimulation()
	{
		int size = _simulationPanels.size();
		WatSimulation primary = null;
		for (int i = 0; i < size; i++)
		{
			SimulationContainerCheckBoxPanel panel = (SimulationContainerCheckBoxPanel)_simulationPanels.get(i);
			primary = panel.getPrimarySimulation();
			if (primary != null)
			{
				return primary;
			}
		}
		return null;
	}

	
	public Color getOutofDateColor()
	{
		return _legendPanel.getOutOfDateColor();
	}

	public Color getComputedColor()
	{
		return _legendPanel.getComputedColor();
	}

	public Color getComputeErrorColor()
	{
		return _legendPanel.getComputeErrorColor();
	}

	public Color getNeverComputedColor()
	{
		return _legendPanel.getNeverComputedColor();
	}
	public Color getNotComputableColor()
	{
		return _legendPanel.getNotComputableColor();
	}

	protected void updateMessageLine()
	{
	}

	/**
	 * Concatenates each panel's selections in panel order; the list is empty when there are no
	 * panels.
	 */
	public java.util.List getSelectedSimulations()
	{
		int size = _simulationPanels.size();
		List selectedSims = new ArrayList();
		for (int i = 0; i < size; i++)
		{
			SimulationContainerCheckBoxPanel panel = (SimulationContainerCheckBoxPanel)_simulationPanels.get(i);
			selectedSims.addAll(panel.getSelectedSimulations());
		}
		return selectedSims;
	}


}
