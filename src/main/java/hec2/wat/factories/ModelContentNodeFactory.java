package hec2.wat.factories;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.WatSimulation;
import hec2.wat.ui.ModelContentNode;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * Same reflective lookup as ModelAltContentNodeFactory, but the simulation is attached to every
 * node it builds.
 */
public class ModelContentNodeFactory
{
	private static Map _modelContentNodeMap = new HashMap();

	
	/** constant array used to look up the 
	 * ModelContentNode(ModelAlternative) ctor
	 */
	private static final Class[] CTOR_ARGS = 
	{
		ModelAlternative.class
	};

	//its just a factory
	private ModelContentNodeFactory()
	{
		super();
	}
	
	/**
	 * Creates the specialized ModelContentNode object or defaults to the 
	 * general ModelContentNode object if no specialized model is available.
	 * @param simulation the Simulation object to use
	 * @param modelRef the model reference to use to construct a ModelContentNode object.
	 * @return get the specialized class of ModelContentNode object
	 */
	public static ModelContentNode getModelContentNode( WatSimulation simulation, ModelAlternative modelRef)
	{
		ModelContentNode node = null;
		if (modelRef == null)
		{
			// Here a null model alternative gives back null, because getDefaultNode builds nothing
			// without one.
			return getDefaultNode( simulation, modelRef);
		}
		
		

		ProgramOrderItem poi = ProgramOrderItem.getProgramOrderItem( modelRef.getProgram() );
		if  ( poi == null )
		{
			return getDefaultNode( simulation, modelRef);
		}
		
		Class cls = (Class)_modelContentNodeMap.get(poi.getName());
		Constructor ctor = null;
		
		if ( cls == null )
		{
			return getDefaultNode(simulation, modelRef);
		}
		
        try
		{
			ctor = cls.getConstructor( CTOR_ARGS );
		}
        catch (SecurityException e) 
		{
            System.out.println( "getModelContentNode: " + "SecurityException " + e);
			
		}
        catch (NoSuchMethodException e) 
		{
            System.out.println( "getModelContentNode: " + "NoSuchMethodException " + e);
			
		}
		
		if  ( ctor != null )
		{
		
    		Object initArgs[] = 
    		{
    			modelRef
    		};
    		
    		try
            {
                node = (ModelContentNode) ctor.newInstance( initArgs );
                // This step sits inside the try, so a failure in the constructor skips it and the
                // default node, which also gets the simulation, is used instead.
                node.setSimulation( simulation );
            }
    		catch (IllegalArgumentException e) 
    		{
                System.out.println( "getModelContentNode:" + "IllegalArgumentException " + e);
    		}
    		catch (InstantiationException e) 
    		{
                System.out.println( "getModelContentNode:" + "InstantiationException " + e);
    		}
    		catch (IllegalAccessException e) 
    		{
                System.out.println( "getModelContentNode:" + "IllegalAccessException " + e);
    		}
    		catch (InvocationTargetException e) 
    		{
                System.out.println( "getModelContentNode:" + "InvocationTargetException " + e.getTargetException());
    		}
                
		}
		else
		{
            System.out.println( "getModelContentNode:" + "no constructor found in " + cls + " that takes a ModelReference.");
		}
		
		//just in case, set it to something
		if (node == null )
		{
			node = getDefaultNode(simulation, modelRef);
		}
		
		return node;
	}
	
	/**
	 * Returns the default ModelContentNode 
	 * @param simulation the Simulation object to use
	 * @param modelRef the model alternative to construct the node for
	 * @return the constructed node, or null if modelRef is null
	 */
	private static ModelContentNode getDefaultNode( WatSimulation simulation, ModelAlternative modelRef)
	{
		if (modelRef != null)
		{
			ModelContentNode node = new ModelContentNode(modelRef);
			node.setSimulation( simulation );
			return node;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Adds a ModelContentNode mapping from a ProgramOrderItem to a ModelContentNode 
	 * Class. A specialized ModelContentNode object is used to provide a view for a graphic
	 * object specific to its hydrologic program.
	 * <p>
	 * The <code>modelContentNodeClass</code> must contain a constructor that has an argument
	 * list (ModelAlternative) 
	 * </p> 
	 * @param poi the program order item to add
	 * @param modelContentNodeClass the class of the specialized ModelContentNode
	 */
	public static void addMapping( ProgramOrderItem poi, Class modelContentNodeClass )
	{
		
		// Like the other factory, this only rejects ModelContentNode and its supertypes.
		if (poi == null || modelContentNodeClass == null || modelContentNodeClass.isAssignableFrom( ModelContentNode.class ) )
		{
            System.out.println( "addMapping:" + "invalid args");
			return;
		}
		System.out.println( "addMapping:" + "added mapping for "+ poi + " class " + modelContentNodeClass );
		
		
		_modelContentNodeMap.put( poi.getName(), modelContentNodeClass );
	}
}
