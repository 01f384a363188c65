package hec2.wat.model.progress;

/**
 * Marker interface used by plugins to get event notifications about this plugin's program's Compute progress.
 *
 */
public interface ComputeProgressPlugin {
	/**
	 * Get the {@link ComputeProgressPluginListener}.
	 * @return an implementation of {@link ComputeProgressPluginListener}.
	 */
	ComputeProgressPluginListener getComputeProgressPluginListener();
}
