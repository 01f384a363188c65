package hec2.rts.ui;

import hec2.rts.editors.NewForecastDialog;

import javax.swing.JFileChooser;

/**
 * The accessory of the forecast-archive file chooser (Forecast>Import): as the user browses, it
 * shows the forecast name, archiver, date and comments saved in the chosen archive's
 * archive.info. The panel is the new forecast dialog's archive accessory, listening to the
 * chooser it is given.
 */
public class ArchiveFilePanel extends NewForecastDialog.ArchiveFileAccessory
{
	/**
	 * Without this registration the panel hears none of the chooser's changes as the user browses.
	 */
	public ArchiveFilePanel(JFileChooser chooser)
	{
		super();
		chooser.addPropertyChangeListener(this);
	}
}
