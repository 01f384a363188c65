/*
 * Provides a base dialog that lets the user pick one output variable and one realization, then
 * fills a central panel with scalar name/value rows and a plot for that choice. The constructor
 * filters the variables, builds the controls and listeners, and then defers loading the variable
 * list to the event queue. A selection in either combo box is forwarded, again through the event
 * queue, to the abstract fillPanel overloads. Subclasses fill the realization combo with
 * fillRealizationCombo, and build content with addScalarPanels and fillPlot, which turns paired
 * data containers into plot copies before drawing them. _scalarPanel is the shared container that
 * both scalar rows and the plot are added to.
 */
package hec2.wat.ui.output;

import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PairedDataSet;
import hec.gui.SelectorPanel;
import hec.heclib.dss.DSSPathname;
import hec.io.PairedDataContainer;
import hec.model.OutputVariable;
import hec.model.RunTimeWindow;
import hec.model.ScalarOutputter;
import hec.model.ScalarOutputterContainer;

import hec2.wat.action.OutputVarCellRenderer;
import hec2.wat.util.WatI18n;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;

/**
 * Abstract Output Variable Viewer that gives some basic
 * functionality for displaying output variables
 *
 */
public abstract class AbstractVariableViewer extends G2dDialog
{
	private static final Logger logger = Logger.getLogger(AbstractVariableViewer.class.getName());
	/**
	 * Prefix that getRealizationSelection strips from a string selection before parsing the number
	 * that follows it.
	 */
	public static final String REALIZATION = "Realization ";
	/**
	 * String form of the "every realization" choice; the Integer form is Integer.MAX_VALUE, which
	 * fillRealizationCombo appends.
	 */
	public static final String ALL__REALIZATIONS = "All Realizations";

	protected SelectorPanel _selectorPanel;
	protected List<OutputVariable> _ovList;
	protected RunTimeWindow _rtw;
	/**
	 * Records each name/value panel that addScalarPanels adds, so clearScalarPanels can remove
	 * exactly those from _scalarPanel.
	 */
	protected List<JPanel> _scalarOutputPanels = new ArrayList<>();
	protected JPanel _scalarPanel;
	protected JPanel centerPanel;
	protected RmaJComboBox realizationCombo;
	/**
	 * Starts empty; fillRealizationCombo fills it with sorted realization numbers plus the
	 * MAX_VALUE entry.
	 */
	protected RmaListModel<Integer> realizationModel = 
					new RmaListModel<>(false, new Integer[]{});
	protected RmaJTextField _simnameFld;
	
	/**
	 * Create with list of output variables, run time window and simulation name
	 * @param ovList - list of WAT output variable to view
	 * @param rtw - Scenario run time window to view
	 * @param simName - name of the simulation
	 */
	public AbstractVariableViewer(List<OutputVariable> ovList, RunTimeWindow rtw,
									String simName)
	{
		// _rtw is set before filterVariables so an override can read it; with the one-argument
		// constructor it stays null.
		_rtw = rtw;
		// filterVariables and buildControls run inside this constructor, before a subclass's own
		// field initializers have run, so overrides must not depend on those fields.
		_ovList = filterVariables(ovList);
		buildControls();
		addListeners();
		setLocationRelativeTo(getParent());
		// buildTopPanel creates _simnameFld, but an overriding buildTopPanel may not, hence the
		// null check.
		if (_simnameFld != null && simName != null)
		{
			_simnameFld.setText(simName);
		}
		// Loading the list is deferred so it happens after the whole constructor chain, subclass
		// constructors included, has finished.
		SwingUtilities.invokeLater(new Runnable()
				{

					@Override
					public void run()
					{
						_selectorPanel.setSelectionList(_ovList);
					}
				});
	}

	/**
	 * Create with a list of output variables, with no run time window or simulation name
	 * @param ovList - list of WAT output variable to view
	 */
	public AbstractVariableViewer(List<OutputVariable> ovList)
	{
		// Delegates with a null run time window and name, so the simulation field stays blank and
		// addScalarPanels passes null to getScalarOutputters.
		this(ovList, null, null);
	}
	
