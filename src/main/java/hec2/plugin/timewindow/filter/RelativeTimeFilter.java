/*
 * Shifts a time by a fixed signed offset in days, hours, minutes and seconds. apply clones the
 * input and adds or subtracts each nonzero part in turn, from days down to seconds, and toString
 * renders the same offset in a compact signed form. All four parts are always saved as attributes,
 * and loadData expects each of them to be present.
 */
package hec2.plugin.timewindow.filter;

import hec.heclib.util.HecTime;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

public class RelativeTimeFilter extends NamedTimeFilter
{
  /**
   * For Serializable interface.
   */
  private static final long serialVersionUID = -6745097139323839390L;
  /**
   * Attribute names for the four offset parts used by saveData and loadData.
   */
  private static final String DAYS = "days";
  private static final String HOURS = "hours";
  private static final String MINUTES = "minutes";
  private static final String SECONDS = "seconds";
  /**
   * Each part may be negative, zero or positive; a zero part is skipped by apply and left out of
   * toString.
   */
  private int _days;
  private int _hours;
  private int _minutes;
  private int _seconds;

  public RelativeTimeFilter()
  {
  }

  public RelativeTimeFilter(int days, int hours, int minutes, int seconds)
  {
    _days = days;
    _hours = hours;
    _minutes = minutes;
    _seconds = seconds;
  }

  @Override
  public HecTime apply(HecTime time)
  {
    // All changes are made on a clone rather than on the input.
    HecTime retval = (HecTime)time.clone();
    if(_days != 0)
    {
      // The sign chooses addDays or subtractDays, the latter given the magnitude; for example
      // _days = -2 calls subtractDays(2).
      if(_days > 0)
      {
        retval.addDays(_days);
      }
      else
      {
        retval.subtractDays(Math.abs(_days));
      }
    }
    // Units are applied in order days, hours, minutes, seconds, each on the result of the one
    // before.
    if(_hours != 0)
    {
      if(_hours > 0)
      {
        retval.addHours(_hours);
      }
      else
      {
        retval.subtractHours(Math.abs(_hours));
      }
    }
    if(_minutes != 0)
    {
      if(_minutes > 0)
      {
        retval.addMinutes(_minutes);
      }
      else
      {
        retval.subtractMinutes(Math.abs(_minutes));
      }
    }
    if(_seconds != 0)
    {
      if(_seconds > 0)
      {
        retval.addSeconds(_seconds);
      }
      else
      {
        retval.subtractSeconds(Math.abs(_seconds));
      }
    }

    return retval;
  }

  @Override
  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    // An all-zero offset shows as N/C, without parentheses.
    if((0 == _days) && (0 == _hours) && (0 == _minutes) && (0 == _seconds))
    {
      builder.append("N/C");
    }
    else
    {
      // Example: 1 day and -30 minutes give "(+1D, -30M)"; the parentheses are added only after
      // all parts. Here M means minutes, unlike PartialOverrideFilter where it means month.
      describe(builder, _days, "D");
      describe(builder, _hours, "H");
      describe(builder, _minutes, "M");
      describe(builder, _seconds, "S");

      builder.insert(0, '(');
      builder.append(')');
    }

    return builder.toString();
  }


  /**
   * Appends one part only when nonzero, putting a separator first if the builder already holds
   * text and a plus sign before positive values; negative values bring their own minus sign.
   * Returns the same builder.
   */
  private StringBuilder describe(StringBuilder builder, int value, String unit)
  {
    if(value != 0)
    {
      if(builder.length() > 0)
      {
        builder.append(", ");
      }
      if(value > 0)
      {
        builder.append('+');
      }
      builder.append(value);
      builder.append(unit);
    }
    return builder;
  }

  @Override
  public void saveData(Element startElem)
  {
    startElem.setAttribute("Class", getClass().getName());
    // Zero parts are written too, unlike PartialOverrideFilter, which omits unset fields.
    startElem.setAttribute(DAYS, String.valueOf(_days));
    startElem.setAttribute(HOURS, String.valueOf(_hours));
    startElem.setAttribute(MINUTES, String.valueOf(_minutes));
    startElem.setAttribute(SECONDS, String.valueOf(_seconds));
  }

  @Override
  public void loadData(Element startElem)
  {
    // There is no null check here: a missing attribute passes null to Integer.parseInt, which
    // throws NumberFormatException after any earlier parts were already replaced, and a null
    // element throws NullPointerException.
    String daysStr = startElem.getAttributeValue(DAYS);
    _days = Integer.parseInt(daysStr);
    String hoursStr = startElem.getAttributeValue(HOURS);
    _hours = Integer.parseInt(hoursStr);
    String minutesStr = startElem.getAttributeValue(MINUTES);
    _minutes = Integer.parseInt(minutesStr);
    String secondsStr = startElem.getAttributeValue(SECONDS);
    _seconds = Integer.parseInt(secondsStr);
  }

  public int getDays()
  {
    return _days;
  }

  public int getHours()
  {
    return _hours;
  }

  public int getMinutes()
  {
    return _minutes;
  }

  public int getSeconds()
  {
    return _seconds;
  }

  @Override
  public Object clone()
  {
    RelativeTimeFilter clone = null;
    try
    {
      // If super.clone throws CloneNotSupportedException, a warning is logged and null is
      // returned.
      clone = (RelativeTimeFilter)super.clone();
      clone._days = _days;
      clone._hours = _hours;
      clone._minutes = _minutes;
      clone._seconds = _seconds;
    }
    catch(CloneNotSupportedException e)
    {
      // The objects we instantiate from these classes are cloneable.
      // But we log and swallow the exception. This does not impact existing
      // method use.
      Logger.getLogger(RelativeTimeFilter.class.getName()).
        log(Level.WARNING, "Caught CloneNotSupportedException", e);
    }

    return clone;
  }
}
