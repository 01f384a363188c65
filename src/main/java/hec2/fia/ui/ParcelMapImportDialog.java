/*
 * Collects what is needed to import a structure inventory from a parcel shapefile: an inventory
 * name, a point or polygon shapefile (picked from a supplied list or browsed for), and which
 * shapefile attribute field feeds each inventory field. A caller sets the inventory, the shapefile
 * list and any validators, calls fillForm, shows the dialog, then reads isCanceled,
 * getSelectedParcelShapeFile and getDataAssignmentMaps. Changing the selected shapefile rebuilds
 * every field combo and the optional table's field column from that map's field descriptors. The
 * elevation radio buttons decide whether a first floor elevation field is assigned at all. OK runs
 * every validator and keeps the dialog open on the first IOException.
 */
package hec2.fia.ui;

import com.rma.client.BrowserI18n;
import com.rma.io.RmaFile;

import hec.map.MapIdentifier;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;

import hec2.fia.model.Inventory;
import hec2.windows.WindowManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.shapefile.shp.JTSUtilities;
import org.geotools.data.shapefile.shp.ShapeType;
import org.opengis.feature.type.GeometryDescriptor;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

public class ParcelMapImportDialog extends JDialog {

	/**
	 * Set true by the Cancel button and by closing the window, and false by a successful OK.
	 * Callers read it through isCanceled once the dialog is hidden.
	 */
	boolean _canceled = false;

	/**
	 * All controls are built here, but the shapefile and field combos stay empty until fillForm or
	 * the browse button fills them.
	 */
	public ParcelMapImportDialog(Frame owner, boolean modal) {
		super(owner, modal);
		buildControls();
	}
	
	JRadioButton _firstFloorElevationRadioButton;
	JRadioButton _terrainGridRadioButon;
	JComboBox _parcelShapefileComboBox ;
	JComboBox _structureIdComboBox ;
	JComboBox _damageCategoryComboBox ;
	JComboBox _occupancyTypeComboBox ;
	JComboBox _replacementValuesComboBox ;
	JComboBox _firstFloorElevationComboBox ;
	JLabel _firstFloorElevationComboLabel ;
	
