/*
 * Swing panel for editing one flood season's set of named shapes: a description, an
 * exceedance-probability filter range, a weight, and DSS time-series references held in an upper
 * table and an optional lower table. fillPanel loads the shapes from a collection into _shpTable
 * (name to shape) and _selectedShpSet (sorted names). Every change of the shape combo runs
 * shpComboChangedAction, which first writes the on-screen fields back to the previously selected
 * shape through saveToTable and then shows the new one. Edits are echoed to the owning summary
 * panel, and savePanel copies the current shapes back into a collection. buildControls must run
 * before addListeners or fillPanel, and the summary panel must be set before any shape is loaded
 * or edited.
 */
package hec2.wat.plugin.hs.hs1.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.client.NewObjectDialog;
import com.rma.editors.RenameDlg;
import com.rma.editors.SaveAsDialog;
import com.rma.io.DssFileManagerImpl;

import hec.appInterface.AppDaddy;
import hec.client.AbstractTimeSeriesPanel;
import hec.client.ClientApp;
import hec.client.DSSListSelector;
import hec.client.DSSListSelectorParent;
import hec.dssgui.DataReference;
import hec.dssgui.TableFrame;
import hec.gfx2d.G2dDialog;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDataManager;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.lang.NamedType;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.hs1.factories.HsHydroArtShpObjectFactory;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpColData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpData;
import hec2.wat.plugin.hs.model.DSSRecord;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.ui.HsJTable;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableColumnModel;

import rma.swing.EnabledJPanel;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;
import rma.util.RMAUtil;

/**
 * Panel for hydrologic sampling statistical and art shapes.
 */
public abstract class HsHydroArtShpSeasonPanel extends EnabledJPanel implements PropertyChangeListener
{
	private static final long serialVersionUID = 3901054349883775961L;
	/**
	 * Keeps the column widths of the upper and lower tables in step; buildControls creates it only
	 * when a subclass supplies a second table model, so otherwise it stays null.
	 */
	SyncListener tableColumnSyncListener;

	/**
	 * Inner time-series panel whose fill hook does nothing and whose two save hooks both report
	 * false.
	 */
	public class ShpInfSeriesPanel extends AbstractTimeSeriesPanel
	{
		private static final long serialVersionUID = 2757945849018777491L;

		@Override
		public void fillPanel(NamedType dobj)
		{
		}

		@Override
		public boolean savePanel()
		{
			return false;
		}

		@Override
		public boolean savePanel(NamedType dobj)
		{
			return false;
		}
	}

	/**
	 * set the HsHydroArtShpSummaryPanel owner of this object.
	 * @param shpTPanel
	 */
	void setShapeSummaryPanel(HsHydroArtShpSummaryPanel shpTPanel)
	{
		// fillPanel, addShp and the field-save handlers all call back into this panel, so it has
		// to be set before any of them run.
		_shpTPanel = shpTPanel;
	}

	/**
	 * Sorted names of this season's shapes. addShp and delShpAction rebuild the shape combo from
	 * it, and refreshProb and saveToTable sum the weights of exactly these names.
	 */
	protected SortedSet<String> _selectedShpSet = new TreeSet<String>();

	protected RmaJComboBox<String> _locEPCombo;

	/**
	 * Shape objects keyed by name; a name present in _selectedShpSet but missing here is shown as
	 * a blank shape by shpComboChangedAction.
	 */
	protected Map<String, HsHydroArtShpData> _shpTable = new HashMap<String, HsHydroArtShpData>();

	private RmaJButton _shpNewBtn;
	private RmaJButton _shpRenBtn;
	private RmaJButton _shpSasBtn;
	private RmaJButton _shpDelBtn;
	protected RmaJComboBox<String> _shpCombo;
	private JPanel _descPanel;
	private RmaJDescriptionField _descTxt;
	private JPanel _selPanel;
	private RmaJDecimalField _shpEPMinFld;
	private RmaJDecimalField _shpEPMaxFld;
	protected RmaJDecimalField _shpWgtFld;
	private RmaJDecimalField _shpTWgtFld;
	private RmaJDecimalField _shpProbFld;
	private RmaJTable _upperTable;
	private RmaJTable _lowerTable;
	private JLabel _temperatureTimeSeries;
	private JLabel _hyetographTimeSeriesLabel;
	private JPanel _selBtnPanel;
	private RmaJButton _selPltBtn;
	private RmaJButton _selTabBtn;
	private RmaJButton _selDSSBtn;
	protected DSSListSelector _selectFrame;
	/**
	 * Table that most recently gained focus; it decides whether plot, tabulate and DSS path
	 * selection act on the upper or the lower table, and it stays null until one of them is
	 * focused.
	 */
	private RmaJTable _focusTable = null;
	/**
	 * True while fillPanel loads data, so MyComboBox ignores setModified calls caused by
	 * programmatic selections.
	 */
	boolean _isFilling = false;
	/**
	 * Sum of the weights of all shapes in _selectedShpSet, recomputed by refreshProb and
	 * saveToTable.
	 */
	private double _totalWeight;
	/**
	 * Last location/exceedance-probability entry read from _locEPCombo; fillLocEPCombo tries to
	 * reselect it after rebuilding the combo model.
	 */
	private String _selectedLocEP;
	/**
	 * Name whose values the fields currently show; saveToTable writes the fields to this shape, so
	 * it must still hold the old name when a save runs during a selection change.
	 */
	protected String _selectedShp;
	HsHydroArtShpSummaryPanel _shpTPanel;
	HsHydrographAlt.FloodSeasons _season;
	private RmaTableModel _upperTableModel;
	private RmaTableModel _lowerTableModel;
	
	/**
	 * Shape collection this panel edits, assigned by fillPanel; addShp, renShpAction, delShpAction
	 * and locEPComboChangedAction write into it directly.
	 */
	private HsHydroArtShpColData _shpCol;

	public HsHydroArtShpSeasonPanel(HsHydrographAlt.FloodSeasons season)
	{
		_season = season;
		// Sets a UIManager default for the whole application, so a click that closes a popup menu
		// is still delivered to the component under the mouse.
		UIManager.put("PopupMenu.consumeEventOnClose", Boolean.FALSE);
	}

	/**
	 * Get the instance based on hydrologic simulation type
	 * 
	 * @param type HsHydrographAlt HsTypeEnum
	 * @param season HsHydrographAlt FloodSeason
	 * @return HsHydroArtPanel 
	 */
	public static HsHydroArtShpSeasonPanel getInstance(
	    HydrologicSamplingAlt.HsTypeEnum type, HsHydrographAlt.FloodSeasons season)
	{
		// Picks the concrete subclass by sampling type; any other type, including null, yields
		// null, so callers must check the result.
		if(HydrologicSamplingAlt.HsTypeEnum.Hydrograph.equals(type))
			return new HsHydroArtShpHydrographPanel(season);
		
		if(HydrologicSamplingAlt.HsTypeEnum.Hyetograph.equals(type))
			return new HsHydroArtShpHyetographPanel(season);
		
		return null;
	}
	
	/**
	 * Get selected shape name
	 * @return String
	 */
	public String getSelectedShape()
	{
		return _selectedShp;
	}
	
	/**
	 * Get this season panel shape table
	 * @return Map<String, HsHydroArtShpData> name - shape
	 */
	public Map<String, HsHydroArtShpData> getShpTable()
	{
		return _shpTable;
	}
	
	/**
	 * Get the HsHydroArtShpSummaryPanel owner of this object.
	 * @return
	 */
	public HsHydroArtShpSummaryPanel getShpTPanel()
	{
		return _shpTPanel;
	}
	
	/**
	 * Get selected shape names sorted set
	 * @return SortedSet<String> 
	 */
	public SortedSet<String> getSelectedShpSet()
	{
		return _selectedShpSet;
	}
	
