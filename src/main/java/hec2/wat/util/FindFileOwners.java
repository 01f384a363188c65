package hec2.wat.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import rma.util.RMAIO;

/**
 * Finds the processes that hold an open handle on a file and writes their command lines out.
 */
public class FindFileOwners implements Runnable {

	public final static Logger logger = Logger.getLogger(FindFileOwners.class.getName());
	public static final Pattern linePattern = Pattern.compile("\\s+");

	/**
	 * Cached pool threads are non-daemon but idle ones expire, so the JVM can still exit shortly
	 * after a lookup finishes.
	 */
	private static ExecutorService _executor = Executors.newCachedThreadPool();
	
	/** file to check for open handles in 
	 */
	private String _file;
	/**
	 * File to output results to
	 */
	private String _outputFile;
	private String[] _cmds = null;

	
	/**
	 * ctor
	 * @param dashDflag will read system property by this name to get command to execute to find processes with a handle on the file.
	 * <p>Default command 'handle64.exe,-nobanner'</p>
	 * @param fileToLookFor file to check for open handles in 
	 * @param outputFile optional name of file to output results to, located in the system temp directory.
	 * if it does not exist, it will be created.
	 */
	public FindFileOwners(String dashDflag, String fileToLookFor, String outputFile) {
		String cmd = System.getProperty(dashDflag);
		
		if (cmd == null) {
			cmd = "handle64.exe,-nobanner";
			logger.log(Level.INFO, "Property {0} was not found.  Default command '{1}' will be used. Ensure that handle64.exe is on the system path or add -D{0}=c:/your_path/your.exe,optional,arguments", new Object[]{dashDflag, cmd});
		}

		if (cmd != null) {
			// Commas separate the executable from its arguments, so a path containing a comma
			// cannot be given; the main example's " -nobanner" keeps its leading space until
			// buildCommandArgs trims it.
			_cmds = cmd.split(",");
		}
		
		// _file stays null when there is no command, which makes run() a no-op.
		if ((_cmds != null) && (_cmds.length > 0)) {
			_file = fileToLookFor;
			_outputFile = outputFile;
		}
	}
	
	@Override
	public void run() {
		if (_file == null) {
			return;
		}
		
		// make variable local
		final String[] toRun = _cmds;
		
		if (toRun == null) {
			return;
		}

		// Only the file name part is passed to the handle command, so it matches any open file
		// with that name, not just this path.
		String finalPath = RMAIO.getFileFromPath(_file);
		Executor exec = getExecutor();
		// The lookup runs on the shared pool so run() returns at once; the caller never learns the
		// result or when it is done.
		exec.execute(new Runnable() {
			
			@Override
			public void run() {
				File sysTempDir = new File(System.getProperty("java.io.tmpdir"));
				File log = getLog(sysTempDir);	
				
				// invoke the handle command on the file
				ProcessBuilder builder = new ProcessBuilder();
				// Only stdout is read; stderr stays a separate pipe that nobody drains.
				builder.redirectOutput(ProcessBuilder.Redirect.PIPE);
				builder.command(buildCommandArgs(toRun, finalPath));
				try {
					Process process = builder.start();
					findProcesses(log, process.getInputStream());
				} catch (IOException ex) {
					logger.log(Level.SEVERE, null, ex);
				}
			}
		});
	}

	private File getLog(File sysTempDir) {
		
		File log = null;
		if (_outputFile != null) {
			log = new File(sysTempDir, _outputFile);
			if (!log.exists()) {
				try {
					if (!log.createNewFile()) {
						logger.log(Level.INFO, "File " + log.getAbsolutePath() + " did not exist but call to create New File returned false.");
					}
				} catch (IOException ex) {
					logger.log(Level.WARNING, null, ex);
				}
			}
		}
		
		return log;
	}


	private void findProcesses(File log, InputStream is) throws IOException {
		try (BufferedReader br = new BufferedReader(new InputStreamReader(is));
				BufferedWriter writer = buildWriter(log)) {

			writer.newLine();

			// Appends to the log, so repeated runs accumulate, each block headed by a blank line
			// and a timestamp.
			writer.append("The following process(es) have " + _file + " open @ " + new Date() + "\n");
			String line;
            while ((line = br.readLine()) != null) {
				// Every non-blank output line is echoed and then handed to findProcess, which
				// ignores lines without a pid.
				if (line.isEmpty()) {
					// no blank lines
					continue;
				}
				writer.append(line);
				writer.append("\n");
				// invoke powershell to get commandline with arguments so we know the process of interest
				findProcess(line, writer);

			}
		}
	}

