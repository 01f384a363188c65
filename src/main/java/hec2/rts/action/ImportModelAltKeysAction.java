package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.model.Project;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RtsI18n;
import hec2.rts.model.ModelAltKeyMgr;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPlugin;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Menu action that turns the one-character prefix of model alternative names into keys in the
 * watershed's key manager.
 */
public class ImportModelAltKeysAction extends BrowserAction
{
	/**
	 * Constructor
	 */
	public ImportModelAltKeysAction()
	{
		super(RtsI18n.getI18n("ImportModelAltKeys.Action"), null, "importModelAltKeys");
	}

	public void actionPerformed(ActionEvent e)
	{
		// A null plugin array means "ask the user"; askForPlugins returns null, so this call
		// currently imports nothing.
		importModelAltKeysAction((RtsPlugin[])null);
	}

	/**
	 * Imports model alternative keys from existing model alternative names.
	 * 
	 * A name such as "F:Trinity" that has no key yet is given the key "F"
	 * if no other model alternative of the plugin has key "F".
	 */
	public void importModelAltKeysAction(RtsPlugin ... plugins)
	{
		if ( plugins == null )
			plugins = askForPlugins();
		
		if ( plugins == null )
			return;
		
		Project proj = Project.getCurrentProject();
		// Keys live in the watershed, so any other project type is left alone.
		if ( !(proj instanceof Watershed) )
			return;

		Watershed watershed = (Watershed) proj;
		ModelAltKeyMgr keyMgr = watershed.getKeyManager();

		List<String> modelAltsNotKeyed = new ArrayList<String>();
		
		// for each plugin
		for (int p = 0; p < plugins.length; p++)
		{
			// get plugin's model alternatives
			RtsPlugin plugin = plugins[p];
			// Null entries and plugins that report no model alternatives are skipped, not treated
			// as errors.
			if ( plugin == null )
				continue;
			
			String pluginName = plugin.getName();
			List<ModelAlternative> modelAlts = plugin.getModelAlternatives(null);
			if ( modelAlts == null )
			{
				System.out.println("importModelAltKeysAction:no model alternatives found for " + plugin);
				continue;
			}
			
			// for each model alternative,
			for (int i = 0; i < modelAlts.size(); i++)
			{
				ModelAlternative modelAlt = modelAlts.get(i);
				String name = modelAlt.getName();
				// Names shorter than two characters cannot hold a "X:" prefix.
				if ( name == null || name.isEmpty() || name.length()<2 )
					continue;

				System.out.println("importModelAltKeysAction:checking " + modelAlt.getProgram() + "-" + name);

				// check for a key in string
				if ( name.charAt(1) == ':' )
				{
					// get existing key
					String prevKey = name.substring(0, 1);
					// Alternatives that already have a key are left unchanged, so running the
					// import twice does not overwrite keys.
					String key = keyMgr.getKeyFor(pluginName, name);
					if ( key == null )
					{
						// don't have a key for this model alternative.

						// if no keys have been set yet using the prevKey, then use it.
						if ( !keyMgr.hasKey(pluginName, prevKey) )
						{
							// assign model alternative's name's existing key
							System.out.println("importModelAltKeysAction:setting key for " + modelAlt.getProgram() + "-" + name + " to " + prevKey);
							keyMgr.setKeyFor(pluginName, name, prevKey);
						}
						else
						{
							// collect list of model alternatives that aren't keyed		
							modelAltsNotKeyed.add(name);
						}
					}
				}
			}
		}

		// warn/inform user which alternatives we weren't able to key using old keys.
		if ( modelAltsNotKeyed.size() >0 )
		{
			// The user is told about every skipped name in one message and may open the key editor
			// to assign keys by hand.
			String msg = RtsI18n.getI18n("ImportModelAltKeys.Msg.KeysInUse").format(modelAltsNotKeyed);
			String title = RtsI18n.getI18n("ImportModelAltKeys.Msg.KeysInUse.Title").getText();

			// ask if user wants to open ModelAltKeyEditor
			int opt = JOptionPane.showConfirmDialog(Browser.getBrowserFrame(), msg, title, JOptionPane.YES_NO_OPTION);
			if ( opt == JOptionPane.YES_OPTION )
			{
				// Passes a null event; the editor action does not read it.
				new ModelAltKeyEditorAction().actionPerformed(null);
			}
		}
	}

	/**
	 * Returning null makes the no-argument action end without importing anything.
	 */
	private RtsPlugin[] askForPlugins() {
		return null;
	}
}
