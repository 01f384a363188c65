package hec2.fia.model.lifesim;

/**
 * Simple enum to define which type of depth is being used
 * 
 */
public enum DepthType {

    DEPTH("Depth"),
    /**
     * mValue is never exposed by this enum.
     */
    DEPTH_VELOCITY("DepthVelocity");
    String mValue;

    DepthType(String value) {
        mValue = value;
    }
}
