package hec2.rts.event;

import hec2.rts.io.LockType;

/**
 * Change event carrying the folder and the lock type now held on it
 **/
public class FileLockChangedEvent 
{
	/**
	 * Folder whose lock changed, as given to the constructor.
	 */
	private String 		_folder;
	/**
	 * Lock type now held on the folder.
	 */
	private LockType	_lock;
	
	/**
	 * @param folder folder whose lock changed
	 * @param lock IO lock type of the file
	 */
	public FileLockChangedEvent(String folder, LockType lock)
	{
		_folder	=	folder;
		_lock	=	lock;
	}
	
	public String getFolder() { return _folder;	}
	public LockType getLockType() {	return _lock; }

}
