/*
 * Joins the extended progress and fine-grained completion callbacks into one remote interface.
 */
package hec2.wat.model.progress.rmi;

public interface RmiFrmComputeProgressListener extends RmiComputeProgressListener2, RmiFrmComputeCompleteListener 
{
}
