/*
 * Turns a date slider dialog into a panel for stepping through grid times. It adds a title label,
 * removes the start, end and menu bar components from the content pane, and rewrites the
 * selected-date label from the project's time zone into a display time zone. Callers set the range
 * through updateTimes, which also keeps the current date inside the new bounds, and tune play and
 * fast-forward speed through the delay setters. The zone stored by updateTimeZone is read by the
 * label conversion, which falls back to the display service's zone while none is stored.
 */
package hec2.rts.ui;

import com.rma.animation.event.DateProgressListener;
import com.rma.animation.model.DatesHolder;
import com.rma.editors.DateSliderDialog;
import com.rma.model.Project;

import hec.heclib.util.HecTime;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.TimeZone;

import rma.services.ServiceLookup;
import rma.swing.RmaInsets;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;

public class GridAnimationPanel extends DateSliderDialog
{
    private RmaJLabel _panelTitle;
    private TimeZone _timeZone;
    
    public GridAnimationPanel(Frame parent, List listeners, String title)
    {
        super(parent, listeners, title);
        // The fast-forward step starts at 1 here and can be changed later through setDelay or
        // setFastForwardStepSize.
        _buttonPanel.setFfStepSize(1);
    }
    
    protected void buildControls()
    {
        RmaJPanel gridTitlePanel = new RmaJPanel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = 5;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5555;
        
        _panelTitle = new RmaJLabel();
        
        // The GridBag layout is set before the inherited controls are built. The title panel is
        // then added with the same constraints, spanning five columns.
        getContentPane().setLayout(new GridBagLayout());
        super.buildControls();

        gridTitlePanel.add(_panelTitle, gbc);
        
        // The start and end labels are removed only after super.buildControls() has created them.
        getContentPane().remove(_startLbl);
        getContentPane().remove(_endLbl);
        getContentPane().add(gridTitlePanel, gbc);
        getContentPane().setEnabled(false);
        // With the text null, updateCurrentLabelAction skips conversion until the superclass
        // writes a date.
        _selectedLbl.setText(null);        
        getContentPane().remove(getJMenuBar());
        addListeners();
    }
    
    public void setDelay(int playDelay, int ffStep, int ffDelay)
    {
        _buttonPanel.setPlayDelay(playDelay);
        _buttonPanel.setFfDelay(ffDelay);
        _buttonPanel.setFfStepSize(ffStep);
    }
    
    public void setPlayDelay(int playDelay)
    {
        _buttonPanel.setPlayDelay(playDelay);
    }
    
    public void setFastForwardDelay(int ffdelay)
    {
        _buttonPanel.setFfDelay(ffdelay);
    }
    
    public void setFastForwardStepSize(int ffStepSize)
    {
        _buttonPanel.setFfStepSize(ffStepSize);
    }
    
    public void addDateProgressListener(DateProgressListener listener)
    {
        super.addDateProgressListener(listener);
        
        if(listener instanceof DatesHolder)
        {
            DatesHolder dh = (DatesHolder)listener;
            // A listener that is also a DatesHolder sets the slider's time increment and
            // multiplier, so stepping follows that holder's dates.
            setTimeIncrement(dh.getTimeIncrement(), 
                dh.getIncrementMultiplier());
        }
    }
    
    public void updateTimeZone(final TimeZone tz)
    {
        _timeZone = tz;
        
        // The conversion reads the current project's time zone, so the label is refreshed only
        // while a project is open.
        if(Project.hasOpenProject())
        {
            updateCurrentLabelAction();
        }
    }
    
    protected void updateCurrentLabelAction()
    {
        super.updateCurrentLabelAction();

        // Reads the text the superclass just wrote, parses it as an HecTime, shifts it into the
        // display zone and writes it back. A null label is left untouched.
        String selectedText = _selectedLbl.getText();

        if(selectedText != null)
        {
            HecTime selected =  new HecTime(selectedText);
            convertTimeFrmProj2Displ(selected);
            _selectedLbl.setText(selected.toString());
        }
    }
    
    public void setEnabled(final boolean enabled)
    {
        super.setEnabled(enabled);
        _slider.setEnabled(enabled);
        _buttonPanel.setEnabled(enabled);
        _cmdPanel.setEnabled(enabled);
        // The selected-date label is hidden rather than greyed out while the panel is disabled.
        _selectedLbl.setVisible(enabled);
    }

    public void setGridTitle(String title)
    {
        _panelTitle.setText(title);
    }
    
    private void convertTimeFrmProj2Displ(HecTime time)
    {
        // An explicitly set zone wins over the display service's zone.
        TimeZone TZ = _timeZone != null ? _timeZone :
           ServiceLookup.getTimeZoneDisplayService().getTimeZone();
        TimeZone projectTZ = Project.getCurrentProject().getTimeZone();
        
        // If the display and project zones are equal, the time is left as parsed.
        if(!TZ.equals(projectTZ)) 
        {
            HecTime.convertTimeZone(time, projectTZ, TZ);
        }
    }
    
    public void updateTimes(HecTime listenerStart, HecTime listenerEnd)
    {
        // Records whether either bound changed, so the form is refilled only once, after all
        // changes.
        boolean updateOccurred = false;

        if(listenerStart != null && listenerStart.isDefined())
        {
            setStartDate(listenerStart);
            updateOccurred = true;
        }

        if(listenerEnd != null && listenerEnd.isDefined())
        {
            setEndDate(listenerEnd);
            updateOccurred = true;
        }
        
        // The current date is moved only when both bounds are defined. If it is past the end it is
        // clamped to the end, if it is before the start or undefined it resets to the start; a
        // current date inside the new range is kept.
        if(listenerStart != null && listenerStart.isDefined() &&
            listenerEnd != null && listenerEnd.isDefined())
        {
            // Adjusting is switched on before the current date moves. For example, with a range of
            // 1 to 10 January and a current date of 15 January, the current date becomes 10
            // January. The flag is cleared below, because reaching this block always sets
            // updateOccurred.
            _slider.setValueIsAdjusting(true);
            HecTime current = getCurrentDate();
            if(current.isDefined())
            {
                if(current.greaterThan(listenerEnd))
                {
                    setCurrentDate(listenerEnd);
                }
                else if(current.lessThan(listenerStart))
                {
                    setCurrentDate(listenerStart);
                }
            }
            else
            {
                setCurrentDate(listenerStart);
            }
        }

        if(updateOccurred)
        {
            // fillForm runs after both bounds and the current date are set, so the form reflects
            // the final range.
            fillForm();
            _slider.setValueIsAdjusting(false);
        }                
    }
}
