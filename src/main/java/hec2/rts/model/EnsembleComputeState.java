/*
 * Lists the stages of an ensemble compute in declaration order, with toString giving a spaced
 * display label.
 */
package hec2.rts.model;

public enum EnsembleComputeState  {
	Initializing("Initializing"),
	CopyingFiles("Copying Files"),
	CopyingDss("Copying DSS"),
	Computing("Computing"),
	CopyingResults("Copying Results"),
	Complete("Complete");
	
	private String _name;
	EnsembleComputeState(String name) {
		_name = name;
	}
	@Override
	public String toString() {
		return _name;
	}
};
