/*
 * Carries an OptionEnabledType and the object that raised it to OptionEnabledListener
 * implementations; the constructor sets both values and the getters return them.
 */
package hec2.fia.alternative.ui;

public class OptionEnabledEvent {

    /**
     * @return the eventType
     */
    public OptionEnabledType getEventType() {
        return mEventType;
    }

    /**
     * @return the source
     */
    public Object getSource() {
        return mSource;
    }
    OptionEnabledType mEventType;
    Object mSource;

    public OptionEnabledEvent(OptionEnabledType eventType, Object source) {
        mEventType = eventType;
        mSource = source;

    }
}
