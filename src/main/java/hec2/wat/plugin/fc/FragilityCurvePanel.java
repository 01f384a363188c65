/*
 * Provides a Swing editor for fragility curves, which are stage-versus-probability tables kept for
 * each WAT alternative, levee and failure location. Picking an alternative fills the levee combo.
 * Picking a levee fills the failure-location combo with the computation points that lie on its
 * stream reach. Picking a failure location loads that location's stored table into the grid.
 * Before each selection change, saveToTable writes the grid back into the in-memory map _table,
 * and the _savedToTable flag stops that save while one change cascades down the combos. After each
 * load or cell edit, updatePlots redraws the fragility curve and a PDF curve estimated by finite
 * differences.
 */
package hec2.wat.plugin.fc;

import com.rma.client.Browser;

import hec.data.Parameter;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.SimpleJTableData;
import hec.gfx2d.ViewportLayout;
import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.model.CommonDataList;
import hec.model.CommonDataListContainer;
import hec.model.DataStruct;
import hec.model.PairedValues;
import hec.model.PairedValuesTableModel;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.Levee;
import hec.watershed.model.StreamSegmentIdentifier;

import hec2.plugin.model.BreachLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.WatAlternative;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;

/**
 * Editor panel that keeps edited curves in memory, keyed by alternative name, then levee name,
 * then failure-location name. fillPanel and savePanel do not read or write the NamedType they are
 * given.
 */
public class FragilityCurvePanel extends AbstractEditorPanel
{
	private static final long serialVersionUID = 6758068043225785139L;
	
	//required UI components
	private RmaJComboBox _rdmCombo;
	private RmaJComboBox _altCombo;
	private RmaJComboBox _leveeCombo;
	private RmaJComboBox _fLocCombo;
	private RmaJTable _fragilityTable;
	private G2dPanel _pdfPanel;
	private G2dPanel _fcPanel;
	
	private FragilityCurveAlt _currentFcAlt;
	
	/**
	 * Maps a WAT alternative name to its edited levees; each levee holds failure modes, and each
	 * failure mode holds a PairedValues stage/probability table.
	 */
	private Map<String, List<FragilityCurveLevee>> _table;
	private WatAlternative _selectedWatAlt;
	private Levee _selectedLevee;
	private ComputationPoint _selectedFLoc;
	private FragilityCurveFailureMode _fcFLoc;
	/**
	 * Re-entrancy guard: while true, saveToTable returns at once, so the combo actions it is set
	 * around do not save while the selection fields are only partly updated.
	 */
	private boolean _savedToTable;
	private RmaListModel _watPlanModel = null;
	private int _watAltModelIndex = -1;
	/**
	 * Smallest number of rows the grid shows, so an empty or short curve still leaves blank rows
	 * to type into.
	 */
	private static final int MIN_ROWS = 10;
	private PairedValuesTableModel _tableModel;
	
	private ModelAlternative _selectedRASPlan;
	private int _watRASPlanIndex;
	private RmaListModel _watBreachLocationsList;
	private BreachLocation _selectedRASbLocation;
	private WatPlugin _rasPlugin;
	private int _watRASBreachLocationsIndex;
	
	protected boolean _firstTime = true;

