/*
 * Properties page that lets the user view and change the CWMS_HOME and CWMS_EXE values, read from
 * a "CWMS" preferences node and falling back to the matching system properties. fillPanel loads
 * the fields and clears both modified flags. Focus loss on a text field, the browse buttons and
 * the override checkbox record pending values through setCwmsHomeLocal and setCwmsExeLocal, which
 * also set those flags. savePanel asks for confirmation, then writes each pending value to both
 * the system properties and the preferences, and on Yes schedules the browser to exit. fillPanel
 * should run before editing, because the flags and change checks compare against what it loaded.
 */
package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.model.Project;

import hec2.rts.client.RtsI18n;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;

/**
 * Panel for managing the CWMS_HOME and CWMS_EXE properties.
 */
public class CwmsHomePage extends PropertiesPage
{
    /**
     * Holds the override checkbox and the two field panels in grid rows 4, 5 and 6; the outer page
     * adds it once at its top-left.
     */
    private JPanel             _tabPanel;
    /**
     * A checkbox: checking it only enables the home panel, while clearing it also resets the
     * pending home value to null.
     */
    private JCheckBox          _setCwmsHomeLocalRadio;
    private RmaJTextField      _cwmsHomeLocalFld;
    private JButton            _browseCwmsHomeBtn;
    private RmaJTextField      _cwmsExeLocalFld;
    private JButton            _browseCwmsExeBtn;
    /**
     * Pending CWMS_HOME value, read only when _cwmsHomeDirModified is true; null means savePanel
     * clears the system property and removes the stored preference.
     */
    private String             _cwmsHomeDir = null;
    /**
     * Set by setCwmsHomeLocal and cleared by fillPanel and by a completed save; savePanel skips
     * its dialog when this and _cwmsExeDirModified are both false.
     */
    private boolean            _cwmsHomeDirModified = false;
    private String             _cwmsExeDir = null;
    private boolean            _cwmsExeDirModified = false;
    /**
     * Its enabled state follows the override checkbox; the CWMS_EXE panel is never disabled by
     * this class.
     */
    private JPanel             _cwmsHomePanel;
    private JPanel             _cwmsExePanel;

    /**
     * Controls are built before listeners are attached because addListeners dereferences the
     * fields that buildControls creates.
     */
    public CwmsHomePage( CommandManager cmdManager )
    {
        super( new GridBagLayout() );
        setCommandManager( cmdManager );
        buildControls();
        addListeners();
    }

    protected void buildControls()
    {
        // Weighty 1.0 with NORTHWEST anchor keeps the whole form pinned to the top of the page
        // instead of centred vertically.
        _tabPanel = new JPanel( new GridBagLayout() );
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.weighty = 1.0;
        add( _tabPanel, c );

        _setCwmsHomeLocalRadio =
            RtsI18n.getI18n("CwmsHomePage.CheckBox.Override").createJCheckBox();
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 4;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets( 15, 5, 0, 0 );
        _tabPanel.add( _setCwmsHomeLocalRadio, c );

        // An EnabledJPanel, unlike the plain CWMS_EXE panel, so the override checkbox can switch
        // this group on and off as one.
        _cwmsHomePanel = new EnabledJPanel( new GridBagLayout() );
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 5;
        c.gridwidth = 1;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets( 5, 7, 0, 0 );
        _tabPanel.add( _cwmsHomePanel, c );

        JLabel label = RtsI18n.getI18n("CwmsHomePage.Label.LocalCwmsHome").createJLabel();
        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets( 17, 5, 0, 0 );
        _cwmsHomePanel.add( label, c );

        _cwmsHomeLocalFld = new RmaJTextField();
        label.setLabelFor( _cwmsHomeLocalFld );
        c = new GridBagConstraints();
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets( 15, 5, 0, 0 );
        _cwmsHomePanel.add( _cwmsHomeLocalFld, c );

        _browseCwmsHomeBtn =
            RtsI18n.getI18n("CwmsHomePage.Button.Browse").createJButton();
        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets( 12, 5, 0, 0 );
        _cwmsHomePanel.add( _browseCwmsHomeBtn, c );

        _cwmsExePanel = new JPanel( new GridBagLayout() );
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 6;
        c.gridwidth = 1;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets( 20, 7, 0, 0 );
        _tabPanel.add( _cwmsExePanel, c );

        label = RtsI18n.getI18n("CwmsHomePage.Label.LocalCwmsExe").createJLabel();
        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.INSETS5505;
        _cwmsExePanel.add( label, c );

        _cwmsExeLocalFld = new RmaJTextField();
        label.setLabelFor( _cwmsExeLocalFld );
        c = new GridBagConstraints();
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS0505;
        _cwmsExePanel.add( _cwmsExeLocalFld, c );

        _browseCwmsExeBtn =
            RtsI18n.getI18n("CwmsHomePage.Button.Browse").createJButton();
        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = RmaInsets.INSETS0505;
        _cwmsExePanel.add( _browseCwmsExeBtn, c );
    }

