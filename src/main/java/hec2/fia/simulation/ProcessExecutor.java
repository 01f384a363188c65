package hec2.fia.simulation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs an external program (the first item of the command list, the rest its arguments) and
 * waits for it.
 */
public class ProcessExecutor
{
	public ProcessExecutor()
	{
	}

	/**
	 * @return what the program wrote (standard output and error), or null when it could not be
	 *         started or ended with a non-zero exit code
	 */
	public String execute(ArrayList<String> cmds)
	{
		try
		{
			// Error output is merged into standard output so a single stream can be read to its
			// end.
			Process p = new ProcessBuilder(cmds).redirectErrorStream(true).start();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = p.getInputStream())
			{
				// The output is drained before waiting, so the child cannot block on a full pipe
				// while this thread waits for it to exit.
				in.transferTo(out);
			}
			int rc = p.waitFor();
			// The output is decoded with the platform's default charset.
			String stdout = out.toString(Charset.defaultCharset());
			if (rc != 0)
			{
				Logger.getLogger(ProcessExecutor.class.getName()).log(Level.SEVERE, "{0} ended with {1}: {2}", new Object[] {cmds.get(0), rc, stdout});
				return null;
			}
			return stdout;
		}
		catch (IOException ex)
		{
			Logger.getLogger(ProcessExecutor.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
			return null;
		}
		catch (InterruptedException ex)
		{
			// Restores the interrupt flag so the caller can still see the interrupt.
			Thread.currentThread().interrupt();
			return null;
		}
	}
}
