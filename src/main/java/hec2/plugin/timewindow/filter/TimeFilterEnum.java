package hec2.plugin.timewindow.filter;

/**
 * Enumeration which represents the types of time filters possible.
 */
public enum TimeFilterEnum
{
  /**
   * The display names are what toString returns, so they serve as the labels shown for each type.
   */
  NoOp("No Change"),
  Relative("Relative"),
  Absolute("Absolute"),
  PartialOverride("Partial Override");
  private final String _displayName;

  TimeFilterEnum(String displayName)
  {
    _displayName = displayName;
  }

  @Override
  public String toString()
  {
    return _displayName;
  }
}
