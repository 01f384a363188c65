/*
 * Lets a holdout compute set an event's run mode and read its reservoir holdout data source.
 */
package hec2.fia.inundationConfiguration.holdout.model;

public interface IHoldoutEvent {

    void setComputeEventName(String eventName);
    void setHoldoutComputeType(HoldoutComputeType holdoutComputeType);
    String getReservoirHoldoutEPart();
    String getReservoirHoldoutFPart();
    String getReservoirHoldoutFilePath();
}
