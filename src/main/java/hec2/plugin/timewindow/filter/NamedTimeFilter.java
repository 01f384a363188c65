/*
 * Abstract base that joins NamedType's name and description handling with the TimeFilter contract;
 * each of its constructors only forwards its arguments to the matching NamedType constructor.
 */
package hec2.plugin.timewindow.filter;

import hec.lang.NamedType;

public abstract class NamedTimeFilter extends NamedType implements TimeFilter
{
  /**
   * For the Serializable interface.
   */
  private static final long serialVersionUID = -2194844781930050902L;

  public NamedTimeFilter()
  {
    super();
  }

  public NamedTimeFilter(NamedType nt)
  {
    super(nt);
  }

  public NamedTimeFilter(String name, String descript)
  {
    super(name, descript);
  }

  public NamedTimeFilter(String name)
  {
    super(name);
  }
}
