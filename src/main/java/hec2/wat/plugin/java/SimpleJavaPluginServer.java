/*
 * Adds no members of its own beyond the AbstractJavaServerPlugin contract.
 */
package hec2.wat.plugin.java;

import hec2.plugin.java.AbstractJavaServerPlugin;

public interface SimpleJavaPluginServer extends AbstractJavaServerPlugin
{
}
