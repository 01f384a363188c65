package hec2.plugin.action;

/**
* defines the type of action
*/
public enum PluginActionType
{
	/**
	 * EDIT, OUTPUT and GROUP match the values returned by the getType methods shown.
	 */
	EDIT, OUTPUT, GROUP;
}