	/**
	 * Builds the user controls for the outputvariable viewer
	 */
	protected void buildControls() 
	{
		GridBagConstraints gbc = new GridBagConstraints();
		// centerPanel holds two rows: the selection controls, then _scalarPanel for output.
		centerPanel = new JPanel(new GridBagLayout());
		centerPanel.setName("centerPanel");
		JPanel topPanel = buildTopPanel();
		
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.gridwidth = 1; gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		centerPanel.add(topPanel, gbc);
		
		//Scalar Setup////////////////////////////////////////
		_scalarPanel = new JPanel(new GridBagLayout());
		_scalarPanel.setName("scalarPanel");
		gbc.gridx = 0; gbc.gridy = 1;
		gbc.gridwidth = 1; gbc.gridheight = 1;
		// Only the output row gets weight and BOTH fill, so it takes all extra space on resize
		// while the top row keeps its preferred height.
		gbc.weightx = 1.0; gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		centerPanel.add(_scalarPanel, gbc);

		this.add(centerPanel, BorderLayout.CENTER);
	}

	/**
	 * Creates the control used for selecting output variables.
	 *
	 * @return the selection control
	 */
	protected JPanel buildTopPanel()
	{
		GridBagConstraints gbc = new GridBagConstraints();
		JPanel topPanel = new JPanel(new GridBagLayout());
		topPanel.setName("topPanel");
		
		// Row 0 holds the simulation label and a read-only name field spanning the remaining
		// columns.
		JLabel label = WatI18n.getI18n("OutputVariableViewer.Label.Simulation").createJLabel();
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		topPanel.add(label, gbc);
		
		_simnameFld = new RmaJTextField();
		_simnameFld.setEditable(false);
		gbc.gridx = 1; gbc.gridy = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		topPanel.add(_simnameFld, gbc);
		
		//Add the variable selection panel/////////////////////////////////////////
		gbc.gridx = 0; gbc.gridy = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		topPanel.add(new JSeparator(), gbc);

		// Row 2 holds the variable selector; its combo uses OutputVarCellRenderer to display each
		// OutputVariable.
		_selectorPanel = new SelectorPanel(1);
		_selectorPanel.setNameLabel(WatI18n.getI18n("OutputVariableViewer.Label.Variable").getText());
		_selectorPanel.setNameLabelMnemonic((char)WatI18n.getI18n("OutputVariableViewer.Label.Variable").getMnemonic());
		_selectorPanel.setDescriptionPanelVisible(false);
		_selectorPanel.getComboBox().setRenderer(new OutputVarCellRenderer());
		gbc.gridx = 0; gbc.gridy = 2;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		topPanel.add(_selectorPanel, gbc);

		// The realization label and combo go inside the selector panel, not topPanel, so they
		// appear with the variable selector.
		label = WatI18n.getI18n("OutputVariableViewer.Label.Realization").createJLabel();
		gbc.gridx = 0; gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_selectorPanel.add(label, gbc);
		
		realizationCombo = new RmaJComboBox(realizationModel);
		realizationCombo.setRenderer(new RealizationCellRenderer());
		// Linking the label to the combo lets the label's mnemonic move focus to the realization
		// combo.
		label.setLabelFor(realizationCombo);
		gbc.gridx = 1; gbc.gridy = 2;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_selectorPanel.add(realizationCombo, gbc);
		return topPanel;
	}
	
	/**
	 * Fill the viewer panel with output for the specified output variable.
	 * @param ov 
	 */
	protected abstract void fillPanel(OutputVariable ov);
	
	/**
	 * realizationNumber comes from getRealizationSelection and is null when every realization is
	 * chosen or nothing parses.
	 */
	protected abstract void fillPanel(OutputVariable ov, Integer realizationNumber);
	
