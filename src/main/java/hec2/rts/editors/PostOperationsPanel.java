/*
 * Builds a Swing panel where the user picks post sets from a sortable, filterable table, moves
 * picks into a second "Selected Post Sets" table, edits per-row start and end times, saves the
 * data exchange configuration as XML and starts a selected or full run. The mapped data table
 * model is the shared hub: the selected-sets model wraps it, the filters panel works on its table,
 * and time window events are forwarded to it. fillForm must be called before saving or running,
 * because both read the path and configuration from the context map it stores. Run actions are
 * injected through setters and fire only after a save that did not fail.
 */
package hec2.rts.editors;

import com.rma.client.LookAndFeel;

import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.TimeWindow;
import hec.dataexchange.services.exception.DataExchangeXmlException;

import hec2.rts.editors.modellinking.DataExchangeTimeWindowPanel;
import hec2.rts.editors.modellinking.ModelDataLocationUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import rma.services.tz.TimeZoneComponent;
import rma.swing.CollapsableJPanel;
import rma.swing.MilitaryDateTimeField;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJTable;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaCellEditor;
import rma.util.RMAIO;

/**
 *
 * Panel for selecting, saving and running post sets
 *
 */
public class PostOperationsPanel extends JPanel implements MappedDataPostTableModel.Report, ActionListener, ComponentListener, TimeZoneComponent
{
	/**
	 * Standalone launcher: sets the look and feel, then shows a DataExchangeOperationsPanel in the
	 * default time zone inside a frame that exits the JVM on close.
	 */
	public static void main(String[] args)
	{
		LookAndFeel.setLookAndFeel();

		JFrame frame = new JFrame();
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(new DataExchangeOperationsPanel(TimeZone.getDefault()), BorderLayout.CENTER);
		frame.pack();
		frame.setVisible(true);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	private JPanel _selectedMappingsPanel;
	/**
	 * Preferred viewport size shared by both tables, 1200 by 100 pixels.
	 */
	private Dimension _tableSize = new Dimension(1200, 100);
	private RmaJTable _selectedMappingsTable;
	private RmaJTable _mappedDataTable;
	private JButton _selectAllButton;
	private JButton _selectButton;
	private JButton _editMappingsButton;
	private JButton _clearSelectedButton;
	private JButton _runSelectedMappingsButton;
	private JButton _runFullMappingsButton;
	private JButton _saveButton;
	private JButton _closeButton;

	/**
	 * Supplied by fillForm; actionSave reads the "PATH" and "dataexchange-configuration" entries
	 * from it, so saving before fillForm throws a NullPointerException.
	 */
	private Map<Object, Object> _contextMap;
	/**
	 * Set by actionSave when writing the file throws IOException; the run actions check it to skip
	 * running after a failed save.
	 */
	private boolean _saveFailed = false;
	private JButton _btnResetAllTimes;
	private DataExchangeTimeWindowPanel _timeWindowPanel;
	private DataExchangeFiltersPanel _filtersPanel;

	private MappedDataPostTableModel _mappedDataTableModel;
	private SelMappedDataPostTableModel _selMappedDataTableModel;

	private Action _runSelectedMappingsAction;
	private Action _runFullMappingsAction;
	private TimeZone _dataTimeZone = null;
	/**
	 * Zone used for showing times, taken from the JVM default at construction, while _dataTimeZone
	 * is the zone the data is held in.
	 */
	private TimeZone _renderTimeZone;

	public PostOperationsPanel(TimeZone dataTimeZone)
	{
		_dataTimeZone = dataTimeZone;
		_renderTimeZone = TimeZone.getDefault();
		// Listeners are added after the components exist, since buildListeners dereferences every
		// button and the time window panel.
		buildComponents();
		buildListeners();
	}

	private void buildListeners()
	{
		_selectAllButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				actionSelectAll();
			}
		});
		_selectButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				actionSelect();
			}
		});
		_editMappingsButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				actionEditMappings();
			}
		});
		_clearSelectedButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				actionClearSelected();
			}
		});
		_runSelectedMappingsButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				actionRunSelectedMappings(e);
			}
		});
		_runFullMappingsButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				actionRunFullMappings(e);
			}
		});
		_saveButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				actionSave();
			}
		});
		_closeButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				actionClose();
			}
		});
		// Registers this panel with the time window panel, so its events reach actionPerformed and
		// componentShown below.
		_timeWindowPanel.addListener(this, this);
	}

	protected void actionClose()
	{
		JFrame theFrame = null;

		// Walks up the parent chain from this panel to the first JFrame and hides it; if the panel
		// sits in no JFrame, the loop ends at a null parent and nothing happens.
		Container container = this;
		while (theFrame == null && container != null)
		{
			container = container.getParent();
			if (container instanceof JFrame)
			{
				theFrame = (JFrame) container;
				theFrame.setVisible(false);
				break;
			}
		}
	}

	protected void actionSave()
	{
		// Cleared on each save, so the flag always reflects only the latest attempt.
		_saveFailed = false;
		String strPath = (String) _contextMap.get("PATH");
		DataExchangeConfiguration configuration = (DataExchangeConfiguration) _contextMap.get("dataexchange-configuration");
		Date start = _timeWindowPanel.getDataStartDate();
		Date end = _timeWindowPanel.getDataEndDate();

		TimeWindow timeWindow = configuration.getTimeWindow();
		if (timeWindow == null)
		{
			timeWindow = configuration.newTimeWindow();
		}
		// A null date from the time window panel clears that end of the saved window instead of
		// keeping the old value.
		if (end != null)
		{
			timeWindow.setEndDate(end);
		}
		else
		{
			timeWindow.setEndDate(null);
		}
		if (start != null)
		{
			timeWindow.setStartDate(start);
		}
		else
		{
			timeWindow.setStartDate(null);
		}

		// File paths are made relative before the XML is taken from the configuration, so the
		// relative form is what gets written.
		ModelDataLocationUtil.convertFilePathRelative(configuration);

		try
		{
			// A validation failure is only logged; the save still goes on and _saveFailed stays
			// false.
			configuration.ensureValidity();
		}
		catch (DataExchangeXmlException ex)
		{
			Logger logger = Logger.getLogger(getClass().getName());
			logger.log(Level.SEVERE, "dataexchange configuration could not be validated.", ex);
		}

		Element element = configuration.getElement();
		Document doc = element.getDocument();
		// When the element is not attached to a document, nothing is written and the save counts
		// as successful.
		if (doc != null)
		{
			File outFile = new File(strPath);
			FileOutputStream result;
			try
			{
				result = new FileOutputStream(outFile);
				// Pretty format writes indented XML to the file, replacing any earlier content.
				XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
				outputter.output(doc, result);
				result.close();
			}
			catch (IOException ex)
			{
				Logger logger = Logger.getLogger(getClass().getName());
				logger.log(Level.SEVERE, "Failed to write dataexchange configuration file.", ex);
				_saveFailed = true;
			}
		}
	}

	public void setRunSelectedMappingsAction(Action runSelectedMappingsAction)
	{
		_runSelectedMappingsAction = runSelectedMappingsAction;
	}

	public void setRunFullMappingsAction(Action runFullMappingsAction)
	{
		_runFullMappingsAction = runFullMappingsAction;
	}

	protected void actionRunSelectedMappings(ActionEvent e)
	{
		// The configuration is saved first so the run sees the current time window; the run is
		// skipped when no action was injected or the write failed.
		actionSave();
		if (_runSelectedMappingsAction != null && !_saveFailed)
		{
			_runSelectedMappingsAction.actionPerformed(e);
		}
	}

	protected void actionRunFullMappings(ActionEvent e)
	{
		// Same save-then-run rule as actionRunSelectedMappings, using the full-run action.
		actionSave();
		if (_runFullMappingsAction != null && !_saveFailed)
		{
			_runFullMappingsAction.actionPerformed(e);
		}
	}

	protected void actionClearSelected()
	{
		// Clears selection state in the shared model, then refreshes the selected-sets table that
		// wraps it and resets its title to have no count.
		_mappedDataTableModel.clearSelected();
		_selMappedDataTableModel.fireTableDataChanged();
		_selectedMappingsPanel.setBorder(new TitledBorder("Selected Post Sets"));
	}

	protected void actionEditMappings()
	{
		throw new UnsupportedOperationException("Auto-generated method stub");
	}

	protected void actionSelect()
	{
		// The table's row sorter can reorder and filter rows, so each view index is mapped to its
		// model index before being passed to the model; with the view sorted descending, visible
		// row 0 might be model row 9.
		int[] selectedRows = _mappedDataTable.getSelectedRows();
		for (int i = 0; i < selectedRows.length; ++i)
		{
			selectedRows[i] = _mappedDataTable.convertRowIndexToModel(selectedRows[i]);
		}
		_mappedDataTableModel.setSelected(selectedRows);
		_selMappedDataTableModel.fireTableDataChanged();
		// The title count is the number of highlighted rows, e.g. three highlighted rows give
		// "Selected Post Sets (3)".
		String newTitle = "Selected Post Sets (" + Integer.toString(selectedRows.length) + ")";
		_selectedMappingsPanel.setBorder(new TitledBorder(newTitle));
	}

	protected void actionSelectAll()
	{
		// Only rows visible after filtering are counted and selected; with 10 model rows and a
		// filter showing 4, four rows are selected and the title reads "(4)".
		int nRow = _mappedDataTable.getRowCount();
		for (int i = 0; i < nRow; ++i)
		{
			int nTableRow = _mappedDataTable.convertRowIndexToModel(i);
			_mappedDataTableModel.setSelected(nTableRow);
		}
		_selMappedDataTableModel.fireTableDataChanged();
		String newTitle = "Selected Post Sets (" + Integer.toString(nRow) + ")";
		_selectedMappingsPanel.setBorder(new TitledBorder(newTitle));
	}

	private void buildComponents()
	{
		GridBagConstraints gbc;
		GridBagLayout gridBagLayout = new GridBagLayout();
		setLayout(gridBagLayout);

		// The time window panel is built first because buildMappedDataPanel passes it to the table
		// model.
		_timeWindowPanel = buildTimeWindowPanel();
		GridBagConstraints gbc_timeWindowPanel = new GridBagConstraints();
		gbc_timeWindowPanel.fill = GridBagConstraints.HORIZONTAL;
		gbc_timeWindowPanel.anchor = GridBagConstraints.NORTHWEST;
		gbc_timeWindowPanel.insets = new Insets(4, 2, 2, 4);
		gbc_timeWindowPanel.gridx = 0;
		gbc_timeWindowPanel.gridy = 0;
		gbc_timeWindowPanel.weightx = 1.0;
		add(_timeWindowPanel, gbc_timeWindowPanel);

		// Order matters: the mapped data panel creates _mappedDataTableModel and _mappedDataTable,
		// which the selected-sets model wraps and the filters panel is given.
		JPanel mappedDataPanel = buildMappedDataPanel();
		_selectedMappingsPanel = buildSelectedMappingsPanel();
		_filtersPanel = buildFiltersPanel(_mappedDataTable);
		CollapsableJPanel collapsableJPanel = new CollapsableJPanel(null, _filtersPanel);
		collapsableJPanel.setBorder(new TitledBorder("Filters"));

		GridBagConstraints gbc_filtersPanel = new GridBagConstraints();
		gbc_filtersPanel.fill = GridBagConstraints.HORIZONTAL;
		gbc_filtersPanel.insets = new Insets(4, 2, 2, 4);
		gbc_filtersPanel.gridx = 0;
		gbc_filtersPanel.gridy = 1;
		add(collapsableJPanel, gbc_filtersPanel);

		JSplitPane splitPane = new JSplitPane();
		// In a vertical split the left component is the top pane and the right component the
		// bottom pane.
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		// Three quarters of any extra height goes to the top, post sets table, a quarter to the
		// selected table.
		splitPane.setResizeWeight(0.75);

		GridBagConstraints gbc_splitPane = new GridBagConstraints();
		gbc_splitPane.anchor = GridBagConstraints.NORTHWEST;
		gbc_splitPane.fill = GridBagConstraints.BOTH;
		gbc_splitPane.insets = new Insets(4, 2, 2, 4);
		gbc_splitPane.gridx = 0;
		gbc_splitPane.gridy = 2;
		gbc_splitPane.weightx = 1.0;
		gbc_splitPane.weighty = 1.0;
		add(splitPane, gbc_splitPane);
		splitPane.setLeftComponent(mappedDataPanel);
		splitPane.setRightComponent(_selectedMappingsPanel);

		JPanel buttonsPanel = buildButtonsPanel();
		// Row 3 holds the buttons strip under the split pane; only the split pane has a vertical
		// weight, so it takes all extra height.
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.gridx = 0;
		gbc.gridy = 3;
		add(buttonsPanel, gbc);
	}

	private JPanel buildButtonsPanelWest()
	{
		JPanel buttonsPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		// the edit mappings button is created but not added to the panel
		_editMappingsButton = new JButton("Edit Mappings");
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 1.0;
		// These constraints are built for the edit mappings button but never used, since it is not
		// added; the button must still be created because buildListeners attaches a listener to
		// it.
		gbc.weighty = 1.0;

		// Fresh constraints objects are made for each button so settings from one cell do not leak
		// into the next.
		_clearSelectedButton = new JButton("Clear Selected");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		buttonsPanel.add(_clearSelectedButton, gbc);

		_runSelectedMappingsButton = new JButton("Run Selected");
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.fill = GridBagConstraints.NONE;
		buttonsPanel.add(_runSelectedMappingsButton, gbc);
		_runFullMappingsButton = new JButton("Run Full Post");
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.fill = GridBagConstraints.NONE;
		buttonsPanel.add(_runFullMappingsButton, gbc);

		return buttonsPanel;
	}

	private JPanel buildButtonsPanelEast()
	{
		JPanel buttonsPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		_saveButton = new JButton("Save");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.fill = GridBagConstraints.NONE;
		buttonsPanel.add(_saveButton, gbc);

		_closeButton = new JButton("Close");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.fill = GridBagConstraints.NONE;
		buttonsPanel.add(_closeButton, gbc);

		return buttonsPanel;
	}

	private JPanel buildButtonsPanel()
	{
		// Two sub-panels share the row with equal horizontal weight: run buttons anchored west,
		// save and close anchored east.
		JPanel buttonsPanel = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		buttonsPanel.add(buildButtonsPanelWest(), gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		buttonsPanel.add(buildButtonsPanelEast(), gbc);

		return buttonsPanel;
	}

	private JPanel buildSelectedMappingsPanel()
	{
		JPanel selectedMappingsPanel = new JPanel(new BorderLayout());
		selectedMappingsPanel.setBorder(new TitledBorder("Selected Post Sets"));
		_selectedMappingsTable = new RmaJTable();
		_selectedMappingsTable.setPreferredScrollableViewportSize(_tableSize);
		_selectedMappingsTable.setPopupMenuEnabled(false);
		// The selected-sets model is built over the mapped data model, so it must be created after
		// buildMappedDataPanel; it is refreshed through fireTableDataChanged after each selection
		// change.
		_selMappedDataTableModel = new SelMappedDataPostTableModel(_mappedDataTableModel);
		_selectedMappingsTable.setModel(_selMappedDataTableModel);
		selectedMappingsPanel.add(_selectedMappingsTable.getScrollPane(), BorderLayout.CENTER);
		return selectedMappingsPanel;
	}

	private JPanel buildMappedDataPanel()
	{
		JPanel mappedDataPanel = new JPanel();
		mappedDataPanel.setLayout(new GridBagLayout());
		mappedDataPanel.setBorder(new TitledBorder("Post Sets"));
		_mappedDataTable = new RmaJTable();
		_mappedDataTable.setPreferredScrollableViewportSize(_tableSize);
		_mappedDataTable.setPopupMenuEnabled(false);
		// The model gets this panel as its error reporter, both time zones and the time window
		// panel it takes default times from.
		_mappedDataTableModel = new MappedDataPostTableModel(this, getDataTimeZone(), getRenderTimeZone(),
				_timeWindowPanel);
		_mappedDataTable.setModel(_mappedDataTableModel);

		// The sorter lets the user sort and filter rows, which is why the select actions convert
		// view indexes to model indexes.
		RowSorter<TableModel> sorter = new TableRowSorter<TableModel>(_mappedDataTableModel);
		_mappedDataTable.setRowSorter(sorter);

		// A groupable header replaces the default one so titled spans can sit over several
		// columns; the column indexes come from the COL enum of MappedDataOperationsTableModel.
		_mappedDataTable.setTableHeader(new GroupableTableHeader(_mappedDataTable.getColumnModel()));
		_mappedDataTable.setMlHeaderRenderer();
		TableColumnModel cm = _mappedDataTable.getColumnModel();
		ColumnGroup destinationColumns = new ColumnGroup("Source");
		destinationColumns
				.add(cm.getColumn(MappedDataOperationsTableModel.COL.DESTINATION_LOCATION.getColumnNumber()));
		destinationColumns
				.add(cm.getColumn(MappedDataOperationsTableModel.COL.DESTINATION_PARAMETER.getColumnNumber()));
		destinationColumns
				.add(cm.getColumn(MappedDataOperationsTableModel.COL.DESTINATION_RECORD.getColumnNumber()));
		destinationColumns
				.add(cm.getColumn(MappedDataOperationsTableModel.COL.DESTINATION_TYPE.getColumnNumber()));

		ColumnGroup sourceColumns = new ColumnGroup("Destination");
		sourceColumns.add(cm.getColumn(MappedDataOperationsTableModel.COL.SOURCE_TYPE.getColumnNumber()));
		sourceColumns.add(cm.getColumn(MappedDataOperationsTableModel.COL.SOURCE_NAME.getColumnNumber()));
		sourceColumns.add(cm.getColumn(MappedDataOperationsTableModel.COL.SOURCE_RECORD.getColumnNumber()));

		ColumnGroup timeWindowColumns = new ColumnGroup("Time Window");
		timeWindowColumns.add(cm.getColumn(MappedDataOperationsTableModel.COL.START.getColumnNumber()));
		timeWindowColumns.add(cm.getColumn(MappedDataOperationsTableModel.COL.END.getColumnNumber()));

		// The header is read back and cast, since setTableHeader above installed a
		// GroupableTableHeader.
		GroupableTableHeader header = (GroupableTableHeader) _mappedDataTable.getTableHeader();
		header.addColumnGroup(destinationColumns);
		header.addColumnGroup(sourceColumns);
		header.addColumnGroup(timeWindowColumns);

		// Installs the date-or-text editors and renderers on the start and end columns once the
		// column model exists.
		setColumnModel(cm);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		// The scroll pane spans all three grid columns; the buttons sit in columns 1 and 2
		// underneath, and column 1's weight pushes both to the right.
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		mappedDataPanel.add(_mappedDataTable.getScrollPane(), gbc);
		_selectAllButton = new JButton("Select All");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.fill = GridBagConstraints.NONE;
		mappedDataPanel.add(_selectAllButton, gbc);

		_selectButton = new JButton("Select");
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.fill = GridBagConstraints.NONE;
		mappedDataPanel.add(_selectButton, gbc);

		return mappedDataPanel;
	}

	private TimeZone getRenderTimeZone()
	{
		return _renderTimeZone;
	}

	private TimeZone getDataTimeZone()
	{
		return _dataTimeZone;
	}

	private DataExchangeFiltersPanel buildFiltersPanel(JTable table)
	{
		DataExchangeFiltersPanel filtersPanel = new DataExchangeFiltersPanel(table);
		return filtersPanel;
	}

	private DataExchangeTimeWindowPanel buildTimeWindowPanel()
	{
		// Both zones are passed so the time window panel can hold data times in one zone and show
		// them in the other.
		DataExchangeTimeWindowPanel timeWindowPanel = new DataExchangeTimeWindowPanel(_dataTimeZone, _renderTimeZone);
		return timeWindowPanel;
	}

	public TimeZone getTimeZone()
	{
		return _dataTimeZone;
	}

	public void fillForm(Map<Object, Object> contextMap)
	{
		_contextMap = contextMap;
		_timeWindowPanel.fillForm(contextMap);
		// The time window panel is filled before the model, which is also given the panel at
		// construction.
		_mappedDataTableModel.fillForm(contextMap);
		int nSel = _mappedDataTableModel.getNumSelected();
		// The title only changes when something is already selected; with zero selected it keeps
		// its previous text.
		if (nSel > 0)
		{
			String newTitle = "Selected Post Sets (" + Integer.toString(nSel) + ")";
			_selectedMappingsPanel.setBorder(new TitledBorder(newTitle));
		}
	}

	public void setColumnModel(TableColumnModel tcm)
	{
		// The start column keeps its editor and renderer in fields; the end column gets its own
		// separate instances.
		TableColumn tc = tcm.getColumn(MappedDataOperationsTableModel.COL.START.ordinal());

		_startDateEditor = new MultiEditor();
		_startDateRenderer = new MultiRenderer();
		tc.setCellEditor(_startDateEditor);
		tc.setCellRenderer(_startDateRenderer);

		tc = tcm.getColumn(MappedDataOperationsTableModel.COL.END.ordinal());
		tc.setCellEditor(new MultiEditor());
		tc.setCellRenderer(new MultiRenderer());
	}

	private MultiEditor _startDateEditor;
	private MultiRenderer _startDateRenderer;
	private MyDateField _startDateField;
	private TextEditor _startTextEditor;

	/**
	 * Shows a cell as a combo box holding only that cell's value; items are cleared first because
	 * the same instance is reused for every cell.
	 */
	private class ComboBoxRenderer extends JComboBox implements TableCellRenderer
	{
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			removeAllItems();
			addItem(value);
			return this;
		}
	}

	/**
	 * Date field that, after each date change, stops any edit in the mapped data table so the
	 * picked date is committed at once.
	 */
	private class MyDateField extends MilitaryDateTimeField
	{
		MyDateField()
		{
			super();
		}

		@Override
		protected void setDate(Calendar cal)
		{
			TableCellEditor editor = _mappedDataTable.getCellEditor();
			super.setDate(cal);
			editor = _mappedDataTable.getCellEditor();
			if (editor != null)
			{
				editor.stopCellEditing();
			}
		}
	}

	/**
	 * Chooses a renderer per cell by value type: Date values draw as a date field, anything else
	 * as a read-only text field.
	 */
	class MultiRenderer implements TableCellRenderer
	{
		DateRenderer _dateRenderer = new DateRenderer();
		TextRenderer _textRenderer = new TextRenderer();
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			if (value instanceof Date)
			{
				return _dateRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			}
			else
			{
				return _textRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			}
		}
	} 
	class DateRenderer extends MilitaryDateTimeField implements TableCellRenderer
	{
	    public DateRenderer()
	    {
	    	super();
	    	setBorder(new EmptyBorder(1, 1, 1, 1));
	    }

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// A null value falls back to the model's value at the given row and column; if the
			// result is not a Date, the date field is left as it was.
			if (value == null)
			{
				value = _mappedDataTableModel.getValueAt(row, column);
			}
			if (value instanceof Date)
			{
				setDate((Date)value);
			}
			return this;
		}
	} 
	class TextRenderer extends RmaJDescriptionField implements TableCellRenderer
	{
	    public TextRenderer()
	    {
	    	super();
	    	setBorder(new EmptyBorder(1, 1, 1, 1));
	    	setEditable(false);
	    }

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// Row and column are converted from view to model indexes before the model is
			// accessed, since sorting reorders rows.
			int modelRow = table.convertRowIndexToModel(row);
			int modelCol = table.convertColumnIndexToModel(column);
			// A non-null value is written back into the model at that cell; a null value is
			// replaced by the model's value before drawing.
			if (value != null)
			{
				_mappedDataTableModel.setValueAt(value, modelRow, modelCol);
			}
			else
			{
				value = _mappedDataTableModel.getValueAt(modelRow, modelCol);
			}
			setText(value.toString());
			return this;
		}
	} 
	/**
	 * Picks a new editor each time editing starts, by the value's type: a date field for Date
	 * values, otherwise a read-only text field whose chooser can produce a Date.
	 */
	class MultiEditor extends AbstractCellEditor implements TableCellEditor 
	{
		public TableCellEditor editor;
		@Override
		public Object getCellEditorValue()
		{
			// Returns the value of the editor made by the latest getTableCellEditorComponent call,
			// or null before any edit has started.
			if (editor != null)
			{
				return editor.getCellEditorValue();
			}
			else
				return null;
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column)
		{
			if (value instanceof Date)
			{
				editor= new DateEditor(new MilitaryDateTimeField());
				return editor.getTableCellEditorComponent(table, value,isSelected,row,column);
			}
			else
			{
				editor= new TextEditor(new MyRmaJDescriptionField(this, column));
				return editor.getTableCellEditorComponent(table, value,isSelected,row,column);
			}
		}
		
	} 
	class DateEditor extends RmaCellEditor 
	{
		MilitaryDateTimeField mDateField;
		public DateEditor(MilitaryDateTimeField  dateField)
		{
			super(dateField);
			// One click starts editing, so the date field opens on the first click in the cell.
			this.setClickCountToStart(1);
			mDateField = dateField;
		}

		@Override
		public Object getCellEditorValue()
		{
			// The committed value is whatever Date the field holds when editing stops.
			return mDateField.getDate();
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column)
		{
			if (value instanceof Date)
			{
				mDateField.setDate((Date)value);
			}
			return mDateField;
		}
	}
	class TextEditor extends RmaCellEditor 
	{
		MyRmaJDescriptionField mTextField;
		public TextEditor(MyRmaJDescriptionField  textField)
		{
			super(textField);
			this.setClickCountToStart(1);
			mTextField = textField;
			// The text field is read-only, so a new value can only come from the date chooser in
			// displayChooserDialog.
			mTextField.setEditable(false);
		}

		@Override
		public Object getCellEditorValue()
		{
			// Returns the Date picked in the chooser if there is one, otherwise the field's
			// current text.
			return mTextField.getValue();
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column)
		{
			mTextField.setText(value.toString());
			return mTextField;
		}
	}

	@Override
	public void reportError(String error, String title)
	{
		RMAIO.postError(this, error, title);
	}

	private class MyRmaJDescriptionField extends RmaJDescriptionField
	{
		/**
		 * Column index the editor was opened on; it decides whether the chooser starts from the
		 * time window's start or end.
		 */
		private int _col;
		/**
		 * Set only when the chooser dialog changes the date; while null, getValue falls back to
		 * the text.
		 */
		private Date _date = null;
		private MultiEditor _editor;
		private MilitaryDateTimeField _dateField = new MilitaryDateTimeField();
		public MyRmaJDescriptionField(MultiEditor editor, int column)
		{
			super();
			_col = column;
			_editor = editor;
		}

		public Object getValue()
		{
			if (_date != null)
				return (Object)_date;
			return getText();
		}

		@Override
		public void displayChooserDialog()
		{
			if (_dateField != null)
			{
				// column 11 is the end time column, all others start from the start time
				if (_col == 11)
				{
					_dateField.setDate(_timeWindowPanel.getEnd());
				}
				else
				{
					_dateField.setDate(_timeWindowPanel.getStart());
				}
				// The modified flag is cleared before the dialog opens, so isModified afterwards
				// tells only whether the user picked a date in this dialog.
				_dateField.setModified(false);
				_dateField.displayChooserDialog();
				if (_dateField.isModified())
				{
					_date = _dateField.getDate();
					if (_date != null)
					{
						// Stopping the edit makes the table ask the editor for its value, which
						// getValue now returns as the picked Date.
						TableCellEditor editor = _mappedDataTable.getCellEditor();
						if (editor != null)
						{
							editor.stopCellEditing();
						}
					}
				}
			}
		}

	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Any edit in progress is committed before the time window change is applied to the model.
		TableCellEditor editor = _mappedDataTable.getCellEditor();
		if (editor != null)
		{
			editor.stopCellEditing();
		}
		Object obj = e.getSource();
		if (obj instanceof Container)
		{
			// Walks up from the event source to find an enclosing DataExchangeTimeWindowPanel;
			// only events from inside such a panel are forwarded to the model, others are ignored.
			while (obj != null && !(obj instanceof DataExchangeTimeWindowPanel))
				obj = ((Container)obj).getParent();
			DataExchangeTimeWindowPanel timeWindowPanel = null;
			if (obj != null)
			{
				timeWindowPanel = (DataExchangeTimeWindowPanel)obj;
				_mappedDataTableModel.actionPerformed(e);
			}
		}
		
	}

	@Override
	public void componentResized(ComponentEvent e)
	{
		
	}

	@Override
	public void componentMoved(ComponentEvent e)
	{
		
	}

	@Override
	public void componentShown(ComponentEvent e)
	{
		// Every time the watched component is shown, the event is passed on to the model.
		_mappedDataTableModel.actionPerformed(e);
	}

	@Override
	public void componentHidden(ComponentEvent e)
	{
		
	}

	public void setTimeZone(TimeZone timeZone)
	{
		// The time window panel is updated first, then any open cell edit is committed, and only
		// then does the model switch zones.
		_timeWindowPanel.setTimeZone(timeZone);
		TableCellEditor editor = _mappedDataTable.getCellEditor();
		if (editor != null)
		{
			editor.stopCellEditing();
		}
		_mappedDataTableModel.setTimeZone(timeZone);
	}
}
