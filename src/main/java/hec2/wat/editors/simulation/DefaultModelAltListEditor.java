/*
 * Panel that edits a simulation's name part and its per-program model alternative table, then
 * turns them into one WatSimulation. The name part is read-only and is recomputed from the current
 * alternative and analysis period whenever either of them changes. A program order change reloads
 * the table model and then uses nested deferred event-queue runs. These refresh the combo editors,
 * restore model alternative selections and, last, restore time window cells from the simulation
 * given to setCopyFromSimulation, so each stage runs after the previous one has set its cells.
 * Copy and paste popup items move a whole column of cell values from one column to another.
 */
package hec2.wat.editors.simulation;

import hec.lang.NamedType;

import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;
import hec2.plugin.DynamicLinkage;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.timewindow.TimeWindowInfo;
import hec2.plugin.timewindow.TimeWindowManager;
import hec2.plugin.timewindow.modifier.TimeWindowModifier;
import hec2.wat.model.WatAlternative;
import hec2.wat.model.WatAnalysisPeriod;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.WatSimulationContainer;
import hec2.wat.util.WatI18n;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import rma.swing.RmaInsets;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTextField;
import rma.swing.table.MleHeadRenderer;

/**
 * Default implementation for the SoM version of the Simulation Creation/Edit dialog
 * when an Event is not being created.
 *
 */
public  class DefaultModelAltListEditor extends RmaJPanel implements ModelAltListEditor
{
	private PoiAltTimeModel _model;
	private RmaJTextField _fpartTxt;
	private ModelAlternative _hsAlt = null;
	private WatAlternative _alt;
	private WatAnalysisPeriod _period;
	protected PoiAltTimeTable _modelsTable;
	protected Dialog _parent;
	protected JMenuItem _copyMenuItem;
	protected JMenuItem _pasteMenuItem;
	/**
	 * One entry per table row from the last copy, which may include nulls. It stays null until the
	 * first copy, and that copy is also what enables paste.
	 */
	protected ArrayList<Object> _copiedAlts;
	/**
	 * Simulation whose selections are replayed after a program order change; while null, nothing
	 * is restored.
	 */
	private WatSimulation _existingSim;

	public DefaultModelAltListEditor(Dialog parent, WatAnalysisPeriod analysisPeriod, ModelAlternative hsAlt, ProgramOrder po)
	{
		_parent = parent;
		_hsAlt = hsAlt;
		_period = analysisPeriod;
		// The model starts with only hsAlt, and its rows come later from programOrderChanged.
		_model = new PoiAltTimeModel();
		_model.setHsAlt(hsAlt);
		buildComponents();
	}
	
	/**
	 *  Creates the GUI Components.
	 */
	public void buildComponents()
	{
		setLayout(new GridBagLayout());
		// Row counter. The post-increment on each row's last component moves the next label and
		// control down one row.
		int gridy = 0;

		// Set FPart Field
		JLabel fpartLabel = WatI18n.getI18n("SimContainerEditor.FPartLabel").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = gridy;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = RmaInsets.INSETS5505;
		add(fpartLabel, gbc);

		_fpartTxt = new RmaJTextField();
		gbc = new GridBagConstraints();
		_fpartTxt.setMaxLength(30);
		// Read-only: its text comes only from getFPartName through fillPanel and updateFPart.
		_fpartTxt.setEditable(false);
		fpartLabel.setLabelFor(_fpartTxt); // set mnemonic
		gbc.gridx = 1;
		gbc.gridy = gridy++;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0; // allow to expand in x dir
		gbc.gridwidth = 2; // to right edge
		gbc.insets = RmaInsets.INSETS5505;
		add(_fpartTxt, gbc);

		// Set Potential Models Selection List
		JLabel label = WatI18n.getI18n("SimContainerEditor.ModelsLabel").createJLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = gridy;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST; // put at top of cell
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);

		// models table
		_modelsTable = new PoiAltTimeTable(_parent);
		_modelsTable.setModel(_model);
		// Model column 4 is converted to its view index first, and that view index is the one
		// hidden.
		int lastComputeCol = _modelsTable.convertColumnIndexToView(4);
		_modelsTable.setColumnVisible(lastComputeCol, false, 0);

