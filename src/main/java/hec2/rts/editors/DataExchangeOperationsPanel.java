/*
 * Builds a Swing panel for choosing data-exchange mappings, setting their time windows, and saving
 * or running them. The top row is a time window panel, then a collapsible filters panel, then a
 * vertical split with the sortable "Available" table above the "Selected" table. Both tables share
 * one MappedDataOperationsTableModel: the selected-table model wraps it, and changes to either
 * table refresh the "Selected (n)" title. fillForm must run before saving or running, because it
 * supplies the context map that holds the output path and the configuration. The Start and End
 * columns use editors and renderers that switch between a date field and a text field depending on
 * whether the cell holds a Date.
 */
package hec2.rts.editors;

import com.rma.client.LookAndFeel;
import com.rma.model.Project;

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
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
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

import rma.services.ServiceLookup;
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
 * Operations panel for dataexchange configurations. 
 * 
 */
public class DataExchangeOperationsPanel extends JPanel
		implements MappedDataOperationsTableModel.Report, ActionListener, ComponentListener, TimeZoneComponent, TableModelListener{
	private JPanel _selectedMappingsPanel;

	/**
	 * Stand-alone launcher that shows the panel in its own frame, which exits the JVM when closed.
	 */
	public static void main(final String[] args) {
		LookAndFeel.setLookAndFeel();
		final JFrame frame = new JFrame();
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(new DataExchangeOperationsPanel(TimeZone.getDefault()),
				BorderLayout.CENTER);
		frame.pack();
		frame.setVisible(true);
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
	}
	/**
	 * Preferred viewport size shared by the available and selected tables.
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
	 * Set by fillForm; actionSave reads the "PATH" and "dataexchange-configuration" entries from
	 * it.
	 */
	private Map<Object, Object> _contextMap;
	/**
	 * Reset at the start of each save and set only when writing the file throws IOException; the
	 * run actions check it.
	 */
	private boolean _saveFailed = false;
	
	private JButton _btnResetAllTimes;

	private DataExchangeTimeWindowPanel _timeWindowPanel;

	private DataExchangeFiltersPanel _filtersPanel;

	private MappedDataOperationsTableModel _mappedDataTableModel;
	private SelMappedDataOpTableModel _selMappedDataTableModel;
	private Action _runSelectedMappingsAction;
	private Action _runFullMappingsAction;
	
	private TimeZone _dataTimeZone = null;
	private TimeZone _renderTimeZone;
	private TextEditor _startTextEditor;
	private MultiEditor _startDateEditor;
	private MultiRenderer _startDateRenderer;
	private MyDateField _startDateField;

	/**
	 * Create the panel.
	 */
	public DataExchangeOperationsPanel(final TimeZone dataTimeZone) {
		super();
		_dataTimeZone = Project.getCurrentProject().getTimeZone();
		_renderTimeZone = ServiceLookup.getTimeZoneDisplayService().getTimeZone();
		buildComponents();
		buildListeners();
	}

	private void buildListeners(){
		_selectAllButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(
					final ActionEvent e){
				actionSelectAll();
			}
		});

		_selectButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(
					final ActionEvent e){
				actionSelect();
			}
		});

		_editMappingsButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(
					final ActionEvent e){
				actionEditMappings();
			}
		});

		_clearSelectedButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(
					final ActionEvent e){
				actionClearSelected();
			}
		});
		_runSelectedMappingsButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(
					final ActionEvent e){
				actionRunSelectedMappings(e);
			}
		});
		_runFullMappingsButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(
					final ActionEvent e){
				actionRunFullMappings(e);
			}
		});

		_saveButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(
					final ActionEvent e){
				actionSave();
			}
		});

		_closeButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(
					final ActionEvent e){
				actionClose();
			}
		});
		
		// Passes this panel as both arguments; actionPerformed below forwards an event to the
		// table model only when its source sits inside a DataExchangeTimeWindowPanel.
		_timeWindowPanel.addListener(this,this);


	}

	/**
	 * Walks up the parent chain to the first JFrame ancestor and hides it without disposing it. If
	 * the panel sits in no JFrame, the loop reaches a null parent and nothing happens.
	 */
	protected void actionClose() {
		JFrame theFrame = null;
		Container  container = (Container) this;
		while(theFrame == null && container != null){
			container = container.getParent();
			if(container instanceof JFrame){
				theFrame = (JFrame) container;
				theFrame.setVisible(false);
				break;
			}
		}
	}

	/**
	 * Copies the time window panel's dates into the configuration's time window, creating one if
	 * absent; a null date clears that bound. File paths are made relative, and a validation
	 * failure is logged without stopping the save. The file is written only when the configuration
	 * element belongs to a JDOM Document. If it does not, nothing is written and _saveFailed stays
	 * false. Requires fillForm to have set _contextMap, otherwise the first get throws
	 * NullPointerException.
	 */
	protected void actionSave() {
		_saveFailed = false;
		final String strPath = (String)_contextMap.get("PATH");
		final DataExchangeConfiguration configuration = (DataExchangeConfiguration)_contextMap.get("dataexchange-configuration");
		Date start = _timeWindowPanel.getDataStartDate();
		Date end = _timeWindowPanel.getDataEndDate();
		TimeWindow timeWindow = configuration.getTimeWindow();
		if (timeWindow == null) {
			 timeWindow = configuration.newTimeWindow();
		}
		if (end != null) {
			timeWindow.setEndDate(end);
		}else {
			timeWindow.setEndDate(null);
		}
		if (start != null) {
			timeWindow.setStartDate(start);
		}else {
			timeWindow.setStartDate(null);
		}
		
		
		// Runs before validation and serialisation, so the saved XML holds the relative form of
		// the paths.
		ModelDataLocationUtil.convertFilePathRelative(configuration);
		
		try {
			configuration.ensureValidity();
		} catch (DataExchangeXmlException ex) {
			// Something is wrong with the configuration.  Log the error, but continue.
			Logger logger = Logger.getLogger(getClass().getName());
			logger.log(Level.SEVERE, "dataexchange configuration could not be validated.", ex );
		}
		
		final Element element = configuration.getElement();
		final Document doc = element.getDocument();
		if(doc != null){
			final File outFile = new File(strPath);
			FileOutputStream result;
			try {
				result = new FileOutputStream(outFile);
				// Pretty-printed output; the stream is closed only on success, since an
				// IOException skips the close.
				new XMLOutputter(Format.getPrettyFormat()).output(doc, result);
				result.close();
			} catch (final IOException e) {
				Logger logger = Logger.getLogger(getClass().getName());
				logger.log( Level.SEVERE, "Failed to write dataexchange configuration file.", e );
				_saveFailed = true;
			}
		}
	}

	/**
	 * @param runSelectedMappingsAction the _runSelectedMappingsAction to set
	 */
	public void setRunSelectedMappingsAction(final Action runSelectedMappingsAction) {
		_runSelectedMappingsAction = runSelectedMappingsAction;
	}

	/**
	 * @param runFullMappingsAction the _runFullMappingsAction to set
	 */
	public void setRunFullMappingsAction(final Action runFullMappingsAction) {
		_runFullMappingsAction = runFullMappingsAction;
	}

	/**
	 * Run mappings selected for execution. 
	 * @param e The Action Performed event.
	 */
	protected void actionRunSelectedMappings(final ActionEvent e) {
		// Saving first means the runner sees the current time window and selections on disk; a
		// failed write blocks the run.
		actionSave();
		if(_runSelectedMappingsAction != null && !_saveFailed){
			_runSelectedMappingsAction.actionPerformed(e);
		}
		
	}

	/**
	 * Run all mappings
	 * @param e The Action Performed event
	 */
	protected void actionRunFullMappings(final ActionEvent e) {
		// Same save-then-run order as the selected run, using the full-extract action.
		actionSave();
		if(_runFullMappingsAction != null && !_saveFailed){
			_runFullMappingsAction.actionPerformed(e);
		}
		
	}

	/**
	 * Action to clear the selected mappings. 
	 */
	protected void actionClearSelected() {
		// Clears selection flags in the shared model, then refreshes the selected view, which is
		// derived from those flags, and resets the title to carry no count.
		_mappedDataTableModel.clearSelected();
		_selMappedDataTableModel.fireTableDataChanged();
		_selectedMappingsPanel.setBorder(new TitledBorder("Selected"));
	}

	/**
	 * Action to edit mappings. 
	 */
	protected void actionEditMappings() {
		throw new UnsupportedOperationException("Auto-generated method stub");
		
	}

	/**
	 * Action to select rows (mappings). 
	 */
	protected void actionSelect() {
		// Selected rows are view indices, which differ from model indices once the row sorter or
		// filters reorder or hide rows. For example, sorted view row 0 might map to model row 5.
		final int[] selectedRows = _mappedDataTable.getSelectedRows();
		for(int i = 0; i < selectedRows.length; ++i){
			selectedRows[i] = _mappedDataTable.convertRowIndexToModel(selectedRows[i]);
		}
		
		// The title reports the selected model's row count after the refresh, so it reflects every
		// selected mapping, not only this click's rows.
		_mappedDataTableModel.setSelected(selectedRows);
		_selMappedDataTableModel.fireTableDataChanged();
		String newTitle = "Selected (" + Integer.toString(_selMappedDataTableModel.getRowCount()) + ")";
		_selectedMappingsPanel.setBorder(new TitledBorder(newTitle));
	}

	/**
	 * Action to select all rows (mappings). 
	 */
	protected void actionSelectAll() {
		// Iterates only the rows visible after filtering, so rows the filters hide are not
		// selected. The title count is this visible row count.
		final int nRow = _mappedDataTable.getRowCount();
		
		for(int i = 0; i < nRow; ++i){
			final int nTableRow = _mappedDataTable.convertRowIndexToModel(i);
			_mappedDataTableModel.setSelected(nTableRow);
		}
		_selMappedDataTableModel.fireTableDataChanged();
		String newTitle = "Selected (" + Integer.toString(nRow) + ")";
		_selectedMappingsPanel.setBorder(new TitledBorder(newTitle));

	}

	/**
	 * Order matters: the time window panel must exist before buildMappedDataPanel hands it to the
	 * table model. The mapped model must exist before buildSelectedMappingsPanel wraps it. The
	 * filters panel needs _mappedDataTable. The grid has four rows: time window, filters, tables,
	 * buttons. Only the split pane takes vertical weight.
	 */
	private void buildComponents(){
		final GridBagLayout gridBagLayout = new GridBagLayout();
		setLayout(gridBagLayout);

		_timeWindowPanel = buildTimeWindowPanel();
		GridBagConstraints gbc_timeWindowPanel = new GridBagConstraints();
		gbc_timeWindowPanel.fill = GridBagConstraints.HORIZONTAL;
		gbc_timeWindowPanel.anchor = GridBagConstraints.NORTHWEST;
		gbc_timeWindowPanel.insets = new Insets(4, 2, 2, 4);
		gbc_timeWindowPanel.gridx = 0;
		gbc_timeWindowPanel.gridy = 0;
		gbc_timeWindowPanel.weightx = 1;
		add(_timeWindowPanel, gbc_timeWindowPanel);
		
		final JPanel mappedDataPanel = buildMappedDataPanel();
		
		_selectedMappingsPanel = buildSelectedMappingsPanel();
		
		_filtersPanel = buildFiltersPanel(_mappedDataTable);
		final CollapsableJPanel collapsableJPanel = new CollapsableJPanel(null, _filtersPanel);
		collapsableJPanel.setBorder(new TitledBorder("Filters"));
		GridBagConstraints gbc_filtersPanel = new GridBagConstraints();
		gbc_filtersPanel.fill = GridBagConstraints.HORIZONTAL;
		gbc_filtersPanel.insets = new Insets(4, 2, 2, 4);
		gbc_filtersPanel.gridx = 0;
		gbc_filtersPanel.gridy = 1;
		add(collapsableJPanel, gbc_filtersPanel);
		
		
		
		final JSplitPane splitPane = new JSplitPane();
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		// Gives the upper "Available" table three quarters of any extra height.
		splitPane.setResizeWeight(0.75);
		GridBagConstraints gbc_splitPane = new GridBagConstraints();
		gbc_splitPane.anchor = GridBagConstraints.NORTHWEST;
		gbc_splitPane.fill = GridBagConstraints.BOTH;
		gbc_splitPane.insets = new Insets(4, 2, 2, 4);
		gbc_splitPane.gridx = 0;
		gbc_splitPane.gridy = 2;
		gbc_splitPane.weightx = 1;
		gbc_splitPane.weighty = 1;
		add(splitPane, gbc_splitPane);
		
		splitPane.setLeftComponent(mappedDataPanel);
		splitPane.setRightComponent(_selectedMappingsPanel);
		
		JPanel buttonsPanel = buildButtonsPanel();
		GridBagConstraints gbc_buttonsPanel = new GridBagConstraints();
		gbc_buttonsPanel.fill = GridBagConstraints.HORIZONTAL;
		gbc_buttonsPanel.insets = new Insets(4, 2, 2, 4);
		gbc_buttonsPanel.gridx = 0;
		gbc_buttonsPanel.gridy = 3;
		add(buttonsPanel, gbc_buttonsPanel);
}

	/**
	 * Lays out the selection and run buttons in one grid row. The edit-mappings button is created
	 * here but is not added to the panel.
	 */
	private JPanel buildButtonsPanelWest() {
		final JPanel buttonsPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		
		_editMappingsButton = new JButton("Edit Mappings");
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 1;
		gbc.weighty = 1;
		
		_clearSelectedButton = new JButton("Clear Selected");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 1;
		gbc.weighty = 1;
		buttonsPanel.add(_clearSelectedButton, gbc);
		
		_runSelectedMappingsButton = new JButton("Run Selected");
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.fill = GridBagConstraints.NONE;
		buttonsPanel.add(_runSelectedMappingsButton, gbc);
		 
		_runFullMappingsButton = new JButton("Run Full Extract");
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.fill = GridBagConstraints.NONE;
		buttonsPanel.add(_runFullMappingsButton, gbc);
		
		return buttonsPanel;
	}

	private JPanel buildButtonsPanelEast() {
		final JPanel buttonsPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		
		_saveButton = new JButton("Save");
		gbc =  new GridBagConstraints();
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
	/**
	 * Puts the west group at the left and the Save/Close group at the right. Equal weightx splits
	 * spare width between the two cells.
	 */
	private JPanel buildButtonsPanel() {
		final JPanel buttonsPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 1;
		gbc.weighty = 1;
		buttonsPanel.add(buildButtonsPanelWest(), gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 1;
		gbc.weighty = 1;
		buttonsPanel.add(buildButtonsPanelEast(), gbc);

		return buttonsPanel;
	}
	
	/**
	 * The selected model is built on _mappedDataTableModel, so this must run after
	 * buildMappedDataPanel. This panel listens to it so tableChanged can keep the border title's
	 * count current.
	 */
	private JPanel buildSelectedMappingsPanel() {
		final JPanel selectedMappingsPanel = new JPanel(new BorderLayout());
		selectedMappingsPanel.setBorder(new TitledBorder("Selected"));
		_selectedMappingsTable = new RmaJTable();
		_selectedMappingsTable.setPreferredScrollableViewportSize(_tableSize);
		_selectedMappingsTable.setPopupMenuEnabled(false);
		_selMappedDataTableModel = new SelMappedDataOpTableModel(_mappedDataTableModel);
		_selMappedDataTableModel.addTableModelListener(this);
		_selectedMappingsTable.setModel(_selMappedDataTableModel);

		selectedMappingsPanel.add(_selectedMappingsTable.getScrollPane(), BorderLayout.CENTER);
		return selectedMappingsPanel;
	}

   

	/**
	 * Builds the available table with a row sorter, a grouped header and the custom Start/End
	 * editors.
	 */
	private JPanel buildMappedDataPanel() {
		final JPanel mappedDataPanel = new JPanel();
		mappedDataPanel.setLayout(new GridBagLayout());
		mappedDataPanel.setBorder(new TitledBorder("Available"));
		_mappedDataTable = new RmaJTable(){
			 @Override
			protected void fireTableChangeEvent(int changeType, int startRow,
					int startCol, int endRow, int endCol) {
				 // Any change event on the available table also refreshes the selected table,
				 // keeping the two views in step after edits.
				 super.fireTableChangeEvent(changeType, startRow, startCol, endRow,
						endCol);
				 _selMappedDataTableModel.fireTableDataChanged();
			}
		};

		_mappedDataTable.setPreferredScrollableViewportSize(_tableSize);
		_mappedDataTable.setPopupMenuEnabled(false);
		// The model receives this panel for error reports, both time zones, and the time window
		// panel, so _timeWindowPanel must already be set.
		_mappedDataTableModel = new MappedDataOperationsTableModel(this, getDataTimeZone(),
				getRenderTimeZone(), _timeWindowPanel);
		_mappedDataTable.setModel(_mappedDataTableModel);
		RowSorter< TableModel > sorter = new TableRowSorter<TableModel>(_mappedDataTableModel);
		_mappedDataTable.setRowSorter(sorter);
		// A GroupableTableHeader replaces the default header so the column groups below can be
		// drawn over their columns; the cast further down depends on this.
		_mappedDataTable.setTableHeader(
				new GroupableTableHeader(_mappedDataTable.getColumnModel()));
		_mappedDataTable.setMlHeaderRenderer();
		TableColumnModel  cm = _mappedDataTable.getColumnModel();
		ColumnGroup destinationColumns = new ColumnGroup("Model Data (Destination)");
		destinationColumns.add(cm.getColumn(MappedDataOperationsTableModel.COL.DESTINATION_LOCATION.getColumnNumber()));
		destinationColumns.add(cm.getColumn(MappedDataOperationsTableModel.COL.DESTINATION_PARAMETER.getColumnNumber()));
		destinationColumns.add(cm.getColumn(MappedDataOperationsTableModel.COL.DESTINATION_RECORD.getColumnNumber()));
		destinationColumns.add(cm.getColumn(MappedDataOperationsTableModel.COL.DESTINATION_TYPE.getColumnNumber()));
		ColumnGroup sourceColumns = new ColumnGroup("Extract Source");
		sourceColumns.add(cm.getColumn(MappedDataOperationsTableModel.COL.SOURCE_TYPE.getColumnNumber()));
		sourceColumns.add(cm.getColumn(MappedDataOperationsTableModel.COL.SOURCE_NAME.getColumnNumber()));
		sourceColumns.add(cm.getColumn(MappedDataOperationsTableModel.COL.SOURCE_RECORD.getColumnNumber()));
		ColumnGroup timeWindowColumns = new ColumnGroup("Time Window");
		timeWindowColumns.add(cm.getColumn(MappedDataOperationsTableModel.COL.START.getColumnNumber()));
		timeWindowColumns.add(cm.getColumn(MappedDataOperationsTableModel.COL.END.getColumnNumber()));

		GroupableTableHeader h = (GroupableTableHeader)_mappedDataTable.getTableHeader();
		h.addColumnGroup(destinationColumns);
		h.addColumnGroup(sourceColumns);
		h.addColumnGroup(timeWindowColumns);
	
		// Installs the Start/End date-or-text editors and renderers on this table's columns.
		setColumnModel(cm);
		
		
		
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		mappedDataPanel.add(_mappedDataTable.getScrollPane(), gbc);

		_selectAllButton = new JButton("Select All");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.fill = GridBagConstraints.NONE;
		mappedDataPanel.add(_selectAllButton, gbc);

		_selectButton = new JButton("Select");
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.fill = GridBagConstraints.NONE;
		mappedDataPanel.add(_selectButton, gbc);

		return mappedDataPanel;
	}

	private TimeZone getRenderTimeZone() {
		return _renderTimeZone;
	}

	private TimeZone getDataTimeZone() {
		return _dataTimeZone;
	}

	private DataExchangeFiltersPanel buildFiltersPanel(final JTable table) {
		DataExchangeFiltersPanel filtersPanel = new DataExchangeFiltersPanel(table);
		return filtersPanel;
	}

	private DataExchangeTimeWindowPanel buildTimeWindowPanel() {
		DataExchangeTimeWindowPanel timeWindowPanel = new DataExchangeTimeWindowPanel(_dataTimeZone, _renderTimeZone);
		return timeWindowPanel;
	}

	/**
	 * @return The time zone of the data.
	 */
	public TimeZone getTimeZone() {
		return _dataTimeZone;
	}

/**
 * Fills the time window and mappings table from the context map.
 */
public void fillForm(Map<Object, Object> contextMap) {
	_contextMap = contextMap;
	_timeWindowPanel.fillForm(contextMap);
	_mappedDataTableModel.fillForm(contextMap);
	int nSel = _mappedDataTableModel.getNumSelected();
	if (nSel > 0) {
		String newTitle = "Selected (" + Integer.toString(nSel) + ")";
		_selectedMappingsPanel.setBorder(new TitledBorder(newTitle));
		
	}
	
}

/**
 * Columns are looked up by enum ordinal, not getColumnNumber, and these are model columns, looked
 * up before any user reordering. The Start column's editor and renderer are kept in fields, while
 * End gets fresh instances.
 */
public void setColumnModel(TableColumnModel tcm){
	
// Set Edit Cell to date;
    TableColumn tc = tcm.getColumn(MappedDataOperationsTableModel.COL.START.ordinal());
    _startDateEditor = new MultiEditor();
    _startDateRenderer = new MultiRenderer();
    tc.setCellEditor(_startDateEditor);
	tc.setCellRenderer(_startDateRenderer);

    tc = tcm.getColumn(MappedDataOperationsTableModel.COL.END.ordinal());
   
    tc.setCellEditor(new MultiEditor());
	tc.setCellRenderer(new MultiRenderer());

 }
/**
 * Renders a cell as a combo box holding just the cell value, rebuilding its items on each call.
 */
private class ComboBoxRenderer extends JComboBox implements TableCellRenderer {
	   @Override
	   public Component getTableCellRendererComponent(
		         JTable table, Object value, boolean isSelected,
		         boolean hasFocus, int row, int column) {
		      removeAllItems();
		      addItem(value);
		      return this;
	   }
	}

private class MyDateField extends MilitaryDateTimeField {

	MyDateField(){
		super();
	}
	@Override
	protected void setDate(Calendar cal) {


		
		TableCellEditor editor = _mappedDataTable.getCellEditor();
		super.setDate(cal);
		editor = _mappedDataTable.getCellEditor();
		if (editor != null) {
			editor.stopCellEditing();
		}

	}
	
	
}
/**
 * Chooses the delegate per cell by the value's type: Date values get the date-field renderer,
 * anything else, including null, gets the text renderer.
 */
class MultiRenderer implements TableCellRenderer {
	
	DateRenderer _dateRenderer = new DateRenderer();
	TextRenderer _textRenderer = new TextRenderer();
	
	public MultiRenderer() {
		super();
	}
	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (value instanceof Date){
			return _dateRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}else {
			return _textRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}
}

class DateRenderer extends MilitaryDateTimeField implements TableCellRenderer {
		public DateRenderer() {
			super();
			this.setBorder( new EmptyBorder(1, 1, 1, 1) );
		}
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			// A null value is replaced by the model's value at the given row and column indices,
			// which are not converted from view to model here.
			if (value == null){
				value = _mappedDataTableModel.getValueAt(row, column);
			}
			
			// A non-Date value leaves the field showing whatever date it last rendered, since the
			// single renderer instance is reused for every cell.
			if (value instanceof Date){
				this.setDate((Date)value);
			}
			
			return this;
			
		}

}

class TextRenderer extends RmaJDescriptionField implements TableCellRenderer {
		public TextRenderer() {
			super();
			this.setBorder( new EmptyBorder(1, 1, 1, 1) );
			this.setEditable(false);
		}
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// Unlike DateRenderer, this renderer converts view indices to model indices before
			// touching the model.
			int modelRow = table.convertRowIndexToModel(row);
			int modelCol = table.convertColumnIndexToModel(column);
			// A non-null rendered value is written back into the model, so rendering has a side
			// effect. A null value reads from the model, which must then be non-null for toString
			// below.
			if (value != null){
			_mappedDataTableModel.setValueAt(value, modelRow, modelCol);
			}else {
				value = _mappedDataTableModel.getValueAt(modelRow, modelCol);
			}
			
			this.setText(value.toString());
       		return this;
 			
			
		}

}
/**
 * A new delegate editor is created on every edit, chosen by the cell value's type, and held in the
 * public field. getCellEditorValue returns null before the first edit starts.
 */
