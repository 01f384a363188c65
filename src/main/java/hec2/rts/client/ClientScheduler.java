package hec2.rts.client;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.csinterface.RMIScheduler;
import hec.io.HecAsciiDeserializer;
import hec.io.HecAsciiSerializer;
import hec.io.LogPrintStream;
import hec.lang.UserId;
import hec.model.JobTask;
import hec.model.SchedulableJob;
import hec.model.Scheduler;
import hec.script.ClientScriptJobTask;
import hec.script.ScriptJob;
import hec.serversuite.ServerSuiteUtil;

import hec2.rts.util.RmiServerUtilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.Timer;
import java.util.Vector;

import rma.util.RMAIO;

/**
 * A scheduler runs one or more client scheduled jobs.
 * Client jobs include scripts.
 * <p>
 * Also has a schedule method to remotely schedule one or more server jobs.
 */

public class ClientScheduler implements Scheduler {
	private String _name = "Scheduler";
	
	private String _logdir = null;
	private LogPrintStream _logFileStream;
	private PrintStream _log;		//log file for scheduler messages
	private Date _date = new Date();
	
	private Timer _timer = new Timer(true); //true means 'isDaemon'
	private Vector<JobTask> _currentTasks = new Vector<JobTask> ();
	private RmaFile _stateFile = null;
	private boolean  _isModified = false;
	
	private int _tzOffset; //the timezone offset for this computer.
		
	//******************************************** 

	/**
	 * Constructor
	 */
	public ClientScheduler() {
		openLog();
		logMessage(_name + " started");
		try {
			// Saves the job list on JVM exit, so tasks added since the last write are kept for the
			// next start.
			Runtime.getRuntime().addShutdownHook( 
				new Thread() { 
					public void run() {
						writeJobs(_stateFile);
					}
				} 
			);
		}
		catch(IllegalStateException ise) {
			// This can happen if a shutdown is already in progress
		}

		// getRawOffset ignores daylight saving and integer division drops any fractional hour, so
		// a +5:30 zone gives 5 and the offset is always whole hours.
		_tzOffset = TimeZone.getDefault().getRawOffset()/3600000;
		logMessage("init: system TimeZone offset is "+_tzOffset+" hours");
		
		try {
			//create or find our scheduler state file.
			String userId = UserId.getUserId();
			userId = RMAIO.userNameFromUserId(userId);
		
			String dir = System.getProperty("schedulerEntries.directory", null);
			if(dir==null)	{
				dir = RMAIO.concatPath(System.getProperty("CWMS_HOME"),"dated/scheduler");
			}
		
			// One state file per user and scheduler name, read back in by readJobs so jobs survive
			// a restart.
			String path = RMAIO.concatPath(dir, userId + _name + ".entries");
			_stateFile = FileManagerImpl.getFileManager().getFile(path);
			// Any failure here is swallowed, leaving _stateFile possibly null; readJobs and
			// writeJobs then do nothing.
			readJobs(_stateFile);
		}
		catch(Exception e) {}
	}

	//***********************************************************

