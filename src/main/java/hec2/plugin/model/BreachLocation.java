package hec2.plugin.model;

import com.rma.util.XMLUtilities;

import org.jdom.Element;

/**
 * Tracks a location where breaching can occur based on the water surface elevation at that point. 
 * 
 */
public class BreachLocation implements Cloneable{
  /**
   * Static string for water surface elevation breach trigger mode. 
   */
  public static final String WSE = "WSE";
  /**
   * Static string for water surface elevation plus duration breach trigger mode. 
   */
  public static final String WSE_DURATION = "WSE+Duration";
  /**
   * Static string for fixed date breach trigger mode. 
   */
  public static final String FIXED_DATE     = "FixedDate";

  //
  // XML Elemen names
  //
  private static final String BREACHLOCATION_ELEM = "BreachLocation";
  private static final String CONNECTION_ELEM = "Connection";
  /**
   * River, reach and station elements are written only for stream breaches; a storage area breach
   * writes a Connection element instead.
   */
  private static final String RIVER_ELEM = "River";
  private static final String REACH_ELEM = "Reach";
  /**
   * On read, RiverStation is tried before RS. On write, RiverStation is used only when the system
   * property RAS.UseRiverStationBreachElement is true.
   */
  private static final String RIVER_STATION_ELEM = "RiverStation";
  private static final String RS_ELEM = "RS";
  private static final String NODENAME_ELEM = "NodeName";
  private static final String TRIGGER_MODE_ELEM = "TriggerMode";
  private static final String TRIGGER_WS_ELEM = "TriggerWS";
  private static final String THRESHOLD_WS_ELEM = "ThresholdWS";
  private static final String THRESHOLD_DURATION_ELEM = "ThresholdDuration";
  private static final String ENABLED_ELEM = "Enabled";
  private static final String IS_PIPING = "IsPiping";

  private String _riverName;
  private String _reachName;
  private double _riverStation;
  private String _nodeName;
  private String _triggerMode;
  private double _triggerWS;
  private double _thresholdWS;
  private double _thresholdDuration;
  private boolean _enabled;
  private boolean _isStorageAreaBreach;
  private String _connectionName;
  private boolean _isPiping;


  /**
   * Creates a new Breach Location
   */
  public BreachLocation() {


  }

  /**
   * 
   * @param river
   * @param reach
   * @param station
   * @param nodeName
   * @param triggerWS 
   */
  public BreachLocation(String river, String reach, double station, String nodeName, double triggerWS) {
    this();
    this._riverName = river;
    this._reachName = reach;
    this._riverStation = station;
    this._nodeName = nodeName;
    this._triggerWS = triggerWS;
  }

  //
  // Accessors for Basic Properties
  //

  /**
   * Gets the river's name  
   * @return the river's name
   */
  public String getRiverName() {
    return _riverName;
  }

  /**
   * Sets the river's name  
   * @param riverName Name of the river to set
   */
  public void setRiverName(String riverName) {
    this._riverName = riverName;
  }

  /**
   * Gets the reach name 
   * @return the reach's name
   */
  public String getReachName() {
    return _reachName;
  }

  /**
   * Sets the reach name 
   * @param reachName Name of the reach to set
   */
  public void setReachName(String reachName) {
    this._reachName = reachName;
  }

  /**
   * Gets the river station for the breach location 
   * @return the station of the breach location
   */
  public double getRiverStation() {
    return _riverStation;
  }

  /**
   * Sets the river station 
   * @param riverStation the river station to set
   */
  public void setRiverStation(double riverStation) {
    this._riverStation = riverStation;
  }

  /**
   * Gets the name of the node this breach is associated with, if any.
   * @return the node name for the connection that this breach is located above.
   */
  public String getNodeName() {
    return _nodeName;
  }

  /**
   * Sets the name of the node this breach is associated with, if any.
   * @param nodeName the node name 
   */
  public void setNodeName(String nodeName) {
    this._nodeName = nodeName;
  }

  //
  // Accessors for Trigger parameters.
  //

  /**
   * The trigger mode is the elevation based threshold used to trigger the breach: "WSE"
   * The elevation and duration based threshold: "WSE+Duration"
   * The threshold is a universal constant fixed date: "FixedDate"
   * 
   * @return the trigger mode
   * @see BreachLocation#WSE
   * @see BreachLocation#WSE_DURATION
   * @see BreachLocation#FIXED_DATE
   */
  public String getTriggerMode() {
    return _triggerMode;
  }

