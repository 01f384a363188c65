/*
 * Drives the new-object dialog for analysis periods. An AnalysisPeriodPanel with an editable name
 * collects the input, and validPanel refuses it while isValidForm is false. createObject then
 * passes the panel with the current WatProject to NewAnalysisPeriodCommand. The action is offered
 * under the same project and stream alignment rule as new alternatives.
 */
package hec2.wat.factories;

import com.rma.client.Browser;
import com.rma.factories.AbstractNewObjectFactory;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;
import com.rma.ui.GenericNewObjectPanel;

import hec2.wat.command.NewAnalysisPeriodCommand;
import hec2.wat.model.WatProject;
import hec2.wat.ui.AnalysisPeriodPanel;
import hec2.wat.util.WatI18n;

import java.util.List;

import javax.swing.JComponent;

public class NewAnalysisPeriodFactory
    extends AbstractNewObjectFactory
{

    public NewAnalysisPeriodFactory()
    {
        super( WatI18n.getI18n( "Wat.AnalysisPeriodContainerNode" ) );
    }

    public JComponent createNewObjectPanel()
    {
        // The panel is built with a null argument, and its name field is made editable so a new
        // period can be named.
        AnalysisPeriodPanel panel = new AnalysisPeriodPanel(null);
        panel.setNameFieldEditable(true);
        Project.getCurrentProject();
        return panel;
    }

    public JComponent createOpenObjectPanel()
    {
        return new GenericNewObjectPanel();
    }

    public Object createObject( JComponent objectPanel )
    {
        if ( objectPanel instanceof AnalysisPeriodPanel )
        {
            AnalysisPeriodPanel panel = (AnalysisPeriodPanel) objectPanel;
            WatProject project = (WatProject)Browser.getBrowserFrame().getCurrentProject();
            // The command is not kept, and createObject returns null.
            new NewAnalysisPeriodCommand( project, panel );

        }
        return null;
    }
    
    public void validPanel(JComponent objectPanel) throws IllegalStateException
    {
    	// Panels of other types pass; an invalid form throws with an empty message, which rejects
    	// the panel.
    	if (objectPanel instanceof AnalysisPeriodPanel)
    	{
    		AnalysisPeriodPanel panel = (AnalysisPeriodPanel) objectPanel;
    		if (panel.isValidForm() == false)
    		{
    			throw new IllegalStateException("");
    		}
    		
    	}
    }

    public void openObject( JComponent objectPanel )
    {
    }
    /**
     * Ensures that you have a current project (with a Stream Alignment)
     * @see com.rma.factories.AbstractNewObjectFactory#isAvailable()
     */
    public boolean isAvailable()
    {
        // Returns false when no real project is open or when the open project has no
        // StreamAlignmentContainer.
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
