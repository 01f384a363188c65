/*
 * Replaces chosen calendar fields of a time and keeps the rest. Each of the six fields is null
 * when it is not overridden. apply sets year, month and day directly on a clone of the input, then
 * shifts the result by the millisecond differences for hour, minute and second. saveData writes
 * only the non-null fields as attributes under the public keys, and loadData clears every field
 * before reading back those present, so a save followed by a load restores the same settings.
 */
package hec2.plugin.timewindow.filter;

import hec.heclib.util.HecTime;

import org.jdom.Element;

/**
 * Time filter where the calendar fields (year, month, day, hour, etc.)
 * can be independently overridden.
 */
public class PartialOverrideFilter extends NamedTimeFilter
{
  /**
   * For the serializable interface.
   */
  private static final long serialVersionUID = -1171976185583778991L;
  /**
   * Attribute names shared by saveData and loadData; a field whose attribute is absent stays null.
   */
  public static final String YEAR = "year";
  public static final String MONTH = "month";
  public static final String DAY = "day";
  public static final String HOUR = "hour";
  public static final String MINUTE = "minute";
  public static final String SECOND = "second";
  /**
   * A null field means that part of the input time is kept.
   */
  private Integer _year = null;
  private Integer _month = null;
  private Integer _day = null;
  private Integer _hour = null;
  private Integer _minute = null;
  private Integer _second = null;

  public PartialOverrideFilter()
  {
  }

  /**
   * Any argument may be null to leave that field of the input unchanged.
   */
  public PartialOverrideFilter(Integer year, Integer month, Integer day,
      Integer hour, Integer minute, Integer second)
  {
    _year = year;
    _month = month;
    _day = day;
    _hour = hour;
    _minute = minute;
    _second = second;
  }

  public Integer getYear()
  {
    return _year;
  }

  public Integer getMonth()
  {
    return _month;
  }

  public void setMonth(Integer month)
  {
    _month = month;
  }

  public Integer getDay()
  {
    return _day;
  }

  public void setDay(Integer day)
  {
    _day = day;
  }

  public Integer getHour()
  {
    return _hour;
  }

  public void setHour(Integer hour)
  {
    _hour = hour;
  }

  public Integer getMinute()
  {
    return _minute;
  }

  public void setMinute(Integer minute)
  {
    _minute = minute;
  }

  public Integer getSecond()
  {
    return _second;
  }

  public void setSecond(Integer second)
  {
    _second = second;
  }

  public void setYear(Integer year)
  {
    _year = year;
  }

  @Override
  public HecTime apply(HecTime time)
  {
    // All changes are made on a clone rather than on the input.
    HecTime retval = (HecTime)time.clone();
    int year = time.year();
    int month = time.month();
    int day = time.day();
    if(_year != null)
    {
      year = _year;
    }
    if(_month != null)
    {
      month = _month;
    }
    if(_day != null)
    {
      day = _day;
    }

    // The date parts are set together, with the input's own values filling any that are not
    // overridden; for example input year Y, month 3, day 15 with only _month = 7 becomes Y, 7, 15.
    retval.setYearMonthDay(year, month, day);

    // Hour, minute and second are not set directly but turned into one signed millisecond offset,
    // measured against retval after the date change and applied once.
    long timeInMillis = retval.getTimeInMillis();
    long deltaMillis = 0l;
    if(_hour != null)
    {
      // Example: retval at 14:30:00 with _hour = 6 gives diff -8 and deltaMillis -28,800,000,
      // moving the time back to 06:30 on the same day.
      int diff = _hour - retval.hour();
      deltaMillis += diff * 60 * 60 * 1000L;
    }
    if(_minute != null)
    {
      int diff = _minute - retval.minute();
      deltaMillis += diff * 60 * 1000L;
    }
    if(_second != null)
    {
      int diff = _second - retval.second();
      deltaMillis += diff * 1000L;
    }
    // When no time override is set, or each one already matches, the time stays as setYearMonthDay
    // left it.
    if(deltaMillis != 0)
    {
      retval.setTimeInMillis(timeInMillis + deltaMillis);
    }
    
    return retval;
  }

  @Override
  public void saveData(Element startElem)
  {
    // Records the concrete class name next to the fields; a null field writes no attribute, which
    // loadData reads back as null.
    startElem.setAttribute("Class", getClass().getName());
    if(_year != null)
    {
      startElem.setAttribute(YEAR, String.valueOf(_year));
    }
    if(_month != null)
    {
      startElem.setAttribute(MONTH, String.valueOf(_month));
    }
    if(_day != null)
    {
      startElem.setAttribute(DAY, String.valueOf(_day));
    }
    if(_hour != null)
    {
      startElem.setAttribute(HOUR, String.valueOf(_hour));
    }
    if(_minute != null)
    {
      startElem.setAttribute(MINUTE, String.valueOf(_minute));
    }
    if(_second != null)
    {
      startElem.setAttribute(SECOND, String.valueOf(_second));
    }
  }

  @Override
  public void loadData(Element elem)
  {
    // Every field is reset first so earlier values do not survive when the element is null or
    // lacks an attribute.
    setYear(null);
    setMonth(null);
    setDay(null);
    setHour(null);
    setMinute(null);
    setSecond(null);
    if(elem != null)
    {
      String attr = elem.getAttributeValue(YEAR);
      if(attr != null)
      {
        // Integer.parseInt throws NumberFormatException on a non-numeric value, leaving fields
        // read before it set and later ones null.
        _year = Integer.parseInt(attr);
      }
      attr = elem.getAttributeValue(MONTH);
      if(attr != null)
      {
        _month = Integer.parseInt(attr);
      }
      attr = elem.getAttributeValue(DAY);
      if(attr != null)
      {
        _day = Integer.parseInt(attr);
      }
      attr = elem.getAttributeValue(HOUR);
      if(attr != null)
      {
        _hour = Integer.parseInt(attr);
      }
      attr = elem.getAttributeValue(MINUTE);
      if(attr != null)
      {
        _minute = Integer.parseInt(attr);
      }
      attr = elem.getAttributeValue(SECOND);
      if(attr != null)
      {
        _second = Integer.parseInt(attr);
      }
    }
  }

  @Override
  public String toString()
  {
    // With no overrides the text is the same N/C that NoOpTimeFilter shows.
    if((_year == null) && (_month == null) && (_day == null) &&
        (_hour == null) && (_minute == null) && (_second == null))
    {
      return "N/C";
    }

    // Non-null fields are listed from year to second, comma separated; month 7 with hour 6 gives
    // "M=7, h=6". Upper-case M is month and lower-case m is minute.
    StringBuilder sb = new StringBuilder();
    if(_year != null)
    {
      sb.append("Y=").append(_year);
    }
    if(_month != null)
    {
      if(sb.length() > 0)
      {
        sb.append(", ");
      }
      sb.append("M=").append(_month);
    }
    if(_day != null)
    {
      if(sb.length() > 0)
      {
        sb.append(", ");
      }
      sb.append("d=").append(_day);
    }
    if(_hour != null)
    {
      if(sb.length() > 0)
      {
        sb.append(", ");
      }
      sb.append("h=").append(_hour);
    }
    if(_minute != null)
    {
      if(sb.length() > 0)
      {
        sb.append(", ");
      }
      sb.append("m=").append(_minute);
    }
    if(_second != null)
    {
      if(sb.length() > 0)
      {
        sb.append(", ");
      }
      sb.append("s=").append(_second);
    }


    return sb.toString();
  }
}
