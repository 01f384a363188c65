package hec2.plugin.timewindow.filter;

import hec.heclib.util.HecTime;

import org.jdom.Element;

/**
 * Represents a conversion of an input time to an output time,
 * which can also be saved to and loaded from XML.
 */
public interface TimeFilter
{
  /**
   * Returns the converted time; implementations here return a new object and do not modify the
   * argument.
   */
  public HecTime apply(HecTime time);

  public String toString();

  /**
   * Implementations record their class name in a "Class" attribute alongside their own data.
   */
  public void saveData(Element startElem);

  /**
   * Replaces this filter's state with what is read from the element.
   */
  public void loadData(Element elem);
}
