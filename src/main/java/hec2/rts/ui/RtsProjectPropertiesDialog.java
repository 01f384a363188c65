package hec2.rts.ui;

import com.rma.model.Project;
import com.rma.ui.ProjectPropertiesDialog;

import hec2.rts.client.RtsI18n;
import hec2.rts.model.Watershed;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.util.TimeZone;

import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;

public class RtsProjectPropertiesDialog extends ProjectPropertiesDialog
{
	private RmaJTextField _projectTzTxt;
	

	/**
	 * The constructor for the dialog.
	 * @param parent A reference to the parent frame.
	 * @param project The project to be edited.
	 */
	public RtsProjectPropertiesDialog(Frame parent, Project project)
	{
		super(parent, project);
	}


	/**
	 * Builds the properties page controls.
	 */
	@Override
	protected void buildControls()
	{
		// The base dialog's controls are built first; the time zone row is then added at fixed
		// grid row 17, which has to stay below every row the base dialog uses.
		super.buildControls();

		JLabel label = RtsI18n.getI18n("ProjectDialog.TzLabel").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 17;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);

		_projectTzTxt = new RmaJTextField();
		_projectTzTxt.setEditable(false);
		// The field only shows the project's time zone, which this dialog never writes back.
		_projectTzTxt.setModifiable(false);
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		getContentPane().add(_projectTzTxt, gbc);
	}

	/**
	 * Fills the properties form with data from the specified project.
	 * @param project The project to populate the form.
	 */
	@Override
	protected void fillForm(Project project)
	{
		super.fillForm(project);
        
		// A null project leaves the time zone field as it was after the base class fill.
		if (project == null)
		{
			return;
		}
		// This cast throws ClassCastException for any project that is not a Watershed.
		Watershed watershed = (Watershed)project;
		TimeZone tz = watershed.getTimeZone();
		// A project with no time zone leaves the field unchanged, so text from an earlier fill can
		// stay.
		if (tz != null)
			_projectTzTxt.setText(tz.getDisplayName());
	}
}