    protected void addListeners()
    {
        // Typed text is recorded only when the field loses focus; text edited without a focus
        // change is not seen by savePanel.
        _cwmsHomeLocalFld.addFocusListener( new FocusListener()
            {
                @Override
                public void focusGained( FocusEvent e )
                {
                }

                @Override
                public void focusLost( FocusEvent e )
                {
                    cwmsHomeChanged();
                }
            });

        _setCwmsHomeLocalRadio.addActionListener( new ActionListener()
            {
                @Override
                public void actionPerformed( ActionEvent e )
                {
                    overrideCwmsHomeLocalAction();
                }
            });

        _browseCwmsHomeBtn.addActionListener( new ActionListener()
            {
                @Override
                public void actionPerformed( ActionEvent e )
                {
                    browseCwmsHome();
                }
            });

        _cwmsExeLocalFld.addFocusListener( new FocusListener()
            {
                @Override
                public void focusGained( FocusEvent e )
                {
                }
    
                @Override
                public void focusLost( FocusEvent e )
                {
                    cwmsExeChanged();
                }
            });
    
        _browseCwmsExeBtn.addActionListener( new ActionListener()
            {
                @Override
                public void actionPerformed( ActionEvent e )
                {
                    browseCwmsExe();
                }
            });
    }
    
    /**
     * Compares the field only with the stored preference, not with the system property shown as a
     * fallback, so with no CWMS_HOME stored every focus loss records the field text as pending
     * even when it was not edited.
     */
    protected void cwmsHomeChanged()
    {
        Preferences preferences = getPreferences();
        String cwmsHome = preferences.get("CWMS_HOME", null);
        if (cwmsHome == null || !_cwmsHomeLocalFld.getText().equals(cwmsHome))
        {
            setCwmsHomeLocal( _cwmsHomeLocalFld.getText() );
        }
    }
    
    protected void cwmsExeChanged()
    {
        // Example: no preference stored and system property "C:/cwms/exe" shown; leaving the field
        // unchanged gives equal strings and records nothing.
        Preferences preferences = getPreferences();
        String cwmsExe = preferences.get("CWMS_EXE", null);
        // Mark as modified only when the text differs from the value the page shows, which is the
        // stored value or, when none is stored, the system property.
        if (cwmsExe == null || cwmsExe.length() == 0)
        {
            cwmsExe = System.getProperty("CWMS_EXE", "");
        }
        // Once modified, each later focus loss re-records the current text, so typing the original
        // value back is still stored as a pending change.
        if (_cwmsExeDirModified || !_cwmsExeLocalFld.getText().equals(cwmsExe))
        {
            setCwmsExeLocal( _cwmsExeLocalFld.getText() );
        }
    }
    
    /**
     * Uses the browser frame's "CWMS" node when a frame exists, otherwise Preferences.userRoot();
     * every read and write in this page goes through here, so both cases see the same keys but in
     * different stores.
     */
    public static Preferences getPreferences()
    {
		BrowserFrame browserFrame = Browser.getBrowserFrame();
        Preferences preferences = Preferences.userRoot();
        if (browserFrame != null)
        {
            preferences = browserFrame.getPreferences().getNode("CWMS");
        }
        return preferences;
    }

    /**
     * Reloads the page from the current project each time its enabled state is set.
     */
    class EnablablePanel extends JPanel
    {
        public EnablablePanel()
        {
            setLayout( new GridBagLayout() );
        }

        @Override
        public void setEnabled( boolean b )
        {
            super.setEnabled( b );
            fillPanel( Project.getCurrentProject() );
        }
    }

    /**
     * Sets the CWMS_HOME to the specified directory.
     *
     * @param dir The new value of CWMS_HOME
     */
    protected void setCwmsHomeLocal( String dir )
    {
        // Blank or whitespace-only text becomes null, which savePanel treats as a removal; any
        // other text is kept untrimmed, so " C:/cwms " is stored with its spaces.
        if (dir != null && dir.trim().length() > 0)
        {
            _cwmsHomeDir = dir;
        }
        else
        {
            _cwmsHomeDir = null;
        }
        // Marked modified even when the value equals what is already stored, so the save dialog
        // will still appear.
        _cwmsHomeDirModified = true;
    }

