/*
 * A dialog for generating agricultural data from a shapefile. It lets the user pick a shapefile
 * and optional terrain and depth grids, map seven shapefile fields to agricultural attributes, and
 * choose how the grid cell size is set; the choices are then read back through getters. The caller
 * first hands over the candidate lists with setShapefiles, setTerrainManagers and
 * setInundationManagers, then calls fillForm, which copies those lists into the combo boxes, so
 * the setters must come first. Choosing a shapefile rebuilds the seven field combo boxes from that
 * shapefile's field descriptors, and choosing a grid enables the matching cell-size radio button.
 * OK hides the dialog only when validateForm passes; Cancel or closing the window sets the
 * canceled flag, which the caller reads with isCanceled once the dialog is hidden.
 */
package hec2.fia.ui;

import com.rma.model.ManagerProxy;
import com.rma.swing.RmaFileChooserField;

import hec.map.GridMap;
import hec.map.aishape.AiShapeMap;

import hec2.fia.model.InnundationManager;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.list.RmaListModel;

/**
 * Works on inherited fields for the manager name, directory, radio buttons and cell-size text, and
 * adds the shapefile, grid and field-assignment combo boxes, all laid out in buildControls.
 */
public class AgricultureShapefileImportDialog extends AgriculturalGridImportDialog
{
   public static final int USER_DEFINED_GRID_SIZE = 0;
   public static final int DEPTH_GRID_DEFINED_GRID_SIZE = 1;
   public static final int TERRAIN_GRID_DEFINED_GRID_SIZE = 2;


   /**
    * Starts false. Cancel and window closing set it true, and only an OK that passes validation
    * sets it back to false, so callers should read it after the dialog is hidden.
    */
   boolean _canceled = false;
   /**
    * The shapefile box holds AiShapeMap items. The terrain and depth boxes hold a blank string
    * followed by the supplied managers. The seven boxes after them hold the chosen shapefile's
    * field descriptors.
    */
   JComboBox _agricultureShapefileComboBox;
   JComboBox _terrainGridComboBox;
   JComboBox _depthGridComboBox;
   JComboBox _polygonIdComboBox;
   JComboBox _cropTypeComboBox;
   JComboBox _unitTypeComboBox;
   JComboBox _unitPriceComboBox;
   JComboBox _harvestCostComboBox;
   JComboBox _yeildComboBox;
   JComboBox _distributionComboBox;
   /**
    * Makes the three cell-size radio buttons mutually exclusive.
    */
   ButtonGroup _buttonGroup;
   /**
    * The superclass constructor runs first, then field initializers such as _htmlLabelFormat, and
    * only then buildControls; that order guarantees the format exists when buildControls uses it.
    */
   public AgricultureShapefileImportDialog(Frame owner, boolean modal)
   {
      super(owner, modal);
       buildControls();
   }

   /**
    * A one-argument pattern used by buildControls to wrap the two column headings of the
    * data-assignment panel. Its text comes from the FIA resource bundle, so a missing key throws
    * MissingResourceException during construction.
    */
   MessageFormat _htmlLabelFormat = new MessageFormat(
      ResourceBundle.getBundle("hec2/fia/client/FIA").getString( "Import.AgricultureShapefile.Editor.HtmlLabelFormat.label" ));
   /**
    * Returns whatever text the inherited directory field currently holds, as typed or picked, with
    * no checking here.
    */
   public String getGridManagerDirectory()
   {
      return mDirectoryText.getText();
   }

