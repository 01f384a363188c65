package hec2.wat.plugin.java.impl;

/**
 *  This interface allows hec nf to provide a single method
 *  to start the framework for the plugin.
 *
 */
public interface HecNfPlugin {
	public void startApp();
}
