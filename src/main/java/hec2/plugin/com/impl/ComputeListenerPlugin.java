/*
 * Receives compute status text, informational and error messages, and a float progress value.
 */
package hec2.plugin.com.impl;

public interface ComputeListenerPlugin {
    public void setComputeStatus(String stat);
    public void addComputeMessage(String m);
    public void addComputeErrorMessage(String m);
    public void setComputeProgress(float progress);
}
