/*
 * JAXB-mapped record of one alternative run under an "Alternative" root element: its name,
 * alternative file, DSS record, event, time window and start offset. Access type NONE means only
 * the annotated fields are read and written. The two file fields pass through a path adapter, and
 * plain getters and setters expose every field.
 */
package hec2.fia.simulation.model;

import com.rma.io.RmaFile;
import com.rma.io.jaxb.RmaFileRelativePathAdapter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "Alternative")
@XmlAccessorType(XmlAccessType.NONE)
public class AlternativeRecord {

  /**
   * String fields start as empty strings, so an element absent from the XML leaves "" rather than
   * null.
   */
  @XmlElement(name = "AlternativeName")
  String mAlternativeName = "";

  /**
   * Converted by RmaFileRelativePathAdapter when marshalling and unmarshalling, not written as the
   * object itself.
   */
  @XmlElement(name = "AlternativePath")
  @XmlJavaTypeAdapter(value = RmaFileRelativePathAdapter.class)
  RmaFile mAlternativeFile;

  @XmlElement(name = "DssRecord")
  String mDssRecord = "";

  @XmlElement(name = "EventName")
  String mEventName = "";

  @XmlElement(name = "TimeWindowName")
  String mTimeWindowName = "";

  @XmlElement(name = "TimeWindowPath")
  @XmlJavaTypeAdapter(value = RmaFileRelativePathAdapter.class)
  RmaFile mTimeWindowFile;

  /**
   * Kept as plain text, and nothing in this class parses or checks it. The XML element name
   * differs from the field and accessor names.
   */
  @XmlElement(name = "StartOffsetDate")
  String mStartOffset = "";
  
  /**
   * JAXB needs this no-argument constructor to create instances when unmarshalling.
   */
  public AlternativeRecord() {
  }
  
  public String getStartOffset() {
      return mStartOffset;
}

  public void setStartOffset(String startTimeOffset) {
      mStartOffset = startTimeOffset;
  }
  
  public String getAlternativeName() {
    return mAlternativeName;
  }

  public void setAlternativeName(String alternativeName) {
    mAlternativeName = alternativeName;
  }
  
  public RmaFile getAlternativeFile() {
    return mAlternativeFile;
  }

  public void setAlternativeFile(RmaFile alternativeFile) {
    mAlternativeFile = alternativeFile;
  }
  
  public String getDssRecord() {
    return mDssRecord;
  }
  
  public void setDssRecord(String dssRecord) {
    mDssRecord = dssRecord;
  }
  
  public String getEventName() {
    return mEventName;
  }
  
   public void setEventName(String eventName) {
    mEventName = eventName;
  }
  
  public String getTimeWindowName() {
    return mTimeWindowName;
  }
         
    public void setTimeWindowName(String timeWindowName) {
    mTimeWindowName = timeWindowName;
  }
    
  public RmaFile getTimeWindowFile() {
    return mTimeWindowFile;
    }

  public void setTimeWindowFile(RmaFile timeWindowFile) {
      mTimeWindowFile = timeWindowFile;
  }
  
  
}
