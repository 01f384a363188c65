/*
 * Edits a distribution with no uncertainty, which is a single most likely value in minutes.
 * setTimeDistr stores the shared TimeDistr, fillPanel shows its most likely value, and
 * saveTimeDistr writes the field back and sets the error type to "None".
 */
package hec2.fia.ui.lifesim.timedistr;

import hec2.fia.model.lifesim.TimeDistr;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

import rma.swing.RmaJDecimalField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;

public class TimeDistrNonePanel extends RmaJPanel implements TimeDistrEditor {

	/**
	 * Stays null until setTimeDistr runs, and saveTimeDistr needs it set.
	 */
	private TimeDistr _timeDistr;
	
    public TimeDistrNonePanel() {
        initComponents();
    }

    private void initComponents() {
        rmaJLabel1 = new RmaJLabel();
        mlvFld = new RmaJDecimalField();

        rmaJLabel1.setLabelFor(mlvFld);
        rmaJLabel1.setText("Most Likely Value (minutes):");
        rmaJLabel1.setName("rmaJLabel1"); // NOI18N

        mlvFld.setText("rmaJDecimalField1");
        mlvFld.setName("mlvFld"); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // A fixed 4-pixel left inset and a 67-pixel field, with the trailing gap taking any extra
        // width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(4, 4, 4)
                .addComponent(rmaJLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mlvFld, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(19, Short.MAX_VALUE))
        );
        // The label and field share a baseline, and the gap below takes any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(rmaJLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(mlvFld, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 19, Short.MAX_VALUE))
        );
    }

	public void setTimeDistr(TimeDistr td)
	{
		_timeDistr = td;
	}


	/**
	 * Sets only the type and the most likely value, so any spread parameters already in the
	 * TimeDistr are kept.
	 */
	public void saveTimeDistr()
	{
		_timeDistr.setErrorType("None");
		_timeDistr.setMostLikelyValue(mlvFld.getValue());
	}
	
	/**
	 * The argument is not used.
	 */
	public void fillPanel(Object ignored)  {
		fillMLV();
	}

	private void fillMLV() {
		// With no TimeDistr, negative infinity is shown rather than stale text.
		double val = Double.NEGATIVE_INFINITY;
		if (_timeDistr != null)
		{
			val = _timeDistr.getMostLikelyValue();
		}
		mlvFld.setValue(val);
		mlvFld.getText();
	}

    // Variables declaration - do not modify
    private RmaJLabel rmaJLabel1;
    private RmaJDecimalField mlvFld;
    // End of variables declaration
}
