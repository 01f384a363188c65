/*
 * Extends RunTimeWindow with an extract start time, the point where data extraction begins. The
 * parent's start time doubles as the extract end, through the getExtractEnd accessors. saveData
 * writes the extract, lookback, start and end times as text children of a ForecastTimeWindow
 * element, and loadData reads them back through the string setters. Both clone and the copy
 * constructor give the copy its own HecTime for the extract time.
 */
package hec2.rts.model;

import hec.heclib.util.HecTime;
import hec.lang.annotation.Scriptable;
import hec.model.RunTimeWindow;

import org.jdom.Element;

/**
 * Extension to RunTimeWindow that also knows what time to extract from
 * @see RunTimeWindow
 *
 */
@Scriptable
public class ForecastRunTimeWindow extends RunTimeWindow {
	
	/**
	 * Null until set. The string getters then return "", so saveData writes an empty Extract
	 * element.
	 */
	private HecTime _extractStartTime;
	
	public ForecastRunTimeWindow() { }
	public ForecastRunTimeWindow(ForecastRunTimeWindow rtw) {
		super(rtw);
		if (rtw != null) {
			_extractStartTime = rtw._extractStartTime == null ? null : new HecTime(rtw._extractStartTime);
		}
	}

	/**
	 * Stores the given object itself, so later changes to the caller's HecTime show up here.
	 */
	public void setExtractStartTime(HecTime extract) {
		_extractStartTime = extract;
	}
	public void setExtractStartTime(String timestr) {
		// Always makes a new object, so HecTime references obtained earlier are no longer
		// connected to this window.
		_extractStartTime = new HecTime();
		_extractStartTime.set(timestr);
	}
	public HecTime getExtractStartTime() {
		return _extractStartTime;
	}
	public String getExtractStartDateString() {
		if (_extractStartTime == null) {
			return "";
		}
		return HecTime.juldat(_extractStartTime.julian(), 4);
	}
	public String getExtractStartHrMinString() {
		if (_extractStartTime == null) {
			return "";
		}
		return _extractStartTime.hourMinutes();
	}
	public String getExtractStartTimeString() {
		if (_extractStartTime == null) {
			return "";
		}
		// This "date hour:minute" text is what saveData writes and what loadData passes back to
		// setExtractStartTime.
		return getExtractStartDateString() + " " + getExtractStartHrMinString();
	}
	
	public void saveData(Element parent) {
		// Each call appends a new child, and loadData's getChild reads the first
		// ForecastTimeWindow it finds.
		Element me = new Element("ForecastTimeWindow");
		parent.addContent( me );

		Element extractElem = new Element("Extract");
		extractElem.setText( getExtractStartTimeString() );
		me.addContent(extractElem);
		
		Element startElem = new Element("Start");
		startElem.setText( getLookbackTimeString() );
		me.addContent(startElem);
		
		Element forecastElem = new Element("Forecast");
		forecastElem.setText( getStartTimeString() );
		me.addContent(forecastElem);
		
		Element endElem = new Element("End");
		endElem.setText( getEndTimeString() );
		me.addContent(endElem);
	}
	
	public boolean loadData(Element elem) {
		Element me = elem;
		// Accepts either the ForecastTimeWindow element itself or a parent that contains it, and
		// returns false without changes when neither is present.
		if (!"ForecastTimeWindow".equals( elem.getName() )) {
			me = elem.getChild("ForecastTimeWindow");
		}
		if (me == null) {
			return false;
		}
		// All four children must be present, because getChild returns null for a missing one and
		// the getText call would then throw.
		Element extractElem = me.getChild("Extract");
		setExtractStartTime(extractElem.getText());
			
		Element startElem = me.getChild("Start");
		setLookbackTime(startElem.getText());
			
		Element forecastElem = me.getChild("Forecast");
		setStartTime( forecastElem.getText() );
		
		Element endElem = me.getChild("End");
		setEndTime( endElem.getText() );
		return true;
	}
	
	// -----------------------------------------------------------------------------------------------
	//	Convenience Methods for this class type
	// -----------------------------------------------------------------------------------------------
	/*
	 * We redefine the start time convenience accessors to be for
	 * the end of the extract time, not the forecast start time
	 */
	public HecTime getExtractEndTime() {
		// The extract end is the same instant as the parent's start time, which saveData stores as
		// the Forecast element.
		return super.getStartTime();
	}
	public String getExtractEndDateString() {
		return super.getStartDateString();
	}
	public String getExtractEndHrMinString() {
		return super.getStartHrMinString();
	}
	public String getExtractEndTimeString() {
		return super.getStartTimeString();
	}
	
	@Override
	public ForecastRunTimeWindow clone() {
		// super.clone leaves both objects holding the same extract HecTime, so the copy gets a new
		// one.
		ForecastRunTimeWindow rtw = (ForecastRunTimeWindow) super.clone();
		rtw._extractStartTime = _extractStartTime == null ? null : new HecTime( _extractStartTime );
		return rtw;
	}
}
