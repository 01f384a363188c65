package hec2.wat.plugin.java.impl.scripting.model;

import hec.model.OutputVariable;

import hec2.wat.model.tracking.TrackableVariable;

public interface ScriptingOutputVariable extends TrackableVariable<Double>, OutputVariable {

    /**
     * The statistic used to reduce a time series to this variable's single value.
     */
    public Statistic getStatistic();
    /**
     * convenience for the name of the datalocation property identified by this variable.
     * @return name of the datalocationProperty "Name"
     */
    public String getDataLocationName();
    /**
     * Parameter name of the tracked data, separate from the data location name.
     */
    public String getParameter();
}
