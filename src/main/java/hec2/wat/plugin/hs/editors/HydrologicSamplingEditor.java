/*
 * Builds a dialog around a single HydrologicSamplingPanel, adds a data-check button to the command
 * panel and a Help menu, and offers methods that open specific tabs or sub-views of the panel. The
 * data-check button tracks state: any modification enables it, and otherwise it is enabled only
 * while the panel reports that its data is not OK. The navigation methods walk from the panel down
 * to its tabbed panes and return quietly if any level is null. main and printTableStats print the
 * preferred sizes of scrollable components for layout checks.
 */
package hec2.wat.plugin.hs.editors;

import hec.gui.SelectorPanelEditor;
import hec.help.ContextSpecificHelp;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.actions.HelpAboutAction;
import hec2.wat.plugin.hs.editors.help.HsHelpI18n;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtLFlowData;
import hec2.wat.plugin.hs.hs1.ui.HsHydroArtPanel;
import hec2.wat.plugin.hs.hs1.ui.HsHydroArtTabbedPane;
import hec2.wat.plugin.hs.hs2.ui.HsHydroHstHistRecPanel;
import hec2.wat.plugin.hs.hs2.ui.HsHydroHstPanel;
import hec2.wat.plugin.hs.hs2.ui.HsHydroHstTabbedPane;
import hec2.wat.plugin.hs.ui.HydrologicSamplingPanel;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.Scrollable;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;

/**
 * Editor for the hydrologic sampling settings.
 * @see hec.gui.SelectorPanelEditor
 */
public class HydrologicSamplingEditor extends SelectorPanelEditor {

    private static final long serialVersionUID = -5297617881599493887L;
    /**
     * Created in buildControls; every other method dereferences it without checking, so
     * buildControls must run first, which the constructor guarantees.
     */
    private HydrologicSamplingPanel _hsPanel;
    /** Button on command panel to launch data check */
    private RmaJButton _dataCheckButton;

    /**
     * Constructor
     * @param parent frame parent of the editor.
     * @param modal is editor modal?
     */
    public HydrologicSamplingEditor(Frame parent, boolean modal)
    {
        super(parent, modal);
        // The controls must exist before pack so pack can size them; the fixed 750x850 size set
        // next then replaces the packed size.
        buildControls();
        pack();
        setSize(750,850);
        setLocationRelativeTo(this.getParent());
    }

    protected int getButtonCmdPanelButtons()
    {
        return 14;
    }

    /**
     * The wait cursor is restored in finally, so a failure inside dataCheck does not leave the
     * dialog showing it; dataOkChanged is skipped on failure, which leaves the button state as it
     * was.
     */
    protected void dataCheckButtonAction() {
        getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            _hsPanel.dataCheck();
            dataOkChanged();
        }
        finally {
            getContentPane().setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * A successful check disables the button until the data changes again; data that is not OK
     * keeps it enabled so the check can be rerun.
     */
    protected void dataOkChanged() {
        _dataCheckButton.setEnabled(!_hsPanel.getDataOK());
    }
    
    private void buildControls()
    {



        setTitle(HydrologicSamplingI18n.getI18n("HSEditor.Title").getText());

        setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin.getIconPath()));

        _hsPanel = new HydrologicSamplingPanel();
        addPanel(_hsPanel);
        
        _dataCheckButton = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Label.DCheck").getText());
        // cmdPanel comes from the superclass; the button goes in grid cell 0,0, anchored to the
        // west and not stretched.
        cmdPanel.add(_dataCheckButton, 
                new RmaGridBagConstraints(0,0,
                        1,1,1.0,0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        RmaInsets.INSETS5505, 23, 0));
        
