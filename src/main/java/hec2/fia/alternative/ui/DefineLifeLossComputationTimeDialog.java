package hec2.fia.alternative.ui;

import hec2.fia.model.TimeOfDay;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Picks the times of day life loss is computed at: one check box per TimeOfDay. OK writes the
 * boxes into the array given to fill, indexed by TimeOfDay.getArrayIndex; Cancel leaves it as it
 * was.
 */
public class DefineLifeLossComputationTimeDialog extends JDialog {

    /**
     * Indexed by getArrayIndex, so the indices must cover 0 to values().length - 1 with no gaps or
     * repeats.
     */
    private final JCheckBox[] mTimeCheckBoxes = new JCheckBox[TimeOfDay.values().length];
    private boolean[] mComputeTimes;

    public DefineLifeLossComputationTimeDialog() {
        super((java.awt.Frame) null, "Life Loss Computation Times", true);
        JPanel times = new JPanel(new GridLayout(0, 2));
        times.setBorder(BorderFactory.createTitledBorder("Times of Day"));
        for (TimeOfDay tod : TimeOfDay.values()) {
            mTimeCheckBoxes[tod.getArrayIndex()] = new JCheckBox(tod.getName());
            times.add(mTimeCheckBoxes[tod.getArrayIndex()]);
        }
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            for (TimeOfDay tod : TimeOfDay.values()) {
                // Writes into the array given to fill, so fill must be called before OK is
                // pressed.
                mComputeTimes[tod.getArrayIndex()] = mTimeCheckBoxes[tod.getArrayIndex()].isSelected();
            }
            setVisible(false);
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(times, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    /**
     * Shows the flags of the array and keeps it, so OK writes into the caller's own array.
     */
    public void fill(boolean[] computeTimes) {
        mComputeTimes = computeTimes;
        for (TimeOfDay tod : TimeOfDay.values()) {
            // computeTimes needs a slot for every getArrayIndex.
            mTimeCheckBoxes[tod.getArrayIndex()].setSelected(computeTimes[tod.getArrayIndex()]);
        }
    }
}