	/**
	 * Add or replace a shape in the shape set. if adding a new object 
	 * with an existing name then the exist shape object is updated
	 * with the new values.
	 * @param shpData The shape name
	 * @param overwrite Overwrite existing shape with same name 
	 */
	public void addShp(HsHydroArtShpData shpData, boolean overwrite)
	{
		// Stores pending edits of the currently shown shape before the combo model is replaced
		// below.
		saveToTable();
		if(shpData == null)
			return;
		String shpName = shpData.getName();
		_selectedShpSet.add(shpName);
		
		// With overwrite false and a name already present, the existing object is updated in place
		// and kept, so references to it elsewhere, such as in the collection's list, still point
		// at the live shape.
		if(overwrite == false && _shpTable.containsKey(shpName))
		{
			HsHydroArtShpData shp = _shpTable.get(shpName);
			shp.set(shpData);
			shpData = shp;
		}
			
		_shpTable.put(shpName, shpData);
		
		// The combo is rebuilt from the sorted set, so a new name appears in alphabetical
		// position.
		RmaListModel<String> shpModel = new RmaListModel<String>(
				false, new ArrayList<String>(_selectedShpSet));
		
		_shpCombo.setModel(shpModel);
		_shpCombo.setModifiable(true);
		
		_shpTPanel.getSeasonPanel(_season);
			
		// Selecting a different item fires the combo's item listener, which runs
		// shpComboChangedAction; if the item is already selected no event fires, so the action is
		// called directly to refresh the fields.
		if(shpName == null || !_selectedShpSet.contains(shpName))
		{
			if(_shpCombo.getSelectedIndex() == -1)
				shpComboChangedAction();
			else
				_shpCombo.setSelectedIndex(-1);
		}
		else
		{
			if( shpName.equals(_shpCombo.getSelectedItem()))
				shpComboChangedAction();
			else
				_shpCombo.setSelectedItem(shpName);
		}
		
		// The shape joins the collection's list only if the list does not already contain it, so
		// updating an existing shape in place does not add it twice.
		List<HsHydroArtShpData> sets = _shpCol.getShpSets();
		if(!sets.contains(shpData))
			sets.add(shpData);
		
		// Refreshes the summary panel so it reflects the added or replaced shape.
		_shpTPanel.fillPanel();
	}