        // The listener only delegates, so a subclass can change the behaviour by overriding
        // dataCheckButtonAction.
        _dataCheckButton.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e)
              {
            	  dataCheckButtonAction();
              }
          });
        
        JMenuBar bar = new JMenuBar();
        JMenu helpMenu = new JMenu(HydrologicSamplingI18n.getI18n("HSHelp").getText());
        helpMenu.add(new HelpAboutAction(getParent()));
        bar.add(helpMenu);
        setJMenuBar(bar);
        ContextSpecificHelp.setHelp(this, HsHelpI18n.getI18n("Help.MainEditor").getText(),HsHelpI18n.getI18n("LocalHelp.File").getText(), true);
    }
    
    
    /**
     * Used to open the  inflow editor for a given site.
     * @param infSite  inflow site to display in the inflow editor.
     */
     public void setInfSite(HsHydroArtFlowData infSite) {
    	 // Returns without effect when the artificial-hydrograph panel or its tabbed pane is
    	 // absent; the site is set before the panel is shown so it appears already filled.
    	 HsHydroArtPanel artPanel= _hsPanel.getHydroArtPanel();
    	 if (artPanel==null) return;
    	 HsHydroArtTabbedPane artTabbedPane = artPanel.getArtTabbedPane();
    	 if (artTabbedPane==null) return;
    	 artTabbedPane.getArtInfPanel().setSite(infSite);
    	 artTabbedPane.showInfPanel();
     }

     /**
      * Used to open the lateral-inflow editor for a given site.
      * @param locSite lateral-inflow site to display in the local.
      */
     public void setLocSite(HsHydroArtLFlowData locSite) {
    	 // Follows the same path and null checks as setInfSite, but targets the lateral-inflow
    	 // panel.
    	 HsHydroArtPanel artPanel= _hsPanel.getHydroArtPanel();
    	 if (artPanel==null) return;
    	 HsHydroArtTabbedPane artTabbedPane = artPanel.getArtTabbedPane();
    	 if (artTabbedPane==null) return;
    	 artTabbedPane.getArtLocPanel().setSite(locSite);
    	 artTabbedPane.showLocPanel();
     }

     /**
      * Used to open the hyetograph panel.
      */
     public void showHyetoLocPanel(){
    	 HsHydroArtPanel artPanel= _hsPanel.getHydroArtPanel();
    	 if (artPanel==null) return;
    	 HsHydroArtTabbedPane artTabbedPane = artPanel.getArtTabbedPane();
    	 if (artTabbedPane==null) return;
    	 // Switches only the top-level tab and selects no site.
    	 artTabbedPane.showHyePanel();
     }

     /**
      * Used to open the historical record panel on its hydrograph view.
      */
     public void showHistHydroPanel(){
    	 HsHydroHstPanel hstPanel= _hsPanel.getHydroHstPanel();
    	 if (hstPanel==null) return;
    	 HsHydroHstTabbedPane hstTabbedPane = hstPanel.getHstTabbedPane();
    	 if (hstTabbedPane==null) return;
    	 // The historical tab is switched before the record panel is fetched, so if that panel is
    	 // null, the tab still changes but the hydrograph view is not selected.
    	 hstTabbedPane.showHistPanel();

    	 HsHydroHstHistRecPanel histRecPanel = hstTabbedPane.getHstHistRecPanel();
    	 if (histRecPanel==null) return;
    	 histRecPanel.showHydroPanel();
     }

     /**
      * Used to open the historical record panel on its forecast view.
      */
     public void showHistFcstPanel(){
    	 HsHydroHstPanel hstPanel= _hsPanel.getHydroHstPanel();
    	 if (hstPanel==null) return;
    	 HsHydroHstTabbedPane hstTabbedPane = hstPanel.getHstTabbedPane();
    	 if (hstTabbedPane==null) return;
    	 // Same order as showHistHydroPanel, ending on the forecast view instead of the hydrograph
    	 // view.
    	 hstTabbedPane.showHistPanel();

    	 HsHydroHstHistRecPanel histRecPanel = hstTabbedPane.getHstHistRecPanel();
    	 if (histRecPanel==null) return;
    	 histRecPanel.showFcstPanel();
     }

     @Override
     public void setModified(boolean modified) {
         super.setModified(modified);
         // A true flag always enables the check, because edits may have made the earlier result
         // stale; clearing the flag falls back to the panel's data-OK state.
         if (modified) {
             _dataCheckButton.setEnabled(true);
         }
         else {
             dataOkChanged();
         }
     }
     
     /**
      * @see javax.swing.JComponent#setVisible(boolean)
      */
     @Override
     public void setVisible(boolean b) {

        // The key and default-button changes come after super.setVisible and apply only when the
        // dialog is shown; hiding it changes neither.
        super.setVisible(b);
        if (b) {
            registerEnterKey(false); // so <enter> on fields does not close dialog
            getRootPane().setDefaultButton(null); // no default button
        }
     }
     
     /**
      * Used in testing only.
      * @param args String arguments.
      */
     public static void main(String[] args)
     {
         HydrologicSamplingEditor hse = new HydrologicSamplingEditor(new Frame(), false);
         hse.setVisible(true);
         // pack runs after the dialog is shown, so the printed sizes reflect the packed layout
         // rather than the 750x850 set in the constructor.
         hse.pack();
         Container contentPane = hse.getContentPane();
         System.out.println("ConentPane: "+contentPane.getPreferredSize());
         printTableStats(contentPane);
     }
     
     /**
      * Walks the component tree depth first and prints each Scrollable's viewport size and the
      * component itself; it does not descend into a Scrollable, so nested scrollables below one
      * are not reported.
      */
     private static void printTableStats(Container c)
     {
         Component[] comps = c.getComponents();
         for (Component comp : comps) {
             if (comp instanceof Scrollable) {
                 System.out.println(((Scrollable)comp).getPreferredScrollableViewportSize());
                 System.out.println(comp);
             }
             else if (comp instanceof Container) {
                 printTableStats((Container)comp);
             }
         }
     }
}
