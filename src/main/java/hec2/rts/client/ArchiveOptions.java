package hec2.rts.client;

/**
 * The watershed's default archive options (Tools>Options, Forecast tab): the folder forecast
 * archives are written to and the archive file name, which may hold tokens the archive replaces.
 * Saved with the watershed as DefaultArchiveFolder and DefaultArchiveName.
 */
public class ArchiveOptions
{
	/**
	 * Both values are null until set; nothing here checks them or fills in a default.
	 */
	private String _archiveFolder;
	private String _archiveName;

	public ArchiveOptions()
	{
	}

	public String getArchiveFolder()
	{
		return _archiveFolder;
	}

	public void setArchiveFolder(String archiveFolder)
	{
		_archiveFolder = archiveFolder;
	}

	public String getArchiveName()
	{
		return _archiveName;
	}

	public void setArchiveName(String archiveName)
	{
		_archiveName = archiveName;
	}
}
