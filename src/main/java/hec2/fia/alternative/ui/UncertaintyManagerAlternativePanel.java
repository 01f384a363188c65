/*
 * Holds the compute-with-uncertainty flag and an optional maximum number of iterations for the
 * alternative set by setAlternative, filled by fillPanel and saved by savePanel. The panel itself
 * is the only content of its lookup, published as ComputeUncertainty. A click on the check box
 * removes and re-adds it so the change reaches lookup listeners, which then read
 * computeUncertainty.
 */
package hec2.fia.alternative.ui;

import hec2.fia.alternative.model.Alternative;

import java.awt.FlowLayout;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

/**
 * The alternative editor's Uncertainty tab: whether the alternative is computed with uncertainty.
 * Its lookup holds a ComputeUncertainty telling the other tabs (the ECAM tab is off while it is on).
 */
public class UncertaintyManagerAlternativePanel extends javax.swing.JPanel implements AlternativePanel, ComputeUncertainty
{
	/**
	 * Loaded once when the class is first used, and returned by getName.
	 */
	public static String tabName = ResourceBundle.getBundle("hec2/fia/alternative/ui/Bundle").getString("UncertaintyManagerAlternativePanel.tabName");

	private final JCheckBox mComputeWithUncertaintyCheckBox = new JCheckBox(ResourceBundle.getBundle("hec2/fia/alternative/ui/Bundle").getString("UncertaintyManagerAlternativePanel.ComputeWithUncertainty.text"));
	// the number of Monte Carlo iterations the compute stops after (none: it runs until the
	// alternative's convergence variable converges)
	private final JTextField mMaximumIterationsField = new JTextField(6);
	private final rma.util.lookup.InstanceContent mContent = new rma.util.lookup.InstanceContent();
	private final Lookup mLocalLookup = new rma.util.lookup.AbstractLookup(mContent);
	private Alternative mAlternative;

	public UncertaintyManagerAlternativePanel()
	{
		super(new FlowLayout(FlowLayout.LEFT));
		add(mComputeWithUncertaintyCheckBox);
		JLabel iterations = new JLabel(ResourceBundle.getBundle("hec2/fia/alternative/ui/Bundle").getString("UncertaintyManagerAlternativePanel.MaximumIterations.text"));
		iterations.setLabelFor(mMaximumIterationsField);
		add(iterations);
		add(mMaximumIterationsField);
		// Added once here so the lookup holds the panel from the start.
		mContent.add(this);
		// a change is told to the tabs that follow the uncertainty setting
		mComputeWithUncertaintyCheckBox.addActionListener(e -> {
			mContent.remove(this);
			mContent.add(this);
		});
	}

	public void enableUncertaintyPanel(boolean enabled)
	{
		mComputeWithUncertaintyCheckBox.setEnabled(enabled);
		if (!enabled && mComputeWithUncertaintyCheckBox.isSelected())
		{
			mComputeWithUncertaintyCheckBox.doClick();
		}
	}

	@Override
	public boolean computeUncertainty()
	{
		return mComputeWithUncertaintyCheckBox.isSelected();
	}

	@Override
	public JComponent getComponent()
	{
		return this;
	}

	@Override
	public Lookup getLookup()
	{
		return mLocalLookup;
	}

	@Override
	public void setGlobalLookup(Lookup lookup)
	{
	}

	@Override
	public void fillPanel()
	{
		// Without an alternative, the box is cleared and the field is left empty.
		mComputeWithUncertaintyCheckBox.setSelected(mAlternative != null && mAlternative.getComputeWithUncertainty());
		// The count is shown only when the alternative uses a limit.
		mMaximumIterationsField.setText(mAlternative != null && mAlternative.isUseMaximumNumberIterations() ? String.valueOf(mAlternative.getMaximumNumberIterations()) : "");
	}

	@Override
	public void savePanel() throws IOException
	{
		mAlternative.setComputeWithUncertainty(mComputeWithUncertaintyCheckBox.isSelected());
		// A value of 0 or less turns the limit off and leaves the stored count unchanged; e.g. 250
		// turns it on with 250, while 0 turns it off.
		int iterations = rma.util.RMAIO.parseInt(mMaximumIterationsField.getText().trim(), 0);
		mAlternative.setUseMaximumNumberIterations(iterations > 0);
		if (iterations > 0)
		{
			mAlternative.setMaximumNumberIterations(iterations);
		}
	}

	@Override
	public String getName()
	{
		return tabName;
	}

	@Override
	public void setAlternative(Alternative alternative)
	{
		mAlternative = alternative;
	}

	public static class UncertaintyManagerAlternativePanelFactory implements AlternativePanelFactory
	{
		/**
		 * Each call makes a new panel; the editor passed in is not used.
		 */
		@Override
		public AlternativePanel createPanel(AlternativeEditorPanel parent)
		{
			return new UncertaintyManagerAlternativePanel();
		}
	}
}
