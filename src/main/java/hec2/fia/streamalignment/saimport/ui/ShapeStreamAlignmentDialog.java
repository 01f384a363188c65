/*
 * Presents a dialog that imports a stream alignment from a shapefile. The constructor builds the
 * menus, then the controls, then the listeners. Choosing a shape source, from the combo box or the
 * file chooser, feeds the shared table model and refills the field combo. The chosen field sets
 * the model's name field index. importShapes checks the table, the name and the project for a
 * clash, then runs the import with either the gap tolerance or zero. _model and _tableModel point
 * to the same model, and showing the dialog refills it while closing clears its highlights.
 */
package hec2.fia.streamalignment.saimport.ui;

import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec.map.aishape.ShapeImportProgressIndicator;
import hec.map.aishape.ShapeImportTableModel;
import hec.map.aishape.stream.ShapeFileSelector;
import hec.map.importer.ShapeSource;
import hec.map.streamAlignment.StreamAlignmentGlyph;

import hec2.fia.objectdisplayer.DisplayObjectFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.event.ReflectListener;
import rma.swing.event.ReflectMultiListener;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

/**
 * Dialog whose table rows come from the selected shape source and which also listens to the
 * table's row selection.
 */
@SuppressWarnings("serial")
public class ShapeStreamAlignmentDialog extends RmaJDialog implements ListSelectionListener{
	protected RmaJTable _table;
	/**
	 * Same object as _tableModel once createTableModel has run; the generic type is used for the
	 * source, field and selection calls.
	 */
	protected ShapeImportTableModel _model;
	/**
	 * Last source given to setShapeSource, used to skip repeat selections and to resolve field
	 * indexes in streamNameChanged.
	 */
	protected ShapeSource _selectedSource;
	protected StreamAlignmentGlyph _streamAlignmentGlyph;
	protected RmaJComboBox _availableFieldsComboBox;
	/**
	 * Shared reflective listener that also serves the Import All and file buttons; setShapeSource
	 * detaches it from the field combo while replacing that combo's model.
	 */
	protected ReflectMultiListener _listener = new ReflectMultiListener();
	protected JPanel _tablePanel;
	protected RmaJComboBox _shapefileNameCombo;
	protected RmaJTextField _streamAlignmentFileTxt;
	protected JLabel _msgText;
	protected JButton _fileButton;
	protected JButton _importAllButton;
	protected ShapeFileSelector _shapeSelector;
	protected JPanel _buttonPanel;
	protected JPanel _optionsPanel;
	protected JMenuBar _menuBar;
	protected SymWindow _windowListener;
	protected JPanel _dbFieldNamePanel;
	protected JLabel _dbFieldNameLabel;
	protected JButton _importButton;
	protected JMenuItem _importMenuItem;
	protected JMenuItem _flagAllMenuItem;
	protected JMenuItem _clearAllMenuItem;
	RmaJCheckBox _useGapCheckBox;
	RmaJDecimalField _gapSizeTextField;
	private JButton _reverseAllButton;
	/**
	 * Typed reference to the table model, used for row counts, the import itself and the imported
	 * result.
	 */
	private ShapeStreamAlignmentTableModel _tableModel;
	JTextField _streamAlignmentNameText;

	/**
	 * Order matters: addListeners uses components created in buildControls, so calling it earlier
	 * would dereference null fields.
	 */
	public ShapeStreamAlignmentDialog(Frame parent, boolean modal, Vector<ShapeSource> sourceList, ShapeSource selectedShapeSource, ShapeFileSelector selector){
		super(parent, modal);
		_shapeSelector = selector;
		buildMenus();
		buildControls(sourceList, selectedShapeSource);
		addListeners();
		this.setTitle("Import Stream Alignment");
	}

