/*
 * Dialog for picking a shapefile map, choosing which of its attribute fields names the stream, and
 * importing its shapes as levees through a ShapeLeveeTableModel, which holds the table's rows and
 * receives every setting made here. The constructor builds menus and controls, then hands the
 * model the initial shape glyph, stream alignment and levee manager before any listeners are
 * attached, so this setup does not trigger the callbacks. After that, combo boxes, check boxes,
 * buttons and menu items route to public methods that forward to the model, most of them bound by
 * method name through reflective listeners. A non-empty red message label disables importing, the
 * table is refilled each time the dialog is shown, and closing the window hides the dialog and
 * clears the model's highlights.
 */
package hec2.editors;

import com.rma.client.BrowserI18n;
import com.rma.map.aishape.SelectShapeFile;

import hec.gui.MoverDialog;
import hec.map.MapGlyph;
import hec.map.MapObject;
import hec.map.MapObjectInterface;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeGlyph;
import hec.map.aishape.AiShapeMap;
import hec.map.importer.ShapeSource;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.watershed.model.Levee;

import hec2.ui.ShapeLeveeTableModel;
import hec2.util.Hec2I18n;
import hec2.watershed.model.LeveeManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.event.ReflectListener;
import rma.swing.event.ReflectMultiListener;

/**
 * Implements ListSelectionListener itself so that table row selections reach the model through
 * valueChanged.
 */
public class ImportLeveesDialog extends RmaJDialog implements ListSelectionListener {
	private RmaJTable _table;
	private ShapeLeveeTableModel _model;
	/**
	 * The shape source currently loaded into the model; null until a glyph or file has been
	 * chosen.
	 */
	private AiShapeMap _map;
	private RmaJComboBox<String> _availableFieldsComboBox;
	private RmaJCheckBox _replaceExistingCheckBox;
	private RmaJCheckBox _useGapCheckBox;
	private RmaJDecimalField _gapSizeTextField;
	/**
	 * Shared listener registered on the field combo and both check boxes; setShapeMap removes and
	 * re-adds it on the field combo by this same reference.
	 */
	private ReflectMultiListener _listener = new ReflectMultiListener();
	private RmaJComboBox<MapObjectInterface> _shapefileCombo;
	private JButton _chooseShapeFileBtn;
	private LeveeManager _leveeMgr;
	/**
	 * May be null; chooseShapefile reads its map panel, so it needs a stream alignment to have
	 * been supplied.
	 */
	private StreamAlignmentGlyph _alignGlyph;
	/**
	 * Doubles as the import gate: canImport treats any non-empty text here as a blocking error.
	 */
	private JLabel _msgText;
	private JButton _importButton;
	private JMenuItem _importMenuItem;

	public ImportLeveesDialog(Frame parent, boolean modal, AiShapeGlyph shapeGlyph, StreamAlignmentGlyph streamGlyph,
			LeveeManager leveeMgr) {
		super(parent, modal);
		setTitle(Hec2I18n.getI18n("ImportLeveeDialog.Title").getText());
		// buildMenus and buildControls must both run before setStreamAlignmentGlyph, which writes
		// to the message label and enables or disables the import button and menu item they
		// create.
		buildMenus();
		buildControls();
		pack();
		Dimension d = getPreferredSize();
		setDefaultSize(d.width, d.height);
		// Synced from the model's default before listeners exist, so this does not call
		// replaceExistingChanged.
		_replaceExistingCheckBox.setSelected(_model.getReplaceExisting());
		setShapeGlyph(shapeGlyph);
		setStreamAlignmentGlyph(streamGlyph);
		setLeveeManager(leveeMgr);
		// The field combo's listener is not attached yet, so the field index chosen by setShapeMap
		// is pushed to the model explicitly here.
		streamNameChanged();
		// Attached last; the item added to the shapefile combo by setShapeGlyph could otherwise
		// fire shapeFileComboSelectedAction and reload the same map.
		addListeners();
	}

