package hec2.wat.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.io.FileManagerImpl;
import com.rma.util.I18n;

import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * This General Action starts pdf Docs using whatever pdf viewer is configured on the machine
 * through the Desktop api.
 *
 */
public class LaunchPdfAction	extends BrowserAction {
	
	private String _pdfFile;
	
	public LaunchPdfAction( I18n i18n, String pdfFile ) {
		// The file path also serves as the action's method name in the superclass.
		super(i18n,null,pdfFile);
		_pdfFile = pdfFile;
		
		//check for the existence of the file, and disable the menu if the file does not exist
		EventQueue.invokeLater(new Runnable() {
            public void run() {
                //check for the existence of the file
                if (!FileManagerImpl.getFileManager().fileExists(_pdfFile)) {
                	setEnabled(false);
                }
            }
        });
	}

	public void actionPerformed(ActionEvent ae) {
		// A null or empty path does nothing, with no message.
		if (_pdfFile == null || _pdfFile.length() == 0) {
			return;
		}
		// Desktop.getDesktop() throws UnsupportedOperationException where the desktop API is
		// missing; that case lands in the last catch.
		try{
			Desktop.getDesktop().open(new File(_pdfFile));
		} catch(IOException e1){
			//display error message that there is a problem
			System.out.println("launchPdf:Error " + e1);
			JOptionPane.showMessageDialog(
					Browser.getBrowserFrame(),
					"Failed to display " + getValue(Action.NAME) + ".\n" +
					"Acrobat Reader may not be installed or configured correctly.","Error",JOptionPane.ERROR_MESSAGE
			);
		} catch(IllegalArgumentException iae){
			//display error message that the file is not found
			System.out.println("launchPdf: Error " + iae);
			JOptionPane.showMessageDialog(
				Browser.getBrowserFrame(),
				"The documentation could not be found at " + _pdfFile + ".\n" +
				"Reinstalling the program should restore the documentation to its original location.",
				"Documentation Not Found",JOptionPane.ERROR_MESSAGE
			);
		} catch (Exception e) {
		    //handle any other exceptions that may be encountered
			System.out.println("launchPdf: Error " + e);
            JOptionPane.showMessageDialog(
                Browser.getBrowserFrame(),
                "There was an unknown issue launching the documentation.\n" +
                "Below is the detailed information on the error.\n\n " + e, "Unknown Error Launching Documentation",JOptionPane.ERROR_MESSAGE
            );
		}
	}

}
