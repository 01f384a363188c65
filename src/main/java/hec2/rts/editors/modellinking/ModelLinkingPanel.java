package hec2.rts.editors.modellinking;

import com.rma.client.ConfigurationManager;
import com.rma.model.Project;

import hec.heclib.dss.DSSPathname;

import hec2.model.DataLocation;
import hec2.model.FileDataLocation;
import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;
import hec2.plugin.IndeterminateFileLocationsPlugin;
import hec2.plugin.editors.modellinking.MatchedPoiListModel;
import hec2.plugin.editors.modellinking.MatchedProgramOrderItem;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RtsI18n;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.RtsModelLinkingManager;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.plugin.ui.PluginComboBoxIconCellRenderer;
import hec2.rts.ui.ForecastRunListCellRenderer;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTree;
import org.jdesktop.swingx.treetable.TreeTableNode;

import rma.swing.RmaColor;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJPanel;
import rma.swing.list.RmaListModel;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaCellRenderer;
import rma.util.logging.MarkingClassLogger;

public class ModelLinkingPanel extends RmaJPanel
{
	private MarkingClassLogger _logger = MarkingClassLogger.forMarkingClass(ModelLinkingEditor.class);
	private ModelLinkingEditor _parent;

	private RmaJComboBox<ForecastRun> _forecastRunCombo;
	private ModelLinkingEditor.NavPanel _forecastRunNavPanel;

	private RmaJComboBox<MatchedProgramOrderItem> _modelToLinkCombo;
	private ModelLinkingEditor.NavPanel _modelNavPanel;

	private ModelLinkingTreeTable _assignmentTable;
	private ModelLinkingTreeModel _tableModel;
	private JComboBox _tableModelAltCombo;

	private ForecastRun _currentForecastRun;
	private Forecast _currentForecast;

	private JButton _defaultModelToLinkBtn;

	private JButton _browseButton;

	private ModelLinkingBrowser _dlBrowser;

	private JLabel _highlightText;

	private DataLocationPropertiesDialog _propDlg;

	private boolean _fillingTable;

	private JLabel _msgLineLbl;

	private JButton _refreshButton;

	private JLabel _msgLabel;

	private JButton _selectLinkagesBtn;

	public ModelLinkingPanel(ModelLinkingEditor parent)
	{
		super(new GridBagLayout());
		_parent = parent;

		buildControls();
		addListeners();
	}

	protected void buildControls()
	{
		// Build north panel with forecastRun combo and stuff.
		JLabel label = RtsI18n.getI18n("ModelLinkingEditor.Label.ForecastRun").createJLabel();

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		this.add(label, gbc);

		_forecastRunCombo = new RmaJComboBox<ForecastRun>()
		{
			@Override
			public String getToolTipText(MouseEvent e)
			{
				Object item = this.getSelectedItem();
				if(item instanceof ForecastRun)
				{
					ForecastRun run = (ForecastRun)item;
					return RtsI18n.getI18n("ForecastRun.Editor.Label.Key").getText() +
						run.getKey();
				}
				return null;
			}
		};
		_forecastRunCombo.setRenderer(new ForecastRunListCellRenderer());
		// An empty tooltip registers the combo with the tooltip manager; without it the overridden
		// getToolTipText is never consulted.
		_forecastRunCombo.setToolTipText(""); // causes tooltip to be activated.

		Watershed currentProject = (Watershed)Project.getCurrentProject();
		List selectedForecastRunNames = currentProject.getSelectedForecastRunNames();
		// The longest selected run name is computed here but not otherwise used in this method.
		String longestRunName = "";
		for(int i = 0; i < selectedForecastRunNames.size(); i++)
		{
			if(((String)selectedForecastRunNames.get(i)).length() >
				longestRunName.length())
			{
				longestRunName = (String)selectedForecastRunNames.get(i);
			}
		}

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		this.add(_forecastRunCombo, gbc);

		_forecastRunNavPanel = new ModelLinkingEditor.NavPanel(_forecastRunCombo);
		gbc = (GridBagConstraints)gbc.clone();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		if(ConfigurationManager.getBoolean("ModelLinkingShowNavigation"))
		{
			this.add(_forecastRunNavPanel, gbc);
		}

		_selectLinkagesBtn = RtsI18n.getI18n("ModelLinkingEditor.Button.SelectLinkages").createJButton();
		_selectLinkagesBtn.setEnabled(false);

		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		this.add(_selectLinkagesBtn, gbc);

		// Fill the second row of the panel - model to link and navigation
		label = RtsI18n.getI18n("ModelLinkingEditor.LinkToLabel").createJLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		this.add(label, gbc);

		// Make a anonymous Rma JCombo so we can fire selection events when selection is changed.
		_modelToLinkCombo = new RmaJComboBox<MatchedProgramOrderItem>()
			{
				public boolean selectingItem;

				/**
				 * Notifies of a selection change when the model's selected item differs
				 * from the remembered one; the action event is only fired when the
				 * change does not come from {@link #setSelectedItem(Object)}.
				 */
				@Override
				public void contentsChanged(ListDataEvent e) {
				    // Mirrors the stock combo box check but compares with equals(), so replacing
				    // the model with an equal item does not count as a change.
				    Object oldSelection = selectedItemReminder;
				    Object newSelection = dataModel.getSelectedItem();
				    if (oldSelection == null || !oldSelection.equals(newSelection)) {
				        selectedItemChanged();
				        // While setSelectedItem is running it fires the action event itself, so it
				        // is skipped here to avoid firing it twice.
				        if (! selectingItem) {
				            fireActionEvent();
				        }
				    }
				}

				/**
				 * Selects the item by identity. For non editable combo boxes an item
				 * that is not in the model is ignored. The action event is fired at
				 * the end, even when the selection did not change.
				 */
				@Override
				public void setSelectedItem(Object anObject) {
				    Object oldSelection = selectedItemReminder;
				    Object objectToSelect = anObject;
				    // Identity comparison: an item that is equal but a different instance is still
				    // treated as a new selection.
				    if (oldSelection == null || oldSelection != anObject) {
				        // For non editable combo boxes, an invalid selection
				        // will be rejected.
				        if ( anObject != null && !isEditable() ) {
				            // Look the item up by identity, not equals().
				            boolean found = false;
				            for ( int i = 0; i < dataModel.getSize(); i++ ) {
				                Object element = dataModel.getElementAt( i );
				                // Lookup is by identity, so an equal copy that is not the same
				                // instance in the model is rejected and the selection is left
				                // unchanged.
				                if ( anObject == element ) {
				                    found = true;
				                    objectToSelect = element;
				                    break;
				                }
				            }
				            if ( !found ) {
				                return;
				            }
				        }


			            // The flag brackets the model update so contentsChanged knows not to fire
			            // its own action event.
			            selectingItem = true;
				        dataModel.setSelectedItem( objectToSelect );
			            selectingItem = false;

				        if ( selectedItemReminder != dataModel.getSelectedItem()) {
				            // in case the ComboBoxModel doesn't fire a
				            // ListDataEvent when the selection changes.
				            selectedItemChanged();
				        }
				    }


			        // Fired on every call, even when the item was already selected or unchanged.
			        fireActionEvent();
				}
			};

		label.setLabelFor(_modelToLinkCombo);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		this.add(_modelToLinkCombo, gbc);

		_modelToLinkCombo.setRenderer(new PluginComboBoxIconCellRenderer());

		// next to _modelToLinkCombo is a panel which contains the remaining row 2 widgets.
		JPanel modelPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.001;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		this.add(modelPanel, gbc);

		// the nav panel is only shown when ModelLinkingShowNavigation is set.
		_modelNavPanel = new ModelLinkingEditor.NavPanel(_modelToLinkCombo);
		gbc = (GridBagConstraints)gbc.clone();
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		if(ConfigurationManager.getBoolean("ModelLinkingShowNavigation"))
		{
			modelPanel.add(_modelNavPanel, gbc);
		}

		// Refresh button
		_refreshButton = RtsI18n.getI18n("ModelLinkingEditor.Btn.Refresh").createJButton();
		_refreshButton.setMargin(RmaInsets.INSETS0000);

		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		if(ConfigurationManager.getBoolean("ModelLinkingShowRefresh"))
		{
			modelPanel.add(_refreshButton, gbc);
		}

		// button to bring up DefaultModelToLink dialog.
		_defaultModelToLinkBtn = RtsI18n.getI18n("ModelLinkingEditor.DefaultModelToLink").createJButton();

		gbc = new GridBagConstraints();
		gbc.gridx = 4;
		gbc.gridy = 1;
		gbc.weightx = 0.001;
		gbc.weighty = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		modelPanel.add(_defaultModelToLinkBtn, gbc);

		// Display a message line, mostly used when missing first model has no input.
		_msgLabel = new JLabel(" ");
		_msgLabel.setForeground(Color.RED);
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		this.add(_msgLabel, gbc);

		// Place Program Order Data locations table, fill it with models - Empty table for now.
		Object[] data = new Object[0];

		_tableModel = new ModelLinkingTreeModel();
		_assignmentTable = new ModelLinkingTreeTable(this, _tableModel);
		_tableModel.setTable(_assignmentTable);

		buildGroupableTableHeader();

		// Make model to model column a combo editor
		int modelCol = _assignmentTable.convertColumnIndexToView(2);
		_tableModelAltCombo = _assignmentTable.setComboBoxEditor(modelCol, data);

		TableCellRenderer renderer = _assignmentTable.getCellRenderer(0, modelCol);
		if(renderer instanceof RmaCellRenderer)
		{
			RmaCellRenderer rcr = (RmaCellRenderer)renderer;
			rcr.setAlternateRowBackground(ModelLinkingTable._background);
		}

		// Set first time defaults for column widths.
		_assignmentTable.setColumnWidths(new int[] { 200, 118, 110, 250 } );

		// If a different default font size and consequently different
		// row height, then use that row height + 5 pixels.
		int rowHeight = _assignmentTable.getRowHeight();
		rowHeight += 5;
		_assignmentTable.setRowHeight(rowHeight);

		// Table will alternate its rows with alternating background color
		_assignmentTable.setAlternatingReportBackground(true);

		// Stops typing on a selected cell from starting an edit; editing begins only by explicit
		// action.
		_assignmentTable.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);

