package hec2.fia.warningissuance.ui;

import hec.map.aishape.AiShapeMap;

import hec2.fia.model.lifesim.warningRule.WarningRuleRepository;
import hec2.fia.ui.lifesim.LifeSimWarningIssuanceTimeByRulePanel;
import hec2.fia.ui.lifesim.warningRule.RulesEditorPanel;
import hec2.fia.warningissuance.model.WarningIssuanceManager;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editor of a warning issuance scenario: its name and description, its warning rules (with the
 * inundation configuration they read) and the warning issuance time by rule, warning region or for
 * all structures. fillPanel shows the scenario; savePanel writes the edits back into it.
 */
public class WarningIssuancePanel extends javax.swing.JPanel
{
	private final JTextField mNameField = new JTextField(30);
	private final JTextField mDescriptionField = new JTextField(30);
	private final RulesEditorPanel mRulesPanel = new RulesEditorPanel();
	private final LifeSimWarningIssuanceTimeByRulePanel mIssuancePanel = new LifeSimWarningIssuanceTimeByRulePanel();
	private WarningIssuanceManager mScenario;

	public WarningIssuancePanel()
	{
		super(new BorderLayout(5, 5));
		// savePanel reads this same bundle for its invalid-rule message.
		ResourceBundle bundle = ResourceBundle.getBundle("hec2/fia/warningissuance/ui/Bundle");
		JPanel names = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 0, 5);
		gbc.anchor = GridBagConstraints.WEST;
		names.add(new JLabel(bundle.getString("WarningIssuancePanel.Name.label")), gbc);
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		names.add(mNameField, gbc);
		// Second row. The constraints object is reused, so weight and fill are reset for the
		// label.
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		names.add(new JLabel(bundle.getString("WarningIssuancePanel.Description.label")), gbc);
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		names.add(mDescriptionField, gbc);
		add(names, BorderLayout.NORTH);
		add(mRulesPanel, BorderLayout.CENTER);
		add(mIssuancePanel, BorderLayout.SOUTH);
		// the issuance time by rule offers the rules of the rules editor
		mIssuancePanel.setWarningRuleListModel(mRulesPanel.getWarningRuleListModel());
	}

	public void setNameEditable(boolean editable)
	{
		mNameField.setEditable(editable);
	}

	public void setWarningIssuanceScenario(WarningIssuanceManager scenario)
	{
		// Must be set before fillPanel or savePanel; both use mScenario without a null check.
		mScenario = scenario;
	}

	/** the polygon shapefiles offered as warning regions */
	public void setShapefiles(List<AiShapeMap> maps)
	{
		// maps must not be null, since toArray is called on it directly.
		mIssuancePanel.setShapeFiles(maps.toArray(new AiShapeMap[0]));
	}

	public void fillPanel()
	{
		mNameField.setText(mScenario.getName());
		mDescriptionField.setText(mScenario.getDescription());
		// A scenario with no rule repository gets an empty one stored in the scenario itself. So
		// fillPanel changes the scenario even when nothing is edited.
		if (mScenario.getWarningRuleRepository() == null)
		{
			mScenario.setWarningRuleRepository(new WarningRuleRepository());
		}
		mRulesPanel.setWarningRuleRepo(mScenario.getWarningRuleRepository());
		mIssuancePanel.setWarningIssuanceTime(mScenario.getWarningIssuanceTime());
		mIssuancePanel.fillPanel(mScenario);
	}

	/** writes the edits into the scenario; an invalid rule is refused with its message */
	public void savePanel() throws IOException
	{
		// Validation runs before any write, so an invalid rule leaves the scenario untouched.
		if (!mRulesPanel.isValidValue())
		{
			throw new IOException(ResourceBundle.getBundle("hec2/fia/warningissuance/ui/Bundle").getString("WarningIssuancePanel.InvalidRule.text"));
		}
		// Only the name is trimmed; the description is stored as typed.
		mScenario.setName(mNameField.getText().trim());
		mScenario.setDescription(mDescriptionField.getText());
		mRulesPanel.savePanel();
		mIssuancePanel.save();
		// Read only after the issuance panel has saved, so the scenario gets the value just saved.
		mScenario.setWarningIssuanceTime(mIssuancePanel.getWarningIssuanceTime());
		// Marked modified on every save, even when no field changed.
		mScenario.setModified(true);
	}
}