   public String getGridManagerName()
   {
      return mAgManagerName.getText();
   }
   /**
    * Lets the caller prefill the directory, for example with a workspace path, before the dialog
    * is shown.
    */
   public void setGridManagerDirectory(String workspacePath)
   {
      mDirectoryText.setText(workspacePath);
   }
   /**
    * Lays out three rows in the content pane: row 0 holds the name and directory panel, row 1 the
    * selection panel cp, and row 2 the command buttons. In each inner panel, labels sit in column
    * 0 with no horizontal weight and editors sit in column 1 with weight 1, so any extra width
    * goes to the editors. One constraints object is reused, which is why every field is set again
    * before each add.
    */
   private void buildControls()
   {
      GridBagConstraints gbc;
      JLabel label;
      getContentPane().setLayout(new GridBagLayout());
      setTitle("Generate From Shapefile");
      
      JPanel mgrInfoPanel = new JPanel(new GridBagLayout());
      gbc = new GridBagConstraints ();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 1.;
      gbc.weighty = 0.;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.INSETS0000;
      // Horizontal fill with weightx 1 stretches the name and directory panel across the dialog,
      // while weighty 0 keeps it at its preferred height.
      getContentPane().add(mgrInfoPanel, gbc );  
      
      label = new JLabel("Name:");
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0.;
      gbc.weighty = 0.;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.INSETS5500;
      mgrInfoPanel.add(label, gbc );
      mAgManagerName = new JTextField();
      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 1.;
      gbc.weighty = 0.;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.INSETS5505;
      mgrInfoPanel.add(mAgManagerName,  gbc);

      label = new JLabel("Directory:");
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0.;
      gbc.weighty = 0.;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.INSETS5500;
      mgrInfoPanel.add(label, gbc );
      // Assigns the inherited directory field that getGridManagerDirectory and
      // setGridManagerDirectory work on.
      mDirectoryText = new RmaFileChooserField();
      gbc.gridx = 1;
      gbc.gridy = 1;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 1.;
      gbc.weighty = 0.;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.INSETS5505;
      mgrInfoPanel.add(mDirectoryText,  gbc);

      
      
      
      JPanel cp = new JPanel(new GridBagLayout ());
      // A fresh constraints object keeps settings from the inner panel's last add out of the
      // content-pane layout. Weighty 1 makes cp take all spare vertical space in the dialog.
      gbc = new GridBagConstraints ();
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0.;
      gbc.weighty = 1.;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.insets = RmaInsets.INSETS0000;
      getContentPane().add(cp, gbc );

      label = new JLabel(ResourceBundle.getBundle("hec2/fia/client/FIA").getString( "Import.AgricultureShapefile.Editor.AgricultureShapefile.label" ));
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0.;
      gbc.weighty = 0.;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.INSETS5500;
      cp.add(label, gbc );
      
      _agricultureShapefileComboBox = new JComboBox();
      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 1.;
      gbc.weighty = 0.;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.INSETS5505;
      cp.add(_agricultureShapefileComboBox, gbc);
      // Picking a shapefile runs updateDataAssignmentFields, which refills all seven field boxes
      // from that shapefile.
      _agricultureShapefileComboBox.addActionListener(new AgricultureShapefileListener());
      
      label = new JLabel(ResourceBundle.getBundle("hec2/fia/client/FIA").getString( "Import.AgricultureShapefile.Editor.TerrainGrid.label" ));
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0.;
      gbc.weighty = 0.;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.INSETS5500;
      cp.add(label, gbc );
      _terrainGridComboBox = new JComboBox();
      gbc.gridx = 1;
      gbc.gridy = 1;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 1.;
      gbc.weighty = 0.;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.INSETS5505;
      cp.add(_terrainGridComboBox, gbc);
      // Enables the terrain-grid radio button only while the selected terrain item is a GridMap.
      _terrainGridComboBox.addActionListener(new TerrainGridListener());
      
      
      label = new JLabel(ResourceBundle.getBundle("hec2/fia/client/FIA").getString( "Import.AgricultureShapefile.Editor.DepthGrid.label" ));
      gbc.gridx = 0;
      gbc.gridy = 2;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0.;
      gbc.weighty = 0.;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.INSETS5500;
      cp.add(label, gbc );
      _depthGridComboBox = new JComboBox();
      gbc.gridx = 1;
      gbc.gridy = 2;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 1.;
      gbc.weighty = 0.;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.INSETS5505;
      cp.add(_depthGridComboBox, gbc);
      // Enables the depth-grid radio button only while the selected depth item is a GridMap.
      _depthGridComboBox.addActionListener(new InundationGridListener());
      
      // A titled panel spanning both columns of cp at row 3. Its weighty of 1 gives it the spare
      // height inside cp.
      JPanel dataAssignmentPanel = new JPanel(new GridBagLayout ());
      dataAssignmentPanel.setBorder(BorderFactory.createTitledBorder(ResourceBundle.getBundle("hec2/fia/client/FIA").getString( "Import.AgricultureShapefile.Editor.DataAssignments.label" )));
      gbc.gridx = 0;
      gbc.gridy = 3;
      gbc.gridwidth = 2;
      gbc.gridheight = 1;
      gbc.weightx = 0.;
      gbc.weighty = 1.;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.insets = RmaInsets.INSETS5505;
      cp.add(dataAssignmentPanel, gbc );  
      
      
      
      // Heading row: both labels pass their bundle text as argument 0 to _htmlLabelFormat.
      label = new  JLabel(_htmlLabelFormat.format(
         new String[]{ResourceBundle.getBundle("hec2/fia/client/FIA").getString( "Import.AgricultureShapefile.Editor.AgricultureField.label" )}
      ));
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0.;
      gbc.weighty = 0.;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.INSETS5500;
      dataAssignmentPanel.add(label, gbc );
      label = new  JLabel(_htmlLabelFormat.format(
      new String[]{ResourceBundle.getBundle("hec2/fia/client/FIA").getString( "Import.AgricultureShapefile.Editor.ShapefileField.label" )}));
      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0.;
      gbc.weighty = 0.;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.INSETS5505;
      dataAssignmentPanel.add(label, gbc );

      
      // From here on, each attribute gets a label in column 0 and a field combo box in column 1,
      // one row each. The rows run in the same order as the keys 0 to 6 returned by
      // getDataAssignmentMaps.
      label = new JLabel(ResourceBundle.getBundle("hec2/fia/client/FIA").getString( "Import.AgricultureShapefile.Editor.PolygonId.label" ));
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0.;
      gbc.weighty = 0.;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.INSETS5500;
      dataAssignmentPanel.add(label, gbc );
      _polygonIdComboBox = new JComboBox();
      gbc.gridx = 1;
      gbc.gridy = 1;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 1.;
      gbc.weighty = 0.;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.INSETS5505;
      dataAssignmentPanel.add(_polygonIdComboBox, gbc);  

      
      label = new JLabel(ResourceBundle.getBundle("hec2/fia/client/FIA").getString( "Import.AgricultureShapefile.Editor.CropType.label" ));
      gbc.gridx = 0;
      gbc.gridy = 2;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0.;
      gbc.weighty = 0.;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.INSETS5500;
      dataAssignmentPanel.add(label, gbc );
      _cropTypeComboBox = new JComboBox();
      gbc.gridx = 1;
      gbc.gridy = 2;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 1.;
      gbc.weighty = 0.;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.INSETS5505;
      dataAssignmentPanel.add(_cropTypeComboBox, gbc);  
      
      label = new JLabel(ResourceBundle.getBundle("hec2/fia/client/FIA").getString( "Import.AgricultureShapefile.Editor.UnitType.label" ));
      gbc.gridx = 0;
      gbc.gridy = 3;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0.;
      gbc.weighty = 0.;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.INSETS5500;
      dataAssignmentPanel.add(label, gbc );
      _unitTypeComboBox = new JComboBox();
      gbc.gridx = 1;
      gbc.gridy = 3;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 1.;
      gbc.weighty = 0.;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.INSETS5505;
      dataAssignmentPanel.add(_unitTypeComboBox, gbc);  

      
      label = new JLabel(ResourceBundle.getBundle("hec2/fia/client/FIA").getString( "Import.AgricultureShapefile.Editor.UnitPrice.label" ));
      gbc.gridx = 0;
      gbc.gridy = 4;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0.;
      gbc.weighty = 0.;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.INSETS5500;
      dataAssignmentPanel.add(label, gbc );
      _unitPriceComboBox = new JComboBox();
      gbc.gridx = 1;
      gbc.gridy = 4;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 1.;
      gbc.weighty = 0.;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.INSETS5505;
      dataAssignmentPanel.add(_unitPriceComboBox, gbc);  
      label = new JLabel(ResourceBundle.getBundle("hec2/fia/client/FIA").getString( "Import.AgricultureShapefile.Editor.HarvestCost.label" ));
      gbc.gridx = 0;
      gbc.gridy = 5;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0.;
      gbc.weighty = 0.;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.INSETS5500;
      dataAssignmentPanel.add(label, gbc );
      _harvestCostComboBox = new JComboBox();
      gbc.gridx = 1;
      gbc.gridy = 5;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 1.;
      gbc.weighty = 0.;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.INSETS5505;
      dataAssignmentPanel.add(_harvestCostComboBox, gbc);  

      label = new JLabel(ResourceBundle.getBundle("hec2/fia/client/FIA").getString( "Import.AgricultureShapefile.Editor.Yield.label" ));
      gbc.gridx = 0;
      gbc.gridy = 6;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0.;
      gbc.weighty = 0.;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.INSETS5500;
      dataAssignmentPanel.add(label, gbc );
      _yeildComboBox = new JComboBox();
      gbc.gridx = 1;
      gbc.gridy = 6;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 1.;
      gbc.weighty = 0.;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.INSETS5505;
      dataAssignmentPanel.add(_yeildComboBox, gbc);  
      // This last label has weighty 1 and a bottom inset, so this row soaks up any extra height
      // and the rows above stay packed to the top.
      label = new JLabel(ResourceBundle.getBundle("hec2/fia/client/FIA").getString( "Import.AgricultureShapefile.Editor.Distribution.label" ));
      gbc.gridx = 0;
      gbc.gridy = 7;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0.;
      gbc.weighty = 1.;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.INSETS5550;
      dataAssignmentPanel.add(label, gbc );
      _distributionComboBox = new JComboBox();
      gbc.gridx = 1;
      gbc.gridy = 7;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 1.;
      gbc.weighty = 0.;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.INSETS5505;
      dataAssignmentPanel.add(_distributionComboBox, gbc);  
      
      
      
      
      // The cell-size panel sits at row 4 of cp and spans four columns. Weighty 0 keeps it at its
      // preferred height below the data-assignment panel.
      JPanel gridCellSizeAssignmentPanel = new JPanel(new GridBagLayout ());
      gridCellSizeAssignmentPanel.setBorder(BorderFactory.createTitledBorder(ResourceBundle.getBundle("hec2/fia/client/FIA").getString( "Import.AgricultureShapefile.Editor.GridCellAssignments.label" )));
      gbc.gridx = 0;
      gbc.gridy = 4;
      gbc.gridwidth = 4;
      gbc.gridheight = 1;
      gbc.weightx = 1.;
      gbc.weighty = 0.;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.INSETS5505;
      cp.add(gridCellSizeAssignmentPanel, gbc );  
      
      mUseTerrainGridRadio = new JRadioButton(ResourceBundle.getBundle("hec2/fia/client/FIA").getString( "Import.AgricultureShapefile.Editor.UseTerrainGrid.label" ));
      gbc.gridx      = 0;
      gbc.gridy      = 0;
      gbc.gridwidth  = 1;
      gbc.gridheight = 1;
      gbc.weightx    = 0.;
      gbc.weighty    = 0.;
      gbc.fill       = GridBagConstraints.HORIZONTAL;
      gbc.anchor     = GridBagConstraints.NORTHEAST;
      gbc.insets     = RmaInsets.INSETS5505;
      gridCellSizeAssignmentPanel.add(mUseTerrainGridRadio);
      // Stays disabled until TerrainGridListener sees a GridMap selected in the terrain box.
      mUseTerrainGridRadio.setEnabled(false);
      

      mUseDepthGridRadio = new JRadioButton(ResourceBundle.getBundle("hec2/fia/client/FIA").getString( "Import.AgricultureShapefile.Editor.UseDepthGrid.label" ));
      gbc.gridx      = 1;
      gbc.gridy      = 0;
      gbc.gridwidth  = 1;
      gbc.gridheight = 1;
      gbc.weightx    = 0.;
      gbc.weighty    = 0.;
      gbc.anchor     = GridBagConstraints.NORTHWEST;
      gbc.fill       = GridBagConstraints.HORIZONTAL;
      gbc.insets     = RmaInsets.INSETS5505;
      gridCellSizeAssignmentPanel.add(mUseDepthGridRadio);
      // Stays disabled until InundationGridListener sees a GridMap selected in the depth box.
      mUseDepthGridRadio.setEnabled(false);
      
      
      
      
      // Nested panel that keeps the user-specified radio button and its decimal field together on
      // one line.
      JPanel userSpecifiedPanel = new JPanel(new GridBagLayout());
      gbc.gridx      = 2;
      gbc.gridy      = 0;
      gbc.gridwidth  = 2;
      gbc.gridheight = 1;
      gbc.weightx    = 1.0;
      gbc.weighty    = 0.;
      gbc.anchor     = GridBagConstraints.NORTHWEST;
      gbc.fill       = GridBagConstraints.HORIZONTAL;
      gbc.insets     = RmaInsets.INSETS0000;
      gridCellSizeAssignmentPanel.add(userSpecifiedPanel, gbc);
      
      mUserSpecifiedRadio = new JRadioButton(ResourceBundle.getBundle("hec2/fia/client/FIA").getString( "Import.AgricultureShapefile.Editor.UserSpecified.label" ));
      gbc.gridx      = 0;
      gbc.gridy      = 0;
      gbc.gridwidth  = 1;
      // A gridheight of 0 equals GridBagConstraints.REMAINDER, so the radio button and the field
      // each take the rest of their column in userSpecifiedPanel.
      gbc.gridheight = 0;
      gbc.weightx    = 0.;
      gbc.weighty    = 0.;
      gbc.anchor     = GridBagConstraints.NORTHWEST;
      gbc.fill       = GridBagConstraints.HORIZONTAL;
      gbc.insets     = RmaInsets.INSETS0000;
      userSpecifiedPanel.add(mUserSpecifiedRadio, gbc);
      // User-specified is the starting choice, because the other two radio buttons begin disabled.
      mUserSpecifiedRadio.setSelected(true);

      mUserSpecifiedTxt = new RmaJDecimalField();
      gbc.gridx      = 1;
      gbc.gridy      = 0;
      gbc.gridwidth  = 1;
      gbc.gridheight = 0;
      gbc.weightx    = 1.;
      gbc.weighty    = 0.;
      gbc.anchor     = GridBagConstraints.NORTHWEST;
      gbc.fill       = GridBagConstraints.HORIZONTAL;
      gbc.insets     = RmaInsets.INSETS0505;
      userSpecifiedPanel.add(mUserSpecifiedTxt, gbc);
      // Copies the preferred height and fixes the width at 40 pixels for the preferred, minimum
      // and maximum sizes. Because of the minimum size, GridBagLayout will not shrink the field
      // below 40 pixels when space is tight.
      Dimension d = mUserSpecifiedTxt.getPreferredSize();
      d.width = 40;
      mUserSpecifiedTxt.setPreferredSize(d);
      mUserSpecifiedTxt.setMinimumSize(d);
      mUserSpecifiedTxt.setMaximumSize(d);

       // Putting all three buttons in one group means selecting any one of them clears the other
       // two.
       _buttonGroup = new ButtonGroup();
       _buttonGroup.add(mUseTerrainGridRadio);
       _buttonGroup.add(mUseDepthGridRadio);
       _buttonGroup.add(mUserSpecifiedRadio);
          
       // created but never attached to any component
       ActionListener radioSelectionListener = new ActionListener() {
         // Hands off to radioSelectionChangedAction, which switches whether the decimal field can
         // be edited.
         public void actionPerformed(ActionEvent evt) {
            radioSelectionChangedAction();
         }
      };
      // The command panel sits at row 2 of the content pane. Its button events go to the listener
      // from createCmdPanelListener, which a subclass can override.
      ButtonCmdPanel cmdPanel = new ButtonCmdPanel(12);
      gbc.gridx = 0;
      gbc.gridy = 2;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 1.;
      gbc.weighty = 0.;
      gbc.anchor = GridBagConstraints.SOUTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.INSETS5555;
      getContentPane().add(cmdPanel, gbc);
      cmdPanel.addCmdPanelListener(createCmdPanelListener());
      // Closing the window through its frame counts as a cancel, so isCanceled reports true
      // afterwards.
      this.addWindowListener(
      new WindowAdapter() {
         public void windowClosing( WindowEvent e )
         {
            _canceled = true;
         }
     });
      
   }
   
   
   /**
    * Dispatches on the event ID. ID 8 goes to okButtonActionPerformed, ID 4 sets _canceled and
    * hides the dialog, and any other ID is ignored.
    */
   protected ButtonCmdPanelListener createCmdPanelListener()
   {
      return new ButtonCmdPanelListener()
      {
         public void buttonCmdActionPerformed( ActionEvent e )
         {
            switch ( e.getID() )
            {
               case 8:
                  okButtonActionPerformed();
                  break;
               case 4:
                  _canceled = true;
                  setVisible(false);
                  break;
            }
         }
      };
   }
   
