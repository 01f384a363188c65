package hec2.watershed.model;

import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.Node;
import hec.model.StreamElement;
import hec.model.StreamJunction;
import hec.model.StreamNode;
import hec.model.StreamSegment;
import hec.watershed.model.Reservoir;

import hec2.watershed.util.WatershedI18n;

import java.util.List;
import java.util.Stack;
import java.util.Vector;

public class ReservoirManager extends StudyManager {
	
	private static final String RESERVOIR_CLASS="hec.watershed.model.Reservoir";
	
	public ReservoirManager() {
		super(WatershedI18n.getI18n("Watershed.ReservoirManager.Name").getLabel());
	}

	public String getObjectClass() {
		return RESERVOIR_CLASS;
	}

    /**
     * Finds a reservoir containing the given point.
     * @param wpt The point to check
     * @return The first reservoir containing that point, or null if no
     * such reservoir.
     */
    public Reservoir findReservoir(WorldPt wpt) {
        Object[] list = getObjects();
        Reservoir res;
        WorldRegion region;
        for (int i = 0; i < list.length; i++) {
            res = (Reservoir) list[i];
			region = res.getRegion();
            if (region != null && region.contains(wpt)) {
                return (Reservoir) list[i];
            }
        }
        return null;
    }
    
    /**
     * Find reservoir from stream index and stream coord
     * @param streamIndex
     * @param coord
     * @return the reservoir covering that stream location, or null if none
     */
    public Reservoir findReservoir(int streamIndex, double coord)
    {
    	// A negative stream index or a coordinate of negative infinity means the location is not
    	// on a stream, so no reservoir can match.
    	if(streamIndex < 0 || coord == Double.NEGATIVE_INFINITY)
    		return null;
    	
    	Reservoir reservoir = null;
    	Object elem;
    	Object[] resList = getObjects();
    	double c0,c1;
    	for(int ii=0; ii<resList.length; ii++)
    	{
    		elem = resList[ii];
    		if(elem != null)
    		{
    			// Non-reservoir entries are skipped here, unlike the point search, which casts
    			// every entry.
    			if(!(elem instanceof Reservoir))
    				continue;
    			reservoir = (Reservoir) elem;
    			Vector segvec = reservoir.getStreamSegmentVector();
    			// When a reservoir has stream segments, only they are checked, and its nodes are
    			// ignored.
    			if( segvec != null)
    			{
    				int size = segvec.size();
    				for( int i=0; i<size; i++)
    				{
    					StreamSegment ss = (StreamSegment) segvec.elementAt(i);
    					if( ss != null && 
    						 streamIndex == ss.streamIndex &&
    					    ss.downstreamCoord <= coord &&
                             ss.upstreamCoord >= coord )
    						return reservoir;
    				}
    			}
    			else
    			{
    				// With no segment list, a coordinate range is built from pairs of reservoir
    				// nodes on the requested stream.
    				Vector nvec = reservoir.getNodeVector();
    				int size = nvec.size();
    				// Look for a reservoir node on the stream and pair it with
    				// another node on the same stream to get a coordinate range
            		for(int i=0; i<size; i++)
            		{
            			Node node = (Node) nvec.elementAt(i);
            			if( node != null && 
            				 node.getStreamIndex() == streamIndex )
            			{
            				// A node whose stream is missing from the alignment gives no range.
            				StreamElement stream = this.getAlignment().findReach( node.getStreamIndex() );
							if( stream != null )
							{
								c0 = node.getStreamCoord();
								c1 = Double.NEGATIVE_INFINITY;
                        		// The partner is the first other node on the same stream, in list
                        		// order.
                        		for( int j=0; j<size; j++)
	                       		{
	                       			if(i == j)
	                       				continue;
	                            	Node node1 = (Node) nvec.elementAt(j);
	                            	if( node1 != null && 
	                            		 node1.getStreamIndex() == node.getStreamIndex() )
	                        		{
           								c1 = node1.getStreamCoord();
           								break;
	                            	}
	                       		}
	                       		// With no partner node, the range runs down to coordinate 0.0.
	                       		if(c1 == Double.NEGATIVE_INFINITY)
	                       			c1 = 0.0;
                       			// This matches only when this node is the upstream one of the
                       			// pair. For nodes at 12.0 and 4.5, a coord of 7.0 matches when
                       			// node i is the 12.0 node.
                       			if(c1 < c0 && c0 >= coord && c1 <= coord)
                       			{ // we are between the two nodes
                       				return reservoir;
                       			}
                       			
                    		}
            			}
            		}
    			}
    		}
       		 
    	}
    	return null;
    }
    
