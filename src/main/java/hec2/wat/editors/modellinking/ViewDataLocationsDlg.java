/*
 * Shows the data locations of one model alternative within a chosen simulation: either its inputs,
 * as resolved by the model linking manager, or its outputs, as reported by the alternative's
 * plugin. Choosing a simulation refills the model combo. Choosing a model or the input/output
 * direction rebuilds the table, and selecting a row copies that row's location and linked-to
 * location into two read-only fields. A transitory placeholder simulation heads the simulation
 * list, and picking it offers every model alternative from every plugin. The constructor builds
 * controls, attaches listeners, then fills the form, so the selections made while filling cascade
 * through the listeners.
 */
package hec2.wat.editors.modellinking;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.model.Project;

import hec.map.MapObjectInterface;
import hec.util.XMLUtilities;

import hec2.model.DataLocation;
import hec2.model.FileDataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.ui.NavPanel;
import hec2.wat.client.SimulationMapGlyph;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.WatModelLinkingManager;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.ui.ModelAltListCellRenderer;
import hec2.wat.util.WatI18n;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import org.jdom.Element;
import org.jdom.output.Format;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

public class ViewDataLocationsDlg extends RmaJDialog
{
//*******************************
//******	Class Fields	*******
//*******************************
	private	JPanel									_contentPane;
	/**
	 * After fillForm, item 0 is always the _noSimulation placeholder and every other item is a
	 * simulation found in the current project.
	 */
	private	RmaJComboBox<WatSimulation>				_simulationCombo;
	private	NavPanel								_simNavPanel;
	/**
	 * Pairs each model alternative with its program order item; fillLocationTable reads the
	 * alternative through the selected item's mAlt field.
	 */
	private	RmaJComboBox<MatchedProgramOrderItem>	_modelToLinkCombo;
	private	NavPanel								_modelNavPanel;
	/**
	 * Each row holds five cells: the DataLocation object, its parameter, the linked model text,
	 * the linked-to location or the location's own DSS path, and its type. Column 3's header
	 * changes with the chosen direction.
	 */
	private	RmaJTable								_locationTable;
	private	ButtonCmdPanel							_cmdPanel;
	/**
	 * Index 0 means input and index 1 means output. fillLocationTable branches on the index rather
	 * than the text, so the input label must stay first in the array built in buildControls.
	 */
	private	RmaJComboBox<String>					_inputOutpuCombo;
	private	RmaJTextField							_locationFld;
	private	RmaJTextField							_linkedToFld;
	/**
	 * fillModelCombo detects this placeholder by reference, so a real simulation that shares its
	 * name is still treated as a real simulation.
	 */
	private	WatSimulation							_noSimulation;
	private	JLabel									_numRecordsLbl;
	
//*******************************
//*****	Constructors	********
//*******************************
	public ViewDataLocationsDlg(Frame parent, WatSimulation watSimulation)
	{
		super(parent, false);

		// Listeners must be attached before fillForm runs, so that the simulation fillForm selects
		// from the active map fills the model combo through the item listener.
		buildControls();
		addListeners();
		fillForm();
		// The caller's simulation is selected after fillForm, so it takes precedence over any
		// simulation picked from the active map.
		if(watSimulation != null)
			_simulationCombo.setSelectedItem(watSimulation);
		pack();
		setLocationRelativeTo(getParent());
	}
	
//*******************************
//*****  Protected Methods	****
//*******************************
	
