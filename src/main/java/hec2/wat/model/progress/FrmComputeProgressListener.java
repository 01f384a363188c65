package hec2.wat.model.progress;

import com.rma.model.ComputeProgressListener2;

/**
 * Combines ComputeProgressListener2 progress events with the FRM completion events so one object
 * can receive both.
 */
public interface FrmComputeProgressListener extends ComputeProgressListener2, FrmComputeCompleteListener
{
    // TODO gap: written from its callers; give it its real behaviour
    public default void setRealizationPosition(int a0) {}
    // TODO gap: written from its callers; give it its real behaviour
    public default void clearMessageText() {}
    // TODO gap: written from its callers; give it its real behaviour
    public default void newLogFile() {}
    // TODO gap: written from its callers; give it its real behaviour
    public default void setStatusMessage(java.lang.String a0) {}
    // TODO gap: written from its callers; give it its real behaviour
    public default void setModelPosition(int a0) {}
    // TODO gap: written from its callers; give it its real behaviour
    public default void addMessage(java.lang.String a0) {}
    // TODO gap: written from its callers; give it its real behaviour
    public default void addWarningMessage(java.lang.String a0) {}
    // TODO gap: written from its callers; give it its real behaviour
    public default void addErrorMessage(java.lang.String a0) {}
    // TODO gap: written from its callers; give it its real behaviour
    public default void setComputePosition(int a0) {}
    // TODO gap: written from its callers; give it its real behaviour
    public default void addLogMessage(java.lang.String a0) {}
    // TODO gap: written from its callers; give it its real behaviour
    public default void addImage(java.lang.String a0) {}
    // TODO gap: written from its callers; give it its real behaviour
    public default void computeComplete(boolean a0) {}
}
