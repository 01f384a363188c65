/*
 * Shows one WatAnalysisPeriod and leaves filling, checking and saving to an AnalysisPeriodPanel.
 * initEditor builds the panel and the command buttons, stores the period, attaches the period's
 * project tree node as a modifiable listener, fills the form and shows the dialog. Apply and Save
 * write only when the panel reports the form valid, while Cancel just hides. Hiding stores the
 * window geometry and detaches the node again. The title is the localized base title followed by
 * the period name.
 */
package hec2.wat.editors;

import com.rma.client.Browser;
import com.rma.editors.AbstractEditor;

import hec2.wat.model.WatAnalysisPeriod;
import hec2.wat.ui.AnalysisPeriodPanel;
import hec2.wat.ui.WatAnalysisPeriodNode;
import hec2.wat.util.WatI18n;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;

public class AnalysisPeriodEditor extends AbstractEditor
{
    private WatAnalysisPeriod    _analysisPeriod;
    private ButtonCmdPanel     _cmdPanel;
    private ActionListener         _selectorAL;
    /**
     * Tree node attached as a listener to the period; null when the tree has no node for it, in
     * which case nothing is attached or removed.
     */
    private WatAnalysisPeriodNode _node;
    /**
     * Localized base title without a period name; fillForm and updateTitle append the name to it.
     */
    private String _title;
    private AnalysisPeriodPanel _analysisPeriodPanel;
    
    public AnalysisPeriodEditor(Dialog parent, WatAnalysisPeriod analysisPeriod)
    {
        super( parent, true );
        initEditor(analysisPeriod);
    }
    
    public AnalysisPeriodEditor(Frame parent, WatAnalysisPeriod analysisPeriod)
    {
        super(parent, false);
        initEditor(analysisPeriod);
    }
    
    protected void initEditor(WatAnalysisPeriod analysisPeriod)
    {
        // Closing the window from its frame disposes the dialog instead of just hiding it.
        setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
        buildControls();
        fillSelectorPanel();
        _analysisPeriod = analysisPeriod;

        // Attach the project tree node of this period as a listener.
        _node = (WatAnalysisPeriodNode)Browser.getBrowserFrame().getProjectTree().getNodeForManager( _analysisPeriod );
        // The lookup result is cast to WatAnalysisPeriodNode, so the tree must map this period to
        // that node type.
        if ( _node != null )
        	_analysisPeriod.addModifiableListener( _node );
        fillForm();
        pack();
        setLocationRelativeTo( getParent() );
        setSizeAndLocation();
        
        setVisible(true);
    }
    
    protected void buildControls()
    {
        getContentPane().setLayout( new GridBagLayout() );
        
        // Set the title
        _title = WatI18n.getI18n( "AnalysisPeriodEditor.Title").getText();
        this.setTitle(_title);
         
        _analysisPeriodPanel = new AnalysisPeriodPanel( this );
        // Content rows: 0 is the period panel, which takes all extra space, and 1 is the command
        // buttons.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor  = GridBagConstraints.NORTHWEST;
        gbc.fill    = GridBagConstraints.BOTH;
        gbc.insets  = RmaInsets.INSETS5505;
        getContentPane().add(_analysisPeriodPanel, gbc);
                
        // Command panel
        _cmdPanel = new ButtonCmdPanel(14);
        gbc.gridy += 1;
        gbc.weighty = 0.0;
        gbc.fill    = GridBagConstraints.HORIZONTAL;
        gbc.anchor  = GridBagConstraints.SOUTHWEST;
        gbc.insets  = RmaInsets.INSETS5555;
        getContentPane().add(_cmdPanel, gbc);
                                      
        addListeners();
    }
    
    protected void addListeners()
    {
        _cmdPanel.addCmdPanelListener(
            new ButtonCmdPanelListener()
            {
                public void buttonCmdActionPerformed(ActionEvent e)
                {
                    // 2 = apply, 4 = cancel, 8 = save
                    switch (e.getID())
                    {
                        // An invalid form is neither saved nor hidden, so the user stays in the
                        // dialog to correct it; Save hides only after a valid save.
                        case 2:
                            if(isValidForm()) 
                            {
                                saveForm();
                            }                                    
                            break; 
                        
                        case 4:                                      
                            setVisible(false);
                            break;
                        
                        case 8:   
                            if(isValidForm()) 
                            {
                                 saveForm();
                                 setVisible(false);
                            }
                            break;                                        
                    }
                }
            });
        
        
    }
    
    /**
     * Asks whether to save pending edits to the old period before switching; the panel is then
     * filled from the new one.
     */
    protected void fillForm(WatAnalysisPeriod selectedPeriod)
    {
        if( _analysisPeriod != null && isModified())
        {
            int opt = JOptionPane.showConfirmDialog( this,
                WatI18n.getI18n("AnalysisPeriodEditor.SavePeriodMsg").format(_analysisPeriod.getName()),
                WatI18n.getI18n("AnalysisPeriodEditor.SavePeriodMsg.Title").getText(), JOptionPane.YES_NO_OPTION);
            if(opt == JOptionPane.YES_OPTION) 
                saveForm();
        }
        _analysisPeriod = selectedPeriod;
        
        fillForm();
    }
    
    /**
     * With no period, only the base title is set and the panel is not touched. Otherwise, a base
     * title T and a period named P1 give the title "T P1".
     */
    public void fillForm()
    {
        if ( _analysisPeriod == null )
        {           
            setTitle( _title );
            return;
        }

        // revise the title in the unlikely event we don't already have the right one
        updateTitle( _analysisPeriod );
        setTitle( _title + " " + _analysisPeriod.getName() );
        _analysisPeriodPanel.fillForm(_analysisPeriod);
        
    }
                
    protected void fillSelectorPanel()
    {
        //has one selection only
    }
    
    /**
     * The modified flag is cleared only when the panel reports success; on failure it stays set,
     * so a later period switch still prompts.
     */
    protected void saveForm()
    {
        if(_analysisPeriodPanel.saveForm() == true)
            setModified( false );
    }
    
    /**
     * Validity is decided by the panel alone.
     */
    protected boolean isValidForm()
    {
       return _analysisPeriodPanel.isValidForm();
    }
    
    /**
     * On hide, the geometry is saved under "AnalysisPeriodEditor", the same key
     * AnalysisPeriodSelectorEditor uses, so both dialogs share size and location. The node is
     * detached only if it was found.
     */
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);		
        if(!visible)
        {
            Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, "AnalysisPeriodEditor");
            if ( _node != null )
            {
                _analysisPeriod.removeModifiableListener(_node);
            }
        }
    }
    
    protected void setSizeAndLocation()
    {
        Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, "AnalysisPeriodEditor");
    }

    /**
     * Public so other code can refresh the title; null gives the base title.
     */
    public void updateTitle( WatAnalysisPeriod analysisPeriod)
    {
        if ( analysisPeriod == null )
        {
            setTitle( _title );
            return;
        }
        setTitle( _title + " " + analysisPeriod.getName() );
    }


}
