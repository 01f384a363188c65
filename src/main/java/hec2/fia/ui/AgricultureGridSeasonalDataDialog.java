/*
 * Shows six text fields that setData loads from a crop. setData must run before OK is pressed,
 * because okPerformed writes into that crop. OK applies the four dates twice, first to a fresh
 * AgricultureGridCrop and then to the real one, and only after both passes does it parse the
 * dryout period and the loss percentage. Cancel only hides the dialog, so unsaved edits are
 * dropped and the crop is left as it was.
 */
package hec2.fia.ui;

import hec2.fia.model.AgricultureGridCrop;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import rma.util.RMAIO;

/**
 * The seasonal data of one grid crop: its plant, full yield and harvest dates (DDMMM), dryout
 * period and last-plant loss. OK writes them into the crop, which the damage function table saves
 * with its other values; a date the crop refuses keeps the dialog open.
 */
public class AgricultureGridSeasonalDataDialog extends JDialog {

   private final JTextField mFirstPlantField = new JTextField(8);
   private final JTextField mLastPlantField = new JTextField(8);
   private final JTextField mFullYieldField = new JTextField(8);
   private final JTextField mEndHarvestField = new JTextField(8);
   private final JTextField mDryoutField = new JTextField(8);
   private final JTextField mLastPlantLossField = new JTextField(8);
   private AgricultureGridCrop mCrop;

   public AgricultureGridSeasonalDataDialog(Frame parent, boolean modal) {
      super(parent, "Seasonal Data", modal);
      JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
      fields.add(new JLabel("First Plant Date (DDMMM):"));
      fields.add(mFirstPlantField);
      fields.add(new JLabel("Last Plant Date (DDMMM):"));
      fields.add(mLastPlantField);
      fields.add(new JLabel("Full Yield Date (DDMMM):"));
      fields.add(mFullYieldField);
      fields.add(new JLabel("End Harvest Date (DDMMM):"));
      fields.add(mEndHarvestField);
      fields.add(new JLabel("Dryout Period (days):"));
      fields.add(mDryoutField);
      fields.add(new JLabel("Last Plant Loss (%):"));
      fields.add(mLastPlantLossField);
      JButton ok = new JButton("OK");
      ok.addActionListener(e -> okPerformed());
      JButton cancel = new JButton("Cancel");
      cancel.addActionListener(e -> setVisible(false));
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttons.add(ok);
      buttons.add(cancel);
      getContentPane().add(fields, BorderLayout.CENTER);
      getContentPane().add(buttons, BorderLayout.SOUTH);
      pack();
   }

   public void setData(AgricultureGridCrop crop) {
      mCrop = crop;
      // The title uses the crop's string form.
      setTitle("Seasonal Data - " + crop);
      mFirstPlantField.setText(crop.getFirstPlantDate());
      mLastPlantField.setText(crop.getLastPlantDate());
      mFullYieldField.setText(crop.getFullYieldDate());
      mEndHarvestField.setText(crop.getEndHarvestDate());
      // The numbers are shown with String.valueOf, so an int dryout prints as 30 and a double loss
      // prints as 25.0.
      mDryoutField.setText(String.valueOf(crop.getDryoutPeriod()));
      mLastPlantLossField.setText(String.valueOf(crop.getLastPlantLostPct()));
   }

   private void okPerformed() {
      // every date is checked on a scratch crop first, so a refused one leaves the crop untouched
      for (AgricultureGridCrop crop : new AgricultureGridCrop[] {new AgricultureGridCrop(), mCrop}) {
         try {
            crop.setFirstPlantDate(mFirstPlantField.getText().trim());
            crop.setLastPlantDate(mLastPlantField.getText().trim());
            crop.setFullYieldDate(mFullYieldField.getText().trim());
            crop.setEndHarvestDate(mEndHarvestField.getText().trim());
         } catch (IllegalArgumentException ex) {
            // Shows the message of the IllegalArgumentException the date setter threw, then
            // returns before either numeric field is read.
            RMAIO.postError(this, ex.getMessage());
            return;
         }
      }
      // The crop's current value is passed as the fallback, so text that does not parse keeps the
      // old value. The cast then truncates toward zero, so "7.9" becomes 7 days.
      mCrop.setDryoutPeriod((int) RMAIO.parseDouble(mDryoutField.getText(), mCrop.getDryoutPeriod()));
      mCrop.setLastPlantLossPct(RMAIO.parseDouble(mLastPlantLossField.getText(), mCrop.getLastPlantLostPct()));
      // The dialog is only hidden, not disposed, so it can be reused for another crop through
      // setData.
      setVisible(false);
   }
}
