/*
 * Time filter that leaves the time unchanged: apply returns a new HecTime built from the input,
 * saveData records only the class name, and loadData reads nothing.
 */
package hec2.plugin.timewindow.filter;

import hec.heclib.util.HecTime;

import org.jdom.Element;

public class NoOpTimeFilter extends NamedTimeFilter
{
  /**
   * For the Serializable interface.
   */
  private static final long serialVersionUID = -7737132125535184867L;

  @Override
  public HecTime apply(HecTime time)
  {
    return new HecTime(time);
  }

  @Override
  public String toString()
  {
    return "N/C";
  }

  @Override
  public void saveData(Element startElem)
  {
    startElem.setAttribute("Class", getClass().getName());
  }

  @Override
  public void loadData(Element startElem)
  {
  }
}
