/*
 * Adds forecast controls to the base compute selector: a recompute-all checkbox, a
 * close-completed-windows checkbox and select/deselect-all buttons, placed in a panel under the
 * inherited layout. Both checkbox states are read from the project preference node "ComputeMgr"
 * when the dialog is shown and written back there when it closes. getCheckedSims copies the
 * recompute checkbox onto each checked ForecastRun, so whoever fetches the checked list gets runs
 * that are already flagged. buildControls has to run before addListeners, setVisible or
 * getCheckedSims, because those use the components it creates.
 */
package hec2.rts.client;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.editors.ComputeSelectorDialog;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Computable;
import com.rma.swing.tree.DefaultCheckBoxNode;

import hec2.rts.model.ForecastRun;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

import rma.swing.RmaInsets;

//=================================================================================================================================
public class RtsComputeSelectorDialog extends ComputeSelectorDialog 
{
    /**
     * Its state is pushed onto every checked ForecastRun by getCheckedSims and is saved under the
     * "Recompute" preference key.
     */
    private JCheckBox _recomputeAllChk;
    private JButton   _selectAllBtn   ;
    private JButton   _deselectAllBtn ;
    
    /**
     * Read through shouldCloseCompletedComputeWindows and saved under the "CloseWindows"
     * preference key.
     */
    private JCheckBox _closeWindowsChk;     // close completed compute windows

    //------------------------------------------------------------------------------------------ RtsComputeSelectorDialog
    public RtsComputeSelectorDialog( Frame parent, Class[] clss ) 
    {
	super(parent, clss );
    }
    //------------------------------------------------------------------------------------------ RtsComputeSelectorDialog
    public RtsComputeSelectorDialog( Frame parent, Class clss ) 
    {
	super(parent, clss);
    }
    //------------------------------------------------------------------------------------------ RtsComputeSelectorDialog
    public RtsComputeSelectorDialog( Window parent, Class clss ) 
    {
	super(parent, clss );
    }
    
