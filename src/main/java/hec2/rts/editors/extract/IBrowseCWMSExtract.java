package hec2.rts.editors.extract;

import hec.cwmsVue.CwmsVueBrowserInterface;

/**
 * Browser for CWMS data that is tied to the data entry panel it feeds.
 */
public interface IBrowseCWMSExtract extends CwmsVueBrowserInterface{
	/** Sets the BrowserWithDataEntry object associated with this node browser
	 */
	public void setBrowser(BrowseCWMSWithDataEntry panel);
	
	/** Gets the BrowserWithDataEntry object associated with this node browser
	 */
	public BrowseCWMSWithDataEntry getBrowser();
	
}
