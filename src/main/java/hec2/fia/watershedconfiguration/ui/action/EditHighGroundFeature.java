/*
 * Lets the user change a high-ground feature's elevation and station in a modal dialog, then
 * writes the change back into a shapefile. actionPerformed fills the editor form from the feature
 * and shows the dialog. On OK, the inner listener copies the form values into the feature, opens
 * the shapefile at the stored path and overwrites the record whose feature id matches. The
 * listener and its dialog descriptor refer to each other, so the descriptor is handed to the
 * listener after both exist.
 */
package hec2.fia.watershedconfiguration.ui.action;

import com.rma.io.RmaFile;

import hec2.fia.watershedconfiguration.model.HighGroundFeature;
import hec2.fia.watershedconfiguration.ui.HighGroundEditorForm;
import hec2.windows.WindowManager;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;

import org.geotools.data.FeatureWriter;
import org.geotools.data.Transaction;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.factory.CommonFactoryFinder;
import org.geotools.factory.GeoTools;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.filter.FilterFactory2;
import org.opengis.filter.identity.FeatureId;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

import rma.util.RMAIO;

/**
 * a logical action to initiate the edit of a HighGroundFeature instance
 */
public class EditHighGroundFeature extends AbstractAction
{

    private final HighGroundFeature mHighGroundFeature;

    private final RmaFile mFeatureStoreFile;

    public EditHighGroundFeature(HighGroundFeature feature, RmaFile featureStoreFile) {
        super("Edit");
        this.mHighGroundFeature = feature;
        this.mFeatureStoreFile = featureStoreFile;

        // With a null feature the action stays disabled, so actionPerformed is not reached with no
        // feature to read.
        setEnabled(this.mHighGroundFeature != null);

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final HighGroundEditorForm panel = new HighGroundEditorForm();
        panel.fillForm(this.mHighGroundFeature.getElevation(), this.mHighGroundFeature.getStation());
        final OKListener listener = new OKListener(panel);
        final DialogDescriptor dd = new DialogDescriptor(panel, "Define High Ground", true, listener);
        // The descriptor is built with the listener, so the listener only gets it afterwards;
        // without this call mDd is still null when the listener reaches its final step.
        listener.setDialogDescriptor(dd);
        // An empty closing set stops every button from closing the dialog by itself, leaving the
        // listener to decide when it may close.
        dd.setClosingOptions(new Object[0]);
        Dialog createDialog = DialogDisplayer.getDefault().createDialog(dd);
        createDialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
        createDialog.pack();
        createDialog.setVisible(true);

    }

    private class OKListener implements ActionListener {
        DialogDescriptor mDd;

        HighGroundEditorForm mPanel;

        public OKListener(HighGroundEditorForm panel) {
            this.mPanel = panel;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Any other button skips the save and goes straight to the closing step at the end.
            if (e.getSource() == DialogDescriptor.OK_OPTION) {
                EditHighGroundFeature.this.mHighGroundFeature.setElevation(this.mPanel.getElevation());
                EditHighGroundFeature.this.mHighGroundFeature.setStation(this.mPanel.getStation());
                org.opengis.filter.FilterFactory2 ff =
                    CommonFactoryFinder.getFilterFactory2(GeoTools.getDefaultHints());
                EditHighGroundFeature.this.mHighGroundFeature.getId();
                // These entries are what ShapefileDataStoreFactory reads: the shapefile's URL and
                // a request to build a spatial index.
                Map<String, Serializable> params = new HashMap<String, Serializable>();
                try {
                    params.put("url", new File(EditHighGroundFeature.this.mFeatureStoreFile.getAbsolutePath()).toURI()
                        .toURL());
                    params.put("create spatial index", Boolean.TRUE);
                } catch (MalformedURLException ex) {
                    RMAIO.postError(WindowManager.getDefault().getMainWindow(), ex.getMessage());
                }
                ShapefileDataStore ds = null;
                try {
                    ds = (ShapefileDataStore) new ShapefileDataStoreFactory().createDataStore(params);

                    // The filter matches the feature's id as a string, so the writer walks only
                    // the matching record, or none if the id is absent.
                    FeatureId featureId = ff.featureId(EditHighGroundFeature.this.mHighGroundFeature.getId().toString());
                    // With AUTO_COMMIT each write takes effect without a separate commit.
                    FeatureWriter<SimpleFeatureType, SimpleFeature> featureWriter =
                        ds.getFeatureWriter(ff.id(featureId), Transaction.AUTO_COMMIT);

                    while (featureWriter.hasNext()) {
                        // QUESTION: modify feature and reflect in ds or make equivalent of
                        // Transaction.GEOTOOLS_TRANSACTION object and write feature back out (via writer?)
                        SimpleFeature feature = featureWriter.next();
                        // Attributes are set by position, so geometry, elevation and station must
                        // follow the shapefile's own attribute order.
                        feature.setAttributes(new Object[] {
                            EditHighGroundFeature.this.mHighGroundFeature.getGeometry(),
                            EditHighGroundFeature.this.mHighGroundFeature.getElevation(),
                            EditHighGroundFeature.this.mHighGroundFeature.getStation() });

                        featureWriter.write();

                    }
                    // Closing the writer finishes the shapefile write; the finally block disposes
                    // the store even after an IO error.
                    featureWriter.close();

                } catch (IOException ex) {
                    RMAIO.postError(WindowManager.getDefault().getMainWindow(), ex.getMessage());
                }
                finally {
                    if (ds != null) {
                        ds.dispose();
                    }
                }
            }
            // Clearing the closing options lets the pressed button close the dialog, both after
            // the save on OK and for any other button.
            this.mDd.setClosingOptions(null);
        }

        private void setDialogDescriptor(DialogDescriptor dd) {
            this.mDd = dd;
        }
    }
}
