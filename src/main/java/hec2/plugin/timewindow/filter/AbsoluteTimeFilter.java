package hec2.plugin.timewindow.filter;

import hec.heclib.util.HecTime;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

/**
 * Time filter which sets the time to a single absolute value.
 */
public class AbsoluteTimeFilter extends NamedTimeFilter
{
  /**
   * For Serializable interface.
   */
  private static final long serialVersionUID = 3801072536920906910L;
  private static final String ABSOLUTE_TIME = "AbsoluteTime";
  private HecTime _time = new HecTime();

  public AbsoluteTimeFilter()
  {
  }

  public AbsoluteTimeFilter(HecTime time)
  {
    // The argument is cloned so later changes to the caller's HecTime do not move this filter's
    // time.
    _time = (HecTime)time.clone();
  }

  @Override
  public HecTime apply(HecTime time)
  {
    return (HecTime)_time.clone();
  }

  @Override
  public String toString()
  {
    // Use the HecTime's setting of the calendar/time.
    return _time.toString();
  }

  @Override
  public void saveData(Element startElem)
  {
    startElem.setAttribute("Class", getClass().getName());
    Element timeElem = new Element(ABSOLUTE_TIME);
    // Written as the child element's text, which loadData reads back with whitespace normalized.
    timeElem.addContent(_time.getXMLDateTime(0));
    startElem.addContent(timeElem);
  }

  @Override
  public void loadData(Element elem)
  {
    // Starts from a new HecTime so a missing element or child leaves the default time, not the
    // previous value.
    _time = new HecTime();
    if(elem != null)
    {
      String timeStr = elem.getChildTextNormalize(ABSOLUTE_TIME);
      if(timeStr != null)
      {
        _time.setXML(timeStr);
      }
    }
  }

  public HecTime getTime()
  {
    return (HecTime)_time.clone();
  }

  @Override
  public Object clone()
  {
    AbsoluteTimeFilter clone = null;
    try
    {
      clone = (AbsoluteTimeFilter)super.clone();
      clone._time = (HecTime)_time.clone();
    }
    catch(CloneNotSupportedException e)
    {
      // The objects we instantiate from these classes are cloneable.
      // But we log and swallow the exception. This does not impact existing
      // method use.
      Logger.getLogger(AbsoluteTimeFilter.class.getName()).
        log(Level.WARNING, "Caught CloneNotSupportedException", e);
    }

    return clone;
  }
}