	/**
	 * fillPlot calls this with the plot copies from buildPlotPDC, before it builds the data sets.
	 */
	protected abstract Vector<G2dLineProperties> buildLineProperties(List<PairedDataContainer> plotPDCs);

	/**
	 * Creates a list of Output Variables based on the filtering criteria.
	 *
	 * @param ovList list of OutputVariables
	 * @return filtered list of OutputVariables
	 */
	protected abstract List<OutputVariable> filterVariables(List<OutputVariable> ovList);

	/**
	 * Add the listeners to the display controls
	 */
	protected void addListeners()
	{

		ItemListener selectListener = new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// A selection change fires a DESELECTED event for the old item and a SELECTED one
				// for the new; ignoring the first keeps fillPanel to one call per change.
				if (e.getStateChange() == ItemEvent.DESELECTED)
				{
					return;
				}
				// Deferring the refill lets the combo finish its event before the panel is
				// rebuilt.
				SwingUtilities.invokeLater(new Runnable()
				{

					@Override
					public void run()
					{
						selectorPanelChanged();
					}
				});
			}
		};
		_selectorPanel.addItemListener(selectListener);

		// Uses the same DESELECTED filter and deferral as the variable listener, but routes to
		// realizationSelected.
		ItemListener realListener = new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.DESELECTED)
				{
					return;
				}
				SwingUtilities.invokeLater(new Runnable()
				{

					@Override
					public void run()
					{
						realizationSelected();
					}
				});
			}
		};
		realizationCombo.addItemListener(realListener);
	}

	/**
	 * Fill the panel for the selected output variable, or with nothing
	 * if no output variable is selected.
	 */
	protected void selectorPanelChanged()
	{
		Object obj = _selectorPanel.getSelectedItem();
		if (obj instanceof OutputVariable)
		{
			fillPanel((OutputVariable)obj);
		}
		else
		{
			// Overrides of fillPanel must accept null, which means no variable is selected.
			fillPanel(null);
		}
	}
	
	/**
	 * Refills the current variable for the chosen realization; if no OutputVariable is selected it
	 * does nothing.
	 */
	protected void realizationSelected()
	{
		Integer realizationNumber = getRealizationSelection();
		Object obj = _selectorPanel.getSelectedItem();
		if (obj instanceof OutputVariable)
		{
			fillPanel((OutputVariable)obj, realizationNumber);
		}
	}
	
	protected boolean hasAllRealizationSelection()
	{
		Object realizationSelection = realizationCombo.getSelectedItem();
		// Either form of the all-realizations choice counts: the display string or the MAX_VALUE
		// sentinel.
		return ALL__REALIZATIONS.equals(realizationSelection)
				|| Integer.valueOf(Integer.MAX_VALUE).equals(realizationSelection);
	}
	
	/**
	 * Turns the combo selection into a realization index, or null for "all" or when no valid
	 * number is found.
	 */
	protected Integer getRealizationSelection()
	{
		Integer retval = null;
		Object selectedRealization = realizationCombo.getSelectedItem();
		if (selectedRealization != null)
		{
			if (selectedRealization instanceof String)
			{
				String realizationStr = (String)selectedRealization;
				if (!ALL__REALIZATIONS.equals(realizationStr))
				{
					// A string such as "Realization 5" becomes "5", parses to 5 and is decremented
					// to 4, so string entries become zero-based indices.
					if (realizationStr.startsWith(REALIZATION))
					{
						realizationStr = realizationStr.substring(REALIZATION.length());
					}
					try
					{
						retval = Integer.valueOf(realizationStr);
						--retval;
					}
					catch (NumberFormatException ex)
					{
						// A string that is not a number leaves retval null and is logged only at
						// FINER.
						logger.log(Level.FINER, null, ex);
					}
				}
				else
				{
					System.out.println("");
				}
			}
			else if (selectedRealization instanceof Integer)
			{
				// Integer entries are returned unchanged with no decrement; MAX_VALUE maps to
				// null, the same as the all string.
				retval = (Integer)selectedRealization;
				if (Integer.MAX_VALUE == retval)
				{
					retval = null;
				}
			}
		}
		return retval;
	}

	/**
	 * Empty the scalar panels vector and remove each component from the dialog.
	 */
	protected void clearScalarPanels()
	{
		// Only panels listed in _scalarOutputPanels are removed; the plot that fillPlot adds to
		// _scalarPanel is not in that list.
		if (_scalarOutputPanels != null && !_scalarOutputPanels.isEmpty())
		{
			for (JPanel panel : _scalarOutputPanels)
			{
				_scalarPanel.remove(panel);
			}
			_scalarOutputPanels.clear();
		}
	}
	
	protected void addScalarPanels(ScalarOutputterContainer ov)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		// RELATIVE gridy stacks each row below the last one in column 0; the low weights leave
		// most of the space to the plot.
		gbc.gridx = 0; gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.weightx = 0.1; gbc.weighty = 0.1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		
		List<ScalarOutputter> outputters = ov.getScalarOutputters(_rtw);
		for (ScalarOutputter scalarOutputter : outputters)
		{
			// The container is cast to OutputVariable, so any argument passed here must implement
			// both types or the cast throws.
			Map.Entry<String, Double> scalar = scalarOutputter.getScalar((OutputVariable)ov);
			JPanel panel = getNameValuePanel(scalar.getKey(), scalar.getValue());
			_scalarOutputPanels.add(panel);
			_scalarPanel.add(panel, gbc);
		}
	}
	
	private JPanel getNameValuePanel(String key, Double value)
	{
		JPanel retval = new JPanel(new GridBagLayout());
		// The name label keeps its natural width, and the read-only decimal field stretches across
		// the rest of the row.
		JLabel label = new JLabel(key);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.weightx = 0.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		retval.add(label, gbc);
		
		RmaJDecimalField valueField = new RmaJDecimalField();
		valueField.setEditable(false);
		valueField.setValue(value);
		gbc.gridx = 1; gbc.gridy = 0;
		gbc.weightx = 1.0; gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		retval.add(valueField, gbc);
		
		return retval;
	}
	
	/**
	 * Requires a menu bar to be set, since getJMenuBar is used without a null check.
	 */
	public void addViewMenuItem(JMenuItem item)
	{
		JMenuBar jmenuBar = getJMenuBar();
		JMenu viewMenu = null;
		//TODO: change "View" to a message string and test for success with i18n
		for (int i=0; i<jmenuBar.getMenuCount(); ++i)
		{
			JMenu menu = jmenuBar.getMenu(i);
			// Only a menu whose text is exactly "View" matches; if none exists the item is not
			// added anywhere.
			if ("View".equals(menu.getText()))
			{
				viewMenu = menu;
				break;
			}
		}
		
		if (viewMenu != null)
		{
			String itemText = item.getText();
			boolean alreadyExists = false;
			for (int i=0; i<viewMenu.getItemCount(); ++i)
			{
				JMenuItem menuItem = viewMenu.getItem(i);
				// Items are matched by label text, so adding a second item with the same text does
				// nothing.
				if (itemText.equals(menuItem.getLabel()))
				{
					alreadyExists = true;
					break;
				}
			}
			if (!alreadyExists)
			{
				viewMenu.add(item);
			}
		}
	}
	
	/**
	 * Rebuilds the realization list and keeps the old selection when it still exists, else selects
	 * the first entry.
	 */
	protected void fillRealizationCombo(Collection<Integer> realizations)
	{
		Object oldSelectedItem = realizationModel.getSelectedItem();
		realizationModel.clear();
		List<Integer> newContents = new ArrayList<>();
		// With a null collection the model stays empty and no selection is made, but
		// realizationSelected still runs.
		if (realizations != null)
		{
			newContents.addAll(realizations);
			
			// MAX_VALUE is the "all" entry, and sorting always puts it last: {3,1,2} becomes
			// [1,2,3,MAX]. A previous selection of 2 sits at index 1, so it is selected again.
			newContents.add(Integer.MAX_VALUE);
			Collections.sort(newContents);
			int newIndex = newContents.indexOf(oldSelectedItem);
			for (int i=0; i<newContents.size(); ++i)
			{
				Integer item = newContents.get(i);
				realizationModel.addElement(item);
			}
			if (newIndex >= 0)
			{
				realizationCombo.setSelectedItem(oldSelectedItem);
			}
			else if (realizationModel.getSize() > 0)
			{
				realizationCombo.setSelectedIndex(0);
			}
		}
		// Refills the panel for the new list even when the selection did not change, because then
		// no item event fires.
		SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						realizationSelected();
					}
				});
	}
	
	protected G2dPanel fillPlot(List<PairedDataContainer> pdcList)
	{
		Vector plotData = null;
		Vector<G2dLineProperties> lineProps = null;
		// A null list skips conversion, so fillPlot receives null data and null line properties.
		if (pdcList != null)
		{
			List<PairedDataContainer> plotPDCs = new ArrayList<>();
			for (PairedDataContainer pdc : pdcList)
			{
				PairedDataContainer plotPDC = buildPlotPDC(pdc);
				plotPDCs.add(plotPDC);
			}
			// Line properties are built from the same plot copies, so their order matches the data
			// sets built next.
			lineProps = buildLineProperties(plotPDCs);
			plotData = buildPairedDataSet(plotPDCs);

		}
		return fillPlot(plotData, lineProps);
	}

	public Vector buildPairedDataSet(List<PairedDataContainer> plotPDCs)
	{
		Vector plotData = new Vector();
		for (PairedDataContainer plotPDC : plotPDCs)
		{
			PairedDataSet pds = new PairedDataSet(plotPDC);
			// Each visibility flag is applied by curve index; a null or empty array leaves every
			// curve at the PairedDataSet default.
			if (plotPDC.curveVisible != null && plotPDC.curveVisible.length > 0)
			{
				for (int i = 0; i < plotPDC.curveVisible.length; i++)
				{
					pds.setCurveDrawn(i, plotPDC.curveVisible[i]);
				}
			}
			plotData.add(pds);
		}
		return plotData;
	}

	public G2dPanel fillPlot(Vector plotData, Vector<G2dLineProperties> lineProps)
	{
		G2dPanel plotpanel = getPlotpanel();
		// The plot is built and then placed at row 0 of _scalarPanel with full weight, so it takes
		// most of the space next to the lightly weighted scalar rows.
		plotpanel.buildComponents(plotData, lineProps);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.gridwidth = 1; gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 1.0; gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		_scalarPanel.add(plotpanel, gbc);

		// Unit conversion is applied after the components are built, so it acts on the new plot
		// data.
		updateUnitSystem(plotpanel);
		return plotpanel;
	}
	
	/**
	 * This routine takes a paired data container and returns paired data container
	 * that is setup for plotting.
	 *
	 * @param pdc
	 * @return PairedDataContainer with the A part as the watershed,
	 * and x and y being parameter names.
	 */
	protected PairedDataContainer buildPlotPDC(PairedDataContainer pdc)
	{
		PairedDataContainer retval = null;
		if (pdc != null)
		{
			retval = new PairedDataContainer();
			// The copy is filled from the source, so later changes to the plot container leave the
			// original's fields alone.
			pdc.clone(retval);
			if (pdc.curveVisible != null)
			{
				// Cloning the array gives the copy its own visibility flags; changing them cannot
				// change the source's array.
				retval.curveVisible = pdc.curveVisible.clone();
			}
			//rearrange the names in the dss container to what we need for the plot
			DSSPathname path = new DSSPathname(retval.fullName);
			retval.fullName = path.pathname();
			retval.watershed = path.aPart();
			retval.xparameter = path.getPairedDataX();
			retval.yparameter = path.getPairedDataY();
			retval.other = "";
			retval.version = "";
			retval.location = "";
			retval.date = "";
		}
		return retval;
	}

}
