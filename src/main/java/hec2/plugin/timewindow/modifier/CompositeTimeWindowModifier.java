/*
 * Adjusts a run time window by passing its start time through one time filter and its end time
 * through another, returning a changed clone of the window. Both filters begin as NoOpTimeFilter
 * unless they are given to the constructor or a setter. saveData writes each filter into its own
 * child element and records this modifier's class name. loadData first resets the filters through
 * initFilters, then rebuilds each filter by reflection from the "Class" attribute of its child
 * element and lets the filter read the rest. Subclasses change the defaults by overriding
 * initFilters.
 */
package hec2.plugin.timewindow.modifier;

import hec.lang.NamedType;
import hec.lang.annotation.Scriptable;
import hec.model.RunTimeWindow;

import hec2.plugin.timewindow.filter.NamedTimeFilter;
import hec2.plugin.timewindow.filter.NoOpTimeFilter;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

/**
 * A time window modifier that operates on each of the window's time components independently. Each component is
 * associated with a {@link NamedTimeFilter}.
 */
@Scriptable
public class CompositeTimeWindowModifier extends NamedType implements TimeWindowModifier {

    /**
     * Child element names shared by saveData and loadData, so the two must keep using the same
     * constants.
     */
    private static final String END = "End";
    private static final String START = "Start";
    /**
     * Protected so subclasses can put their own filter types here in initFilters.
     */
    protected NamedTimeFilter _startFilter;
    protected NamedTimeFilter _endFilter;

    public CompositeTimeWindowModifier() {
        _startFilter = new NoOpTimeFilter();
        _endFilter = new NoOpTimeFilter();
    }

    /**
     * The filters are stored as given; apply, toString and saveData call methods on both, so both
     * must be non-null before those run.
     */
    public CompositeTimeWindowModifier(NamedTimeFilter start, NamedTimeFilter end){
        _startFilter = start;
        _endFilter = end;
    }
    public void setStartFilter(NamedTimeFilter filter){
        _startFilter = filter;
    }
    public void setEndFilter(NamedTimeFilter filter){
        _endFilter = filter;
    }

    @Override
    public String toString(){
        // Joins the two filter descriptions as "<start>, <end>".
        StringBuilder builder = new StringBuilder();
        builder.append(_startFilter.toString());
        builder.append(", ");
        builder.append(_endFilter.toString());
        return builder.toString();
    }

    @Override
    public RunTimeWindow apply(RunTimeWindow rtw) {
        // Works on a clone so the caller's window is unchanged; both filters read the original
        // window's times, not the clone's.
        RunTimeWindow retval = rtw.clone();
        retval.setStartTime(_startFilter.apply(rtw.getStartTime()));
        retval.setEndTime(_endFilter.apply(rtw.getEndTime()));
        return retval;
    }

    @Override
    public void saveData(Element modifierElem) {
        // Records the concrete class name so the saved element names the modifier type that wrote
        // it.
        modifierElem.setAttribute("Class", getClass().getName());

        Element startElem = new Element(START);
        modifierElem.addContent(startElem);
        _startFilter.saveData(startElem);

        Element endElem = new Element(END);
        modifierElem.addContent(endElem);
        _endFilter.saveData(endElem);
    }

    @Override
    public void loadData(Element modifierElem) {
        // initializes the filters to a default for the case that the given element has no data for some filters
        initFilters();

        // With a null element both filters keep the defaults set by initFilters.
        if (modifierElem != null) {
            Element startElem = modifierElem.getChild(START);

            // if element has no saved data then the default was already set above
            if (startElem != null) {
                // create a filter instance from the class listed in the saved data
                NamedTimeFilter startFilter = buildFilter(startElem);
                // A null filter means the Class attribute was missing or reflection failed; the
                // default then stays and that child's saved data is ignored.
                if (startFilter != null) {
                    _startFilter = startFilter;
                    _startFilter.loadData(startElem);
                }
            }
            Element endElem = modifierElem.getChild(END);

            // if element has no saved data then the default was already set above
            if (endElem != null) {
                NamedTimeFilter endFilter = buildFilter(endElem);
                if (endFilter != null) {
                    _endFilter = endFilter;
                    _endFilter.loadData(endElem);
                }
            }
        }
    }

    /**
     * Both defaults are recreated on every call, so data from an earlier load never survives a
     * later one.
     */
    protected void initFilters() {
        _startFilter = new NoOpTimeFilter();
        _endFilter = new NoOpTimeFilter();
    }

    /**
     * Returns null when the element has no Class attribute or the class cannot be found or
     * instantiated; those failures are logged at WARNING and not thrown. A class whose instances
     * are not NamedTimeFilter causes a ClassCastException, which is not caught here.
     */
    protected NamedTimeFilter buildFilter(Element filterElem) {
        NamedTimeFilter filter = null;
        String classname = filterElem.getAttributeValue("Class");
        if(classname != null){
            try {
                Class<?> filterClass = Class.forName(classname);
                filter = (NamedTimeFilter) filterClass.newInstance();
            } catch (ClassNotFoundException e) {
                Logger.getLogger(CompositeTimeWindowModifier.class.getName()).log(Level.WARNING, "Caught ClassNotFoundException", e);
            } catch (InstantiationException e) {
                Logger.getLogger(CompositeTimeWindowModifier.class.getName()).log(Level.WARNING, "Caught InstantiationException", e);
            } catch (IllegalAccessException e) {
                Logger.getLogger(CompositeTimeWindowModifier.class.getName()).log(Level.WARNING, "Caught IllegalAccessException", e);
            }
        }
        return filter;
    }

    public NamedTimeFilter getStartFilter() {
        return _startFilter;
    }

    public NamedTimeFilter getEndFilter() {
        return _endFilter;
    }

    @Override
    public Object clone(){
        // Returns null when CloneNotSupportedException occurs, after printing it to standard
        // output; clone is called on each non-null filter and the result is stored in the copy.
        CompositeTimeWindowModifier clone = null;
        try {
            clone = (CompositeTimeWindowModifier) super.clone();
            if(_startFilter != null){
                clone._startFilter = (NamedTimeFilter) _startFilter.clone();
            }
            if(_endFilter != null){
                clone._endFilter= (NamedTimeFilter) _endFilter.clone();
            }

        } catch (CloneNotSupportedException e) {
            System.out.println("CloneNotSupportedException " + e);
        }
        return clone;
    }
}