   /**
    * The candidate lists set by the three setters and loaded into the combo boxes by fillForm.
    * Each stays null until its setter is called.
    */
   protected List<AiShapeMap> _AgricultureShapefiles = null;
   protected List<GridMap> _terrainManagers = null;
   protected List<GridMap> _inundationManagers = null;
   
   
   /**
    * Hides the dialog only when validateForm returns true. On false the dialog stays open and
    * _canceled keeps its previous value. Hiding a modal dialog returns control to the code that
    * showed it.
    */
   private void okButtonActionPerformed()
   {
      
      if (!validateForm())
      {
         return;
      }
      
      _canceled = false;
      setVisible(false);
   }
   public boolean isCanceled()
   {
      return _canceled;
   }
   /**
    * Stores the list reference as given; fillForm later passes it straight to the shapefile combo
    * box model.
    */
   public void setShapefiles( List<AiShapeMap> shapefiles )
   {
      _AgricultureShapefiles = shapefiles;
   }
   
   /**
    * Casts the current selection. Returns null when no shapefile is selected, which is how
    * fillForm leaves the box.
    */
   public AiShapeMap getSelectedShapefile()
   {
      return (AiShapeMap)_agricultureShapefileComboBox.getSelectedItem();
   }

   public void setTerrainManagers( List<GridMap> terrainManagers )
   {
      _terrainManagers = terrainManagers;
   }
   public void setInundationManagers( List<GridMap> inundationManagers )
   {
      _inundationManagers = inundationManagers;
   }