	/**
	 * Lays out rows top to bottom: shapefile combo with browse button, the titled table panel, the
	 * gap tolerance row, the replace check box, and the import button panel at row 5, with row 4
	 * left empty.
	 */
	protected void buildControls() {
		// Use GridBagLayout to constrain ourselves
		this.getContentPane().setLayout(new GridBagLayout());
		JLabel label;
		GridBagConstraints gbc;

		label = Hec2I18n.getI18n("ImportLeveeDialog.Label.ShapeFile").createJLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 0);
		getContentPane().add(label, gbc);

		// Tooltip shows the full path of the selected map, not the item under the mouse; a
		// selection that is not a MapObject gives no tooltip.
		_shapefileCombo = new RmaJComboBox<MapObjectInterface>() {
			@Override
			public String getToolTipText(MouseEvent e) {
				Object item = getSelectedItem();
				if (item instanceof MapObject) {
					MapObject map = (MapObject) item;
					return map.getMapIdentifier().getPath();
				}
				return null;
			}
		};
		_shapefileCombo.setToolTipText(""); // turns on tooltip
		_shapefileCombo.setEditable(false);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		getContentPane().add(_shapefileCombo, gbc);
		_chooseShapeFileBtn = new JButton("...");
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_chooseShapeFileBtn, gbc);

		// This panel contains the stuff that will have a border around it.
		JPanel tablePanel = new JPanel(new GridBagLayout());
		tablePanel.setBorder(
				BorderFactory.createTitledBorder(Hec2I18n.getI18n("ImportLeveeDialog.Label.ShapeFileInfo").getText()));

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 3;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		getContentPane().add(tablePanel, gbc);

		{
			// this stuff is part of tablePanel
			label = Hec2I18n.getI18n("ImportLeveeDialog.Label.DatabaseField").createJLabel();
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(5, 5, 0, 0);
			tablePanel.add(label, gbc);
			_availableFieldsComboBox = new RmaJComboBox();
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.weightx = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.insets(5, 5, 0, 5);
			tablePanel.add(_availableFieldsComboBox, gbc);

			// Created before the model because ShapeLeveeTableModel takes the table in its
			// constructor; the tooltip override reads _model only when the mouse is over the
			// table, by which time the model exists.
			_table = new RmaJTable(this) {
				// per-cell tooltips supplied by the table model
				@Override
				public String getToolTipText(MouseEvent event) {
					Point p = event.getPoint();
					// column under the mouse
					int column = columnAtPoint(p);
					// row under the mouse
					int row = rowAtPoint(p);
					String toolTip = _model.getToolTip(column, row);
					if (toolTip != null) {
						return toolTip; // use custom tooltip
					} else
						return super.getToolTipText(event); // default tooltip for whole table is used
				}
			};
			_model = new ShapeLeveeTableModel(_table);

			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.gridwidth = 2;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = RmaInsets.insets(5, 5, 5, 5);
			gbc.weightx = 1;
			gbc.weighty = 1;
			tablePanel.add(_table.getScrollPane(), gbc);

			// Red label for blocking messages, spanning the panel width under the table.
			_msgText = new JLabel();
			_msgText.setForeground(Color.RED);
			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1;
			gbc.weighty = 0;
			gbc.anchor = GridBagConstraints.SOUTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS5505;
			tablePanel.add(_msgText, gbc);

		}

		// The cast through Object compiles whatever type is declared; it succeeds only if the
		// created box is an RmaJCheckBox at runtime.
		_useGapCheckBox = (RmaJCheckBox) (Object) Hec2I18n.getI18n("ImportLeveeDialog.Check.Tolerance")
				.createJCheckBox();
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 0);
		getContentPane().add(_useGapCheckBox, gbc);

		// Starts disabled and becomes editable only through gapSizeCheckBoxAction; the minimum
		// value is set to 0.0.
		_gapSizeTextField = new RmaJDecimalField(0, 3);
		_gapSizeTextField.setEnabled(false); // enabled by the gap checkbox
		_gapSizeTextField.setMinValue(0.0);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.ipadx = 50; // add width to this text field
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		getContentPane().add(_gapSizeTextField, gbc);

		_replaceExistingCheckBox = (RmaJCheckBox) (Object) Hec2I18n.getI18n("ImportLeveeDialog.Check.ReplaceExisting")
				.createJCheckBox();
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		getContentPane().add(_replaceExistingCheckBox, gbc);

		// Reuses the constraints left over from the replace check box; every field this panel
		// depends on is reset below.
		JPanel importPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		getContentPane().add(importPanel, gbc);

		{ // part of importPanel
			// This button and the File menu's import item both call importShapes by name through
			// ReflectListener.
			_importButton = Hec2I18n.getI18n("ImportLeveeDialog.Button.Import").createJButton();
			_importButton.addActionListener(new ReflectListener(this, "importShapes"));
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 5;
			gbc.gridwidth = 2;
			gbc.weightx = 1;
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(5, 5, 5, 5);
			importPanel.add(_importButton, gbc);

		}

	}

	/**
	 * The File menu holds import and close, and the Edit menu flags or clears every row for
	 * import; handlers are bound by method name, so renaming a handler method breaks its binding
	 * without a compile error.
	 */
	private void buildMenus() {
		JMenuBar menuBar = new JMenuBar();
		JMenu menu = BrowserI18n.getI18n("BrowserFrame.FileMenu").createMenu();
		menuBar.add(menu);

		JMenuItem menuItem = Hec2I18n.getI18n("ImportLeveeDialog.Menu.ChooseShapeFile").createMenuItem();
		menuItem.addActionListener(new ReflectListener(this, "chooseShapefile"));

		{ // import item
			_importMenuItem = BrowserI18n.getI18n("BrowserFrame.ImportMenu").createMenuItem();
			_importMenuItem.addActionListener(new ReflectListener(this, "importShapes"));
			menu.add(_importMenuItem);
		}

		menuItem = Hec2I18n.getI18n("Menu.Close").createMenuItem();
		menuItem.addActionListener(new ReflectListener(this, "closeDialog"));
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK, false));
		menu.add(menuItem);

		menu = BrowserI18n.getI18n("BrowserFrame.EditMenu").createMenu();
		menuBar.add(menu);

		menuItem = Hec2I18n.getI18n("ImportLeveeDialog.Menu.FlagAllLevees").createMenuItem();
		menuItem.addActionListener(new ReflectListener(this, "selectAllImport"));
		menu.add(menuItem);

		menuItem = Hec2I18n.getI18n("ImportLeveeDialog.Menu.ClearAllLevees").createMenuItem();
		menuItem.addActionListener(new ReflectListener(this, "clearAllImport"));
		menu.add(menuItem);

		getRootPane().setJMenuBar(menuBar);
	}

	/**
	 * Called once, at the end of construction; a second call would register every handler twice.
	 */
	protected void addListeners() {
		_availableFieldsComboBox
				.addActionListener(_listener.add(this, _availableFieldsComboBox, "streamNameChanged"));
		_replaceExistingCheckBox
				.addActionListener(_listener.add(this, _replaceExistingCheckBox, "replaceExistingChanged"));
		_useGapCheckBox.addActionListener(_listener.add(this, _useGapCheckBox, "gapSizeCheckBoxAction"));
		_table.getSelectionModel().addListSelectionListener(this);
		this.addWindowListener(new SymWindow());

		_chooseShapeFileBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				chooseShapeFileAction();
			}
		});

		_shapefileCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				shapeFileComboSelectedAction();
			}
		});
	}

	/**
	 * Only AiShapeMap entries are loaded; any other selected object is ignored.
	 */
	protected void shapeFileComboSelectedAction() {
		Object mapObjectInterface = _shapefileCombo.getSelectedItem();
		if (mapObjectInterface instanceof AiShapeMap) {
			setShapeMap((AiShapeMap) mapObjectInterface);
		}
	}

	/**
	 * A source that is not an AiShapeMap, including null, is ignored; selecting the newly added
	 * item fires the combo's listener, which loads the map through shapeFileComboSelectedAction.
	 */
	protected void chooseShapeFileAction() {
		SelectShapeFile ssf = new SelectShapeFile((new int[] { 3 }));
		ShapeSource source = ssf.selectShapeSource();
		if (source instanceof AiShapeMap) {
			AiShapeMap map = (AiShapeMap) source;
			_shapefileCombo.addItem(map);
			_shapefileCombo.setSelectedItem(map);
		}
	}

	/**
	 * Keeps the gap field editable only while the tolerance box is ticked, the only state in which
	 * importShapes reads it.
	 */
	public void gapSizeCheckBoxAction() {
		if (_useGapCheckBox.isSelected()) {
			_gapSizeTextField.setEnabled(true);
		} else {
			_gapSizeTextField.setEnabled(false);
		}
	}

	/**
	 * Sets column 2 to TRUE in every row, then refreshes all rows in one event; with no rows the
	 * refresh range is 0 to -1.
	 */
	public void reverseAllAction() {
		int rowCnt = _table.getNumRows();
		for (int i = 0; i < rowCnt; i++) {
			_table.setValueAt(Boolean.TRUE, i, 2);
		}
		_model.fireTableRowsUpdated(0, rowCnt - 1); // update entire table
	}

	public void replaceExistingChanged() {
		_model.setReplaceExisting(_replaceExistingCheckBox.isSelected());
	}

	/**
	 * Offers each shown shape glyph on the stream alignment's map panel whose map type is 3 or 13,
	 * with the current map preselected; cancelling or choosing nothing leaves the loaded map as it
	 * is, otherwise the first chosen map is loaded.
	 */
	public void chooseShapefile() {
		List<?> mapGlyphs = _alignGlyph.getMapPanel().glyphList();
		Vector<MapObject> avail = new Vector<MapObject>(mapGlyphs.size());
		for (int ii = 0; ii < mapGlyphs.size(); ii++) {
			MapGlyph glyph = (MapGlyph) mapGlyphs.get(ii);
			if ((Object) glyph instanceof AiShapeGlyph) {
				AiShapeGlyph shapeGlyph = (AiShapeGlyph) (Object) glyph;
				if (shapeGlyph.isShown()) {
					if (shapeGlyph.getMapType() == 3 || shapeGlyph.getMapType() == 13) {
						avail.add((MapObject) shapeGlyph.getMap());
					}
				}
			}
		}

		Vector<MapObject> sele = new Vector<MapObject>(1);
		((Vector) sele).add(_map);

		MoverDialog dialog = new MoverDialog(this, true, "Choose Shapefile");
		dialog.setSelectionType(1);
		dialog.setData(avail, sele);
		dialog.setVisible(true);
		if (dialog.isCanceled()) {
			return;
		}
		sele = dialog.getSelectedObjectsVector();
		if (sele.size() < 1)
			return;
		AiShapeMap seleMap = (AiShapeMap) sele.get(0);
		setShapeMap(seleMap);
	}

	/**
	 * With the tolerance box ticked the field's value is passed as the gap size; otherwise the
	 * model's no-argument import is used.
	 */
	public void importShapes() {
		boolean success = false;
		// use the gap tolerance when requested
		if (_useGapCheckBox.isSelected()) {
			success = _model.importShapes(_gapSizeTextField.getValue());
		} else
			success = _model.importShapes();

	}

	/**
	 * Flags every row for import; clearAllImport below does the reverse.
	 */
	public void selectAllImport() {
		_model.setImportAll(true);
	}

	public void clearAllImport() {
		_model.setImportAll(false);
	}

	public void setLeveeManager(LeveeManager leveeMgr) {
		_leveeMgr = leveeMgr;
		_model.setLeveeManager(_leveeMgr);
	}

	/**
	 * A null glyph leaves the form untouched; otherwise its map is appended to the combo and
	 * loaded directly, because the combo's listener is not yet attached when the constructor calls
	 * this.
	 */
	private void setShapeGlyph(AiShapeGlyph glyph) {
		if (_map != null && _map.equals(glyph)) {
			return;
		}
		if (glyph != null) {
			AiShapeMap map = (AiShapeMap) glyph.getMap();
			_shapefileCombo.addItem(map);
			setShapeMap(map);
		}
	}

	/**
	 * Clears the form, hands the map to the model, then rebuilds the field combo and selects a
	 * stream-name field; map must be non-null, since its field descriptors are read straight away.
	 */
	private void setShapeMap(AiShapeMap map) {
		clearForm();
		_map = map;
		_model.setShapeSource(_map);
		Vector<?> fieldDescriptors = _map.getFieldDescriptors();
		AiShapeFieldDescriptor streamIdField = null;
		for (int ii = 0; ii < fieldDescriptors.size(); ii++) {
			AiShapeFieldDescriptor fieldDescriptor = (AiShapeFieldDescriptor) fieldDescriptors.get(ii);
			// Matched case-insensitively against the descriptor's text, and the last match wins:
			// for fields NAME, stream_id and STREAM_ID, STREAM_ID is chosen.
			if (fieldDescriptor.toString().equalsIgnoreCase("Stream_ID")) {
				streamIdField = fieldDescriptor;
			}
		}
		// Detached while the model is swapped so the swap itself does not call streamNameChanged;
		// it is reattached first, so the explicit selection below is what notifies the model.
		_availableFieldsComboBox.removeActionListener(_listener);
		DefaultComboBoxModel newModel = new DefaultComboBoxModel(_map.getFieldDescriptors());
		_availableFieldsComboBox.setModel(newModel);
		_availableFieldsComboBox.addActionListener(_listener);
		// Fallback order: the Stream_ID field, else the first field at index 0, else -1 when the
		// map has no fields.
		if (streamIdField != null) {
			_availableFieldsComboBox.setSelectedItem(streamIdField);
		} else {
			if (newModel.getSize() > 0) {
				_availableFieldsComboBox.setSelectedIndex(0);
			} else
				_availableFieldsComboBox.setSelectedIndex(-1);
		}
	}

	/**
	 * Posts a blocking message when the alignment is null or has no elements, then enables the
	 * import controls only if the message label is still empty.
	 */
	private void setStreamAlignmentGlyph(StreamAlignmentGlyph streamGlyph) {
		_alignGlyph = streamGlyph;
		_model.setStreamAlignmentGlyph(_alignGlyph);
		if (_alignGlyph != null) {
			if (_alignGlyph.getStreamAlignment().getElementVector().size() == 0) {
				String msg = Hec2I18n.getI18n("ImportLeveeDialog.Msg.NoStreams").getText();
				_msgText.setText(msg);
			}
		} else {
			String msg = Hec2I18n.getI18n("ImportLeveeDialog.Msg.NoStreamAlign").getText();
			_msgText.setText(msg);
		}
		if (!canImport()) {
			_importButton.setEnabled(false);
			_importMenuItem.setEnabled(false);

		} else {
			_importButton.setEnabled(true);
			_importMenuItem.setEnabled(true);
		}
	}

	/**
	 * Example: after a null stream alignment the label holds the no-alignment message, its length
	 * is above 0, and this returns false.
	 */
	protected boolean canImport() {
		return _msgText.getText().length() == 0;
	}

	/**
	 * -1 is passed through unchanged when nothing is selected.
	 */
	public void streamNameChanged() {
		int idx = _availableFieldsComboBox.getSelectedIndex();
		_model.setNameFieldIndex(idx);
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Sends all selected row indices, in ascending order, on every selection event, including
		// events fired while the selection is still being adjusted.
		int[] rows = _table.getSelectedRows();
		_model.rowSelected(rows);
	}

	@Override
	public void setVisible(boolean b) {
		// The model is filled before showing; for a modal dialog super.setVisible(true) blocks
		// until the dialog closes, so filling afterwards would come too late.
		if (b)
			_model.fillModel();
		super.setVisible(b);
	}

	/**
	 * Routes the window's close box through closeDialog, so highlights are cleared just as with
	 * the Close menu item.
	 */
	class SymWindow extends WindowAdapter {
		@Override
		public void windowClosing(WindowEvent event) {
			Object object = event.getSource();
			if (object == ImportLeveesDialog.this)
				closeDialog();
		}
	}

	/**
	 * Returns the levees that have been imported.
	 * 
	 * @return List containing the imported levees.
	 */
	public List<Levee> getImportedLevees() {
		return _model.getImportedLevees();
	}

	/**
	 * Hides the dialog first, then clears the model's highlights with true; the result is always
	 * true.
	 */
	public boolean closeDialog() {
		setVisible(false);
		_model.clearHighlights(true);
		return true;
	}
}