	/**
	 * Add listeners for this panel's components.
	 */
	protected void addListeners()
	{
		// Every component used here is created by buildControls, which must therefore run first.
		_locEPCombo.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				locEPComboChangedAction();
			}
		});
		_shpNewBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				newShpAction();
			}
		});
		_shpRenBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				renShpAction();
			}
		});
		_shpSasBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				sasShpAction();
			}
		});
		_shpDelBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				delShpAction();
			}
		});
		_shpCombo.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				shpComboChangedAction();
			}
		});
		_shpEPMinFld.addFocusListener(new java.awt.event.FocusListener()
		{
			@Override
			public void focusGained(java.awt.event.FocusEvent e)
			{
				;
			}

			@Override
			public void focusLost(java.awt.event.FocusEvent e)
			{
				// Leaving a filter or weight field writes its value straight into the selected
				// shape; an empty field reads back through the getValue overrides set up in
				// buildControls.
				saveEPMinToTable(_selectedShp, _shpEPMinFld.getValue());
			}
		});
		_shpEPMaxFld.addFocusListener(new java.awt.event.FocusListener()
		{
			@Override
			public void focusGained(java.awt.event.FocusEvent e)
			{
				;
			}

			@Override
			public void focusLost(java.awt.event.FocusEvent e)
			{
				saveEPMaxToTable(_selectedShp, _shpEPMaxFld.getValue());
			}
		});
		_shpWgtFld.addFocusListener(new java.awt.event.FocusListener()
		{
			@Override
			public void focusGained(java.awt.event.FocusEvent e)
			{
				;
			}

			@Override
			public void focusLost(java.awt.event.FocusEvent e)
			{
				saveWeightToTable(_selectedShp, _shpWgtFld.getValue());
			}
		});
		_upperTable.addFocusListener(new java.awt.event.FocusListener()
		{
			@Override
			public void focusGained(java.awt.event.FocusEvent e)
			{
				// The display buttons are enabled only while row selection is allowed, which
				// _selPanel ties to the shape-selected state.
				if (_upperTable.getRowSelectionAllowed())
					_selBtnPanel.setEnabled(true);
				_focusTable = _upperTable;
			}

			@Override
			public void focusLost(java.awt.event.FocusEvent e)
			{
			}
		});
		_lowerTable.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
				// The lower table enables the display buttons on focus whether or not a shape is
				// selected.
				_focusTable = _lowerTable;
				_selBtnPanel.setEnabled(true);
			}
		});
		_upperTable.addMouseListener(new java.awt.event.MouseListener()
		{
			@Override
			public void mouseClicked(java.awt.event.MouseEvent e)
			{
				// A double-click in the upper table copies the nearest DSS path above the selected
				// row down to it.
				if (e.getClickCount() == 2)
				{
					autoFillTable();
				}
			}

			@Override
			public void mouseEntered(java.awt.event.MouseEvent e)
			{
			}

			@Override
			public void mouseExited(java.awt.event.MouseEvent e)
			{
			}

			@Override
			public void mousePressed(java.awt.event.MouseEvent e)
			{
			}

			@Override
			public void mouseReleased(java.awt.event.MouseEvent e)
			{
			}
		});
		this.addAncestorListener(new AncestorListener()
		{
			@Override
			public void ancestorAdded(AncestorEvent event)
			{
			}

			@Override
			public void ancestorMoved(AncestorEvent event)
			{
			}

			@Override
			public void ancestorRemoved(AncestorEvent event)
			{
				// Hides the shared DSS selector window when this panel leaves its window
				// hierarchy, so the selector does not linger on top.
				if (_selectFrame != null && _selectFrame.isVisible())
					_selectFrame.setVisible(false);
			}
		});
		_selPltBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				plotDSSAction();
			}
		});
		_selTabBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				tabulateDSSAction();
			}
		});
		_selDSSBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				selectDSSAction();
			}
		});
	}

	/**
	 * Fill the DSS table upon double-click of the location identifier.
	 */
	protected void autoFillTable()
	{
		/*
		 * Fill the DSS table upon double-click of the location identifier.
		 */
		int row = _upperTable.getSelectedRow();
		// Column 4 holds the DSS B part; columns 2 to 7 hold the file, A, B, C, E and F parts, and
		// column 0 holds the location name used as the B part when filling.
		int col = 4;
		int curRow;

		// search upward from the selected row for a non-empty location identifier
		for (curRow = row; curRow >= 0; curRow--)
		{
			// Walks upward from the selected row to the nearest row with a non-empty B part; if
			// the selected row already has one, the loop stops at once and the fill loop below
			// does nothing.
			String curLoc = (String) _upperTable.getCell(curRow, col);
			if (curLoc == null || curLoc.length() <= 0)
				continue;
			// found non-empty location identifier
			break;
		}
		// No selected row (-1) or no filled row above it leaves the table unchanged.
		if(curRow < 0)
			return;
		String dssFile;
		String apart;
		String bpart;
		String cpart;
		String epart;
		String fpart;
		// get last non-empty path values
		dssFile = (String) _upperTable.getValueAt(curRow, 2);
		apart = (String) _upperTable.getValueAt(curRow, 3);
		bpart = (String) _upperTable.getValueAt(curRow, 4);
		cpart = (String) _upperTable.getValueAt(curRow, 5);
		epart = (String) _upperTable.getValueAt(curRow, 6);
		fpart = (String) _upperTable.getValueAt(curRow, 7);
		
		// fill in rest of upperTable
		while (curRow < row)
		{
			curRow++;
			// Each later row takes its own location name from column 0 as the B part, so for
			// template row 1 and selected row 3, rows 2 and 3 get row 1's path with their own
			// names.
			bpart = (String) _upperTable.getValueAt(curRow, 0);
			// The D part is passed empty, matching the table, which keeps no D column.
			DSSRecord tsDss = new DSSRecord(dssFile, apart, bpart, cpart,"",epart,fpart);
			// A row is written only if the assembled path names an existing time-series record;
			// otherwise it is left as it was and a message is printed.
			if(tsDss.isTS() && tsDss.exist())
			{
				_upperTable.setValueAt(dssFile, curRow, 2);
				_upperTable.setValueAt(apart, curRow, 3);
				_upperTable.setValueAt(bpart, curRow, 4);
				_upperTable.setValueAt(cpart, curRow, 5);
				_upperTable.setValueAt(epart, curRow, 6);
				_upperTable.setValueAt(fpart, curRow, 7);
				System.out.println("AUTO-FILL location=" + bpart
						+ ". Dss record added.");
			}
			else
				System.out.println("AUTO-FILL location=" + bpart
						+ ". Dss ts record not found.");
		}
	}

	/**
	 * Save to table minimum exceedance probability entry by user.
	 */
	protected void saveEPMinToTable(String shpName, double epMin)
	{
		// Ignores names that are not in this season's set or have no shape object.
		if(!_selectedShpSet.contains(shpName))
			return;
		HsHydroArtShpData shp = _shpTable.get(shpName);
		if(shp == null)
			return;
		
		// A NaN or infinite entry is stored as 0, the lowest probability the field allows.
		if(Double.isInfinite(epMin) || Double.isNaN(epMin) )
			epMin = 0.0;
		shp.setFilterEPMin(epMin);
		// The summary panel is refreshed so the new filter bound shows there at once.
		getShpTPanel().getSeasonPanel(_season).fillPanel();
	}
	/**
	 * Save to table maximum exceedance probability entry by user.
	 */
	protected void saveEPMaxToTable(String shpName, double epMax)
	{
		if(!_selectedShpSet.contains(shpName))
			return;
		HsHydroArtShpData shp = _shpTable.get(shpName);
		if(shp == null)
			return;
		
		// A NaN or infinite entry is stored as 1, the highest probability the field allows, so the
		// filter stays open at the top.
		if(Double.isInfinite(epMax) || Double.isNaN(epMax) )
			epMax = 1;
		shp.setFilterEPMax(epMax);
		getShpTPanel().getSeasonPanel(_season).fillPanel();
	}

	/**
	 * Save to table weight entry by user.
	 */
	protected void saveWeightToTable(String shpName, double weight)
	{
		if(!_selectedShpSet.contains(shpName))
			return;
		HsHydroArtShpData shp = _shpTable.get(shpName);
		if(shp == null)
			return;
		
		// A NaN or infinite weight is stored as 0, which adds nothing to the total.
		if(Double.isInfinite(weight) || Double.isNaN(weight) )
			weight = 0.0;
		shp.setWeight(weight);
		// Recomputes total weight and probability before the summary refresh so both panels agree.
		refreshProb();
		getShpTPanel().getSeasonPanel(_season).fillPanel();
	}
	
	/**
	 * Fill minimum exceedance probability field.
	 */
	protected void fillEPMin()
	{
		// With no selection or no shape data the field is blanked; the getValue override then
		// reads it back as 0.
		if(_selectedShp == null)
		{
			_shpEPMinFld.setText("");
		}
		else
		{
			HsHydroArtShpData shp = _shpTable.get(_selectedShp);
			if(shp == null)
				_shpEPMinFld.setText("");
			else
			{
				_shpEPMinFld.setValue(shp.getFilterEPMin());
			}
		}
	}
	/**
	 * Fill maximum exceedance probability field.
	 */
	protected void fillEPMax()
	{
		// As in fillEPMin, a blank result here reads back as 1 through the field's getValue
		// override.
		if(_selectedShp == null)
		{
			_shpEPMaxFld.setText("");
		}
		else
		{
			HsHydroArtShpData shp = _shpTable.get(_selectedShp);
			if(shp == null)
				_shpEPMaxFld.setText("");
			else
			{
				_shpEPMaxFld.setValue( shp.getFilterEPMax() );
			}
		}
	}

	/**
	 * Fill weight and probability fields.
	 */
	protected void fillWeight()
	{
		if(_selectedShp == null)
		{
			_shpWgtFld.setText("");
		}
		else
		{
			HsHydroArtShpData shp = _shpTable.get(_selectedShp);
			if(shp == null)
				_shpWgtFld.setText("");
			else
			{
				_shpWgtFld.setValue( shp.getWeight() );
			}
		}
		// Called even when the weight field was blanked, so the total and probability fields
		// always follow the current selection.
		refreshProb();
	}

	/**
	 * Compute total weight and probability.
	 */
	protected void refreshProb()
	{
		/*
		 * Compute total weight and probability.
		 */
		_totalWeight = 0;
		// Sums the stored weights of all shapes in the set, skipping names without a shape object.
		Iterator<String> iter = _selectedShpSet.iterator();
		while(iter.hasNext())
		{
			HsHydroArtShpData shp = _shpTable.get(iter.next());
			if(shp != null)
				_totalWeight += shp.getWeight();
		}
		_shpTWgtFld.setValue(_totalWeight);
		// The probability uses the weight field's current value rather than the stored one, so it
		// reflects text just typed.
		double weight = _shpWgtFld.getValue();
		if(Double.isInfinite(weight) || Double.isNaN(weight))
		{
			weight = 0.0;
		}
		// Probability is this shape's share of the total: weights 2, 3 and 5 give a total of 10,
		// and the shape with weight 3 gets 0.3. A total of 0 or less yields 0 instead of dividing
		// by zero.
		_shpProbFld.setValue((_totalWeight <= 0.0) ? 0.0 : weight / _totalWeight);
	}

	/**
	 * Create a new shape upon button-selection.
	 */
	protected void newShpAction()
	{
		/*
		 * Create a new statistical shape upon button-selection.
		 */
		NewObjectDialog dlg = new NewObjectDialog(Browser.getBrowserFrame(), new HsHydroArtShpObjectFactory(this));
		dlg.setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin
				.getIconPath()));
		dlg.setVisible(true);
	}

	/**
	 * Rename shape upon button-selection.
	 */
	protected void renShpAction()
	{
		// Does nothing unless a shape is selected and has data.
		if (!_shpTable.containsKey(_selectedShp))
			return;
		HsHydroArtShpData shp = null;
		try
		{
			// The dialog edits a clone, so cancelling leaves the stored shape untouched.
			shp = _shpTable.get(_selectedShp).clone();
			// The dialog receives the current names of this season's shapes.
			RenameDlg dlg = new RenameDlg(Browser.getBrowserFrame(), shp, HydrologicSamplingI18n
					.getI18n("HSPanel.Label.ShpTblShpe").getText(),new ArrayList<String>(_selectedShpSet));
			dlg.setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin
					.getIconPath()));
			dlg.setVisible(true);
			// On acceptance the old name is removed from the set, the collection's list and the
			// map before the renamed clone is added under its new name.
			if (!dlg.isCanceled())
			{
				_selectedShpSet.remove(_selectedShp);
				_shpCol.getShpSets().remove(_shpTable.get(_selectedShp));
				_shpTable.remove(_selectedShp);
				
				// overwrite true puts the renamed clone into the map as given rather than merging
				// it into an existing entry.
				addShp(shp, true);
			}
		}
		catch (CloneNotSupportedException e)
		{
			System.out.println("renShpAction:Caught CloneNotSupportedException.\n"
							+ e.getLocalizedMessage());
		}
	}
	
	/**
	 * Save As shape upon button-selection.
	 */
	protected void sasShpAction()
	{
		if (!_shpTable.containsKey(_selectedShp))
			return;
		HsHydroArtShpData shp = null;
		try
		{
			// Save As works on a clone, so the original stays under its old name and the copy is
			// added as a separate shape.
			shp = _shpTable.get(_selectedShp).clone();
			SaveAsDialog dlg = new SaveAsDialog(Browser.getBrowserFrame(), shp, "", new ArrayList<String>(_selectedShpSet))
			{
				private static final long serialVersionUID = 1L;
				// Writes the entered name and description onto the clone and marks it modified.
				protected void saveForm()
				{
					_namedType.setName(_nameTxt.getText());
					_namedType.setDescription(_descriptionTxt.getText());
					_namedType.setModified(true);
				}
			};
			
			dlg.setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin
					.getIconPath()));
			dlg.setTitle(BrowserI18n.getI18n("SaveAsDialog.Title").format(HydrologicSamplingI18n
					.getI18n("HSPanel.Label.ShpTblShpe").getText()));
			dlg.setVisible(true);
			if (!dlg.isCanceled())
			{
				// The copy is added with overwrite true; if its name matches an existing shape,
				// the map entry for that name is replaced by the copy.
				addShp(shp, true);
			}
		}
		catch (CloneNotSupportedException e)
		{
			System.out.println("sasShpAction:Caught CloneNotSupportedException.\n"
							+ e.getLocalizedMessage());
		}
	}

	/**
	 * Remove shape upon button-selection.
	 */
	protected void delShpAction()
	{
		/*
		 * Remove shape upon button-selection.
		 */
		int confirm = JOptionPane.showConfirmDialog(Browser.getBrowserFrame(),
				HydrologicSamplingI18n.getI18n("HSPane.ConfDel.Messg").format(
						new Object[]
						{ _selectedShp }),
				HydrologicSamplingI18n.getI18n("HSPane.ConfDel.Title").getText(),
				JOptionPane.YES_NO_OPTION);
		// Any answer other than Yes, including closing the dialog, cancels the deletion.
		if (confirm != JOptionPane.YES_OPTION)
			return;
		setModified(true);
		// Pending edits are stored before the shape is removed from the set, the collection's list
		// and the map.
		saveToTable();
		_selectedShpSet.remove(_selectedShp);
		_shpCol.getShpSets().remove(_shpTable.get(_selectedShp));
		_shpTable.remove(_selectedShp);
		RmaListModel<String> shpModel = new RmaListModel<String>(
				false, new ArrayList<String>(_selectedShpSet));
		_shpCombo.setModel(shpModel);
		// Clearing the selected name before reselecting makes the saveToTable inside
		// shpComboChangedAction return early, so no field values are written for the deleted name.
		_selectedShp = null;
		int idx = 0;
		// Selects the first remaining shape, or nothing (-1) when the set is now empty.
		if(_selectedShpSet.isEmpty())
			idx = -1;
		// If the combo already sits at the target index no item event fires, so the action is
		// called directly.
		if(_shpCombo.getSelectedIndex() == idx)
			shpComboChangedAction();
		else
			_shpCombo.setSelectedIndex(idx);
		// Refreshes the summary panel so the deleted shape disappears from it.
		_shpTPanel.fillPanel();// need to update statistics panel
	}

	/**
	 * Location/Gage change upon button-selection.
	 */
	protected void locEPComboChangedAction()
	{
		// The chosen entry is written to the collection at once, not only on savePanel.
		_selectedLocEP = (String) _locEPCombo.getSelectedItem();
		_shpCol.setLocEP(_selectedLocEP);
	}

	/**
	 * Set fields dependencies upon events.
	 */
	protected void shpComboChangedAction()
	{
		/*
		 * Set fields dependencies upon events.
		 */
		saveToTable(); // save to previously selected shape
		// The new name is read only after the save, so the previous shape receives the fields' old
		// values.
		_selectedShp = (String) _shpCombo.getSelectedItem();
		// An index of -1 means no shape is selected, which disables the description, the shape
		// buttons and the selection panel.
		boolean selShp = _shpCombo.getSelectedIndex() >= 0;
		_descPanel.setEnabled(selShp);
		_shpRenBtn.setEnabled(selShp);
		_shpSasBtn.setEnabled(selShp);
		_shpDelBtn.setEnabled(selShp);
		_selPanel.setEnabled(selShp);
		// The read-only total-weight and probability fields keep the disabled background in both
		// states.
		_shpTWgtFld.setBackground(UIManager.getColor("TextField.disabledBackground"));
		_shpProbFld.setBackground(UIManager.getColor("TextField.disabledBackground"));
		// The display buttons start enabled only when an upper-table row is selected and row
		// selection is allowed.
		_selBtnPanel.setEnabled(_upperTable.getSelectedRow() >= 0 && _upperTable.getRowSelectionAllowed());
		
		if(selShp)
		{
			_upperTable.setBackground(Color.WHITE);
			_lowerTable.setBackground(Color.WHITE);
		}
		else
		{
			_upperTable.setBackground(UIManager.getColor("TextField.disabledBackground"));
			_lowerTable.setBackground(UIManager.getColor("TextField.disabledBackground"));
		}
		
		Container parentPanel = getParent();
		// The parent tabbed pane, when present, receives the current names so its views match this
		// season.
		if(parentPanel instanceof HsHydroArtTabbedPane)
		{
			HsHydroArtTabbedPane artPanel = (HsHydroArtTabbedPane)parentPanel;
			if(_selectedShpSet != null)
				artPanel.updateShpSets(new ArrayList<String>(_selectedShpSet));
		}

		if (_shpTable == null)
			return;
		// No data for the selected name, including no selection, blanks every field and both
		// tables.
		if (_shpTable.get(_selectedShp) == null)
		{
			_descTxt.setText("");
			_shpEPMinFld.setText("");
			_shpEPMaxFld.setText("");
			_shpWgtFld.setText("");
			_shpTWgtFld.setText("");
			_shpProbFld.setText("");
			_upperTable.clearCells();
			_lowerTable.clearCells();
		}
		else
		{
			HsHydroArtShpData shp = _shpTable.get(_selectedShp);
			_descTxt.setText(shp.getDescription());
			fillEPMin();
			fillEPMax();
			fillWeight();
			
			// Both tables redraw from their models after the selection change; the lower model may
			// be null when the subclass supplies only one table.
			_upperTableModel.fireTableDataChanged();
			if( _lowerTableModel != null )
			{
				_lowerTableModel.fireTableDataChanged();
			}
		}
	}

	/** plot selected row's data */
	protected void plotDSSAction()
	{
		Vector<?> vec = null;
		// The data source follows the table that last gained focus; with no focused table the
		// vector stays null and nothing is shown.
		if(_focusTable == _upperTable)
			vec = getSelectedData();
		else if(_focusTable == _lowerTable)
			vec = getSelectedTemperatureData();
		if (vec == null || vec.isEmpty())
			return;
		G2dDialog plot;
		plot = new G2dDialog((java.awt.Frame) null, "", false,
				(Vector) vec);
		plot.setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin
				.getIconPath()));
		plot.setVisible(true);
	}

	/** display selected row's data in tabular format */
	protected void tabulateDSSAction()
	{
		Vector<?> vec = null;
		if(_focusTable == _upperTable)
			vec = getSelectedData();
		else if(_focusTable == _lowerTable)
			vec = getSelectedTemperatureData();
		if (vec == null || vec.isEmpty())
			return;
		TableFrame table = new TableFrame(ClientApp.frame());
		table.setData(vec);
		table.setVisible(true);
	}

	/**
	 * Set up the dialog for the data link to select a dss file and pathname
	 */
	protected void selectDSSAction()
	{
		try
		{
			// create a new DSSListSelector
			this.setCursor(java.awt.Cursor
					.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
			// The selector is told whether the application runs networked.
			boolean networked = AppDaddy.getApp().isNetworked();
			// Commits any cell being edited in the focused table before its selected row is read.
			_focusTable.commitEdit(true); // save table committer
			int row = _focusTable.getSelectedRow();
			boolean created = false;
			// A single selector window is created once and reused; later calls only preset its
			// file or directory and show it again.
			if (_selectFrame == null)
			{
				_selectFrame = new DSSListSelector(
						new DssPathSelectionListener(), "Select Pathname",
						1, false, networked);
				created = true;
			}
			if (row > -1)
			{
				// The file is read from column 2 of the upper table at the focused table's
				// selected row; with no selected row the selector keeps its previous file or
				// directory.
				String dssFile = (String) _upperTable.getValueAt(row, 2);
				if (dssFile != null && dssFile.length() > 0)
				{
					// A relative file name is resolved against the workspace directory, so
					// "flow.dss" becomes the workspace path followed by "/flow.dss".
					if (!RMAIO.isFullPath(dssFile))
					{
						// use workspace full path
						dssFile = AppDaddy
								.getWorkspace().getWorkspacePath()
								+ "/" + dssFile;
					}
					_selectFrame.setDSSFilename(dssFile);
				}
				else
				{
					// use workspace full path
					_selectFrame.setDirectory( AppDaddy
							.getWorkspace().getWorkspacePath());
				}
			}
			_selectFrame.setVisible(true);
			// Always-on-top is set only when the window was just created.
			if (created)
				RMAUtil.setWindowAlwaysOnTop(_selectFrame, true);
		}
		finally
		{
			// The wait cursor is restored even if opening the selector throws.
			this.setCursor(java.awt.Cursor
					.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
		}
	}

	/** action listener for dss path selection */
	class DssPathSelectionListener implements DSSListSelectorParent
	{
		/**
		 * Copies the selected DSS pathnames into the selected rows of the
		 * focused table.
		 * 
		 * @param closePressed
		 *            boolean
		 */
		@Override
		public void dssListSelectorClosed(boolean closePressed, DSSListSelector theChildDialog)
		{
			// Paths are pasted into the focused table, so nothing happens until a table has had
			// focus.
			if (_focusTable == null)
				return;

			List<?> dssPaths = theChildDialog.getSelectionList();

			if (dssPaths == null || dssPaths.size() < 1)
			{
				return;
			}
			int rows[] = _focusTable.getSelectedRows();
			// Pasting needs selected rows and row selection allowed, which holds only while a
			// shape is selected; otherwise an error is posted over the selector window if one
			// exists.
			if (rows == null || rows.length == 0
					|| !_upperTable.getRowSelectionAllowed())
			{
				Window w = SwingUtilities
						.windowForComponent(HsHydroArtShpSeasonPanel.this);
				Component parent = w;
				if (_selectFrame != null)
				{
					parent = _selectFrame;
				}
				RMAIO
						.postError(parent,
								"Please Select a Time Series Location to paste path to");
				return;
			}
			_focusTable.commitEdit(true);
			for (int i = 0; i < rows.length; i++)
			{
				// Row i gets path i, and rows beyond the number of chosen paths reuse the last
				// path: three selected rows and one path fill all three rows with that path.
				DataReference dr = (DataReference) dssPaths.get(Math.min(i,
						dssPaths.size() - 1));
				// The file is stored relative to the project, and each pathname is split into
				// parts written into columns 2 to 7, skipping the D part.
				String relFleName = HydrologicSamplingPlugin.getInstance().getWatProject().getRelativePath(dr.getFilename());
				DSSPathname dssPathName = new DSSPathname(dr.pathname());
				
				_focusTable.setValueAt(relFleName, rows[i], 2);
				_focusTable.setValueAt(dssPathName.aPart(), rows[i], 3);
				_focusTable.setValueAt(dssPathName.bPart(), rows[i], 4);
				_focusTable.setValueAt(dssPathName.cPart(), rows[i], 5);
				_focusTable.setValueAt(dssPathName.ePart(), rows[i], 6);
				_focusTable.setValueAt(dssPathName.fPart(), rows[i], 7);
				
				setModified(true);
			}
			// Both tables are redrawn, then the fields are saved into the selected shape.
			fireTableModelsChanged();
			saveToTable();
		}
	}

	public void setModified(boolean modified)
	{
		// true marks the parents modified; false clears the modified state of this panel's
		// children.
		if (modified)
		{
			RMAUtil.setParentModified(this);
		}
		else
		{
			RMAUtil.setChildrenUnmodified(this);
		}
	}
	
	/** fill a dss time-series container object with the data from the tables */
	protected Vector<TimeSeriesContainer> getSelectedTemperatureData()
	{
		Vector<TimeSeriesContainer> v = new Vector<>();

		_lowerTable.commitEdit(true); // save table committer

		// No selected rows prints a message and returns an empty vector, not null.
		int rows[] = _lowerTable.getSelectedRows();
		if (rows == null || rows.length == 0)
		{
			System.out.println("DssPathAction: No Temperature rows selected.");
		}
		else
		{
			for (int i = 0; i < rows.length; i++)
			{
				String dssFile = (String) _lowerTable.getValueAt(rows[i], 2);
				String apart = (String) _lowerTable.getValueAt(rows[i], 3);
				String bpart = (String) _lowerTable.getValueAt(rows[i], 4);
				String cpart = (String) _lowerTable.getValueAt(rows[i], 5);
				String epart = (String) _lowerTable.getValueAt(rows[i], 6);
				String fpart = (String) _lowerTable.getValueAt(rows[i], 7);
				
				DSSRecord tsDss = new DSSRecord(dssFile, apart, bpart, cpart,"",epart,fpart);
				TimeSeriesContainer tsData = tsDss.getTS();
				// Rows whose record is missing or has no values are skipped, so the vector can be
				// shorter than the selection.
				if(tsData == null || tsData.values == null || tsData.values.length == 0)
					continue;
				v.add(tsData);
			}
			// A dialog is shown only when rows were selected but none produced data.
			if(v.isEmpty())
				JOptionPane.showMessageDialog(this, "Failed to find Temperature DSS Time Series Records.");
		}
		return v;
	}

	/** fill a dss time-series container object with the data from the tables */
	protected Vector<TimeSeriesContainer> getSelectedData()
	{
		Vector<TimeSeriesContainer> v = new Vector<>();

		_upperTable.commitEdit(true); // save table committer

		int rows[] = _upperTable.getSelectedRows();
		if (rows == null || rows.length == 0)
		{
			System.out.println("DssPathAction: No rows selected.");
		}
		else
		{
			for (int i = 0; i < rows.length; i++)
			{
				String dssFile = (String) _upperTable.getValueAt(rows[i], 2);
				String apart = (String) _upperTable.getValueAt(rows[i], 3);
				String bpart = (String) _upperTable.getValueAt(rows[i], 4);
				String cpart = (String) _upperTable.getValueAt(rows[i], 5);
				String epart = (String) _upperTable.getValueAt(rows[i], 6);
				String fpart = (String) _upperTable.getValueAt(rows[i], 7);

				DSSRecord tsDss = new DSSRecord(dssFile, apart, bpart, cpart,"",epart,fpart);
				TimeSeriesContainer tsData = tsDss.getTS();
				if(tsData == null || tsData.values == null || tsData.values.length == 0)
					continue;
				v.add(tsData);
			}
			if(v.isEmpty())
				JOptionPane.showMessageDialog(this, "Failed to find DSS ts Records.");
		}
		return v;
	}
	
	/** Check validity of dss file pathname
	 */
	protected static boolean dssTSExist(String dssFile, DSSPathname pathname)
	{
		// A non-empty relative file name is resolved against the workspace directory before the
		// identifier is built.
		if (dssFile != null && dssFile.length() > 0 && !RMAIO.isFullPath(dssFile))
		{
			// use workspace full path
			dssFile = AppDaddy.getWorkspace().getWorkspacePath()
					+ "/" + dssFile;
		}
		DSSIdentifier dssId = new DSSIdentifier(dssFile, pathname
				.getPathname());

		HecTime[] times = null;
		HecDataManager dataManager = new HecDataManager(dssId.getFileName());
		HecDataManager dssDataSet = dataManager.createObject(dssId.getDSSPath());
		// The stored time range is queried only when the path names a time-series record.
		if (dssDataSet instanceof HecTimeSeries)
		{
			times = DssFileManagerImpl.getDssFileManager().getTSTimeRange(
					dssId, 0);
		}
		
		// Without a known range, a fixed wide window from 1900 to 2100 is used for the existence
		// check.
		if(times == null) 
		{
			dssId.setStartTime(new HecTime("01Jan1900 0000"));
			dssId.setEndTime(new HecTime("01Jan2100 0000"));
		}
		else
		{
			dssId.setStartTime(times[0]);
			dssId.setEndTime(times[1]);
		}
		// The result is the DSS file manager's existence check over the chosen time window.
		return  (DssFileManagerImpl.getDssFileManager().exists(dssId));
	}
	
	/** Get time-series data from a dss file.
	 */
	protected static TimeSeriesContainer getTSData(String dssFile, DSSPathname pathname)
	{
		TimeSeriesContainer tsData = null;
		if (dssFile != null && dssFile.length() > 0 && !RMAIO.isFullPath(dssFile))
		{
			// use workspace full path
			dssFile = AppDaddy.getWorkspace().getWorkspacePath()
					+ "/" + dssFile;
		}
		DSSIdentifier dssId = new DSSIdentifier(dssFile, pathname
				.getPathname());
		
		HecTime[] times = null;
		HecDataManager dataManager = new HecDataManager(dssId.getFileName());
		HecDataManager dssDataSet = dataManager.createObject(dssId.getDSSPath());
		if (dssDataSet instanceof HecTimeSeries)
		{
			times = DssFileManagerImpl.getDssFileManager().getTSTimeRange(
					dssId, 0);
		}
		if(times == null) 
		{
			dssId.setStartTime(new HecTime("01Jan1900 0000"));
			dssId.setEndTime(new HecTime("01Jan2100 0000"));
		}
		else
		{
			dssId.setStartTime(times[0]);
			dssId.setEndTime(times[1]);
		}
		
		// Returns null when the record does not exist within the chosen window.
		if (!DssFileManagerImpl.getDssFileManager().exists(dssId))
		{
			return tsData;
		}
		System.out.println("DssPathAction: data " + dssId.getDSSPath() + " from "
				+ dssId.getFileName());
		// The series is read for the same time window used in the existence check.
		tsData = DssFileManagerImpl.getDssFileManager().readTS(dssId, true);
		return tsData;
	}
	
	/**
	 * Save shape data (text) to my set variable from user table/font entry. This
	 * data is crucial for the hydro sub panel.
	 */
	protected void saveToTable()
	{
		// The location entry is refreshed even when no shape is selected.
		_selectedLocEP = (String) _locEPCombo.getSelectedItem();

		// need to finish editing the table if cell editing
		if (_upperTable.isEditing())
		{
			// Stopping an active cell editor commits the typed value into the model before
			// anything is read.
			_upperTable.getCellEditor().stopCellEditing();
		}
		
		if (_lowerTable.isEditing())
		{
			_lowerTable.getCellEditor().stopCellEditing();
		}
		
		// Without a selected shape that has data, nothing is written.
		if (_shpTable == null)
			return;
		if (_selectedShp == null)
			return;
		if (_shpTable.get(_selectedShp) == null)
			return;
		HsHydroArtShpData shp = _shpTable.get(_selectedShp);
		
		// The fields are copied into the shape's name, description, filter bounds and weight;
		// blank filter fields arrive as 0 and 1 through the getValue overrides.
		shp.setName(_selectedShp);
		shp.setDescription(_descTxt.getText());
		shp.setFilterEPMin(_shpEPMinFld.getValue());
		shp.setFilterEPMax(_shpEPMaxFld.getValue());
		shp.setWeight(_shpWgtFld.getValue());
		
		// An upper model with fewer than eight columns, the file plus A to F parts layout, skips
		// the total-weight recompute.
		if(_upperTable.getModel().getColumnCount() < 8)
			return;
		
		_totalWeight = 0;
		Iterator<String> iter = _selectedShpSet.iterator();
		while(iter.hasNext())
		{
			HsHydroArtShpData shape = _shpTable.get(iter.next());
			if(shape != null)
			{
				double weight = shape.getWeight();
				// NaN and infinite weights are left out of the total here.
				if(!Double.isInfinite(weight) && !Double.isNaN(weight)) 
					_totalWeight += weight;
			}
		}
	}

	protected void buildControls()
	{
		setLayout(new GridBagLayout());

		// One constraints object is reused for every component, so each add first resets every
		// field it relies on.
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		// shape set panel
		JPanel shpPanel = new JPanel(new GridBagLayout());

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0D;
		gbc.weighty = 0.0D;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		add(shpPanel, gbc);

		// shape set label, combobox
		JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpSet")
				.createJLabel();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0D;
		gbc.weighty = 0.0D;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.EAST;

		shpPanel.add(label, gbc);

		_shpCombo = new MyComboBox();
		label.setLabelFor(_shpCombo);

		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0D;
		gbc.weighty = 0.0D;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		shpPanel.add(_shpCombo, gbc);

		// shape desc panel
		_descPanel = new EnabledJPanel(new GridBagLayout());

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0D;
		gbc.weighty = 0.0D;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		add(_descPanel, gbc);

		// shape desc label, text
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpDes")
				.createJLabel();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0D;
		gbc.weighty = 0.0D;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.WEST;

		_descPanel.add(label, gbc);

		_descTxt = new RmaJDescriptionField();
		label.setLabelFor(_descTxt);

		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0D;
		gbc.weighty = 0.0D;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		_descPanel.add(_descTxt, gbc);

		// shape symbols panel
		JPanel btnPanel = new JPanel(new GridBagLayout());

		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1.0D;
		gbc.weighty = 0.0D;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		add(btnPanel, gbc);

		// shape symbol buttons
		_shpNewBtn = new RmaJButton(HydrologicSamplingI18n.getI18n(
				"HSPanel.Btn.ShpNew").getText());

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0D;
		gbc.weighty = 0.0D;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;

		btnPanel.add(_shpNewBtn, gbc);

		_shpRenBtn = new RmaJButton(HydrologicSamplingI18n.getI18n(
				"HSPanel.Btn.ShpRen").getText());

		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0D;
		gbc.weighty = 0.0D;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;

		btnPanel.add(_shpRenBtn, gbc);

		_shpSasBtn = new RmaJButton(HydrologicSamplingI18n.getI18n(
				"HSPanel.Btn.ShpSas").getText());

		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 1.0D;
		gbc.weighty = 0.0D;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;

		btnPanel.add(_shpSasBtn, gbc);

		_shpDelBtn = new RmaJButton(HydrologicSamplingI18n.getI18n(
				"HSPanel.Btn.ShpDel").getText());

		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.weightx = 1.0D;
		gbc.weighty = 0.0D;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;

		btnPanel.add(_shpDelBtn, gbc);

		JSeparator sep = new JSeparator();

		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 1.0D;
		gbc.weighty = 0.0D;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		add(sep, gbc);

		_selPanel = new EnabledJPanel(new GridBagLayout())
		{
			private static final long serialVersionUID = -6165502286656706831L;

			@Override
			public void setEnabled(boolean enabled)
			{
				// Columns 0 and 1 of both tables stay read-only in either state, while row
				// selection follows the enabled flag; the focus and paste handlers check that
				// flag.
				super.setEnabled(enabled);
				_upperTable.setColumnEnabled(false, 0);
				_upperTable.setColumnEnabled(false, 1);
				
				_lowerTable.setColumnEnabled(false, 0);
				_lowerTable.setColumnEnabled(false, 1);
				
				_upperTable.setRowSelectionAllowed(enabled);
				_lowerTable.setRowSelectionAllowed(enabled);
			}
		};

		gbc.gridx = 0;
		gbc.gridy = 6;
		gbc.weightx = 1.0D;
		gbc.weighty = 1.0D;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;

		add(_selPanel, gbc);

		// statistical shape tab controls

		// location label, combobox
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpLocEP")
				.createJLabel();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0D;
		gbc.weighty = 0.0D;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		_selPanel.add(label, gbc);

		_locEPCombo = new MyComboBox();

		label.setLabelFor(_locEPCombo);

		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.weightx = 1.0D;
		gbc.weighty = 0.0D;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		_selPanel.add(_locEPCombo, gbc);

		// exceedance probability label, field
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpFiltr")
				.createJLabel();

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0D;
		gbc.weighty = 0.0D;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;

		_selPanel.add(label, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpEPMax")
		.createJLabel();

		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.weightx = 0.0D;
		gbc.weighty = 0.0D;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;

		_selPanel.add(label, gbc);
		
		// An empty maximum field reads as 1 and an empty minimum as 0, so an unset filter covers
		// the full 0 to 1 range allowed by both fields.
		_shpEPMaxFld = new RmaJDecimalField() {
			private static final long serialVersionUID = -2219046715353379982L;

			@Override
			public double getValue() {
				// override to return one if the field is empty
				if(this.getText() == null || this.getText().isEmpty())
					return 1;
				else
					return super.getValue();
			}
		};
		_shpEPMaxFld.setMinValue(0);
		_shpEPMaxFld.setMaxValue(1);
		
		gbc.gridx = 3;
		gbc.gridy = 1;
		gbc.weightx = 1.0D;
		gbc.weighty = 0.0D;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		_selPanel.add(_shpEPMaxFld, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpEPMin")
		.createJLabel();

		gbc.gridx = 4;
		gbc.gridy = 1;
		gbc.weightx = 0.0D;
		gbc.weighty = 0.0D;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;

		_selPanel.add(label, gbc);
		
		_shpEPMinFld = new RmaJDecimalField() {
			private static final long serialVersionUID = -2219046715353379982L;

			@Override
			public double getValue() {
				// override to return zero if the field is empty
				if(this.getText() == null || this.getText().isEmpty())
					return 0;
				else
					return super.getValue();
			}
		};
		_shpEPMinFld.setMinValue(0);
		_shpEPMinFld.setMaxValue(1);

		gbc.gridx = 5;
		gbc.gridy = 1;
		gbc.weightx = 1.0D;
		gbc.weighty = 0.0D;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		_selPanel.add(_shpEPMinFld, gbc);

		// weight, total weight, probability labels, fields
		sep = new JSeparator();

		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1.0D;
		gbc.weighty = 0.0D;
		gbc.gridwidth = 6;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		_selPanel.add(sep, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpWgt")
				.createJLabel();

		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 0.0D;
		gbc.weighty = 0.0D;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;

		_selPanel.add(label, gbc);

		_shpWgtFld = new RmaJDecimalField();
		// The weight has a lower bound of 0 and no upper bound; total weight and probability are
		// display-only.
		_shpWgtFld.setMinValue(0);

		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.weightx = 0.0D;
		gbc.weighty = 0.0D;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		_selPanel.add(_shpWgtFld, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTWgt")
				.createJLabel();

		gbc.gridx = 2;
		gbc.gridy = 3;
		gbc.weightx = 0.0D;
		gbc.weighty = 0.0D;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;

		_selPanel.add(label, gbc);

		_shpTWgtFld = new RmaJDecimalField();
		_shpTWgtFld.setEditable(false);

		gbc.gridx = 3;
		gbc.gridy = 3;
		gbc.weightx = 1.0D;
		gbc.weighty = 0.0D;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		_selPanel.add(_shpTWgtFld, gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpPrb")
				.createJLabel();

		gbc.gridx = 4;
		gbc.gridy = 3;
		gbc.weightx = 0.0D;
		gbc.weighty = 0.0D;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;

		_selPanel.add(label, gbc);

		_shpProbFld = new RmaJDecimalField();
		_shpProbFld.setEditable(false);

		gbc.gridx = 5;
		gbc.gridy = 3;
		gbc.weightx = 1.0D;
		gbc.weighty = 0.0D;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		_selPanel.add(_shpProbFld, gbc);

		// upper table panel label
		_hyetographTimeSeriesLabel = getFirstTableLabel();

		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.weightx = 1.0D;
		gbc.weighty = 0.0D;
		gbc.gridwidth = 6;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		_selPanel.add(_hyetographTimeSeriesLabel, gbc);

		// upper table panel
		_upperTableModel = getFirstTableModel();
		// The upper table's model and heading label come from the subclass.
		_upperTable = getNewShapeTable();
		_upperTable.setModel(_upperTableModel);
		
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.weightx = 1.0D;
		gbc.weighty = 1.0D;
		gbc.gridwidth = 6;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;

		_selPanel.add(_upperTable.getScrollPane(), gbc);

		// lower table panel label
		_temperatureTimeSeries = HydrologicSamplingI18n.getI18n("HSPanel.Label.TemperatureTimeSeries").createJLabel();

		// lower table panel; ignores enable/disable requests
		EnabledJPanel blockEnabledEventsPanel = new EnabledJPanel() {
		    // The lower table's scroll pane sits inside this panel, whose setEnabled does nothing,
		    // so enable calls reaching this panel are dropped.
		    @Override
		    public void setEnabled(boolean enabled )
		    {
		    	;
		    }			
		   };
		   
		blockEnabledEventsPanel.setLayout(new BorderLayout());
		// The lower table is always created, but it and its label are added only when the subclass
		// supplies a second model.
		_lowerTableModel = getSecondTable();
		_lowerTable = getNewShapeTable();
		if( _lowerTableModel != null )
		{
			gbc.gridx = 0;
			gbc.gridy = 6;
			gbc.weightx = 1.0D;
			gbc.weighty = 0.0D;
			gbc.gridwidth = 6;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
	
			_selPanel.add(_temperatureTimeSeries, gbc);
	
			_lowerTable.setModel(_lowerTableModel);
			
			gbc.gridx = 0;
			gbc.gridy = 7;
			gbc.weightx = 1.0D;
			gbc.weighty = 1.0D;
			gbc.gridwidth = 6;
			gbc.anchor = GridBagConstraints.SOUTHWEST;
			gbc.fill = GridBagConstraints.BOTH;
	
			_selPanel.add(blockEnabledEventsPanel, gbc);
			blockEnabledEventsPanel.add(_lowerTable.getScrollPane(), BorderLayout.CENTER);
		}

		// display/selection panel
		_selBtnPanel = new EnabledJPanel(new GridBagLayout());

		gbc.gridx = 0;
		gbc.gridy = 8;
		gbc.weightx = 1.0D;
		gbc.weighty = 0.0D;
		gbc.gridwidth = 6;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		_selPanel.add(_selBtnPanel, gbc);

		// display/selection buttons
		_selPltBtn = new RmaJButton(HydrologicSamplingI18n.getI18n(
				"HSPanel.Btn.ShpPlot").getText());

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0D;
		gbc.weighty = 0.0D;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;

		_selBtnPanel.add(_selPltBtn, gbc);

		_selTabBtn = new RmaJButton(HydrologicSamplingI18n.getI18n(
				"HSPanel.Btn.ShpTab").getText());

		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0.0D;
		gbc.weighty = 0.0D;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;

		_selBtnPanel.add(_selTabBtn, gbc);

		_selDSSBtn = new RmaJButton(HydrologicSamplingI18n.getI18n(
				"HSPanel.Btn.ShpDSS").getText());

		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 1.0D;
		gbc.weighty = 0.0D;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NONE;

		_selBtnPanel.add(_selDSSBtn, gbc);

		// set controls' read/edit status
		shpComboChangedAction();
		
		// Width syncing is set up only when both tables are shown.
		if( _lowerTableModel != null )
		{
			tableColumnSyncListener = new SyncListener(_upperTable, _lowerTable);
		}

	}

	private void fireTableModelsChanged()
	{
		// The lower model is null when the subclass supplies only one table.
		_upperTableModel.fireTableDataChanged();
		if( _lowerTableModel != null )
		{
			_lowerTableModel.fireTableDataChanged();
		}
	}

	abstract protected JLabel getFirstTableLabel();

	private RmaJTable getNewShapeTable()
	{
		RmaJTable retval = new HsJTable(this) {
			/**
			 * default hack override for all scrollable hs tables.
			 */
			@Override
			public Dimension getPreferredScrollableViewportSize()
			{
				// Requests a viewport 750 pixels wide and five rows tall, so each table shows
				// about five rows before scrolling.
				return new Dimension(750, 5 * getRowHeight());
			}
		};
		// Initial widths for the eight columns; AUTO_RESIZE_ALL_COLUMNS then scales them to the
		// available width.
		int[] widths = new int[]{100,50,150,50,50,50,50,50};
		retval.setColumnWidths( widths );
		// Rows cannot be added or removed through the table.
		retval.setAddRemoveEnabled(false);
		retval.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		retval.setMlHeaderRenderer();
		return retval;
	}

	public abstract RmaTableModel getFirstTableModel();
	
	/**
	 * Returning null gives the single-table layout; subclasses override this to add the lower
	 * table.
	 */
	public RmaTableModel getSecondTable()
	{
		return null;
	}

	/**
	 * Fill combobox with gage names.
	 */
	public void fillLocEPCombo()
	{
		/*
		 * Fill combobox with gages.
		 */
		RmaListModel<String> locEPModel = new RmaListModel<String>(false, getEPComboList());
		// The previous entry is kept when it is still in the new list; otherwise the first entry
		// is chosen, and an empty list leaves no selection.
		_locEPCombo.setModel(locEPModel);
		_locEPCombo.setModifiable(true);
		if (_selectedLocEP == null || !locEPModel.contains(_selectedLocEP))
		{
			if(locEPModel.size() > 0)
				_locEPCombo.setSelectedIndex(0);
		}
		else
		{
			_locEPCombo.setSelectedItem(_selectedLocEP);
		}
	}

	/**
	 * Get the entries for the location/exceedance probability combobox.
	 */
	public abstract List<String> getEPComboList();
	
	/**
	 * commit hyetograph table data to the given data object and
	 * adjust the data sets to the new hyetograph data.
	 * @param shpCol
	 * @return
	 */
	public boolean savePanel(HsHydroArtShpColData shpCol)
	{
		/*
		 * Create the new shpCol object from table data.
		 */
		saveToTable();
		// Pending field edits are stored before copying; a null collection or a null shape list
		// returns false and changes nothing.
		if(shpCol == null) 
			return false;
		
		shpCol.setLocEP(_selectedLocEP);
		List<HsHydroArtShpData> shpList = shpCol.getShpSets();
		if(shpList == null)
			return false;
		
		// The list is rebuilt in sorted-name order from the map, replacing whatever it held.
		shpList.clear();
		Iterator<String> iter = _selectedShpSet.iterator();
		while(iter.hasNext())
			shpList.add(_shpTable.get(iter.next()));

		return true;
	}

	/**
	 * Mirrors column-width changes between two tables; the constructor registers only table1's
	 * listener on its column model.
	 */
	class SyncListener
	{
		JTable jTable1;
		JTable jTable2;
		public SyncListener( JTable table1, JTable table2)
		{
			jTable1 = table1; 
			jTable2 = table2; 
			TableColumnModelListener columnListener1 = new SyncListener1();
			TableColumnModelListener columnListener2 = new SyncListener2();
			map = new HashMap<JTable, TableColumnModelListener>();
			map.put(table1, columnListener1);
			map.put(table2, columnListener2);
			((DefaultTableColumnModel) jTable1.getColumnModel()).addColumnModelListener(columnListener1);
		}
		/**
		 * Each table's own listener, so a handler can detach the other table's listener while
		 * copying widths.
		 */
		Map<JTable, TableColumnModelListener> map;
		boolean isChanging = false;

		private class SyncListener1 implements TableColumnModelListener
		{
			@Override
			public void columnAdded(TableColumnModelEvent tableColumnModelEvent)
			{
				// never used
			}

			@Override
			public void columnMarginChanged(ChangeEvent changeEvent)
			{
				// Detaching the other table's listener stops the copy from echoing back. Removing
				// a listener that was never added has no effect, so re-adding it below is what
				// first attaches table2's listener, on the first width change in table1.
				jTable2.getColumnModel().removeColumnModelListener(map.get(jTable2));
				// The loop runs over table1's columns, so table2 must have at least as many.
				for (int column = 0; column < jTable1.getColumnCount(); column++)
				{
					jTable2.getColumnModel().getColumn(column).setPreferredWidth(
					jTable1.getColumnModel().getColumn(column).getWidth());
				}
				jTable2.getColumnModel().addColumnModelListener(map.get(jTable2));
			}

			@Override
			public void columnMoved(TableColumnModelEvent tableColumnModelEvent)
			{
				// never used
			}

			@Override
			public void columnRemoved(TableColumnModelEvent tableColumnModelEvent)
			{
			}

			@Override
			public void columnSelectionChanged(ListSelectionEvent listSelectionEvent)
			{
				// never used
			}
		}

		private class SyncListener2 implements TableColumnModelListener
		{
			@Override
			public void columnAdded(TableColumnModelEvent tableColumnModelEvent)
			{
				// never used
			}

			@Override
			public void columnMarginChanged(ChangeEvent changeEvent)
			{
				// Mirror of the first handler: widths flow from table2 to table1 while table1's
				// listener is detached.
				jTable1.getColumnModel().removeColumnModelListener(map.get(jTable1));
				for (int column = 0; column < jTable2.getColumnCount(); column++)
				{
					jTable1.getColumnModel().getColumn(column).setPreferredWidth(
							jTable2.getColumnModel().getColumn(column).getWidth());
				}
				jTable1.getColumnModel().addColumnModelListener(map.get(jTable1));
			}

			@Override
			public void columnMoved(TableColumnModelEvent tableColumnModelEvent)
			{
				// never used
			}

			@Override
			public void columnRemoved(TableColumnModelEvent tableColumnModelEvent)
			{
			}

			@Override
			public void columnSelectionChanged(ListSelectionEvent listSelectionEvent)
			{
				// never used
			}
		}
	}

	/**
	 * Fill My Panel's components using shpCol argument.
	 * 
	 * @param shpCol
	 */
	public void fillPanel(HsHydroArtShpColData shpCol)
	{
		// Old data is dropped first, so a null collection leaves the panel with no shapes.
		_shpTable.clear();
		_selectedShp = null;
		_selectedShpSet = new TreeSet<String>();
		
		if (shpCol == null)
			return;
		_shpCol = shpCol;
		
		// While true, combo changes below do not pass a modified flag on.
		_isFilling = true;
		
		// With _shpCol already set, this selection's item event writes the chosen entry back into
		// the collection.
		_locEPCombo.setSelectedItem(shpCol.getLocEP());

		List<HsHydroArtShpData> shpList = shpCol.getShpSets();
		if(shpList == null)
		{
			_isFilling = false;
			return;
		}
		
		// The combo list keeps the collection's order, while the set is sorted; a repeated name
		// keeps the last shape in the map and shows twice in the combo.
		List<String> shpSets = new ArrayList<String>();
		_selectedShpSet = new TreeSet<String>();
		for(int i = 0; i < shpList.size(); ++i)
		{
			HsHydroArtShpData shp = shpList.get(i);
			shpSets.add(shp.getName());
			_selectedShpSet.add(shp.getName());
			_shpTable.put(shp.getName(), shp);
		}
		
		RmaListModel<String> shpModel = new RmaListModel<String>(false, shpSets);
		_shpCombo.setModel(shpModel);
		
		// Notifies the summary panel's season panel before selecting, so it reflects the newly
		// loaded shapes.
		getShpTPanel().getSeasonPanel(_season).setShpList();
		
		getShpTPanel().getSeasonPanel(_season).fillPanel();
		
		// Selects the first shape, or nothing for an empty list; if the combo is already at that
		// index no event fires, so the action is called directly.
		int index = -1;
		if( !shpList.isEmpty() )
		{
			index = 0;
		}
		if (_shpCombo.getSelectedIndex() == index)
			shpComboChangedAction();
		else
			_shpCombo.setSelectedIndex(index);
		
		if(index >= 0)
		{
			// Stores the shown weight back and recomputes the total and probability for the first
			// shape.
			saveWeightToTable(_selectedShp, _shpWgtFld.getValue());
		}
			
		// The location entry is reselected from the collection after the combo list is rebuilt,
		// and the filter fields are refilled for the selected shape.
		_selectedLocEP = shpCol.getLocEP();
		fillLocEPCombo();
		fillEPMax();
		fillEPMin();
		
		_upperTable.setMlHeaderRenderer();
		_lowerTable.setMlHeaderRenderer();

		// Reset here because every earlier return after it was set already cleared it.
		_isFilling = false;
	}

	private class MyComboBox extends RmaJComboBox<String>
	{
		public MyComboBox()
		{
			super();
		}
		
		public void setModified(boolean b)
		{
			// While fillPanel is loading, modified calls are dropped, so loading alone does not
			// mark the panel modified.
			if (_isFilling == false)
				super.setModified(b);
		}
	}
	
}