    /**
     * Sets the CWMS_EXE to the specified directory.
     *
     * @param dir The new value of CWMS_EXE
     */
    protected void setCwmsExeLocal( String dir )
    {
        // Same normalisation as setCwmsHomeLocal: "" or "   " becomes null and saving removes the
        // stored CWMS_EXE.
        if (dir != null && dir.trim().length() > 0)
        {
            _cwmsExeDir = dir;
        }
        else
        {
            _cwmsExeDir = null;
        }
        _cwmsExeDirModified = true;
    }

    /**
     * Called during save action.  Displays a confirmation dialog.  Unless
     * cancelled, stores the properties, and exits the program if the user
     * chose Yes.  If cancelled, nothing is stored.
     */
    public boolean savePanel( Project proj )
    {
        // Returning true with nothing pending lets the save proceed with no dialog and no writes.
        if (!_cwmsHomeDirModified && !_cwmsExeDirModified)
        {
            return true;
        }

        // HTML lets the "<br>" tags split the dialog text into one line per changed value followed
        // by the exit notice.
        StringBuffer message = new StringBuffer();
        message.append( "<html>" );
        String msg;
        if (_cwmsHomeDirModified)
        {
            if (_cwmsHomeDir == null)
            {
                msg = RtsI18n.getI18n("CwmsHomePage.Msg.ResetCwmsHome").getText();
                message.append( msg );
            }
            else
            {
                msg = RtsI18n.getI18n("CwmsHomePage.Msg.CwmsHomeResetTo").format(_cwmsHomeDir);
                message.append( msg );
            }
            message.append( "<br>" );
        }
        if (_cwmsExeDirModified)
        {
            if (_cwmsExeDir == null)
            {
                msg = RtsI18n.getI18n("CwmsHomePage.Msg.ResetToDefault").getText();
                message.append( msg );
            }
            else
            {
                msg = RtsI18n.getI18n("CwmsHomePage.Msg.CwmsExeResetTo").format(_cwmsExeDir);
                message.append( msg );
            }
            message.append( "<br>" );
        }
        msg = RtsI18n.getI18n("CwmsHomePage.Msg.ProgramMustExit").getText();
        message.append( msg );
        message.append( "</html>" );

        String title = RtsI18n.getI18n("CwmsHomePage.Msg.CwmsSetVariables").getText();
        // Yes stores and exits, No stores without exiting, Cancel stores nothing; closing the
        // dialog returns CLOSED_OPTION, which is not CANCEL_OPTION, so it stores like No.
        int opt = JOptionPane.showConfirmDialog( this,
            message.toString(),
            title,
            JOptionPane.YES_NO_CANCEL_OPTION,
            JOptionPane.QUESTION_MESSAGE );
        if (opt == JOptionPane.CANCEL_OPTION)
        {
            msg = RtsI18n.getI18n("CwmsHomePage.Msg.NoChangesMade").getText();
            JOptionPane.showMessageDialog(this, msg);
            return false;
        }

        // Each value goes to the system properties for the running program and to the preferences
        // so it is reloaded next time.
        Preferences preferences = getPreferences();

        if (_cwmsHomeDirModified)
        {
            if (_cwmsHomeDir == null)
            {
                System.clearProperty( "CWMS_HOME" );
                preferences.remove( "CWMS_HOME" );
            }
            else
            {
                System.setProperty( "CWMS_HOME", _cwmsHomeDir );
                preferences.put( "CWMS_HOME", _cwmsHomeDir );
            }
        }
        if (_cwmsExeDirModified)
        {
            if (_cwmsExeDir == null)
            {
                System.clearProperty( "CWMS_EXE" );
                preferences.remove( "CWMS_EXE" );
            }
            else
            {
                System.setProperty( "CWMS_EXE", _cwmsExeDir );
                preferences.put( "CWMS_EXE", _cwmsExeDir );
            }
        }

        // Cleared only after storing, so a second save without new edits returns true at once and
        // shows no dialog.
        _cwmsHomeDirModified = false;
        _cwmsExeDirModified = false;

        if (opt == JOptionPane.YES_OPTION)
        {
            // Exit is queued to run after the current event finishes, so savePanel returns true
            // and the save completes before the frame exits.
            EventQueue.invokeLater(
                new Runnable()
                {
                    public void run()
                    {
                        Browser.getBrowserFrame().exitBrowserAction();
                    }
                });
        }

        return true;
    }