   /**
    * Returns null for no selection or the blank first entry. A ManagerProxy is unwrapped to its
    * manager first, and anything that is still not a GridMap after that also gives null. Example:
    * a proxy wrapping a GridMap returns that GridMap.
    */
   public GridMap getSelectedTerrainManager()
   {
      GridMap terrainManager = null;
      Object obj = _terrainGridComboBox.getSelectedItem();
      if (obj == null || obj.equals(""))
      {
      }
      else
      {
         if (obj instanceof ManagerProxy)
         {
            obj = ((ManagerProxy)obj).getManager();
         }
         if (obj instanceof GridMap)
         {
            terrainManager = (GridMap)obj;
         }
      }
      return terrainManager;
   }

   /**
    * Unwraps a ManagerProxy the same way as getSelectedTerrainManager, but returns only an
    * InnundationManager; any other GridMap in the depth box gives null.
    */
   public GridMap getSelectedInundationManager()
   {
      GridMap inundationManager = null;
      Object obj = _depthGridComboBox.getSelectedItem();
      if (obj == null || obj.equals(""))
      {
      }
      else
      {
         if (obj instanceof ManagerProxy)
         {
            obj = ((ManagerProxy)obj).getManager();
         }
         if (obj instanceof InnundationManager)
         {
            inundationManager = (InnundationManager)obj;
         }
      }
      return inundationManager;
   }

