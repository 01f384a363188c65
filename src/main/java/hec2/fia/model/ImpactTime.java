/*
 * Holds one stage value, with its impact text, its action text and its time. It can be built from
 * raw values, from another ImpactTime, or from an ImpactAction plus a time. setData and setTime
 * copy into the existing HecTime rather than replacing it, so time must already be non-null before
 * they run. The reflective field accessors serve AsciiSerializable.
 */
package hec2.fia.model;

import hec.heclib.util.HecTime;
import hec.io.AsciiSerializable;

import java.io.Serializable;
import java.lang.reflect.Field;

public class ImpactTime implements Serializable, Cloneable, AsciiSerializable {

    private double    stage;
    private String    impact;
    private String    action;
    private HecTime   time;

public ImpactTime(){

    // Stage starts at negative infinity and time stays null, so setData and setTime need a time
    // assigned first.
    stage = Double.NEGATIVE_INFINITY;
    impact = new String("");
    action = new String("");
    time = null;
}

/**
 * i and a must be non-null because new String throws on null; t is copied so later changes to it
 * do not reach this object.
 */
public ImpactTime( double s, String i, String a, HecTime t ){

    stage = s;
    impact = new String(i);
    action = new String(a);
    time = new HecTime(t);
}

public ImpactTime( ImpactAction ia, HecTime t ){

    // The HecTime is created first because setData only copies into an existing time; if ia or t
    // is null, stage stays 0.0 and the strings stay null.
    time = new HecTime();
    setData(ia, t);
}

public ImpactTime( ImpactTime it ){

    stage = it.stage;
    impact = new String(it.impact);
    action = new String(it.action);
    time = new HecTime(it.time);
}

/**
 * Shallow copy: the clone shares the same HecTime instance as this one, unlike the copy
 * constructor, so setTime on either changes both.
 */
public synchronized Object clone(){

    try{
        ImpactTime d = (ImpactTime)super.clone(); 
        d.stage = stage;
        d.impact = impact;
        d.action = action;
        d.time = time;
        return d;
    }
    catch(CloneNotSupportedException e){ 
        System.out.println( "Exception: " + e.getMessage() );
    }

    // should never get here
    return null;
}

public double getStage( ){
    return stage;
}

public String getImpact( ){
    return impact;
}

public String getAction( ){
    return action;
}

public HecTime getTime( ){
    return time;
}

public void setData( double s, String i, String a, HecTime t ){

    // The strings are stored by reference here, while the time value is copied into the current
    // HecTime.
    stage = s;
    impact = i;
    action = a;
    time.set(t);
}

public void setData( ImpactAction ia, HecTime t ){

    // A null argument makes the whole call do nothing, leaving all four fields unchanged.
    if( ia == null || t == null ) return;

    stage = ia.getStage();
    // A null impact or response from the ImpactAction is stored as an empty string, so these
    // fields never become null here.
    if( ia.getImpact() == null )
        impact = new String( "" );
    else
        impact = new String( ia.getImpact() );

    if( ia.getResponse() == null )
        action = new String( "" );
    else
        action = new String( ia.getResponse() );

    time.set(t);
}

public void setTime(HecTime t){

    if(t == null)return;
    time.set(t);
}

public void setStage(double d){
    stage = d;
}

public void setAction(String s){

    if(s == null)return;
    action = new String(s);
}

public void setImpact(String s){

    if(s == null)return;
    impact = new String(s);
}

/**
 * Reports failure as false instead of throwing when the field is inaccessible or the value has the
 * wrong type.
 */
public boolean setFieldObject(Field fld, Object fobj){

    boolean rv = true;

    try{
        fld.set(this,fobj);
        rv = true;
    }
    catch(IllegalAccessException e){
        rv = false;
    }
    catch(IllegalArgumentException e){
        rv = false;
    }
    return rv;
}

/**
 * Returns null when the field cannot be accessed, which callers cannot tell apart from a field
 * that holds null.
 */
public Object getFieldObject(Field fld){

    Object obj;
    try{
        obj = fld.get(this);
    }
    catch(IllegalAccessException e){
        obj = null;
    }
    return obj;
}


}