	/** schedule a task for a specific time with a user specified timezonoffset in hours
	 * @param task task to schedule
	 * @param startMillis start time in millis
	 * @param tzOffset timezone offset in hours 
	 * @return true if successfully scheduled
   **/
	protected boolean scheduleTask(JobTask task, long startMillis, int tzOffset) {
		boolean added = false;
		if(task==null || task.getJob() == null) return added;

		SchedulableJob job = task.getJob();
		if (job == null) return added;

		// Set before scheduling, so a Timer exception (past cancel, negative delay or non-positive
		// period) propagates instead of returning false.
		added = true; //it is valid, might throw an exception
	
	
	//this computer is in a different timezone than where job is scheduled.
	
		int tzDiff = tzOffset - _tzOffset;
		logMessage("scheduleTask: "+task.getName()+" tzoffset="+tzOffset);
		// Shifts the start by the hour difference between the job's zone and this machine; a job
		// at offset -6 run here at -5 gives tzDiff -1, moving the start one hour earlier (-3600000
		// ms).
		startMillis += (long)(tzDiff*3600000); //adjust start time for tz difference.
		// The calendar round trip below returns the same instant it was given, so startMillis
		// alone fixes when the timer fires.
		TimeZone tz = new SimpleTimeZone(tzDiff*3600000,"foo");
		GregorianCalendar cal = new GregorianCalendar(tz);
		Date startDate = new Date(startMillis);
		cal.setTime(startDate);
		cal.setTimeZone(tz);
		startDate=cal.getTime();
	
		task.setParent(this); 
	
		if(job.isRecurring())	{
			// Fixed rate keeps runs on the start-plus-period grid, so late runs are caught up
			// rather than drifting.
			_timer.scheduleAtFixedRate(task,startDate,job.getPeriod());
			logMessage("scheduleTask: scheduled recurring job "+task.getName()+ " for "+startDate+ " interval "+job.getIntervalString()+"("+job.getPeriod()+" ms) tz diff="+tzDiff);
		}
		else {
			_timer.schedule(task,startDate);
			logMessage("scheduleTask: scheduled job "+task.getName()+ " for "+startDate +" tz diff="+tzDiff);
		}
	
		return added;
	}

/** schedule a task, retrieving time from Job
 * @param task task to schedule
 * @return true if successfully scheduled
**/
	protected boolean scheduleTask(JobTask task) {
		boolean added = false;
		if(task==null || task.getJob() == null) return added;

		SchedulableJob job = task.getJob();
		if (job == null) return added;
		logMessage("scheduleTask: job="+task.getName()+" jobTime="+job.getStartDate());
	
		return scheduleTask(task, job.getStartDate().getTime(),
							task.getJob().getTimezoneOffset());
	}


	//************************************************************************************************
	/** schedule a job 
	 * @param job job to schedule
	 * @param remote true to schedule the job on the remote scheduler
	 * @return true if successfully scheduled
	 */
	public boolean scheduleJob(SchedulableJob job, boolean remote) {
		boolean added = false;
		if(job == null) {
			logMessage("scheduleJob: recieved null job");
			return added;
		}
	
		if(!job.isValid()) {
			logMessage("scheduleJob: WARNING recieved invalid job"+job);
			return added;
		}

		if(remote) {

			//read script in and reset job to have direct text in it.
			if(job instanceof ScriptJob) {
				ScriptJob sJob = (ScriptJob) job;
				String scriptPath = sJob.getScriptPath();
				String[] script = new String[1];
				// A script that cannot be read stops the remote schedule and returns false.
				if(!readScript(scriptPath,script)) {
					return false;
				}
				sJob.setScript(script[0]);
			}
	
			try {
				RMIScheduler scheduler = getRmiScheduler();
				if(scheduler!=null) {
					return scheduler.scheduleJob(job);
				}
				else {
					logMessage("scheduleTask: null RMIScheduler");
					return false;
				}
			}
			catch(RemoteException re) {
				logMessage("scheduleTask: Error scheduling remote job "+job.getName()+" error "+re);
				return false;
			}
		}
	
		//local job
		JobTask task = null;
		// Only script jobs can run locally; other types are logged and not added.
		if(job instanceof ScriptJob) {
			task = new ClientScriptJobTask((ScriptJob)job);
			added = scheduleTask(task); //task start time is taken from the job
		}
		else	{
			logMessage("scheduleJob: received job of unsupported type "+job.getClass());
		}
		// Only jobs scheduled here are tracked and persisted; remote jobs are never added to
		// _currentTasks.
		if(added) {
				synchronized(_currentTasks) {
					_currentTasks.add(task);
				}
				writeJobs(_stateFile);
			}
		return added;
	}

/**
 * read a script from a file and place the contents of the file in text
 * @param scriptFile file to read in
 * @param script returned script text
 * @return true if reading went ok. 
 */
	private static boolean readScript(String scriptFile, String[] script) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(scriptFile));
		}
		catch(IOException ioe) {
			System.out.println("readScript failed to open file "+scriptFile+" Error:"+ioe);
			return false;
		}
    StringBuffer scriptBuffer = new StringBuffer();
	    try {
	      for (String line; (line = reader.readLine()) != null; ) {
	        scriptBuffer.append(line);
	        scriptBuffer.append("\n");
	      }
	      reader.close();
	    } 
	    catch (IOException ioe) {
	      System.out.println("readScript: Error reading file "+scriptFile+" error "+ioe);
				return false;
	    }
	    String scriptText = scriptBuffer.toString();
			script[0] = scriptText;
			return true;
	}
	//******************************************************************
	/** look up a remote scheduler
	 * @return a RMIScheduler or null if error
	 */
	private RMIScheduler _rmiScheduler;
	
	public RMIScheduler getRmiScheduler() {
		_rmiScheduler = ServerSuiteUtil.getScheduler();
		return _rmiScheduler;
	}
	
	private boolean  lookupRmiScheduler(String schedulerUrl) {
		RMIScheduler scheduler = RmiServerUtilities.getRmiScheduler();
			_rmiScheduler = scheduler;
			return _rmiScheduler != null;
	}
