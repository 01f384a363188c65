package hec2.wat.plugin.java.impl.ressim;

/**
 * Starts a ResSimPluginClient on port 1900.
 */
public class ResSimTester
{
	/**
	 * Starts a client on port 1900.
	 */
	public static void main(String[] args)
	{
		new ResSimPluginClient(1900);
	}
}
