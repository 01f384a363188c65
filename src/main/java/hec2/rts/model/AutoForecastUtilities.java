package hec2.rts.model;

import com.rma.client.Browser;
import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;

import hec.heclib.util.HecTime;

import hec2.rts.client.RTS;
import hec2.rts.dataexchange.DataExchangeRunner;
import hec2.rts.event.ForecastCreateListener;
import hec2.rts.event.MessageListener;
import hec2.rts.io.ProcessOutputReader;
import hec2.rts.lang.VetoableCloseException;
import hec2.rts.ui.ExchangeProgress;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Utility class for running an auto forecast
 * 
 */
public final class AutoForecastUtilities
{
   /**
    * This keyword is passed as the first argument of the scheduled command.
    */
   public final static String AUTOFORECAST = "autoforecast";
   private static String APP_EXE = "CAVI.exe";
   private static String ROOT_FOLDER = "CAVI";
   
   private AutoForecastUtilities()
   {
      
   }
   
   /**
    * Schedule a new AutoForecast to run using the windows task scheduler.
    * @param af The AutoForecast instance.
    * @return True - if the forecast was created successfully.
    */
   public static boolean scheduleForecast(AutoForecast af)
   {
      // A null forecast returns false without calling the scheduler.
      if (af == null)
      {
         return false;
      }
      
      List<String> cmds = new ArrayList<String>();
      
      cmds.add("SCHTASKS.exe");
      cmds.add("/CREATE");
      
      //force create
      cmds.add("/F");
      
      //task name
      String name = af.getName();
      cmds.add("/TN");
      // The task name is the root folder plus "forecast-" plus the AutoForecast name.
      // deleteForecast and forecastStatus build the same name, so all three must change together.
      // For example, with root CAVI and name Daily, the task is CAVI\forecast-Daily.
      cmds.add(ROOT_FOLDER + "\\forecast-" + name);
      
      //Figure out if the forecast is repeating or a single run.
      AutoForecastType afType = af.getAutoForecastType();
      String runOnce = "";
      boolean addZFlag = false;
      boolean addEndTime = false;
      
      if (afType == AutoForecastType.Single)
      {
         //not recurring, type once
         if (af.doesSingleRepeat())
         {
            //recurring
            RecurranceType recuranceType = af.getSingleRecurranceType();
            int recurInterval = af.getSingleRecurranceAmount();
            switch (recuranceType)
            {
            case Hourly:
               cmds.add("/SC");
               cmds.add("HOURLY");
               addEndTime = true;
               // An invalid or non-positive interval omits /MO, leaving the scheduler's default
               // modifier.
               if (RMAConst.isValidValue(recurInterval) && recurInterval > 0)
               {
                  cmds.add("/MO");
                  cmds.add(String.valueOf(recurInterval));
               }
               
               break;
            case Minutely:
               cmds.add("/SC");
               cmds.add("MINUTE");
               addEndTime = true;
               if (RMAConst.isValidValue(recurInterval) && recurInterval > 0)
               {
                  cmds.add("/MO");
                  cmds.add(String.valueOf(recurInterval));
               }
               break;
            default:
               break;
            }
         
            //end date
            HecTime endTime = null;
            if (af.getSingleExpires())
            {
               //put in end date
               endTime = af.getSingleExpirationDate();
               // /ED is added only when the expiration date is defined. An undefined date
               // schedules the task with no end.
               if (endTime.isDateDefined())
               {
                  cmds.add("/ED");
                  cmds.add(endTime.date(-111));
               }
            }
         }
         else
         {
            //non recurring. use a once task.
            addZFlag = false;
            cmds.add("/SC");
            cmds.add("ONCE");
        }
      }
      else
      {
         //recurring
         RecurranceType recurranceType = af.getRecurranceType();
         int recurInterval = af.getRecurranceInterval();
         switch (recurranceType)
         {
         case Daily:
            cmds.add("/SC");
            cmds.add("DAILY");
            if (RMAConst.isValidValue(recurInterval) && recurInterval > 0)
            {
               cmds.add("/MO");
               cmds.add(String.valueOf(recurInterval));
            }
            break;
         case Weekly:
            cmds.add("/SC");
            cmds.add("WEEKLY");
            if (RMAConst.isValidValue(recurInterval) && recurInterval > 0)
            {
               cmds.add("/MO");
               cmds.add(String.valueOf(recurInterval));
            }
            List<DaysOfWeek> days = af.getRecurranceDays();
            if (days.size() > 0)
            {
               cmds.add("/D");
               String daysCmd = "";
               for (int i = 0; i < days.size(); i++)
               {
                  // Day names are cut to their first three letters and upper-cased, then joined
                  // with commas. For example, [MONDAY, WEDNESDAY] becomes "MON,WED".
                  String day = days.get(i).toString().substring(0,3).toUpperCase();
                  daysCmd = daysCmd.concat(day);
                  if (i < days.size() - 1)
                  {
                     daysCmd = daysCmd.concat(",");
                  }
               }
               cmds.add(daysCmd);
            }
            
            break;
         case Monthly:
            cmds.add("/SC");
            cmds.add("MONTHLY");
            List<MonthsOfYear> months = af.getSelectedMonths();
            if (months.size() > 0)
            {
               cmds.add("/M");
               String monthsCmd = "";
               for (int i = 0; i < months.size(); i++)
               {
                  String month = months.get(i).toString();
                  // Month names are cut to their first three characters without changing case,
                  // then joined with commas.
                  monthsCmd = monthsCmd.concat(month.substring(0,3));
                  if (i < months.size() - 1)
                  {
                     monthsCmd = monthsCmd.concat(",");
                  }
               }
               cmds.add(monthsCmd);
            }
            List<String> daysInMonth = af.getSelectedDays();
            if (daysInMonth.size() > 0)
            {
               cmds.add("/D");
               String daysInMonthCmd = "";
               for (int i = 0; i < daysInMonth.size(); i++)
               {
                  String day = daysInMonth.get(i);
                  daysInMonthCmd = daysInMonthCmd.concat(day);
                  if (i < daysInMonth.size() - 1)
                  {
                     daysInMonthCmd = daysInMonthCmd.concat(",");
                  }
               }
               cmds.add(daysInMonthCmd);
            }
            else
            {
               cmds.add("/D");
               cmds.add("*");
            }
            
            cmds.add(runOnce);
            break;
         default:
            break;
         }
         
         //end date
         HecTime endTime = null;
         if (af.getExpires())
         {
            //put in end date
            endTime = af.getExpirationDate();
            if (endTime.isDateDefined())
            {
               cmds.add("/ED");
               cmds.add(endTime.date(-111));
               if (addEndTime)
               {
                  cmds.add("/ET");
                  endTime.showTimeAsBeginningOfDay(true);
                  cmds.add(endTime.time());
               }
            }
         }
      }
      
      //start date
      HecTime startTime = af.getScheduledRunTime();
      
      //adjust the start date based on the extra parms
      TimeIncrementType delayInc = af.getStartDelayIncrement();
      int delayAmt = af.getStartDelayAmount();
      // A null increment or a zero amount leaves the scheduled time unchanged. Negative amounts
      // move the start earlier.
      if (delayInc != null && delayAmt != 0)
      {
         // Works on a copy so the AutoForecast's own scheduled run time is not shifted.
         startTime = new HecTime(startTime);
         switch (delayInc)
         {
         case HOURS:
            startTime.addHours(delayAmt);
            break;
         case DAYS:
            startTime.addDays(delayAmt);
            break;
         default:
            break;
         }
      }
      startTime.showTimeAsBeginningOfDay(true);
      cmds.add("/SD");
      // The same date(-111) format as /ED is used for the /SD start date.
      cmds.add(startTime.date(-111));
      cmds.add("/ST");
      cmds.add(startTime.time());
      
      if (addZFlag)
      {
         //delete the task after its final run
         cmds.add("/Z");
      }
      
      //get the command line info
      String prog = System.getProperty("AutoForecast.Exe");
      if (prog == null)
      {
         // With no AutoForecast.Exe system property, the executable is taken from the working
         // directory.
         prog = RMAIO.concatPath(System.getProperty("user.dir"), APP_EXE);
      }
      cmds.add("/TR");
      Project proj = Project.getCurrentProject();
      // The /TR value is one argument wrapped in quotes, with escaped inner quotes around the
      // program path, the forecast name and the project file. This keeps paths and names that
      // contain spaces intact when the task runs. The task then calls the program as: "<prog>"
      // autoforecast "<name>" "<project file>".
      cmds.add("\"\\\"" + prog + "\\\" " + AUTOFORECAST + " \\\"" + 
               name + "\\\" \\\"" + proj.getProjectFile().getAbsolutePath() + "\\\"\"");
            
      //store the cmdline in the forecast
      af.setCommandLine(cmds);
      
      String[] cmdArray = new String[cmds.size()];
      cmds.toArray(cmdArray);
      System.out.println("scheduleForecast:cmdline is " + printCmdArray(cmdArray));
      
      try
      {      
         Process proc = Runtime.getRuntime().exec(cmdArray);
         
         BufferedReader stdoutReader = new BufferedReader
            (new InputStreamReader(proc.getInputStream()));   
         BufferedReader stderrReader = new BufferedReader
            (new InputStreamReader(proc.getErrorStream()));
         
         ProcessOutputReader stderrThread = new ProcessOutputReader(stderrReader, true, proc);
         ProcessOutputReader stdoutThread = new ProcessOutputReader(stdoutReader, false, proc);
                  
         MessageListener listener = new MessageListener() {            
            @Override
            public void messageRecieved(String msg)
            {
               System.out.println(msg);               
            }
         };
         
         stderrThread.addListener(listener);
         stdoutThread.addListener(listener);
         // Both output streams are drained on their own threads before waitFor. Otherwise the
         // child could block on a full pipe and waitFor would never return.
         stdoutThread.start();
         stderrThread.start();
         
         int rv = proc.waitFor();
         System.out.println("scheduleForecast: SCHTASKS returned " + rv);
         // Only exit code 0 counts as a successful schedule.
         return rv == 0;
         
      }
      catch (IOException | InterruptedException e) 
      {
         e.printStackTrace();
      }
      
      
      
      return false;
   }
   
