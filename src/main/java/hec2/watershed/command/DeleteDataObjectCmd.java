/*
 * Removes a DataObject from its CommonDataList as an undoable command and keeps map displays and
 * project conditions in step with it. The constructor hands the command to the inherited
 * cmdManager as soon as its fields are set. doCommand removes the object, clears its selection in
 * glyphs of the given class on every open map and, for a Project, records and detaches its
 * conditions. undoCommand re-adds the object and reattaches those recorded conditions.
 */
package hec2.watershed.command;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.MapSchematic;
import com.rma.commands.AbstractCommand;

import hec.map.MapGlyph;
import hec.model.CommonDataList;
import hec.model.DataObject;
import hec.watershed.model.Condition;
import hec.watershed.model.ConditionContainer;
import hec.watershed.model.Project;

import java.util.List;

import javax.swing.JOptionPane;

/**
 * Command for deleting a DataObject.
 */
public class DeleteDataObjectCmd extends AbstractCommand
{
    private DataObject _dobj;
    private String _glyphClass;
    /**
     * Conditions that referred to a deleted Project, captured by doCommand. It stays null for any
     * other object, which tells undoCommand there is nothing to reattach.
     */
    private List _projectConditionsList;
    
    
    public DeleteDataObjectCmd(DataObject dobj, String glyphClass)
    {
        _dobj = dobj;
        _glyphClass = glyphClass;
        cmdManager.invokeCommand(this);
    }
    
    public boolean doCommand()
    {
        CommonDataList cdl = _dobj.getDataList();
        BrowserFrame frame = Browser.getBrowserFrame();
        // Removal is by id. If it fails, a dialog is shown and false is returned before anything
        // else is changed.
        if (!cdl.removeObject(_dobj.getId()))
        {
            JOptionPane.showMessageDialog(frame, "Failed to remove " + _dobj.getName());
            return false;
        }
        cdl.setModified(true);
        // Now find and de-select this DataObject from any associated MapGlyphs.
        List maps = frame.getMapSchematicList();
        for (int i = 0; i < maps.size(); i++)
        {
            MapSchematic map = (MapSchematic)maps.get(i);
            // A null glyph means this map has no glyph of the given class, so that map is skipped
            // and not repainted.
            MapGlyph glyph = map.getMapPanel().findGlyphOfClass(_glyphClass);
            if (glyph != null)
            {
                glyph.clearSelection(_dobj.getName());
                map.paintMap();
            }
        }
        
        
        if( _dobj instanceof Project)
        {
        	ConditionContainer cc = (ConditionContainer) _dobj.getDataList().getCommonDataListContainer()
			.getCommonDataList(Condition.class.getName());
        	
        	// Captured before deleteProject so undoCommand can reattach the project to exactly
        	// these conditions.
        	_projectConditionsList = cc.getConditionsForProject( (Project)_dobj);
        	
        	if (cdl!=null)
        	    cc.deleteProject( (Project)_dobj);
        }
        
        
        return true;
    }
    
    public boolean undoCommand()
    {
        _dobj.getDataList().addNewObject(_dobj);
        
        // add the project to the conditions
        if (_projectConditionsList != null)
        {
        	for(int i=0; i<_projectConditionsList.size(); i++)
        	{
        		Condition c = (Condition) _projectConditionsList.get(i);
        		// Each recorded condition gets the project back, with an empty string as the
        		// second argument.
        		c.addProject( (Project) _dobj, "");
        	}
        }
        
        // Now find and de-select this DataObject from any associated MapGlyphs.
        BrowserFrame frame = Browser.getBrowserFrame();
        List maps = frame.getMapSchematicList();
        for (int i = 0; i < maps.size(); i++)
        {
            MapSchematic map = (MapSchematic)maps.get(i);
            MapGlyph glyph = map.getMapPanel().findGlyphOfClass(_glyphClass);
            if (glyph != null)
            {
                glyph.clearSelection(_dobj.getName());
                map.paintMap();
            }
        }
        return true;
    }
    
    public String getCommandMessage()
    {
        return null; 
    }

    /**
     * Return the DataObject that was deleted.
     */
    public DataObject getDataObject()
    {
        return _dobj;
    }
}
