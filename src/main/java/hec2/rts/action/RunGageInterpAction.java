/*
 * Lets the user confirm or edit a time window and then runs an external gage interpolation script
 * with that window's start and end as UTC-formatted arguments. actionPerformed takes the starting
 * window from the data acquisition tab and builds the command. It hands the command to a
 * background thread that calls exec and posts the result back to the Swing event thread.
 */
package hec2.rts.action;

import com.rma.client.BrowserAction;
import com.rma.model.Project;

import hec.heclib.util.HecTime;

import hec2.rts.client.GageInterpDialog;
import hec2.rts.client.RTS;
import hec2.rts.client.RtsI18n;
import hec2.rts.model.Watershed;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import rma.util.RMAIO;

public class RunGageInterpAction extends BrowserAction{
	/**
	 * Passed bare as the program name to ProcessBuilder, so where the script is found depends on
	 * the platform's command lookup.
	 */
	public static final String GAGE_INTERP_SCRIPT = "runInterpolate";
	public static final String GAGE_INTERP_SCRIPT_PC = "runInterpolate.cmd";

	public RunGageInterpAction() {
		super(RtsI18n.getI18n("RunGageInterp.Menu"), null, "runGageInterpAction");
		setNeedsProject(true);
	}

	@Override
	public void actionPerformed( ActionEvent e ) {
		GageInterpDialog giw = new GageInterpDialog( RTS.getBrowserFrame() , true ) ;
		HecTime start = new HecTime( );
		HecTime end = new HecTime( );
		// A false result from the data acquisition tab ends the action before the dialog is shown.
		if( !RTS.getBrowserFrame().getDataAcqTab().getTimeWindow( start , end ) )
			return;
		giw.setTimeWindow( start , end );
		giw.setVisible( true );
		if( giw.isCanceled() )
			return;
		// Reads the possibly edited window back into the same start and end objects before they
		// are formatted.
		giw.getTimeWindow( start , end );
		String startString = makeGageInterpDateString(start);
		String endString = makeGageInterpDateString(end);

		String[] command;
		int os = RMAIO.getOSType();
		// OS types 0 and 1 run the .cmd script
		if (os == 0 || os == 1) {
			command = new String[] {GAGE_INTERP_SCRIPT_PC, startString, endString};
		} else {
			command = new String[] {GAGE_INTERP_SCRIPT, startString, endString};
		}
		final String[] cmd = command; // so it is final, for runnable, below.
		System.out.println("gageInterp cmd is [" + Arrays.toString(cmd) + "]");
		RTS.getBrowserFrame().addMessage("Executing gageInterp - " + Arrays.toString(cmd));

		// exec blocks in waitFor, so it runs off the Swing event thread; the message and error
		// dialog go back to the event thread through invokeLater.
		Thread t = new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					final boolean b = exec(cmd);
					SwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run() {
							RTS.getBrowserFrame().addMessage("gageInterp finished " + (b ? "successfully" : "with errors") );
							if (!b) {
								JOptionPane.showMessageDialog(RTS.getBrowserFrame(),
										"gageInterp failed.\n" + " Look in the latest logfile in\n" +
												"$CWMS_HOME/dated/da/grid/logs\n" + " for details",
										"gageInterp Failed", JOptionPane.ERROR_MESSAGE);
							}							
						}						
					});
				} catch (Exception e) {
					System.out.println("RMI Error running " +  Arrays.toString(cmd) + " Error:" + e);
				}
			}			
		});
		// Priority 3 is below Thread.NORM_PRIORITY (5), so this launcher thread yields to normally
		// prioritised threads.
		t.setPriority(3);
		t.start(); 
	}
	
	/**
	 * Exec the command. Blocks, returns true if rv == 0.
	 * @param cmd - the command and args (split into array)
	 * @return - true if rv == 0
	 */
	protected boolean exec(String[] cmd) {
		ProcessBuilder pb = new ProcessBuilder(cmd);
		// Inherited streams send the script's output and errors to this client's own console, so
		// no pipe is left unread while the process runs.
		pb.redirectOutput(ProcessBuilder.Redirect.INHERIT);
		pb.redirectError(ProcessBuilder.Redirect.INHERIT);
		Process proc;
		try {
			proc = pb.start();
		} catch (IOException e) {
			e.printStackTrace();
			return false; // fail quietly
		}
		// Any non-zero exit code reports false, as do a failed start and an interrupted wait.
		int rv = -1;
		try {
			rv = proc.waitFor();
			return rv == 0;
		} catch (InterruptedException e) {
			e.printStackTrace();
			return false; // fail quietly
		}
	}	
	
	/**
	 * Formats the time, taken in the watershed's time zone, as a UTC string.
	 */
	String makeGageInterpDateString(HecTime hecTime) {
		Watershed wksp = (Watershed) Project.getCurrentProject();
		TimeZone wkspTz = wksp.getTimeZone();
		
		// getRawOffset is in milliseconds, so dividing by 60000 gives minutes; a watershed at -8
		// hours passes -28800000/60000 = -480, and 06:00 there prints with HHmm 1400 in UTC.
		Date d = hecTime.getJavaDate(wkspTz.getRawOffset()/60000);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd-HHmm");
		TimeZone tz = TimeZone.getTimeZone("UTC");
		sdf.setTimeZone(tz);
		return sdf.format(d);
	}
}
