/*
 * Holds one file's synchronization outcome: the fully qualified path, fixed at construction, plus
 * a status and reason message set later.
 */
package hec2.rts.action.watershedsynch;

public class CopyStatistic {

	/**
	 * Null until setCopyStatus is called.
	 */
	private CopyStatus _status;
	// fullyQualified pathname to the file.
	private String _filename;
	private String _reasonMsg;

	public CopyStatistic(String srcFilename) {
		_filename = srcFilename;

	}

	public void setCopyStatus(CopyStatus copyStatus) {
		_status = copyStatus;
	}

	public CopyStatus getCopyStatus() {
		return _status;
	}

	public String getFilename() {
		return _filename;
	}

	public void setReasonMsg(String reasonMsg) {
		_reasonMsg = reasonMsg;
	}

	public String getReasonMsg() {
		return _reasonMsg;
	}
}
