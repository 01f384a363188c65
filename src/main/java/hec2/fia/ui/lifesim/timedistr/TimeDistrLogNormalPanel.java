/*
 * Edits a log-normal distribution through two decimal fields: a most likely value and a log 10
 * standard deviation, both labelled in minutes. setTimeDistr stores the shared TimeDistr,
 * fillPanel copies its two values into the fields, and saveTimeDistr writes them back and sets the
 * error type to "Log Normal".
 */
package hec2.fia.ui.lifesim.timedistr;

import hec2.fia.model.lifesim.TimeDistr;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import rma.swing.RmaJDecimalField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;

/**
 * Uncertainty distribution panel for the lognormal distribution.
 */
public class TimeDistrLogNormalPanel extends RmaJPanel implements TimeDistrEditor {

	/**
	 * Stays null until setTimeDistr runs. fillPanel handles null, but saveTimeDistr calls into it
	 * directly and so needs it set.
	 */
	private TimeDistr _timeDistr;
	
    public TimeDistrLogNormalPanel() {
        initComponents();
    }

    private void initComponents() {
        rmaJLabel1 = new RmaJLabel();
        mlvFld = new RmaJDecimalField();
        rmaJLabel2 = new RmaJLabel();
        stdDevFld = new RmaJDecimalField();

        rmaJLabel1.setLabelFor(mlvFld);
        // The HTML text breaks the caption over two lines to keep the label narrow.
        rmaJLabel1.setText("<HTML>Most Likely<BR>Value (minutes):</HTML>");
		rmaJLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
        rmaJLabel1.setName("rmaJLabel1"); // NOI18N

        // This initial text is replaced once fillPanel calls setValue.
        mlvFld.setText("rmaJDecimalField1");
        mlvFld.setName("mlvFld"); // NOI18N

        rmaJLabel2.setLabelFor(stdDevFld);
        rmaJLabel2.setText("<HTML>Log 10<BR>Standard<BR>Deviation (minutes):</HTML>");
        rmaJLabel2.setToolTipText("");
        rmaJLabel2.setName("rmaJLabel2"); // NOI18N

        stdDevFld.setText("rmaJDecimalField1");
        stdDevFld.setName("stdDevFld"); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Both label and field pairs sit on one row, and the two fields share any extra width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(rmaJLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mlvFld, GroupLayout.DEFAULT_SIZE, 107, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(rmaJLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(stdDevFld, GroupLayout.DEFAULT_SIZE, 106, Short.MAX_VALUE))
        );
        // All four components are centred vertically on that single row.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(mlvFld, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(rmaJLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(stdDevFld, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(rmaJLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
    }


	public void setTimeDistr(TimeDistr td)
	{
		_timeDistr = td;
	}


	/**
	 * Copies the field values as shown and sets the type name to "Log Normal", the same string as
	 * this card's name in the editor panel. It does not touch the TimeDistr's other parameters.
	 */
	public void saveTimeDistr()
	{
		_timeDistr.setErrorType("Log Normal");
		_timeDistr.setMostLikelyValue(mlvFld.getValue());
		_timeDistr.setLogStandardDev(stdDevFld.getValue());
	}
	
	
	/**
	 * The argument is not used, because the values come only from the stored TimeDistr.
	 */
	public void fillPanel(Object ignored){
		fillMLV();
		fillStdDev();
	}
	

	private void fillMLV() {
		// With no TimeDistr, the field is set to negative infinity instead of keeping whatever it
		// showed before.
		double val = Double.NEGATIVE_INFINITY;
		if (_timeDistr != null) {
			val = _timeDistr.getMostLikelyValue();
		}
		mlvFld.setValue(val);
	}

	/**
	 * Follows the same rule as fillMLV: negative infinity when no TimeDistr is set, otherwise the
	 * stored log standard deviation.
	 */
	private void fillStdDev() {
		double val = Double.NEGATIVE_INFINITY;
		if (_timeDistr != null) {
			val = _timeDistr.getLogStandardDev();
		}
		stdDevFld.setValue(val);
	}

    // Variables declaration - do not modify
    private RmaJLabel rmaJLabel1;
    private RmaJLabel rmaJLabel2;
    private RmaJDecimalField mlvFld;
    private RmaJDecimalField stdDevFld;
    // End of variables declaration

}
