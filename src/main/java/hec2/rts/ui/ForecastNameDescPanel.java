package hec2.rts.ui;

import com.rma.client.BrowserI18n;
import com.rma.model.Manager;
import com.rma.model.Project;
import com.rma.swing.ToolTipJPanel;

import hec2.rts.client.RtsI18n;
import hec2.rts.model.Forecast;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import rma.swing.RmaInsets;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJTextField;
import rma.util.RMAFile;
import rma.util.RMAIO;

/**
 * A panel that contains the forecast name and description for use in other
 * screens. That way the fields/labels can have the same look/feel and if one
 * changes, it can change here.
 * 
 * 
 */
public class ForecastNameDescPanel extends ToolTipJPanel
{
	private RmaJTextField _nameFld;
	private RmaJDescriptionField _descFld;
	private RmaJTextField _folderFld;
	private Forecast _forecast;
	private JLabel _nameLbl;

	public ForecastNameDescPanel()
	{
		super(new GridBagLayout());
		buildControls(false);
		addListeners();
	}

	/**
	 * Create the panel, optionally displaying the description and folder
	 * fields below the name.
	 */
	public ForecastNameDescPanel(boolean showDetails)
	{
		super(new GridBagLayout());
		buildControls(showDetails);
		addListeners();
	}

	/**
	 * Build all the components for this panel.
	 * 
	 * @param showDetails
	 *            should we show the Forecast Description and Forecast Folder?
	 */
	private void buildControls(boolean showDetails)
	{
		// make a label for the Forecast.
		_nameLbl = RtsI18n.getI18n("ForecastTab.Label.Forecast").createJLabel();

		// add the label to the panel and fill in details.
		// left justify
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505; // room around
		add(_nameLbl, gbc);

		// make a JTextField for the Forecast name
		_nameFld = new RmaJTextField()
		{
			@Override
			public String getToolTipText(MouseEvent e)
			{
				if (_forecast == null) return getText();
				String desc = RMAIO.toHtmlString(_forecast.getDescription());
				// Any html tags are removed from the description so it can sit inside the single
				// html block built below.
				desc = RMAIO.replace(desc, "<html>", "");
				desc = RMAIO.replace(desc, "</html>", "");
				String s = "<html>";

				// A description that is empty after trimming leaves out the Description section,
				// so only the folder is shown.
				desc = desc.trim();
				if (desc != null && !desc.isEmpty())
				{
					s += "Description:<br>" + desc + "<br>";
				}
				// Example: description "Base run" and folder "forecast/F1" give
				// "<html>Description:<br>Base run<br>Folder:<br>forecast/F1</html>".
				s += "Folder:<br>" + _folderFld.getText() + "</html>";
				return s;
			}
		};
		_nameFld.setEditable(false);
		_nameLbl.setLabelFor(_nameFld);

		// add the textfield to the panel and set up details
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL; // fill remaining space
		gbc.insets = RmaInsets.INSETS5505; // room around
		add(_nameFld, gbc);

		// add the description label.
		JLabel label = RtsI18n.getI18n("ForecastTab.Label.Description")
			.createJLabel();
		// left justify
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505; // room around
		// don't add it to the panel if we don't want it.
		if (showDetails) add(label, gbc);

		// make a text field for the forecast description and plug it in.
		_descFld = new RmaJDescriptionField();
		label.setLabelFor(_descFld);
		_descFld.setEditable(false);
		// add the descfld to the panel and set up details
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL; // fill remaining space
		gbc.insets = RmaInsets.INSETS5505; // room around
		if (showDetails) add(_descFld, gbc);

		// create the folder label.
		label = RtsI18n.getI18n("ForecastTab.Label.Folder").createJLabel();
		// left justify
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505; // room around
		// don't add it if we don't really want it
		if (showDetails) add(label, gbc);

		// make a text field for the folder and plug it in.
		_folderFld = new RmaJTextField();
		_folderFld.setEditable(false);
		label.setLabelFor(_folderFld);

		// add the textfield to the panel and set up details
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL; // fill remaining space
		gbc.insets = RmaInsets.INSETS5505; // room around
		if (showDetails) add(_folderFld, gbc);
	}

