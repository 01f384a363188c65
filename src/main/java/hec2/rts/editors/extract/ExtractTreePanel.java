/*
 * Swing panel that lists data-exchange groups (extract or post configurations) in one table,
 * either for editing their set-up or for running them against the current forecast. The
 * constructor picks the mode: edit mode builds a menu to create, rename, copy, delete and reorder
 * groups, while run mode adds a run checkbox column and menus to run or select groups. fillTable
 * loads the base configuration files from the base folder into NodeExchangeConfigurationData rows,
 * and the forecast variant overlays sort order, override version and run selection from the
 * forecast's shared copy. save writes the rows back, either as plain group files or as
 * forecast-resolved XML, and runSelected or runAll pass the chosen rows to ExchangeUtil behind one
 * progress listener. Loading in edit mode also starts CWMS catalog retrievals on a shared thread
 * pool, and modified events stay off until a retrieval finishes.
 */
package hec2.rts.editors.extract;

import com.rma.client.BrowserPreferences;

import hec.cwmsVue.CwmsVueBrowserInterface;
import hec.dataexchange.model.DxForecastUtil;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreRadar;
import hec.dataexchange.services.data.DataStoreRef;
import hec.dataexchange.services.data.DataStoreoracle;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.TimeWindow;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.factories.DataExchangeConfigurationFactory;
import hec.dataexchange.services.factories.DataExchangeFactoryUtil;
import hec.db.DataAccessFactory;
import hec.db.DbException;
import hec.db.cwms.CwmsCatalogDao;
import hec.db.cwms.DataAccessKey;
import hec.lang.LoginException;
import hec.serversuite.ClientAuthenticationException;
import hec.serversuite.ServerSuite;
import hec.serversuite.ServerSuiteBuilder;
import hec.serversuite.ServerSuiteUtil;
import hec.ui.ProgressListener;
import hec.util.FileUtilities;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.dataexchange.ExchangeConfigurationData;
import hec2.rts.dataexchange.ExchangeUtil;
import hec2.rts.dataexchange.ExtractTimeProvider;
import hec2.rts.editors.modellinking.ModelDataLocationUtil;
import hec2.rts.metrics.RtsMetricsService;
import hec2.rts.model.Forecast;
import hec2.ui.MessagesProgressListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;

import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifier;
import mil.peldaren.usace.hec.serversuite.radar.RadarAuthenticationSource;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import rma.swing.RmaJColorButton;
import rma.swing.RmaJPanel;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RmaCellRenderer;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;
import rma.util.lookup.Lookups;

import usace.metrics.services.Metrics;

public class ExtractTreePanel extends RmaJPanel implements DataExchangeListener, CwmsVueBrowserInterface
{
	private static final Logger LOGGER = Logger.getLogger(ExtractTreePanel.class.getName());
	/**
	 * Shared by every instance of the panel, so at most five catalog retrievals run at once across
	 * all panels and any further ones wait in the pool's queue.
	 */
	private static final ExecutorService EXECUTOR_SERVICE = Executors.newFixedThreadPool(5);

	/**
	 * data table for rendering ExchangeGroups
	 */
	private final ExtractTable _table = new ExtractTable();

	/**
	 * true when the panel edits groups, false when it runs them
	 */
	private final boolean _bEdit;


	/**
	 * Maps a destination data id to the number of groups that write to it. getUsedMap rebuilds it
	 * from scratch, and copyGroup adds the copied group's ids to the current counts.
	 */
	private final Map<String, Integer> _usedMap = new HashMap<>();

	/**
	 * Cache that background catalog retrievals fill with the time series ids of each server, keyed
	 * by server.
	 */
	private final CwmsCatalogCache _cwmsCatalogCache;

	/**
	 * Row menu; in edit mode it is the subclass that falls back to the "New..." menu, in run mode
	 * it holds the run and selection items.
	 */
	private JPopupMenu _groupPopupMenu;
	private JMenuItem _deleteGroupMenuItem;
	private JMenuItem _runGroupMenuItem;
	private JMenuItem _selectAllMenuItem;
	private JMenuItem _selectNoneMenuItem;
	private JMenuItem _moveToTopMenuItem;
	private JMenuItem _moveToBottomMenuItem;
	private JMenuItem _runSelectedGroupsMenuItem;
	private JMenuItem _runAllGroupsMenuItem;
	private JMenuItem _renameGroupMenuItem;
	/**
	 * Edit-mode menu holding only "New...", shown when the table is empty or the click is not on a
	 * row.
	 */
	private JPopupMenu _groupsPopupMenu;
	private JMenuItem _newGroupMenuItem;

	private GroupsTableModel _tableModel;
	private MyListSelectionModel _selectionModel;
	private JMenuItem _moveUpMenuItem;
	private JMenuItem _moveDownMenuItem;
	private JMenuItem _editGroupMenuItem;
	private JMenuItem _copyGroupMenuItem;
	private JMenuItem _newGroupMenuItem2;
	private JCheckBoxMenuItem _runAsDefaultGroupMenuItem;


	private JMenuItem _colorMenuItem;
	private Color _exchangeColor;
	private RmaJColorButton _colorBtn;


	/**
	 * index of which user object in table row contains an ExchangeGroup
	 */
	private int _dataColIndex=0;

	/**
	 * folder the group configurations are read from
	 */
	private String _basePath = "extract";



	/**
	 * True for extract groups, false for post groups; it picks dialog titles, the group dialog
	 * type and which forecast log is closed, and setBasePath can change it after construction.
	 */
	private boolean _bExtract;
	/**
	 * Created fresh at the start of runSelected and runAll; the single "Run Group" action reuses
	 * whatever listener the last of those runs left here, which is null until one of them has run.
	 */
	private ProgressListener _progressListener;

     /**
      * Single listener; addEditListener replaces it. Delete calls it without a null check, so it
      * must be set before the delete menu is used.
      */
     private IExtractEditListener _extractEditListener;

    /**
     * The edit flag fixes the column holding the group: column 0 in edit mode, column 1 in run
     * mode, because fillTable puts the run checkbox Boolean in front of the group when not
     * editing.
     */
    public ExtractTreePanel(boolean bEdit, boolean bExtract, BrowserPreferences prefs, CwmsCatalogCache cwmsCatalogCache)
	{
		// The run-as-default colour comes from the browser preferences, defaulting to blue when
		// there are no preferences or no stored value.
		int iCol = Color.blue.getRGB();
		if (prefs != null)
		{
			Preferences prefNode = prefs.getNode("ExtractEditorColor");
			iCol = prefNode.getInt("FRunDefaultColor", Color.blue.getRGB());
		}
		_exchangeColor = new Color(iCol);

		_bExtract = bExtract;
		_cwmsCatalogCache = cwmsCatalogCache;
		// Components and menus are built before buildListeners, because each listener is attached
		// only when its menu item is non-null.
		buildComponents(bEdit);
		if (bEdit)
		{
			buildEditMenu();
			_bEdit = true;
			_dataColIndex = 0;
		}
		else
		{
			buildRunMenu();
			_bEdit = false;
			_dataColIndex = 1;
		}
		buildListeners();
	}

	/**
	 * Lays the bordered table panel out to take all spare space; in edit mode a "New Extract
	 * Group..." or "New Post Group..." button sits below it with no vertical weight.
	 */
	private void buildComponents(boolean bEdit)
	{
		setLayout(new GridBagLayout());
		JPanel tablePanel = buildTablePanel(bEdit);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 10;
		gbc.weighty = 10;
		add(tablePanel, gbc);

		if (bEdit)
		{
			JButton newGroupBtn;
			if (_bExtract)
			{
				newGroupBtn = new JButton("New Extract Group...");
			}
			else
			{
				newGroupBtn = new JButton("New Post Group...");
			}
			newGroupBtn.addActionListener(e -> newGroup());
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.insets = new Insets(4, 2, 2, 4);
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weightx = 10;
			gbc.weighty = 0;
			add(newGroupBtn, gbc);
		}
	}

