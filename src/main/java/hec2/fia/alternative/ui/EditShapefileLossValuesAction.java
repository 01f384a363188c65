/*
 * Opens a dialog for editing an Alternative's county shapefile loss data. actionPerformed loads an
 * EcamCountyDataPanel with the alternative's current shapefile path, FIPS id attribute and loss
 * records, plus a provider that lists the project's polygon shapefiles. On OK,
 * DialogActionListener saves the panel, builds a new EcamCountyShapefileDataSource from the
 * panel's values and sets it on the alternative; the two getFile helpers decide which project maps
 * the provider offers.
 */
package hec2.fia.alternative.ui;

import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.vividsolutions.jts.geom.Polygonal;

import hec.map.MapObject;
import hec.map.aishape.AiShapeMap;
import hec.map.gtfeature.GtFeatureMapObject;

import hec2.fia.alternative.model.Alternative;
import hec2.fia.alternative.model.EcamCountyShapefileDataSource;
import hec2.windows.WindowManager;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import org.opengis.feature.simple.SimpleFeatureType;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

import rma.util.RMAIO;

public class EditShapefileLossValuesAction extends AbstractAction {

  private final Alternative mAlternative;

  public EditShapefileLossValuesAction(Alternative alternative) {
    mAlternative = alternative;
  }

  /**
   * Each call opens a new non-modal dialog; unlike EditAlternativeAction, earlier dialogs are not
   * tracked or closed.
   */
  public void actionPerformed(ActionEvent e) {
    // display custom panel
    final EcamCountyDataPanel ep = new EcamCountyDataPanel();
    ep.setCountyShapefileProvider(new ProjectShapefileDataProvider());
    EcamCountyShapefileDataSource countyShapeFileDataSource = mAlternative.getCountyShapeFileDataSource();
    ep.setEconomicLossData(countyShapeFileDataSource.getShapefilePath(),
            countyShapeFileDataSource.getFipsIdAttributeName(),
            countyShapeFileDataSource.getLossRecords());
    ep.fillPanel();
    // display panel in a dialog
    String title = ResourceBundle.getBundle("hec2/fia/alternative/ui/Bundle").getString("EditShapefileLossDialog.Title.text");
    DialogDescriptor descriptor = new DialogDescriptor(
      ep, title, false, new DialogActionListener(ep));
    // An empty closing-options array stops the buttons from closing the dialog, so
    // DialogActionListener hides it itself.
    descriptor.setClosingOptions(new Object[0]);
    Dialog createDialog = DialogDisplayer.getDefault().createDialog(descriptor);
    WindowManager wm = WindowManager.getDefault();
    createDialog.setLocationRelativeTo(wm.getMainWindow());
    createDialog.setVisible(true);
  }

  private class DialogActionListener implements ActionListener {

    EcamCountyDataPanel mPanel;

    public DialogActionListener(EcamCountyDataPanel panel) {
      mPanel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // need to manually save or hide the dialog
      Window windowForComponent = SwingUtilities.windowForComponent(mPanel);
      if (e.getSource() == DialogDescriptor.OK_OPTION) {
        // ok button, save the data
        try {
          // If savePanel or building the data source throws IOException, the error is shown and
          // logged and the dialog stays open with the alternative unchanged.
          mPanel.savePanel();
          // editing is complete, save user data
          EcamCountyShapefileDataSource data = new EcamCountyShapefileDataSource();
          data.setFipsIdAttributeName(mPanel.getFipsAttribute());
          data.setLossRecords(mPanel.getRecordData());
          data.setShapefilePath(mPanel.getShapefile());
          mAlternative.setCountyShapeFileDataSource(data);
        } catch (IOException ex) {
          RMAIO.postError(windowForComponent, ex.getMessage());
          Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
          return;
        }

        windowForComponent.setVisible(false);

      } else {
        // not ok
        windowForComponent.setVisible(false);
      }
    }
  }

  private class ProjectShapefileDataProvider implements EcamCountyDataPanel.CountyShapefileProvider {

    public ProjectShapefileDataProvider() {
    }

    /**
     * Walks the project's maps in order; only AiShapeMap and GtFeatureMapObject maps are checked,
     * and any for which getFile returns null are left out.
     */
    @Override
    public List<RmaFile> getShapefiles() {
      Project currentProject = Project.getCurrentProject();
      List<MapObject> maps = currentProject.getMaps();
      List<RmaFile> selectedMaps = new ArrayList<RmaFile>();


      for (MapObject mapObject : maps) {
        RmaFile file = null;
        if (mapObject instanceof AiShapeMap) {
          file = getFile((AiShapeMap) mapObject);
        } else if (mapObject instanceof GtFeatureMapObject) {
          file = getFile((GtFeatureMapObject) mapObject);
        }
        if (file != null) {
          selectedMaps.add(file);
        }
      }
      return selectedMaps;
    }
  }

  /**
   * Gets the file associated with the passed in aishape data source.
   * Currently we only support polygon shapes.
   * @param aiShapeMap The map to get the file for
   * @return the aishape file or null if it cannot be loaded or is not a polygonal shape
   */
  private RmaFile getFile(AiShapeMap aiShapeMap) {
    try {
      aiShapeMap.load();
    } catch (IOException ex) {
      Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
      return null;
    }

    // Accepts the same three type values as EditAlternativeAction's no-reconstruction map filter.
    int mapType = aiShapeMap.getType();
    if (mapType != 5
            && mapType != 25
            && mapType != 15) {
      return null;
    }
    return new RmaFile(aiShapeMap.getMapIdentifier().getFile().getPath());
  }

  /**
   * Returns the map's file only when the first feature type's geometry binding is Polygonal; a
   * non-polygon type or an IOException gives null, the latter also logged.
   */
  private RmaFile getFile(GtFeatureMapObject map) {
    try {
      SimpleFeatureType schema = map.getSchema(map.getTypeNames()[0]);
      Class<?> binding = schema.getGeometryDescriptor().getType().getBinding();
      if (!(Polygonal.class.isAssignableFrom(binding))) {
        return null;
      }

      return new RmaFile(map.getMapIdentifier().getFile().getPath());
    } catch (IOException ex) {
      Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
    }
    return null;
  }
}