  /**
   * The trigger mode is the elevation based threshold used to trigger the breach: "WSE"
   * The elevation and duration based threshold: "WSE+Duration"
   * The threshold is a universal constant fixed date: "FixedDate"
   * 
   * @param triggerMode trigger mode for the breach location.
   */
  public void setTriggerMode(String triggerMode) {
    this._triggerMode = triggerMode;
  }

  /**
   * Get the trigger Water Surface Elevation 
   * @return
   */
  public double getTriggerWS() {
    return _triggerWS;
  }

  /**
   * Sets the trigger water surface elevation 
   * @param triggerWS elevation that triggers the breach.
   */
  public void setTriggerWS(double triggerWS) {
    this._triggerWS = triggerWS;
  }

  /**
   * Gets the threshold elevation for the breach 
   * @return 
   */
  public double getThresholdWS() {
    return _thresholdWS;
  }

  /**
   * Sets the threshold elevation for the breach 
   * @param thresholdWS 
   */
  public void setThresholdWS(double thresholdWS) {
    this._thresholdWS = thresholdWS;
  }

  /**
   * Gets the duration that the water surface elevation must be above the trigger elevation 
   * for the breach to occur. 
   * @return number of hours needed to trigger the breach and overcome trigger elevations.
   */
  public double getThresholdDuration() {
    return _thresholdDuration;
  }

  /**
   * Sets the duration that the water surface elevation must be above the trigger elevation 
   * for the breach to occur. 
   * 
   * If the thresholdDuration value is greater than -1 the breach trigger mode is set to 
   * WSE_DURATION, otherwise WSE mode is set.
   * 
   * @param thresholdDuration the duration to set. 
   * @see BreachLocation#WSE_DURATION
   */
  public void setThresholdDuration(double thresholdDuration) {
    this._thresholdDuration = thresholdDuration;

    // Any value above -1 selects WSE+Duration, including 0. Use -1 or less for plain WSE. This
    // overwrites any mode set earlier.
    if (_thresholdDuration > -1) {
      setTriggerMode(WSE_DURATION);
    } else {
      setTriggerMode(WSE);
    }
  }

  /**
   * Enables or disables the breach.  
   * @param enabled 
   */
  public void setEnabled(boolean enabled) {
    this._enabled = enabled;
  }

  /**
   * 
   * @return True if the breach is enabled. 
   */
  public boolean isEnabled() {
    return _enabled;
  }

  /**
   * 
   * @return true if this breach location is located on a storage area
   */
  public boolean isStorageAreaBreach() {
    return _isStorageAreaBreach;
  }

  /**
   * Sets the flag that tells RAS that this breach exists on a storage area instead of a stream
   * @param storageAreaBreach true if the breach is located on a storage area
   */
  public void setStorageAreaBreach(boolean storageAreaBreach) {
    this._isStorageAreaBreach = storageAreaBreach;
  }

  /**
   * Test to see if this BreachLocation is equal to a given object of any type
   * @param that the object to compare
   * @return true of number and strings compare
   */
  @Override
  public boolean equals(Object that) {
    if (that == null) {
      return false;
    }
    if (that instanceof BreachLocation) {
      return equals((BreachLocation) that);
    }
    return false;
  }

