/*
 * Stores one model program's result for one event: the event number, program name, success flag
 * and run time window. It converts this to and from a ModelEventStatus XML element, where the time
 * window is kept as start and end date strings. The no-argument constructor serves loadData, which
 * fills the fields from the XML.
 */
package hec2.wat.model;

import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;
import hec.model.RunTimeWindow;

import java.io.Serializable;

import org.jdom.Element;

public class ModelEventStatus implements Serializable {

    private int _event;
    private String _program;
    private RunTimeWindow _rtw;
    private boolean _success;

    public ModelEventStatus(int event, String program, RunTimeWindow eventTimeWindow, boolean success) {
        this();
        _event = event;
        _program = program;
        // The caller's window is wrapped in a new RunTimeWindow rather than stored directly.
        _rtw = new RunTimeWindow(eventTimeWindow);
        _success = success;
    }
    
    public ModelEventStatus() {
    }
    
    public int getEvent() {
        return _event;
    }

    public String getProgram() {
        return _program;
    }

    public RunTimeWindow getRtw() {
        return _rtw;
    }

    public boolean isSuccess() {
        return _success;
    }
    
    public boolean saveData(Element parent) {
        Element thisElem = new Element("ModelEventStatus");
        parent.addContent(thisElem);
        
        Element eventElem = new Element("Event");
        eventElem.setText(String.valueOf(_event));
        thisElem.addContent(eventElem);
        
        Element progElem = new Element("Program");
        progElem.setText(_program);
        thisElem.addContent(progElem);
        
        Element successElem = new Element("Success");
        successElem.setText(String.valueOf(_success));
        thisElem.addContent(successElem);
        
        Element rtwElem = new Element("TimeWindow");
        thisElem.addContent(rtwElem);
        
        Element startElem = new Element("Start");
        // saveData needs a time window; an instance built with the no-argument constructor gets
        // one only when loadData finds both Start and End.
        startElem.setText(_rtw.getStartDateString());
        rtwElem.addContent(startElem);
        
        Element endElem = new Element("End");
        endElem.setText(_rtw.getEndDateString());
        rtwElem.addContent(endElem);

        return true;
    }

    public boolean loadData(Element thisElem) {
        if (!"ModelEventStatus".equals(thisElem.getName())) {
            return false;
        }
        
        // A missing Event falls back to -1 and a missing Success to false, while a missing Program
        // leaves the program null.
        _event = XMLUtilities.getContentAsInt(thisElem.getChild("Event"), -1);
        thisElem.getChild("Program");
        _program = thisElem.getChildText("Program");
        _success = XMLUtilities.getContentAsBoolean(thisElem.getChild("Success"), false);
        
        // Get run time window.
        Element rtwElem = thisElem.getChild("TimeWindow");
        if (rtwElem != null) {
            String start = rtwElem.getChildText("Start");
            String end = rtwElem.getChildText("End");
            
            // The window is rebuilt only when both dates are present, with a null third argument;
            // otherwise the previous value is kept, which is null for a fresh instance.
            if (start != null && end != null) {
                HecTime startTime = new HecTime();
                startTime.set(start);
                HecTime endTime = new HecTime();
                endTime.set(end);
                _rtw = new RunTimeWindow(startTime, endTime, null);
            }
        }
        
        // Any element named ModelEventStatus counts as loaded, even when some of its children are
        // missing.
        return true;
    }
}
