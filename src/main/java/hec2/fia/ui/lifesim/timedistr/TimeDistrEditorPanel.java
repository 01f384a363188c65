/*
 * Lets the user pick an uncertainty distribution from a combo box and shows the matching parameter
 * panel beneath it in a card layout. setTimeDistr hands one TimeDistr to every child card.
 * fillPanel then fills each card and switches both the visible card and the combo to the
 * distribution type stored in that TimeDistr. saveTimeDistr writes back only through the card that
 * matches the current combo selection. setTimeDistr must be called before fillPanel, because
 * fillPanel reads the stored error type.
 */
package hec2.fia.ui.lifesim.timedistr;

import hec2.fia.model.errordistribution.ErrorDistributionType;
import hec2.fia.model.lifesim.TimeDistr;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;

/**
 * The panel that contains a combo-box from which a distribution type is selected. 
 * It provides an area below the combo-box which the user uses to enter the values 
 * for the selected distribution type.
 */
public class TimeDistrEditorPanel extends RmaJPanel implements TimeDistrEditor{
	
	/**
	 * The distribution being edited, shared by reference with every child card in setTimeDistr.
	 */
	private TimeDistr _timeDistr;
	
	public TimeDistrEditorPanel() {
		initComponents();
	}
	
	
	// Constructs all of the components used in this panel.
	private void initComponents() {
		distrLabel = new RmaJLabel();
		// The combo items come from ErrorDistributionStrings, and each must equal one of the card
		// names added below. If one does not, selecting it shows no matching card and
		// getSelectedEditor returns null.
		distrCombo = new RmaJComboBox(ErrorDistributionType.ErrorDistributionStrings.toArray());
		distrParamsPanel = new RmaJPanel();
		timeDistrNonePanel1 = new TimeDistrNonePanel();
		timeDistrNormalPanel1 = new TimeDistrNormalPanel();
		timeDistrUniformPanel1 = new TimeDistrUniformPanel();
		timeDistrTriangularPanel1 = new TimeDistrTriangularPanel();
		timeDistrLogNormalPanel1 = new TimeDistrLogNormalPanel();


		distrLabel.setText("Distribution:");		
		distrLabel.setName("distrLabel"); // NOI18N

		distrCombo.setName("distrCombo"); // NOI18N
		// Each selection change shows the card whose key equals the selected string.
		distrCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				distrComboActionPerformed(evt);
			}
		});

		distrParamsPanel.setName("distrParamsPanel"); // NOI18N
		distrParamsPanel.setLayout(new CardLayout());

		// Each card's component name and card key are the same string the combo shows and
		// getSelectedEditor compares against, so all three must stay identical.
		timeDistrNonePanel1.setName("None");
		distrParamsPanel.add(timeDistrNonePanel1, "None");

		timeDistrNormalPanel1.setName("Normal");
		distrParamsPanel.add(timeDistrNormalPanel1, "Normal");

		timeDistrUniformPanel1.setName("Uniform");
		distrParamsPanel.add(timeDistrUniformPanel1, "Uniform");

		timeDistrTriangularPanel1.setName("Triangular");
		distrParamsPanel.add(timeDistrTriangularPanel1, "Triangular");

		timeDistrLogNormalPanel1.setName("Log Normal");
		distrParamsPanel.add(timeDistrLogNormalPanel1, "Log Normal");

		// The label and combo share one row, with the combo taking any extra width. The parameter
		// panel spans the full width below at a fixed preferred height of 64.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addComponent(distrLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(distrCombo, GroupLayout.DEFAULT_SIZE, 258, Short.MAX_VALUE))
						.addComponent(distrParamsPanel, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(distrCombo, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
								.addComponent(distrLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(distrParamsPanel, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE))
		);

	}

	/**
	 * The combo holds Strings, so the cast holds, and the selected string doubles as the
	 * CardLayout key.
	 */
	private void distrComboActionPerformed(ActionEvent evt) {
		String distName = (String)distrCombo.getSelectedItem();
		((CardLayout)distrParamsPanel.getLayout()).show(distrParamsPanel, distName);
	}


	public void setTimeDistr(TimeDistr timeDistr)
	{
		_timeDistr = timeDistr;
		//Find the editors and set the TimeDistr in them.
		Component[] components = distrParamsPanel.getComponents();
		// Every card that implements TimeDistrEditor gets the same object, so whichever card is
		// saved writes into the one shared TimeDistr.
		for (Component component : components)
		{
			if (component instanceof TimeDistrEditor)
			{
				TimeDistrEditor editor = (TimeDistrEditor) component;
				editor.setTimeDistr(_timeDistr);
			}
		}
	}

	public void fillPanel(Object warningRuleName)
	{
		//Find the editors and fill in their panels
		Component[] components = distrParamsPanel.getComponents();
		// Every card is filled, not only the visible one, so a card the user switches to already
		// shows the values held by the TimeDistr.
		for (Component component : components)
		{
			if (component instanceof TimeDistrEditor)
			{
				TimeDistrEditor editor = (TimeDistrEditor) component;
				editor.fillPanel(warningRuleName);
			}
		}

		// The stored int type is converted to its display name. For example, a type whose name is
		// "Normal" shows the Normal card and selects "Normal" in the combo.
		int errorType = _timeDistr.getErrorType();
		String distName = ErrorDistributionType.getErrorDistributionString(errorType);
		
		((CardLayout)distrParamsPanel.getLayout()).show(distrParamsPanel, distName);
		// The combo is set after the card is shown, so the combo and the visible card agree.
		distrCombo.setSelectedItem(distName);
	}

	/**
	 * Only the card matching the combo writes. Values typed into the other cards are not saved,
	 * and the saving card sets the error type to its own distribution name.
	 */
	public void saveTimeDistr()
	{
		TimeDistrEditor selectedEditor = getSelectedEditor();
		selectedEditor.saveTimeDistr();
	}

	/**
	 * Matches the selected string exactly against each card name. Any other string is printed and
	 * yields null.
	 */
	private TimeDistrEditor getSelectedEditor()
	{
		String valueAt = (String) distrCombo.getSelectedItem();

		if ("None".equals(valueAt))
		{
			return timeDistrNonePanel1;

		}

		if ("Normal".equals(valueAt))
		{
			return timeDistrNormalPanel1;
		}

		if ("Log Normal".equals(valueAt))
		{
			return timeDistrLogNormalPanel1;
		}

		if ("Triangular".equals(valueAt))
		{
			return timeDistrTriangularPanel1;
		}

		if ("Uniform".equals(valueAt))
		{
			return timeDistrUniformPanel1;
		}

		System.out.println("Unknown item selected:" + valueAt);
		return null;
	}

    /**
     * Each card field below is registered in distrParamsPanel under its distribution name.
     */
    private RmaJComboBox distrCombo;
    private RmaJLabel distrLabel;
    private RmaJPanel distrParamsPanel;
    private TimeDistrLogNormalPanel timeDistrLogNormalPanel1;
    private TimeDistrNonePanel timeDistrNonePanel1;
    private TimeDistrNormalPanel timeDistrNormalPanel1;
    private TimeDistrTriangularPanel timeDistrTriangularPanel1;
    private TimeDistrUniformPanel timeDistrUniformPanel1;
	
}
