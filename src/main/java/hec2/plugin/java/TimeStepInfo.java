/*
 * Value holder for a time step text and a lookback length, with no setters; TimeStepMapper stores
 * one per model alternative name.
 */
package hec2.plugin.java;

/**
 * class to keep time step mapping
 */
public class TimeStepInfo
{
  private String _timeStep;
  private int _lookbackLength;

  public TimeStepInfo(String timeStep,int lookback)
  {
    _timeStep = timeStep;
    _lookbackLength = lookback;
  }
  public String getTimeStep()
  {
    return _timeStep;
  }

  public int getLookbackLength()
  {
    return _lookbackLength;
  }

}