    //----------------------------------------------------------------------------------------------------- buildControls
    protected void buildControls(String title) 
    {
	// The base dialog is built first so that its content pane exists; the extra panel then goes
	// into grid row 4 of that pane.
	super.buildControls(title);
	
	// One constraints object is reused for every add and each field is reset before each add;
	// GridBagLayout keeps its own copy of the constraints at add time, so a later change does not
	// move a component already added.
	GridBagConstraints gbc = new GridBagConstraints();
	
	// -- Additional Buttons and Checkboxes
	{
	    JPanel lowerPanel = new JPanel( new GridBagLayout() );
	    gbc.gridx       = 0;
	    gbc.gridy       = 4;
	    // REMAINDER with weightx 1 and HORIZONTAL fill makes the lower panel span the full width
	    // of its row.
	    gbc.gridwidth   = GridBagConstraints.REMAINDER;
	    gbc.weightx     = 1.0;
	    gbc.weighty     = 0.0;
	    gbc.anchor      = GridBagConstraints.NORTHWEST;
	    gbc.fill        = GridBagConstraints.HORIZONTAL;
	    gbc.insets      = RmaInsets.INSETS0000;
	    getContentPane().add(lowerPanel, gbc);
	    
	    // forecast specific checkboxes
	    // ----------------------------
	    _recomputeAllChk = RtsI18n.getI18n("ComputeSelector.Checkbox.Recompute").createJCheckBox();
	    // RELATIVE with gridwidth 1 puts this checkbox at the start of a row and leaves room for
	    // the next checkbox on the same row.
	    gbc.gridx       = GridBagConstraints.RELATIVE;
	    gbc.gridy       = GridBagConstraints.RELATIVE;
	    gbc.gridwidth   = 1;
	    gbc.weightx     = 0.0;
	    gbc.weighty     = 0.0;
	    gbc.anchor      = GridBagConstraints.NORTHWEST;
	    gbc.fill        = GridBagConstraints.NONE;
	    gbc.insets      = RmaInsets.INSETS5505;
	    lowerPanel.add(_recomputeAllChk, gbc);
	    
	    _closeWindowsChk = RtsI18n.getI18n("ComputeSelector.Checkbox.CloseWindows").createJCheckBox();
	    gbc.gridx       = GridBagConstraints.RELATIVE;
	    gbc.gridy       = GridBagConstraints.RELATIVE;
	    // REMAINDER ends the checkbox row, so the button panel that follows starts on a new row.
	    gbc.gridwidth   = GridBagConstraints.REMAINDER;
	    gbc.weightx     = 0.0;
	    gbc.weighty     = 0.0;
	    gbc.anchor      = GridBagConstraints.NORTHWEST;
	    gbc.fill        = GridBagConstraints.NONE;
	    gbc.insets      = RmaInsets.INSETS5505;
	    lowerPanel.add(_closeWindowsChk, gbc);
	    
	    // row of centered buttons
	    // -----------------------
	    JPanel panel = new JPanel( new GridBagLayout() );
	    gbc.gridx       = GridBagConstraints.RELATIVE;
	    gbc.gridy       = GridBagConstraints.RELATIVE;
	    gbc.gridwidth   = GridBagConstraints.REMAINDER;
	    gbc.weightx     = 1.0;
	    gbc.weighty     = 0.0;
	    gbc.anchor      = GridBagConstraints.CENTER;
	    gbc.fill        = GridBagConstraints.HORIZONTAL;
	    gbc.insets      = RmaInsets.INSETS0000;
	    lowerPanel.add(panel, gbc);
	    
	    _selectAllBtn = RtsI18n.getI18n("ComputeSelector.Button.SelectAll").createJButton();
	    gbc.gridx       = GridBagConstraints.RELATIVE;
	    gbc.gridy       = GridBagConstraints.RELATIVE;
	    gbc.gridwidth   = 1;
	    gbc.weightx     = 0.0;
	    gbc.weighty     = 0.0;
	    gbc.anchor      = GridBagConstraints.CENTER;
	    gbc.fill        = GridBagConstraints.NONE;
	    gbc.insets      = RmaInsets.INSETS5505;
	    panel.add(_selectAllBtn, gbc);

	    _deselectAllBtn = RtsI18n.getI18n("ComputeSelector.Button.DeselectAll").createJButton();
	    gbc.gridx       = GridBagConstraints.RELATIVE;
	    gbc.gridy       = GridBagConstraints.RELATIVE;
	    gbc.gridwidth   = GridBagConstraints.REMAINDER;
	    gbc.weightx     = 0.0;
	    gbc.weighty     = 0.0;
	    gbc.anchor      = GridBagConstraints.CENTER;
	    gbc.fill        = GridBagConstraints.NONE;
	    gbc.insets      = RmaInsets.INSETS5505;
	    panel.add(_deselectAllBtn, gbc);
	}
    }
    
    //---------------------------------------------------------------------------------------------------- addListeners
    protected void addListeners()
    {
	// The base listeners are kept. The buttons used below exist only after buildControls, so this
	// must be called after it.
	super.addListeners();
	
	// Select All button listener
	_selectAllBtn.addActionListener( new ActionListener()
	{
	    public void actionPerformed( ActionEvent e )
	    {
		// Selecting or deselecting here changes only the tree checkboxes. The recompute flag is
		// applied later, in getCheckedSims.
		selectAllTreeNodes();
	    }
	});
	
	// Deselect All button listener
	_deselectAllBtn.addActionListener( new ActionListener()
	{
	    public void actionPerformed( ActionEvent e )
	    {
		deselectAllTreeNodes();
	    }
	});
    }
    
