/*
 * Dialog base for importing agriculture grid data into a new .agd file, holding the fields for
 * output directory, manager name and grid cell size source. getGridCellSize turns the selected
 * radio button into a cell size rectangle, and validateForm checks the user-entered cell size and
 * then the directory and name, stopping at the first failure after showing an error box. The two
 * grid manager getters return null here, so the terrain and depth choices yield no cell size
 * unless a subclass overrides them.
 */
package hec2.fia.ui;

import com.rma.swing.RmaFileChooserField;

import hec.map.GridMap;
import hec.map.WorldRect;

import java.awt.Frame;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import rma.util.RMAIO;

/**
 * This class presents the user with the option of importing agriculture grid data into a .agd file.
 */
public class AgriculturalGridImportDialog extends JDialog {
   protected RmaFileChooserField mDirectoryText;
   protected JTextField mAgManagerName;
   protected JRadioButton mUseDepthGridRadio;
   protected JRadioButton mUseTerrainGridRadio;
   protected JRadioButton mUserSpecifiedRadio;
   protected JTextField mUserSpecifiedTxt;

   public AgriculturalGridImportDialog(Frame parent, boolean modal) {
      super(parent, modal);
   }

   public GridMap getSelectedTerrainManager() {
      return null;
   }

   public GridMap getSelectedInundationManager() {
      return null;
   }

   /**
    * Returns null when no radio button is selected or the chosen grid manager is missing; the
    * user-specified case builds a square anchored at the origin, so text "30" gives w = 0, s = 0,
    * e = 30, n = 30.
    */
   public WorldRect getGridCellSize() {
      WorldRect gridCellSize = null;
      if (mUseTerrainGridRadio.isSelected()) {
         GridMap mgr = getSelectedTerrainManager();
         if (mgr != null) {
            gridCellSize = mgr.getGridCellSize();
         }
      } else if (mUseDepthGridRadio.isSelected()) {
         GridMap mgr = getSelectedInundationManager();
         if (mgr != null) {
            gridCellSize = mgr.getGridCellSize();
         }
      } else if (mUserSpecifiedRadio.isSelected()) {
         double cellSize = RMAIO.parseDouble(mUserSpecifiedTxt.getText());
         gridCellSize = new WorldRect();
         gridCellSize.e = cellSize;
         gridCellSize.s = 0;
         gridCellSize.n = cellSize;
         gridCellSize.w = 0;
      }
      return gridCellSize;
   }

   /**
    * The cell size is checked before the directory and name, so at most one error dialog appears
    * per attempt.
    */
   protected boolean validateForm() {
      if (!validateUserSpecifiedGridCellSize()) {
         return false;
      }
      if (!validateManagerName()) {
         return false;
      }
      return true;
   }

   /**
    * Requires a directory and a name, then rejects the pair if the resulting .agd file already
    * exists; each failure shows its own resource-bundle message under a shared title.
    */
   private boolean validateManagerName() {
      String directoryPath = mDirectoryText.getText();
      if (directoryPath == null || directoryPath.length() == 0) {
         String errorMsg = ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Import.AgricultureShapefile.NoDirectory.label");
         String errorTitle = ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Import.AgricultureShapefile.ErrorMessage.Title.label");
         JOptionPane.showMessageDialog(null, errorMsg, errorTitle, JOptionPane.ERROR_MESSAGE);
         return false;
      } else {
         // A trailing slash is added so the name can be appended directly: directory "data" and
         // name "crops" give "data/crops.agd".
         if (!directoryPath.endsWith("/")) {
            directoryPath += "/";
         }
      }
      String agName = mAgManagerName.getText();
      if (agName == null || agName.length() == 0) {
         String errorMsg = ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Import.AgricultureShapefile.NoName.label");
         String errorTitle = ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Import.AgricultureShapefile.ErrorMessage.Title.label");
         JOptionPane.showMessageDialog(null, errorMsg, errorTitle, JOptionPane.ERROR_MESSAGE);
         return false;
      }
      agName = directoryPath + agName + ".agd";
      File f = new File(agName);
      // An existing file with that path fails validation with an error instead of letting the
      // import proceed.
      if (f.exists()) {
         String errorMsg = ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Import.AgricultureShapefile.AgGridExistsError.label");
         String errorTitle = ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Import.AgricultureShapefile.ErrorMessage.Title.label");
         JOptionPane.showMessageDialog(null, errorMsg, errorTitle, JOptionPane.ERROR_MESSAGE);
         return false;
      }
      return true;
   }

   private boolean validateUserSpecifiedGridCellSize() {
      if (mUserSpecifiedRadio.isSelected()) {
         // The -1 fallback makes unparseable text fail the same check as zero or negative sizes.
         double cellSize = RMAIO.parseDouble(mUserSpecifiedTxt.getText(), -1);
         if (cellSize <= 0) {
            JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Import.AgricultureShapefile.NoGridCellSizeError.label"), ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Import.AgricultureShapefile.ErrorMessage.Title.label"), JOptionPane.ERROR_MESSAGE);
            return false;
         }
      }
      return true;
   }
}
