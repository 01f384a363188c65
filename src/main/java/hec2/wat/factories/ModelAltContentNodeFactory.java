package hec2.wat.factories;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.ui.ModelAltContentNode;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps program names to specialized node classes, which are built by reflection and fall back to
 * the base node on any failure.
 */
public class ModelAltContentNodeFactory
{
	/**
	 * Keyed by ProgramOrderItem name, so two items with the same name share a mapping and the
	 * later one wins.
	 */
	private static Map _modelAltContentNodeMap = new HashMap();

	
	/** constant array used to look up the 
	 * ModelAltContentNode(ModelAlternative) ctor
	 */
	private static final Class[] CTOR_ARGS = 
	{
		ModelAlternative.class
	};

	//its just a factory
	private ModelAltContentNodeFactory()
	{
		super();
	}
	
	/**
	 * Creates the specialized ModelAltContentNode object or defaults to the 
	 * general ModelAltContentNode object if no specialized model is available.
	 * @param modelRef the model reference to use to construct a ModelAltContentNode object.
	 * @return get the specialized class of ModelAltContentNode object
	 */
	public static ModelAltContentNode getModelAltContentNode( ModelAlternative modelRef)
	{
		ModelAltContentNode node = null;
		if (modelRef == null)
		{
			// Even a null model alternative still gets a default node, unlike
			// ModelContentNodeFactory, which returns null.
			return getDefaultNode( modelRef);
		}
		
		

		ProgramOrderItem poi = ProgramOrderItem.getProgramOrderItem( modelRef.getProgram() );
		if  ( poi == null )
		{
			return getDefaultNode( modelRef);
		}
		
		Class cls = (Class)_modelAltContentNodeMap.get(poi.getName());
		Constructor ctor = null;
		
		if ( cls == null )
		{
	        System.out.println( "getModelAltContentNode:" + "no class found for " + modelRef.getProgram());
	        
			return getDefaultNode(modelRef);
		}
		
        try
		{
			// The registered class must declare a public constructor taking exactly a
			// ModelAlternative.
			ctor = cls.getConstructor( CTOR_ARGS );
		}
        catch (SecurityException e) 
		{
            System.out.println( "getModelAltContentNode: " + "SecurityException " + e);
			
		}
        catch (NoSuchMethodException e) 
		{
            System.out.println( "getModelAltContentNode: " + "NoSuchMethodException " + e);
			
		}
		
		if  ( ctor != null )
		{
		
    		Object initArgs[] = 
    		{
    			modelRef
    		};
    		
    		try
            {
                node = (ModelAltContentNode) ctor.newInstance( initArgs );
            }
    		catch (IllegalArgumentException e) 
    		{
                System.out.println( "getModelAltContentNode:" + "IllegalArgumentException " + e);
    		}
    		catch (InstantiationException e) 
    		{
                System.out.println( "getModelAltContentNode:" + "InstantiationException " + e);
    		}
    		catch (IllegalAccessException e) 
    		{
                System.out.println( "getModelAltContentNode:" + "IllegalAccessException " + e);
    		}
    		catch (InvocationTargetException e) 
    		{
                // The target exception is logged because it carries the constructor's own failure.
                System.out.println( "getModelAltContentNode:" + "InvocationTargetException " + e.getTargetException());
    		}
                
		}
		else
		{
            System.out.println( "getModelAltContentNode:" + "no constructor found in " + cls + " that takes a ModelReference.");
		}
		
		//just in case, set it to something
		if (node == null )
		{
			// Every failure path ends here, so the only case that skips the default is a
			// successful reflective build.
			node = getDefaultNode(modelRef);
		}
		
		return node;
	}
	
	/**
	 * Returns the default ModelAltContentNode 
	 * @param modelRef modelReference to construct
	 * @return the constructed object
	 */
	private static ModelAltContentNode getDefaultNode(ModelAlternative modelRef)
	{
		ModelAltContentNode node = new ModelAltContentNode(modelRef);
		
		return node;
	}

	/**
	 * Adds a ModelAltContentNode mapping from a ProgramOrderItem to a ModelAltContentNode 
	 * Class. A specialized ModelAltContentNode object is used to provide a view for a graphic
	 * object specific to its hydrologic program.
	 * <p>
	 * The <code>modelAltContentNodeClass</code> must contain a constructor that has an argument
	 * list (ModelAlternative) 
	 * </p> 
	 * @param poi the program order item to add
	 * @param modelAltContentNodeClass the class of the specialized ModelAltContentNode
	 */
	public static void addMapping( ProgramOrderItem poi, Class modelAltContentNodeClass)
	{
		
		// This rejects ModelAltContentNode itself and its supertypes; unrelated classes still pass
		// this check.
		if (poi == null || modelAltContentNodeClass == null || modelAltContentNodeClass.isAssignableFrom( ModelAltContentNode.class ) )
		{
            System.out.println( "addMapping:" + "invalid args");
			return;
		}
		System.out.println( "addMapping:" + "added mapping for "+ poi + " class " + modelAltContentNodeClass );
		
		
		// A repeated registration for the same name replaces the earlier class.
		_modelAltContentNodeMap.put( poi.getName(), modelAltContentNodeClass );
	}
}