	/**
	 * Builds the edit-mode menus and hands the row menu to the table. Its show override picks the
	 * menu from the click point, so a right click on empty space offers only "New...".
	 */
	private void buildEditMenu()
	{
		_groupsPopupMenu = new JPopupMenu();
		_newGroupMenuItem = new JMenuItem("New...");
		_groupsPopupMenu.add(_newGroupMenuItem);

		_groupPopupMenu = new JPopupMenu()
		{

			@Override
			public void show(Component comp, int x, int y)
			{
				// if we have no ExchangeGroups or didn't right click on one,
				// pop up "New Group" menu instead.
				if (_table.getRowCount() == 0)
				{
					_groupsPopupMenu.show(comp, x, y);
					return;
				}
				else
				{
					// rowAtPoint returns -1 when the point falls below the last row, which sends
					// the user to the "New..." menu instead of row actions.
					int iRow = _table.rowAtPoint(new Point(x, y));
					if (iRow > -1)
					{
						super.show(comp, x, y);
					}
					else
					{
						_groupsPopupMenu.show(comp, x, y);
					}
				}
			}
		};
		_newGroupMenuItem2 = new JMenuItem("New...");
		_groupPopupMenu.add(_newGroupMenuItem2);
		_deleteGroupMenuItem = new JMenuItem("Delete...");
		_groupPopupMenu.add(_deleteGroupMenuItem);
		_renameGroupMenuItem = new JMenuItem("Rename...");
		_groupPopupMenu.add(_renameGroupMenuItem);
		_copyGroupMenuItem = new JMenuItem("Save As...");
		_groupPopupMenu.add(_copyGroupMenuItem);
		_groupPopupMenu.add(new JSeparator());

		// Checkbox state is synced from the clicked group each time the popup opens, in the
		// table's mouse listener.
		_runAsDefaultGroupMenuItem = new JCheckBoxMenuItem("Run As Default");
		_colorBtn = new RmaJColorButton();
		_colorBtn.setColor(_exchangeColor);
		// The item's icon is the colour button's swatch, so the menu shows the current
		// run-as-default colour.
		_colorMenuItem = new JMenuItem("Run As Default Color...");
		_colorMenuItem.setIcon(_colorBtn.getIcon());
		_groupPopupMenu.add(_colorMenuItem);
		_groupPopupMenu.add(_runAsDefaultGroupMenuItem);

		_groupPopupMenu.add(new JSeparator());
		_moveUpMenuItem = new JMenuItem("Move Up");
		_groupPopupMenu.add(_moveUpMenuItem);
		_moveDownMenuItem = new JMenuItem("Move Down");
		_groupPopupMenu.add(_moveDownMenuItem);
		_moveToTopMenuItem = new JMenuItem("Move To Top");
		_groupPopupMenu.add(_moveToTopMenuItem);
		_moveToBottomMenuItem = new JMenuItem("Move To Bottom");
		_groupPopupMenu.add(_moveToBottomMenuItem);

		_table.setPopupMenu(_groupPopupMenu);
	}

	/**
	 * Run-mode menu: run one group, tick or clear every run checkbox, and reorder rows.
	 */
	private void buildRunMenu()
	{
		_groupPopupMenu = new JPopupMenu();
		_runGroupMenuItem = new JMenuItem("Run Group");
		_groupPopupMenu.add(_runGroupMenuItem);
		_groupPopupMenu.add(new JSeparator());
		_selectAllMenuItem = new JMenuItem("Select All");
		_groupPopupMenu.add(_selectAllMenuItem);
		_selectNoneMenuItem = new JMenuItem("Select None");
		_groupPopupMenu.add(_selectNoneMenuItem);
		_groupPopupMenu.add(new JSeparator());
		_moveUpMenuItem = new JMenuItem("Move Up");
		_groupPopupMenu.add(_moveUpMenuItem);
		_moveDownMenuItem = new JMenuItem("Move Down");
		_groupPopupMenu.add(_moveDownMenuItem);
		_moveToTopMenuItem = new JMenuItem("Move To Top");
		_groupPopupMenu.add(_moveToTopMenuItem);
		_moveToBottomMenuItem = new JMenuItem("Move To Bottom");
		_groupPopupMenu.add(_moveToBottomMenuItem);
		_table.setPopupMenu(_groupPopupMenu);
	}

	/**
	 * Creates the table model for the chosen mode and a single-selection model; fillTable later
	 * installs both on the table, because it resets the model each time it loads.
	 */
	private JPanel buildTablePanel(boolean bEdit)
	{
		JPanel tablePanel = new JPanel();
		tablePanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		tablePanel.setLayout(new GridBagLayout());

		_tableModel = new GroupsTableModel(bEdit);
		_tableModel.setExtract(_bExtract);

		_selectionModel = new MyListSelectionModel();
		_selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// The filter panel's second component is placed in the upper-right corner of the table's
		// own scroll pane.
		ExtractTableFilterPanel filterPanel = new ExtractTableFilterPanel(_table, "");
		_table.getScrollPane().setCorner(JScrollPane.UPPER_RIGHT_CORNER, filterPanel.getComponent(1));
		// use table scroll pane so we can display filter panel.

		_table.getScrollPane().setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		_table.setDragEnabled(true);
		// DropMode.ON lets mappings dragged from elsewhere land on a group row; connectTo installs
		// the transfer handler that takes the drop.
		_table.setDropMode(DropMode.ON);
		_table.setPopupMenuEnabled(true);
		_table.setRowHeight(_table.getRowHeight()+5);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		JScrollPane tableScrollPane = new JScrollPane(_table);
		tablePanel.add(tableScrollPane, gbc);

		return tablePanel;
	}