	private List<String> buildCommandArgs(String[] toRun, String finalPath) {
		List<String> commandAndArgs = new ArrayList<>();
		
		for (int i = 0; i < toRun.length; i++) {
			commandAndArgs.add(toRun[i].trim());
		}
		commandAndArgs.add(finalPath);

		return commandAndArgs;
	}

	private static BufferedWriter buildWriter(File log) throws IOException {
		BufferedWriter writer = null;
		if (log != null) {
			writer = Files.newBufferedWriter(log.toPath(), StandardOpenOption.APPEND);
		} else {
			// With no output file the writer wraps System.out; closing it at the end of
			// findProcesses only flushes it, so System.out stays open.
			writer = new BufferedWriter(new OutputStreamWriter(System.out)) {
				@Override
				public void close() throws IOException {
					flush();
				}
			};
		}
		return writer;
	}

	protected void findProcess(String line, BufferedWriter writer) {
		// parse the output to get the process id.
		// eg find of line lines
		// chrome.exe   pid: 32376   type: File          168: C:\Users\...\AppData\Local\Google\Chrome\User Data\Default\Local Storage\leveldb\000003.log

		if ((line == null) || line.isEmpty()) {
			return;
		}
		int pid = getPid(line);
		if (pid < 0) {
			// no pid found
			return;
		}

		List<String> cmdList = new ArrayList<>();
		cmdList.add("cmd.exe");
		cmdList.add("/c");
		cmdList.add("powershell.exe");
		// The lone quote tokens bracket the PowerShell pipeline, so cmd.exe hands "|" to
		// PowerShell instead of piping itself.
		cmdList.add("\"");
		cmdList.add("Get-CimInstance");
		cmdList.add("win32_process");
		cmdList.add("-Filter");
		cmdList.add("\"ProcessId=" + String.valueOf(pid) + "\"");
		cmdList.add("|");
		cmdList.add("select-object");
		cmdList.add("CommandLine");
		cmdList.add("\"");

		ProcessBuilder pb = new ProcessBuilder(cmdList);
		Process proc;
		// Merging stderr into stdout means a single read loop drains the child and PowerShell
		// errors reach the log too.
		pb.redirectErrorStream(true);
		try {
			proc = pb.start();
		} catch (IOException ex) {
			logger.log(Level.SEVERE, null, ex);
			return;
		}

		// i'm not going to do anything with process's output stream
		try {
			// Closing stdin lets PowerShell see end of input so it does not wait on the console.
			proc.getOutputStream().close();
		} catch (IOException ex) {
			logger.log(Level.FINE, null, ex);
		}

		InputStream is = proc.getInputStream();
		try (BufferedReader br = new BufferedReader(new InputStreamReader(is))) {

			while ((line = br.readLine()) != null) {
				writer.append(line);
				writer.append("\n");
			}

		} catch (IOException ex) {
			logger.log(Level.SEVERE, null, ex);
		}
	}

	private int getPid(String line) {

		// Whitespace split; a line with leading spaces yields an empty first token, which the loop
		// tolerates.
		String[] parts = linePattern.split(line);
		if ((parts == null) || (parts.length == 0)) {
			return -1;
		}
		for (int i = 0; i < parts.length; i++) {
			if ("pid:".equals(parts[i])) {
				// Takes the token after "pid:"; if "pid:" is the last token this index runs past
				// the array.
				return RMAIO.parseInt(parts[i + 1]);
			}
			// Failing a "pid:" label, the first token that parses as a non-negative integer is
			// taken as the pid.
			int pid = RMAIO.parseInt(parts[i], -1);
			if (pid > -1) {
				return pid;
			}
		}
		
		return -1;
	}

	private static Executor getExecutor() {
		return _executor;
	}
	
	public static void main(String[] args) {
		System.setProperty("FindFileHandle", "j:/rts/dev/apps/handle64.exe, -nobanner");
		String targetPath = "C:/Users/sampleuser/AppData/Local/NVIDIA/NvBackend/backend.log";
		FindFileOwners ffo = new FindFileOwners("FindFileHandle", targetPath, null);
		ffo.run();
	}
}
