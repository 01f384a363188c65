/*
 * Analysis group type for WAT, saved with the "ag" extension.
 */
package hec2.wat.model;

import com.rma.model.AnalysisGroup;

public class WatAnalysisGroup extends AnalysisGroup {

	public static final String FILE_EXTENSION = "ag";


	public WatAnalysisGroup() {
		super();
	}

}