   /**
    * Requires setTerrainManagers and setInundationManagers to have been called with non-null lists
    * first, or addAll throws NullPointerException. Each grid list gets a blank string at index 0,
    * so that entry means no grid. Example: two terrain managers produce a three-item model with
    * the blank entry first.
    */
   public void fillForm()
   {
      RmaListModel inundationModel, terrainModel;
      
      List tModels = new ArrayList();
      tModels.add("");
      tModels.addAll(_terrainManagers);
      
      terrainModel = new RmaListModel( true, tModels );
      _terrainGridComboBox.setModel(terrainModel);
      // JComboBox fires an action event on setSelectedIndex. TerrainGridListener therefore sees
      // the blank string and disables the terrain radio button.
      _terrainGridComboBox.setSelectedIndex(0);
      
      List iModels = new ArrayList();
      iModels.add("");
      iModels.addAll(_inundationManagers);

      inundationModel = new RmaListModel( true, iModels );
      _depthGridComboBox.setModel(inundationModel);
      // Likewise triggers InundationGridListener, which disables the depth radio button for the
      // blank entry.
      _depthGridComboBox.setSelectedIndex(0);
      
      _agricultureShapefileComboBox.setModel(new RmaListModel(true, _AgricultureShapefiles));
      // Index -1 leaves no shapefile selected. The action event that follows sends null to
      // updateDataAssignmentFields, which empties all seven field boxes.
      _agricultureShapefileComboBox.setSelectedIndex(-1);
   
   }
   
