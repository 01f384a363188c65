/*
 * Base class for report menu actions. It creates a StudyReportsFrame, lets a subclass fill it
 * through makeReport, then shows it.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.util.I18n;

import hec2.watershed.client.StudyReportsFrame;

import java.awt.event.ActionEvent;

public abstract class ProjectReportAction extends BrowserAction
{
		public ProjectReportAction(I18n i18n, Object methodContainer, String methodName)
		{
			super(i18n, methodContainer, methodName);
			
		}
		
		

    	/**
    	 * The finally block restores the default cursor even when creating or filling the frame
    	 * throws.
    	 */
    	public void actionPerformed(ActionEvent e)
    	{
    		try
    		{
    			Browser.getBrowserFrame().setWaitCursor();
				StudyReportsFrame rf = new StudyReportsFrame();
    			makeReport(rf);
    			rf.setVisible(true);
    		}
    		finally
    		{
                Browser.getBrowserFrame().setDefaultCursor();
    		}
    	}
    
        /**
         * Subclasses add their report to the frame here; the frame becomes visible only after this
         * returns.
         */
        protected abstract void makeReport(StudyReportsFrame rf);

}
