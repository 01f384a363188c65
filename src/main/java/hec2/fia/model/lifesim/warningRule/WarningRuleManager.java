/*
 * Project-level manager that keeps one WarningRuleRepository per time window name and saves them
 * all to a single ASCII file in the project's fia folder. It registers itself as a listener on
 * every repository, so a change to any rule reaches the repository and then marks this manager
 * modified. getInstance returns the project's existing manager or creates one through a command.
 * Rules can be found by UUID across all repositories.
 */
package hec2.fia.model.lifesim.warningRule;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.model.Project;

import hec.event.ModifiableListener;
import hec.io.HecAsciiDeserializer;
import hec.io.HecAsciiSerializer;

import hec2.fia.commands.CreateWarningRuleManager;
import hec2.fia.model.TimeWindow;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.lang.Modifiable;

public class WarningRuleManager extends AbstractManager implements ModifiableListener
{

	public static final String FILE_EXT = ".warnrule";

	/**
	 * Keyed by TimeWindow name; entries are added on demand by getRepository and are also restored
	 * by deserialization.
	 */
	private Map<String, WarningRuleRepository> _repositories = new HashMap<String, WarningRuleRepository>();

	@Override
	public boolean readData()
	{
		if (getFile() == null)
		{
			return false;
		}

		try
		{
			BufferedReader reader = getFile().getBufferedReader();

			if (reader == null)
			{
				return false;
			}

			HecAsciiDeserializer deserializer = new HecAsciiDeserializer(reader);
			// Deserialization fills the fields through setFieldObject. Listeners are attached
			// afterwards so that edits to the loaded repositories mark this manager modified.
			deserializer.deserializeObject(this);
			reader.close();

			for (Map.Entry<String, WarningRuleRepository> entry : _repositories.entrySet())
			{
				final String key = entry.getKey();
				final WarningRuleRepository warningRuleRepository = entry.getValue();
				warningRuleRepository.addModifiableListener(this);
			}

			// The modified flag is cleared last, so a freshly loaded manager counts as unchanged.
			// Any exception returns false, and in that case the reader is not closed here.
			setModified(false);
			return true;
		}
		catch (Exception ex)
		{
			System.out.println(ex);
			ex.printStackTrace();
		}

		return false;
	}

	/**
	 * Only IOException is handled; the modified flag is cleared only after a successful write.
	 */
	@Override
	public boolean saveData(RmaFile file)
	{
		if (file == null)
		{
			return false;
		}

		try
		{
			BufferedWriter writer = file.getBufferedWriter();

			HecAsciiSerializer serializer = new HecAsciiSerializer(writer);
			serializer.serializeObject(this);
			writer.flush();
			writer.close();
		}
		catch (IOException ex)
		{
			System.out.println(ex);
			ex.printStackTrace();
			return false;
		}

		setModified(false);
		return true;
	}

	/**
	 * For example, project directory "/p" and name "WarningRuleManager" give
	 * "/p/fia/WarningRuleManager.warnrule".
	 */
	public static String getFileName(Project project, String name)
	{
		return project.getProjectDirectory() + "/fia/" + name
				+ WarningRuleManager.FILE_EXT;
	}

	/**
	 * Synchronized so that two callers cannot both miss the lookup and each create a manager. A
	 * null project returns null.
	 */
	public static synchronized WarningRuleManager getInstance(Project project)
	{
		if (project == null)
		{
			return null;
		}

		final String name = "WarningRuleManager";
		WarningRuleManager manager = null;

		//look the manager up in the project
		manager = (WarningRuleManager) project.getManager(name, WarningRuleManager.class);

		//if not found we need to create one
		if (manager == null)
		{
			final String path = getFileName(project, name);
			final RmaFile file
					= FileManagerImpl.getFileManager().getFile(path);
			CreateWarningRuleManager command
					= new CreateWarningRuleManager(project, name, "", file, false);
			manager = command.getWarningRuleManager();
		}

		return manager;
	}

	/**
	 * The first request for a window name creates an empty, listened-to repository. Windows that
	 * share a name share a repository.
	 */
	public WarningRuleRepository getRepository(TimeWindow window)
	{
		final String id = getId(window);
		if (!_repositories.containsKey(id))
		{
			final WarningRuleRepository warningRuleRepository = new WarningRuleRepository();
			warningRuleRepository.addModifiableListener(this);

			_repositories.put(id, warningRuleRepository);
		}

		final WarningRuleRepository retval = _repositories.get(id);
		return retval;
	}

	private static String getId(TimeWindow tw)
	{
		return tw.getName();
	}

	@Override
	public Object getFieldObject(Field field)
	{
		try
		{
			return field.get(this);
		}
		catch (IllegalAccessException ex)
		{
		}
		return super.getFieldObject(field);
	}

	@Override
	public boolean setFieldObject(Field field, Object value)
	{
		try
		{
			field.set(this, value);
			return true;
		}
		catch (IllegalAccessException ex)
		{
		}
		catch (IllegalArgumentException ex)
		{
		}
		return super.setFieldObject(field, value);
	}

	@Override
	public boolean isModified()
	{
		return super.isModified();
	}

	/**
	 * Only a change to modified is passed on; a repository reporting unmodified never clears this
	 * manager's flag.
	 */
	@Override
	public void modifiedStateChanged(Modifiable modifiable, boolean modified)
	{
		if (modified)
		{
			setModified(true);
		}
	}

	/**
	 * A string that is not a UUID prints a message and returns null instead of throwing.
	 */
	WarningRule getRule(String uuidString)
	{
		WarningRule rule = null;
		try
		{
			final UUID uuid = UUID.fromString(uuidString);
			rule = getRule(uuid);
		}
		catch (IllegalArgumentException ex)
		{
			System.out.println("Ilegal UUID string:" + uuidString + ", should look like:6e149fe9-9c92-4ef4-a11b-a29f49dfb242");
		}

		return rule;
	}

	/**
	 * Searches repositories in HashMap order and returns the first rule with a matching id. An
	 * exception from one repository is logged, and the search continues with the rest.
	 */
	WarningRule getRule(final UUID uuid)
	{
		WarningRule retval = null;

		final Collection<WarningRuleRepository> repos = _repositories.values();

		for (final WarningRuleRepository warningRuleRepository : repos)
		{

			final Callable<WarningRule> callable = buildTask(uuid, warningRuleRepository);

			WarningRule rule;

			try
			{
				rule = callable.call();

				if (rule != null)
				{
					//found it in one of the repos
					retval = rule;
					break;
				}
			}
			catch (Exception ex)
			{
				Logger.getLogger(WarningRuleManager.class.getName()).log(Level.SEVERE, null, ex);
			}
		}

		return retval;
	}

	/**
	 * Wraps a single repository lookup as a Callable; a null repository yields null.
	 */
	private Callable<WarningRule> buildTask(final UUID uuid, final WarningRuleRepository repo)
	{
		return new Callable<WarningRule>()
		{
			@Override
			public WarningRule call() throws Exception
			{
				WarningRule rule = null;
				if (repo != null)
				{
					rule = repo.getWarningRule(uuid);
				}
				return rule;
			}
		};
	}
}
