/*
 * Outcomes that a per-file copy or delete task reports.
 */
package hec2.rts.action.watershedsynch;

public enum CopyStatus {
	Success,
	Failed,
	Skipped,
	DeleteFailed;
}