   /**
    * Change an exisitng AutoForecast to a new schedule. This will delete the exising 
    * forecast and recreate it. The method will only work if the original schedule
    * was successful.
    * @param af The AutoForecast to update the schedule for.
    */
   public static void updateScheduleForecast(AutoForecast af)
   {
      //must delete original task first.
      if (deleteForecast(af, null))
      {
         //recreate the forecast
         scheduleForecast(af);
      }
   }
   
   /**
    * Join the command line arguments with spaces.
    * @param cmdArray The command line arguments.
    * @return The joined command line.
    */
   private static String printCmdArray(String[] cmdArray)
   {
      // Each argument is followed by a space, including the last one. The result is used only for
      // logging.
      StringBuilder builder = new StringBuilder();
      for (int i = 0; i < cmdArray.length; i++)
      {
         builder.append(cmdArray[i]);
         builder.append(" ");
      }
      return builder.toString();
     
   }
   
   /**
    * Delete the forecast from the task scheduler
    * @param af The AutoForecast define by the forecast.
    * @param listener Listener to receive output from the delete process or null.
    * @return True if the delete was successful or false if the delete
    * was not successful or program was not able to check
    */
   public static boolean deleteForecast(AutoForecast af, MessageListener listener)
   {
      //build the command
      // SCHTASKS.exe /Delete /F /TN <root folder>\forecast-<name>
      String delCmd[] = new String[5];
      delCmd[0] = "SCHTASKS.exe";
      delCmd[1] = "/Delete";
      // /F deletes without asking for confirmation, so the call never waits for input.
      delCmd[2] = "/F";
      delCmd[3] = "/TN";
      delCmd[4] = ROOT_FOLDER + "\\forecast-" + af.getName();
      
      ProcessBuilder builder = new ProcessBuilder(delCmd);
      
      Process proc = null;
      
      try
      {
         proc = builder.start();
      }
      catch (IOException e)
      {
         e.printStackTrace();
         return false;
      }
      
      BufferedReader stdoutReader = new BufferedReader
         (new InputStreamReader(proc.getInputStream()));   
      BufferedReader stderrReader = new BufferedReader
         (new InputStreamReader(proc.getErrorStream()));
      
      ProcessOutputReader stderrThread = new ProcessOutputReader(stderrReader, true, proc);
      ProcessOutputReader stdoutThread = new ProcessOutputReader(stdoutReader, false, proc);
      
      //Send the messages to the listener if there is one, otherwise echo them.
      if (listener != null)
      {
         stderrThread.addListener(listener);
         stdoutThread.addListener(listener);
      }
      else
      {
         stderrThread.setEchoOutput(true);
         stdoutThread.setEchoOutput(true);
      }
      stdoutThread.start();
      stderrThread.start();
      
      try
      {
         int rv = proc.waitFor();
         // Returns false on a non-zero exit, which includes a task that does not exist.
         return rv == 0;
      }
      catch (InterruptedException e)
      {
         e.printStackTrace();
         return false;
      }
   }
   
