/*
 * Enumerates lock states. Each constant carries a readable label that toString returns.
 */
package hec2.rts.io;

/**
 * Identifies locking types
 */
public enum LockType {
    NotLocked("Not Locked"),
    UnlockedBySelf("Unlocked By User"),
    UnlockedOtherUser("Unlocked By Other User"),
    LockedByOther("Locked By Other User"),
    SharedLockBySelf("Shared Lock By User"),
    ExclusiveLockBySelf("Exclusive Lock By User");

    private String _text;
    /**
	 * @param text
	 */
	private LockType(String text) {
		_text = text;
	}
	
	/**
	 * Returns the label, so printing LockedByOther shows "Locked By Other User" instead of the
	 * constant name.
	 */
	@Override
	public String toString()
	{
		return _text;
	}
}
