package hec2.fia.ui.reports;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * Action to bring up a ReportsDialog with a ReportsPanel.
 */
public class ReportsAction extends AbstractAction
{
	 // Report panel displayed in the reports dialog.
	private String[] _reportPanels = null;
	
	// Title
	private String _title = null;
	
	// Window that owns the reports dialog.
	private Window _owner = null;

	/**
	 * Constructor.
	 * @param parent Frame that becomes the owner of the reports dialog.
	 * @param reportsPanelClass class of the reports panel that will hold the report.
	 */
	public ReportsAction(Window parent, String menuLabel, String reportsPanelClass)
	{
		this(parent, menuLabel, new String[]{reportsPanelClass});
	}
		
	/**
	 * Constructor.
	 * @param parent Frame that becomes the owner of the reports dialog.
	 * @param reportsPanelClasses classes of the reports panels that will hold the report.
	 */
	public ReportsAction(Window parent, String menuLabel, String[] reportsPanelClasses)
	{
		this(parent, menuLabel, reportsPanelClasses, KeyEvent.VK_SPACE);
	}
		
	/**
	 * Constructor.
	 * @param parent Frame that becomes the owner of the reports dialog.
	 * @param reportsPanelClass class of the reports panel that will hold the report.
	 * @param mnemonic accelerator key.
	 */
	public ReportsAction(Window parent, String menuLabel, String reportsPanelClass, int mnemonic)
	{
		this(parent, menuLabel, new String[]{reportsPanelClass}, mnemonic);
	}
	
	/**
	 * Constructor.
	 * @param parent Frame that becomes the owner of the reports dialog.
	 * @param reportsPanelClasses classes of the reports panels that will hold the report.
	 * @param mnemonic accelerator key.
	 */
	public ReportsAction(Window parent, String menuLabel, String[] reportsPanelClasses,
		int mnemonic)
	{
		_owner = parent;
		_title = menuLabel;
		_reportPanels = reportsPanelClasses;
		
		// VK_SPACE is the marker for "no mnemonic", so space itself can never be set as a
		// mnemonic.
		if(mnemonic != KeyEvent.VK_SPACE)
			putValue(AbstractAction.MNEMONIC_KEY, new Integer(mnemonic));
		
		putValue(AbstractAction.NAME, menuLabel);
	}
	
	/**
	 * Set the report title.
	 * @param title report title.
	 */
	public void setReportTitle(String title)
	{
		_title = title;
	}
	
	/**
	 * Bring up a reports dialog with the reports panels.
	 */
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			AbstractReportsPanel[] reportPanels = createReportPanels();
			
			// When no owner was given, the window holding the event source is used and kept for
			// later calls. The source must be a Component, or the cast throws and the exception is
			// caught below.
			if(_owner == null)
				_owner = SwingUtilities.windowForComponent((Component)event.getSource());
			ReportsDialog rd = instantiateDialog(_owner, _title);
			// A null array from createReportPanels opens an empty dialog. Null entries are passed
			// to addReportPanel as they are.
			for(int ii=0; reportPanels != null && ii < reportPanels.length; ii++)
				rd.addReportPanel(reportPanels[ii]);
				
			rd.pack();
			if(_owner != null)
				rd.setLocationRelativeTo(_owner);
			rd.setVisible(true);
		}
		catch(Exception e)
		{
			System.out.println(e.getMessage());
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Create a generic ReportsDialog but if the Owner is not a recognized window type,
	 * create a non-modal dialog with no owner.
	 * @param owner Window that owns the dialog.
	 * @param title report dialog title.
	 * @return the ReportsDialog.
	 */
	protected ReportsDialog instantiateDialog(Window owner, String title)
	{
		ReportsDialog rd;
		if(owner instanceof Frame)
			rd = new ReportsDialog((Frame)owner, false, title);
		else if(_owner instanceof Dialog)
			rd = new ReportsDialog((Dialog)owner, title);
		else // no owner.
			rd  = new ReportsDialog((Frame)null, false, title);
			
		return rd;
	}
	
	/**
	 * Method to get an instance of the report panel.
	 * @return an array of instances of the report panel.
	 */
	protected AbstractReportsPanel[] createReportPanels()
	{
		try
		{
			AbstractReportsPanel[] panels = new AbstractReportsPanel[_reportPanels.length];
			for(int ii=0; ii < _reportPanels.length; ii++)
			{
				// A null class name leaves a null entry in the array. Any failure while loading or
				// creating a panel returns null for the whole array.
				if(_reportPanels[ii] != null)
					panels[ii] = (AbstractReportsPanel)Class.forName(_reportPanels[ii]).newInstance();
			}
			return panels;
		}
		catch(Exception e)
		{
			System.out.println(e.getMessage());
			e.printStackTrace();
			return null;
		}
	}
}
