/*
 * Holds the drawing attributes for the simulation layer: the current structure renderer and a
 * per-user XML path for draw properties. displayDrawPropDialogClass builds the properties dialog
 * by reflection and hands it this set through setData. setStructureRenderer notifies listeners
 * with an "ATTRIBUTE_CHANGED" event.
 */
package hec2.fia.map;

import hec.appInterface.AppDaddy;
import hec.map.ModelDrawingAttributeSet;

import hec2.fia.ui.SimulationDrawPropertiesDialog;
import hec2.fia.ui.inventory.StructureRenderer;
import hec2.fia.ui.inventory.StructureSimulationRendererTypes;

import java.awt.Component;
import java.awt.Frame;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Icon;
import javax.swing.JDialog;

public class SimulationManagerAttributeSet extends ModelDrawingAttributeSet
{
	public static final String NAME = "SimulationManager";

	StructureRenderer mStructureRenderer;

	public SimulationManagerAttributeSet()
	{
        setName(NAME);
	}

	public Icon getIcon(String attrName)
	{
        // Any non-empty attribute name gets no icon; only a null or empty name reaches the
        // superclass.
        if(attrName != null && attrName.length() >= 1)
		    return null;
        return super.getIcon(attrName);
	}

	public String getXmlDocFilePath()
	{
        String userHome = System.getProperty("user.home");
		// Resolves under the user's home directory; for example, a home of /home/u gives
		// /home/u/.fia/simulationDrawProperties.xml.
		String xmlDocFilePath = userHome + "/.fia/simulationDrawProperties.xml";
		return xmlDocFilePath;
	}

	public void store()
	{
		String xmlDocFilePath = getXmlDocFilePath();
		StructureSimulationRendererTypes rendererTypes = StructureSimulationRendererTypes.getInstance(xmlDocFilePath);
		rendererTypes.store();
	}

	// override in your derived AttributeSet to specify
	// the classname for the displayDrawPropClass dialog
	public String getDrawPropDialogClassname()
	{
		return SimulationDrawPropertiesDialog.class.getName();
	}

	public StructureRenderer getStructureRenderer()
	{
		return mStructureRenderer;
	}

	public void setStructureRenderer(StructureRenderer structureRenderer)
	{
		mStructureRenderer = structureRenderer;
		fireAttributeChanged("ATTRIBUTE_CHANGED", true);

	}
    
    /**
     * Both methods delegate to the current renderer, so setStructureRenderer must have supplied
     * one first.
     */
    public boolean getDrawStructures() { return mStructureRenderer.getDrawStructures(); }
    
    public void setDrawStructures(boolean b) { mStructureRenderer.setDrawStructures(b); }

	// uses setData() to communicate with the dlg class
	public void displayDrawPropDialogClass(Frame frame, boolean modal)
	{
		// if the class is currently displayed, close it
		// so that it gets rebuilt
		closeDrawPropDialog();

		String dlgCls = getDrawPropDialogClassname();
		String xmlDocFilePath = getXmlDocFilePath();
		if(dlgCls == null)
			return;

		try
		{
			Class cls = Class.forName(dlgCls);

			Constructor[] ctors = cls.getDeclaredConstructors();
			// IllegalArgumentException is unchecked and none of the catch blocks below take it, so
			// it propagates to the caller.
			if( ! JDialog.class.isAssignableFrom(cls) )
                throw new IllegalArgumentException(dlgCls + " doesn't extend JDialog");
            
            // modal is autoboxed to Boolean, and reflection unboxes it for the boolean parameter.
            Object[] args = {frame, modal, xmlDocFilePath};
			for( int i = 0; i < ctors.length; i++ )
			{
				Class[] ctorParams = ctors[i].getParameterTypes();
				// A constructor is matched by its exact parameter types (Frame, boolean, String);
				// subtypes of these do not count.
				if( ctorParams.length == 3 && ctorParams[0] == Frame.class 
                    && ctorParams[1] == boolean.class && ctorParams[2] == String.class )
				{
					// found an appropriate constructor.  Try to instantiate the dialog
					SimulationDrawPropertiesDialog dlg = (SimulationDrawPropertiesDialog)ctors[i].newInstance(args);
					dlg.setData(this);
					// With modal true, Swing's setVisible blocks until the dialog closes, so the
					// repaint below follows the user's edits; otherwise the repaint runs at once.
					dlg.setVisible(true);
					((Component)AppDaddy.getFrame()).repaint();
					return;
				}
			}
			// Reached when no constructor matched; like each caught failure below, it is only
			// printed and the method returns normally.
			System.out.println("found no constructor in " + dlgCls + " that takes a Frame and a boolean");
		}
		catch(ClassNotFoundException cnfe)
        { System.out.println("class not found " + dlgCls + " " + cnfe); }
		catch(InstantiationException ie)
        { System.out.println("failed to create new " + dlgCls + " " + ie); }
		catch(IllegalAccessException iea)
        { System.out.println("IllegalAccessException " + iea); }
		catch(InvocationTargetException ite)
		{
			System.out.println("InvocationTargetException creating " + dlgCls + " " + ite.getTargetException());
			ite.getTargetException().printStackTrace();
		}
	}
}
