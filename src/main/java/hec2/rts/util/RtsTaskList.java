/*
 * Standalone task-list window for RTS processes, built on AbstractTaskList. main either shows the
 * window or, with -killall, kills all processes without displaying it.
 */
package hec2.rts.util;

import com.rma.client.LookAndFeel;

import hec2.util.AbstractTaskList;

import javax.swing.JButton;
import javax.swing.UIManager;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJTable;

public class RtsTaskList
extends AbstractTaskList
{
	private RmaJTable       _procTable;
	private JButton         _killButton;
	private ButtonCmdPanel  _cmdPanel;

	/**
	 * create the task list window
	 */
	public RtsTaskList()
	{
		super("RTS Task List");
	}

	/**
	 * Icon resource path used for the task-list frame.
	 */
	protected String getFrameIcon()
	{
		return "Images/rts32.gif";
	}


	/**
	 * main
	 * @param args -killall to kill all processes without showing the UI, -? for help
	 */
	public static void main(String[] args)
	{
		// Boolean.getBoolean reads the UseWindowsLnF system property; otherwise disabled text
		// fields borrow the inactive background colour.
		if (Boolean.getBoolean("UseWindowsLnF"))
			LookAndFeel.setLookAndFeel();
		else
			UIManager.put("TextField.disabledBackground",
						  UIManager.get("TextField.inactiveBackground"));
		
		RtsTaskList rtl = new RtsTaskList();
		// An argument other than -killall or -? does nothing and the window is not shown.
		if (args.length > 0)
		{
			if ("-killall".equalsIgnoreCase(args[0]))
			{
				rtl.killProcessesAction();
			}
			else if ("-?".equalsIgnoreCase(args[0]))
			{
				System.out.println("USAGE:"+RtsTaskList.class.getName()+" -killall | -?");
				System.out.println("\t-killall start without displaying UI and kill all processes");
				System.out.println("\t-? display this help");
			}
		}
		else
		{
			rtl.setVisible(true);  
		}
	}

}