	/**
	 * Both constructors create the map and clear the guard, then build the controls before adding
	 * listeners, because addListeners attaches to combos and the table created in buildControls.
	 */
	public FragilityCurvePanel ()
	{
		_table = new HashMap<String, List<FragilityCurveLevee>>();
		_savedToTable = false;
		// Sets a global Swing default so that a click which closes a popup is still passed to the
		// component under it; this affects every popup in the application, not only this panel.
		UIManager.put("PopupMenu.consumeEventOnClose", false);
		buildControls();
		addListeners();
	}
	public FragilityCurvePanel (LayoutManager lm)
	{
		super(lm);
		_table = new HashMap<String, List<FragilityCurveLevee>>();
		_savedToTable = false;
		UIManager.put("PopupMenu.consumeEventOnClose", false);
		buildControls();
		addListeners();
	}
	/**
	 * Lays out a grid with labels in column 0 and the combos and table in column 1. Column 2 holds
	 * a nested panel spanning ten rows with the two plots stacked in it. The table gets the
	 * remaining height through weighty 1.
	 */
	protected void buildControls ()
	{
		setLayout(new GridBagLayout());
		JSeparator sep = new JSeparator();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.weightx = 1.; gbc.weighty = 0.;
		gbc.gridwidth= 3; gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL; gbc.insets = RmaInsets.INSETS5505;
		add(sep,gbc);
		
		//row 1 - Random 
		JLabel label = FragilityCurveI18n.getI18n("FragilityCurvePanel.Label.Rand").createJLabel();
		gbc.gridx = 0; gbc.gridy++;
		gbc.weightx = 0.; gbc.weighty = 0.;
		gbc.gridwidth= 1; gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL; gbc.insets = RmaInsets.INSETS5505;
		add(label,gbc);
		_rdmCombo = new RmaJComboBox();
		_rdmCombo.setModifiable(true);
		label.setLabelFor(_rdmCombo);
		gbc.gridx = 1;
		gbc.weightx = 1.; gbc.weighty = 0.;
		gbc.gridwidth= 1; gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL; gbc.insets = RmaInsets.INSETS5505;
		add(_rdmCombo,gbc);
		sep= new JSeparator();
		gbc.gridx = 0; gbc.gridy++;
		gbc.weightx = 1.; gbc.weighty = 0.;
		gbc.gridwidth= 2; gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL; gbc.insets = RmaInsets.INSETS5505;
		add(sep,gbc);
		
		//row 2 - Alternative.
		label = FragilityCurveI18n.getI18n("FragilityCurvePanel.Label.Alt").createJLabel();
		gbc.gridx = 0; gbc.gridy++;
		gbc.weightx = 0.; gbc.weighty = 0.;
		gbc.gridwidth= 1; gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL; gbc.insets = RmaInsets.INSETS5505;
		add(label,gbc);
		_altCombo = new RmaJComboBox();
		_altCombo.setModifiable(true);
		label.setLabelFor(_altCombo);
		gbc.gridx = 1;
		gbc.weightx = 1.; gbc.weighty = 0.;
		gbc.gridwidth= 1; gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL; gbc.insets = RmaInsets.INSETS5505;
		add(_altCombo,gbc);
		
		//row 3 - Levee.
		label = FragilityCurveI18n.getI18n("FragilityCurvePanel.Label.Levee").createJLabel();
		gbc.gridx = 0; gbc.gridy++;
		gbc.weightx = 0.; gbc.weighty = 0.;
		gbc.gridwidth= 1; gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL; gbc.insets = RmaInsets.INSETS5505;
		add(label,gbc);
		_leveeCombo = new RmaJComboBox();
		_leveeCombo. setModifiable(true);
		label.setLabelFor(_leveeCombo);
		gbc.gridx = 1;
		gbc.weightx = 1.; gbc.weighty = 0.;
		gbc.gridwidth= 1; gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL; gbc.insets = RmaInsets.INSETS5505;
		add(_leveeCombo,gbc);
		
		//row 4 - Failure Location.
		label = FragilityCurveI18n.getI18n("FragilityCurvePanel.Label.FLoctn").createJLabel();
		gbc.gridx = 0; gbc.gridy++;
		gbc.weightx = 0.; gbc.weighty = 0.;
		gbc.gridwidth= 1; gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL; gbc.insets = RmaInsets.INSETS5505;
		add(label,gbc);
		_fLocCombo = new RmaJComboBox();
		_fLocCombo.setModifiable(true);
		label.setLabelFor(_fLocCombo);
		gbc.gridx = 1;
		gbc.weightx = 1.; gbc.weighty = 0.;
		gbc.gridwidth= 1; gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL; gbc.insets = RmaInsets.INSETS5505;
		add(_fLocCombo,gbc);
		
		//row 5 Table
		_fragilityTable = new RmaJTable(this);
		// Double editors on columns 0 and 1 make both the stage and the probability cells accept
		// numbers only.
		_fragilityTable.setNumRows(MIN_ROWS);
		_fragilityTable.setDoubleCellEditor(0, 1);

		
		// Template for the table model: the x column is stage in the current project's unit
		// system, and y has no parameter (-1), so the probability column has no unit.
		PairedValues pv = new PairedValues();
		pv.setUnitSystem(Browser.getBrowserFrame().getCurrentProject().getUnitSystem());  
		pv.setParamXId(Parameter.PARAMID_STAGE); 
		pv.setParamYId(-1);
		String headings[]=
		{
				FragilityCurveI18n.getI18n("FragilityCurvePanel.Heading.Stage").getText(),
				FragilityCurveI18n.getI18n("FragilityCurvePanel.Heading.Prob").getText(),
		};
		boolean editable[]=
		{
				true,						// stage
				true,				// probability
		};
		_tableModel = new PairedValuesTableModel(headings, pv, editable); 
		_fragilityTable.setModel(_tableModel);
		
		_fragilityTable.setUnitsHeaderRenderer() ;
		gbc.gridx = 0; gbc.gridy++;
		gbc.weightx = 1.; gbc.weighty = 1.;
		gbc.gridwidth= 2; gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH; gbc.insets = RmaInsets.INSETS5505;
		add(_fragilityTable.getScrollPane(),gbc);
		
		JPanel panel = new JPanel(new GridBagLayout());
		// gridy resets to 1, so the plot panel starts beside the random row and spans ten rows
		// down alongside the combos and the table.
		gbc.gridx = 2; gbc.gridy = 1;
		gbc.weightx = 1.; gbc.weighty = 1.;
		gbc.gridwidth= 1; gbc.gridheight=10;gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH; gbc.insets = RmaInsets.insets(0,0,0,0);
		add(panel,gbc);
		
		_pdfPanel = new G2dPanel();
		_pdfPanel.setIgnorePopupPlotEvents(true);
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.weightx = 1.; gbc.weighty = 1.;
		gbc.gridwidth= 1;gbc.gridheight=1;
		gbc.ipadx = 100; gbc.ipady = 100;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH; gbc.insets = RmaInsets.INSETS5505;
		panel.add(_pdfPanel, gbc);
		
		_fcPanel = new G2dPanel();
		_fcPanel.setIgnorePopupPlotEvents(true);
		gbc.gridx = 0; gbc.gridy = 1;
		gbc.weightx = 1.; gbc.weighty = 1.;
		gbc.gridwidth= 1; gbc.gridheight=1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH; gbc.insets = RmaInsets.INSETS5505;
		panel.add(_fcPanel, gbc);
		
	}
	
