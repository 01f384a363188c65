package hec2.rts.ui;

import com.rma.model.Project;

import hec.heclib.util.HecTimeArray;

import hec2.rts.model.Watershed;

import java.util.TimeZone;

import javax.swing.JLabel;

import rma.services.tz.TimeZoneComponent;

/**
 * Label that shows the zone text for either the display time zone or, when built with false, the
 * current watershed's time zone.
 */
public class TimeZoneJLabel extends JLabel implements TimeZoneComponent {
    private TimeZone _displayTimeZone;
    private boolean _useDisplayTz = true;

    public TimeZoneJLabel() {
        this(true);
    }

    public TimeZoneJLabel(boolean useDisplayTz) {
        _useDisplayTz = useDisplayTz;
    }

    @Override
    public void setTimeZone(TimeZone tz) {
        TimeZone tzToUse = tz;

        //if _useDisplayTz is false and we can get at the current project's timezone 
        //then use it
        if (!_useDisplayTz) {
            Project prj = Project.getCurrentProject();
            if (prj instanceof Watershed) {
                Watershed wksp = (Watershed) prj;
                tzToUse = wksp.getTimeZone();
            }

        }

        // A null zone leaves the label and stored zone as they were.
        if (tzToUse == null) {
            return;
        }

        if (tzToUse.equals(_displayTimeZone)) {
            // An unchanged zone still repaints the text if something emptied it.
            if (getText().isEmpty()) {
                //just in case the text was cleared, we don't want to rely on equals
                setText(HecTimeArray.getZoneDisplayString(_displayTimeZone));
            }

            return;
        }

        _displayTimeZone = tzToUse;

        if (_displayTimeZone != null) {
            setText(HecTimeArray.getZoneDisplayString(_displayTimeZone));
        } else {
            setText("");
        }
    }

    @Override
    public TimeZone getTimeZone() {
        return _displayTimeZone;
    }
}