   /**
    * Registered as an action listener on the shapefile box. Any selection that is not an
    * AiShapeMap, including null, is passed on as null, which clears the field boxes.
    */
   private class AgricultureShapefileListener implements java.awt.event.ActionListener,java.awt.event.ItemListener
   {
      public AgricultureShapefileListener()
      {
      }

      private void changed()
      {
         Object obj = _agricultureShapefileComboBox.getSelectedItem();
         AiShapeMap map = null;
         if (obj instanceof AiShapeMap)
         {
            map = (AiShapeMap)obj;
         }
         updateDataAssignmentFields( map );

      }
      public void itemStateChanged( ItemEvent e )
      {
         changed();
         
      }
      public void actionPerformed( ActionEvent e )
      {
         changed();
         
      }
   }


   /**
    * Changes only whether the terrain radio button is enabled, never which radio button is
    * selected; the blank entry disables it.
    */
   private class TerrainGridListener implements java.awt.event.ActionListener,java.awt.event.ItemListener
   {
      public TerrainGridListener()
      {
      }

      private void changed()
      {
         Object obj = _terrainGridComboBox.getSelectedItem();
         if (obj instanceof GridMap)
         {
            mUseTerrainGridRadio.setEnabled( true );
         }
         else
         {
            mUseTerrainGridRadio.setEnabled( false );
         }
         
      }
      public void itemStateChanged( ItemEvent e )
      {
         changed();
         
      }
      public void actionPerformed( ActionEvent e )
      {
         changed();
         
      }
   }

