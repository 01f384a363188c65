/*
 * Modal dialog that hosts a SkipRulesPanel in the centre, the panel's toolbar on top when it
 * supplies one, and a command button row at the bottom. Saving goes through saveForm, which hands
 * off to the panel and clears the dialog's modified flag. Closing goes through checkSaveChanges,
 * so unsaved edits can be saved or dropped, or the close can be cancelled. setForecastRun loads a
 * run into the panel and appends the run's name to the title.
 */
package hec2.rts.skiprules.editors;

import com.rma.client.BrowserI18n;
import com.rma.model.ManagerProxy;

import hec2.rts.model.ForecastRun;
import hec2.rts.skiprules.client.SkipRulesI18n;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

/**
 * Skip rules editor. 
 * This dialog enables the saving and printing of skip routines
 */

public class SkipRulesEditor extends RmaJDialog
{
    private SkipRulesPanel _skipRulesPanel;
    private JPanel _buttonPanel;
    private ButtonCmdPanel _cmdPanel;
    /**
     * The base title is kept so that each setForecastRun builds from it rather than adding to a
     * title that already holds a run name.
     */
    private String _title;

    public SkipRulesEditor(Frame parent)
    {
        super(parent, true);
        buildControls();
        addListeners();
        // pack lays out the components, then setSize replaces the packed size with a fixed 750 by
        // 1000 window, centred on the parent.
        pack();
        setSize(750, 1000);
        setLocationRelativeTo(getParent());
    }

    protected void buildControls()
    {
        GridBagConstraints gbc;
        
        setLayout(new BorderLayout());

        _title = SkipRulesI18n.getI18n("SkipRulesEditor.Title").getText();
        setTitle(_title);
        
        _skipRulesPanel = new SkipRulesPanel(this);
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5555;
        getContentPane().add(_skipRulesPanel, BorderLayout.CENTER);
        
        _buttonPanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5555;
        getContentPane().add(_buttonPanel, BorderLayout.SOUTH);
        
        // button set 14 combines the ids 2, 4 and 8 handled in addListeners
        _cmdPanel = new ButtonCmdPanel(14);
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5555;
        _buttonPanel.add(_cmdPanel, gbc);
        
        buildToolBar();
    }
    
    protected void buildToolBar()
    {
        JToolBar tbar = _skipRulesPanel.getParentToolBar();
        // The toolbar is added at the top only when the panel supplies one.
        if(tbar!=null)
        {
            getContentPane().add(tbar, BorderLayout.NORTH);
        }
    }

    private void addListeners()
    {
        _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
            {
                @Override
                public void buttonCmdActionPerformed(ActionEvent e)
                {
                    switch (e.getID())
                    {
                        // save and stay open
                        case 2:
                            saveForm();
                            break;
                        // save and close
                        case 8:
                            saveForm();
                            setVisible(false);
                            break;
                        // close, asking to save any changes
                        case 4:
                        {
                            // The dialog stays open when checkSaveChanges returns false, which
                            // happens when the user cancels.
                            if (checkSaveChanges())
                            {
								setVisible(false);
                            }
                            break;
                        }
                        default:
                            break;

                    }

                }
            }

        );
    }
    
    protected boolean checkSaveChanges()
    {
        // With no unsaved changes there is nothing to ask, and the close goes ahead.
        if(false == isModified())
        {
            return true;
        }
        
        String title = BrowserI18n.getI18n("Browser.SaveChangesMessage").getText();
        String msg = BrowserI18n.getI18n("Browser.SaveChangesMessage2").getText();
        // YES saves and lets the close go ahead, and CANCEL returns false to keep the dialog open.
        // NO, or closing the prompt window (CLOSED_OPTION), falls through to true, which closes
        // without saving.
        int opt = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_CANCEL_OPTION);
        if(JOptionPane.YES_OPTION == opt)
        {
            saveForm();
            return true;
        }
        if(JOptionPane.CANCEL_OPTION == opt)
        {
            return false;
        }
        return true;
    }

    protected void checkData()
    {
        _skipRulesPanel.checkData();
    }

    protected void printAction()
    {
        _skipRulesPanel.printAction();
    }

    protected void saveForm()
    {
        _skipRulesPanel.saveForm();
        // Clearing the flag after the panel saves means a following close does not prompt again.
        setModified(false);
    }

    public void fillform(List<ManagerProxy> simProxies)
    {
        // Only clears the modified flag; the list argument is not read.
        setModified(false);
    }
    
    public static void main(String[] args)
    {
        // Opens the editor without a parent frame so it can run on its own.
        new SkipRulesEditor(null).setVisible(true);
    }

    /**
     * Sets the current forecast run associated with the skip rules.
     * This also causes the panel to be refilled with any data in the run rules
     * @param run
     */
    public void setForecastRun(ForecastRun run)
    {
        // The panel is filled before the title changes. The title becomes the base title, " - "
        // and the run name, so a base of "Skip Rules" with run "Run1" gives "Skip Rules - Run1".
        _skipRulesPanel.fillPanel(run);
        String title = _title.concat(" - " + run.getName());
        setTitle(title);
    }
}