	/**
	 * Creates a reservoir from the given region and nodes and adds it
	 * to the list, after giving it a name and description.
	 */
	public Reservoir createReservoir(WorldRegion reg, List<Node> nodeVec, double tol, String rname, String rdescrip, StreamAlignmentIfc streamAlign){
		// Get new blank, default object of this type from
		// the cached Creators
		Reservoir res = (Reservoir)newDataObject(rname, rdescrip);
		if (res == null)
			return null;

		res.setRegion(reg);

		// determine the stream direction of each node
		// and set into reservoir
		Vector streamVec = new Vector();
		Stack streamStack = new Stack();
		Vector svec = new Vector();
		int numnodes = nodeVec.size();
		int[] ndirArray = new int[numnodes];
		
		// nodeVec must hold at least one node, because the first node's stream becomes the
		// reservoir's stream id.
		res.setStreamId(nodeVec.get(0).getStreamIndex());
		for( int ii=0; ii<numnodes; ii++)
		{
			Node node = nodeVec.get(ii);
			if(streamAlign != null)
			{
				
				// With an alignment, the direction stays 0 unless some other node lies downstream
				// of this one, and then it becomes 1.
				ndirArray[ii] = 0;
				streamVec.removeAllElements();
				streamStack.removeAllElements();
				// need to get the reach of the selected node and compare the stream index to all other nodes.
				StreamElement strmelem = streamAlign.getReach(node.getStreamIndex());
				if(strmelem != null)	
					streamStack.push(strmelem);
				// from that reach, collect all streams downstream of it
				while(!streamStack.isEmpty())
				{
					StreamElement s = (StreamElement)streamStack.pop();
					streamVec.addElement(s);
					StreamNode strmnode = s.getDownstreamNode();
					StreamJunction strmjunc = strmnode.getJunction();
					if(strmjunc != null)
					{
						svec.removeAllElements();
						strmjunc.getOutflowingStreams(svec);
						for(int j=0; j<svec.size(); j++)
							streamStack.push( svec.elementAt(j) );
					}
				}
							
				boolean ifound = false;
				for(int jj=0; jj<nodeVec.size(); jj++)
				{
					Node nj = nodeVec.get(jj);
					if(nj == null || nj == node)
						continue;
					for(int k=0; k<streamVec.size(); k++)
					{
						StreamElement ss = (StreamElement)streamVec.elementAt(k);
						if(nj.getStreamIndex() == ss.getIndex())
						{
							// A node on another downstream reach always counts. On this node's own
							// stream, it counts only with a smaller stream coord.
							if(nj.getStreamIndex() != node.getStreamIndex() ||
							   nj.getStreamCoord() < node.getStreamCoord())
							{
								ndirArray[ii] = 1;
								ifound = true;
								break;
							}
						}
					}
					if(ifound)
						break;
				}
			}
			else
			{
				// direction is 1 unless another node on the same stream has a larger stream coord
				ndirArray[ii] = 1;
				for(int jj=0; jj<nodeVec.size(); jj++)
				{
					Node nj = nodeVec.get(jj);
					if(nj == null || nj == node)
						continue;
					if( nj.getStreamIndex() == node.getStreamIndex() &&
					    nj.getStreamCoord() > node.getStreamCoord() )
					{
						ndirArray[ii] = 0;
					}
				}
			}
		}
		
		for( int ii=0; ii<numnodes; ii++)
		{
			// Nodes are added in input order, each with the direction computed above.
			res.addNode( nodeVec.get(ii), ndirArray[ii]);
		}

		addNewObject(res);

		res.setModified(true);
		return res;
	}
	
	/**
	 * Creates a reservoir from the given region, nodes and node directions
	 * and adds it to the list, after giving it a name and description.
	 */
	public Reservoir createReservoir(WorldRegion reg, List nodeVec, List ndirVec, double tol, String rname, String rdescrip){
		Reservoir res = (Reservoir)newDataObject(rname, rdescrip);
		if (res == null)
			return null;

		res.setRegion(reg);

		int numnodes = nodeVec.size();
		// An empty node list is accepted here and leaves the stream id unset.
		if(numnodes > 0)
			res.setStreamId(((Node)nodeVec.get(0)).getStreamIndex());
		for( int ii=0; ii<numnodes; ii++)
		{
			// ndirVec runs parallel to nodeVec and holds one Integer direction per node.
			res.addNode( (Node)nodeVec.get(ii), ((Integer)ndirVec.get(ii)).intValue() );
		}
		addNewObject(res);
		res.setModified(true);
		return res;
	}

}