	/**
	 * Lays out the rows top to bottom in a GridBagLayout, then shifts the absolutely placed rows
	 * down one row and inserts the name row at row 0.
	 */
	private void buildControls(List<ShapeSource> sourceList, ShapeSource selectedShapeSource) {
		getContentPane().setLayout(new GridBagLayout());
		JLabel streamAlignment = new JLabel("Shapefile Name:");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets=RmaInsets.insets(5,5,0,0);
		getContentPane().add(streamAlignment, gbc);
		
		_shapefileNameCombo = new RmaJComboBox();
		_shapefileNameCombo.setEditable(false);
		gbc = new GridBagConstraints();
		gbc.gridx = 1; gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.insets=RmaInsets.insets(5,5,0,0);
		getContentPane().add(_shapefileNameCombo, gbc);
		
		_fileButton = new JButton("...");
		_fileButton.setMargin(new Insets(2,12,2,12));
		gbc = new GridBagConstraints();
		gbc.gridx = 2; gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.insets=RmaInsets.insets(5,5,0,5);
		getContentPane().add(_fileButton, gbc);

		_tablePanel = new JPanel(new GridBagLayout());
		_tablePanel.setBorder(BorderFactory.createTitledBorder("Shapefile Information:"));
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.BOTH;
		gbc.insets=RmaInsets.insets(5,5,0,5);
		getContentPane().add(_tablePanel, gbc);
		
		// Reuses the table panel's constraints object, so only the fields reset here differ from
		// those used for the table panel.
		_dbFieldNamePanel = new JPanel(new GridBagLayout());
		//1st row
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.insets=RmaInsets.INSETS0000;
		_tablePanel.add(_dbFieldNamePanel, gbc);
		
		_dbFieldNameLabel = new JLabel("Database Field Name:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor=GridBagConstraints.WEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets=RmaInsets.insets(5,5,0,0);
		_dbFieldNamePanel.add(_dbFieldNameLabel, gbc);
		
		_availableFieldsComboBox = new RmaJComboBox();
		gbc = new GridBagConstraints();
		gbc.gridx = 1; gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		gbc.anchor=GridBagConstraints.WEST;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.insets=RmaInsets.insets(5,5,0,5);
		_dbFieldNamePanel.add(_availableFieldsComboBox, gbc);

		// The table's tooltip override reads _model, so the model must be created right after the
		// table and before the first tooltip.
		_table = createTable();
		_model = createTableModel(_table);
		//new row
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.BOTH;
		gbc.insets=RmaInsets.insets(5,5,5,5);
		gbc.weightx = 1;
		gbc.weighty = 1;
		_tablePanel.add(_table.getScrollPane(), gbc);
		
		_msgText = new JLabel();
		_msgText.setForeground(Color.RED);
		gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor=GridBagConstraints.SOUTHWEST;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.insets=RmaInsets.INSETS5505;
		_tablePanel.add(_msgText, gbc);

		_buttonPanel = new JPanel(new GridBagLayout());
		gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor=GridBagConstraints.NORTHEAST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets=RmaInsets.INSETS5505;
		getContentPane().add(_buttonPanel, gbc);

		_importAllButton = new JButton("Import All");
		gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor=GridBagConstraints.NORTHEAST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets=RmaInsets.INSETS5505;
		_buttonPanel.add(_importAllButton, gbc);

        _optionsPanel = new JPanel(new GridBagLayout());
        gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor=GridBagConstraints.NORTHWEST;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets=RmaInsets.INSETS5505;
        getContentPane().add(_optionsPanel, gbc);
        

    	JPanel importPanel = new JPanel(new GridBagLayout());
    	gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE;
    	gbc.gridwidth = GridBagConstraints.REMAINDER;
    	gbc.weightx = 1;
    	gbc.weighty = 0;
    	gbc.anchor=GridBagConstraints.NORTHWEST;
    	gbc.fill=GridBagConstraints.HORIZONTAL;
    	gbc.insets=RmaInsets.INSETS0000;
    	getContentPane().add(importPanel, gbc);
    	_importButton = new JButton("Import");
    	_importButton.addActionListener(new ReflectListener(this,"importShapes"));
    	gbc = new GridBagConstraints();
    	gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE;
    	gbc.gridwidth = GridBagConstraints.REMAINDER;
    	gbc.weightx = 1;
    	gbc.anchor=GridBagConstraints.CENTER;
    	gbc.fill=GridBagConstraints.NONE;
    	gbc.insets=RmaInsets.insets(5,5,5,5);
    	importPanel.add(_importButton, gbc);

		// The preferred size is captured as the default size before the name row, the Reverse
		// Direction button and the gap controls are added.
		this.pack();

		Dimension d = this.getPreferredSize();
		setDefaultSize(d.width, d.height);

		clearForm();
		
		// Model and initial source are set before the combo's action listener is attached, so this
		// setup does not go through that listener; streamNameChanged then pushes the initial field
		// index.
		_shapefileNameCombo.setModel(new RmaListModel(true, sourceList));
		setShapeSource(selectedShapeSource);
		streamNameChanged();
		// A user pick re-targets the table at the new source, which also rebuilds the field
		// combo's model.
		_shapefileNameCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setShapeSource((ShapeSource)_shapefileNameCombo.getSelectedItem());
                // Runs after setShapeSource and picks the first field only when no field is
                // selected, so a Stream_ID default or an earlier choice is kept. With no fields it
                // leaves the empty selection alone.
                int itemCount = _availableFieldsComboBox.getItemCount();
                if (itemCount > 0 && _availableFieldsComboBox.getSelectedItem() == null) {
                    _availableFieldsComboBox.setSelectedIndex(0);
                }
			}
		});
		_dbFieldNameLabel.setText("Unique Name");
		String tooltiptext = "Attribute containing the unique name for each stream.";
		_availableFieldsComboBox.setToolTipText(tooltiptext);
		_dbFieldNameLabel.setToolTipText(tooltiptext);
		
		//shift the absolutely placed components down one row to make room for the name row
		Component[] components = getContentPane().getComponents();
		GridBagLayout gbl = (GridBagLayout)getContentPane().getLayout();

		for (Component component: components) {
			GridBagConstraints constraints = gbl.getConstraints( component );
			if (constraints.gridx != -1) {
				constraints.gridy++;
				gbl.setConstraints( component, constraints );
			}
		}

		// Fills the freed row 0; the text field spans two columns so it lines up with the
		// shapefile combo plus the "..." button below it.
		JLabel streamAlignmentName = new JLabel("Stream Alignment Name:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor=GridBagConstraints.WEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets=RmaInsets.insets(5,5,0,5);
		getContentPane().add(streamAlignmentName, gbc);
		
		_streamAlignmentNameText = new JTextField();
		gbc = new GridBagConstraints();
		gbc.gridx = 1; gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor=GridBagConstraints.WEST;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.insets=RmaInsets.insets(5,5,0,5);
		getContentPane().add(_streamAlignmentNameText, gbc);
		
		// Added after Import All with relative placement, so it sits to that button's right in the
		// button panel.
		_reverseAllButton = new JButton("Reverse Direction");
		gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor=GridBagConstraints.NORTHEAST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets=RmaInsets.INSETS5505;
		_buttonPanel.add(_reverseAllButton, gbc);
		
		// Gap controls sit in the options panel; the decimal field starts disabled with a minimum
		// of zero and is enabled only while the box is checked.
		_useGapCheckBox = new RmaJCheckBox("Gap Tolerance:");
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.anchor=GridBagConstraints.NORTHEAST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets=RmaInsets.insets(5,5,0,0);
		_optionsPanel.add(_useGapCheckBox, gbc);
		
		_gapSizeTextField = new RmaJDecimalField(0, 3);
		_gapSizeTextField.setEnabled(false);
		_gapSizeTextField.setMinValue(0);
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.ipadx = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets=RmaInsets.insets(5,5,0,5);
		_optionsPanel.add(_gapSizeTextField, gbc);
	}

	/**
	 * Opens a dialog that allows the referencing of a new shape source which
	 * will then be added to the shape sources that can be imported.
	 */
	public void chooseShapeSource()
	{
		// With no selector, as in main, both the "..." button and the Choose Shapefile menu item
		// do nothing.
		if(_shapeSelector == null)
			return;
		
		ShapeSource ss = _shapeSelector.selectShapeSource();
		if (ss == null)
			return;
		// Selecting the added source fires the combo's action listener, which calls setShapeSource
		// and refills the fields.
		_shapefileNameCombo.addItem(ss);
		_shapefileNameCombo.setSelectedItem(ss);
	}
	
	/**
	 * Creates the RmaJTable used to display shape information
	 * @return the table, showing the model's tool tip for each cell
	 */
	protected RmaJTable createTable()
	{
		// Overrides the cell tooltip so the model's per-cell text wins, falling back to the
		// table's default when the model returns null.
		RmaJTable table = new RmaJTable(this)
		{
			public String getToolTipText(MouseEvent event)
			{ 
				Point p = event.getPoint(); 
				int column = columnAtPoint(p); 
				int row = rowAtPoint(p); 
			    String toolTip = _model.getToolTip(column, row); 
			    if(toolTip != null) { return toolTip; } 
			    return super.getToolTipText(event); 
			}
		};
		return table;
	}

	/**
	 * The button's label is the toggle state: "Import All" flags every row and relabels to "Clear
	 * All", and any other label clears them, so both strings must stay in step.
	 */
	public void importButtonAction()
	{
		if("Import All".equals(_importAllButton.getText()))
		{
			selectAllImport();
			_importAllButton.setText("Clear All");
		}
		else
		{
			clearAllImport();
			_importAllButton.setText("Import All");
		}
	}

	/**
	 * Flags every row through the model, then repaints so the checkboxes show the new state.
	 */
	public void selectAllImport()
	{
		_model.setImportAll(true);
		_table.repaint();
	}
	public void clearAllImport()
	{
		_model.setImportAll(false);
		_table.repaint();
	}

	private void addListeners()
	{
		// A selection change fires DESELECTED for the old item and SELECTED for the new one;
		// ignoring the first updates the name field index once, with the new item.
		_availableFieldsComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() == ItemEvent.DESELECTED)
					return;
				streamNameChanged();
			}
		});
		_importAllButton.addActionListener(_listener.add(this, _importAllButton, "importButtonAction"));
		_fileButton.addActionListener(_listener.add(this, _fileButton, "chooseShapeSource"));
		_table.getSelectionModel().addListSelectionListener(this);
		_windowListener = new SymWindow();
		this.addWindowListener(_windowListener);
		_reverseAllButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				reverseAllAction();
				
			}
		});
		_useGapCheckBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				gapSizeCheckBoxAction();
			}

		});
	}

	/**
	 * The gap value is only read in importShapes when this box is checked, so disabling the field
	 * also keeps its value out of the import.
	 */
	public void gapSizeCheckBoxAction() {
		if(_useGapCheckBox.isSelected())
			_gapSizeTextField.setEnabled(true);
		else
			_gapSizeTextField.setEnabled(false);
	}
	


	/**
	 * Menu actions are bound by method-name strings, so renaming importShapes, closeDialog,
	 * chooseShapeSource, selectAllImport or clearAllImport must be matched here.
	 */
	private void buildMenus() {
		_menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		fileMenu.setMnemonic('F');
		_menuBar.add(fileMenu);

		JMenuItem shapefileMenuItem = new JMenuItem("Choose Shapefile", KeyEvent.VK_S);
		shapefileMenuItem.addActionListener(new ReflectListener(this,"chooseShapeSource"));
		fileMenu.add(shapefileMenuItem);
		
		_importMenuItem = new JMenuItem("Import", KeyEvent.VK_I);
		_importMenuItem.addActionListener(new ReflectListener(this,"importShapes"));
		fileMenu.add(_importMenuItem);
		
		JMenuItem closeMenuItem = new JMenuItem("Close", KeyEvent.VK_E);
		closeMenuItem.addActionListener(new ReflectListener(this,"closeDialog"));
		// Close is also reachable with Ctrl+C.
		closeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK, false));
		fileMenu.add(closeMenuItem);

		JMenu editMenu = new JMenu("Edit");
		editMenu.setMnemonic('E');
		_menuBar.add(editMenu);

		_flagAllMenuItem = new JMenuItem("Flag All " + getTypeString() + " For Importing", KeyEvent.VK_A);
		_flagAllMenuItem.addActionListener(new ReflectListener(this,"selectAllImport"));
		editMenu.add(_flagAllMenuItem);
		_clearAllMenuItem = new JMenuItem("Clear All " + getTypeString() + " For Importing", KeyEvent.VK_C);
		_clearAllMenuItem.addActionListener(new ReflectListener(this,"clearAllImport"));
		editMenu.add(_clearAllMenuItem);
		getRootPane().setJMenuBar(_menuBar);
	}
	/**
	 * Overridable hook for the noun in the Edit menu labels; it is called from the constructor
	 * through buildMenus.
	 */
	protected String getTypeString()
	{
		return "Streams";
	}
	
	/**
	 * Sets, rather than toggles, the flag in column 2 for every row, so rows already reversed stay
	 * reversed; one update event then covers all rows, e.g. rows 0..2 for three rows.
	 */
	public void reverseAllAction(){
        int rowCnt = _table.getNumRows();
		for (int i = 0; i < rowCnt; i++)
		{
			// column 2 holds the reverse-direction flag
			_table.setValueAt(Boolean.TRUE, i, 2);
		}		
		_model.fireTableRowsUpdated(0, rowCnt-1);
	}
	
	public void importShapes() {
		// Commits any cell edit still open so a half-entered value is part of the import.
		_table.commitEdit(true);
		// check for data
		int rowCount = _tableModel.getRowCount();
		if (rowCount == 0)
		{
			RMAIO.postWarning(this, "The Stream Alignment shape table is empty.");
			return;
		}
		
		String name = _streamAlignmentNameText.getText();
		if (name == null || name.isEmpty())
		{
			RMAIO.postWarning(this, "The Stream Alignment Name cannot be empty.");
			return;
		}
		Project p = Project.getCurrentProject();
		if (p.getManager(name, StreamAlignmentContainer.class) != null)
		{
			RMAIO.postWarning(this, "An Stream Alignment with the name already exists.");
			return;
		}
        // The progress indicator is packed for its height, then forced to a width of 250.
        ShapeImportProgressIndicator progress = new ShapeImportProgressIndicator(this);
        progress.pack();
        progress.setSize(250, progress.getHeight());
		boolean success = false;
		// An unchecked gap box imports with a tolerance of 0.0 whatever the field holds.
		if(_useGapCheckBox.isSelected())
			success = _tableModel.importShapes(name,_gapSizeTextField.getValue(), progress);
		else
			success = _tableModel.importShapes(name,0.0, progress);
		// Only on success is the result displayed and the dialog closed; the confirmation uses a
		// null parent because the dialog is hidden by then.
		if (success)
		{
			DisplayObjectFactory.getDefault().displayObject(_tableModel.getImportedStreamAlignment());
			closeDialog();
			JOptionPane.showMessageDialog((Frame)null, "Stream Alignment imported successfully.");
		}
	}

	/**
	 * Creates the typed model on _table and stores it in _tableModel; the caller also stores the
	 * returned object in _model.
	 */
	protected ShapeStreamAlignmentTableModel createTableModel(RmaJTable table)
	{
		_tableModel = new ShapeStreamAlignmentTableModel(_table);
		return _tableModel;
	}


	/**
	 * Sets the shape source for the table model. This shape source defines
	 * which shape file the import panel is targeted against.
	 * @param ss - The new shape source
	 */
	protected void setShapeSource(ShapeSource ss)
	{
		// An equal source returns early, so re-selecting the current shapefile keeps the field
		// combo and its selection; a null source is not skipped when none was selected before.
		if(_selectedSource != null && _selectedSource.equals(ss))
			return;
		
		_selectedSource = ss;
		
		_shapefileNameCombo.setSelectedItem(_selectedSource);
		_model.setShapeSource(ss);
		
		if (_selectedSource != null)
		{
			List fieldDescriptors = _selectedSource.getFieldDescriptors();
			Object streamIdField = null;
			// Matches "Stream_ID" case-insensitively; if several fields match, the last one wins.
			for (int ii = 0; ii < fieldDescriptors.size(); ++ii)
			{
				Object fieldDescriptor = fieldDescriptors.get(ii);
				if (fieldDescriptor.toString().equalsIgnoreCase("Stream_ID"))
				{
					streamIdField = fieldDescriptor;
				}
			}
			
			// Swaps the field model with the shared listener detached, so building the new list
			// does not drive that listener.
			_availableFieldsComboBox.removeActionListener(_listener);
			_availableFieldsComboBox.setModel(new RmaListModel(true, _selectedSource.getFieldDescriptors()));
			_availableFieldsComboBox.addActionListener(_listener);
			if (streamIdField != null)
			{
				_availableFieldsComboBox.setSelectedItem(streamIdField);
			}
		}
		else
		{
			// With no source, the field combo becomes an empty list.
			_availableFieldsComboBox.setModel(new RmaListModel(true));
		}
	}

	/**
	 * Finds the selected field's position by equals in the source's field list, e.g. fields [A,
	 * Stream_ID, B] with Stream_ID selected gives index 1; with no match or no source, the model's
	 * index stays unchanged.
	 */
	public void streamNameChanged(){
		Object selectedItem = _availableFieldsComboBox.getSelectedItem();
		if(_selectedSource != null){
			List fieldDescriptors = _selectedSource.getFieldDescriptors();
			for(int i=0;i<fieldDescriptors.size();i++){
				if(fieldDescriptors.get(i).equals(selectedItem)){
					_model.setNameFieldIndex(i);
					return;
				}
			}
		}
	}

	/**
	 * @see javax.swing.event.ListSelectionListener
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		// Passes every selected row, not only the lead row, to the model on each selection event.
		int[] rows = _table.getSelectedRows();
		_model.rowSelected(rows);
	}
	
	public void setVisible(boolean b){
		// Refills the model each time the dialog is shown, and before it becomes visible, so the
		// table opens with current data.
		if(b){
			_model.fillModel();
		}
		super.setVisible(b);
	}

	/**
	 * Routes the window's close box through closeDialog so highlights are cleared, unless
	 * preventClose has switched that off.
	 */
	protected class SymWindow extends WindowAdapter
	{
		private boolean _allowClose = true;
		public void windowClosing(WindowEvent event)
		{
			if(!_allowClose)
				return;
			Object object = event.getSource();
			if (object == ShapeStreamAlignmentDialog.this)
				closeDialog();
		}

		public void preventClose()
		{
			_allowClose = false;
			// Sets the outer dialog's default close operation, so the window also stays open at
			// the Swing level while closing is blocked.
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		}

		public void allowClose()
		{
			_allowClose = true;
			// Restores hiding on close together with the flag, so both layers agree again.
			setDefaultCloseOperation(HIDE_ON_CLOSE);
		}}

	/**
	 * Hides first, then clears the model's highlights; it returns true in every case.
	 */
	public boolean closeDialog(){ 
		setVisible(false);
		_model.clearHighlights(true);
		return true;
	}
	
	static public void main(String[] args){
		// Runs the dialog with no parent, no sources and no selector, so the shapefile list starts
		// empty and cannot be extended.
		ShapeStreamAlignmentDialog dialog = new ShapeStreamAlignmentDialog(null, true, new Vector<ShapeSource>(), null, null);
		dialog.setLocation(250,250);
		dialog.setSize(500,500);
		dialog.setVisible(true);
	}
}