   /**
    * Mirrors TerrainGridListener for the depth box and the depth-grid radio button.
    */
   private class InundationGridListener implements java.awt.event.ActionListener,java.awt.event.ItemListener
   {
      public InundationGridListener()
      {
      }

      private void changed()
      {
         Object obj = _depthGridComboBox.getSelectedItem();
         if (obj instanceof GridMap)
         {
            mUseDepthGridRadio.setEnabled( true );
         }
         else
         {
            mUseDepthGridRadio.setEnabled( false );
         }
         
      }
      public void itemStateChanged( ItemEvent e )
      {
         changed();
         
      }
      public void actionPerformed( ActionEvent e )
      {
         changed();
         
      }
   }

   /**
    * The decimal field can be edited only while the user-specified radio button is selected.
    */
   private void radioSelectionChangedAction()
   {
      if (mUserSpecifiedRadio.isSelected())
      {
         mUserSpecifiedTxt.setEditable( true );
      }
      else
      {
         mUserSpecifiedTxt.setEditable( false );
      }
   }
   /**
    * Builds seven separate models instead of one shared model, because a combo box model holds its
    * own selected item and sharing one would make all seven boxes show the same field. With a null
    * shapeMap every model stays empty. Each box is then set to index -1 so that no field starts
    * out selected.
    */
   private void updateDataAssignmentFields(AiShapeMap shapeMap)
   {
      RmaListModel polygonIdListModel = null, 
                   cropTypeListModel  = null, 
                   unitTypeListModel  = null,
                   unitPriceListModel  = null,
                   harvestCostListModel  = null,
                   yieldListModel    = null,
                   distributionListModel  = null;
                   
      polygonIdListModel   = new RmaListModel(true);
      cropTypeListModel    = new RmaListModel(true);
      unitTypeListModel    = new RmaListModel(true);
      unitPriceListModel    = new RmaListModel(true);
      harvestCostListModel    = new RmaListModel(true);
      yieldListModel    = new RmaListModel(true);
      distributionListModel    = new RmaListModel(true);

      if (shapeMap != null)
      {
         List descriptors = shapeMap.getFieldDescriptors();
         polygonIdListModel.addAll(descriptors);
         cropTypeListModel.addAll(descriptors);
         unitTypeListModel.addAll(descriptors);
         unitPriceListModel.addAll(descriptors);
         harvestCostListModel.addAll(descriptors);
         yieldListModel.addAll(descriptors);
         distributionListModel.addAll(descriptors);
      }
      _polygonIdComboBox.setModel(polygonIdListModel);
      _cropTypeComboBox.setModel(cropTypeListModel);
      _unitTypeComboBox.setModel(unitTypeListModel);
      _unitPriceComboBox.setModel(unitPriceListModel);
      _harvestCostComboBox.setModel(harvestCostListModel);
      _yeildComboBox.setModel(yieldListModel);
      _distributionComboBox.setModel(distributionListModel);

      _polygonIdComboBox.setSelectedIndex(-1);
      _cropTypeComboBox.setSelectedIndex(-1);
      _unitTypeComboBox.setSelectedIndex(-1);
      _unitPriceComboBox.setSelectedIndex(-1);
      _harvestCostComboBox.setSelectedIndex(-1);
      _yeildComboBox.setSelectedIndex(-1);
      _distributionComboBox.setSelectedIndex(-1);
   }
   
