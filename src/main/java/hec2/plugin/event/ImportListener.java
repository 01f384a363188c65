/*
 * Callback told whether an import finished successfully.
 */
package hec2.plugin.event;

public interface ImportListener
{
    void importComplete(boolean success);
}