		// Allow column headers to span two lines
		// Configure multi-line table header
		MleHeadRenderer renderer = _modelsTable.setMlHeaderRenderer();
		// Header text is split into separate lines at each | token.
		renderer.setSeparatorToken("|");
		Dimension d = _modelsTable.getPreferredScrollableViewportSize();
		// Fits six rows plus 5 pixels, for example 6 × 16 + 5 = 101 pixels for a 16-pixel row. It
		// uses the row height from before the 5-pixel increase further down.
		d.height = _modelsTable.getRowHeight() * 6 + 5;
		_modelsTable.setPreferredScrollableViewportSize(d);
		// first column is not editable
		_modelsTable.setColumnEnabled(false, 0);
		
		 _copyMenuItem = new JMenuItem("Copy Model Sequence");
		_pasteMenuItem = new JMenuItem("Paste Model Sequence");
		// Disabled until the first copy, so paste cannot run with nothing copied.
		_pasteMenuItem.setEnabled(false);

		_modelsTable.addPopupItem(_copyMenuItem, 0);
		_modelsTable.addPopupItem(_pasteMenuItem, 0);
		addTableListeners();

		_modelsTable.setAddRemoveEnabled(false);
		_modelsTable.setModelTableEditors();
		// extra height for comboboxes
		_modelsTable.setRowHeight(_modelsTable.getRowHeight() + 5);

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = gridy++;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		JScrollPane scrollPane = _modelsTable.getScrollPane();
		add(scrollPane, gbc);
	}
	
	/**
	 * Builds the WatSimulation objests for this panel.
	 * @param factory used to build simulations
	 * @param name name of final simulation
	 * @param container the parent container being updated.
	 * @return list of simulations 
	 */
	@Override
	public List<WatSimulation> buildSimulations(WatSimulationFactory factory, 
			String name, WatSimulationContainer container)
	{	
		// Always returns a list holding exactly one simulation: the one the factory builds, filled
		// in by populateSimulation.
		WatSimulation sim = factory.buildSimulation();
		populateSimulation(factory, name, container, sim);
		List<WatSimulation> retval = new ArrayList<WatSimulation>();
		retval.add(sim);
		return retval;
	}
	
	/**
	 * Replaces the simulation's model alternative list, name, name part and description, then has
	 * the table model save its rows into it after the list has been set. EventModelAltListEditor
	 * also calls this directly to refresh a simulation that already exists.
	 */
	public void populateSimulation(WatSimulationFactory factory, 
			String name, WatSimulationContainer container, WatSimulation sim)
	{
		ProgramOrder po = container.getProgramOrder();
		List<ModelAlternative> modelAltList = factory.buildModelAlternativeList(po);	
		sim.setModeAlternativeList(modelAltList);	
		sim.setName(name);
		sim.setFPart(_fpartTxt.getText());
		sim.setDescription(container.getDescription());
		_model.save(sim);
	}
	
	/**
	 * Returns true if everything is okay to save.
	 * @return <code>true</code> if everything is okay to save.
	 */
	@Override
	public boolean isValidPanel()
	{
		// Shows all warnings together in one warning dialog and returns false if there is at least
		// one. A null or empty list passes.
		boolean retval = true;
		List<String> warningMessages = getWarningMessages();
		if (warningMessages != null && !warningMessages.isEmpty())
		{
			String bigMessage = joinMessages(warningMessages);

			JOptionPane.showMessageDialog(
					_parent,
					bigMessage,
					WatI18n.getI18n("SimContainerEditor.NoFPartEnteredMsg.Title").getText(),
					JOptionPane.WARNING_MESSAGE);
			retval = false;
		}
		return retval;
	}
	
	/**
	 * Each message, the last one included, is followed by a newline: ["a", "b"] gives "a\nb\n",
	 * and an empty list gives no text.
	 */
	public static String joinMessages(List<String> warningMessages)
	{
		StringBuilder builder = new StringBuilder();
		for (String string : warningMessages)
		{
			builder.append(string).append('\n');
		}
		return builder.toString();
	}

	/**
	 * Gets list of class specific invalid state warnings.
	 * @return List of warnings
	 */
	public List<String> getWarningMessages()
	{
		List<String> retval = new ArrayList<String>();
		// Only an empty name part is flagged. getFPartName returns empty text when the alternative
		// or period is null, so that case is caught here too.
		if (_fpartTxt.getText().length() == 0)
		{
			String message = WatI18n.getI18n("SimContainerEditor.NoFPartEnteredMsg").getText();
			retval.add(message);
		}
		return retval;
	}
	

	/**
	 * Fills panel with appropriate info from model, alternative, sim container.
	 * 
	 * @param alt The parent alternative
	 * @param period The analysis period
	 * @param simContainer The parent sim container
	 */
	@Override
	public void fillPanel( WatAlternative alt, WatAnalysisPeriod period, WatSimulationContainer simContainer)
	{
		// Stores only the alternative. The period used by later updates stays the one from the
		// constructor or from analysisPeriodChanged.
		_alt = alt;
		_fpartTxt.setText(getFPartName(alt, period));
	}

	@Override
	public void analysisPeriodChanged(WatAnalysisPeriod oldVal,
			WatAnalysisPeriod newVal)
	{
		_period = newVal;
		updateFPart();
	}

	@Override
	public void hsAltChanged(ModelAlternative oldVal, ModelAlternative newVal)
	{
		_hsAlt = newVal;
		_model.setHsAlt(_hsAlt);
	}

	@Override
	public void programOrderChanged(ProgramOrder oldVal, ProgramOrder newVal)
	{
		_model.load(newVal);
		// The first deferred run updates the combo editors and model alternative selections after
		// the current event. The time window restore is queued two turns later still, after those
		// selections are in the cells it reads.
		SwingUtilities.invokeLater(new Runnable()
		{
			
			@Override
			public void run()
			{
				_modelsTable.updateComboBoxEditorAndRenderers();
				updateProgramCombosFromExistingSim();
				EventQueue.invokeLater(new Runnable()
				{
					
					@Override
					public void run()
					{
						// restore time window cells from the copied simulation
						EventQueue.invokeLater(new Runnable()
						{
							
							@Override
							public void run()
							{
								updateTimeWindowCellsFromExistingSim();
							}
						});
					}
				});
			}
		});
		
	}

	@Override
	public void watAlternativeChanged(WatAlternative oldVal,
			WatAlternative newVal)
	{
		_alt = newVal;
		updateFPart();
	}
	
	protected void updateFPart()
	{
		_fpartTxt.setText(getFPartName(_alt, _period));
	}
	
	/**
	 * Joins up to the first 10 characters of the alternative name and of the period name with a
	 * colon. Alternative BaselineAlternative and period Annual give BaselineAl:Annual. A null
	 * alternative or period gives empty text. EventModelAltListEditor overrides this method.
	 */
	public String getFPartName(WatAlternative alt, WatAnalysisPeriod period)
	{
		String fpart;
		if (alt == null || period == null)
		{
			fpart = "";
		}
		else
		{
			final int altLen = Math.min(alt.getName().length(), 10);
			final int periodLen = Math.min(period.getName().length(), 10);
			fpart = alt.getName().substring(0, altLen).concat(":");
			fpart = fpart.concat(period.getName().substring(0, periodLen));
		}
		return fpart;
	}
	
	/**
	 * Wires the copy and paste menu items of the models table's popup.
	 */
	protected void addTableListeners()
	{
		_copyMenuItem.addActionListener(new ActionListener()
		{
		public void actionPerformed(ActionEvent e)
		{
		copyModelSequence();
		}
		});
		_pasteMenuItem.addActionListener(new ActionListener()
		{
		public void actionPerformed(ActionEvent e)
		{
			pasteModelSequence();
		}
		});
	}
	
	protected void pasteModelSequence()
	{
		// Column 0 and a point outside any column (-1) are skipped, as is a paste with nothing
		// copied. Otherwise copied entry r goes into row r of the column under the popup point.
		Point point = _modelsTable.getPopupPoint(); 
		int col = _modelsTable.columnAtPoint(point);
		if (col < 1 || _copiedAlts == null)
		{
		return;
		}
		else
		{
			for (int r = 0; r < _copiedAlts.size(); r++)
			{
				_modelsTable.setValueAt(_copiedAlts.get(r), r, col);
			}
		}
	}
	
	protected void copyModelSequence()
	{
		Point point = _modelsTable.getPopupPoint(); 
		int col = _modelsTable.columnAtPoint(point);
		// A popup outside any column copies nothing and keeps the earlier copy.
		if (col == -1) return;
		int rowCnt = _modelsTable.getRowCount();
		_copiedAlts = new ArrayList<Object>(rowCnt);
		
		for (int r=0; r < rowCnt;r++)
		{
			_copiedAlts.add(_modelsTable.getValueAt(r, col)); //may be blank
		}
		_pasteMenuItem.setEnabled(true);	
	}

	@Override
	public void savePanel(NamedType dobj)
	{
		// Only commits a pending cell edit into the table model, so the next populateSimulation
		// saves the edited value.
		_modelsTable.commitEdit(true);
	}

	@Override
	public void setCopyFromSimulation(WatSimulation existingSim)
	{
		_existingSim = existingSim;
	}
	
	/**
	 * Matches the copied simulation's model alternatives to table rows by position and stops once
	 * past the last row. Row i's column 1 combo is set to alternative i, and rows without a combo
	 * editor are skipped.
	 */
	private void updateProgramCombosFromExistingSim()
	{
		if (_existingSim == null)
		{
			return;
		}
		List<ModelAlternative> modelAlts = _existingSim.getModelAlternativeList();
		for (int i = 0; i < modelAlts.size();i++)
		{
			if (i >= _model.getRowCount())
			{
				return;
			}
			JComboBox cb = _modelsTable.getComboBoxEditorAt(i, 1);
			if (cb != null)
			{
				selectCombo(cb, modelAlts.get(i), i, 1);
			}
		}
	}
	
	/**
	 * For each row with both a program item in column 0 and a model alternative in column 1, looks
	 * up the copied simulation's time window info for that pair. It selects that info's source
	 * alternative in column 2 and, if the info has a modifier, puts the modifier's clone() in
	 * column 3.
	 */
	private void updateTimeWindowCellsFromExistingSim()
	{
		if (_existingSim == null)
		{
			return;
		}
		
			int rowCnt = _modelsTable.getRowCount();
			TimeWindowManager tmgr = _existingSim.getTimeWindowManager();
			for (int r = 0; r < rowCnt; r++)
			{
				ModelAlternative malt = (ModelAlternative) _modelsTable.getValueAt(r, 1); 
				ProgramOrderItem poi = (ProgramOrderItem) _modelsTable.getValueAt(r, 0);
				if (malt != null && poi != null)
				{
					TimeWindowInfo tinfo = tmgr.getTimeWindowInfo(poi, malt);
					if (tinfo != null)
					{
						ModelAlternative tMalt = tinfo.getSourceAlt(); 
						JComboBox cb = _modelsTable.getComboBoxEditorAt(r, 2);
						if (cb != null)
						{
							TimeWindowModifier tMod = tinfo.getModifier();
							selectCombo(cb, tMalt, r, 2);
							if (tMod != null)
							{
								_modelsTable.setValueAt(tMod.clone(), r, 3);
							}
						}
					}
				}
			}
	}
	
	/**
	 * Selects the first combo item equal to the given alternative and writes it into the cell. A
	 * null alternative clears the selection but leaves the cell value as it is. No match changes
	 * neither the selection nor the cell.
	 */
	private void selectCombo(JComboBox combo, ModelAlternative modelAlternative, int row, int col)
	{
		if (modelAlternative == null)
		{
			combo.setSelectedIndex(-1);
			return;
		}
		int itemCount = combo.getItemCount();
		for (int i = 0; i < itemCount; i++)
		{
			if (modelAlternative.equals(combo.getItemAt(i)))
			{
				combo.setSelectedIndex(i);
				_modelsTable.setValueAt(combo.getSelectedItem(), row, col);
				// The alternative read back from the cell gets the argument's dynamic linkages,
				// each one cloned. An alternative with no linkages leaves the cell's alternative
				// as it was.
				ModelAlternative malt = (ModelAlternative) _modelsTable.getValueAt(row, col); 
				// copy the dynamic linkages onto the selected alternative
				List<DynamicLinkage> dynLinkages = modelAlternative.getDynamicLinkages();
				if (dynLinkages != null && dynLinkages.size() > 0)
				{
					List<DynamicLinkage> linkageCopies = new ArrayList<DynamicLinkage>(dynLinkages.size());
					for (int d = 0; d < dynLinkages.size(); d++)
					{
						DynamicLinkage linkage = dynLinkages.get(d);
						linkage = linkage.clone();
						linkageCopies.add(linkage);
					}
					malt.setDynamicLinkages(linkageCopies);
				}
				return;
			}
		}
	}

	@Override
	public void setTableEnabled(boolean enabled)
	{
		_modelsTable.setEnabled(enabled);
	}
}