	@SuppressWarnings("serial")
	protected void		buildControls()
	{
		// Every component is placed with RELATIVE positions. A constraint with gridwidth REMAINDER
		// ends the current row, so each row reads label, then stretching field (weightx 1), then
		// an optional nav panel.
		GridBagConstraints		gbc;
		
		
		getContentPane().setLayout(new BorderLayout());
		String		title = WatI18n.getI18n("ViewDataLocationsDlg.Title").getText();
		setTitle(title);
		_contentPane = new JPanel(new GridBagLayout());
		getContentPane().add(_contentPane, BorderLayout.CENTER);
		
		/**
		 * Simulation Combo and Nav Panel
		 */
		JLabel label = WatI18n.getI18n("ModelLinkingEditor.SimulationLabel").createJLabel();						
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;		
		_contentPane.add(label, gbc);
				
		
		_simulationCombo = new RmaJComboBox<>();
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_contentPane.add(_simulationCombo, gbc);
		
		_simNavPanel = new NavPanel(_simulationCombo);
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_contentPane.add(_simNavPanel, gbc);
					
		
		/**
		 * The Model to link to Combo
		 */
		label = WatI18n.getI18n("ModelLinkingEditor.LinkToLabel").createJLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_contentPane.add(label, gbc);
		
		_modelToLinkCombo = new RmaJComboBox<>();
		_modelToLinkCombo.setRenderer(new ModelAltListCellRenderer());
		label.setLabelFor(_modelToLinkCombo);
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_contentPane.add(_modelToLinkCombo, gbc);
		
		_modelNavPanel = new NavPanel(_modelToLinkCombo);
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_contentPane.add(_modelNavPanel, gbc);
			

		/**
		 * Input/Output Combo
		 */
		label = WatI18n.getI18n("ViewDataLocationsDlg.Label.InputOutput").createJLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;		
		_contentPane.add(label, gbc);
		
		String[]	direction = {WatI18n.getI18n("ViewDataLocationsDlg.Label.Input").getText(),
								 WatI18n.getI18n("ViewDataLocationsDlg.Label.Output").getText()};
		// Built from the two localized strings, so the combo's selected index, not its text,
		// identifies the direction.
		_inputOutpuCombo = new RmaJComboBox<>(direction);
		label.setLabelFor(_inputOutpuCombo);
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_contentPane.add(_inputOutpuCombo, gbc);
					
		/**
		 * The Data Location Table
		 */
		String[]		headers = {WatI18n.getI18n("ModelLinkingEditor.Header.Location").getText(),
								   WatI18n.getI18n("ModelLinkingEditor.Header.Parameter").getText(),
								   WatI18n.getI18n("ViewDataLocationsDlg.Header.ModelLinkedTo").getText(),
								   WatI18n.getI18n("ViewDataLocationsDlg.Header.Downstream").getText(),
								   WatI18n.getI18n("ViewDataLocationsDlg.Header.Type").getText()};
		// Rows are only ever filled by fillLocationTable; the overrides make cells read-only and
		// give the location columns path tooltips.
		_locationTable = new RmaJTable(this, headers)
		{												
			@Override
			public boolean isCellEditable(int row, int col)
			{
				return false;
			}
			
			@Override
			public String getToolTipText(MouseEvent e)
			{
				// The tooltip depends on the cell under the mouse; rows outside the table fall
				// back to no tooltip.
				java.awt.Point	pt = e.getPoint();
				int				row = rowAtPoint(pt);
				if (row < 0)
					return null;
				
				int	col = columnAtPoint(pt);
				if (col == 0)
				{
					DataLocation dl = (DataLocation)getValueAt(row, 0);
					
					// With Ctrl+Alt+Shift held, the location is serialized as pretty-printed XML
					// under an element named from RMAIO.userNameToFileName of the location name.
					// If serialization throws IOException, the plain path tooltip below is used
					// instead.
					if (e.isAltDown() && e.isControlDown() && e.isShiftDown())
					{
						// Return DataLocation as XML string:
						Element parent = new Element(RMAIO.userNameToFileName(dl.getName()));
						dl.toXML(parent);
						try
						{
							String	xml = XMLUtilities.toXmlString(parent, Format.getPrettyFormat());
							// Angle brackets are swapped for square brackets so the HTML tooltip
							// shows the tags as text instead of parsing them. CRLF line breaks
							// then become <br> to keep the indentation lines separate.
							xml = xml.replace('<', '[');
							xml = xml.replace('>', ']');
							xml = "<html>".concat(xml).concat(" </html>");
							xml = RMAIO.replace(xml, "\r\n", "<br>");
							return xml;
						}
						catch(IOException e1)
						{
						}
					}
					
					// File-based locations show their filename; every other location shows its DSS
					// path.
					if (dl instanceof FileDataLocation)
					{
						FileDataLocation	fdl = (FileDataLocation)dl;
						return fdl.getFilename();
					}
					else
					{
						return dl.getDssPath();
					}
				}
				
				// Column 2 gets a path tooltip only when its cell holds a DataLocation; a text
				// cell falls through to the default tooltip.
				if (col == 2)
				{
					Object	obj = getValueAt(row, 2);
					if (obj instanceof DataLocation)
					{
						DataLocation dl = (DataLocation)obj;
						if (dl instanceof FileDataLocation)
						{
							FileDataLocation	fdl = (FileDataLocation)dl;
							return fdl.getFilename();
						}
						else
						{
							return dl.getDssPath();
						}
					}
				}
				return super.getToolTipText(e);
			}
		};
		// A non-null tooltip registers the table with Swing's ToolTipManager, which is what makes
		// it call the getToolTipText(MouseEvent) override above.
		_locationTable.setToolTipText("");
		// gridwidth is carried over from the Input/Output combo
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		_contentPane.add(_locationTable.getScrollPane(), gbc);
		
		/**
		 * Add a number of records text panel.
		 */
		_numRecordsLbl = new JLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_contentPane.add(_numRecordsLbl, gbc);
		
		/**
		 * Location Text Field (non-editable)
		 */
		label = WatI18n.getI18n("ModelLinkingEditor.Header.Location").createJLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_contentPane.add(label, gbc);

		_locationFld = new RmaJTextField();
		_locationFld.setEditable(false);
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_contentPane.add(_locationFld, gbc);
					
		/**
		 * Linked To Text Field (non-editable)
		 */
		label = WatI18n.getI18n("ViewDataLocationsDlg.Header.Downstream").createJLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_contentPane.add(label, gbc);

		_linkedToFld = new RmaJTextField();
		_linkedToFld.setEditable(false);
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		_contentPane.add(_linkedToFld, gbc);
			
		/**
		 * And, finally, the Close button:
		 */
		JPanel panel = new JPanel(new GridBagLayout());
		getContentPane().add(panel, BorderLayout.SOUTH);
		
		// The id given here is the one the command listener in addListeners matches as Close.
		_cmdPanel = new ButtonCmdPanel(256);
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		panel.add(_cmdPanel, gbc);
	}
	
