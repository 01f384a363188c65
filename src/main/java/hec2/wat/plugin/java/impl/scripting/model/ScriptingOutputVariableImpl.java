/*
 * Scripting-plugin output variable that records which data location it reads and which Statistic
 * reduces that data, on top of the inherited tracking state. saveData and loadData extend the
 * parent's XML handling with two child elements, and equals and hashCode include both fields.
 */
package hec2.wat.plugin.java.impl.scripting.model;

import com.rma.util.XMLUtilities;

import hec2.wat.model.tracking.OutputVariableImpl;

import java.util.Objects;

import org.jdom.Element;

public class ScriptingOutputVariableImpl extends OutputVariableImpl implements ScriptingOutputVariable {

    public static final String STATISTIC = "Statistic";
    public static final String DATA_LOCATION_NAME = "DataLocationName";


    /**
     * Defaults to MAX, the same fallback loadData uses when no statistic is stored.
     */
    private Statistic _stat = Statistic.MAX;
    private String _dataLocationName = null;

    public ScriptingOutputVariableImpl() {
    }

    public ScriptingOutputVariableImpl(String dlName, Statistic stat) {
        _dataLocationName = dlName;
        _stat = stat;
    }

    /**
     * Copies only the data-location name and statistic from sov; inherited fields stay as the
     * no-argument constructor leaves them.
     */
    public ScriptingOutputVariableImpl(ScriptingOutputVariable sov) {
        this();
        _dataLocationName = sov.getDataLocationName();
        _stat = sov.getStatistic();
    }


    @Override
    public String getDataLocationName() {
        return _dataLocationName;
    }

    public void setDataLocationName(String name) {
        _dataLocationName = name;
    }

    @Override
    public Statistic getStatistic() {
        return _stat;
    }

    public void setStatistic(Statistic stat) {
        this._stat = stat;
    }

    @Override
    public boolean saveData(Element cvElem) {
        // The extra children are written only when the parent save succeeded, and a null field is
        // left out entirely rather than written empty.
        boolean retval = super.saveData(cvElem);
        if(retval) {
           if( _stat != null) {
               XMLUtilities.addChildContent( cvElem, STATISTIC, _stat.name());
           }
           if( _dataLocationName != null) {
               XMLUtilities.addChildContent( cvElem, DATA_LOCATION_NAME, _dataLocationName);
           }
        }
        return retval;
    }

    @Override
    public boolean loadData(Element cvElem) {
        boolean retval = super.loadData(cvElem);
        if( retval) {
            // Reset first so that a missing or empty Statistic element yields MAX rather than
            // keeping an earlier value.
            _stat = Statistic.MAX;
            String statName = XMLUtilities.getChildElementAsString(cvElem, STATISTIC, Statistic.MAX.name());
            if( statName != null && !statName.isEmpty() ) {
                // valueOf matches the enum constant name that saveData writes, such as "MEAN", not
                // the localized display name; an unrecognised name throws
                // IllegalArgumentException.
                _stat = Statistic.valueOf( statName);
            }
            // With a null default, a missing DataLocationName child leaves the name null,
            // mirroring saveData skipping a null name.
            _dataLocationName = XMLUtilities.getChildElementAsString(cvElem, DATA_LOCATION_NAME, null);
        }
        return retval;
    }

    @Override
    public void setValue(Double value) {
        super.setValue(value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so an instance of a subclass never equals this one;
        // hashCode mixes the parent hash with the same two fields to stay consistent with this
        // test.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        ScriptingOutputVariableImpl that = (ScriptingOutputVariableImpl) o;
        return _stat == that._stat && Objects.equals(_dataLocationName, that._dataLocationName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), _stat, _dataLocationName);
    }
}