   /**
    * Get the status for the forecast
    * @param af The AutoForecast defined by the forecast
    * @param listener Listener used to receive the forecast messages or null.
    * @return True - the forecast exists in the task scheduler.
    */
   public static boolean forecastStatus(AutoForecast af, MessageListener listener)
   {
      //build the command
      // SCHTASKS.exe /QUERY /FO LIST /TN <root folder>\forecast-<name>
      String delCmd[] = new String[6];
      delCmd[0] = "SCHTASKS.exe";
      delCmd[1] = "/QUERY";
      delCmd[2] = "/FO";
      delCmd[3] = "LIST";
      delCmd[4] = "/TN";
      delCmd[5] = ROOT_FOLDER + "\\forecast-" + af.getName();
      
      ProcessBuilder builder = new ProcessBuilder(delCmd);
      
      Process proc = null;
      
      try
      {
         proc = builder.start();
      }
      catch (IOException e)
      {
         e.printStackTrace();
         return false;
      }
      
      BufferedReader stdoutReader = new BufferedReader
         (new InputStreamReader(proc.getInputStream()));   
      BufferedReader stderrReader = new BufferedReader
         (new InputStreamReader(proc.getErrorStream()));
      
      ProcessOutputReader stderrThread = new ProcessOutputReader(stderrReader, true, proc);
      ProcessOutputReader stdoutThread = new ProcessOutputReader(stdoutReader, false, proc);
      
      //Send the messages to the listener if there is one, otherwise echo them.
      if (listener != null)
      {
         stderrThread.addListener(listener);
         stdoutThread.addListener(listener);
      }
      else
      {
         stderrThread.setEchoOutput(true);
         stdoutThread.setEchoOutput(true);
      }
      stdoutThread.start();
      stderrThread.start();
      
      try
      {
         int rv = proc.waitFor();
         // SCHTASKS /QUERY exits non-zero when no task has this name, so true means the task
         // exists.
         return rv == 0;
      }
      catch (InterruptedException e)
      {
         e.printStackTrace();
         return false;
      }
   }
   
   
   