class MultiEditor extends AbstractCellEditor implements TableCellEditor {

	public TableCellEditor editor;
	public MultiEditor() {
		super();
	}
	@Override
	public Object getCellEditorValue() {
		if (editor != null){
			return editor.getCellEditorValue();
		
		}else {
			return null;
		}
	}
	@Override
	public Component getTableCellEditorComponent(JTable table, 
			Object value, boolean isSelected, int row, int column) {
		if (value instanceof Date) {
			editor = new DateEditor(new MilitaryDateTimeField());
			return editor.getTableCellEditorComponent(table, value, isSelected, row, column);	
		}else {
			// Non-date cells get a read-only text field whose chooser dialog can still supply a
			// Date. That Date then becomes the editor value in place of the text.
			editor = new TextEditor(new MyRmaJDescriptionField(this, column));
			return editor.getTableCellEditorComponent(table, value, isSelected, row, column);
		}
	}

}
class DateEditor extends RmaCellEditor {
	MilitaryDateTimeField mDateField;
    public DateEditor(MilitaryDateTimeField dateField) {
		super(dateField);
		// A single click starts editing rather than JTable's usual double click.
		this.setClickCountToStart(1);
		mDateField = dateField;
	}
	@Override
	public Object getCellEditorValue() {

		// Returns the field's current Date, not the value passed in, so picks made in the field
		// are what get committed.
		return mDateField.getDate();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table,
			Object value, boolean isSelected, int row, int column) {
		// A non-Date value leaves the field at its previous or default date.
		if (value instanceof Date){
			mDateField.setDate((Date)value);
		}

		return mDateField;
	}
}


