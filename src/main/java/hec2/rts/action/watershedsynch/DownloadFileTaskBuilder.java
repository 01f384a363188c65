/*
 * Fluent builder for DownloadFileTask: each setter stores one argument and returns the builder for
 * chaining. createDownloadFileTask may be called repeatedly, making a new task from the current
 * values each time. Unset values reach the task as null, or as false for the multi-part flag.
 */
package hec2.rts.action.watershedsynch;

import hec.appInterface.FileOpener;
import hec.io.Identifier;

import hec2.ui.ProgressListener;

public class DownloadFileTaskBuilder
{
    private String _srcDir;
    private String _dstDir;
    private Identifier _identifier;
    private ProgressListener _pl;
    private FileOpener _fo;
	private boolean _multiPart;

    public DownloadFileTaskBuilder() {
    
    }

    public DownloadFileTaskBuilder setSrcDir(String srcDir)
	{
		_srcDir = srcDir;
		return this;
	}

	public DownloadFileTaskBuilder setDstDir(String dstDir)
	{
		_dstDir = dstDir;
		return this;
	}

	public DownloadFileTaskBuilder setIdentifier(Identifier identifier)
	{
		_identifier = identifier;
		return this;
	}

	public DownloadFileTaskBuilder setPl(ProgressListener pl)
	{
		_pl = pl;
		return this;
	}

	public DownloadFileTaskBuilder setFileOpener(FileOpener fo)
	{
		_fo = fo;
		return this;
	}
	
	public DownloadFileTask createDownloadFileTask() {
		// The multi-part flag is passed as the task's incrementProgress argument.
		return new DownloadFileTask(_srcDir, _dstDir, _identifier, _fo, _pl, _multiPart);
	}

	public DownloadFileTaskBuilder setMultiPart(boolean mpart) {
		_multiPart = mpart;
		return this;
	}
}