//**************************************************************
	
	/**
	 * delete a named job
	 */
	public boolean deleteJob(String jobName) {
		boolean deleted = false;
		if(jobName == null || jobName.length()<1) {
			logMessage("deleteJob: recieved null or empty jobname to delete");
			return deleted;
		}
		synchronized(_currentTasks) {
			int size = _currentTasks.size();
			for(int i=0;i<size;i++) {
				JobTask jobTask = _currentTasks.get(i);
				if(jobTask.getName().equals(jobName)) {
					jobTask.cancel();
					// Safe to remove inside the loop because the break ends iteration right after.
					_currentTasks.remove(jobTask);
					logMessage("deleteJob: removed job "+jobName);
					deleted = true;
					break;
				}
			}
			if(deleted) writeJobs(_stateFile);
			return deleted;
		}
	}

	/**
	 * Lists the current status of all scheduled jobs
	 */
	public Vector<JobTask> jobsStatus() {
		// A shallow copy, so callers can walk the list without holding the lock, but the task
		// objects are shared.
		Vector<JobTask> v = (Vector<JobTask>)_currentTasks.clone();
		return v;
	}


	/**
	 * Controls the pausing and unpausing of job execution
	 */
	public boolean setJobPaused(String jobName, boolean paused) throws RemoteException	{
		SchedulableJob job = null;
		if(jobName == null || jobName.length()<1) {
			logMessage("pauseJob: recieved null or empty jobname");
			return false;
		}
		JobTask jobTask = null;
		synchronized(_currentTasks) {
			int size = _currentTasks.size();
			for(int i=0;i<size;i++) {
				JobTask candidate = _currentTasks.get(i);
				if(candidate.getName().equals(jobName)) {
					candidate.setPaused(paused);
					jobTask = candidate;
					break;
				}
			}
		}
		if(jobTask==null) return false;
		
		return true;
	}

	/** get job by name
	 * @param jobName human name of job
	 * @return Job or null
	 */
	public SchedulableJob getJob(String jobName) {
		SchedulableJob job = null;
		if(jobName == null || jobName.length()<1) {
			logMessage("getJob: recieved null or empty jobname");
			return job;
		}
		synchronized(_currentTasks) {
			int size = _currentTasks.size();
			for(int i=0;i<size;i++) {
				JobTask jobTask = _currentTasks.get(i);
				if(jobTask.getName().equals(jobName)) {
					job = jobTask.getJob();
					break;
				}
			}
		return job;
		}
	}

	//********************************************************************
	/* Opens the log file for writing
	 */
	private void openLog() {
		try {
			_logdir = System.getProperty("logfile.directory",
				"dated/logs");
			_logdir = RMAIO.parsePathName(_logdir);

			String logName = System.getProperty
				("logfile.schedulerFileName",_name);

			String logTimeCycle = System.getProperty
				("logfile.timeCycle", "dy");

			// Boolean.getBoolean reads a system property, so logging uses local time unless
			// logfile.useUTC is "true".
			boolean useUTC = Boolean.getBoolean("logfile.useUTC");

			System.out.println(
				"setupLogfile(): dir=" + _logdir + " name=" + logName +
				" cycle=" + logTimeCycle);

			_logFileStream =
				new LogPrintStream(_logdir, logName, logTimeCycle,
				!useUTC, false);

			_log = new PrintStream(_logFileStream);
		} catch (Exception ioe) {
			System.out.println("ClientScheduler: failed to open logfile "+ ioe);
		}
	}

	/** Logs the exception to the ClientSchedule log file */
	public void logException(Throwable t) {
		if(t == null) return;
		t.printStackTrace(_log);
	}

	/** Logs the message to the ClientSchedule log file */
	public void logMessage(String msg)	{ 
		if(_log==null) {
			System.out.println(_name+":"+msg);
			return;
		}
		try {
			_date.setTime(System.currentTimeMillis());
			_log.println(_date.toString() + ":" + msg);
		}
		catch(Exception ioe) {
			System.out.println(_name + ":Error writing to log "+ioe);
			System.out.println(_name+":"+msg);
		}
	}

	//***********************************************
	protected void readJobs(RmaFile file) {
		if(file==null) return;
		
		//deserialize jobs and place back into taskinfo

		try {
			logMessage("readJobs: reading from "+file.getPath());
			BufferedReader reader = file.getBufferedReader();
			HecAsciiDeserializer serializer = new HecAsciiDeserializer(reader);

			serializer.deserializeObject(_currentTasks);
			reader.close();
		}
		catch(Exception e) {
			logMessage("readJobs: error reading jobs "+e);
		}
		logMessage("readJobs: read in "+_currentTasks.size()+" jobs");
		long timeNow = System.currentTimeMillis();
		synchronized(_currentTasks) {
			int size = _currentTasks.size();
			for(int i=0;i<size;i++) {
				JobTask task = _currentTasks.get(i);
				SchedulableJob job = task.getJob();
				if (job == null) continue;
				// A one-shot job whose time has passed is kept in the list, marked as missed, but
				// never scheduled.
				if(job.getStartDate().getTime() < timeNow && !job.isRecurring()) {
					logMessage("readJobs: dropped non recurring task "+job.getName()+
						" scheduled to start before now");
					if(!task.getStatus().equals("Client not logged in"))
						task.setJobStatus("","Client not logged in");
					continue;
				}
				// A one-shot job that has already run is not scheduled again.
				if(!job.isRecurring() && task.getLastRunTime()>0L) continue; // already ran
				if(job.isRecurring() && job.getStartDate().getTime() < timeNow) {
		  	  // Moves a past recurring start forward by whole periods to the first time at or
		  	  // after now; start 08:00, period 1 h, now 10:30 gives 11:00.
		  	  long millis = job.getStartDate().getTime() + job.getPeriod();
		    	while(millis < timeNow)
	      		millis += job.getPeriod();
		    	scheduleTask(task,millis,job.getTimezoneOffset());
		    }
		  	else
		    	scheduleTask(task);
				}
			}
		}
 
	/**
	 * write all scheduled jobs to a file
	 */ 
	protected void writeJobs(RmaFile file) {
		if(file==null) return;
		BufferedWriter writer = file.getBufferedWriter();

		try {
			logMessage("writeJobs: saving to "+file.getPath());
			HecAsciiSerializer serializer = new HecAsciiSerializer(writer);
			serializer.serializeObject(_currentTasks);
			writer.close();
			_isModified = false;
		}
		catch(Exception e) {
			logMessage("writeJobs: error writing jobs to "+file.getAbsolutePath()+" error "+e);
			e.printStackTrace(_log);
		}
	}
	//******************************************************
	/** flag whether contents of scheduler have been saved to disk.
	 * @param b true if content is modified (needs to be saved to disk)
	 */
	public void setModified(boolean b) {
		_isModified = b;
	}
	
	/** check whether contents of scheduler have been saved to disk
	 * @return true if contents have not been saved to disk
	 */
	public boolean isModified() {
		return _isModified;
	}

	/** get name of a scheduler
	 * @return name of the scheduler
	 */
	public String getName() {
		return _name;
	}
	
	public String getLogDirectory() {
		return _logdir;
	}
}
