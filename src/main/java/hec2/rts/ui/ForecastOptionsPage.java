package hec2.rts.ui;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.model.Project;
import com.rma.swing.RmaFileChooserField;

import hec2.rts.client.ArchiveOptions;
import hec2.rts.client.RtsI18n;
import hec2.rts.model.Watershed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;

/**
 * Options for Forecasts.
 * 
 * 
 */
public class ForecastOptionsPage extends PropertiesPage
{
	private RmaFileChooserField _archiveFolderFld;
	private javax.swing.JLabel _archiveNamingOptionsLabel;
	private RmaJTextField _archiveNameFld;
	private String _title;
	private javax.swing.JLabel _openProjectLabel;

	public ForecastOptionsPage(CommandManager cmdManager)
	{
		super(new GridBagLayout());
		setCommandManager(cmdManager);
		buildControls();
		addListeners();
	}

	protected void buildControls()
	{
		_title = RtsI18n.getI18n("ForecastOptions.Title").getText();
		GridBagConstraints gbc = new GridBagConstraints();
		// label
		_archiveNamingOptionsLabel = new javax.swing.JLabel(RtsI18n.getI18n(
			"ForecastOptions.Label.ArchiveNameOptions").getText());
		// An empty titled border draws a frame line around the section label without a title.
		_archiveNamingOptionsLabel.setBorder(BorderFactory.createTitledBorder(
			""));
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL; // fill remaining
		gbc.insets = RmaInsets.INSETS5505;
		add(_archiveNamingOptionsLabel, gbc);

		JLabel label = RtsI18n.getI18n("ForecastOptions.Label.Archive")
			.createJLabel();
		// left justify
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);
		// archive folder
		_archiveFolderFld = new RmaFileChooserField();
		_archiveFolderFld.setOpenDirectory();
		label.setLabelFor(_archiveFolderFld);
		// add the textfield to the panel and set up details
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL; // fill remaining
		gbc.insets = RmaInsets.INSETS5505;
		add(_archiveFolderFld, gbc);
		// archive name options
		label = RtsI18n.getI18n("ForecastOptions.Label.ArchiveName")
			.createJLabel();
		// left justify
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);
		// archive name
		_archiveNameFld = new RmaJTextField();
		label.setLabelFor(_archiveNameFld);
		// add the textfield to the panel and set up details
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		// This is the only nonzero weighty, so this row takes all spare vertical height. The field
		// stays at the top of the row, and the open-project label is pushed to the bottom.
		gbc.weighty = 0.001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL; // fill remaining
		gbc.insets = RmaInsets.INSETS5505;
		add(_archiveNameFld, gbc);

		_openProjectLabel = RtsI18n.getI18n("ForecastOptions.Label.OpenProject")
			.createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505; // room around
		add(_openProjectLabel, gbc);
	}	

	protected void addListeners()
	{
		// do nothing for now
	}

	/**
	 * Fill the panel up with the goodies we need for Forecast Options.
	 * 
	 */
	@Override
	public void fillPanel(Project project)
	{
		// clean up whatever might be currently on the panel
		clearPanel();
		// Archive options only exist for a Watershed. Any other project, including null, shows the
		// hint and disables the page.
		if (!(project instanceof Watershed))
		{
			_openProjectLabel.setVisible(true);
			setEnabled(false);
			return;
		}
		_openProjectLabel.setVisible(false);
		setEnabled(true);
		Watershed proj = (Watershed) project;
		ArchiveOptions ao = proj.getDefaultArchiveOptions();
		// With no saved options, the fields stay empty.
		if (ao == null) return;
		String dir = ao.getArchiveFolder();
		if (dir != null)
		{
			_archiveFolderFld.setText(dir);
		}
		String name = ao.getArchiveName();
		if (name != null)
		{
			_archiveNameFld.setText(name);
		}
	}

	/**
	 * Clear the text fields of the panel.
	 * 
	 */
	protected void clearPanel()
	{
		_archiveFolderFld.clearPerformed();
		_archiveNameFld.clearPerformed();
	}

	/**
	 * OK was pushed. Gather up all the details and set the value of the options
	 * object to reflect the panel details.
	 * 
	 * 
	 */
	@Override
	public boolean savePanel(Project project)
	{
		if (!(project instanceof Watershed))
		{
			_openProjectLabel.setVisible(true);
			setEnabled(false);
			return true; // don't want to turn them off, so play like
							// we're ok.
		}
		Watershed watershed = (Watershed) project;
		// Each save builds a fresh options object that replaces the previous one. The folder is
		// taken from getPath rather than the raw text.
		ArchiveOptions ao = new ArchiveOptions();
		ao.setArchiveFolder(_archiveFolderFld.getPath());
		ao.setArchiveName(_archiveNameFld.getText());
		watershed.setDefaultArchiveOptions(ao);
		// Marks the project as changed so the new options are not lost as unsaved.
		watershed.setModified(true);
		return true;
	}

	@Override
	public String getTabName()
	{
		return _title;
	}
}