	/**
	 * Column 0 picks an inventory field from the KEY_ID list and column 1 picks a shapefile field
	 * descriptor. The viewport height is pinned to five rows so the 25-row table scrolls instead
	 * of stretching the dialog; for example, a row height of 20 gives 100 pixels.
	 */
	RmaJTable _optionalDataTable = new RmaJTable(this, new String[] {ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Import.Inventory.ParcelShapefile.Editor.InventoryField.label"), ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Import.Inventory.ParcelShapefile.Editor.ShapefileField.label")}) {
		@Override
		public Dimension getPreferredScrollableViewportSize() {
			Dimension d = super.getPreferredScrollableViewportSize();
			d.height = getRowHeight()*5;
			return d;
		}
		};
	/**
	 * Replaced in buildControls with a model that holds the KEY_ID entries.
	 */
	ListModel _keyListModel = new RmaListModel(true);

	/**
	 * The combo that edits column 1 of the optional table. It is null until buildControls stores
	 * it, and updateDataAssignmentFields swaps its model whenever the shapefile changes.
	 */
	JComboBox _optionalFieldDescriptors = null;
	JLabel _inventoryLabel;
	JTextField _inventoryTextField;
	/**
	 * Argument 0 is the inventory name: an empty string while building, and the real name once
	 * fillForm runs.
	 */
	MessageFormat _inventoryLabelFormat = new MessageFormat(ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Import.Inventory.ParcelShapefile.Editor.InventoryFormat.label"));
	/**
	 * Used to format the two column headings of the data assignment panel.
	 */
	MessageFormat _htmlLabelFormat = new MessageFormat(ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Import.Inventory.ParcelShapefile.Editor.HtmlLabelFormat.label"));
	
	/**
	 * Pairs a numeric key with display text. The table combo shows toString, and
	 * getDataAssignmentMaps uses id as the map key, with -1 marking the blank entry that is
	 * skipped.
	 */
	private class KEY_ID {
		String string = "";
		int id = -1;
		public KEY_ID(int id, String toString) {
			this.id = id;
			this.string = toString;
		}

		public String toString() {
			return string;
		}
	}

	/**
	 * The content pane has three rows: the form panel, the optional data table (the only row with
	 * weighty 1, so it takes any extra height) and the command buttons. The form panel holds the
	 * inventory name, the shapefile combo with a browse button, the elevation source box and the
	 * data assignment box, in that order.
	 */
	private void buildControls() {

		getContentPane().setLayout(new GridBagLayout());
		JPanel cp = new JPanel(new GridBagLayout());
		// One constraints object is reused for every add, so each block resets every field.
		// Leaving one out would carry over the previous control's value.
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		getContentPane().add(cp, gbc);


		this._inventoryLabel = new JLabel(_inventoryLabelFormat.format(new String[] {""}));
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		cp.add(_inventoryLabel, gbc);

		this._inventoryTextField = new JTextField();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		cp.add(_inventoryTextField, gbc);


		JLabel label = new JLabel(ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Import.Inventory.ParcelShapefile.Editor.Shapefile.label"));
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5500;
		cp.add(label, gbc);


		this._parcelShapefileComboBox = new JComboBox();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5500;
		cp.add(_parcelShapefileComboBox, gbc);
		// Any selection change that fires an action event, such as the setSelectedItem after
		// browsing, reloads the assignment combos.
		_parcelShapefileComboBox.addActionListener(new ParcelShapefileListener());


		JButton button = new JButton("...");
		button.setMargin(new Insets(1,14,2,14));
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		cp.add(button, gbc);

		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectShapefileButtonActionPerformed();
			}});

		JPanel elevationProviderPanel = new JPanel(new GridBagLayout());
		Border border = new TitledBorder(ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Import.Inventory.ParcelShapefile.Editor.FFESource.label"));
		elevationProviderPanel.setBorder(border);
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		cp.add(elevationProviderPanel, gbc);

		_firstFloorElevationRadioButton = new JRadioButton("First Floor Elevation");
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5500;
		elevationProviderPanel.add(_firstFloorElevationRadioButton, gbc);

		_terrainGridRadioButon = new JRadioButton(ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Import.Inventory.ParcelShapefile.Editor.TerrainGridRB.label"));
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5500;
		elevationProviderPanel.add(_terrainGridRadioButon, gbc);


		// Grouping makes the two buttons exclusive. Terrain grid is the default, which is why the
		// first floor elevation label and combo are created disabled below; the listener that
		// keeps them in step is attached only at the end of this method and reacts to clicks.
		ButtonGroup bg = new ButtonGroup();
		bg.add(_terrainGridRadioButon);
		bg.add(_firstFloorElevationRadioButton);

		_terrainGridRadioButon.setSelected(true);

		JPanel dataAssignmentPanel = new JPanel(new GridBagLayout());
		dataAssignmentPanel.setBorder(BorderFactory.createTitledBorder(ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Import.Inventory.ParcelShapefile.Editor.DataAssignments.label")));

		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		cp.add(dataAssignmentPanel, gbc);


		label = new JLabel(_htmlLabelFormat.format(new String[] {ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Import.Inventory.ParcelShapefile.Editor.InventoryField.label")}));
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5500;
		dataAssignmentPanel.add(label, gbc);


		label = new JLabel(_htmlLabelFormat.format(new String[] {ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Import.Inventory.ParcelShapefile.Editor.ShapefileField.label")}));
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		dataAssignmentPanel.add(label, gbc);



		label = new JLabel(ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Import.Inventory.ParcelShapefile.Editor.StructureId.label"));
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5500;
		dataAssignmentPanel.add(label, gbc);

		this._structureIdComboBox = new JComboBox();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		dataAssignmentPanel.add(_structureIdComboBox, gbc);

		label = new JLabel(ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Import.Inventory.ParcelShapefile.Editor.DamageCategory.label"));
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5500;
		dataAssignmentPanel.add(label, gbc);

		this._damageCategoryComboBox = new JComboBox();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		dataAssignmentPanel.add(_damageCategoryComboBox, gbc);

		label = new JLabel(ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Import.Inventory.ParcelShapefile.Editor.OccupancyType.label"));
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5500;
		dataAssignmentPanel.add(label, gbc);

		this._occupancyTypeComboBox = new JComboBox();
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		dataAssignmentPanel.add(_occupancyTypeComboBox, gbc);

		label = new JLabel(ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Import.Inventory.ParcelShapefile.Editor.ReplacementValue.label"));
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5500;
		dataAssignmentPanel.add(label, gbc);

		this._replacementValuesComboBox = new JComboBox();
		gbc.gridx = 1;
		gbc.gridy = 4;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		dataAssignmentPanel.add(_replacementValuesComboBox, gbc);

		_firstFloorElevationComboLabel = new JLabel(ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Import.Inventory.ParcelShapefile.Editor.FirstFloorElevation.label"));
		_firstFloorElevationComboLabel.setEnabled(false);
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5500;
		dataAssignmentPanel.add(_firstFloorElevationComboLabel, gbc);

		_firstFloorElevationComboBox = new JComboBox();
		_firstFloorElevationComboBox.setEnabled(false);
		gbc.gridx = 1;
		gbc.gridy = 5;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		dataAssignmentPanel.add(_firstFloorElevationComboBox, gbc);

		// The optional panel sits directly in the content pane, not in the form panel, so it alone
		// grows vertically when the dialog is resized.
		JPanel optionalDataPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0505;
		getContentPane().add(optionalDataPanel, gbc);
		optionalDataPanel.setBorder(BorderFactory.createTitledBorder("Optional Data"));

		optionalDataPanel.setLayout(new BorderLayout());
		optionalDataPanel.add(new JScrollPane(_optionalDataTable), BorderLayout.CENTER);

		// These are the inventory fields offered in column 0. The blank entry with id -1 lets a
		// row stay unused, and every other id becomes a key in the assignment map, next to the
		// fixed keys 0 to 3 and 6.
		java.util.List objects = new ArrayList();
		objects.add(new KEY_ID(-1, ""));
		objects.add(new KEY_ID(5, "Foundation Height"));

		objects.add(new KEY_ID(4, "Content Value"));
		objects.add(new KEY_ID(7, "Other Value"));
		objects.add(new KEY_ID(8, "Car Value"));
		objects.add(new KEY_ID(12, "Population Day Over 65"));
		objects.add(new KEY_ID(13, "Population Night Over 65"));
		objects.add(new KEY_ID(14, "Population 5PM Over 65"));
		objects.add(new KEY_ID(10, "Population Day Under 65"));
		objects.add(new KEY_ID(11, "Population Night Under 65"));
		objects.add(new KEY_ID(15, "Population 5PM Under 65"));
		objects.add(new KEY_ID(16, "Number Stories"));
		objects.add(new KEY_ID(22, "Year In Service"));
		objects.add(new KEY_ID(26, "Number Structures"));
		objects.add(new KEY_ID(42, "Number of Cars"));
		objects.add(new KEY_ID(43, "Car Capacity"));
		objects.add(new KEY_ID(46, "Foundation Type"));
		objects.add(new KEY_ID(47, "Construction Type"));
		objects.add(new KEY_ID(48, "Description"));

		_keyListModel = new RmaListModel(true, objects);
		// The table has 25 fixed rows, so at most 25 optional assignments can be made.
		this._optionalDataTable.setComboBoxEditor(0, objects.toArray(), true);
		this._optionalDataTable.setNumRows(25);
		
		// Column 1 starts with no choices. The returned combo is kept so that a shapefile
		// selection can fill it later.
		this._optionalFieldDescriptors= this._optionalDataTable.setComboBoxEditor(1, new Object[0], true);

		// Rows are made 30% taller, truncated to an int; for example, 16 pixels times 1.3 is 20.8,
		// which becomes 20.
		this._optionalDataTable.setRowHeight((int)(_optionalDataTable.getRowHeight() * 1.3));

		ButtonCmdPanel cmdPanel = new ButtonCmdPanel(12);
			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.SOUTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS5555;
			getContentPane().add(cmdPanel, gbc);
			// The listener chooses an action by the event ID, not by the event source.
			cmdPanel.addCmdPanelListener(createCmdPanelListener());

		// Closing from the window frame counts as a cancel, the same as the Cancel button.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				_canceled = true; 
			}});

		ElevationSourceRadioButtonActionListener listener = new ElevationSourceRadioButtonActionListener();
		_firstFloorElevationRadioButton.addActionListener(listener);
		_terrainGridRadioButon.addActionListener(listener);
	}

	/**
	 * Both radio buttons share this listener. It reads the current selection instead of the event
	 * source, so the result is the same whichever button fired.
	 */
	private class ElevationSourceRadioButtonActionListener implements ActionListener {

		public ElevationSourceRadioButtonActionListener() {
		}

		public void actionPerformed(ActionEvent e) {
			if (_firstFloorElevationRadioButton.isSelected()) {
				_firstFloorElevationComboLabel.setEnabled(true);
				_firstFloorElevationComboBox.setEnabled(true);
			} else {
				_firstFloorElevationComboLabel.setEnabled(false);
				_firstFloorElevationComboBox.setEnabled(false);
			}
		}
	}

	/**
	 * Returns an empty list when the user cancels, or a one-element list holding the chosen file.
	 * An IOException is shown in an error box and also yields the empty list.
	 */
	private List<RmaFile> getShapeFiles() {
		List<RmaFile> results = Collections.EMPTY_LIST;
   	  try {
   		  RmaFile file = displayFileChooserDialog();
   		  if (file != null) {
   			  results = Collections.singletonList(file);
   		  }
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(null, ex.getMessage(), "Error!", JOptionPane.ERROR_MESSAGE);
		}

		return results;
	}
	
	/**
	 * The last directory is stored under the per-package preference node ShapefileChooserField and
	 * falls back to user.dir the first time.
	 */
	private String getDefaultPath() {
		Preferences p = Preferences.userNodeForPackage(this.getClass()).node("ShapefileChooserField");
		return p.get("LastDir", System.getProperty("user.dir"));
	}

	/**
	 * Reopens the chooser until the user picks a shapefile whose geometry is point or polygon
	 * (plain, Z or M) or cancels. A rejected type shows a message and the loop repeats. On
	 * acceptance the file's parent directory is remembered and the absolute path is returned; a
	 * cancel returns null.
	 */
	private RmaFile displayFileChooserDialog() throws IOException {
      DataStore dataStore = null;
      String lastDirectory = getDefaultPath();
		JFileChooser chooser = new JFileChooser(lastDirectory);

		String filterText = "Shapefile (*.shp)"; 

		chooser.addChoosableFileFilter(new RMAFilenameFilter("shp",filterText));
		chooser.setFileFilter(new RMAFilenameFilter("shp",filterText));

      boolean isValidMap = true;
      File f = null;
      try{
      do {
	      // The chooser is parented to the application's main window, not to this dialog.
	      int results = chooser.showOpenDialog(WindowManager.getDefault() .getMainWindow());
	      if ( results != JFileChooser.APPROVE_OPTION ){ return null; }

		  f = chooser.getSelectedFile();
		  if (f == null) return null;

	      // Check the shapefile to be sure it is a point or polygon file
	      Map params = new HashMap();
	      try {
	    	  // GeoTools chooses a data store from the parameters; for a .shp URL it returns a
	    	  // shapefile store.
	    	  params.put("url", f.toURI().toURL());
		}catch ( Exception e){
			  JOptionPane.showMessageDialog(null, e.getMessage(), "Error!", JOptionPane.ERROR_MESSAGE);
	    	  continue;
	      }
		  try {
	    	  dataStore = DataStoreFinder.getDataStore( params );	    	  
		}catch (IOException ex ){
			  JOptionPane.showMessageDialog(null, ex.getMessage(), "Error!", JOptionPane.ERROR_MESSAGE);
	    	  continue;
	      }
	      // Reads the geometry type from the schema of the store's first type name.
	      GeometryDescriptor geometryDescriptor = dataStore.getSchema(dataStore.getTypeNames()[0]).getGeometryDescriptor();
	      ShapeType shapeType= JTSUtilities.getShapeType(geometryDescriptor); 
	      
	      isValidMap = true;
	      if(!shapeType.equals(ShapeType.POINT) &&
	    		  !shapeType.equals(ShapeType.POINTZ) &&
	    		  !shapeType.equals(ShapeType.POINTM) &&
	    		  !shapeType.equals(ShapeType.POLYGON) &&
	    		  !shapeType.equals(ShapeType.POLYGONM) &&
	    		  !shapeType.equals(ShapeType.POLYGONZ) ){
	         String msg = BrowserI18n.getI18n("InvalidShapeTypeSelected.Msg").getText();
	         String title = BrowserI18n.getI18n("InvalidShapeTypeSelected.Msg.Title").getText();
	         JOptionPane.showMessageDialog(this,msg,title,JOptionPane.INFORMATION_MESSAGE);  
	         isValidMap = false;
	        // The store is disposed and nulled before the retry, so the finally block does not
	        // dispose it a second time and the next pass opens a fresh store.
	        dataStore.dispose(); dataStore=null;
	      }
	    } while(!isValidMap);
      }finally{
			// Releases the store opened for the accepted file, also when an exception escapes the
			// loop. The map is loaded again later through AiShapeMap.
			if(dataStore!=null)dataStore.dispose();
      }

      // Reached only after a file is accepted, so a cancel leaves the saved directory unchanged.
      Preferences p = Preferences.userNodeForPackage(this.getClass()).node("ShapefileChooserField");
      p.put("LastDir", f.getParent());

      return new RmaFile(f.getAbsolutePath());
	}

	
	/**
	 * Each returned file is loaded into an AiShapeMap. A load failure is posted as an error and
	 * that file is skipped. A loaded map is appended to the shapefile combo and then selected,
	 * which makes ParcelShapefileListener refill the field combos. An empty list changes nothing.
	 */
	private void selectShapefileButtonActionPerformed() {
		List<RmaFile> shapeFiles = getShapeFiles();
			if (shapeFiles == null) return;

			RmaFile selectedFile = null;
			AiShapeMap shapeMap = null;
			for (RmaFile file : shapeFiles) {
				shapeMap = new AiShapeMap(new MapIdentifier(file.getAbsolutePath(), file));
				try {
					shapeMap.load();
				} catch (IOException ex) {
					String msg = MessageFormat.format("The following error occured \"{0}\" while loading the following shapefile\n{1}", ex.getMessage(), file.getAbsolutePath());
					RMAIO.postError(this, msg);
					continue;
				}
				// Appended to the existing items, so shapefiles supplied through
				// setParcelShapefiles stay listed.
				_parcelShapefileComboBox.addItem(shapeMap);

				if (selectedFile == null) {
					selectedFile = file;
				}
			}
			if (shapeMap != null) {
				_parcelShapefileComboBox.setSelectedItem(shapeMap);
			}
	}

	/**
	 * Cancel hides the dialog with _canceled set to true. OK runs the validators in order, passing
	 * this dialog so they can read its name, shapefile and assignments. The first IOException
	 * posts its message and returns while the dialog is still visible; otherwise the dialog is
	 * hidden, which, when modal, returns control to whoever showed it.
	 */
	protected ButtonCmdPanelListener createCmdPanelListener() {
		return new ButtonCmdPanelListener() {
			public void buttonCmdActionPerformed(ActionEvent e) {
				switch (e.getID()) {
				// cancel
				case 4:
					_canceled = true;
					setVisible(false);
					break;

				// ok
				case 8:
					_canceled = false;
					for (Validator validator : _validators) {
						try {
							validator.isValid(ParcelMapImportDialog.this);
						} catch (IOException ioe) {
							RMAIO.postError(ParcelMapImportDialog.this, ioe.getMessage());
							return;
						}
					}
					setVisible(false);
					break;
				}
			}
		};
	}

	/**
	 * fillForm shows this inventory's name; null shows an empty name.
	 */
	protected Inventory  _structureInventory = null;
	/**
	 * fillForm installs this list as the shapefile combo's model. Its items must be AiShapeMap for
	 * getSelectedParcelShapeFile's cast to succeed.
	 */
	protected List _parcelShapefiles = null;

	public void setInventory(Inventory inventory) {
		this._structureInventory = inventory;
	}

	public boolean isCanceled() {
		return _canceled;
	}

	/**
	 * Defaults to empty, so OK with no validators just closes. setValidators turns null into this
	 * empty list, so the OK loop always has a list to iterate.
	 */
	List<Validator> _validators = Collections.EMPTY_LIST;

	public void setValidators(List<Validator> validators) {
		this._validators = (validators != null ? validators : Collections.EMPTY_LIST);
	}

	public void setParcelShapefiles(List parcelShapefiles) {
		this._parcelShapefiles = parcelShapefiles;
	}

	public void setInnventoryNameTextFieldEnabled(boolean b) {
		_inventoryTextField.setEnabled(b);
	}

	public void setSelectedInventoryName(String name) {
		_inventoryTextField.setText(name);
	}

	public String getSelectedInventoryName() {
		return _inventoryTextField.getText();
	}

	/**
	 * Returns null when nothing is selected, which is the state right after fillForm.
	 */
	public AiShapeMap getSelectedParcelShapeFile() {
		return (AiShapeMap)this._parcelShapefileComboBox.getSelectedItem();
	}
	
	/**
	 * Keys 0 to 3 are always present, though their values are null if the user picked nothing; key
	 * 6 is added only when the first floor elevation option is selected. Optional rows follow, and
	 * a row is kept only when both cells hold real choices. The blank "" entry in column 1 is not
	 * a descriptor, so it is dropped. If two rows use the same inventory field, the later row
	 * wins. For example, a row with Foundation Height and field F adds 5 mapped to F.
	 */
	public Map getDataAssignmentMaps() {
		Map assignmentMap = new HashMap();
		assignmentMap.put(new Integer(0), this._structureIdComboBox.getSelectedItem());
		assignmentMap.put(new Integer(1), this._damageCategoryComboBox.getSelectedItem());
		assignmentMap.put(new Integer(2), this._occupancyTypeComboBox.getSelectedItem());
		assignmentMap.put(new Integer(3), this._replacementValuesComboBox.getSelectedItem());
		
		if (this._firstFloorElevationRadioButton.isSelected()) {
			assignmentMap.put(new Integer(6), this._firstFloorElevationComboBox.getSelectedItem());
		}
		
		// Commits a cell that is still being edited, so the last choice made in the table is
		// counted.
		this._optionalDataTable.commitEdit(true);
		
		for (int i = 0; i < this._optionalDataTable.getRowCount(); i++) {
			Object id = this._optionalDataTable.getValueAt(i, 0);
			Object obj = this._optionalDataTable.getValueAt(i, 1);
			if (id instanceof KEY_ID && obj instanceof AiShapeFieldDescriptor && ((KEY_ID)id).id != -1) {
				assignmentMap.put(new Integer(((KEY_ID)id).id), obj);
			}
		}
		return assignmentMap;
	}

	/**
	 * Call after setInventory and setParcelShapefiles and before showing the dialog. Clearing the
	 * selection leaves no shapefile preselected, so the field combos start with nothing chosen.
	 */
	public void fillForm() {
		String inventoryName =  _structureInventory != null? _structureInventory.getName() : "";
		String label =  this._inventoryLabelFormat.format(new String[] {inventoryName});;
		this._inventoryLabel.setText(label);

		_parcelShapefileComboBox.setModel(new RmaListModel(true, _parcelShapefiles));
		_parcelShapefileComboBox.setSelectedIndex(-1);
	}

	/**
	 * A selection that is not an AiShapeMap, including null, is treated as no map, and all field
	 * combos are emptied.
	 */
	private class ParcelShapefileListener implements ActionListener, ItemListener {

		public ParcelShapefileListener() {
		}

		private void changed() {
			Object obj = _parcelShapefileComboBox.getSelectedItem();
			AiShapeMap map = null;
			if (obj instanceof AiShapeMap) {
				map = (AiShapeMap)obj;
			}
			updateDataAssignmentFields(map);
		}
		
		public void itemStateChanged(ItemEvent e) {
			changed();
		}

		public void actionPerformed(ActionEvent e) {
			changed();
		}
	}

	/**
	 * Each combo gets its own model, filled from the same descriptor list, so each keeps its own
	 * independent selection; a null map gives empty models. Every selection is reset to -1 so that
	 * field choices made for an earlier shapefile do not carry over.
	 */
	private void updateDataAssignmentFields(AiShapeMap shapeMap) {
		RmaListModel structureIdListModel = new RmaListModel(true);
		RmaListModel damageCategoryListModel = new RmaListModel(true);
		RmaListModel occupancyTypeListModel = new RmaListModel(true);
		RmaListModel replacementValuesListModel = new RmaListModel(true);
		RmaListModel contentValueListModel = new RmaListModel(true);
		RmaListModel foundationHtListModel = new RmaListModel(true);
		RmaListModel optionalListModel = new RmaListModel(true);
		RmaListModel firstFloorElevationModel = new RmaListModel(true);

		if (shapeMap != null) {
			java.util.List descriptors = shapeMap.getFieldDescriptors();
			structureIdListModel.addAll(descriptors);
			damageCategoryListModel.addAll(descriptors);
			occupancyTypeListModel.addAll(descriptors);
			replacementValuesListModel.addAll(descriptors);
			contentValueListModel.addAll(descriptors);
			foundationHtListModel.addAll(descriptors);
			optionalListModel.addAll(descriptors);
			firstFloorElevationModel.addAll(descriptors);
		}
		this._structureIdComboBox.setModel(structureIdListModel);
		this._damageCategoryComboBox.setModel(damageCategoryListModel);
		this._occupancyTypeComboBox.setModel(occupancyTypeListModel);
		this._replacementValuesComboBox.setModel(replacementValuesListModel);
		this._firstFloorElevationComboBox.setModel(firstFloorElevationModel);


		// Inserted after addAll so that the blank entry sits at index 0 of the optional field list
		// and lets a row be cleared.
		optionalListModel.insertElementAt("", 0);
		this._optionalFieldDescriptors.setModel(optionalListModel);
		this._optionalFieldDescriptors.setSelectedIndex(-1);

		this._structureIdComboBox.setSelectedIndex(-1);
		this._damageCategoryComboBox.setSelectedIndex(-1);
		this._occupancyTypeComboBox.setSelectedIndex(-1);
		this._replacementValuesComboBox.setSelectedIndex(-1);
		this._firstFloorElevationComboBox.setSelectedIndex(-1);
	}

	/**
	 * Shows the dialog on its own, with no inventory, shapefiles or validators, for previewing the
	 * layout. A look and feel failure is ignored and the default look and feel stays in place.
	 */
	public static void main(String args[]) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (ClassNotFoundException | IllegalAccessException | InstantiationException | UnsupportedLookAndFeelException ex) {}

		ParcelMapImportDialog dlg = new ParcelMapImportDialog(new JFrame(), true);

		dlg.pack();
		dlg.setLocation(300, 300);
		dlg.setVisible(true);
	}

	/**
	 * Runs when OK is pressed. Throwing IOException keeps the dialog open and shows the
	 * exception's message to the user.
	 */
	public interface Validator {
		public void isValid(ParcelMapImportDialog owner) throws IOException;
	}
}