	private void	addListeners()
	{
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			@Override
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				switch(e.getID())
				{
				case 256:	// Close
					// Close only hides the dialog; it does not dispose it.
					setVisible(false);
					break;
				}
			}
		});
		_simulationCombo.addItemListener(new ItemListener()
		{			
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// A combo fires a DESELECTED event for the old item and a SELECTED event for the
				// new one, so ignoring DESELECTED refreshes once per change.
				if (e.getStateChange() == ItemEvent.DESELECTED)
					return;
				fillModelCombo();
			}
		});
		
		_modelToLinkCombo.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.DESELECTED)
					return;
				fillLocationTable();
			}	
		});
		
		_inputOutpuCombo.addItemListener(new  ItemListener()
		{			
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.DESELECTED)
					return;
				fillLocationTable();
			}
		});
		
		// Every selection change, including a cleared selection, refreshes the two read-only
		// fields.
		_locationTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				updateLocationFlds();
			}
		});
	}

	protected void	updateLocationFlds()
	{
		// With no selected row, both fields are blanked. Otherwise column 0 supplies the
		// DataLocation.
		int	row = _locationTable.getSelectedRow();
		if (row < 0)
		{
			_locationFld.setText("");
			_linkedToFld.setText("");
			return;
		}
		
		DataLocation	dl = (DataLocation)_locationTable.getValueAt(row, 0);
		
		if (dl instanceof FileDataLocation)
			_locationFld.setText(((FileDataLocation)dl).getFilename());
		else if (dl instanceof DataLocation)
			_locationFld.setText(dl.getDssPath());
		else
			_locationFld.setText("");
		
		// The linked-to field is left empty when the location has no linked-to location.
		DataLocation	dndl = dl.getLinkedToLocation();
		if (dndl instanceof FileDataLocation)
			_linkedToFld.setText(((FileDataLocation)dndl).getFilename());
		else if (dndl instanceof DataLocation)
			_linkedToFld.setText(dndl.getDssPath());
		else
			_linkedToFld.setText("");
	}
	
	
	/**
	 * Fills the location table for the selected simulation, model
	 * alternative and input/output direction.
	 */
	protected void fillLocationTable()
	{
		// The sorter is detached while rows are deleted and appended. The finally block attaches a
		// fresh sorter on every exit, including the early returns, so the table stays sortable.
		_locationTable.setRowSorter(null);
		try
		{
			hec2.plugin.editors.modellinking.MatchedProgramOrderItem	mpoi =	(hec2.plugin.editors.modellinking.MatchedProgramOrderItem)_modelToLinkCombo.getSelectedItem();
					
			_locationTable.deleteCells();
			if (mpoi == null)
				return;

			// Nothing is listed when the alternative's program has no plugin, or its plugin is not
			// a WatPlugin; the table has already been cleared by then.
			String		program = mpoi.mAlt.getProgram();
		
			SimpleWatPlugin plugin = WatPluginManager.getPlugin(program);
			if (!(plugin instanceof WatPlugin))
				return;
			
			WatPlugin	wplugin = (WatPlugin)plugin;
			
			// The method relies on a simulation being selected, because its variant name and
			// F-part are read next.
			WatSimulation	sim = (WatSimulation)_simulationCombo.getSelectedItem();
			
			//init w/o referring to any other manager objects
			ComputeOptions  co = new ComputeOptions();
			mpoi.mAlt.setComputeOptions(co);
			mpoi.mAlt.setVariantName(sim.getVariantName());
			// This changes the selected alternative itself. For example, F-part RUN and program
			// ProgX give the F-part RUN:ProgX.
			mpoi.mAlt.setFpart(sim.getFPart() + ':' + mpoi.mAlt.getProgram());
			
			List<DataLocation>	locations;
			int	inputOrOutput = _inputOutpuCombo.getSelectedIndex();
			// Inputs come from the model linking manager, keyed by simulation name and
			// alternative. For outputs, the plugin receives the combo index, which is 1.
			if (inputOrOutput == 0)
			{
				WatModelLinkingManager mlm = ModelLinkingEditor.getModelLinkingManager();
				locations = mlm.getDataLocationsFor(sim.getName(), mpoi.mAlt);
			}
			else
			{
				locations = ((WatPlugin)plugin).getDataLocations(mpoi.mAlt, inputOrOutput);
			}
			// Column 3 holds the downstream location for inputs and the DSS path for outputs, so
			// its header is relabelled to match.
			TableColumn	tc = _locationTable.getColumnModel().getColumn(3);
			if (inputOrOutput == 0)
				tc.setHeaderValue(WatI18n.getI18n("ViewDataLocationsDlg.Header.Downstream").getText());
			else
				tc.setHeaderValue(WatI18n.getI18n("ViewDataLocationsDlg.Header.DssPath").getText());
			
			int	len = locations.size();
			for(int i = 0; i < len; ++i)
			{	
				DataLocation 	dl = locations.get(i);
				// Null entries in the returned list are skipped, so the record count can be lower
				// than the list size.
				if (dl != null)
				{
					Vector<Object> row = new Vector<>(3);
					row.add(dl);
					row.add(dl.getParameter());
					
					DataLocation	dndl = dl.getLinkedToLocation();
					if (dndl != null)
					{
						// The model name comes from the linked-to location, or from this location
						// if that name is null. An alternative name is appended after a colon, so
						// ModelA with alternative Alt1 shows ModelA:Alt1.
						String	modelToLinkTo = dndl.getModelToLinkTo();
						if (modelToLinkTo == null)
							modelToLinkTo = dl.getModelToLinkTo();
						
						if (dndl.getAlternativeName() != null)
							modelToLinkTo = modelToLinkTo.concat(":").concat(dndl.getAlternativeName());
						
						row.add(modelToLinkTo);
						row.add(dndl);
					}
					else
					{
						// When the location is unlinked, the model cell is empty and column 3
						// shows the location's own DSS path, or an empty string when it has none.
						row.add("");
						if (dl.getDssPath() != null)
							row.addElement(dl.getDssPath());
						else
							row.add("");
					}
					row.add(dl.getType());
					
					_locationTable.appendRow(row);
				}
			}
			// The count is read back from the table after appending.
			_numRecordsLbl.setText(_locationTable.getRowCount() + " Locations");
		}
		finally
		{
			_locationTable.setRowSorter(new TableRowSorter<>((_locationTable.getModel())));
		}
	}
	
	protected void	fillModelCombo()
	{
		WatSimulation	sim = (WatSimulation)_simulationCombo.getSelectedItem();
		List<ProgramOrderItem>	poItems;
		List<ModelAlternative>	malts;
		// With the placeholder selected, the lists are gathered from every plugin rather than
		// taken from a simulation.
		if (sim == _noSimulation)
		{
			poItems = new ArrayList<ProgramOrderItem>();
			malts = new ArrayList<ModelAlternative>();
			fillAllModelAltsList(poItems, malts);
		}
		else
		{
			poItems = sim.getAllProgramOrderItemList();
			malts = sim.getAllModelAlternativeList();
		}
		
		// getAsMatchedList takes the two lists as parallel lists, pairing entries by position.
		hec2.plugin.editors.modellinking.MatchedPoiListModel model =new hec2.plugin.editors.modellinking.MatchedPoiListModel(false,
			ModelLinkingEditor.getAsMatchedList(poItems, malts));
		_modelToLinkCombo.setModel(model);
		
		// The old table rows belonged to the previous model list, so they are cleared.
		_locationTable.deleteCells();
		
	}
	
	private static void	fillAllModelAltsList(List<ProgramOrderItem> poItems, List<ModelAlternative> malts)
	{
		// Fill the lists with all model alternatives from
		// all plugins:
		List<SimpleWatPlugin>	plugins = WatPluginManager.getAllPlugins();
		int	len = plugins.size();
		for(int i = 0; i < len; ++i)
		{
			SimpleWatPlugin plugin = plugins.get(i);
			if (plugin instanceof WatPlugin)
			{
				WatPlugin	wplugin = (WatPlugin)plugin;
				ProgramOrderItem	poi = wplugin.getProgramOrderItem();
				// For each alternative, the plugin's single program order item is added once,
				// which keeps poItems and malts the same length and aligned by index.
				List<ModelAlternative> modelAlts = wplugin.getModelAlternatives(null);	// All alts because we have no context
				int	m_len = modelAlts.size();
				for(int m = 0; m < m_len; ++m)
				{
					ModelAlternative	modelAlt = modelAlts.get(m);
					malts.add(modelAlt);
					poItems.add(poi);
				}
			}
		}
	}
	
	private void	fillForm()
	{
		Project	proj = Browser.getBrowserFrame().getCurrentProject();
		List<WatSimulation> simulations = proj.getManagerListForType(WatSimulation.class);
		List<WatSimulation>	availableSims = ModelLinkingEditor.findAvailableSimulations(simulations);
		
		// The placeholder is marked transitory and inserted at index 0 of the list of available
		// simulations, so that list must accept insertion.
		_noSimulation = new WatSimulation();
		_noSimulation.setName("<<No Simulation>>");
		_noSimulation.setProject(proj);
		_noSimulation.setIsTransitory(true);		
		availableSims.add(0, _noSimulation);
		
		_simulationCombo.setModel(new RmaListModel<WatSimulation>(true, availableSims));
		_locationTable.deleteCells();
		_modelToLinkCombo.removeAllItems();
		
		// If the active map shows an available simulation,
		// select it:
		MapSchematic	map = Browser.getBrowserFrame().getActiveMapWindow();
		if (map != null)
		{
			// The active map counts only when it shows a simulation glyph whose map object is a
			// WatSimulation that is also in the available list.
			SimulationMapGlyph glyph = (SimulationMapGlyph)map.getMapPanel().findGlyphOfClass(SimulationMapGlyph.class.getName());
			if (glyph != null)
			{
				MapObjectInterface	mo = glyph.getMap();
				if (mo instanceof WatSimulation)
				{
					WatSimulation	sim = (WatSimulation)mo;
					if (availableSims.contains(sim))
					{
						_simulationCombo.setSelectedItem(sim);
					}
				}
			}
		}
		
		// The placeholder is always in the list, so a count of 1 means no real simulation is
		// available, and the placeholder is selected to fill the model combo with every
		// alternative.
		if (_simulationCombo.getSelectedIndex() == -1 && _simulationCombo.getItemCount() == 1)
			_simulationCombo.setSelectedIndex(0);
	}
	

}	// End ViewDataLocationsDlg class
