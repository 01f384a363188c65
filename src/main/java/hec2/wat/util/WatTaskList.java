package hec2.wat.util;

import com.rma.client.LookAndFeel;

import hec2.util.AbstractTaskList;

import javax.swing.UIManager;

public class WatTaskList extends AbstractTaskList {
	
	
	
	public WatTaskList() {
		super("HEC-WAT Task List");
	}

	@Override
	protected String getFrameIcon() {
		return "Images/wat/wat.gif";
	}

	/**
	 * 
	 * @param args <ul>
	 * <li>'-killall' (optional) kill all processes without displaying the UI</li>
	 * <li>'-?' (optional) display the usage</li>
	 * </ul>
	 * With no arguments the UI is shown.
	 */
	public static void main(String[] args) {
		
		// The disabled text field background is set to the inactive colour only when the Windows
		// look and feel is not chosen.
		if (Boolean.getBoolean("UseWindowsLnF")) {
			LookAndFeel.setLookAndFeel();
		} else {
			UIManager.put("TextField.disabledBackground",UIManager.get("TextField.inactiveBackground"));
		}

		WatTaskList rtl = new WatTaskList();
		
		// Only the first argument is read; an unrecognised one does nothing and leaves the window
		// hidden.
		if (args.length > 0) {
			if ("-killall".equalsIgnoreCase(args[0])) {
				// Frame is built but never made visible on this path.
				rtl.killProcessesAction();
			} else if ("-?".equalsIgnoreCase(args[0])) {
				System.out.println("USAGE:" + WatTaskList.class.getName() + " -killall | -?");
				System.out.println("\t-killall start without displaying UI and kill all processes");
				System.out.println("\t-? display this help");
			}
		} else {
			rtl.setVisible(true);
		}
	}
}