    /**
     * Unchecking records a pending null even though the field text stays, so saving removes the
     * stored CWMS_HOME; checking does not record the field text until it loses focus or a
     * directory is browsed.
     */
    protected void overrideCwmsHomeLocalAction()
    {
        if (_setCwmsHomeLocalRadio.isSelected() )
        {
            _cwmsHomePanel.setEnabled( true );
        }
        else
        {
            _cwmsHomePanel.setEnabled( false );
            setCwmsHomeLocal( null );
        }
    }

    /**
     * Starts the chooser at the field text; an empty or invalid path leaves the start directory to
     * JFileChooser.
     */
    protected void browseCwmsHome()
    {
        String startDir = _cwmsHomeLocalFld.getText();
        JFileChooser chooser = new JFileChooser( startDir);
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setApproveButtonText("OK");
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
        File f = chooser.getSelectedFile();
        // Getting no selection returns without changes. The selected file is read only if the
        // dialog was approved.
        if( f == null) return;
        // Backslashes become forward slashes, e.g. C:\cwms\home becomes C:/cwms/home, before the
        // path is shown and stored.
        String dir = f.getAbsolutePath().replace( '\\', '/' );
        f = new File( dir );
        if (!f.exists() )
        {
            // A chosen directory that does not exist is created; the result of mkdirs is not
            // checked.
            f.mkdirs();
        }
        // Sets the field and the pending value directly because no focus event fires here to do
        // it.
        _cwmsHomeLocalFld.setText( dir );
        setCwmsHomeLocal( dir );
    }

    protected void browseCwmsExe()
    {
        String startDir = _cwmsExeLocalFld.getText();
        JFileChooser chooser = new JFileChooser( startDir);
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);
        // CWMS_EXE is also picked as a directory, with the same slash conversion and directory
        // creation as browseCwmsHome.
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setApproveButtonText("OK");
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
        File f = chooser.getSelectedFile();
        if( f == null) return;
        String dir = f.getAbsolutePath().replace( '\\', '/' );
        f = new File( dir );
        if (!f.exists() )
        {
            f.mkdirs();
        }
        _cwmsExeLocalFld.setText( dir );
        setCwmsExeLocal( dir );
    }

    /**
     * Fills the CWMS_HOME page with the current values of CWMS_HOME and CWMS_EXE.
     *
     * @param project Not used.
     */
    public void fillPanel( Project project )
    {
        // Forwarding of modification events is off while fields are filled from code and is
        // restored in the finally block even if loading throws.
        setFowardModifiedEvents( false );
        try
        {
            Preferences preferences = getPreferences();
            String cwmsHome = preferences.get("CWMS_HOME", null);
            // An empty stored string counts as not stored, so it falls back to the system property
            // and leaves the override unchecked.
            if (cwmsHome != null && cwmsHome.length() == 0)
            {
                cwmsHome = null;
            }
            if (cwmsHome == null)
            {
                _setCwmsHomeLocalRadio.setSelected( false );
                _cwmsHomePanel.setEnabled( false );
                // If neither a preference nor a system property exists, the field keeps whatever
                // text it already had.
                cwmsHome = System.getProperty("CWMS_HOME");
            }
            else
            {
                _setCwmsHomeLocalRadio.setSelected( true );
            }
            if (cwmsHome != null)
            {
                _cwmsHomeLocalFld.setText( cwmsHome );
            }

            String cwmsExe = preferences.get("CWMS_EXE", null);
            if (cwmsExe != null && cwmsExe.length() == 0)
            {
                cwmsExe = null;
            }
            // CWMS_EXE has no override checkbox; the field shows the stored value or else the
            // system property.
            if (cwmsExe == null)
            {
                cwmsExe = System.getProperty("CWMS_EXE");
            }
            if (cwmsExe != null)
            {
                _cwmsExeLocalFld.setText( cwmsExe );
            }
            // Re-syncs the panel with the checkbox, which is needed when a stored value turned the
            // checkbox on after an earlier load had disabled the panel.
            _cwmsHomePanel.setEnabled( _setCwmsHomeLocalRadio.isSelected() );
            // Loaded values count as unchanged, so setting the field text here never triggers the
            // save dialog.
            _cwmsHomeDirModified = false;
            _cwmsExeDirModified = false;
        }
        finally
        {
            setFowardModifiedEvents( true );
        }
    }

    /**
     * Returned as fixed text, unlike the other labels on this page, which come from RtsI18n.
     */
    public String getTabName()
    {
        return "CWMS_HOME Directory";
    }
}