class TextEditor extends RmaCellEditor {
	MyRmaJDescriptionField mTextField;
    /**
     * The text field is made read-only, so in practice values come from its date chooser rather
     * than from typing.
     */
    public TextEditor(MyRmaJDescriptionField TextField) {
		super(TextField);
		this.setClickCountToStart(1);
		this.mTextField = TextField;
		this.mTextField.setEditable(false);
	}
	@Override
	public Object getCellEditorValue() {
		return mTextField.getValue();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table,
			Object value, boolean isSelected, int row, int column) {
		// Requires a non-null value; a null cell value throws NullPointerException here.
		mTextField.setText(value.toString());
		return mTextField;
	}
}

	@Override
	public void reportError(String error, String title) {
		RMAIO.postError(this, error, title);
		
	}
	
	/**
	 * Text field used inside TextEditor. Its chooser dialog lets the user pick a date, which
	 * replaces the text as the editor value.
	 */
	private class MyRmaJDescriptionField extends RmaJDescriptionField {
		
		private int _col;
		private Date _date = null;
		private MultiEditor _editor;

		private MilitaryDateTimeField _dateField = new MilitaryDateTimeField();
		
		public MyRmaJDescriptionField(MultiEditor editor, int column){
			_col = column;
			_editor = editor;
		}
		/**
		 * Returns the chosen Date once one has been picked; until then, the displayed text.
		 */
		public Object getValue() {
			if (_date != null){
				return _date;
			}else {
				return super.getText();
			}
		}
		
		@Override
		public void displayChooserDialog() {
			if (_dateField != null){
				
				// The chooser is seeded from the time window: column 11 starts at the window's
				// end, and any other column starts at its start.
				if (_col == 11){
					_dateField.setDate(_timeWindowPanel.getEnd());
				}else {
					_dateField.setDate(_timeWindowPanel.getStart());
				}
				
				// Clearing the modified flag first means isModified afterwards reflects only a
				// change made in this dialog, so cancelling leaves _date untouched.
				_dateField.setModified(false);
				_dateField.displayChooserDialog();
				if (_dateField.isModified()){
					_date = _dateField.getDate();
					if (_date != null) {
						// Stopping the edit makes the table read getValue, now the new Date, and
						// commit it to the model.
						TableCellEditor editor = _mappedDataTable.getCellEditor();
						if (editor != null) {
							editor.stopCellEditing();
							
						}
						
					}
				}
			}

		}
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		TableCellEditor editor = _mappedDataTable.getCellEditor();
		if (editor != null) {
			editor.stopCellEditing();
		}
		Object obj = e.getSource();
		DataExchangeTimeWindowPanel timeWindowPanel = null;
		if (obj instanceof Container) {
			// Walk up to the enclosing time window panel, if any
			while(obj != null && (!(obj instanceof DataExchangeTimeWindowPanel))){
				Container container = (Container)obj;
				obj = container.getParent();
			}

		if (obj != null) {
			timeWindowPanel = (DataExchangeTimeWindowPanel)obj;
			_mappedDataTableModel.actionPerformed(e);
		}
	}
	}
	@Override
	public void componentResized(ComponentEvent e) {
		
	}
	@Override
	public void componentMoved(ComponentEvent e) {
		
	}
	/**
	 * Showing a component forwards the event to the table model; the other component callbacks do
	 * nothing.
	 */
	@Override
	public void componentShown(ComponentEvent e) {
		_mappedDataTableModel.actionPerformed(e);
		
	}
	@Override
	public void componentHidden(ComponentEvent e) {
		
	}
	/**
	 * Updates the time window panel, commits any active edit, then switches the table model.
	 * Committing before the model change means the pending value is stored under the old zone
	 * setting.
	 */
	public void setTimeZone(TimeZone timeZone) {
		_timeWindowPanel.setTimeZone(timeZone);
		TableCellEditor editor = _mappedDataTable.getCellEditor();
		if (editor != null) {
			editor.stopCellEditing();
		}
		_mappedDataTableModel.setTimeZone(timeZone);
	}
	@Override
	public void tableChanged(TableModelEvent e) {
		if (_selMappedDataTableModel.getRowCount() == 0){
			_selectedMappingsPanel.setBorder(new TitledBorder("Selected"));
		}else {
			String newTitle = "Selected (" + Integer.toString(_selMappedDataTableModel.getRowCount()) + ")";
			_selectedMappingsPanel.setBorder(new TitledBorder(newTitle));
		}
	}
}