	/**
	 * Each combo listener ignores DESELECTED events, so a selection change runs its action once,
	 * for the newly selected item, and not also for the item it replaced.
	 */
	private void addListeners ()
	{
		_altCombo.addItemListener ( new ItemListener ()
		{
			public void itemStateChanged (ItemEvent e)
			{

				if (e.getStateChange() == ItemEvent.DESELECTED)
					return;

				altComboChangedAction ();
			}
		});
		_leveeCombo.addItemListener( new ItemListener()
		{
			public void itemStateChanged (ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.DESELECTED)
					return;
				
				leveeComboChangedAction();
			}
		});
		_fLocCombo.addItemListener( new ItemListener()
		{
			public void itemStateChanged (ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.DESELECTED)
					return;

				fLocComboChangedAction();
			}
		});
		_fragilityTable.addCellEditorListener(new CellEditorListener(){

			// Plots redraw only when a cell edit is committed; a cancelled edit leaves the plots
			// as they were.
			public void editingStopped(ChangeEvent e) {
				updatePlots();
			}

			public void editingCanceled(ChangeEvent e) {
			}
			
		});

	}
	
	/**
	 * Writes the grid into _table under the current alternative, levee and failure location,
	 * creating any missing level on the way. It stops early when the guard is set or when a
	 * selection is null. The alternative entry is still created when only the levee is missing,
	 * and the levee entry when only the failure location is missing.
	 */
	protected void saveToTable()
	{
		if(_savedToTable)
			return;
		// Commits any value still being typed, so the storeData call below sees it; without this,
		// the last edited cell would be lost on a selection change.
		if(_fragilityTable.isEditing())
			_fragilityTable.getCellEditor().stopCellEditing();
		
		if(_selectedWatAlt == null)
			return;
		
		if(!_table.containsKey(_selectedWatAlt.getName()))
		{
			_table.put(_selectedWatAlt.getName(), new ArrayList<FragilityCurveLevee>());
		}
		if(_selectedLevee == null)
		{
			return;
		}
		List<FragilityCurveLevee> fcLevees = _table.get(_selectedWatAlt.getName());
		FragilityCurveLevee fcLevee = null;
		// There is no break here, so if two entries share the levee name, the last one found is
		// used.
		for(int i=0; i<fcLevees.size(); i++)
		{
			if(fcLevees.get(i) != null && fcLevees.get(i).getLeveeName().equals(_selectedLevee.getName()))
			{
				fcLevee = fcLevees.get(i);
			}
		}
		if (fcLevee == null)
		{
			fcLevee = new FragilityCurveLevee(_selectedLevee.getName());
			fcLevees.add(fcLevee);
		}
		
		
		if(_selectedFLoc == null)
			return;
		List<FragilityCurveFailureMode> fcFLocs =fcLevee.getFailLocs();
		//find failure location contained in the list
		_fcFLoc = null;
		for(int i=0; i<fcFLocs.size(); i++)
		{
			if (fcFLocs.get(i) != null && fcFLocs.get(i).getFLocName().equals(_selectedFLoc.getName()))
			{
				_fcFLoc = fcFLocs.get(i);
			}
		}
		if(_fcFLoc == null)
		{
			_fcFLoc = new FragilityCurveFailureMode(_selectedFLoc.getName());
			fcFLocs.add(_fcFLoc);
		}
		
		// storeData copies the grid into a fresh PairedValues that replaces the failure mode's
		// table, so the stored curve is a separate object from the one the model shows.
		PairedValues pv = new PairedValues();
		_tableModel.storeData(pv);
		_fcFLoc.setFragTable(pv);
		for(int i=0; i<fcFLocs.size(); i++)
		{
			if(fcFLocs.get(i) != null && fcFLocs.get(i).getFLocName().equals(_selectedFLoc.getName()))
			{
				fcFLocs.set(i, _fcFLoc);
				break;
			}	
		}
		for(int i=0; i<fcLevees.size(); i++)
		{
			if(fcLevees.get(i) !=null && fcLevees.get(i).getLeveeName().equals(_selectedLevee.getName()))
			{
				fcLevee.setFailLocs(fcFLocs);
				fcLevees.set(i, fcLevee);
				break;
			}
		}
		if(_table.containsKey(_selectedWatAlt.getName()))
		{
			_table.put(_selectedWatAlt.getName(), fcLevees);
		}
		pv = new PairedValues();
		_tableModel.storeData(pv);
	}

	
	
	/**
	 * Returns true when at least one computation point in the current project lies on the levee's
	 * stream, inside the inclusive station range from the first segment's start to the last
	 * segment's end. For example, segments 100-250 and 250-400 give the range 100-400, so a point
	 * at station 400 counts. An empty segment list makes get(0) throw.
	 */
	private boolean hasLocs(Levee lev) 
	{
		//check if the levee has failure locations, otherwise, dont add it.
		String strmName = lev.getStreamName();
		List<StreamSegmentIdentifier> ssiList= lev.getStreamSegmentList();
		double stationStart = ssiList.get(0).startStation;
		double stationEnd = ssiList.get(ssiList.size()-1).endStation;
		//get all computation points of the current project
		CommonDataListContainer proj = (CommonDataListContainer)Browser.getBrowserFrame().getCurrentProject();

		CommonDataList compPtDataList = 
		proj.getCommonDataList("hec.watershed.model.ComputationPoint");
		DataStruct[] compPtArray = compPtDataList.getObjectArray() ;
		for(int i=0; i<compPtArray.length; i++)
		{
			// The cast through Object is needed because the Java compiler rejects a direct cast
			// from DataStruct to ComputationPoint.
			ComputationPoint compPt =(ComputationPoint) (Object) compPtArray[i];
			if(compPt== null || compPt.getStreamName() == null
					|| !compPt.getStreamName().equals(strmName))
			{
				continue;
			}
			double station = compPt.getStreamStation();
			if(stationStart <= station && station <= stationEnd)
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Saves the old selection, then rebuilds the levee combo, listing only levees of the
	 * alternative's condition that have at least one failure location. It then selects the first
	 * levee, or none (-1) if there are none.
	 */
	protected void altComboChangedAction()
	{
		// Must run before _selectedWatAlt changes, so the grid is saved under the alternative it
		// was edited for.
		saveToTable();
		_selectedWatAlt = (WatAlternative)_altCombo.getSelectedItem();
		int index = -1;
		
		if(_selectedWatAlt == null)
		{
			_altCombo.grabFocus();
		}
		else
		{	
			List<FragilityCurveLevee> fcLevees = _table.get(_selectedWatAlt.getName());
			Vector<?> projList = _selectedWatAlt.getCondition().getProjects();
			Vector<Levee> leveeList = new Vector<Levee>();
			for(int i=0; i< projList.size(); i++)
			{
				Object proj = projList.get(i);
				if(proj != null && proj instanceof Levee &&
						hasLocs((Levee) proj))
				{
					leveeList.add((Levee) proj);
					if(fcLevees == null	||((Levee) proj).getName() == null 
							|| fcLevees.size() == 0 || ((Levee) proj).getName().equals(fcLevees.get(0).getLeveeName()))
					{
					}
					
				}
			}
			if(leveeList.size() != 0)
				index = 0; //for first element.
			RmaListModel leveeModel = new RmaListModel(true, leveeList); 
			_leveeCombo.setModel(leveeModel);
		}
		// The guard stays set during the cascade: _selectedWatAlt is already new while
		// _selectedLevee is still old, so a save in the nested actions would file the old grid
		// under the new alternative.
		_savedToTable =true;
		// setSelectedIndex fires no item event when the index does not change, so in that case the
		// levee action is called directly to refresh the lower combos.
		if(_leveeCombo.getSelectedIndex() == index)
			leveeComboChangedAction();
		else
			_leveeCombo.setSelectedIndex(index);
		_savedToTable = false;
		
		// The error dialog appears only when the panel is on screen, so the message is not shown
		// while the panel is being set up hidden.
		if(index == -1 && SwingUtilities.windowForComponent(this).isVisible())
		{
			JOptionPane.showMessageDialog(this,
					FragilityCurveI18n.getI18n("FragilityCurvePane.NoLevees.Messg").getText(), 
					FragilityCurveI18n.getI18n("FragilityCurvePane.NoLevees.Title").getText(), 
					JOptionPane.ERROR_MESSAGE);
		}
	
	}
	
	/**
	 * Enables the levee combo only when an alternative is selected. It then rebuilds the
	 * failure-location combo from computation points on the levee's stream whose station falls
	 * inside the levee's inclusive station range, using the same test as hasLocs.
	 */
	protected void leveeComboChangedAction()
	{
		saveToTable();
		int index = -1;
		
		if (_selectedWatAlt == null)
		{
			_selectedLevee = null;
			_leveeCombo.setEnabled(false);
			return;
		}
		else
			_leveeCombo.setEnabled(true);
		
		_selectedLevee = (Levee)_leveeCombo.getSelectedItem();
		
		if(_selectedLevee == null)
		{
			_leveeCombo.grabFocus();
		}
		else
		{
			List<FragilityCurveLevee> fcLevees = _table.get(_selectedWatAlt.getName());
			if(fcLevees==null)
				fcLevees = new ArrayList<FragilityCurveLevee>(); 
			List<FragilityCurveFailureMode> fcFLocs = null; 
			//Method to match _selectedLevee with Levees in fclevees. 
			for(int i=0; i< fcLevees.size(); i++)
			{
				if(fcLevees.get(i) != null && 
						fcLevees.get(i).getLeveeName().equals(_selectedLevee.getName()))
						{
					fcFLocs = fcLevees.get(i).getFailLocs();
						}
			}
			
			String strmName = _selectedLevee.getStreamName();
			List<StreamSegmentIdentifier> ssiList= _selectedLevee.getStreamSegmentList();
			double stationStart = ssiList.get(0).startStation;
			double stationEnd = ssiList.get(ssiList.size()-1).endStation;
			//get all computation points of the current project
			CommonDataListContainer proj = (CommonDataListContainer)Browser.getBrowserFrame().getCurrentProject();
			// With no open project there are no computation points to list, so the action returns
			// after the dialog, leaving the failure-location combo and the guard untouched.
			if(proj == null)
			{
				if(SwingUtilities.windowForComponent(this).isVisible())
				{
					JOptionPane.showMessageDialog(this,
							FragilityCurveI18n.getI18n("FragilityCurvePane.NoFLoc.Messg").getText(), 
							FragilityCurveI18n.getI18n("FragilityCurvePane.NoFLocs.Title").getText(), 
							JOptionPane.ERROR_MESSAGE);
				}
				return;
			}

			CommonDataList compPtDataList = 
			proj.getCommonDataList("hec.watershed.model.ComputationPoint");
			DataStruct[] compPtArray = compPtDataList.getObjectArray() ;
			Vector<ComputationPoint> fLocList = new Vector<ComputationPoint>();
			for(int i=0; i<compPtArray.length; i++)
			{
				ComputationPoint compPt =(ComputationPoint) (Object) compPtArray[i];
				if(compPt== null || compPt.getStreamName() == null
						|| !compPt.getStreamName().equals(strmName))
				{
					continue;
				}
				double station = compPt.getStreamStation();
				if(stationStart <= station && station <= stationEnd)
				{
					fLocList.add(compPt);
					if(fcFLocs== null ||compPt.getName() == null 
							|| fcFLocs.size() == 0 || 
							compPt.getName().equals(fcFLocs.get(0).getFLocName()))
					{
					}
					
				}
			}
			if (fLocList.size() != 0)
				index=0; //first element.
			RmaListModel fLocModel = new RmaListModel(true,fLocList); 
			_fLocCombo.setModel(fLocModel);
		}
		// Guard and direct call follow the same pattern and reasons as in altComboChangedAction,
		// one level down.
		_savedToTable = true; 
		if (_fLocCombo.getSelectedIndex() == index)
			fLocComboChangedAction();
		else
			_fLocCombo.setSelectedIndex(index);
		_savedToTable = false;
		
		// The check that the levee index is at least 0 keeps this dialog from appearing when no
		// levee is selected, in which case altComboChangedAction already reported the missing
		// levees.
		if(index == -1 && ( _leveeCombo.getSelectedIndex() >= 0) && SwingUtilities.windowForComponent(this).isVisible())
		{
			JOptionPane.showMessageDialog(this,
					FragilityCurveI18n.getI18n("FragilityCurvePane.NoFLocs.Messg").getText(), 
					FragilityCurveI18n.getI18n("FragilityCurvePane.NoFLocs.Title").getText(), 
					JOptionPane.ERROR_MESSAGE);
		}
	
	}
	
	/**
	 * Loads the stored curve for the selected failure location into the grid, or an empty grid if
	 * none is stored yet. If no levee or no location is selected, it clears and disables the grid
	 * and plots instead. Every path ends by redrawing the plots.
	 */
	protected void fLocComboChangedAction()
	{
		saveToTable();
		if(_selectedLevee == null)
		{
			_selectedFLoc = null;
			_fLocCombo.setEnabled(false);
			_fragilityTable.setNumRows(MIN_ROWS);
			_fragilityTable.clearCells();
			_fragilityTable.setEnabled(false);
			_fragilityTable.setCellSelectionEnabled(false);
			_pdfPanel.setEnabled(false);
			_fcPanel.setEnabled(false);
			updatePlots();
			return;
		}
		else
			_fLocCombo.setEnabled(true);
		
		_selectedFLoc = (ComputationPoint)_fLocCombo.getSelectedItem();
		if(_selectedFLoc == null)
		{
			_fLocCombo.grabFocus();
			_fragilityTable.setNumRows(MIN_ROWS);
			_fragilityTable.clearCells();
			_fragilityTable.setEnabled(false);
			_fragilityTable.setCellSelectionEnabled(false);
			_pdfPanel.setEnabled(false);
			_fcPanel.setEnabled(false);
			updatePlots();
			return;
		}
		FragilityCurveLevee selectedFcLevee = null;
		
		// Looks the curve up through the levee and the failure location by name; a missing level
		// at either step leaves selectedFcFLoc null, so the grid is cleared.
		List<FragilityCurveLevee> fcLevees = _table.get(_selectedWatAlt.getName());
		if(fcLevees == null)
			fcLevees = new ArrayList<FragilityCurveLevee>(); 
		for(int i=0; i< fcLevees.size(); i++)
		{
			if(fcLevees.get(i) != null && 
					fcLevees.get(i).getLeveeName().equals(_selectedLevee.getName()))
			{
				selectedFcLevee = fcLevees.get(i);
				break;
			}
		}
		
		FragilityCurveFailureMode selectedFcFLoc = null;
		List<FragilityCurveFailureMode> fcFLocs = null;
		
		if (selectedFcLevee != null)
			fcFLocs = selectedFcLevee.getFailLocs();
			
		if(fcFLocs != null)
		for(int i=0; i< fcFLocs.size(); i++)
		{
				if(fcFLocs.get(i) != null && fcFLocs.get(i).getFLocName().equals(_selectedFLoc.getName()))
				{
					selectedFcFLoc = fcFLocs.get(i);
					break;
				}
		}
			
		if(selectedFcFLoc == null)
		{
		
			// Copies the model's current setup into a new PairedValues and then empties its
			// values, so the grid is cleared but keeps the stage parameter and unit system from
			// the template.
			PairedValues pv = new PairedValues();
			_tableModel.storeData(pv);
			pv.clearValues();
			_tableModel.setPairedValues(pv);
			_fragilityTable.setNumRows(MIN_ROWS);
		}
		else
		{
			PairedValues pv = selectedFcFLoc.getFragTable(); 
			_tableModel.setPairedValues(pv);
			_fragilityTable.setModel(_tableModel);
			int rowCnt = selectedFcFLoc.getFragTable().size();
			// Shows at least MIN_ROWS rows; for example, a 4-point curve shows 10 rows and a
			// 15-point curve shows 15.
			_fragilityTable.setNumRows(Math.max(rowCnt, MIN_ROWS));
		}
		_fragilityTable.setEnabled(true);
		_fragilityTable.setCellSelectionEnabled(true);
		_pdfPanel.setEnabled(true);
		_fcPanel.setEnabled(true);
		updatePlots();
	}
	
	/**
	 * Plots column 1 (probability) as x and column 0 (stage) as y; the axis labels and the reads
	 * of xdata and ydata below follow that order. It then plots a second curve with the same
	 * stages, whose x values are dP/dStage estimated from neighbouring rows.
	 */
	protected void updatePlots()
	{
		//Fragility Curve
		SimpleJTableData fcData = new SimpleJTableData();
		fcData.setData(_fragilityTable, 1, 0);
		PlotLayout layout = new PlotLayout();
		layout.setHasLegend(false);
		layout.setHasToolbar(false);
		layout.setTitle("Fragility Curve");
		ViewportLayout vlayout = layout.addViewport();
		
		vlayout.addCurve("Y1", fcData, new G2dLineProperties());
		vlayout.setAxisLabel("X1", FragilityCurveI18n.getI18n("FragilityCurvePlot.Label.FcProb").getText());
		vlayout.setAxisLabel("Y1", FragilityCurveI18n.getI18n("FragilityCurvePlot.Label.Stage").getText());
		_fcPanel.buildComponents(layout);
		_fcPanel.setTitle("Fragility Curve");
		_fcPanel.setDisplayUnitsSystem(RmaJFrame.getUnitSystem());
		_fcPanel.paintGfx();
		
		//PDF Curve - Differentiated Fragility Curve
		SimpleJTableData pdfData = new SimpleJTableData();
		pdfData.setData(_fragilityTable, 1, 0);
		fcData.getPairedDataContainer().labels = new String[]{"PDF Curve"};
		double[] stageVal = fcData.ydata[0];
		double[] probaVal = fcData.xdata[0];
		// The first row uses a forward difference, inner rows a central difference and the last
		// row a backward difference. For stages 10, 12, 14 with probabilities 0, 0.5, 1, these
		// give (0.5-0)/(12-10)=0.25, (1-0)/(14-10)=0.25 and (1-0.5)/(14-12)=0.25. A single row
		// gets 0. Equal neighbouring stages divide by zero, which in double arithmetic gives an
		// infinite or NaN density.
		int numRows = (stageVal==null)?0: stageVal.length; 
		if (numRows == 1)
			{ int i=0;
				pdfData.setXDataElement(i, 0.);
			}
		else if(numRows > 1)
			{
			int i=0;
			pdfData.setXDataElement(i, (probaVal[i+1]-probaVal[i])/(stageVal[i+1]-stageVal[i]));
			for(i=1; i<numRows-1; i++)
			{
				pdfData.setXDataElement(i, (probaVal[i+1]-probaVal[i-1])/(stageVal[i+1]-stageVal[i-1]));
			}
			i=numRows -1;
			pdfData.setXDataElement(i, (probaVal[i]-probaVal[i-1])/(stageVal[i]-stageVal[i-1]));
			}
		layout = new PlotLayout();
		layout.setHasLegend(false);
		layout.setHasToolbar(false);
		vlayout = layout.addViewport();
		vlayout.addCurve("Y1", pdfData, new G2dLineProperties());
		vlayout.setAxisLabel("X1", FragilityCurveI18n.getI18n("FragilityCurvePlot.Label.PdfProb").getText());
		vlayout.setAxisLabel("Y1", FragilityCurveI18n.getI18n("FragilityCurvePlot.Label.Stage").getText());
		_pdfPanel.buildComponents(layout);
		_pdfPanel.setTitle("PDF Curve");
		_pdfPanel.setDisplayUnitsSystem(RmaJFrame.getUnitSystem());
		_pdfPanel.paintGfx();
		
	}
	
	/**
	 * Returns true as soon as any project in the alternative's condition is a Levee; unlike
	 * altComboChangedAction, it does not check whether that levee has failure locations.
	 */
	private boolean hasLevees(WatAlternative watAlt)
	{
		Vector<?> projList = watAlt.getCondition().getProjects();
		
		for(int i=0; i< projList.size(); i++)
		{
			Object proj = projList.get(i);
			if(proj != null && proj instanceof Levee)
			{
				return true;
			}
		}
		return false;
	}
	
    public void fillPanel(NamedType dobj)
    {
    }
	
    public String getTabname()
    {
       return "";
    }
	
    public boolean savePanel(NamedType dobj) 
    { 
		return false;
    }
	
	/**
	 * Selects the given failure mode's levee and then its location, matching each combo item's
	 * toString against the stored names. The levee must be selected first: its item event rebuilds
	 * the failure-location combo before that combo is searched. Names with no match leave the
	 * combo as it was.
	 */
	public void setFailureLocation(FragilityCurveFailureMode loc)
	{
		// Modified events are ignored while the combos change, and the finally block then marks
		// the panel unmodified, so a programmatic selection never counts as a user edit. This also
		// holds for the early return on null.
		setIgnoreModifiedEvents(true);
		try { 
			if(loc== null)
				return; 
			FragilityCurveLevee levee= loc.getLevee();
			ComboBoxModel model = _leveeCombo.getModel();
			String leveeName = levee.getLeveeName();
			for (int i=0; i<model.getSize(); i++)
			{
				if (leveeName.equals(model.getElementAt(i).toString()))
				{
					_leveeCombo.setSelectedIndex(i);
					break;
				}
			}
			
			model = _fLocCombo.getModel();
			String fLocName = loc.getFLocName();
			for (int i=0; i<model.getSize(); i++)
			{
				if (fLocName.equals(model.getElementAt(i).toString()))
				{
					_fLocCombo.setSelectedIndex(i);
					break;
				}
			}
		}
		finally { 
			setIgnoreModifiedEvents(false);
			setModified(false);
		}
		
	}
	
	
	/**
	 * Finds the plugin registered for the alternative's program and returns that plugin's model
	 * alternative with the same name. It returns the given alternative when the input is null, the
	 * plugin is not a WatPlugin, the plugin returns no list, or no name matches.
	 */
	private ModelAlternative getModelAltFromPlugin(ModelAlternative malt)
	{
		if(malt == null)
			return malt;
		String program =  malt.getProgram();
		SimpleWatPlugin plugin = WatPluginManager.getPlugin(program);
		if(plugin instanceof WatPlugin)
		{
			WatPlugin wplugin = (WatPlugin)plugin;
			List<ModelAlternative> modelAlts =wplugin.getModelAlternatives(null);
			if(modelAlts == null)
				return malt; 

			for(int i=0; i< modelAlts.size(); i++)
			{
				ModelAlternative modelAlt = modelAlts.get(i);
				if(modelAlt != null && modelAlt.getName().equals(malt.getName()))
					return modelAlt;
			}
		}
		return malt;
	}

}
