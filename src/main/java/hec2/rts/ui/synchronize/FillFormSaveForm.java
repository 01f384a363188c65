package hec2.rts.ui.synchronize;

import java.util.Map;

/**
 * Interface for classes which can Synchronize from Watershed data to the study data.
 */

public interface FillFormSaveForm {
	
	/**
	 * Called with a map of values to load into the form; saveForm commits whatever the form
	 * currently holds.
	 */
	public void fillForm(Map<String, String> fillMap);
	public void saveForm();

}
