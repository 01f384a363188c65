/*
 * Gives access to a plugin's NativeModelSynchronizer.
 */
package hec2.rts.plugin;

import hec2.rts.action.watershedsynch.NativeModelSynchronizer;

public interface NativeSyncPlugin
{
	public NativeModelSynchronizer getSynchronizer();
}