   /**
    * Builds a new HashMap on each call. A value is null for any box with nothing selected;
    * otherwise it is a field descriptor taken from the chosen shapefile.
    */
   public Map getDataAssignmentMaps()
   {
      Map assignmentMap = new HashMap();
      
      // keys 0-6: polygon id, crop type, unit type, unit price, harvest cost, yield, distribution
      assignmentMap.put(new Integer(0),_polygonIdComboBox.getSelectedItem());
      assignmentMap.put(new Integer(1),_cropTypeComboBox.getSelectedItem());
      assignmentMap.put(new Integer(2),_unitTypeComboBox.getSelectedItem());
      assignmentMap.put(new Integer(3),_unitPriceComboBox.getSelectedItem());
      assignmentMap.put(new Integer(4),_harvestCostComboBox.getSelectedItem());
      assignmentMap.put(new Integer(5),_yeildComboBox.getSelectedItem());
      assignmentMap.put(new Integer(6),_distributionComboBox.getSelectedItem());
      return assignmentMap;
   }   
   /**
    * Shows the bare dialog for checking the layout. No lists are set and fillForm is not called,
    * so every combo box is empty. Because the dialog is modal, setVisible blocks until it is
    * hidden.
    */
   public static void main(String[] args)
   {
      AgricultureShapefileImportDialog dlg = new AgricultureShapefileImportDialog(new JFrame(), true);
      dlg.pack();
      dlg.setLocation(300, 300);
      dlg.setVisible(true);
   }

}
