/*
 * Factory for new forecast runs, with its I18n info taken from the ProjectTree.ForecastRunNode
 * entry.
 */
package hec2.rts.factories;

import com.rma.commands.AbstractNewManagerCommand;
import com.rma.factories.AbstractNewManagerFactory;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.util.I18n;

import hec2.rts.client.RtsI18n;
import hec2.rts.commands.NewForecastRunCommand;

public class NewForecastRunFactory extends AbstractNewManagerFactory
{
	public NewForecastRunFactory()
	{
		this(RtsI18n.getI18n("ProjectTree.ForecastRunNode"));	
	}
	
	public NewForecastRunFactory(I18n info)
	{
		super(info);
	}

	/**
	 * Each call returns a new NewForecastRunCommand for the given project, name, description and
	 * file; no command is kept.
	 */
	protected AbstractNewManagerCommand createCommand(Project proj, String name, String desc, RmaFile file) 
	{
		return new NewForecastRunCommand(proj, name, desc, file);
	}
}