   /**
    * Create the specified forecast from the specified AutoForecast instance.
    * @param autoForecastName The name of the AutoForecast instance.
    * @param wkspFile The absolute path to the watershed.
    * @return True if the creation was started. False is not.
    */
   public static boolean createForecast(String autoForecastName, String wkspFile)
   {
      // Either argument being null returns false before anything is queued.
      if (autoForecastName == null || wkspFile == null)
      {
         return false;
      }
      
      // The work runs later on the event thread. The true returned below only means the work was
      // queued.
      EventQueue.invokeLater(new Runnable(){

         @Override
         public void run()
         {
            System.out.println("createForecast:watershed file: " + wkspFile);
            System.out.println("createForecast:Forecast name: " + autoForecastName);
            
            if (FileManagerImpl.getFileManager().fileExists(wkspFile))
            {
               ProjectAdapter pa = new ProjectAdapter(){
                  private boolean _handled;
                  @Override
                  public void projectOpened(ProjectEvent e)
                  {
                     // Only the first project opened after scheduling creates the forecast.
                     if (_handled)
                     {
                        return;
                     }
                     _handled = true;
                     // Queued again so the forecast is created after the current project-opened
                     // handling has finished.
                     EventQueue.invokeLater(new Runnable(){
   
                        @Override
                        public void run()
                        {
                           //make the forecast
                           if(!createForecast(autoForecastName))
                           {
                              // Exits with status 1 so the scheduler sees the failed run.
                              System.exit(1);
                           }
                        }
                     });
                  }
               };
               
               //The forecast is made once the watershed has been opened.
               Project.addStaticProjectListener(pa);
               Browser.getBrowserFrame().projectOpen(wkspFile);
            }
            else
            {
               System.out.println("createForecast:failed to find watershed file " + wkspFile);
            }
         }
         
      });
      
      //The auto forecast gets created later. Return true to tell the user this.
      return true;
      }

   
   /**
    * Create the specified forecast from the specified AutoForecast instance.
    * @param autoForecastName The name of the AutoForecast instance.
    * @return True is created. False is not.
    */
   private static boolean createForecast(String autoForecastName)
   {
      Project project = Project.getCurrentProject();
      // The current project must be a Watershed. The null case also falls into this check.
      if (!(project instanceof Watershed))
      {
         System.out.println("createForecast:failed to load watershed");
         return false;
      }
      
      Watershed watershed = (Watershed)project;
      
      AutoForecastManager afm = watershed.getAutoforecastManager();
      if (afm == null)
      {
         System.out.println("createForecast:failed to find the Auto Forecast Manager");
         return false;
      }
      
      AutoForecast af = afm.findAutoForecast(autoForecastName);
      if (af == null)
      {
         System.out.println("createForecast:failed to find AutoForecast " + autoForecastName);
         return false;
      }
        
      //start from the current date
      HecTime origStartDateTime = af.getForecastTime();
      String timeStr = origStartDateTime.getTime(false);
      RMAIO.parseInt(timeStr);
      HecTime startDateTime = new HecTime(origStartDateTime);
      // The date comes from today. The time is replaced below with the forecast's hours and
      // minutes.
      startDateTime.setCurrent();
      
      //adjust date
      if (af.getStartDelayAmount() > 0 && af.getStartDelayIncrement() != null)
      {
         int origJul = origStartDateTime.julian();
         HecTime tmpTime = new HecTime(origStartDateTime);
         switch (af.getStartDelayIncrement())
         {
         case HOURS:
            tmpTime.addHours(af.getStartDelayAmount());
            break;
         case DAYS:
            tmpTime.addDays(af.getStartDelayAmount());
            break;
         default:
            break;
         
         }
         
         int newJul = tmpTime.julian();
         // If the start delay carries the forecast time past midnight, the scheduler fires on the
         // day after the forecast day. The current date is therefore moved back one day. For
         // example, a 23:00 forecast with a 2 HOURS delay runs at 01:00 the next day, so today
         // minus one gives the forecast's date.
         if (newJul > origJul)
         {
            //roll the start date back to keep the HH:mm
            startDateTime.subtractDays(1);
         }
      }
      
      //take the hours and minutes from the original forecast time
      String origTime = origStartDateTime.time();
      // Builds an HHmm string for setTime from the original forecast time. For example, "14:30"
      // becomes "14" + "30" = "1430".
      int idx = origTime.indexOf(':');
      String origMinutes = origTime.substring(idx + 1);
      String startTime = origStartDateTime.time();
      idx = startTime.indexOf(':');
      String startHours = startTime.substring(0, idx);
      startTime = startHours.concat(origMinutes);
      
      //set the start time
      startDateTime.setTime(startTime);
      
      
      HecTime lookbackDateTime = new HecTime();
      lookbackDateTime.set(startDateTime);
      int lookbackAmt = af.getLookbackAmt();
      
      TimeIncrementType lookbackInc = af.getLookbackIncrement();
      // Lookback is subtracted from the start. For example, 2 DAYS with a start of the 10th at
      // 14:30 gives the 8th at 14:30.
      updateTime(lookbackDateTime, lookbackAmt, lookbackInc);
      
      HecTime extractDateTime = new HecTime();
      extractDateTime.set(startDateTime);
      int extractAmt = af.getExtractAmt();
      TimeIncrementType extractInc = af.getExtractIncrement();
      updateTime(extractDateTime, extractAmt, extractInc);
      
      HecTime endDateTime = new HecTime();
      endDateTime.set(startDateTime);
      int endAmt = af.getEndAmt();
      TimeIncrementType endInc = af.getEndIncrement();
      // updateTime subtracts, so the end amount is negated to move the end time later than the
      // start. For example, an end amount of 3 HOURS gives start + 3 hours.
      updateTime(endDateTime, -endAmt, endInc);
      
      List<String> runNames = af.getForecastRunNames();
      
      String name = af.getName();
      // A custom name gets "-" plus the forecast time string appended. The default name is the
      // time string alone.
      if (!af.useDefaultName())
      {
         name = name.concat("-").concat(hec2.rts.script.Forecast.hecTimeToForecastString(startDateTime));
      }
      else
      {
         name = hec2.rts.script.Forecast.hecTimeToForecastString(startDateTime);
      }
      
      //Recurrance type
      //have the name contain the reccurance type without having to worry about the other cases.
      if (name.contains("%R"))
      {
         RecurranceType recurranceType = null;
         if (af.getRecurringType() == AutoForecastType.Recurring)
         {
            recurranceType = af.getRecurranceType();
         }
         else if (af.getRecurringType() == AutoForecastType.Single)
         {
            recurranceType = af.getSingleRecurranceType();
         }
         
         if (recurranceType != null)
         {
            name = RMAIO.replace(name, "%R", recurranceType.toString());
         }
      }
      
      System.out.println("createForecast:creating forecast " + name);
      
      ForecastCreateListener completeListener = new ForecastCreateListener(){

         @Override
         public void creationComplete(Forecast forecast, boolean successful)
         {
            // Called when creation finishes. Only a successful creation is computed. On failure it
            // goes straight to finishUp.
            if (successful)
            {
               System.out.println("createForecast:forecast " + forecast + "created.");
               runForecast(forecast, af);
            }
            else
            {
               System.out.println("creationComplete:" + "Forecast creation failed. "
                     + "Not running Forecast " + forecast);
               finishUp(af);
            }
         }};
                  
         
         // Returns as soon as creation is requested. Results arrive through completeListener.
         hec2.rts.script.Forecast.createForecast(name, startDateTime.dateAndTime(), 
            lookbackDateTime.dateAndTime(), extractDateTime.dateAndTime(), 
            endDateTime.dateAndTime(), runNames, completeListener);
      
      return true;
   }
   
