/*
 * Copies the ECAM settings of the alternative given to setAlternative into the form on fillPanel
 * and back into the alternative on savePanel; fillPanel does nothing without an alternative, while
 * savePanel needs one. The form is a two-column grid filled in label and field pairs. enableECAM
 * is driven from outside, and clearing the check when disabling keeps a disabled choice from being
 * saved as on.
 */
package hec2.fia.alternative.ui;

import com.rma.io.RmaFile;

import hec2.fia.alternative.model.Alternative;
import hec2.fia.alternative.model.CountyDataSourceOptions;

import java.awt.GridLayout;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import rma.util.RMAIO;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

/**
 * The alternative editor's ECAM tab: whether the alternative computes indirect economic impacts
 * (ECAM), where its counties come from (the Hazus boundary database (.mdb), or a county shapefile
 * with the losses edited in EditShapefileLossValuesAction), and the evacuation duration, cleanup
 * and reconstruction times.
 */
public class EcamAlterantivePanel extends javax.swing.JPanel implements AlternativePanel
{
	public static final String tabName = "ECAM";

	private final JCheckBox mComputeEcamCheckBox;
	private final JRadioButton mHazusButton;
	private final JRadioButton mShapefileButton;
	private final JTextField mHazusField = new JTextField(30);
	private final JTextField mDurationField = new JTextField(8);
	private final JTextField mCleanupField = new JTextField(8);
	private final JTextField mReconstructionField = new JTextField(8);
	/**
	 * The lookup holds only this panel.
	 */
	private final Lookup mLocalLookup = Lookups.singleton(this);
	private Alternative mAlternative;

	public EcamAlterantivePanel()
	{
		// Two columns, so each pair of add calls makes one row; the blank panel after the check
		// box fills out the first row.
		super(new GridLayout(0, 2, 5, 5));
		ResourceBundle bundle = ResourceBundle.getBundle("hec2/fia/alternative/ui/Bundle");
		mComputeEcamCheckBox = new JCheckBox(bundle.getString("EcamAlterantivePanel.ComputeEcam.text"));
		add(mComputeEcamCheckBox);
		add(new JPanel());
		mHazusButton = new JRadioButton(bundle.getString("EcamAlterantivePanel.Hazus.label"));
		mShapefileButton = new JRadioButton(bundle.getString("EcamAlterantivePanel.CountyShapefile.label"));
		// Grouped so that only one county source can be selected at a time.
		ButtonGroup countySource = new ButtonGroup();
		countySource.add(mHazusButton);
		countySource.add(mShapefileButton);
		JButton editLosses = new JButton(bundle.getString("EcamAlterantivePanel.EditCountyLosses.text"));
		// The action is built at each click, so it uses whichever alternative is set at that
		// moment.
		editLosses.addActionListener(e -> new EditShapefileLossValuesAction(mAlternative).actionPerformed(e));
		add(mHazusButton);
		add(mHazusField);
		add(mShapefileButton);
		add(editLosses);
		add(new JLabel(bundle.getString("EcamAlterantivePanel.Duration.label")));
		add(mDurationField);
		add(new JLabel(bundle.getString("EcamAlterantivePanel.Cleanup.label")));
		add(mCleanupField);
		add(new JLabel(bundle.getString("EcamAlterantivePanel.Reconstruction.label")));
		add(mReconstructionField);
	}

	/** ECAM can be chosen only when set (it is not computed with uncertainty) */
	public void enableECAM(boolean enabled)
	{
		mComputeEcamCheckBox.setEnabled(enabled);
		if (!enabled)
		{
			mComputeEcamCheckBox.setSelected(false);
		}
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

	/**
	 * The global lookup is not used by this tab.
	 */
	@Override
	public void setGlobalLookup(Lookup lookup)
	{
	}

	@Override
	public void fillPanel()
	{
		if (mAlternative == null)
		{
			return;
		}
		mComputeEcamCheckBox.setSelected(mAlternative.getComputeEcam());
		mHazusButton.setSelected(mAlternative.getCountyDataSource() == CountyDataSourceOptions.HAZUS);
		// Any source other than HAZUS, null included, selects the shapefile button.
		mShapefileButton.setSelected(mAlternative.getCountyDataSource() != CountyDataSourceOptions.HAZUS);
		RmaFile hazus = mAlternative.getEcamPathToHauzs();
		mHazusField.setText(hazus != null ? hazus.getAbsolutePath() : "");
		mDurationField.setText(Double.toString(mAlternative.getEcamDuration()));
		mCleanupField.setText(Double.toString(mAlternative.getEcamCleanup()));
		mReconstructionField.setText(Double.toString(mAlternative.getEcamReconstruction()));
	}

	@Override
	public void savePanel() throws IOException
	{
		mAlternative.setComputeEcam(mComputeEcamCheckBox.isSelected());
		// Anything but the Hazus button saves MANUALLY_DEFINE, including the case where neither
		// button was selected because fillPanel never ran.
		mAlternative.setCountyDataSource(mHazusButton.isSelected() ? CountyDataSourceOptions.HAZUS : CountyDataSourceOptions.MANUALLY_DEFINE);
		String hazus = mHazusField.getText().trim();
		// A blank path is saved as null, matching the empty text fillPanel shows for null.
		mAlternative.setEcamPathToHazus(hazus.isEmpty() ? null : new RmaFile(hazus));
		// Each time field is parsed with 0 given as the default value.
		mAlternative.setEcamDurationTime(RMAIO.parseDouble(mDurationField.getText(), 0));
		mAlternative.setEcamCleanup(RMAIO.parseDouble(mCleanupField.getText(), 0));
		mAlternative.setEcamReconstruction(RMAIO.parseDouble(mReconstructionField.getText(), 0));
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

	public static class EcamAlterantivePanelFactory implements AlternativePanelFactory
	{
		/**
		 * Each call makes a new panel; the editor passed in is not used.
		 */
		@Override
		public AlternativePanel createPanel(AlternativeEditorPanel parent)
		{
			return new EcamAlterantivePanel();
		}
	}
}
