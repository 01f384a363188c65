/*
 * Starts an external program when the action fires: the constructor keeps the program path and
 * shows it as the tooltip, and actionPerformed launches that path as a separate process.
 */
package hec2.actions;

import com.rma.client.BrowserAction;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.Icon;

import rma.util.RMAIO;

/**
 * Action to execute an application
 */
public class AppAction extends BrowserAction implements Action{

    private String _program = null;

    //constructor
    public AppAction(String name, Icon icon, String program) {
       super(name, icon, null, RMAIO.getFileFromPath(program));
       putValue(Action.SHORT_DESCRIPTION, program);
       _program = program;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
	    File file = new File(_program);
        String path;
        try{
            path = file.getCanonicalPath();
        }catch (IOException ioe){
            // Falls back to the path exactly as given when canonical resolution fails, so the
            // launch is still attempted.
            path = _program;
        }
        try {
            ProcessBuilder builder = new ProcessBuilder(path);
            // Runs the program from its own folder; a path with no parent gives null, which makes
            // ProcessBuilder use the current directory.
            builder.directory(new File(path).getParentFile());
            builder.inheritIO();
            builder.start();
        } catch (Exception ex) {
            System.out.println("actionPerformed:failed to launch " + path + " Error:" + ex);
        }
	}
}