   /**
    * Compute the specified forecast in a separate thread. 
    * @param fcst The forecast to compute.
    * @param af The AutoForecast instance that holds the parameters for this forecast.
    * Must be the same forecast name as fcst. This param can not be null.
    */
   private static void runForecast(Forecast fcst, final AutoForecast af)
   {
      System.out.println("runForecast:computing " + fcst.getName());
      
      //the compute runs on its own thread so the UI can keep updating
      RTS.getBrowserFrame().getForecastTab().setForecast(fcst);
      
      // The compute runs off the event thread so the UI keeps updating while it works.
      Thread t = new Thread("Computing Forecast " + fcst.getName())
      {
         @Override
         public void run()
         {
            List<String> runNames = af.getForecastRunNames();
            boolean computeSuccessful = RTS.getBrowserFrame().getForecastTab().computeRuns(runNames, true);
            if (computeSuccessful)
            {
               // Posting and archiving happen only when every compute succeeded.
               if (af.shouldPostResults())
               {
                  DataExchangeRunner runner = new DataExchangeRunner();
                  // Waits for the posting to finish before archiving and finishing up.
                  runner.setWaitForResults(true);
                  runner.postAll(true, fcst, new ExchangeProgress());
               }
               
               if (af.shouldArchiveForecast())
               {
                  RTS.getBrowserFrame().getForecastTab()
                     .archiveForecastAction("Automatic Forecast Run", true, true);
               }
            }
            
            // Runs whether or not the compute succeeded, so CAVI is always closed or shown at the
            // end.
            finishUp(af);
         }
      };
      t.start();
   }
   
