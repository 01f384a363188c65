package hec2.rts.editors.extract;

/** Interface for listeners that want to be notified of 
	*	conditions that may occur in the extract editor
*/
public interface IExtractEditListener {
    /** Set the edit listener to show the prop panel
    */
	public void showPropPanel();
    /** Whether prop panel is being shown or not?
    * @return boolean true if being shown; false otherwise
    */
	public boolean isPropPanelShown();

    /** Sets whether a change has occurred
	@param modified true if change has occurred; false otherwise
    */
	public void setModified(boolean modified);

}