	/**
	 * Wire up all the listeners for this panel.
	 * 
	 */
	protected void addListeners()
	{
		// listen for focus lost events on the name field so that we can check
		// the name for validity when the user is all done typing.
		_nameFld.addFocusListener(new FocusListener()
		{
			@Override
			public void focusGained(FocusEvent e)
			{}

			@Override
			public void focusLost(FocusEvent e)
			{
				// A duplicate name leaves the folder alone; nameInUse has already warned the user.
				if (nameInUse()) return;
				// Only a name with no matching forecast gets a folder derived from it, so an
				// existing forecast keeps its folder.
				if (!isExistingForecast()) updateForecastFolder();
			}
		});

		_nameLbl.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent e)
			{
				// isPopupTrigger depends on the platform and may be false on release, so a
				// right-button release also opens the menu.
				if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
				{
					nameLblPopupMenu(e.getPoint());
				}
			}
		});
	}

	protected void nameLblPopupMenu(Point p)
	{
		// With no forecast there is no folder to browse, so no menu is shown.
		if (_forecast != null)
		{
			JPopupMenu popup = new JPopupMenu();
			String forecastText = 
				RtsI18n.getI18n("ForecastTab.Panel.Models").getText();
			JMenuItem menuItem = BrowserI18n
				.getI18n("ProjectNode.Action.BrowserFolder")
				.createMenuItem(new Object[]{forecastText});
			menuItem.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					browseForecastFolder();
				}
			});
			popup.add(menuItem);
			popup.show(_nameLbl, (int)p.getX(),  (int)p.getY());
		}
		
	}

	protected void browseForecastFolder()
	{
		try
		{
			String dir = _forecast.getForecastDirectory();
			File f = new File(dir);
			// This runs explorer.exe on the absolute path. If exec fails, the error is only
			// printed to standard out.
			Runtime.getRuntime()
					.exec(new String[]{"explorer.exe", f.getAbsolutePath()});
		} 
		catch (IOException e)
		{
			
			System.out.println("browseForecastFolder:Exception " + e);
		}
		
	}

	/**
	 * Checks to see if we already have a Forecast with the name entered into
	 * the name field.
	 * 
	 * @return true if the forecast name is already being used
	 */
	protected boolean nameInUse()
	{
		Project proj = Project.getCurrentProject();
		String name = _nameFld.getText();
		// go see if we've already got an forecast by the same name.
		Manager existing = proj.getManager(name, Forecast.class);
		
		if (existing == null) return false;
		// Finding the forecast being edited under this name is not a conflict. Only a different
		// forecast with the same name is.
		if (existing != _forecast)
		{
			JOptionPane.showMessageDialog(
					this,
					"There is already a Forecast with the name "
							+ name
							+ ". Please enter a different name", "Duplicate Name",
					JOptionPane.WARNING_MESSAGE);
			return true;
		} 
		// The name is free, or it belongs to the forecast already being edited.
		return false;
	}

	/**
	 * Checks to see if the Forecast name we have maps to an existing forecast.
	 * We want to preserve the folder if the forecast exists.
	 * 
	 * @return true if this forecast exists
	 */
	protected boolean isExistingForecast()
	{
		Project proj = Project.getCurrentProject();
		Manager existing = proj.getManager(_nameFld.getText(), Forecast.class);
		// This is true for any forecast with this name, including the one being edited.
		return existing != null;
	}

	/**
	 * Keep the Folder field in synch with the Forecast Name field. Typically,
	 * the user is making a new forecast and has filled in the name. Now we want
	 * to make a folder for it, so we're just setting things up for the user.
	 */
	protected void updateForecastFolder()
	{
		String name = _nameFld.getText();
		// An empty name is undone: the field gets back the forecast's name, or is cleared. The
		// folder is left unchanged.
		if (name == null || name.isEmpty())
		{
			// empty name, so change the name back
			if (_forecast == null) _nameFld.clearPerformed();
			else _nameFld.setText(_forecast.getName());
			return;
		}
		// see if this forecast exists in the project.
		Project proj = Project.getCurrentProject();
		// The lookup uses the current forecast's own name, not the typed one. So a forecast
		// already in the project keeps its folder even after its name is edited.
		Manager isExisting = proj.getManager(_forecast.getName(), Forecast.class);
		if (isExisting != null) return;
		// Example: name Flood1 gives "forecast", the separator, then "Flood1".
		String dir = "forecast" + RMAFile.separator + name;
		_folderFld.setText(dir);
	}

	/**
	 * point to the Forecast we're working with.
	 * 
	 * @param forecast
	 */
	public void setForecast(Forecast forecast)
	{
		_forecast = forecast;
		if (_forecast != null)
		{
			String dir = _forecast.getForecastDirectory();
			// The folder is shown in the form getRelativePath returns, not as the full directory.
			dir = _forecast.getRelativePath(dir);
			// populate all the controls.
			_nameFld.setText(_forecast.getName());	
			_descFld.setText(_forecast.getDescription());
			_folderFld.setText(dir);
		} 
		else
		{
			_nameFld.setText("");
			_descFld.setText("");
			_folderFld.setText("");
		}
		// The description can only be edited while a forecast is set.
		_descFld.setEditable(_forecast != null);
	}

	/**
	 * Replace the description. Need this when doing a rename as we're 'save as'
	 * ing and so the description goes along for the ride.
	 * 
	 * @param desc
	 */
	public void setDescription(String desc)
	{
		// Clearing first means a null description leaves the field empty instead of keeping the
		// old text.
		_descFld.clearPerformed();
		if (desc != null) _descFld.setText(desc);
	}

	/**
	 * Set the Forecast name field. Used during Save As... to change the
	 * forecast name.
	 * 
	 * @param name
	 */
	public void setForecastName(String name)
	{
		_nameFld.setText(name);
	}

	/**
	 * @return the name of the Forecast in the fields
	 */
	public String getForecastName()
	{
		return _nameFld.getText();
	}

	/**
	 * @return the description of the Forecast in the fields
	 */
	public String getDescription()
	{
		return _descFld.getText();
	}

	/**
	 * @return the folder of the Forecast in the fields
	 */
	public String getFolder()
	{
		return _folderFld.getText();
	}

	/**
	 * Clears the text fields
	 * 
	 */
	public void clearPerformed()
	{
		// Only the fields are cleared. The current forecast stays set.
		_nameFld.setText("");
		_descFld.setText("");
		_folderFld.setText("");
	}

	public void setPanelLocked(boolean locked)
	{
		// Locking disables the name and description; the folder field is never editable anyway.
		boolean enabled = locked ? false : true;
		_nameFld.setEnabled(enabled);
		_descFld.setEnabled(enabled);
	}

	/**
	 * Create a clone of this panel that shares the underlying documents.
	 */
	@Override
	public ForecastNameDescPanel clone()
	{
		// This uses the no-argument constructor, so the copy never shows the description and
		// folder fields, though it shares their documents. Text typed in either panel appears in
		// both. The copy has no forecast set, so its name tooltip is just the name text.
		ForecastNameDescPanel newTab = new ForecastNameDescPanel();
		newTab._nameFld.setDocument(_nameFld.getDocument());
		newTab._descFld.setDocument(_descFld.getDocument());
		newTab._folderFld.setDocument(_folderFld.getDocument());
		return newTab;
	}
}
