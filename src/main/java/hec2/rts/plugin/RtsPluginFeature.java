/*
 * Optional plugin features checked by RtsPlugin.supports, which reports both as supported by
 * default.
 */
package hec2.rts.plugin;

public enum RtsPluginFeature {
	SaveToBase,
	ReplaceFromBase
}