    //---------------------------------------------------------------------------------------------------- buildPopupMenu
    protected void buildPopupMenu(Point point) 
    {
	// -- Build the popup menu
	// -----------------------
	JPopupMenu menu = new JPopupMenu();
	// Select All is added to every popup. It is wired to the inherited action, not to the button
	// listener.
	JMenuItem selectAllMenu = BrowserI18n.getI18n("BrowserFrame.SelectAllMenu").createMenuItem();
	menu.add(selectAllMenu);
	selectAllMenu.addActionListener(_selectAllAction);
	
	// The path is null when the click lands on no tree node; the popup then holds only Select All.
	TreePath path = _simulationTree.getPathForLocation((int)point.getX(), (int)point.getY());
	if (path != null) 
	{
	    // Get currently selected item
	    // ---------------------------
	    DefaultCheckBoxNode comp = (DefaultCheckBoxNode)path.getLastPathComponent();
	    Object              obj  = comp.getUserObject();
	    if (obj instanceof Computable) 
	    {
		Computable c = (Computable)obj;
		String file = c.getLogFile();
		
		// If the log file exists, add menu to view it
		// -------------------------------------------
		if (FileManagerImpl.getFileManager().fileExists(file))
		{
		    JMenuItem viewComputeLog = BrowserI18n.getI18n("ManagerNode.ViewComputeLogMenu").createMenuItem();
		    // The log path is stored as the item's name, and the listener reads it back from the
		    // event source.
		    viewComputeLog.setName(file);
		    viewComputeLog.addActionListener(new ActionListener()
		    {
			public void actionPerformed(ActionEvent e) 
			{
			    String logFile = ((JMenuItem)e.getSource()).getName();
			    RmaFile f = FileManagerImpl.getFileManager().getFile(logFile);
			    Browser.getBrowserFrame().openFile(f, false);
			}
		    });
		    
		    menu.addSeparator();
		    menu.add(viewComputeLog);
		}
	    }
	}
	
	// Coordinates are those of the right-click, relative to the simulation tree.
	menu.show(_simulationTree, (int)point.getX(), (int)point.getY());
    }
    
    //------------------------------------------------------------------------------------------------- getCheckedSims
    public List<Computable> getCheckedSims()
    {
	// The flag is set on every call from the current checkbox, false included, so unchecking
	// clears an earlier forced recompute. For example, with two ForecastRuns and one other
	// Computable checked and the box ticked, both runs get true and the third is left unchanged.
	List<Computable> l = super.getCheckedSims();
	boolean recomputeAll = _recomputeAllChk.isSelected();
	for ( int i = 0; i < l.size(); i++ )
	{
	    Computable c = l.get(i);
	    if ( c instanceof ForecastRun )
		((ForecastRun)c).setForceRecompute(recomputeAll);
	}
	return l;
    }
    
    //------------------------------------------------------------------------------------------------------ setVisible
    public void setVisible( boolean visible )
    {
	// Saved settings are restored only on show; hiding goes straight to the base class.
	if ( visible )
	{
	    // Get previous settings
	    // ---------------------
	    Preferences prefs = Browser.getBrowserFrame().getPreferences().getProjectPreferenceNode();
	    try
	    {
		// When the node is absent, as before the first close, the tree selection and both
		// checkboxes keep their current state.
		if ( prefs.nodeExists("ComputeMgr"))
		{
		    // Tree checks are cleared only when saved settings exist. Only the two checkbox states
		    // are restored, not which runs were checked.
		    deselectAllTreeNodes();
		    
		    Preferences node = prefs.node("ComputeMgr");
		    boolean recompute    = node.getBoolean("Recompute", false);
		    boolean closeWindows = node.getBoolean("CloseWindows", false);
		    
		    _recomputeAllChk.setSelected(recompute);
		    _closeWindowsChk.setSelected(closeWindows);
		}
	    }
	    catch(BackingStoreException bse)
	    {
		// If the preference store fails, the trace is printed and the dialog still opens with the
		// current states.
		bse.printStackTrace();
	    }
	}
	super.setVisible(visible);
    }
    
    //---------------------------------------------------------------------------------------------------- closeWindow
    public void closeWindow()
    {
	// applies the recompute flag to the checked runs
	getCheckedSims();
	
	// Save selections to reuse in future calls.
	// ---------------------------------------
	Preferences prefs = Browser.getBrowserFrame().getPreferences().getProjectPreferenceNode();
	// node() creates "ComputeMgr" if it is missing, so the next setVisible finds it and restores
	// these values.
	Preferences node = prefs.node("ComputeMgr");
	node.putBoolean("Recompute",    _recomputeAllChk.isSelected());
	node.putBoolean("CloseWindows", _closeWindowsChk.isSelected());
	
	// The base close runs last, after the flags have been applied and the preferences written.
	super.closeWindow();
    }
    
    //--------------------------------------------------------------------------------- shouldCloseCompletedComputeWindows
    public boolean shouldCloseCompletedComputeWindows()
    {
	// Returns the live checkbox state, so the answer can change while the dialog is open.
	return _closeWindowsChk.isSelected();
    }
}
//=================================================================================================================================
