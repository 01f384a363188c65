/*
 * A selector-based editor for analysis periods. Both constructors set the localized base title,
 * add an AnalysisPeriodDataPanel and restore the stored window geometry; hiding saves the geometry
 * again under the key AnalysisPeriodEditor also uses. updateTitle appends a period name to the
 * base title.
 */
package hec2.wat.editors;

import com.rma.client.Browser;

import hec.gui.SelectorPanelEditor;

import hec2.wat.model.WatAnalysisPeriod;
import hec2.wat.ui.AnalysisPeriodDataPanel;
import hec2.wat.util.WatI18n;

import java.awt.Dialog;
import java.awt.Frame;

public class AnalysisPeriodSelectorEditor extends SelectorPanelEditor
{
    /**
     * Field initializers run after the superclass constructor and before the constructor body, so
     * the panel already exists when addPanel is called.
     */
    private AnalysisPeriodDataPanel _dataPanel = new AnalysisPeriodDataPanel(this);
 
    private String _title = null;
    
    public AnalysisPeriodSelectorEditor(Frame parent, boolean modal)
    {
        super(parent,modal);
        _title = WatI18n.getI18n( "AnalysisPeriodEditor.Title").getText();
        setTitle( _title );
        addPanel( _dataPanel );
        setSizeAndLocation();
        
    }
    
    public AnalysisPeriodSelectorEditor(Dialog parent, boolean modal)
    {
        super(parent, modal);
        _title = WatI18n.getI18n( "AnalysisPeriodEditor.Title").getText();
        setTitle( _title );
        addPanel( _dataPanel );
        setSizeAndLocation();

    }   
    
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);		
        if(!visible)
        {
            Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, "AnalysisPeriodEditor");
        }
    }
    
    protected void setSizeAndLocation()
    {
        Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, "AnalysisPeriodEditor");
    }

    /**
     * Null shows the base title alone; a period named P1 with base title T gives "T P1".
     */
    public void updateTitle( WatAnalysisPeriod analysisPeriod)
    {
        if ( analysisPeriod == null )
        {
            setTitle( _title );
            return;
        }
        setTitle( _title + " " + analysisPeriod.getName() );
    }


}
