package hec2.fia.inundationConfiguration.crossSections.ui;

import com.rma.io.FileManagerImpl;
import com.rma.model.Manager;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDSSUtilities;

import hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration;
import hec2.fia.inundationConfiguration.model.DssInundationConfiguration;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import hec2.windows.WindowManager;

/**
 * Gives a cross-sections inundation configuration its events: the DSS file of the stages at its
 * cross sections and the E part (time step) of their records; each F part found with that E part
 * is an event. The configuration is saved.
 */
public class AddCrossSectionEventsAction extends AbstractAction
{
	private final CrossSectionsInundationConfiguration mConfiguration;

	public AddCrossSectionEventsAction(CrossSectionsInundationConfiguration configuration)
	{
		super(ResourceBundle.getBundle("hec2/fia/inundationConfiguration/crossSections/ui/Bundle").getString("AddCrossSectionEventsAction.label"));
		mConfiguration = configuration;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		chooseDssRecords(mConfiguration);
	}

	/**
	 * Asks for the DSS file and one of the E parts of its records, sets both on the configuration
	 * and saves it.
	 * @return false when cancelled or the file holds no records
	 */
	public static boolean chooseDssRecords(DssInundationConfiguration configuration)
	{
		// The texts come from the cross-sections bundle, even when this is called for a CCP
		// configuration.
		ResourceBundle bundle = ResourceBundle.getBundle("hec2/fia/inundationConfiguration/crossSections/ui/Bundle");
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter("DSS files (*.dss)", "dss"));
		if (configuration.getDssFilePath() != null)
		{
			// When a DSS file is already set, the chooser opens on it.
			chooser.setSelectedFile(new File(configuration.getDssFilePath().getAbsolutePath()));
		}
		if (chooser.showOpenDialog(WindowManager.getDefault().getMainWindow()) != JFileChooser.APPROVE_OPTION)
		{
			return false;
		}
		File dssFile = chooser.getSelectedFile();
		Vector<Object> pathnames = new Vector<>();
		HecDSSUtilities dss = new HecDSSUtilities();
		dss.setDSSFileName(dssFile.getAbsolutePath());
		// The catalog is read in one pass, and the file is closed before any further dialog is
		// shown.
		dss.searchDSSPaths("", "", "", "", "", "", pathnames);
		dss.close();
		// The TreeSet drops duplicates and sorts the E parts. For example, records with 1HOUR,
		// 1DAY and 1HOUR give the choices 1DAY and 1HOUR.
		TreeSet<String> eParts = new TreeSet<>();
		// One DSSPathname object is reused to parse every record.
		DSSPathname pathname = new DSSPathname();
		for (Object path : pathnames)
		{
			pathname.setPathname(path.toString());
			eParts.add(pathname.ePart());
		}
		if (eParts.isEmpty())
		{
			JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), bundle.getString("AddCrossSectionEventsAction.NoRecords.label"), dssFile.getName(), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		String[] choices = eParts.toArray(new String[0]);
		// The configuration's current E part is preselected when the file holds it; otherwise the
		// first sorted choice is.
		Object ePart = JOptionPane.showInputDialog(WindowManager.getDefault().getMainWindow(), bundle.getString("AddCrossSectionEventsAction.EPart.label"), dssFile.getName(),
				JOptionPane.QUESTION_MESSAGE, null, choices, eParts.contains(configuration.getEPart()) ? configuration.getEPart() : choices[0]);
		// A cancel leaves the configuration untouched, with nothing set or saved.
		if (ePart == null)
		{
			return false;
		}
		// Both setters mark the configuration modified and fire their own events before saving.
		configuration.setEPart(ePart.toString());
		configuration.setDssFilePath(FileManagerImpl.getFileManager().getFile(dssFile.getAbsolutePath()));
		// The configuration must also be a Manager. The save result becomes the return value, so a
		// failed save returns false.
		return ((Manager) configuration).saveData();
	}
}
