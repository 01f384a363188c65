/*
 * Base for commands that hand a result to registered listeners. Subclasses call
 * fireCommandResultReturned, which notifies each listener on the calling thread in the order it
 * was added. A listener added twice is notified twice, and removeListener drops only one copy.
 */
package hec2.fia.commands;

import com.rma.commands.AbstractCommand;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractResultCommand<T> extends AbstractCommand {

	List<CommandListener> listenerList = new ArrayList<>();

	public interface CommandResult<T> {
		T getResult();
	}

	public interface CommandListener<T> {
		void resultReturned(CommandResult<T> result);
	}

	public void addListener(CommandListener<T> listener) {
		listenerList.add(listener);
	}

	public void removeListener(CommandListener<T> listener) {
		listenerList.remove(listener);
	}

	protected void fireCommandResultReturned(CommandResult<T> result) {
		for (CommandListener commandListener : listenerList) {
			commandListener.resultReturned(result);
		}
	}
}
