/*
 * Modal dialog that lists the breach locations of a chosen plan and turns the checked rows into
 * computation points on the project's stream alignment. The constructor builds the widgets, wires
 * the listeners and loads the first stream alignment into the stream column's editor. Only after
 * that does it fill the plan combo, because selecting the first plan fires the combo listener that
 * fills the table, and each row's stream lookup needs the alignment already loaded. Apply and OK
 * run saveForm, which validates every checked row through isValidTable. It then creates or moves
 * the points, adds them to the fragility curve layer when one exists and repaints the maps.
 */
package hec2.wat.plugin.ras;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec.map.WorldPt;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.StreamElement;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.ComputationPointLayer;

import hec2.model.StreamAlignAliasManager;
import hec2.plugin.model.BreachLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.WatProject;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.fc.FragilityCurvePlugin;
import hec2.watershed.model.ComputationPointLayerManager;
import hec2.watershed.model.ComputationPointManager;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class ImportBreachLocationsDlg extends RmaJDialog
{
	private RmaJComboBox	_planCombo;
	private RmaJTable			_importTable;
	private ButtonCmdPanel 	_cmdPanel;
	private RasWatPlugin		_plugin;
	private StreamAlignmentIfc _alignment;
	private StreamAlignAliasManager _aliasMgr;
	private JButton _selectAllBtn;
	private JButton _selectNoneBtn;
	private JCheckBox _replaceExistingCheck;
	
	public ImportBreachLocationsDlg(Frame parent, RasWatPlugin plugin)
	{
		super(parent, true);
		_plugin = plugin;
		buildControls();
		addListeners();
		fillTableStreamCombo();
		fillPlanCombo();
		pack();
		setLocationRelativeTo(getParent());
	}

	protected void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());
		setTitle(RasPluginI18n.getI18n("ImportBreachesDlg.Title").getText());
		
		JLabel label = RasPluginI18n.getI18n("ImportBreachesDlg.Label.Plan").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx			= GridBagConstraints.RELATIVE;
		gbc.gridy			= GridBagConstraints.RELATIVE;
		gbc.gridwidth		= 1;
		gbc.weightx			= 0.0;
		gbc.weighty			= 0.0;
		gbc.anchor			= GridBagConstraints.NORTHWEST;
		gbc.fill			= GridBagConstraints.NONE;
		gbc.insets			= RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);
		
		_planCombo = new RmaJComboBox();
		label.setLabelFor(_planCombo);
		gbc.gridx			= GridBagConstraints.RELATIVE;
		gbc.gridy			= GridBagConstraints.RELATIVE;
		gbc.gridwidth		= GridBagConstraints.REMAINDER;
		gbc.weightx			= 1.0;
		gbc.weighty			= 0.0;
		gbc.anchor			= GridBagConstraints.NORTHWEST;
		gbc.fill			= GridBagConstraints.HORIZONTAL;
		gbc.insets			= RmaInsets.INSETS5505;
		getContentPane().add(_planCombo, gbc);
		
		String[] headers = new String[] 
				{
					RasPluginI18n.getI18n("ImportBreachesDlg.TableCol.Import").getText(),
					RasPluginI18n.getI18n("ImportBreachesDlg.TableCol.Location").getText(),
					RasPluginI18n.getI18n("ImportBreachesDlg.TableCol.Stream").getText(),
					RasPluginI18n.getI18n("ImportBreachesDlg.TableCol.Station").getText(),
					RasPluginI18n.getI18n("ImportBreachesDlg.TableCol.CCP").getText()
				};

		_importTable = new RmaJTable(this, headers)
		{
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension d = super.getPreferredScrollableViewportSize();
				// Widens the preferred viewport by half; the compound assignment truncates to int,
				// so a width of 451 becomes 676.
				d.width *= 1.5;
				return d;
			}

		};
		// The column indices set here are used by every other method: 0 import flag, 1 breach
		// location (read-only), 2 stream, 3 station, 4 point name, and fillBreachLocations builds
		// its row vectors in the same order.
		_importTable.setCheckBoxCellEditor(0);
		_importTable.setColumnEnabled(false, 1);
		// Starts with no stream choices; fillTableStreamCombo replaces them with the alignment's
		// streams, and without an alignment the column offers nothing.
		_importTable.setComboBoxEditor(2, new Object[0]);
		_importTable.setDoubleCellEditor(3);
		_importTable.setRowHeight(_importTable.getRowHeight()+5);
		
		gbc.gridx			= GridBagConstraints.RELATIVE;
		gbc.gridy			= GridBagConstraints.RELATIVE;
		gbc.gridwidth		= GridBagConstraints.REMAINDER;
		gbc.weightx			= 1.0;
		gbc.weighty			= 1.0;
		gbc.anchor			= GridBagConstraints.NORTHWEST;
		gbc.fill			= GridBagConstraints.BOTH;
		gbc.insets			= RmaInsets.INSETS5505;
		getContentPane().add(_importTable.getScrollPane(), gbc);
		
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		gbc.gridx			= GridBagConstraints.RELATIVE;
		gbc.gridy			= GridBagConstraints.RELATIVE;
		gbc.gridwidth		= GridBagConstraints.REMAINDER;
		gbc.weightx			= 1.0;
		gbc.weighty			= 0.0;
		gbc.anchor			= GridBagConstraints.NORTHWEST;
		gbc.fill			= GridBagConstraints.HORIZONTAL;
		gbc.insets			= RmaInsets.INSETS5505;
		getContentPane().add(buttonPanel, gbc);
		
		_selectAllBtn = RasPluginI18n.getI18n("ImportBreachesDlg.Button.SelectAll").createJButton();
		gbc.gridx			= GridBagConstraints.RELATIVE;
		gbc.gridy			= GridBagConstraints.RELATIVE;
		gbc.gridwidth		= 1;
		gbc.weightx			= 0.0;
		gbc.weighty			= 0.0;
		gbc.anchor			= GridBagConstraints.CENTER;
		gbc.fill			= GridBagConstraints.NONE;
		gbc.insets			= RmaInsets.INSETS5505;
		buttonPanel.add(_selectAllBtn, gbc);
		
		_selectNoneBtn = RasPluginI18n.getI18n("ImportBreachesDlg.Button.SelectNone").createJButton();
		gbc.gridx			= GridBagConstraints.RELATIVE;
		gbc.gridy			= GridBagConstraints.RELATIVE;
		gbc.gridwidth		= GridBagConstraints.REMAINDER;
		gbc.weightx			= 0.0;
		gbc.weighty			= 0.0;
		gbc.anchor			= GridBagConstraints.CENTER;
		gbc.fill			= GridBagConstraints.NONE;
		gbc.insets			= RmaInsets.INSETS5505;
		buttonPanel.add(_selectNoneBtn, gbc);
		
		_replaceExistingCheck = RasPluginI18n.getI18n("ImportBreachesDlg.CheckBox.ReplaceCCPs").createJCheckBox();
		gbc.gridx				= GridBagConstraints.RELATIVE;
		gbc.gridy				= GridBagConstraints.RELATIVE;
		gbc.gridwidth			= GridBagConstraints.REMAINDER;
		gbc.weightx				= 0.0;
		gbc.weighty				= 0.0;
		gbc.anchor				= GridBagConstraints.NORTHWEST;
		gbc.fill				= GridBagConstraints.NONE;
		gbc.insets				= RmaInsets.INSETS5505;
		getContentPane().add(_replaceExistingCheck, gbc);
		
		
		// Apply (2), Cancel (4) and OK (8) buttons
		_cmdPanel = new ButtonCmdPanel(14);

		gbc.gridx			= GridBagConstraints.RELATIVE;
		gbc.gridy			= GridBagConstraints.RELATIVE;
		gbc.gridwidth		= GridBagConstraints.REMAINDER;
		gbc.weightx			= 1.0;
		gbc.weighty			= 0.0;
		gbc.anchor			= GridBagConstraints.SOUTHWEST;
		gbc.fill			= GridBagConstraints.HORIZONTAL;
		gbc.insets			= RmaInsets.insets(20, 5, 5, 5);
		getContentPane().add(_cmdPanel, gbc);
	}
	
	protected void addListeners()
	{
		_planCombo.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						ModelAlternative modelAlt = (ModelAlternative)_planCombo.getSelectedItem();
						fillBreachLocations(modelAlt);
					}
				});
		
		_selectAllBtn.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						selectTableAction(true);
					}
				});
		
		_selectNoneBtn.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						selectTableAction(false);
					}
				});
		
		_replaceExistingCheck.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						replaceExistingAction();
					}
				});
		
		_cmdPanel.addCmdPanelListener(
				new ButtonCmdPanelListener()
				{
					public void buttonCmdActionPerformed(ActionEvent e)
					{
						// Event IDs are the same button flags given to ButtonCmdPanel. Cancel
						// hides without saving, Apply saves and keeps the dialog open, and OK
						// closes only after a successful save, so a validation error leaves the
						// dialog up for correction.
						switch(e.getID())
						{
							case 4:	// Cancel
								setVisible(false);
								break;
							
							case 2:	// Apply
								saveForm();
								break;
							
							case 8:	// OK
								if (saveForm())
								{
									setVisible(false);
								}
								break;
						}
					}
				});
	}
	
	protected void replaceExistingAction()
	{
		
	}

	/**
	 * Writes column 0 only; saveForm still validates each newly checked row before importing it.
	 */
	protected void selectTableAction(boolean selected)
	{
		int rowCnt = _importTable.getRowCount();
		for (int r=0; r<rowCnt; ++r)
			_importTable.setValueAt(selected, r, 0);
	}
	
	/**
	 * Returns true when nothing needs saving or the import finished, and false when validation
	 * fails or no computation point manager exists; OK closes the dialog only on true.
	 */
	protected boolean saveForm()
	{
		// Nothing has changed since the last save or plan load, so success is reported without
		// touching the project.
		if (!isModified())
		{
			return true;
		}
		// Commits any cell still being edited so the checks and the import read the value just
		// typed.
		_importTable.commitEdit(true);
		
		if (isValidTable() == false)
		{
			return false;
		}
		WatProject proj = (WatProject)Project.getCurrentProject();
		ComputationPointManager	ccpMgr = (ComputationPointManager)proj.getCommonDataList(ComputationPoint.class.getName());
		if (ccpMgr == null)
		{
			// isValidTable has already shown an error dialog for this case, so this fails quietly.
			return false;
		}
		
		// Only the first layer manager is used, and the target layer is the one named after the
		// fragility curve plugin; with no manager, plugin or such layer, points are still created
		// but join no layer.
		List<ManagerProxy> layerProxies = proj.getManagerProxyListForType(ComputationPointLayerManager.class);
		ComputationPointLayer layer = null;
		if (layerProxies.size() > 0)
		{
			ComputationPointLayerManager layerMgr = (ComputationPointLayerManager)layerProxies.get(0).loadManager();
			FragilityCurvePlugin fcPlugin = FragilityCurvePlugin.getInstance();
			if (fcPlugin != null)
			{
				layer = (ComputationPointLayer)layerMgr.getObject(fcPlugin.getName());
			}
			else
			{
				System.out.println("saveForm:failed to find Fragility Curve Plugin.");
			}
		}

		int rowCnt = _importTable.getRowCount();
		boolean replaceExisting = _replaceExistingCheck.isSelected();
		for (int r=0; r<rowCnt; ++r)
		{
			Object selectedObj = _importTable.getValueAt(r, 0);
			// Parses the cell's text, so both a Boolean true and the string "true" in any case
			// count as checked.
			if (Boolean.parseBoolean(selectedObj.toString()) == true)
			{
				StreamElement stream = (StreamElement)_importTable.getValueAt(r, 2);
				Object obj = _importTable.getValueAt(r, 3);
				double station = RMAIO.parseDouble(obj);
				String ccpName = (String)_importTable.getValueAt(r, 4);
				// Turns the station into a map point along the chosen stream; validation has
				// already ensured a stream and a defined station.
				WorldPt wpt = stream.getLocationByStation(station);
				// we have everything to create a CC Point
				if (replaceExisting)
				{
					// With replace on, a point already carrying this name is moved to the new
					// position and added to the layer, and continue skips creating a duplicate; if
					// no such point exists the row falls through and a new point is created.
					ComputationPoint ccp = (ComputationPoint)ccpMgr.getObject(ccpName);
					if (ccp != null)
					{
						ccp.setName(ccpName);
						ccp.setReferencePt(wpt);
						ccp.setStreamName(stream.getName());
						ccp.setStreamStation(station);
						if (layer != null)
						{
							layer.addComputationPoint(ccp);
						}
						continue;	// with next row
					}
				}
				// The description embeds the breach location from column 1.
				String desc = RasPluginI18n.getI18n("ImportBreachesDlg.ImportedDesc").format(_importTable.getValueAt(r, 1));
				ComputationPoint ccp = ccpMgr.addCompPt(wpt, false, ccpName, desc);
				// New points snap to the stream; the replace path above leaves the existing
				// point's snap setting unchanged.
				ccp.setSnapToStream(true);
				ccp.setStreamName(stream.getName());
				ccp.setStreamStation(station);
				if (layer != null)
				{
					layer.addComputationPoint(ccp);
				}
			}
		}
		
		// repaint all maps
		List<MapSchematic> maps = Browser.getBrowserFrame().getMapSchematicList();
		for (int i = 0; i < maps.size(); i++)
		{
			// Repaints every map schematic so the new or moved points appear.
			maps.get(i).paintMap();
		}

		// Clearing the flag makes a second Apply or OK return early instead of importing the same
		// rows again.
		setModified(false);
		return true;
	}
	
	/**
	 * Checks each checked row in a fixed order and reports at most one problem per row: missing
	 * stream, missing or undefined station, empty point name, then a name clash when replace is
	 * off. For example, a row with no stream and an empty name yields only the no-stream message.
	 * All messages go into one error dialog under a heading, and any message makes the save fail.
	 */
	private boolean isValidTable()
	{
		WatProject proj = (WatProject)Project.getCurrentProject();
		ComputationPointManager	ccpMgr = (ComputationPointManager)proj.getCommonDataList(ComputationPoint.class.getName());
		if (ccpMgr == null)
		{
			String msg = RasPluginI18n.getI18n("ImportBreachesDlg.Msg.FailedToFindCcpMgr").getText();
			String title = RasPluginI18n.getI18n("ImportBreachesDlg.Msg.SaveFailed").getText();
			JOptionPane.showMessageDialog(this, msg, title, JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		int rowCnt = _importTable.getRowCount();
		StringBuilder msgs = new StringBuilder();
		boolean replaceExisting = _replaceExistingCheck.isSelected();
		for (int r=0; r<rowCnt; ++r)
		{
			Object selectedObj = _importTable.getValueAt(r, 0);
			BreachLocation breachLoc = (BreachLocation)_importTable.getValueAt(r, 1);
			if (Boolean.parseBoolean(selectedObj.toString()) == true)
			{
				StreamElement stream = (StreamElement)_importTable.getValueAt(r, 2);
				if (stream == null)
				{
					String msg = RasPluginI18n.getI18n("ImportBreachesDlg.Msg.NoStreamSelected").format(breachLoc);
					msgs.append(msg);
				}
				else
				{
					Object stationObj = _importTable.getValueAt(r, 3);
					// Empty text is caught here; a value that RMAIO parses to the undefined marker
					// is rejected just below with the same message.
					if (stationObj == null || stationObj.toString().isEmpty())
					{
						String msg = RasPluginI18n.getI18n("ImportBreachesDlg.Msg.NoStationSelected").format(breachLoc);
						msgs.append(msg);
					}
					else
					{
						double station = RMAIO.parseDouble(stationObj);
						if (RMAConst.isUndefinedValue(station))
						{
							String msg = RasPluginI18n.getI18n("ImportBreachesDlg.Msg.NoStationSelected").format(breachLoc);
							msgs.append(msg);
						}
						else
						{
							String ccpName = (String)_importTable.getValueAt(r, 4);
							if (ccpName == null || ccpName.isEmpty())
							{
								String msg = RasPluginI18n.getI18n("ImportBreachesDlg.Msg.NoCcpNameEntered").format(breachLoc);
								msgs.append(msg);
							}
							else if (replaceExisting == false && ccpMgr.getObject(ccpName) != null)
							{
								// An existing point with this name is an error only when replace
								// is off; with replace on, saveForm moves that point instead.
								String msg = RasPluginI18n.getI18n("ImportBreachesDlg.Msg.CcpExists").format(ccpName);
								msgs.append(msg);
							}
						}
					}
				}
			}
		}
		if (msgs.length() > 0)
		{
			String msg = RasPluginI18n.getI18n("ImportBreachesDlg.Msg.ErrorFound").getText();
			String title = RasPluginI18n.getI18n("ImportBreachesDlg.Msg.InvalidDataTitle").getText();
			msgs.insert(0, msg);
			JOptionPane.showMessageDialog(this, msgs, title, JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
	/**
	 * Uses only the first stream alignment container in the project. Its streams become the stream
	 * column's choices, and _alignment is kept so getStreamForLocation returns the same objects
	 * the combo offers. When no alignment is found the problem is only printed and rows get no
	 * stream.
	 */
	private void fillTableStreamCombo()
	{
		// getStreamForLocation checks this for null before using it for alias lookups.
		_aliasMgr = (StreamAlignAliasManager)Project.getCurrentProject().getManager(
				"StreamAlignAliasMgr", StreamAlignAliasManager.class);
		Project prj = Project.getCurrentProject();
		List<ManagerProxy> streamProxies = prj.getManagerProxyListForType(StreamAlignmentContainer.class);
		if (streamProxies.size() > 0)
		{
			ManagerProxy proxy = streamProxies.get(0);
			_alignment = (StreamAlignmentIfc)proxy.loadManager();
			if (_alignment != null)
			{
				Vector streams = _alignment.getElementVector();
				_importTable.setComboBoxEditor(2, streams);
			}
			else
			{
				System.out.println("fillTableStreamCombo:failed to find StreamAlignment for " + proxy.getName());
			}
		}
		else
		{
			System.out.println("fillTableStreamCombo:no Stream Alignments found");
		}
	}
	
	/**
	 * Setting the first plan as selected fires the combo listener, which fills the table; with no
	 * plans the table stays empty.
	 */
	private void fillPlanCombo()
	{
		List<ModelAlternative> modelAlts = ((WatPlugin)_plugin).getModelAlternatives(null);
		RmaListModel newModel = new RmaListModel(true, modelAlts);
		_planCombo.setModel(newModel);
		if (newModel.getSize() > 0)
		{
			_planCombo.setSelectedIndex(0);
		}
	}
	
	/**
	 * Rebuilds the table for one plan, deleting existing rows first so that switching plans
	 * replaces the list. A null list leaves the table empty and null entries are skipped. The name
	 * column defaults to the breach location's text, the same name shouldSelectBreachLoc checks.
	 */
	private void fillBreachLocations(ModelAlternative modelAlternative)
	{
		_importTable.deleteCells();
		List<BreachLocation> breaches = _plugin.getBreachLocations(modelAlternative);
		if (breaches == null)
		{
			return;
		}
		
		boolean savable = false;
		for (int i = 0; i < breaches.size(); i++)
		{
			BreachLocation breachLoc = breaches.get(i);
			if (breachLoc != null)
			{
				Vector row = new Vector();
				// savable records whether any row starts checked, so the modified flag is cleared
				// only when every row starts unchecked.
				Boolean selected = shouldSelectBreachLoc(breachLoc);
				savable |= selected;
				row.add(selected);
				row.add(breachLoc);
				row.add(getStreamForLocation(breachLoc));
				row.add(getStationForLocation(breachLoc));
				row.add(breachLoc.toString());
				_importTable.appendRow(row);
			}
		}
		if (!savable)
		{
			setModified(false);
		}
	}

	
	/**
	 * Pre-checks a row only when no computation point already has the breach location's name, so a
	 * breach imported earlier starts unchecked. Without a point manager every row starts checked.
	 */
	private Boolean shouldSelectBreachLoc(BreachLocation breachLoc)
	{
		WatProject proj = (WatProject)Project.getCurrentProject();
		ComputationPointManager	ccpMgr = (ComputationPointManager)proj.getCommonDataList(ComputationPoint.class.getName());
		if (ccpMgr == null)
		{
			return Boolean.TRUE;
		}
		String breachLocName = breachLoc.toString();
		return ccpMgr.getObject(breachLocName) == null;
	}
	
	/**
	 * Null yields negative infinity; fillBreachLocations passes only non-null locations.
	 */
	private double getStationForLocation(BreachLocation breachLoc)
	{
		if (breachLoc == null)
		{
			return Double.NEGATIVE_INFINITY;
		}
		return breachLoc.getRiverStation();
	}
	
	/**
	 * Looks the river name up as a reach of the loaded alignment; if that fails and an alias
	 * manager exists, the name is mapped through the aliases and looked up again. Returns null
	 * when no alignment is loaded or neither lookup finds a reach, leaving the stream cell blank
	 * for the user to pick.
	 */
	private StreamElement getStreamForLocation(BreachLocation breachLoc)
	{
		if (_alignment == null || breachLoc == null)
		{
			return null;
		}

		String streamName = breachLoc.getRiverName();
		StreamElement stream = _alignment.findReach(streamName);
		if (stream == null && _aliasMgr != null)
		{
			streamName = _aliasMgr.getReachNameForAlias(_alignment, streamName);
			stream = _alignment.findReach(streamName);
		}
		return stream;
	}
	
}
