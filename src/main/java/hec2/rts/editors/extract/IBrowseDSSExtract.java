package hec2.rts.editors.extract;

import hec.ui.browser.IBrowseDSSParent;

/**
 * Parent of a DSS browser that is tied to its data entry panel, and that gives the DSS file name
 * and whether the parent is a network.
 */
public interface IBrowseDSSExtract extends IBrowseDSSParent
{
	/**
	 * Sets the BrowserWithDataEntry object associated with this node browser
	 * 
	 * @param panel BrowserWithDataEntry object
	 */
	public void setBrowser(BrowseDSSWithDataEntry panel);
	  
	/**
	 * Gets the BrowserWithDataEntry object associated with this node browser
	 * 
	 * @return BrowserWithDataEntry object
	 */
	public BrowseDSSWithDataEntry getBrowser();
	  
	/** gets the DSS file
	*
	* @return String file
	*/
	public String getFileName();
	  
	/** is the parent a network 
	 * 
	 * @return true if network
	 */
	public boolean isNetwork();

}
