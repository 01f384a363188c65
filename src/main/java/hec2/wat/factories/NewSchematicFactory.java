/*
 * Supplies the dialog panel for creating a schematic and turns a filled-in panel into a
 * NewSchematicCommand. createNewObjectPanel runs first: it reuses one panel across calls, resets
 * its fields and points it at the current project's wat/schematics folder. createObject then
 * passes that panel and the browser's current project to the command.
 */
package hec2.wat.factories;

import com.rma.client.Browser;
import com.rma.factories.AbstractNewObjectFactory;
import com.rma.model.Project;

import hec2.wat.command.NewSchematicCommand;
import hec2.wat.model.SchematicManager;
import hec2.wat.model.WatProject;
import hec2.wat.ui.NewSchematicPanel;
import hec2.wat.util.WatI18n;

import javax.swing.JComponent;

import rma.util.RMAIO;

public class NewSchematicFactory extends AbstractNewObjectFactory
{
	/**
	 * Built on the first createNewObjectPanel call and reused afterwards, so getPanel returns null
	 * until then.
	 */
	private NewSchematicPanel _panel;
	
	public NewSchematicFactory()
	{
		super(WatI18n.getI18n("Schematic.ContainerNode"));
	}
	
	@Override
	public JComponent createNewObjectPanel()
	{
		if( _panel == null )
			_panel = new NewSchematicPanel();
		Project p = Project.getCurrentProject();
		// Refreshed on every call so the panel sees schematic managers added since it was last
		// shown.
		_panel.setExistingNamesList(p.getManagerListForType(SchematicManager.class));
		String dir = p.getProjectFile().getParent();
		// With the project file at /data/proj/x.wat the directory becomes
		// /data/proj/wat/schematics.
		dir = RMAIO.concatPath(dir, "wat");
		dir = RMAIO.concatPath(dir, "schematics");
		_panel.setDirectory(dir);
		// Clears values left over from the previous use of the shared panel.
		_panel.setName("");
		_panel.setDescription("");
		return _panel;
	}
	
	public NewSchematicPanel getPanel()
	{
		return _panel;
	}

	@Override
	public Object createObject(JComponent objectPanel)
	{
		if( objectPanel instanceof NewSchematicPanel )
		{
			NewSchematicPanel panel = (NewSchematicPanel)objectPanel;
			WatProject project = (WatProject)Browser.getBrowserFrame().getCurrentProject();
			// The command is neither kept nor returned; this method returns null in both branches.
			new NewSchematicCommand(project, panel);
		}
		return null;
	}

	@Override
	public JComponent createOpenObjectPanel()
	{
		System.out.println("NewSchematicFactory.createOpenObjectPanel TODO implement me");
		return null;
	}

	@Override
	public void openObject(JComponent objectPanel)
	{
		System.out.println("NewSchematicFactory.openObject TODO implement me");
	}

}