	/**
	 * Wires each menu item that the chosen mode built. The browser frame is read once here, so the
	 * actions use the frame that existed when the panel was built.
	 */
	private void buildListeners()
	{
		RtsFrame browserFrame = RTS.getBrowserFrame();

		if (_colorMenuItem != null)
		{
			// actionPerformed(null) opens the colour button's chooser; the result is stored under
			// the same preferences node and key the constructor reads, and the repaint lets the
			// renderer use the new colour.
			_colorMenuItem.addActionListener(e ->
			{
				_colorBtn.setColor(_exchangeColor);
				_colorBtn.actionPerformed(null);
				_exchangeColor = _colorBtn.getColor();
				_colorMenuItem.setIcon(_colorBtn.getIcon());
				BrowserPreferences prefs = browserFrame.getPreferences();
				Preferences prefNode = prefs.getNode("ExtractEditorColor");
				prefNode.putInt("FRunDefaultColor", _exchangeColor.getRGB());

				_table.repaint();
			});
		}

		if (_runAsDefaultGroupMenuItem != null)
		{
			_runAsDefaultGroupMenuItem.addActionListener(e ->
			{
				// Changes only the selected row; marking both the group and the panel modified
				// refreshes the selection model so listeners and the renderer show the new state.
				int iRow = _table.getSelectedRow();
				if (iRow >= 0)
				{
					NodeExchangeConfigurationData nodeData = (NodeExchangeConfigurationData) _table.getRow(iRow).get(_dataColIndex);
					nodeData.setRunAsDefault(_runAsDefaultGroupMenuItem.getState());
					nodeData.setModified(true);
					setModified(true);
				}
			});
		}
		if (_editGroupMenuItem != null)
			_editGroupMenuItem.addActionListener(e -> _extractEditListener.showPropPanel());
		if (_newGroupMenuItem != null)
			_newGroupMenuItem.addActionListener(e -> newGroup());
		if (_newGroupMenuItem2 != null)
			_newGroupMenuItem2.addActionListener(e -> newGroup());

		if (_copyGroupMenuItem != null)
		{
			// Asks for a new name, rejects any name already shown by a row (compared by toString),
			// then inserts a copy just after the original. Cancelling the dialog returns null and
			// does nothing.
			_copyGroupMenuItem.addActionListener(arg0 ->
			{
				int iRow = _table.getSelectedRow();
				if (iRow < 0)
				{
					return;
				}
				String oldName = _table.getRow(iRow).get(_dataColIndex).toString();
				String newName = (String) JOptionPane.showInputDialog(this, "Name:", "Save Group As",
					JOptionPane.QUESTION_MESSAGE, null, null, oldName);
				if (newName == null)
				{
					return;
				}
				// check to see if name already in use
				for (int i = 0; i < _tableModel.getRowCount(); ++i)
				{
					NodeExchangeConfigurationData data = (NodeExchangeConfigurationData) _tableModel.getRow(i).get(_dataColIndex);
					if (data.toString().equals(newName))
					{
						JOptionPane.showMessageDialog(this, "Group " + newName + " already exists!",
							"Error - Copy", JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				copyGroup(iRow, newName);
			});
		}
		if (_renameGroupMenuItem != null)
		{
			_renameGroupMenuItem.addActionListener(arg0 ->
			{
				int iRow = _table.getSelectedRow();
				if (iRow >= 0)
				{
					// Renaming to the same name returns early, since the duplicate scan would
					// otherwise find the row's own name and report a clash.
					String oldName = _table.getRow(iRow).get(_dataColIndex).toString();
					String newName = (String) JOptionPane.showInputDialog(this, "Name:", "Rename Group",
						JOptionPane.QUESTION_MESSAGE, null, null, oldName);
					if (newName == null)
					{
						return;
					}
					if (newName.equals(oldName))
					{
						return;
					}
					// check to see if name already in use
					for (int i = 0; i < _tableModel.getRowCount(); ++i)
					{
						NodeExchangeConfigurationData data = (NodeExchangeConfigurationData) _tableModel.getRow(i).get(_dataColIndex);
						if (data.toString().equals(newName))
						{
							JOptionPane.showMessageDialog(this, "Group " + newName + " already exists!",
								"Error - Rename", JOptionPane.ERROR_MESSAGE);
							return;
						}
					}
					rename(iRow, newName);
				}
			});
		}
		if (_moveToBottomMenuItem != null)
		{
			// Each move takes the row vector out and inserts it again, moves the selection with it
			// and marks the group modified so the renderer shows it in bold with an asterisk.
			_moveToBottomMenuItem.addActionListener(arg0 ->
			{
				int selRow = _table.getSelectedRow();
				if (selRow >= 0)
				{
					Vector rowData = _table.getRow(selRow);
					_table.deleteRow(selRow);
					_table.appendRow(rowData);
					_table.setRowSelectionInterval(_table.getRowCount() - 1, _table.getRowCount() - 1);

					NodeExchangeConfigurationData data = (NodeExchangeConfigurationData) rowData.get(_dataColIndex);
					data.setModified(true);
				}
			});
		}
		if (_moveToTopMenuItem != null)
		{
			_moveToTopMenuItem.addActionListener(arg0 ->
			{
				int selRow = _table.getSelectedRow();
				if (selRow >= 0)
				{
					Vector rowData = _table.getRow(selRow);
					_table.deleteRow(selRow);
					_table.insertRow(rowData, 0);

					NodeExchangeConfigurationData data = (NodeExchangeConfigurationData) rowData.get(_dataColIndex);
					data.setModified(true);

					_table.setRowSelectionInterval(0, 0);
				}
			});
		}
		if (_moveUpMenuItem != null)
		{
			_moveUpMenuItem.addActionListener(arg0 ->
			{
				int selRow = _table.getSelectedRow();
				// Requires selRow above 0, since row 0 has nowhere higher to go; e.g. row 3 goes
				// to index 2 and the selection follows.
				if (selRow > 0)
				{
					Vector rowData = _table.getRow(selRow);
					_table.deleteRow(selRow);
					_table.insertRow(rowData, selRow - 1);
					_table.setRowSelectionInterval(selRow - 1, selRow - 1);

					NodeExchangeConfigurationData data = (NodeExchangeConfigurationData) rowData.get(_dataColIndex);
					data.setModified(true);

				}
			});
		}
		if (_moveDownMenuItem != null)
		{
			_moveDownMenuItem.addActionListener(arg0 ->
			{
				int selRow = _table.getSelectedRow();
				// Only rows before the last can move down; with 4 rows, index 3 is refused.
				if (selRow > -1 && selRow < _table.getRowCount() - 1)
				{
					Vector rowData = _table.getRow(selRow);
					_table.deleteRow(selRow);
					_table.insertRow(rowData, selRow + 1);
					_table.setRowSelectionInterval(selRow + 1, selRow + 1);

					NodeExchangeConfigurationData data = (NodeExchangeConfigurationData) rowData.get(_dataColIndex);
					data.setModified(true);
				}
			});
		}
		if (_deleteGroupMenuItem != null)
		{
			// A showConfirmDialog result of 0 is YES_OPTION. After removal the selection moves to
			// the row above, or to row 0 when the first row was deleted.
			_deleteGroupMenuItem.addActionListener(arg0 ->
			{
				int selRow = _table.getSelectedRow();
				if (selRow >= 0)
				{
					NodeExchangeConfigurationData data = (NodeExchangeConfigurationData) _tableModel.getRow(selRow).get(_dataColIndex);
					if (0 == JOptionPane.showConfirmDialog(this, "Delete Group " + data.toString() + " ?", "Delete Group", JOptionPane.YES_NO_OPTION))
					{
						_extractEditListener.setModified(true);
						_table.deleteRow(selRow);
						int newSel = selRow - 1;
						if (newSel < 0)
						{
							newSel = 0;
						}

						_table.setSelectedIndices(new int[]{newSel, newSel});
					}
				}
			});
		}
		if (_selectNoneMenuItem != null)
		{
			// Column 0 holds each row's run checkbox; the full data-changed event redraws every
			// box at once.
			_selectNoneMenuItem.addActionListener(arg0 ->
			{
				for (int i = 0; i < _tableModel.getRowCount(); ++i)
				{
					_tableModel.setValueAt(false, i, 0);
				}
				_tableModel.fireTableDataChanged();
			});
		}
		if (_selectAllMenuItem != null)
		{
			_selectAllMenuItem.addActionListener(arg0 ->
			{
				for (int i = 0; i < _tableModel.getRowCount(); ++i)
				{
					_tableModel.setValueAt(true, i, 0);
				}
				_tableModel.fireTableDataChanged();
			});
		}
		if (_runGroupMenuItem != null)
		{
			// Saves the enclosing run dialog, when there is one, before running, so the run uses
			// the groups as they now stand.
			_runGroupMenuItem.addActionListener(arg0 ->
		    {
			    Component comp;
			    // walk up to the enclosing run dialog, if any
			    for (comp = getParent(); ((comp != null) && !(comp instanceof ExtractRunDlg)); comp = comp.getParent())
			    {
			    }
				if (comp != null)
				{
					ExtractRunDlg runDlg = (ExtractRunDlg) comp;
					runDlg.save();
				}
				int selRow = _table.getSelectedRow();

				if (selRow < 0)
				{
					return;
				}

				ExchangeConfigurationData data = (ExchangeConfigurationData) _tableModel.getRow(selRow).get(_dataColIndex);
				// Runs only the selected row, with the current forecast and the progress listener
				// kept by the panel.
				Metrics metrics = RtsMetricsService.createMetrics("_runGroupMenuItem", "actionPerformed");
				Forecast fcst = browserFrame.getForecastTab().getForecast();
				ExchangeUtil.runConfig(_bExtract, fcst, data, _progressListener, metrics);
			});
		}
		if (_runAllGroupsMenuItem != null)
		{
			_runAllGroupsMenuItem.addActionListener(arg0 -> runAll());
		}

		if (_runSelectedGroupsMenuItem != null)
		{
			_runSelectedGroupsMenuItem.addActionListener(arg0 ->
			{
				// Same save-then-run order as the single run, but for every row whose checkbox is
				// ticked, walking rows in view order and converting each to its model index.
				for (Component parent = getParent(); parent != null; parent = parent.getParent())
				{
					if (parent instanceof ExtractRunDlg)
					{
						((ExtractRunDlg) parent).save();
						break;
					}
				}
				Metrics metrics = RtsMetricsService.createMetrics("_runSelectedGroupsMenuItem", "actionPerformed");
				if (browserFrame != null)
				{
					Forecast fcst = browserFrame.getForecastTab().getForecast();
					for (int i = 0; i < _table.getRowCount(); ++i)
					{
						int modelRow = _table.convertRowIndexToModel(i);
						if ((Boolean) _tableModel.getValueAt(modelRow, 0))
						{
							ExchangeConfigurationData data = (ExchangeConfigurationData) _tableModel.getRow(modelRow).get(_dataColIndex);
							ExchangeUtil.runConfig(_bExtract, fcst, data, _progressListener, metrics);
						}
					}
				}
			});
		}

		// Acting on release makes a right click select the row under the pointer before the popup
		// opens; a click outside any row clears the selection and shows nothing.
		_table.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent e)
			{
				int r = _table.rowAtPoint(e.getPoint());
				if (r >= 0 && r < _table.getRowCount())
				{
					_table.setRowSelectionInterval(r, r);
				}
				else
				{
					_table.clearSelection();
				}

				int rowindex = _table.getSelectedRow();
				if (rowindex < 0)
				{
					return;
				}

				enableMoveMenuItems(rowindex);

				// isPopupTrigger is tested on release, where some platforms report the popup
				// gesture. The run-as-default checkbox is synced from the row's group before the
				// menu shows.
				if (e.isPopupTrigger() && e.getComponent() instanceof JTable)
				{
					if (_runAsDefaultGroupMenuItem != null)
					{
						Object obj = ((RmaTableModel) _table.getModel()).getRow(rowindex).get(_dataColIndex);
						NodeExchangeConfigurationData data = (NodeExchangeConfigurationData) obj;
						_runAsDefaultGroupMenuItem.setState(data.isRunAsDefault());
					}
					_groupPopupMenu.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		});
	}

	/**
	 * enable or disable menu items for moving rows based on whether the row is already at one end or other of the table.
	 *
	 * @param index the currently selected row
	 */
	private void enableMoveMenuItems(int index)
	{
		// With 3 rows: index 0 disables up and to-top, index 2 disables down and to-bottom, and
		// index 1 enables all four.
		_moveUpMenuItem.setEnabled(index > 0);
		_moveToTopMenuItem.setEnabled(index > 0);
		_moveDownMenuItem.setEnabled(index < _table.getRowCount() - 1);
		_moveToBottomMenuItem.setEnabled(index < _table.getRowCount() - 1);
	}


	/**
	 * Runs every ticked row. The parameter sets the progress title and finish notifier, while the
	 * panel's own _bExtract is what reaches the per-group run calls and the queued notifiers.
	 */
	public void runSelected(boolean bExtract)
	{
		if (bExtract)
		{
			_progressListener = new MessagesProgressListener("Extract");
			_progressListener.setStayOnTop(true);
		}
		else
		{
			_progressListener = new MessagesProgressListener("Post");
			_progressListener.setStayOnTop(true);
		}

		// Progress total is the number of ad hoc plus regular mappings across ticked rows; e.g.
		// ticked groups with 3+5 and 0+2 mappings start the listener at 10.
		int totalCount = 0;
		for (int i = 0; i < _table.getRowCount(); ++i)
		{
			int modelRow = _table.convertRowIndexToModel(i);
			if ((Boolean) _tableModel.getValueAt(modelRow, 0))
			{
				NodeExchangeConfigurationData data = (NodeExchangeConfigurationData) _tableModel.getRow(modelRow).get(_dataColIndex);
				totalCount += data.getAdhocExchangeSet().getMappingSet().size();
				totalCount += data.getExchangeSet().getMappingSet().size();
			}
		}
		_progressListener.start(totalCount);
		_progressListener.progress(0);


		Forecast fcst = RTS.getBrowserFrame().getForecastTab().getForecast();
		try
		{
			if (bExtract)
			{
				// Closes the writer of the forecast's extract or post log before the run begins;
				// each link in the chain is null-checked, and a failure is only logged.
				if (fcst != null && fcst.getExtractLog() != null && fcst.getExtractLog().getFile() != null)
				{
					fcst.getExtractLog().getFile().getBufferedWriter().close();
				}
			}
			else
			{
				if (fcst != null && fcst.getPostLog() != null && fcst.getPostLog().getFile() != null)
				{
					fcst.getPostLog().getFile().getBufferedWriter().close();
				}
			}
		}
		catch (IOException e)
		{
			LOGGER.log(Level.SEVERE, "failed to clear log file.", e);
		}

		Metrics metrics = RtsMetricsService.createMetrics("runSelected");

		for (int i = 0; i < _table.getRowCount(); ++i)
		{
			int modelRow = _table.convertRowIndexToModel(i);
			if ((Boolean) _tableModel.getValueAt(modelRow, 0))
			{
				ExchangeConfigurationData data;
				Object colObj = _tableModel.getRow(modelRow).get(_dataColIndex);
				// Rows are dispatched by type: an ExchangeConfigurationData runs through
				// runConfig, while a NodeExchangeConfigurationData runs through runDXConfig with
				// its display name and configuration.
				if (colObj instanceof ExchangeConfigurationData)
				{
					data = (ExchangeConfigurationData) colObj;
					ExchangeUtil.runConfig(_bExtract, fcst, data, _progressListener, metrics);
				}
				else if (colObj instanceof NodeExchangeConfigurationData)
				{
					NodeExchangeConfigurationData data2 = (NodeExchangeConfigurationData) colObj;
					ExchangeUtil.runDXConfig(_bExtract, fcst, data2.toString(), data2.getConfiguration(),
						_progressListener, metrics);
				}
			}
		}
		// Finish notifiers are added after every group has been handed off, so the progress
		// listener learns when the queued work ends.
		ExchangeUtil.addFinishNotifier(bExtract, _progressListener);
		ExchangeUtil.addQueuedFinishNotifiers(_bExtract);
	}

	/**
	 * Like runSelected but ignores the checkboxes: every row counts toward the progress total and
	 * every row is run through runConfig, in view order.
	 */
	public void runAll()
	{

		if (_bExtract)
		{
			_progressListener = new MessagesProgressListener("Extract");
			_progressListener.setStayOnTop(true);
		}
		else
		{
			_progressListener = new MessagesProgressListener("Post");
			_progressListener.setStayOnTop(true);
		}
		int totalCount = 0;
		for (int i = 0; i < _table.getRowCount(); ++i)
		{
			int modelRow = _table.convertRowIndexToModel(i);
			NodeExchangeConfigurationData data = (NodeExchangeConfigurationData) _tableModel.getRow(modelRow).get(_dataColIndex);
			totalCount += data.getAdhocExchangeSet().getMappingSet().size();
			totalCount += data.getExchangeSet().getMappingSet().size();
		}

		_progressListener.start(totalCount);
		_progressListener.progress(0);

		Forecast fcst = RTS.getBrowserFrame().getForecastTab().getForecast();
		try
		{
			if (_bExtract)
			{
				if (fcst != null && fcst.getExtractLog() != null && fcst.getExtractLog().getFile() != null)
				{
					fcst.getExtractLog().getFile().getBufferedWriter().close();
				}
			}
			else
			{
				if (fcst != null && fcst.getPostLog() != null && fcst.getPostLog().getFile() != null)
				{
					fcst.getPostLog().getFile().getBufferedWriter().close();
				}
			}
		}
		catch (IOException e)
		{
			LOGGER.log(Level.SEVERE, "failed to clear log file.", e);
		}

		Metrics metrics = RtsMetricsService.createMetrics("runAll");

		for (int i = 0; i < _table.getRowCount(); ++i)
		{
			int modelRow = _table.convertRowIndexToModel(i);

			ExchangeConfigurationData data = (ExchangeConfigurationData) _tableModel.getRow(modelRow).get(_dataColIndex);
			ExchangeUtil.runConfig(_bExtract, fcst, data, _progressListener, metrics);
		}

		ExchangeUtil.addFinishNotifier(_bExtract, _progressListener);
		ExchangeUtil.addQueuedFinishNotifiers(_bExtract);
	}

	/**
	 * Only stores the folder and mode; the table shows them at the next fillTable call.
	 */
	public void setBasePath(boolean bExtract, String basePath)
	{
		_bExtract = bExtract;
		_basePath = basePath;
		_tableModel.setExtract(bExtract);
	}

	/**
	 * Renames the group at a model row, marks it modified and repaints that row; it does not check
	 * for duplicates, which the rename menu does before calling.
	 */
	public void rename(int iRow, String name)
	{
		Object usrObj = _tableModel.getRow(iRow).get(_dataColIndex);
		NodeExchangeConfigurationData configData = (NodeExchangeConfigurationData) usrObj;
		configData.setName(name);
		configData.setModified(true);
		setModified(true);

		_tableModel.fireTableRowsUpdated(iRow, iRow);

		refresh();
	}

	/**
	 * Clones the group under the new name, inserts it after the original and adds the copy's
	 * destination ids to _usedMap. Consecutive entries with the same id count once, so ids A, A, B
	 * add 1 to A and 1 to B.
	 */
	private void copyGroup(int iRow, String name)
	{

		Object usrObj = _tableModel.getRow(iRow).get(_dataColIndex);
		NodeExchangeConfigurationData configData = (NodeExchangeConfigurationData) usrObj;
		NodeExchangeConfigurationData nodeData = configData.copy();
		nodeData.setName(name);
		Vector rowData = new Vector();
		rowData.add(nodeData);
		_table.insertRow(rowData, iRow + 1);

		int nCount = nodeData.getCount();
		String prevRecord = "";
		for (int j = 0; j < nCount; ++j)
		{
			MappedData destData = nodeData.getDestinationData(j);
			if (destData == null)
			{
				continue;
			}
			String strRecord = destData.getDataId();
			if (!Objects.equals(strRecord, prevRecord))
			{
				Integer nUsed = _usedMap.get(strRecord);
				if (nUsed == null)
				{
					_usedMap.put(strRecord, 1);
				}
				else
				{
					nUsed = nUsed.intValue() + 1;
					_usedMap.put(strRecord, nUsed);
				}
			}
			prevRecord = strRecord;
		}
	}


	public void fillForm(Forecast forecast)
	{
		fillTable(forecast);
	}

	public void close()
	{
		if (_table.getCellEditor() != null)
		{
			_table.getCellEditor().stopCellEditing();
		}
	}

	/**
	 * Writes each row as a forecast-resolved XML file under path, which must end with a separator
	 * because file names are appended to it directly. Relative time window strings are turned into
	 * dates for the file, then restored on the configuration kept by the row.
	 */
	public boolean save(String path, Forecast forecast)
	{
		String forecastName = forecast.getName();
		String forecastDssFilePath = forecast.getAbsoluteForecastPath(forecast.getForecastDSSFilename());

		// mkdirs, deleteDirectory and mkdir together leave an empty folder, whether or not it
		// existed.
		File filePath = new File(path);
		filePath.mkdirs();
		FileUtilities.deleteDirectory(filePath);
		filePath.mkdir();


		for (int i = 0; i < _tableModel.getRowCount(); ++i)
		{

			Object usrObj = _tableModel.getRow(i).get(_dataColIndex);
			Object selObj = _tableModel.getRow(i).get(0);
			if (usrObj instanceof NodeExchangeConfigurationData)
			{
				// Post tables carry the F-part override in column 2 and the ensemble in column 3;
				// both are pushed into the group before its sets are gathered.
				if (_tableModel.getColumnCount() > 2)
				{
					Object overrideObj = _tableModel.getRow(i).get(2);
					((NodeExchangeConfigurationData) usrObj).setFSub((String) overrideObj);
				}
				if (_tableModel.getColumnCount() > 3)
				{
					Object overrideObj = _tableModel.getRow(i).get(3);
					((NodeExchangeConfigurationData) usrObj).setEnsemble((String) overrideObj);
				}

				List<DataExchangeSet> exchangeSetList = new ArrayList<>();
				((NodeExchangeConfigurationData) usrObj).addToExchangeList(exchangeSetList);

				for (DataExchangeSet dataExchangeSet : exchangeSetList)
				{
					dataExchangeSet = ((NodeExchangeConfigurationData) usrObj).getExchangeSet();
					// The sort order is the row index, so the order shown in the table is what
					// gets written.
					dataExchangeSet.setSortOrder(i);
				}
				DataExchangeConfiguration masterConfiguration = ((NodeExchangeConfigurationData) usrObj).getConfiguration();
				Integer index = Integer.valueOf(0);
				String name = ((NodeExchangeConfigurationData) usrObj).toString();
				// Rows with an empty name get no file. createNewFile fails when the name is taken,
				// so the loop tries "name.xml", then "name0.xml", "name1.xml" and so on until one
				// is free.
				if (!name.isEmpty())
				{
					String filename = RMAIO.userNameToFileName(name);
					String strPath = path + filename + ".xml";
					File outFile = new File(strPath);
					// find a file name that is not taken yet
					try
					{
						while (!outFile.createNewFile())
						{
							String altFileName = filename + index.toString();
							++index;
							strPath = path + altFileName + ".xml";
							outFile = new File(strPath);
						}
					}
					catch (IOException ex)
					{
						LOGGER.log(Level.SEVERE, "failed to create file " + strPath, ex);
						// A file that cannot be created skips the whole row rather than stopping
						// the save.
						continue;
					}

					DataExchangeFactoryUtil<DataExchangeConfiguration, DataExchangeConfigurationFactory> factoryUtil
						= new DataExchangeFactoryUtil<>(
							DataExchangeConfiguration.class, DataExchangeConfigurationFactory.class);
					String lookupPath = "dataexchange/configuration/dataexchange-configuration";
					// A fresh configuration from the factory receives only this row's exchange
					// sets and their data stores, so the file holds nothing from other groups.
					DataExchangeConfiguration configuration = (DataExchangeConfiguration) factoryUtil.newInstanceByPath(lookupPath);
					List<DataExchangeSet> exchangeList = configuration.getDataExchangeSetList();

					Map<String, DataStore> dataStoreMap = new HashMap<>();
					try
					{
						dataStoreMap = configuration.getDataStoreMap();
					}
					catch (DataExchangeXmlException ex)
					{
						LOGGER.log(Level.SEVERE, "failed to retrieve datastore map.", ex);
					}
					for (DataExchangeSet dataExchangeSet : exchangeSetList)
					{
						exchangeList.add(dataExchangeSet);
						DataStoreRef dataStoreRefA = dataExchangeSet.getDataStoreRefA();
						DataStoreRef dataStoreRefB = dataExchangeSet.getDataStoreRefB();

						DataStore dataStoreA = null;
						DataStore dataStoreB = null;

						if (dataStoreRefA != null)
						{
							String strRefA = dataStoreRefA.getId();
							try
							{
								// Data stores are looked up by id in the group's master
								// configuration and copied into the new map; a lookup failure is
								// logged and that side is left out.
								dataStoreA = masterConfiguration.getDataStore(strRefA);
							}
							catch (DataExchangeXmlException ex)
							{
								LOGGER.log(Level.SEVERE, "failed to get datastore " + strRefA + ".", ex);
							}

						}
						if (dataStoreRefB != null)
						{
							String strRefB = dataStoreRefB.getId();
							try
							{
								dataStoreB = masterConfiguration.getDataStore(strRefB);
							}
							catch (DataExchangeXmlException ex)
							{
								LOGGER.log(Level.SEVERE, "failed to get datastore " + strRefB + ".", ex);
							}
						}
						try
						{
							if (dataStoreA != null)
							{
								DataStore newDataStore = (DataStore) dataStoreA.copy();
								dataStoreMap.put(dataStoreRefA.getId(), newDataStore);
							}
							if (dataStoreB != null)
							{
								DataStore newDataStore = (DataStore) dataStoreB.copy();
								dataStoreMap.put(dataStoreRefB.getId(), newDataStore);
							}
							configuration.setDataStoreMap(dataStoreMap);
							configuration.setDataExchangeSetList(exchangeList);
						}
						catch (DataExchangeXmlException ex)
						{
							LOGGER.log(Level.SEVERE, "failed to copy datastore.", ex);
						}
					} // end for DataExchangeSet
					TimeWindow cfgTimeWindow = masterConfiguration.getTimeWindow();

					TimeWindow configTimeWindow = configuration.newTimeWindow();
					if (cfgTimeWindow != null)
					{
						String strStart = cfgTimeWindow.getStart();
						// Each end of the window resolves its time item against the forecast and
						// adds the string's offset; e.g. a forecast time of 1,000,000 ms plus an
						// offset of 3,600,000 ms gives a date of 4,600,000 ms.
						ExtractTimeProvider.TimeItem timeItem = ExtractTimeProvider.getTimeItem(strStart);
						long startTime = ExtractTimeProvider.getTime(timeItem, forecast);
						long offset = ExtractTimeProvider.getOffsetTime(strStart);
						startTime += offset;
						Date renderStartDate = new Date(startTime);
						String strEnd = cfgTimeWindow.getEnd();
						timeItem = ExtractTimeProvider.getTimeItem(strEnd);
						long endTime = ExtractTimeProvider.getTime(timeItem, forecast);
						offset = ExtractTimeProvider.getOffsetTime(strEnd);
						endTime += offset;
						Date renderEndDate = new Date(endTime);
						configTimeWindow.setStartDate(renderStartDate);
						configTimeWindow.setEndDate(renderEndDate);
					}

					try
					{
						configuration.setTimeWindow(configTimeWindow);
					}
					catch (DataExchangeXmlException ex)
					{
						LOGGER.log(Level.SEVERE, "failed to set time window.", ex);
					}


					try
					{

						// Converting to forecast form uses the forecast name and DSS path, then
						// every exchange set's exchange flag is set from the row's column-0 value.
						// Any failure is logged and the unconverted configuration is still
						// written.
						configuration = DxForecastUtil.convertBaseToForecast(configuration,
							forecastName, forecastDssFilePath);

						List<DataExchangeSet> dataExchangeSetList = configuration.getDataExchangeSetList();
						for (DataExchangeSet dataExchangeSet : dataExchangeSetList)
						{
							dataExchangeSet.setExchangeData((Boolean) selObj);
						}
					}
					catch (Exception ex)
					{
						LOGGER.log(Level.SEVERE, "failed to convert configuration from base to forecast.", ex);
					}


					Element element = configuration.getElement();
					Document doc = element.getDocument();
					if (doc != null)
					{
						// The configuration's JDOM document is written pretty-printed; a
						// configuration whose element has no document writes nothing and leaves
						// the file empty.
						try(FileOutputStream result = new FileOutputStream(outFile))
						{

							XMLOutputter xmlOutputStream = new XMLOutputter(Format.getPrettyFormat());
							xmlOutputStream.output(doc, result);
						}
						catch (IOException ex)
						{
							LOGGER.log(Level.SEVERE, "Failed to write dataexchange configuration file.", ex);
						}
					}
					// restore the unresolved start/end strings on the kept configuration
					if (cfgTimeWindow != null)
					{
						configuration.getTimeWindow().setStart(cfgTimeWindow.getStart());
						configuration.getTimeWindow().setEnd(cfgTimeWindow.getEnd());
					}
					((NodeExchangeConfigurationData) usrObj).setConfiguration(configuration);
				}
			}
		}
		return true;
	}

	/**
	 * Saves base group files: each file directly inside path is deleted, then every group saves
	 * itself there with its row index as sort order. Returns true once the loop finishes.
	 */
	public boolean save(String path)
	{
		File filePath = new File(path);
		filePath.mkdirs();
		// delete the existing files before writing the groups again
		File[] files = filePath.listFiles();
		for (File file : files)
		{
			file.delete();
		}

		for (int i = 0; i < _tableModel.getRowCount(); ++i)
		{
			Object usrObj = _tableModel.getRow(i).get(_dataColIndex);
			if (usrObj instanceof NodeExchangeConfigurationData)
			{
				NodeExchangeConfigurationData nodeData = (NodeExchangeConfigurationData) usrObj;
				nodeData.setSortOrder(i);
				nodeData.save(path);
			}
		}

		_table.repaint();

		return true;
	}

	public void fillForm()
	{
		fillTable();
	}

	/**
	 * Loads the run table for a forecast, resetting the model and renderers first because the
	 * model is cleared and reinstalled on each load.
	 */
	public void fillTable(Forecast forecast)
	{
		_tableModel.clearAll();
		_table.setModel(_tableModel);
		_table.getColumnModel().getColumn(_dataColIndex).setCellRenderer(new DataExchangeSetRenderer());
		// Any table wider than one column has the run checkbox in column 0; its width is fixed to
		// the checkbox's preferred height so the column stays narrow.
		if (_table.getColumnCount() > 1)
		{
			JCheckBox checkBox = new JCheckBox();
			_table.getColumnModel().getColumn(0).setCellRenderer(new RmaCellRenderer(checkBox));
			_table.getColumnModel().getColumn(0).setCellEditor(new RmaCellEditor(new JCheckBox()));
			_table.getColumnModel().getColumn(0).setMinWidth(checkBox.getPreferredSize().height);
			_table.getColumnModel().getColumn(0).setMaxWidth(checkBox.getPreferredSize().height);
		}
		// Column 2 edits the F-part override with an editable combo of the substitution options,
		// so typed values are accepted besides the listed ones.
		if (_table.getColumnCount() >= 3)
		{
			JComboBox<String> theEditComboBox = new JComboBox<>(ExchangeUtil.getFPartSubstitutionOptions());
			theEditComboBox.setEditable(true);
			_table.getColumnModel().getColumn(2).setCellEditor(new MyComboBoxEditor(theEditComboBox));

			MyComboBoxRenderer theRenderer = new MyComboBoxRenderer(ExchangeUtil.getFPartSubstitutionOptions());
			theRenderer.setEditable(true);
			_table.getColumnModel().getColumn(2).setCellRenderer(new MyComboBoxRenderer(ExchangeUtil.getFPartSubstitutionOptions()));
		}
		_table.setSelectionModel(_selectionModel);
		_table.setRowSelectionAllowed(true);

		while (_table.getRowCount() > 0)
		{
			_table.removeLastRow();
		}

		List<DataExchangeConfiguration> configurationList = new ArrayList<>();
		List<File> fileList = new ArrayList<>();
		// Fills both lists in step, so index i of fileList is the file that configuration i came
		// from.
		ExchangeUtil.getBaseConfigurationList(_basePath, configurationList, fileList);

		List<NodeExchangeConfigurationData> exchangeSetList = new ArrayList<>();

		for (int i = 0; i < configurationList.size(); ++i)
		{
			DataExchangeConfiguration dataExchangeConfiguration = configurationList.get(i);
			List<DataExchangeSet> dataExchangeSetList = dataExchangeConfiguration.getDataExchangeSetList();
			// Configurations with no exchange sets are skipped; the first set is the group's main
			// set and a second one, if present, is passed alongside it.
			if (!dataExchangeSetList.isEmpty())
			{
				DataExchangeSet exchangeSet1 = dataExchangeSetList.get(0);
				DataExchangeSet exchangeSet2 = null;
				if (dataExchangeSetList.size() > 1)
				{
					exchangeSet2 = dataExchangeSetList.get(1);
				}
				// the forecast copy of the file holds the sort order, override version and run selection

				String forecastFilePath = Paths.get(forecast.getForecastDirectory())
					.resolve("shared")
					.resolve(_basePath)
					.resolve(fileList.get(i).getName())
					.toString();
				String baseFilePath = fileList.get(i).getAbsolutePath();
				// The forecast copy lives under forecastDirectory/shared/<basePath>/<same file
				// name>; its first set supplies the sort order, the override version and the run
				// checkbox state.
				DataExchangeConfiguration forecastConfiguration = ModelDataLocationUtil.getForecastConfiguration1(forecastFilePath, baseFilePath, forecast, 0);

				DataExchangeSet exchangeSet = (DataExchangeSet) forecastConfiguration.getDataExchangeSetList().get(0);
				exchangeSet1.setSortOrder(exchangeSet.getSortOrder());
				exchangeSet1.setOverrideVersion(exchangeSet.getOverrideVersion());
				NodeExchangeConfigurationData data = new NodeExchangeConfigurationData(dataExchangeConfiguration, exchangeSet1, exchangeSet2, false);
				data.selectForRun(exchangeSet.isExchangeData());
				exchangeSetList.add(data);
			}
		}

		// Sorted by the groups' natural order, which is how the stored sort order takes effect in
		// the table.
		Collections.sort(exchangeSetList);
		for (NodeExchangeConfigurationData data : exchangeSetList)
		{
			// Row layout: run mode puts the Boolean first, then the group; post mode adds the
			// F-part and ensemble after the group.
			Vector rowData = new Vector();
			if (!_bEdit)
			{
				rowData.add(data.isSelectedForRun());
			}
			rowData.add(data);
			if (!_bExtract)
			{
				rowData.add(data.getFSub());
				rowData.add(data.getEnsemble());
			}
			_table.appendRow(rowData);
		}

		if (_table.getRowCount() > 0)
		{
			_table.setRowSelectionInterval(0, 0);
		}
	}

	/**
	 * Loads the edit table without a forecast: one column per row holding the group, then starts
	 * catalog retrievals for the groups' data stores.
	 */
	public void fillTable()
	{
		// Modified events are held back while the table is refilled; they are turned on again on
		// the event thread once a catalog retrieval ends, or at once when there is no server suite
		// to query or the scan fails.
		setFowardModifiedEvents(false);
		_tableModel.clearAll();
		_table.setModel(_tableModel);
		_table.getColumnModel().getColumn(_dataColIndex).setCellRenderer(new DataExchangeSetRenderer());
		_table.setSelectionModel(_selectionModel);
		_table.setRowSelectionAllowed(true);

		while (_table.getRowCount() > 0)
		{
			_table.removeLastRow();
		}

		List<DataExchangeConfiguration> configurationList = new ArrayList<>();
		List<File> fileList = new ArrayList<>();
		ExchangeUtil.getBaseConfigurationList(_basePath, configurationList, fileList);

		List<NodeExchangeConfigurationData> exchangeSetList = new ArrayList<>();

		for (DataExchangeConfiguration dataExchangeConfiguration : configurationList)
		{
			List<DataExchangeSet> dataExchangeSetList = dataExchangeConfiguration.getDataExchangeSetList();
			if (!dataExchangeSetList.isEmpty())
			{
				DataExchangeSet exchangeSet1 = dataExchangeSetList.get(0);
				DataExchangeSet exchangeSet2 = null;
				if (dataExchangeSetList.size() > 1)
				{
					exchangeSet2 = dataExchangeSetList.get(1);
				}

				NodeExchangeConfigurationData data = new NodeExchangeConfigurationData(
					dataExchangeConfiguration, exchangeSet1, exchangeSet2, false);
				exchangeSetList.add(data);
			}
		}

		Collections.sort(exchangeSetList);

		for (NodeExchangeConfigurationData data : exchangeSetList)
		{
			Vector<NodeExchangeConfigurationData> rowData = new Vector<>();
			rowData.add(data);
			_table.appendRow(rowData);
		}

		updateCwmsTsCatalogs(exchangeSetList);
	}

	/**
	 * Collects the distinct server suites the groups' data stores point at and starts one catalog
	 * retrieval for each. Modified events come back on at once when no suite is found or the scan
	 * fails; otherwise each retrieval turns them on when it ends.
	 */
	private void updateCwmsTsCatalogs(List<NodeExchangeConfigurationData> exchangeSetList)
	{
		try
		{
			Set<ServerSuite> serverSuites = new HashSet<>();
			for (NodeExchangeConfigurationData data : exchangeSetList)
			{
				Collection<DataStore> dataStores = data.getConfiguration().getDataStoreMap().values();
				for (DataStore dataStore : dataStores)
				{
					if (dataStore instanceof DataStoreoracle)
					{
						// Oracle stores all use the one global server suite, so the set holds it
						// once however many stores refer to it.
						ServerSuite serverSuite = ServerSuiteUtil.getServerSuite();
						if (serverSuite != null)
						{
							serverSuites.add(serverSuite);
						}
					}
					else if (dataStore instanceof DataStoreRadar)
					{
						RadarAuthenticationSource radarAuthenticationSource =
								((DataStoreRadar)dataStore).getRadarAuthenticationSource();
						// Radar stores build their own suite through the builder registered under
						// the authentication source's lookup path and log in before being added.
						ServerSuite radarServerSuite = ((ServerSuiteBuilder)Lookups.forPath(
								radarAuthenticationSource.getLookup()).lookup(ServerSuiteBuilder.class))
								.build(radarAuthenticationSource);
						radarServerSuite.login("Extract Editor");
						serverSuites.add(radarServerSuite);
					}
				}
			}
			serverSuites.forEach(this::retrieveCwmsTsCatalogs);
			if (serverSuites.isEmpty())
			{
				setFowardModifiedEvents(true);
			}
		}
		catch (DataExchangeXmlException | LoginException e)
		{
			LOGGER.log(Level.SEVERE, "Error retrieving CWMS database time series catalog.", e);
			setFowardModifiedEvents(true);
		}
	}

	/**
	 * Fetches the time series id catalog off the event thread and stores it in the cache under the
	 * suite's server.
	 */
	private void retrieveCwmsTsCatalogs(ServerSuite serverSuite)
	{
		EXECUTOR_SERVICE.submit(() ->
		{
			try
			{
				LOGGER.log(Level.FINER, "CWMS database time series catalog retrieval thread run");
				long t1 = System.currentTimeMillis();
				DataAccessFactory dataAccessFactory = serverSuite.getDataAccessFactory();
				if (dataAccessFactory != null)
				{
					// The access key is opened by try-with-resources, so it is closed as soon as
					// the catalog has been read.
					try (DataAccessKey dataAccessKey = dataAccessFactory.getDataAccessKey(getClass().getSimpleName()))
					{
						CwmsCatalogDao catalogDao = (CwmsCatalogDao)dataAccessFactory.getDao(CwmsCatalogDao.class);
						List<TimeSeriesIdentifier> timeSeriesIdentifierCatalog =
								catalogDao.getTimeSeriesIdentifierCatalog(dataAccessKey);
						_cwmsCatalogCache.setCWMSRecords(serverSuite.getServer(), timeSeriesIdentifierCatalog);
					}
					long t2 = System.currentTimeMillis();
					LOGGER.log(Level.FINE, "Time to build listing of CWMS time series ids: "
							+ (t2 - t1) + " ms. From: " + dataAccessFactory.getDataSourceUrl());
				}
			}
			catch (DbException | ClientAuthenticationException t)
			{
				LOGGER.log(Level.SEVERE, "Error retrieving CWMS database time series catalog.", t);
			}
			finally
			{
				// Runs whether the retrieval worked or failed, and hops to the event thread since
				// modified events drive Swing listeners.
				SwingUtilities.invokeLater(() -> setFowardModifiedEvents(true));
			}
		});
	}

	/**
	 * Selects the first cell; it relies on the table having at least one row.
	 */
	public void select()
	{
		_table.changeSelection(0, 0, false, false);
	}

	/**
	 * Gathers the exchange sets of every row, in the table model's row order.
	 */
	public List<DataExchangeSet> getUsed()
	{
		List<DataExchangeSet> usedList = new ArrayList<>();

		for (int i = 0; i < _table.getRowCount(); ++i)
		{
			NodeExchangeConfigurationData data = (NodeExchangeConfigurationData) ((RmaTableModel) _table.getModel()).getRow(i).get(_dataColIndex);
			data.addToExchangeList(usedList);
		}

		return usedList;
	}

	/**
	 * Post tables always return an empty map. For extract tables each group counts once per run of
	 * equal destination ids, so ids A, A, B, A in one group give A:2 and B:1.
	 */
	public Map<String, Integer> getUsedMap()
	{
		_usedMap.clear();
		if (!_bExtract)
		{
			return _usedMap;
		}

		for (int i = 0; i < _table.getRowCount(); ++i)
		{
			NodeExchangeConfigurationData data = (NodeExchangeConfigurationData) ((RmaTableModel) _table.getModel()).getRow(i).get(_dataColIndex);
			int nCount = data.getCount();
			String prevRecord = "";
			for (int j = 0; j < nCount; ++j)
			{
				MappedData destData = data.getDestinationData(j);
				if (destData != null)
				{
					String strRecord = destData.getDataId();
					if (!Objects.equals(strRecord, prevRecord))
					{
						Integer nUsed = _usedMap.get(strRecord);
						if (nUsed == null)
						{
							_usedMap.put(strRecord, 1);
						}
						else
						{
							nUsed = nUsed.intValue() + 1;
							_usedMap.put(strRecord, nUsed);
						}
					}
					prevRecord = strRecord;
				}
			}

		}

		return _usedMap;
	}

	/**
	 * Appends without the duplicate name check that addNewNodeExchangeConfigurationData performs.
	 */
	public void addConfigData(NodeExchangeConfigurationData configData)
	{
		Vector<NodeExchangeConfigurationData> vec = new Vector<>();
		vec.add(configData);
		_table.appendRow(vec);
	}

    public void addEditListener(IExtractEditListener listener)
    {
        this._extractEditListener = listener;
    }

    public void addTableSelectionListener(ListSelectionListener selectionListener)
	{
		if (_selectionModel != null)
		{
			_selectionModel.addListSelectionListener(selectionListener);
		}
	}

	public void addTableModelListener(TableModelListener tableModelListener)
	{
		_tableModel.addTableModelListener(tableModelListener);
	}

	/**
	 * shows the modal new group dialog.
	 *
	 * @return true unless the dialog was cancelled
 	 */
	public boolean newGroup()
	{
		ExtractGroupDlg dlg;
		if (_bExtract)
		{
			dlg = new ExtractGroupDlg(SwingUtilities.windowForComponent(this), this::addNewNodeExchangeConfigurationData);
		}
		else
		{
			dlg = new PostGroupDlg(SwingUtilities.windowForComponent(this), this::addNewNodeExchangeConfigurationData);
		}

		dlg.setModal(true);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		return !dlg.cancel();
	}

	/**
	 * A group whose name matches an existing row is refused with a message; otherwise it is
	 * appended, selected, and its data stores' catalogs are retrieved.
	 */
	private void addNewNodeExchangeConfigurationData(NodeExchangeConfigurationData nodeExchangeConfigurationData)
	{
		for (int i = 0; i < _tableModel.getRowCount(); ++i)
		{
			NodeExchangeConfigurationData data = (NodeExchangeConfigurationData) _tableModel.getRow(i).get(_dataColIndex);
			if (data.toString().equals(nodeExchangeConfigurationData.toString()))
			{
				JOptionPane.showMessageDialog(this, "Group " + nodeExchangeConfigurationData + " already exists!",
						"Error - Rename", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		Vector vector = new Vector();
		vector.add(nodeExchangeConfigurationData);
		_tableModel.addRow(vector);
		_table.setRowSelectionInterval(_table.getRowCount() - 1, _table.getRowCount() - 1);
		updateCwmsTsCatalogs(Collections.singletonList(nodeExchangeConfigurationData));
	}

	public ExtractTable getTable()
	{
		return _table;
	}

	/**
	 * Makes the table both the handler's target and its transfer handler, so dropped mappings
	 * reach the group rows.
	 */
	public void connectTo(MappingTransferHandler transferHandler)
	{
		transferHandler.setTarget(_table, true);
		_table.setTransferHandler(transferHandler);
	}


	/**
	 * Selection model that can hand back the group at the lead index and re-announce the current
	 * selection.
	 */
	public class MyListSelectionModel extends DefaultListSelectionModel
	{
		public MyListSelectionModel()
		{
		}

		public NodeExchangeConfigurationData getSelectedObj()
		{
			// The lead index is used as a model row; a value below 0 or past the last row gives
			// null.
			int index = getLeadSelectionIndex();
			if (_tableModel != null && _tableModel.getRowCount() > index && index > -1)
			{
				Vector rowData = _tableModel.getRow(index);
				return  (NodeExchangeConfigurationData) rowData.get(_dataColIndex);
			}
			return null;
		}

		/**
		 * Fires a change for the lead row even though the selection is unchanged, so listeners
		 * reload the selected group after its data changed.
		 */
		public void refresh()
		{
			int index = getLeadSelectionIndex();
			fireValueChanged(index, index);
		}
	}

	/**
	 * Renders a group by name, adding " (Runs by Default)" when flagged; a modified group is shown
	 * bold with a trailing asterisk, e.g. "<html><b>Basin (Runs by Default)*</html>".
	 */
	private class DataExchangeSetRenderer extends JLabel implements TableCellRenderer
	{
		@Override
		public Component getTableCellRendererComponent(JTable table, Object data, boolean isSelected, boolean arg3, int row, int column)
		{
			NodeExchangeConfigurationData configData = (NodeExchangeConfigurationData) data;

			String strVal = configData.toString();

			if (configData.isRunAsDefault())
			{
				strVal += " (Runs by Default)";
			}
			if (configData.isModified())
			{
				strVal = "<html><b>" + strVal + "*</html>";
			}
			this.setOpaque(true);
			this.setText(strVal);
			if (isSelected)
			{
				Color back = table.getSelectionBackground();
				this.setBackground(back);
				Color front = table.getSelectionForeground();
				this.setForeground(front);
			}
			else
			{
				// Unselected run-as-default rows use the colour picked from the menu; other rows
				// use the table's normal colours.
				if (configData.isRunAsDefault())
				{
					this.setForeground(_exchangeColor);
				}
				else
				{
					this.setForeground(_table.getForeground());
				}
				this.setBackground(_table.getBackground());
			}

			return this;
		}
	}
	/**
	 * Re-announces the current selection through the selection model so listeners redraw the
	 * selected group.
	 */
	public void refresh()
	{
		_selectionModel.refresh();
	}

	/**
	 * Passes a data id change from one value to another to every group found in column 0, then
	 * refreshes the selection.
	 */
	@Override
	public void dataValueChanged(String from, String to)
	{
		for (int i=0; i < _table.getRowCount(); i++)
		{
			Object obj = _table.getValueAt(i, 0);
			if (obj instanceof NodeExchangeConfigurationData)
			{
				NodeExchangeConfigurationData configData = (NodeExchangeConfigurationData) obj;
				configData.updateMappedData(from, to);
			}
		}
		_selectionModel.refresh();
	}
	/**
	 * Removes the given mapped data from every group found in column 0, then refreshes the
	 * selection.
	 */
	@Override
	public void dataValueRemoved(String removed)
	{
		for (int i=0; i < _table.getRowCount(); i++)
		{
			Object obj = _table.getValueAt(i, 0);
			if (obj instanceof NodeExchangeConfigurationData)
			{
				NodeExchangeConfigurationData configData = (NodeExchangeConfigurationData) obj;
				configData.removeMappedData(removed);
			}
		}
		_selectionModel.refresh();
	}

	@Override
	public Component getComponent()
	{
		return this;
	}

	/**
	 * Only a change to modified triggers a refresh; clearing the flag repaints nothing here.
	 */
	@Override
	public void setModified(boolean bModified)
	{
		super.setModified(bModified);
		if (bModified)
		{
			refresh();
		}
	}

	@Override
	public void replacePathnames(Vector selectionList)
	{
		// nothing to replace in this panel
	}

	/**
	 * Renders the F-part column as a combo whose text field shows the cell's value; a null cell is
	 * shown non-editable.
	 */
	private static class MyComboBoxRenderer extends JComboBox implements TableCellRenderer
	{
		public MyComboBoxRenderer(String[] items)
		{
			super(items);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			if (value == null)
			{
				this.setEditable(false);
				return this;
			}
			this.setEditable(true);
			ComboBoxEditor theEditor = this.getEditor();
			if (theEditor != null)
			{
				Component component = theEditor.getEditorComponent();
				if (component instanceof JTextField && value != null)
				{
					((JTextField) component).setText(value.toString());
				}
			}
			return this;
		}
	}

	/**
	 * Combo editor for the F-part column: a null cell starts on the first option and cannot be
	 * typed into, any other value opens editable.
	 */
	private static final class MyComboBoxEditor extends DefaultCellEditor
	{
		public MyComboBoxEditor(JComboBox comboBox)
		{
			super(comboBox);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{

			JComboBox comboBox = (JComboBox) super.getTableCellEditorComponent(table, value, isSelected, row, column);
			if (value == null)
			{
				comboBox.setSelectedIndex(0);
				comboBox.setEditable(false);
			}
			else
			{
				comboBox.setEditable(true);
			}
			return comboBox;
		}
	}


	/**
	 * A bulk data change only needs the selected group re-announced, since the groups hold their
	 * own mapped data.
	 */
	@Override
	public void dataValuesChanged()
	{
		_selectionModel.refresh();

	}

}
