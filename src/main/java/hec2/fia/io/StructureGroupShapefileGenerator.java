/*
 * Assigns each structure to the structure group whose polygon contains it, in two passes. The
 * first pass reads the name field of each shape, finds or creates a structure group with that
 * name, and inserts the pair into an STRtree keyed by the shape's extent. The second pass looks up
 * each structure's easting and northing in that tree, confirms containment against the actual
 * shape, then sets the group and saves the structure. The shape map, attribute map, structure
 * provider and structure group provider must all be set before run is called. Progress is
 * reported, cancellation is checked once per item, and listeners are notified only when both
 * passes finish.
 */
package hec2.fia.io;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.index.strtree.STRtree;

import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.AiShapeObject;
import hec.map.aishape.Field;

import hec2.fia.model.IStructure;
import hec2.fia.model.StructureGroup;

import java.text.MessageFormat;
import java.util.List;

public class StructureGroupShapefileGenerator extends Generator
{
    public interface ProgressMonitor
    {
        
    }
    
    private AiShapeMap mShapeMap;
    private StructureGroupShapefileAttributesMap<AiShapeFieldDescriptor> mAttributeMap = null;
    private StructureProvider mStructureProvider;
    
    /**
     * Pairs a structure group with its polygon, so that one spatial index entry carries both the
     * exact shape to test and the group to assign.
     */
    private class StructureGroupShape
    {
        StructureGroup sg = null;
        AiShapeObject shape = null;
    }
    
    public interface StructureGroupProvider
    {
        public StructureGroup getStructureGroup(String name);
        
        public void saveStructureGroup(StructureGroup sg);
    }
    
    public interface StructureProvider
    {
       public int getNumberStructures();
    
       public IStructure getStructureN(int i);
       
       public void saveStructure(IStructure s);
    }
    
    public void setStructureGroupShapefile(AiShapeMap ShapeMap)
    {
        mShapeMap = ShapeMap;
    }
    
    public void setStructureGroupShapefileAttributesMap(StructureGroupShapefileAttributesMap<AiShapeFieldDescriptor> shapeAttributesMap)
    {
        this.mAttributeMap = shapeAttributesMap;
    }
        
    public void setStructureProvider(StructureProvider sp)
    {
        mStructureProvider = sp;
    }
    
    public void run()
    {   // counter for progress
        int COUNTER = 0;
        
        int NUM_SHAPES = mShapeMap.getShapes().size();
        int NUM_STRUCT = mStructureProvider.getNumberStructures();
        
        // The 20 extra units keep the bar short of full until the final call. For example, with 5
        // shapes and 100 structures the maximum is 125, the counter reaches 105, and the last step
        // jumps to 125.
        final int MAX_PROGRESS = NUM_STRUCT + NUM_SHAPES + 20;
        
        if(_progressMonitor != null)
        {
            _progressMonitor.setMinimum(0);
            _progressMonitor.setMaximum(MAX_PROGRESS);
        }
        
        // A JTS STRtree builds itself on the first query and accepts no inserts after that, so
        // every shape is inserted before any structure is queried.
        STRtree mShapeIndex = new STRtree();
        
        // Finds the column position of the field descriptor the attribute map holds under NAME.
        // Every shape's group name is read from that column.
        int NAME_ATTRIB_IDX = mShapeMap.getFieldDescriptors().indexOf(mAttributeMap.getValue(StructureGroupShapefileAttributesMap.NAME));
        
        List<AiShapeObject> shapes = mShapeMap.getShapes();
        
        MessageFormat mf = new MessageFormat("Creating Structure Group {0} of {1}.");
        
        // loop through shapes
        for(AiShapeObject aiShapeObject : shapes)
        {
            if(_progressMonitor != null && _progressMonitor.isCanceled())
            {
                return;
            }
            
            WorldRect extent = aiShapeObject.getExtent();
            
            // JTS Envelope takes the x pair and then the y pair and sorts each pair into min and
            // max itself, so passing north before south still gives a valid box.
            Envelope e = new Envelope(extent.w, extent.e, extent.n, extent.s);
            
            Field field = aiShapeObject.getAttribute().getField(NAME_ATTRIB_IDX);
            Object value = field.getValue();
            
            // get SG associated with name, or create a new one
            StructureGroup sg = mStructureGroupProvider.getStructureGroup(value.toString());
            // Shapes that share a name resolve to the same group through the provider. A missing
            // group is named and saved before it is indexed.
            if(sg == null)
            {
                sg = new StructureGroup();
                sg.setName(value.toString());
                mStructureGroupProvider.saveStructureGroup(sg);
            }
            
            // create a shape that ties the SG to the extent-checked shape
            StructureGroupShape sgs = new StructureGroupShape();
            sgs.sg = sg;
            sgs.shape = aiShapeObject;
            
            // add to the index
            mShapeIndex.insert(e, sgs);
            
            if(_progressMonitor != null)
            {
                _progressMonitor.setProgress(++COUNTER);
                _progressMonitor.setNote(mf.format(new String[]{Integer.toString(COUNTER), Integer.toString(shapes.size())}));
            }
        }
        
        mf = new MessageFormat("Updating Structure {0} of {1}.");
        
        // Reused for every structure to avoid allocating per item. setToNull followed by
        // expandToInclude turns it into a zero-size box at the structure's point.
        Envelope e = new Envelope();
        WorldPt wpt = new WorldPt();
        
        // loop through structures
        for(int i = 0; i < NUM_STRUCT; i++)
        {
            if(_progressMonitor != null && _progressMonitor.isCanceled())
            {
                return;
            }
            
            // get structure
            IStructure structure = mStructureProvider.getStructureN(i);
            
            //get x,y
            double y = structure.getNorthing();
            double x = structure.getEasting();
            
            // set up envelope
            e.setToNull();
            e.expandToInclude(x, y);
            
            // search for possible intersecting structure group
            List results = mShapeIndex.query(e);
            
            // for each intersection, see if we actually intersect
            for(int z =0; results != null && z < results.size(); z++)
            {
                StructureGroupShape sgs = (StructureGroupShape) results.get(z);
                
                // convert to wpt
                wpt.e = x;
                wpt.n = y;
                
                // check if intersection is real
                if(sgs.shape.contains(0.0, wpt))
                {   // if so set SG to structure
                    // When overlapping shapes both contain the point, each match overwrites and
                    // saves the group again, so the last match in query order is the one that
                    // stays.
                    structure.setStructureGroup(sgs.sg);
                    
                    // save structure
                    mStructureProvider.saveStructure(structure);
                }
            }
            
            // update progress
            if(_progressMonitor != null)
            {
                _progressMonitor.setProgress(++COUNTER);
                _progressMonitor.setNote(mf.format(new String[]{Integer.toString(i) ,Integer.toString(NUM_STRUCT)}));
            }            
        }
                
        if(_progressMonitor != null)
        {
            _progressMonitor.setProgress(MAX_PROGRESS);
        }
        
        // fire the finished event to listeners
        fireGeneratorFinished(_listeners);
    }
    
    /**
     * Supplies and stores groups by name during the first pass of run. It must be set before run
     * is called.
     */
    StructureGroupProvider mStructureGroupProvider = null;

    public void setStructureGroupProvider(StructureGroupProvider structureGroupManagerProvider)
    {
        this.mStructureGroupProvider = structureGroupManagerProvider;
    }
}
