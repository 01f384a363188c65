/*
 * Swing input verifier for date fields holding a day followed by a three-letter month, such as
 * 5JAN or 15JAN. It blocks focus only when the day is outside the month's length. Empty text,
 * other lengths and unknown months all pass.
 */
package hec2.wat.plugin.hs.hs1.ui;

import java.awt.EventQueue;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

import rma.swing.RmaJDateField;
import rma.util.RMAIO;

public class HsDateVerifier
extends InputVerifier {
    
    String[] months = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
    int[] daysInMonth = {31,28,31,30,31,30,31,31,30,31,30,31};
    
    /**
     * Set while an error message is showing, so a repeat verify call meanwhile returns true
     * instead of showing it again. It is cleared on a later event-queue turn.
     */
    private boolean _displayingMsg;
    
    @Override
    public synchronized boolean verify( JComponent input ) {
        if( ! (input instanceof RmaJDateField) ) {
            return true;
        }
        RmaJDateField field = (RmaJDateField) input;
        String text = field.getText();
        String dayStr;
        String month;
        int length = text.length();
        if( length == 0 ) {
            return true;
        } else if( length == 4 ) {
            month = text.substring(1);
            dayStr = text.substring(0,1);
        } else if( length == 5 ) {
            month = text.substring(2);
            dayStr = text.substring(0,2);
        } else { // not correct length day
            return true;
        }
        
        // -1 is the fallback value, so a day that cannot be parsed fails the range check below.
        int day = RMAIO.parseInt(dayStr, -1);
        
        int monIdx = findMonthIdx(month);
        if( monIdx < 0 ) { // not a valid month
            return true; // we don't care . . . just leave it
        }
        
        // For 31APR, monIdx is 3 and daysInMonth[3] is 30, so the field shows an error, selects
        // its text and returns false.
        if( day < 0 || day > daysInMonth[monIdx] ) {
            if( _displayingMsg ) {
                return true;
            }
            String msg = dayStr + " is not a valid day for " + month;
            System.out.println("verify:" + msg + " showing=" + field.isShowing() );
            _displayingMsg = true;
            field.errorMsg(msg);
            field.selectAll();
            EventQueue.invokeLater( () -> { _displayingMsg = false; });
            return false;
        } else {
            return true; // valid day for specified month
        }
    }
    
    private int findMonthIdx( String month ) {
        month = month.toUpperCase();
        for( int i=0; i<months.length; i++) {
            if( months[i].equals(month) ) {
                return i;
            }
        }
        return -1;
    }
}
