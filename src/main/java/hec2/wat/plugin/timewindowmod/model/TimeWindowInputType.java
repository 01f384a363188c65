/*
 * Names the three kinds of input series (flow, stage, elevation) that a time window modifier
 * reads, each paired with its data Parameter. It writes the choice as attributes on an XML element
 * and reads it back through a static name-to-constant map.
 */
package hec2.wat.plugin.timewindowmod.model;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

/**
 * Enum to further specify input parameter types
 */
public enum TimeWindowInputType 
{
  FLOW("Flow",Parameter.PARAMID_FLOW), STAGE("Stage",Parameter.PARAMID_STAGE), ELEVATION("Elevation",Parameter.PARAMID_ELEV);

  /**
   * Filled once by the static block below and keyed by the display name that saveData writes, so
   * that loadData can reverse it.
   */
  private static final Map<String,TimeWindowInputType> byNameLookup = new HashMap<String,TimeWindowInputType>();
    static
    {
        for (TimeWindowInputType inputType : EnumSet.allOf(TimeWindowInputType.class))
        {
            byNameLookup.put(inputType.getName(),inputType);
        }
    }
    private String _name;
    private Parameter _parameter;

    TimeWindowInputType(String name,int paramId)
    {
        _name = name;
        _parameter = null;
        try
        {
          // A failed parameter lookup is logged and leaves the parameter null instead of stopping
          // the enum from initializing.
          _parameter = Parameter.getParameter(paramId);
        }
        catch (DataSetIllegalArgumentException e)
        {
            Logger.getLogger(TimeWindowInputType.class.getName()).log(Level.WARNING, "Caught DataSetIllegalArgumentException", e);
        }
    }

    public String getName()
    {
        return _name;
    }
    public Parameter getParameter()
    {
        return _parameter;
    }

    public void saveData(Element inputElement)
    {
        if (inputElement != null)
        {
            inputElement.setAttribute("name",_name);
            inputElement.setAttribute("parameter",_parameter.getParameter());
        }
    }

    public static TimeWindowInputType loadData(Element inputElement)
    {
        // With no element the type defaults to FLOW. Otherwise only the name attribute selects the
        // constant, so a name that is not in the map gives null.
        TimeWindowInputType retval = FLOW;
        if (inputElement != null)
        {
             String name = inputElement.getAttributeValue("name");
             String param = inputElement.getAttributeValue("parameter");
             retval = byNameLookup.get(name);
        }
        return retval;
    }

}