   /**
    * The AutoForecast is complete. Execute any last minute actions or events.
    * @param af The AutoForecast
    */
   private static void finishUp(AutoForecast af)
   {
      //close CAVI if the user wants it to.
      if (af.shouldCloseCavi())
      {
         try
         {
            // A vetoed close is ignored and the browser still exits.
            RTS.getBrowserFrame().getForecastTab().closeForecast();
         }
         catch (VetoableCloseException e)
         {
         }
         RTS.getBrowserFrame().exitBrowserAction();
      }
      else
      {
         //show the CAVI window
         RTS.getBrowserFrame().setVisible(true);
      }
   }
   
   /**
    * Move the time back by the given amount.
    * @param dateTime The time to change.
    * @param amt The amount to subtract.
    * @param inc The unit of the amount.
    */
   private static void updateTime(HecTime dateTime, int amt, TimeIncrementType inc)
   {
      // Amounts are always subtracted. A positive amount moves the time earlier and a negative one
      // moves it later. Units other than HOURS and DAYS leave the time unchanged.
      switch (inc)
      {
      case HOURS:
         dateTime.subtractHours(amt);
         break;
      case DAYS:
         dateTime.subtractDays(amt);
         break;
      default:
         break;
      
      }
   }

   /**
    * This changes the executable and the task folder for every later call. Tasks already scheduled
    * under the old root folder are no longer found by deleteForecast or forecastStatus.
    */
   public static void setAppInfo(String appExe, String rootFolder)
   {
      APP_EXE = appExe;
      ROOT_FOLDER = rootFolder;
   }
   
   
}
