/*
 * Drives the new-object dialog for WAT alternatives: it builds the entry panel, checks it before
 * creation and hands it to NewAlternativeCommand. When no schematic is chosen, validPanel can open
 * a second dialog that creates one, and it stores that schematic's name and description on the
 * panel. isAvailable hides the action until a project with a stream alignment is open.
 */
package hec2.wat.factories;

import com.rma.client.Browser;
import com.rma.client.NewObjectDialog;
import com.rma.factories.AbstractNewObjectFactory;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;
import com.rma.ui.NewObjectNeedsAlignmentPanel;

import hec2.wat.command.NewAlternativeCommand;
import hec2.wat.model.WatAlternative;
import hec2.wat.model.WatProject;
import hec2.wat.ui.NewWatAlternativePanel;
import hec2.wat.util.WatI18n;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import rma.util.RMAIO;

public class NewAlternativeFactory extends AbstractNewObjectFactory
{
    public NewAlternativeFactory()
    {
        super( WatI18n.getI18n( "Wat.AlternativeContainerNode" ) );
    }

    public JComponent createNewObjectPanel()
    {
    	NewWatAlternativePanel panel = new NewWatAlternativePanel(  );
    	
        Project p = Project.getCurrentProject();
        panel.setExistingNamesList( p.getManagerListForType( WatAlternative.class ) );
        // Alternatives go under the project file's folder in wat/alts; for a project file in
        // folder P, the directory becomes P/wat/alts.
        String dir = p.getProjectFile().getParent();   // get the project directory
        dir = RMAIO.concatPath( dir, "wat" );
        dir = RMAIO.concatPath( dir, "alts" );
        panel.setDirectory( dir );
        return panel;
    }

    public JComponent createOpenObjectPanel()
    {
        return new NewObjectNeedsAlignmentPanel();
    }
    /** 
     * Prompts for a new schematic if one isn't chosen
     * @see com.rma.factories.AbstractNewObjectFactory#validPanel(javax.swing.JComponent)
     */
    public void validPanel( JComponent objectPanel )
        throws IllegalStateException
    {
    	// Superclass checks run first; an IllegalStateException thrown from here rejects the
    	// panel.
    	super.validPanel( objectPanel );
    	if ( objectPanel instanceof NewWatAlternativePanel )
    	{
    		NewWatAlternativePanel panel = (NewWatAlternativePanel) objectPanel;
    		if ( panel.getSelectedSchematic() == null )
    		{
                String msg = WatI18n.getI18n( "NewAlternative.Msg.NoSchematicSelected" ).getText();
                String title = WatI18n.getI18n( "NewAlternative.Msg.NoSchematicSelected.Title" ).getText();
                
    			
				// Any answer other than Yes, including closing the dialog, aborts by throwing. Yes
				// opens a schematic dialog prefilled with the alternative's name and description.
				int opt = JOptionPane.showConfirmDialog(panel, msg, title, JOptionPane.YES_NO_OPTION );
				if ( opt != JOptionPane.YES_OPTION )
    			{
    				throw new IllegalStateException();
    			}
    			NewSchematicFactory nsf = new NewSchematicFactory();
    			NewObjectDialog dlg = new NewObjectDialog( Browser.getBrowserFrame(), nsf );
    			nsf.getPanel().setName( panel.getSelectedName() );
    			nsf.getPanel().setDescription( panel.getSelectedDescription() );
    			dlg.setVisible( true );
    			// If the schematic dialog is cancelled, the panel's new schematic info stays unset
    			// and validPanel returns normally.
    			if ( !dlg.isCanceled() )
    			{
    				panel.setNewSchematicInfo( nsf.getPanel().getSelectedName(), nsf.getPanel().getSelectedDescription() );
    				
    			}
    		}
    	}
    }

    public Object createObject( JComponent objectPanel )
    {
        if ( objectPanel instanceof NewWatAlternativePanel )
        {
        	NewWatAlternativePanel panel = (NewWatAlternativePanel) objectPanel;
            WatProject project = (WatProject)Browser.getBrowserFrame().getCurrentProject();
            // The command is built with the project and the panel and is not kept; createObject
            // itself always returns null.
            new NewAlternativeCommand( project, panel );
        }
        return null;
    }
    public void openObject( JComponent objectPanel )
    {
    }

    public boolean isAvailable()
    {
        // The action is available only when a real project is open (not the no-project
        // placeholder) and it holds at least one StreamAlignmentContainer.
        if ( !super.isAvailable() ) return false;
        Project p = Project.getCurrentProject();
        if ( p == null || p == Project.getNoProject() ) return false;
        
        List streamAlignments =  p.getManagerListForType( StreamAlignmentContainer.class );
        
        if ( streamAlignments == null || streamAlignments.size() == 0 )   // disallow creation until an alignment is present
        {
        	return false;
        }

        return true;
    }

}
