/*
 * Narrows a run time window to lie inside a stored crop guide window: a start earlier than the
 * guide's start is moved up to it, and an end later than the guide's end is moved back to it,
 * while times already inside are kept. The guide is cloned when it comes in through the
 * constructor or the setter, so later changes to the caller's window do not reach it. saveData
 * writes the guide as a "CropGuide" element whose Start and End children hold XML date-time text.
 * loadData parses that text back into a new guide.
 */
package hec2.plugin.timewindow.modifier;

import hec.heclib.util.HecTime;
import hec.lang.annotation.Scriptable;
import hec.model.RunTimeWindow;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

@Scriptable
public class CroppingTimeWindowModifier implements TimeWindowModifier {

    private static final String START="Start";
    private static final String END="End";
    private static final String CROP_GUIDE = "CropGuide";
    /**
     * Before any guide is set or loaded, cropping uses whatever times a new RunTimeWindow starts
     * with.
     */
    private RunTimeWindow _cropGuide =  new RunTimeWindow();

    public CroppingTimeWindowModifier(){

    }

    public CroppingTimeWindowModifier(RunTimeWindow cropGuide){
        _cropGuide = cropGuide.clone();
    }

    @Override
    public String toString(){
        // Begins with the Object.toString text, which is the class name and hash code.
        StringBuilder desc = new StringBuilder(super.toString());
        if(hsIsCropping()){
            appendCroppingDescription(desc);
        }
        return desc.toString();
    }
    
    

    private void appendCroppingDescription(StringBuilder builder) {
         
        if(hsIsCroppingStart()){
            builder.append("cropped start to:");
            String start="(startDesc implement me.)";
            builder.append(start);
        }
        if(hsIsCroppingEnd()){
            builder.append(" cropped end to:");
            String end="endDesc implement me.";
            builder.append(end);
        }
    }
    private boolean hsIsCroppingEnd() {
       return false;
    }
    private boolean hsIsCroppingStart() {
       return false;
    }
    private  boolean hsIsCropping() {
        return hsIsCroppingStart() || hsIsCroppingEnd();
    }

    @Override
    public RunTimeWindow apply(RunTimeWindow rtw) {
        // Crops a clone so the caller's window is not changed.
        RunTimeWindow timeWindow = rtw.clone();

        crop(timeWindow);

        return timeWindow;
    }

    /**
     * Start and end are cropped independently. For example, a window from hour 2 to hour 20
     * against a guide from hour 6 to hour 18 becomes hour 6 to hour 18. A window from hour 2 to
     * hour 4 against the same guide comes out starting at hour 6 and ending at hour 4.
     */
    private void crop(RunTimeWindow timeWindow) {
        RunTimeWindow cropGuide = getCropGuide();
        cropStart(timeWindow, cropGuide);
        cropEnd(timeWindow, cropGuide);

    }

    protected void cropEnd(RunTimeWindow timeWindow,RunTimeWindow cropGuide) {
        HecTime guideEnd = cropGuide.getEndTime();
        HecTime endTime = timeWindow.getEndTime();
        // Crops only when the end is strictly later than the guide's end; an equal end is left
        // alone.
        if(0<endTime.compareTo(guideEnd)){
            // Copies only the guide's instant into a clone of the window's own end time, so the
            // window never holds the guide's HecTime object; the same 0 argument is passed to both
            // the getter and the setter.
            HecTime newEnd = (HecTime) endTime.clone(); 
            newEnd.setTimeInMillis(guideEnd.getTimeInMillis(0), 0);
            timeWindow.setEndTime(newEnd);
        }
    }

    protected void cropStart(RunTimeWindow timeWindow,RunTimeWindow cropGuide) {
        HecTime guideStart = cropGuide.getStartTime();
        HecTime startTime = timeWindow.getStartTime();
        // Crops only when the start is strictly earlier than the guide's start.
        if(0>startTime.compareTo(guideStart)){
            HecTime newStart = (HecTime) startTime.clone(); 
            newStart.setTimeInMillis(guideStart.getTimeInMillis(0), 0);
            timeWindow.setStartTime(newStart);
        }
    }

    private RunTimeWindow getCropGuide() {

        return _cropGuide;
    }

    public void setCropGuide(RunTimeWindow cropGuide){

        // Stores a clone, so the caller can keep changing its window without affecting cropping.
        _cropGuide = cropGuide.clone();
    }
    
    
    @Override
    public void saveData(Element modifierElem) {

        modifierElem.setAttribute("Class", getClass().getName());
        Element cropGuideElem = new Element(CROP_GUIDE);
        saveRunTimeWindow(cropGuideElem, getCropGuide());

        modifierElem.addContent(cropGuideElem);
        
    }

    private void saveRunTimeWindow(Element element,    RunTimeWindow cropGuide) {
        addHecTime(element, cropGuide.getStartTime(), START);
        addHecTime(element, cropGuide.getEndTime(), END);
    }

    protected  void addHecTime(Element element,HecTime time, String name){
        Element timeElem = new Element(name);
        // Writes the time as XML date-time text, which loadHecTime later parses with HecTime.set.
        timeElem.addContent(time.getXMLDateTime(0));
        element.addContent(timeElem);
    }

    @Override
    public void loadData(Element modifierElem) {
        if (modifierElem != null) {
            Element cropGuideElem = modifierElem.getChild(CROP_GUIDE);
           // A missing CropGuide child makes loadRunTimeWindow return a new default window, which
           // replaces the current guide; a null modifierElem keeps the current guide.
           _cropGuide = loadRunTimeWindow(cropGuideElem);
        }

    }

    private RunTimeWindow loadRunTimeWindow(Element cropGuideElem) {
        RunTimeWindow retval = new RunTimeWindow();

        if (cropGuideElem != null) {
            // Each end is parsed in its own try, so an IOException on one side still lets the
            // other load; the failed side keeps the new window's default.
            try {
                HecTime start = loadHecTime( cropGuideElem.getChild(START));
                retval.setStartTime(start);
            } catch (IOException e) {
                Logger.getLogger(CroppingTimeWindowModifier.class.getName()).log(Level.WARNING, "Caught IOException", e);
            }
            try {
                HecTime end = loadHecTime( cropGuideElem.getChild(END));
                retval.setEndTime(end);
            } catch (IOException e) {
                Logger.getLogger(CroppingTimeWindowModifier.class.getName()).log(Level.WARNING, "Caught IOException", e);
            }
        }
        return retval;
    }

    /**
     * A missing Start or End child arrives here as null, and the resulting NullPointerException is
     * not caught by the IOException handlers above.
     */
    private HecTime loadHecTime(Element child) throws IOException {

        HecTime time = new HecTime();
        String xmlString = child.getTextNormalize();
        time.set(xmlString);
        return time;
    }

    @Override
    public Object clone(){
         
        // Returns null if cloning fails; otherwise the copy gets its own clone of the crop guide.
        CroppingTimeWindowModifier clone = null;
        try {
            clone = (CroppingTimeWindowModifier) super.clone();
            clone._cropGuide = _cropGuide.clone();
        } catch (CloneNotSupportedException e) {
            System.out.println("CloneNotSupportedException " + e);
            clone = null;
        }
        return clone;
    }

}
