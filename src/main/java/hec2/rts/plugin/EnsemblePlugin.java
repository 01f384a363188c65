/*
 * Lets a plugin report ensemble alternatives and copy a model's files into an ensemble folder.
 */
package hec2.rts.plugin;

import hec2.plugin.model.ModelAlternative;

import java.io.IOException;

public interface EnsemblePlugin
{
	public boolean isEnsembleAlt(ModelAlternative alt);
	public boolean selfCopiesFolder();
	public boolean copyFilesToEnsembleFolder(String modelFolder,String fileName) throws IOException;
}
