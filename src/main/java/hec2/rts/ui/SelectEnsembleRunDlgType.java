/*
 * Two plain constants, Compute and Output, with no extra state or behavior.
 */
package hec2.rts.ui;

public enum SelectEnsembleRunDlgType
{
	Compute,
	Output;
}