		// Add table with scroll bar
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5555;
		this.add(_assignmentTable.getScrollPane(), gbc);

		// Add button panel for table operations
		JPanel panel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		this.add(panel, gbc);

		_highlightText = RtsI18n.getI18n("ModelLinkingEditor.Highlight").createJLabel();
		_highlightText.setForeground(RmaColor.darkmagenta);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_highlightText, gbc);

		_browseButton = RtsI18n.getI18n("ModelLinkingEditor.Button.Browse").createJButton();
		_browseButton.setEnabled(false);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_browseButton, gbc);

		_msgLineLbl = new JLabel();
		_msgLineLbl.setForeground(Color.RED);
		_msgLineLbl.setVisible(false);
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		panel.add(_msgLineLbl, gbc);
	}

	private void buildGroupableTableHeader()
	{
		_assignmentTable.setMlHeaderRenderer();
		TableColumnModel cm = _assignmentTable.getColumnModel();

		GroupableTableHeader header = new GroupableTableHeader(cm)
		{
			@Override
			public void setTable(JTable table)
			{
				super.setTable(table);
			}
		};

		_assignmentTable.setTableHeader(header);
		header.setTable(_assignmentTable);

        ColumnGroup gSource =
        	new ColumnGroup("Model Input");
        gSource.add(cm.getColumn(0));
        gSource.add(cm.getColumn(1));
        header.addColumnGroup(gSource);

        ColumnGroup gDataFrom =
        	new ColumnGroup("Source");
        gDataFrom.add(cm.getColumn(2));
        gDataFrom.add(cm.getColumn(3));
        header.addColumnGroup(gDataFrom);
	}

	public void duplicateFileLocationAction()
	{
		int row = _assignmentTable.getSelectedRow();
		// No selected row: duplication is disabled and nothing is copied.
		if(row == -1)
		{
			_parent.getDuplicateAction().setEnabled(false);
			return;
		}

		// check to see if it's a FileDataLocation. If so, duplicate it
		DataLocation dl = _assignmentTable.getDataLocationAt(row);
		if(!(dl instanceof FileDataLocation))
		{
			_parent.getDuplicateAction().setEnabled(false);
			return;
		}

		Object selectedItem = _modelToLinkCombo.getSelectedItem();
		if(selectedItem instanceof MatchedProgramOrderItem)
		{
			ForecastRun fRun = getSelectedForecastRun();
			MatchedProgramOrderItem mpoi = (MatchedProgramOrderItem)selectedItem;
			List<DataLocation> locations = _parent.getModelMap(fRun).get(mpoi);
			// Only duplicated when the run's model map already holds a list for this model, so the
			// table and the cached list stay in step.
			if(locations != null)
			{
				FileDataLocation fdl = (FileDataLocation)dl.clone();
				// The copy starts unlinked, so the new row does not share the original's source
				// location.
				fdl.setLinkedToLocation(null);
				// The copy goes just below the original, both in the table and at the same index
				// in the cached list.
				_tableModel.insertDataLocation(fdl, row + 1);
				locations.add(row + 1, fdl);
				setModified(true);
			}
		}
	}

	protected void addListeners()
	{
		_assignmentTable.getSelectionModel().addListSelectionListener(
			new ListSelectionListener()
			{
				@Override
				public void valueChanged(ListSelectionEvent e)
				{
					tableRowSelectedAction();
				}
			});

		_assignmentTable.getTreeTableModel().addTreeModelListener(new TreeModelListener()
		{

			@Override
			public void treeNodesChanged(TreeModelEvent e)
			{
				// Node edits only rescan for duplicates when the table asks for it and no bulk
				// fill is under way.
				if(!_fillingTable && _assignmentTable.shouldFindDuplicateLinkages())
				{
					highlightDuplicateLinkings();
				}
			}

			@Override
			public void treeNodesInserted(TreeModelEvent e)
			{
				if(!_fillingTable)
				{
					highlightDuplicateLinkings();
				}
			}

			@Override
			public void treeNodesRemoved(TreeModelEvent e)
			{
			}

			@Override
			public void treeStructureChanged(TreeModelEvent e)
			{
				if(!_fillingTable)
				{
					highlightDuplicateLinkings();
				}
			}
		});

		MouseAdapter ma = new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent arg0)
			{
				highlightDuplicateLinkings();
			}
		};

		_assignmentTable.getTableHeader().addMouseListener(ma);

		_highlightText.addMouseListener(ma);

		// Add an ItemListener so we know the user changed the selected ForecastRun
		_forecastRunCombo.addItemListener(
			e ->
			{
				// Deselection comes before selection on a change; only the save prompt runs here
				// and the selection event refills the panel.
				if(ItemEvent.DESELECTED == e.getStateChange())
				{
					// on deselect only offer to save the previous run's changes;
					// the selection event does the rest of the work.
					_parent.askToSave();
					return;
				}
				ForecastRun run = getSelectedForecastRun();
				fillPanel(run);
			});

		_modelToLinkCombo.addItemListener(e ->
		{
			if( ItemEvent.DESELECTED == e.getStateChange())
			{
				// have to deselect first when selecting new item.
				// don't do anything here and rely on selection to do the work.
				return;
			}
			// Changes made while the table is being filled are ignored; the reload is deferred so
			// the combo finishes its own selection handling first.
			if(!_fillingTable)
			{
				EventQueue.invokeLater(() -> { modelToLinkComboAction(true);});
			}
		});

		_defaultModelToLinkBtn.addActionListener(e -> defaultModelToLinkAction());

		_browseButton.addActionListener(e -> browseForSrcDataLocation());

		_assignmentTable.addMouseListener(
			new MouseAdapter()
			{
				@Override
    			public void mouseClicked(MouseEvent e)
    			{
					if(e.getClickCount() == 2)
					{
    					assignmentTableDoubleClickAction(e.getPoint());
					}
    			}
			});

		_assignmentTable.addTreeExpansionListener(new TreeExpansionListener()
		{

			@Override
			public void treeCollapsed(TreeExpansionEvent arg0)
			{

			}

			@Override
			public void treeExpanded(TreeExpansionEvent arg0)
			{
				highlightDuplicateLinkings();
			}
		});

		_refreshButton.addActionListener(e -> refreshModelAltLinking());
		_selectLinkagesBtn.addActionListener(e -> selectLinkagesAction());
	}

	private void selectLinkagesAction()
	{
		// read in model alt maps. Ask the user which one they want
		MatchedProgramOrderItem mpoi = getSelectedMatchedProgramOrderItem();
		if(mpoi == null)
		{
			return;
		}

		// get the runs or template names those linkages where selected for.
		RtsModelLinkingManager modelLinkingManager = getModelLinkingManager();
		List<String> runNamesWithLinking = modelLinkingManager.getRunOrSimNamesForModelAltLinkages(mpoi.mAlt);
		List<DataLocation> locations = new ArrayList<DataLocation>();
		ForecastRun run = getSelectedForecastRun();
		// The current run is removed so the user is offered only linkages saved from other runs.
		runNamesWithLinking.remove(run.getName());

		// get the selected linkage. If it exists ask the user if it's ok to overwrite.
		if(askForWhichLinkagesToUse(mpoi.mAlt, runNamesWithLinking, locations, true))
		{
			String msg = RtsI18n.getI18n("ModelLinkingEditor.Msg.OverwriteLinkages").format(mpoi.mAlt);
			String title = RtsI18n.getI18n("ModelLinkingEditor.Msg.OverwriteLinkages.Title").getText();
			int opt = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION);
			if(opt == JOptionPane.YES_OPTION)
			{
				_parent.getModelMap(run).put(mpoi, locations);

				List<Object> options = getInputFromModelOptions(mpoi);
				RmaListModel model = new RmaListModel(false, options);
				setDataLocations(locations, model);
			}
		}
	}

	private void refreshModelAltLinking()
	{
		if(isModified())
		{
			// Unsaved edits would be lost by the reload, so confirmation is needed first.
			String msg = RtsI18n.getI18n("ModelLinkingEditor.Msg.OkToRefreshChanges").format(getSelectedModelToLink(), getSelectedModelToLinkAlternative());
			String title = RtsI18n.getI18n("ModelLinkingEditor.Msg.OkToRefreshChanges.Title").getText();
			int opt = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION);
			if(JOptionPane.YES_OPTION != opt)
			{
				return;
			}
		}
		// Cached locations are bypassed so the linkages are read fresh.
		modelToLinkComboAction(false);
		setModified(true);
	}

	protected void assignmentTableDoubleClickAction(Point point)
	{
		// Get the row under the click and the data location shown there.
		int row = _assignmentTable.rowAtPoint(point);
		if(row == -1)
		{
			return;
		}

		// The view row is converted to a model row for the data location, while the tree path
		// below uses the view row.
		int modelRow = _assignmentTable.convertRowIndexToModel(row);
		DataLocation dl = _assignmentTable.getDataLocationAt(modelRow);

		TreePath path = _assignmentTable.getPathForRow(row);
		Object modelToLinkTo = _tableModel.getValueAt(path.getLastPathComponent(), 2);
		Object linkedToLocation = _tableModel.getValueAt(path.getLastPathComponent(), 3);

		// The properties dialog is created once and reused for later double clicks.
		if(_propDlg == null)
		{
			_propDlg = new DataLocationPropertiesDialog(_parent);
		}
		_propDlg.fillForm(dl, modelToLinkTo, linkedToLocation);
		_propDlg.setVisible(true);
	}

	private void highlightDuplicateLinkings()
	{
		// Skipped during bulk fills; the fill triggers the scan itself once it is done.
		if(_fillingTable)
		{
			return;
		}
		 _assignmentTable.findDuplicateLinkings();
	}

	// Put up the browse dialog
	protected void browseForSrcDataLocation()
	{
		if(_dlBrowser == null)
		{
			_dlBrowser = new ModelLinkingBrowser(_parent);
		}
		updateBrowser();
		_dlBrowser.setVisible(true);
	}

	private void updateBrowser()
	{
		if(_dlBrowser == null)
		{
			return;
		}

		// Get the currently selected row. If not highlighted a row then do nothing.
		int row = _assignmentTable.getSelectedRow();
		// With no row selected the browser keeps its current contents.
		if(row <= -1)
		{
			return;
		}

		// get the dl at the selected row.
		int modelRow = _assignmentTable.convertRowIndexToModel(row);
		DataLocation destDl = _assignmentTable.getDataLocationAt(modelRow);

		// set the srcMPoiList
		Object selectedItem = _modelToLinkCombo.getSelectedItem();

		Object selectedModelObj = _assignmentTable.getValueAt(modelRow, 2);
		List<MatchedProgramOrderItem> srcMPoiList = null;
		MatchedProgramOrderItem mpoi = null;
		MatchedProgramOrderItem selectedMPoi = null;
		if(selectedModelObj instanceof MatchedProgramOrderItem)
		{
			selectedMPoi = (MatchedProgramOrderItem)selectedModelObj;
		}


		// if we don't know the selected model to link we don't know any models before
		// it and there would be no options to choose from.
		if(selectedItem instanceof MatchedProgramOrderItem)
		{
			mpoi = (MatchedProgramOrderItem)selectedItem;
			List<MatchedProgramOrderItem> allMPoi = getAllMatchedProgramOrderItem();
			srcMPoiList = getMPoiBefore(allMPoi, mpoi);
		}

		// Set up the forms fields.
		_dlBrowser.fillForm(destDl, srcMPoiList, selectedMPoi);
	}

	public void defaultModelToLinkAction()
	{
		// first get the currently selected model to link to.
		Object selectedItem = _modelToLinkCombo.getSelectedItem();
		MatchedProgramOrderItem smpoi = null;
		if(selectedItem instanceof MatchedProgramOrderItem)
		{
			smpoi = (MatchedProgramOrderItem)selectedItem;
		}

		// bring up the dialog, telling it how many rows are selected.
		_assignmentTable.getSelectedRows();
		DefaultModelToLinkDialog dlg = new DefaultModelToLinkDialog(
				_parent, smpoi, _assignmentTable.getSelectedRows().length);
		dlg.setVisible(true);
		if(dlg.isCanceled())
		{
			return;
		}

		Object mpoi = dlg.getDefaultModelToLink();
		if(mpoi == null)
		{
			return;
		}

		setSelectedDefault(mpoi);
	}

	protected void modelToLinkComboAction(boolean useCachedDataLocations)
	{
		// The modified flag is saved here and restored after the reload, so just switching models
		// does not mark the editor as changed.
		boolean modified = isModified();
		// if the selected item is a MatchedProgramOrderItem then go get the
		// dataLocations and fill the table.
	    updateDefaultModelToLinkButton();
		updateGetLinkagesButton();
		// Assumes the panel is in a window; the wait cursor is reset in the finally block even if
		// the fill throws.
		Window windowForComponent = SwingUtilities.windowForComponent(this);
		List<DataLocation> fillForm = null;
		try
		{
			windowForComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			fillForm = fillModelLinkingTableAction(useCachedDataLocations);
			checkDynamicLinkagePlugin();
			checkIndeterminateFileLocationsPlugin();
			updateStatusLine();
			_parent.modelAlternativeChanged(getSelectedModelToLinkAlternative());
			setModified(modified);
		}
		finally
		{
			windowForComponent.setCursor(Cursor.getDefaultCursor());
		}
	}

	protected ForecastRun getSelectedForecastRun()
	{
		ForecastRun run = (ForecastRun) _forecastRunCombo.getSelectedItem();
		return run;
	}

	protected void tableRowSelectedAction()
	{
		int row = _assignmentTable.getSelectedRow();
		if(row == -1)
		{
			_parent.getDuplicateAction().setEnabled(false);
			_browseButton.setEnabled(false);
		}
		else
		{
			_browseButton.setEnabled(true);
		}
		// Runs even when the row is -1, so the lookup must handle that index; duplication is
		// enabled only for file data locations.
		DataLocation dl = _assignmentTable.getDataLocationAt(row);
		_parent.getDuplicateAction().setEnabled(dl instanceof FileDataLocation);
		if(_dlBrowser != null)
		{
			updateBrowser();
		}
	}

	protected void checkDynamicLinkagePlugin()
	{
		ModelAlternative malt = getSelectedModelToLinkAlternative();
		if(malt == null)
		{
			_parent.getDynamicLinkageAction().setEnabled(false);
			_parent.getStatusLine().setText("");
			_tableModel.setHasDynamicLinkages(false);
			_parent.getStatusLine().setForeground(UIManager.getColor("TextField.foreground"));
			return;
		}
		_tableModel.setHasDynamicLinkages(false);
		_parent.getStatusLine().setText("");
		_parent.getStatusLine().setForeground(UIManager.getColor("TextField.foreground"));
		_assignmentTable.repaint();
	}

	private void updateGetLinkagesButton()
	{
		MatchedProgramOrderItem mpoi = getSelectedMatchedProgramOrderItem();
		if(mpoi == null)
		{
			_selectLinkagesBtn.setEnabled(false);
			return;
		}
		RtsModelLinkingManager mlm = getModelLinkingManager();
		List<String> runNames = mlm.getRunOrSimNamesForModelAltLinkages(mpoi.mAlt);
		// Enabled only when some run other than the current one has saved linkages for this
		// alternative.
		if(runNames == null || runNames.size() == 0)
		{
			_selectLinkagesBtn.setEnabled(false);
		}
		else
		{
			ForecastRun run = getSelectedForecastRun();
			runNames.remove(run.getName());
			_selectLinkagesBtn.setEnabled(!runNames.isEmpty());
		}
	}

	private void updateDefaultModelToLinkButton()
	{
		boolean enabled = false;
		// Both buttons start disabled; the finally block always applies the final state of the
		// default button, even on early return.
		_refreshButton.setEnabled(false);
		try
		{
			Forecast sim = _parent.getSelectedForecast();
			if(sim == null)
			{
				return;
			}
			int idx = _modelToLinkCombo.getSelectedIndex();
			_refreshButton.setEnabled(idx >= 0);
			// Index 0 is the first model in the program order, which has no earlier models to take
			// defaults from.
			if(idx <= 0) // if it's highlighted first item than it's not enabled. already selected
			{
				return;
			}

			Object selectedItem = _modelToLinkCombo.getSelectedItem();
			if(selectedItem instanceof MatchedProgramOrderItem)
			{
				MatchedProgramOrderItem mpoi = (MatchedProgramOrderItem)selectedItem;
				List<MatchedProgramOrderItem> allMPoi = getAllMatchedProgramOrderItem();
				List<MatchedProgramOrderItem> mpoItems = getMPoiBefore(allMPoi, mpoi);
				if(!mpoItems.isEmpty())
				{
					enabled = true;
				}
			}
		}
		finally
		{
			_defaultModelToLinkBtn.setEnabled(enabled);
		}
	}

	List<MatchedProgramOrderItem> getAllMatchedProgramOrderItem()
	{
		ForecastRun run = getSelectedForecastRun();
		return getAsMatchedList(run.getProgramOrder().getProgramOrderItemList(), run.getModelAlternatives());
	}

	/**
	 * Returns the matched items before mpoi with the ones flagged as missing removed; an empty
	 * list when mpoi is not present.
	 */
	List<MatchedProgramOrderItem> getMPoiBefore(List<MatchedProgramOrderItem> mpois, MatchedProgramOrderItem mpoi)
	{
        int i = mpois.indexOf(mpoi);
        if(i < 0)
        {
        	return new ArrayList<MatchedProgramOrderItem>(0);
        }
        return (List<MatchedProgramOrderItem>) MatchedPoiListModel.removeMissing(mpois.subList(0, i));
	}

	/**
	 * Pairs program order items with model alternatives by position; extra items without an
	 * alternative are dropped, e.g. 4 items and 3 alternatives give 3 pairs.
	 */
	public static List<MatchedProgramOrderItem> getAsMatchedList(List<ProgramOrderItem> pois, List<ModelAlternative> malts)
	{
		List<MatchedProgramOrderItem> retval = new ArrayList<MatchedProgramOrderItem>(pois.size());
		for(int i = 0; i < pois.size(); i++)
		{
			ProgramOrderItem poi = pois.get(i);
			if(i < malts.size())
			{
				ModelAlternative malt = malts.get(i);
				retval.add(new MatchedProgramOrderItem(poi, malt));
			}
		}
		return retval;
	}

	private void setSelectedDefault(Object mpoi)
	{
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		// override the selected rows, or all rows when none are selected.
		int[] selectedRows = _assignmentTable.getSelectedRows();

		// Bulk overrides fire many node events; the flag suppresses a rescan for each one and a
		// single scan runs afterwards.
		_fillingTable = true;
		try
		{
			// With no rows selected, every DSS entry in the table gets the chosen model.
			if(_assignmentTable.getSelectedRows().length > 0)
			{
				_assignmentTable.overrideSelectedDSSEntries(mpoi, selectedRows);
			}
			else
			{
				_assignmentTable.overrideAllDSSEntries(mpoi);
			}
		}
		finally
		{
			_fillingTable = false;
		}
		highlightDuplicateLinkings();
		setModified(true);

		this.setCursor(Cursor.getDefaultCursor());
	}

	public void printTableAction()
	{
		try
		{
			_assignmentTable.print();
		}
		catch (PrinterException e)
		{
			e.printStackTrace();
		}
	}

	public void copyAction()
	{
	}

	public void cutAction()
	{
	}

	public void pasteAction()
	{
	}

	public void fillPanel(Forecast forecast)
	{
		_currentForecast = forecast;
		// when the selected forecast changes, first get a list of the forcast runs that
		// are existing and put those names into the combo box.
		List<ForecastRun> runs;
		// Base data lists every run in the project; otherwise only the runs of this forecast are
		// listed.
		if(_parent.isBaseData(forecast))
		{
			runs = Project.getCurrentProject().getManagerListForType(ForecastRun.class);
		}
		else
		{
			runs = forecast.getForecastRuns();
		}
		RmaListModel newModel = new RmaListModel(true, runs);
		_forecastRunCombo.setModel(newModel);
		// A lone run is selected later on the event queue so the item listener fires after the
		// model swap finishes.
		if(runs.size() == 1)
		{
			EventQueue.invokeLater(() -> {  _forecastRunCombo.setSelectedIndex(0); });
		}
		// Base data is passed to the table model as null.
		if(_currentForecast != _parent.getBaseData())
		{
			_tableModel.setCurrentForecast(_currentForecast);
		}
		else
		{
			_tableModel.setCurrentForecast(null);
		}

		updateStatusLine();
        updateDefaultModelToLinkButton();
        setModified(false);
	}

	public void fillPanel(ForecastRun run)
	{
		// now fill the program order table from the appropriate program order.
		RmaListModel newModel;
		if(run != null)
		{
			ProgramOrder programOrder = run.getProgramOrder();
			if(programOrder != null)
			{
				List<ProgramOrderItem> poItems = programOrder.getProgramOrderItemList();
				List<ModelAlternative> malts = run.getModelAlternatives();
				newModel = (RmaListModel)new MatchedPoiListModel(false, getAsMatchedList(poItems, malts));
			}
			else
			{
				List<ProgramOrderItem> poItems = new ArrayList<ProgramOrderItem>(0);
				List<ModelAlternative> malts = new ArrayList<ModelAlternative>(0);
				newModel = (RmaListModel)new MatchedPoiListModel(false, getAsMatchedList(poItems, malts));
			}
			Font f = _forecastRunCombo.getFont();
			int style = Font.PLAIN;
			if(run.isEnsembleRun())
			{
				style = Font.ITALIC;
			}
			f = new Font(f.getName(), style, f.getSize());
			_forecastRunCombo.setFont(f);
		}
		else
		{
			newModel = (RmaListModel)new MatchedPoiListModel(false, new ArrayList<MatchedProgramOrderItem>());
		}
		// The current run must be set before the deferred status update reads it.
		_currentForecastRun = run;
		_modelToLinkCombo.setModel(newModel);
		_refreshButton.setEnabled(false);

		_tableModel.deleteCells();
		_tableModel.setCurrentForecastRun(run);
		EventQueue.invokeLater(() -> {
			if(_forecastRunCombo.getItemCount() == 1)
			{
				_forecastRunCombo.setSelectedIndex(0);
			}
			updateStatusLine();
		});
        updateDefaultModelToLinkButton();
        // With a fresh model the combo has no selection, so listeners are told the alternative is
        // null.
        _parent.modelAlternativeChanged(getSelectedModelToLinkAlternative());
        setModified(false);
	}

	private void updateStatusLine()
	{
		EventQueue.invokeLater(
			() ->
			{
				if(_currentForecast == null)
				{
					_parent.getStatusLine().setText("Please Select a Forecast");
				}
				else if(_currentForecastRun == null || _forecastRunCombo.getSelectedIndex() == -1)
				{
					_parent.getStatusLine().setText("Please Select a Forecast Run");
				}
				else if(_modelToLinkCombo.getSelectedIndex() == -1)
				{
					_parent.getStatusLine().setText("Please Select a Model To Link");
				}
				else
				{
					_parent.getStatusLine().setText("");
				}
			});
	}

	protected List<DataLocation> fillModelLinkingTableAction(boolean useCachedDataLocations)
	{
		// first get the selected item if it's a ProgramOrderItem then put its
		// alternatives in the inputFromModelModel and then fill the table with them.
		Object selectedItem = _modelToLinkCombo.getSelectedItem();
		if(selectedItem instanceof MatchedProgramOrderItem)
		{
			MatchedProgramOrderItem mpoi = (MatchedProgramOrderItem)selectedItem;
			return fillModelLinkingTableAction(mpoi, useCachedDataLocations);
		}
		return null;
	}

	protected List<DataLocation> fillModelLinkingTableAction(MatchedProgramOrderItem mpoi, boolean useCachedDataLocations)
	{
		// Pending cell edits are committed before the rows are cleared, so they are not lost with
		// the old cells.
		_assignmentTable.commitEdit(true);
		_tableModel.deleteCells();

		// set up the input from variables model input to model linking drop down list.
		// First setup the model drop down so we can use it to set the prev model
		if(mpoi.mAlt == null || mpoi.poi == null)
		{
			return null;
		}

		// Stays true until the deferred step in setDataLocations clears it, so early node events
		// do not trigger duplicate scans.
		_fillingTable = true;
		List<Object> options = getInputFromModelOptions(mpoi);
		RmaListModel model = new RmaListModel(false, options);

		List<DataLocation> locations = null;
		locations = getDataLocations(mpoi, useCachedDataLocations);
		setDataLocations(locations, model);
		return locations;
	}

	private void setDataLocations(List<DataLocation> locations,
			RmaListModel model)
	{
		if(locations != null)
		{
			_tableModel.setData(locations);
		}
		else
		{
			locations = new ArrayList<DataLocation>();
			_tableModel.setData(locations);
		}
		// now set the comboBox on the model linkage column
		List<DataLocation> dls =  locations;
		// Renderers, combo lists and the editor are set on a later event so the tree rows from
		// setData exist first.
		EventQueue.invokeLater(() ->
		{
			setRenderers();
			updateLocationParameterComboLists(dls, model);
			// Make model to model column a combo editor
			int modelCol = _assignmentTable.convertColumnIndexToView(2);
			_tableModelAltCombo = _assignmentTable.setComboBoxEditor(modelCol, new Object[0]);

			// now set the editor's model.
			_tableModelAltCombo.setModel(model);

			// now check for uses of duplicate dss a and b paths
			_fillingTable = false;
			highlightDuplicateLinkings();

			// The extract-only check applies only to the first model in the program order.
			if(_modelToLinkCombo.getSelectedIndex() == 0)
			{
				checkForValidLinkages();
			}
		});
	}

	private void checkForValidLinkages()
	{
		// go through the rows. If any are non extracted there is a problem.
		int rowCnt = _assignmentTable.getRowCount();
		String msg = RtsI18n.getI18n("ModelLinkingEditor.Msg.FirstModelLinkagesWarning").getText();
		String currentMsg = _msgLabel.getText();
		for(int r = 0; r < rowCnt; r++)
		{
			Object linkedTo = _assignmentTable.getValueAt(r, 2);
			// Every row of the first model must use the extract option; the first row that does
			// not sets the warning.
			if(!ModelLinkingEditor.EXTRACT_LIST_OPTION.equals(linkedTo))
			{
				_msgLabel.setText("The first model in the Program Order must have the Input set to Extract.");
				return;
			}
		}

		// The warning is cleared only if the label still shows that warning, so other messages are
		// kept.
		if(msg.equals(currentMsg))
		{
			_msgLabel.setText("");
		}
	}

	private void setRenderers()
	{
		TreeCellRenderer rend = _assignmentTable.getTreeCellRenderer();
		if(rend instanceof JXTree.DelegatingRenderer)
		{
			JXTree.DelegatingRenderer delRend = (JXTree.DelegatingRenderer)rend;
			// get the tree renderer.
			TreeCellRenderer treeCellRenderer = delRend.getDelegateRenderer();

			// create a new icon table renderer that wraps the tree renderer
			IconTableCellRenderer diffrenderer = new IconTableCellRenderer(_assignmentTable, treeCellRenderer);

			// set the delegating table cell renderer to this new different renderer.
			delRend.setDelegateRenderer(diffrenderer);
			_assignmentTable.setShowGrid(true, true);
		}
	}

	protected void updateLocationParameterComboLists(List<DataLocation> locations, RmaListModel inputFromModelModel)
	{
		// for every data location find the model it is linked to. If that model's
		// alternative differs from the location's own, update the row's location
		// parameter combo list; otherwise use the row's location parameter combo box.
		DSSPathname pathname = new DSSPathname();
		for (int row = 0; row < locations.size(); row++)
		{
			DataLocation dl = locations.get(row);
			Object obj = findLinkedToModel(dl, inputFromModelModel, pathname);
			if (obj instanceof MatchedProgramOrderItem)
			{
				MatchedProgramOrderItem mpoi = (MatchedProgramOrderItem) obj;
				// A location linked to another alternative gets that model's parameter list; the
				// row's node is refreshed only outside bulk fills.
				if (!mpoi.mAlt.equals(dl.getModelAlternative()))
				{
					_assignmentTable.updateLocationParameterComboList(mpoi.mAlt, row);
					if (!_fillingTable)
					{
						TreePath path = _assignmentTable.getPathForRow(row);
						if (path != null)
						{
							TreeTableNode node = (TreeTableNode) path.getLastPathComponent();
							// tell the model the row's node changed.
							_tableModel.fireNodeChanged(node);
						}
					}
				}
				else
				{
					// same model alternative as the data location.
					_assignmentTable.setLocationParameterRowComboBox(row);
				}
			}
		}

	}

	/**
	 * Searches for the MatchedPoiListItem that corresponds to dl within the located models
	 * within inputFromModelModel
	 *
	 * @param dl
	 * @param inputFromModelModel
	 * @param pathname reused to parse DSS paths; created when null
	 * @return null if not found. Otherwise, the object that represents the linked to model in the list.
	 */
	static Object findLinkedToModel(DataLocation dl, RmaListModel<?> inputFromModelModel, DSSPathname pathname)
	{
		// A scratch pathname is created when the caller passes none, so callers that loop can
		// share one instance.
		if(pathname == null)
		{
			pathname = new DSSPathname();
		}
		if(inputFromModelModel == null)
		{
			return null;
		}
		// The previous-model index is 1-based, so it is decremented before use; 0 and below never
		// index the list, e.g. index 3 reads list entry 2.
		int dnLoc = dl.getPrevModelIndex();
		String modelToLinkTo = dl.getModelToLinkTo();
		if(dnLoc > -1)
		{
			dnLoc--;
			if(dnLoc < inputFromModelModel.size() && dnLoc >= 0)
			{
				Object obj = inputFromModelModel.get(dnLoc);
				if(obj != null && modelToLinkTo != null && !modelToLinkTo.isEmpty())
				{
					// A partial match on the list entry's text is enough here; when it fails, an
					// exact case-insensitive name match across the whole list is tried next.
					if(obj.toString().contains(modelToLinkTo))
					{
						return obj;
					}
					else
					{
						// lookup prevModel name based on modelToLinkTo
						Object linked = findModelToLinkTo(modelToLinkTo, inputFromModelModel);
						if(linked != null)
						{
							obj = linked;
							return obj;
						}
					}
				}
				else if(obj instanceof MatchedProgramOrderItem)
				{
					MatchedProgramOrderItem mpoi = (MatchedProgramOrderItem)obj;
					return mpoi;
				}
			}

		}
		else if(modelToLinkTo != null && !modelToLinkTo.isEmpty())
		{
			// lookup prevModel name based on modelToLinkTo
			Object obj = findModelToLinkTo(modelToLinkTo, inputFromModelModel);
			if(obj != null)
			{
				return obj;
			}

			// fall back to the F part of the linked to location's DSS path.
			DataLocation dndl = dl.getLinkedToLocation();
			if(dndl != null)
			{
				pathname.setPathname(dndl.getDssPath());
				String fpart = pathname.getFPart();
				if(fpart != null && !fpart.isEmpty())
				{
					int modelPos = fpart.length() / 2;
					if(--modelPos >= 0 && modelPos < inputFromModelModel.size())
					{
						obj = inputFromModelModel.get(modelPos);
						return obj;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Exact, case-insensitive name match over every entry; null entries are skipped and the first
	 * match wins.
	 */
	private static Object findModelToLinkTo(String modelToLinkTo, RmaListModel<?> inputFromModelModel)
	{
		for(int i = 0; i < inputFromModelModel.size(); i++)
		{
			Object candidate = inputFromModelModel.get(i);
			if(candidate != null)
			{
				if(modelToLinkTo.equalsIgnoreCase(candidate.toString()))
				{
					return candidate;
				}
			}
		}
		return null;
	}

	/**
	 * Includes all model selections BEFORE the passed in MPOI.
	 *
	 * @param mpoi
	 * @return the models before mpoi followed by the extract option and a blank entry
	 */
	protected List<Object> getInputFromModelOptions(MatchedProgramOrderItem mpoi)
	{
		List<Object> options = new ArrayList<Object>();
		Forecast sim = getSelectedForecast();

		// get all the matchable models and then the ones before us.
		List<MatchedProgramOrderItem> mpois = getAllMatchedProgramOrderItem();
		List<MatchedProgramOrderItem> mpoisBefore = getMPoiBefore(mpois, mpoi);
		// Options are the earlier models, then the extract option, then a blank entry, in that
		// order; the first model gets just the last two.
		if(mpoisBefore != null && !mpoisBefore.isEmpty())
		{
			options.addAll(mpoisBefore);
		}

		options.add(ModelLinkingEditor.EXTRACT_LIST_OPTION);

		// add a dummy selection to the end of the model list.
		options.add(" ");

		return options;
	}

	private Forecast getSelectedForecast()
	{
		return _currentForecast;
	}

	protected void checkIndeterminateFileLocationsPlugin()
	{
		ModelAlternative malt = getSelectedModelToLinkAlternative();
		if(malt == null)
		{
			_parent.getDuplicateMenu().setVisible(false);
			return;
		}

		// get the rtsPlugin that should be associated with this malt
		SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(malt.getProgram());

		// if it's one that can have a variable number of DSS or File Dl
		// then stick in duplicate
		if (plugin instanceof IndeterminateFileLocationsPlugin)
		{
			_parent.getDuplicateMenu().setVisible(true);
			_parent.getDuplicateAction().setEnabled(false);
		}
		else
		{
			_parent.getDuplicateMenu().setVisible(true);
		}
	}

	protected ProgramOrderItem getSelectedModelToLink()
	{
		ProgramOrderItem retval = null;
		Object selectedItem = _modelToLinkCombo.getSelectedItem();
		if(selectedItem instanceof MatchedProgramOrderItem)
		{
			MatchedProgramOrderItem mpoi = (MatchedProgramOrderItem)selectedItem;
			retval = mpoi.poi;
		}
		return retval;
	}

	protected ModelAlternative getSelectedModelToLinkAlternative()
	{
		ModelAlternative retval = null;
		Object selectedItem = _modelToLinkCombo.getSelectedItem();
		if(selectedItem instanceof MatchedProgramOrderItem)
		{
			MatchedProgramOrderItem mpoi = (MatchedProgramOrderItem)selectedItem;
			retval = mpoi.mAlt;
		}
		return retval;
	}

	protected MatchedProgramOrderItem getSelectedMatchedProgramOrderItem()
	{
		MatchedProgramOrderItem retval = null;
		Object selectedItem = _modelToLinkCombo.getSelectedItem();
		if(selectedItem instanceof MatchedProgramOrderItem)
		{
			retval = (MatchedProgramOrderItem)selectedItem;
		}
		return retval;
	}

	protected List<DataLocation> getDataLocations(MatchedProgramOrderItem mpoi, boolean useCachedDataLocations)
	{
		List<DataLocation> locations = null;
		ForecastRun run = getSelectedForecastRun();
		// The run's cached map is used first; a miss or a non cached call reads the locations
		// again.
		if(useCachedDataLocations)
		{
			locations = _parent.getModelMap(run).get(mpoi);
		}
		if(locations == null)
		{
			// read in the dataLocation for the modelToLink. The locations are the model variable's
			// file/dss inputs that receive their data from other models.
			SimpleRtsPlugin simplePlugin = RtsPluginManager.getPlugin(mpoi.poi.getName());
			RtsPlugin plugin = simplePlugin instanceof RtsPlugin ? (RtsPlugin)simplePlugin : null;
			if(plugin == null)
			{
				return null;
			}
			Forecast	forecast = getSelectedForecast();

			String poName = getVariantName();

			// Forecasts other than base data get compute options built from the forecast; for base
			// data they are cleared.
			if(forecast != _parent.getBaseData())
			{
		        ComputeOptions co = new ComputeOptions();
		        co.setSimulationName(forecast.getName());
		        co.setRunDirectory(forecast.getForecastDirectory());
		        co.setDssFilename(forecast.getForecastDSSFilename());
		        co.setRunTimeWindow(forecast.getRunTimeWindow());
		        co.setFpart(getSelectedForecastRun().getFPart(mpoi.mAlt));
		        mpoi.mAlt.setComputeOptions(co);
			}
			else
			{
				mpoi.mAlt.setComputeOptions(null);
			}
			mpoi.mAlt.setVariantName(poName);
			RtsModelLinkingManager modelLinkingManager = getModelLinkingManager();
			// Without saved locations for this run the user may pick another run's linkages; the
			// dialog here has no cancel option.
			if(!modelLinkingManager.hasDataLocationsFor(_currentForecastRun.getName(), mpoi.mAlt))
			{
				List<String> runNamesWithLinking = modelLinkingManager.getRunOrSimNamesForModelAltLinkages(mpoi.mAlt);
				locations = new ArrayList<DataLocation>();
				askForWhichLinkagesToUse(mpoi.mAlt, runNamesWithLinking, locations, false);
			}
			else
			{
				locations = modelLinkingManager.getDataLocationsFor(_currentForecastRun.getName(), mpoi.mAlt);
			}
		    // Found locations are cached per run, even an empty list, so later cached calls skip
		    // the lookup.
		    if(locations != null)
		    {
		    	_parent.getModelMap(run).put(mpoi, locations);
		    }
		    if(locations == null || locations.isEmpty())
		    {
		        _logger.atInfo().log("getDataLocations:no DataLocations found for " + mpoi);
		    }
		}
		return locations;
	}

	String getVariantName()
	{
		return getSelectedForecastRun().getProgramOrder().getName();
	}

	private boolean askForWhichLinkagesToUse(ModelAlternative mAlt, List<String> runNamesWithLinking, List<DataLocation> locations, boolean hasCancel)
	{
		// With no other run to copy from, this run's own stored locations are used without asking.
		if(runNamesWithLinking.isEmpty())
		{
			List<DataLocation> dls = getModelLinkingManager().getDataLocationsFor(_currentForecastRun.getName(), mAlt);
			if(dls != null)
			{
				locations.addAll(dls);
			}
		}
		else
		{
			AskWhichLinkagesDialog dlg = new AskWhichLinkagesDialog(SwingUtilities.windowForComponent(this), true, mAlt, hasCancel);
			ForecastRun forecastRun = getSelectedForecastRun();
			dlg.fillForm(forecastRun.getName(), runNamesWithLinking);
			dlg.setVisible(true);
			if(dlg.wasCanceled()) // if canceled, don't try to calculate default linkages this time.
			{
				return false;
			}

			if(dlg.useDefaultLinkages())
			{
				List<DataLocation> dls = null;
				// In the cancelable flow the plugin supplies its default locations; otherwise this
				// run's stored locations are used.
				if(hasCancel)
				{
	        		SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(mAlt.getProgram());
	        		if(plugin instanceof RtsPlugin)
	        		{
	        			RtsPlugin rtsPlugin = (RtsPlugin)plugin;
	        			dls = rtsPlugin.getDataLocations(mAlt, 0);
	        		}
				}
				else
				{
					dls = getModelLinkingManager().getDataLocationsFor(getSelectedForecastRun().getName(), mAlt);
				}
				// if we have default linkages, use as we need to show those for this
				// model alternative.
				if(dls != null)
				{
					locations.addAll(dls);
				}
			}
			else
			{
				String runName = dlg.getSelectedRunName();
				// With no run chosen the dialog is shown again with no cancel option; the lookup
				// below still runs with the null name.
				if(runName == null)
				{
					askForWhichLinkagesToUse(mAlt, runNamesWithLinking, locations, false);
				}
				List<DataLocation> dls = getModelLinkingManager().getDataLocationsFor(runName, mAlt);
				if(dls != null)
				{
					for(int i = 0; i < dls.size(); i++)
					{
						// need to make a copy so we don't acidentally affect the original.
						locations.add((DataLocation)dls.get(i).clone());
					}
				}
			}
		}
		// Any result that is not canceled marks the editor as modified, even when no locations
		// were added.
		setModified(true);
		return true;
	}

	static RtsModelLinkingManager getModelLinkingManager()
	{
		RtsModelLinkingManager mlm = (RtsModelLinkingManager)
			Project.getCurrentProject().getManager("ModelLinkingManager", RtsModelLinkingManager.class);
		return mlm;
	}

	public void fillPanel(Project proj)
	{
		_tableModel.deleteCells();
		_modelToLinkCombo.removeAllItems();
	}

	/**
	 * Remove the calculated output DataLocations.
	 */
	public void clearOutputDataLocations()
	{
		_tableModel.clearOutputDataLocations();
	}

	public void setSelectedRow(int row)
	{
		// Rows beyond the last one are ignored; a negative row is passed on to the table
		// unchecked.
		if( _assignmentTable.getRowCount() - 1 >= row)
		{
			_assignmentTable.setRowSelectionInterval(row, row);
			_assignmentTable.scrollRectToVisible(_assignmentTable.getCellRect(row, 0, true));
		}
	}

	public int getSelectedRow()
	{
		int row = _assignmentTable.getSelectedRow();
		return row;
	}

	public List<DataLocation> getDataLocations(ModelAlternative malt, DataLocation dl, boolean compareParameters)
	{
		return _tableModel.getDataLocations(malt, dl, compareParameters);
	}

	public void setDataLocationForSelection(MatchedProgramOrderItem mpoi, DataLocation dl)
	{
		if(dl == null)
		{
			return;
		}
		// Get currently selected row
		int row = _assignmentTable.getSelectedRow();
		if(row < 0)
		{
			return;
		}

		// set the linked to model
		_assignmentTable.commitEdit(true);
		_assignmentTable.setValueAt(mpoi, row, 2);

		// set the linked to location
		_assignmentTable.setValueAt(dl, row, 3);
		setModified(true);
	}

	public ModelLinkingEditor getModelLinkingEditor()
	{
		return _parent;
	}

	public void postErrorMsg(String msg)
	{
		if(msg == null)
		{
			return;
		}
		_msgLineLbl.setText(msg);
		_msgLineLbl.setVisible(true);
	}

	public void clearError()
	{
		_msgLineLbl.setText("");
		_msgLineLbl.setVisible(false);
	}

	// override tooltip. If alt, ctrl and shift keys are down at the same time then
	// add tip that shows folder the current model alternative linkage maps will be saved in.
	@Override
	public String getToolTipText(MouseEvent e)
	{
		String tip = super.getToolTipText(e);
		// The linkage folder is shown only while alt, ctrl and shift are all held down.
		if(e.isAltDown() && e.isControlDown() && e.isShiftDown())
		{
			RtsModelLinkingManager mlm = getModelLinkingManager();
			String folder = mlm.getModelAltMapsFolder();
			tip = "<html>".concat(tip).concat("<br>").concat("Linkage Folder:").concat(folder).concat("</html>");
		}
		return tip;
	}
}