  /**
   * Test to see if another breach location is the same as this object.
   * @param that the breachLocation to compare.
   * @return 
   */
  public boolean equals(BreachLocation that) {
    if (that == null) {
      return false;
    }

    // Test Storage area connection names
    if(isStorageAreaBreach()){
      // Storage area breaches compare only by connection name. This throws NullPointerException if
      // the connection name is null.
      return _connectionName.equals(that._connectionName);
    }

    // Stream breaches compare river and reach names without regard to case, and station by exact
    // double equality. A null name on this side throws NullPointerException.
    if (this.getRiverName().equalsIgnoreCase(that.getRiverName())
            && this.getReachName().equalsIgnoreCase(that.getReachName())
            && this.getRiverStation() == that.getRiverStation()) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Gets the breach location "name": the connection name for a storage area breach,
   * otherwise NodeName@RiverStation, or RiverName@RiverStation when there is no node name.
   * @return String containing the name of the location
   */
  @Override
  public String toString() {
    // The connection name is returned as is, so this can be null.
    if(isStorageAreaBreach()){
      return _connectionName;
    }
    String rs;
    if (_nodeName != null && _nodeName.length() > 0) {
      rs = _nodeName + "@" + _riverStation;
    } else {
      rs = _riverName + "@" + _riverStation;
    }
    return rs;
  }
  
  /**
   * The hash uses the connection name for a storage area breach and the station otherwise, so it
   * agrees with equals.
   */
  @Override
  /**
   * Gets the hash code, from the connection name or the river station.
   * @see BreachLocation#equals(BreachLocation)
   * @return 
   */
  public int hashCode() {
      // ensure this is consistent with equals
      if (isStorageAreaBreach()) {
        // Throws NullPointerException for a storage area breach with no connection name.
        return _connectionName.hashCode();
      }
      return _riverStation == 0.0 ? 0 : Double.valueOf(_riverStation).hashCode();
  }

  /**
   * Gets and returns the XML element for this breach location, in the format of the example data below.
   * <p><BreachLocation>
   * <River>Mather</River>
   * <Reach>Downstream Reach</Reach>
   * <RS>1528.6194</RS>
   * <TriggerMode>WSE+Duration</TriggerMode>
   * <TriggerWS></TriggerWS>
   * <ThresholdWS>757.09998</ThresholdWS>
   * <ThresholdDuration>1.0</ThresholdDuration>
   * <IsPiping>-1</IsPiping>
   * <Alpha>0.1</Alpha>
   * <Beta>5.17625</Beta>
   * <Enabled>1</Enabled>
   * </BreachLocation>
   * </p>
   * @return 
   */
  public Element getXMLElement() {
    //Create new Breach XML
    //<BreachLocations>
    //  <BreachLocation>
    //    <River>HARRIS CREEK</River>
    //    <Reach>Harris BreachReach 1</Reach>
    //    <RS>740.47436</RS>
    //    <TriggerMode>WSE</TriggerMode>
    //    <TriggerWS>221.92819</TriggerWS>
    //    <ThresholdWS></ThresholdWS>
    //    <ThresholdDuration>-1</ThresholdDuration>
    //    <IsPiping>0</IsPiping>
    //  </BreachLocation>
    //</BreachLocations>


    //<Connections>
    //  <Connection>
    //    <SANames>Storage Area 1;Storge Area12</SANames>
    //    <ConnectionType>Weir / Gate</ConnectionType>
    //    <Connection Name>cnoection222</Connection Name>
    //    <Profile Name>Base Profile</Profile Name>
    //    <Profile RS>13588.397</Profile RS>
    //    <E>3569665.1122765411</E>
    //    <N>694917.5858707922</N>
    //    <BreachLocations>
    //      <BreachLocation>
    //        <River></River>
    //        <Reach></Reach>
    //        <RS></RS>
    //        <NodeName>cnoection222</NodeName>
    //        <TriggerMode>WSE</TriggerMode>
    //        <TriggerWS>22.00000</TriggerWS>
    //        <ThresholdWS></ThresholdWS>
    //        <ThresholdDuration>-1</ThresholdDuration>
    //        <IsPiping>0</IsPiping>
    //      </BreachLocation>
    //    </BreachLocations>
    //  </Connection>
    //</Connections>

    Element breachLocChild = new Element(BREACHLOCATION_ELEM);

    // River Elem
    //      <BreachLocation>
        if(isStorageAreaBreach()){
          Element connectionElem = new Element(CONNECTION_ELEM);
          connectionElem.setText(_connectionName);
          breachLocChild.addContent(connectionElem);
        }
        else{
    //        <River>HARRIS CREEK</River>
          Element riverChild = new Element(RIVER_ELEM);
          riverChild.setText(getRiverName());
          breachLocChild.addContent(riverChild);
 
    //        <Reach>Harris BreachReach 1</Reach>
          Element reachChild = new Element(REACH_ELEM);
          reachChild.setText(getReachName());
          breachLocChild.addContent(reachChild);

    //        <RS>740.47436</RS>
          Element rsChild = null;
          // Boolean.getBoolean reads a JVM system property, not a file setting.
          if(Boolean.getBoolean("RAS.UseRiverStationBreachElement")){
            rsChild = new Element(RIVER_STATION_ELEM);
          }
          else{
            rsChild = new Element(RS_ELEM);
          }
          rsChild.setText(String.valueOf(getRiverStation()));
          breachLocChild.addContent(rsChild);
        }

    //        <NodeName>cnoection222</NodeName>
        String nodeName = getNodeName();
        if(nodeName!=null && nodeName.length()>0){
          Element nodeNameChild = new Element(NODENAME_ELEM);
          nodeNameChild.setText(nodeName);
          breachLocChild.addContent(nodeNameChild);
        }

    //        <TriggerMode>WSE</TriggerMode>
        Element triggerModeChild = new Element(TRIGGER_MODE_ELEM);
        String triggerMode = getTriggerMode();
        // A missing or empty mode is written as WSE.
        if(triggerMode == null || triggerMode.isEmpty()){
          triggerMode = BreachLocation.WSE;
        }
        triggerModeChild.setText(triggerMode);
        breachLocChild.addContent(triggerModeChild);

        // In duration mode TriggerWS is written empty and ThresholdWS carries the elevation. In
        // every other mode only TriggerWS is written, and ThresholdDuration is left out.
        if(BreachLocation.WSE_DURATION.equalsIgnoreCase(triggerMode)) {
    //        <ThresholdDuration>-1</ThresholdDuration>
          Element thresholdDurationChild = new Element("ThresholdDuration");
          thresholdDurationChild.setText(String.valueOf(_thresholdDuration));
          breachLocChild.addContent(thresholdDurationChild);
    //        <TriggerWS></TriggerWS>
          Element triggerWsChild = new Element(TRIGGER_WS_ELEM);
          triggerWsChild.setText("");
          breachLocChild.addContent(triggerWsChild);
    //        <ThresholdWS>757.09998</ThresholdWS>
          Element thresholdWsChild = new Element(THRESHOLD_WS_ELEM);
          thresholdWsChild.setText(String.valueOf(getThresholdWS()));
          breachLocChild.addContent(thresholdWsChild);
        }
        else{
    //        <TriggerWS>221.92819</TriggerWS>
          Element triggerWsChild = new Element(TRIGGER_WS_ELEM);
          triggerWsChild.setText(String.valueOf(getTriggerWS()));
          breachLocChild.addContent(triggerWsChild);
        }

        // Enabled field
    //        <Enabled>1</Enabled>
        Element enabledChild = new Element(ENABLED_ELEM);
        enabledChild.setText(_enabled ? "1" : "0");
        breachLocChild.addContent(enabledChild); 

    //        <IsPiping>0</IsPiping>
        XMLUtilities.addChildContent(breachLocChild, IS_PIPING, isPiping());
    //      </BreachLocation>

    return breachLocChild;
  }

  /**
   * Sets the breach location specific field from the XML element associated with this class. 
   * Sample xml which is put in the model file at the top of the xml
   * <p> <BreachLocation>
   * <River></River>
   * <Reach></Reach>
   * <RS></RS>
   * <TriggerMode>WSE</TriggerMode>
   * <TriggerWS>22.00000</TriggerWS>
   * <ThresholdWS></ThresholdWS>
   * <ThresholdDuration>-1</ThresholdDuration>
   * <Enabled>1</Enabled>
   * <IsPiping>0</IsPiping>
   * </BreachLocation>
   * </p>
   * @param thisElem reference to a "BreachLocation".
   * @return true if successful.
   */
  public boolean setXMLElement(Element thisElem) {
    // Any other element name is rejected, and the object is left untouched.
    if (!BREACHLOCATION_ELEM.equals(thisElem.getName())) {
      return false;
    }

    // This is the breach location
    //<Connections>
    //  <Connection>
    //    <SANames>Storage Area 1;Storge Area12</SANames>
    //    <ConnectionType>Weir / Gate</ConnectionType>
    //    <Connection Name>cnoection222</Connection Name>
    //    <Profile Name>Base Profile</Profile Name>
    //    <Profile RS>13588.397</Profile RS>
    //    <E>3569665.1122765411</E>
    //    <N>694917.5858707922</N>
    //    <BreachLocations>
    //      <BreachLocation>
    //        <River></River>
    //        <Reach></Reach>
    //        <RS></RS>
    //        <NodeName>cnoection222</NodeName>
    //        <TriggerMode>WSE</TriggerMode>
    //        <TriggerWS>22.00000</TriggerWS>
    //        <ThresholdWS></ThresholdWS>
    //        <ThresholdDuration>-1</ThresholdDuration>
    //        <IsPiping>0</IsPiping>
    //      </BreachLocation>
    //    </BreachLocations>
    //  </Connection>
    //</Connections>

    Element connectionChild = thisElem.getChild(CONNECTION_ELEM);
    // Whether a Connection element is present decides between a storage area breach and a stream
    // breach. River, reach and station are then read only for a stream breach.
    if (connectionChild != null) {
      String connName = connectionChild.getText();
      setConnectionName(connName);
      setStorageAreaBreach(true);
    } else {
      Element riverChild = thisElem.getChild(RIVER_ELEM);
      if (riverChild != null) {
        String text = riverChild.getText();
        setRiverName(text);
      }

      Element reachChild = thisElem.getChild(REACH_ELEM);
      if (reachChild != null) {
        String text = reachChild.getText();
        setReachName(text);
      }

      Element riverStationChild = thisElem.getChild(RIVER_STATION_ELEM);
      if (riverStationChild == null) {
        riverStationChild = thisElem.getChild(RS_ELEM);
      }
      // A missing or unparsable station reads as 0.0.
      double value = XMLUtilities.getContentAsDouble(riverStationChild, 0.0);
      setRiverStation(value);
      setStorageAreaBreach(false);
    }

    Element nodeNameChild = thisElem.getChild(NODENAME_ELEM);
    if (nodeNameChild != null) {
      String text = nodeNameChild.getText();
      setNodeName(text);
    }

    Element triggerModeChild = thisElem.getChild(TRIGGER_MODE_ELEM);
    if (triggerModeChild != null) {
      String text = triggerModeChild.getText();
      // Any mode read here other than FixedDate is replaced below by setThresholdDuration.
      setTriggerMode(text);
    }

    Element triggerWsChild = thisElem.getChild(TRIGGER_WS_ELEM);
    if (triggerWsChild != null) {
      double value = XMLUtilities.getContentAsDouble(triggerWsChild, 0.0);
      setTriggerWS(value);
    }

    Element thresholdWsChild = thisElem.getChild(THRESHOLD_WS_ELEM);
    if (thresholdWsChild != null) {
      double value = XMLUtilities.getContentAsDouble(thresholdWsChild, 0.0);
      setThresholdWS(value);
    }

    //        <IsPiping>0</IsPiping>
    this.setIsPiping(XMLUtilities.getChildElementAsBoolean(thisElem, IS_PIPING, false));
    
    // The duration is read last because setThresholdDuration overwrites the trigger mode. A
    // missing duration gives -1, which means WSE, so a stored WSE+Duration mode without a duration
    // comes back as WSE.
    Element triggerDurationChild = thisElem.getChild(THRESHOLD_DURATION_ELEM);
    double value = -1;
    value = XMLUtilities.getContentAsDouble(triggerDurationChild, value);
    setThresholdDuration(value);
    // A stored FixedDate mode is kept.
    String storedMode = triggerModeChild != null ? triggerModeChild.getText() : null;
    if (FIXED_DATE.equalsIgnoreCase(storedMode)) {
      setTriggerMode(storedMode);
    }

    // Enabled may be stored as 0/1 or as a boolean string
    boolean enabled = true;
    Element enabledChild = thisElem.getChild(ENABLED_ELEM);
    // -99 marks "not an integer"; the value is then parsed as a boolean, and a missing element
    // defaults to enabled.
    int i = XMLUtilities.getContentAsInt(enabledChild, -99);
    if (i != -99) {
      enabled = i != 0;
    } else {
      enabled = XMLUtilities.getContentAsBoolean(enabledChild, true);
    }
    setEnabled(enabled);
    return true;
  }

  /**
   * 
   * @param connectionName 
   */
  public void setConnectionName(String connectionName) {
    this._connectionName = connectionName;
  }

  /**
   * 
   * @return 
   */
  public String getConnectionName() {
    return _connectionName;
  }

  /**
   * Clones this breach location.
   * @return a reference to the cloned object.
   */
  @Override
  public BreachLocation clone() {
    try {
      // This is a shallow copy. Every field is a primitive or a String, so the copy shares no
      // mutable state.
      BreachLocation that = (BreachLocation) super.clone();
      return that;
    } catch (CloneNotSupportedException cne) {
      return null;
    }
  }

  /**
   * Sets whether this is a piping breach
   * @param isPiping 
   */
  public void setIsPiping(boolean isPiping) {
    this._isPiping = isPiping;
  }
  
  public boolean isPiping() {
    return _isPiping;
  }
}
