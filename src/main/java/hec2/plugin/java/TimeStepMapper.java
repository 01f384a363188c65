/*
 * Keeps a time step and lookback for each model alternative name and persists them as XML under
 * the project directory. setProject must come first: it points at rss/timestepMapping.xml in the
 * project directory, clears the map and loads the file if it exists. setTimeStepInfo changes
 * entries and marks the mapper modified. save writes the whole map back only when a file is set
 * and something changed.
 */
package hec2.plugin.java;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.lang.NamedType;

import hec2.plugin.model.ModelAlternative;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAConst;

/**
 * class to keep time step mapping
 * for each model alternative
 */
public class TimeStepMapper extends NamedType
{
  private RmaFile _file;
  /**
   * Keys are model alternative names, so alternatives sharing a name share one entry, and values
   * are TimeStepInfo objects.
   */
  private Map _modelAltMap = new HashMap();

  public void save()
  {
    // Without setProject, _file is null and nothing is written. The modified flag is cleared only
    // when saveDocument reports success, so a failed write is repeated by the next save.
    if ( _file != null && isModified() )
    {
      // HashMap order is unspecified, so the order of elements in the file can change between
      // saves.
      Set keys = _modelAltMap.keySet();
      Iterator iter = keys.iterator();
      Element modelAltNode;
      Element root = new Element("ResSimTimeStepMap");
      while( iter.hasNext() )
      {
        String key = (String)iter.next();
        modelAltNode = new Element( "TimeStepInfo" );
        modelAltNode.setAttribute("ModelAlternative", key);
        root.addContent( modelAltNode );
        TimeStepInfo info = (TimeStepInfo)_modelAltMap.get(key);
        if ( info == null )
          continue;
        // For example, key Base with time step s and lookback 24 becomes a TimeStepInfo element
        // with ModelAlternative Base, TimeStep s and Lookback 24.
        modelAltNode.setAttribute("TimeStep", info.getTimeStep() );
        modelAltNode.setAttribute("Lookback", String.valueOf(info.getLookbackLength()));
      }
      Document doc = new Document( root );
      if(XMLUtilities.saveDocument(doc, _file ))
      {
        setModified(false);
      }
    }
  }

  /**
   * set the RmaFile
   */
  public void setProject(Project project)
  {
    String dir = project.getProjectDirectory();
    // For example, project directory /work/p gives /work/p/rss/timestepMapping.xml.
    dir = dir + "/rss/timestepMapping.xml";
    _file = FileManagerImpl.getFileManager().getFile( dir );
    _modelAltMap.clear();
    if ( _file.exists() )
    {
      Document doc = XMLUtilities.loadDocument(_file.getBufferedReader());
      loadDocument( doc );
    }
  }

  protected void loadDocument( Document doc )
  {
    if ( doc == null )
      return;
    Element root = doc.getRootElement();
    if ( root == null )
      return;
    // A document with any other root name adds no entries.
    if ( !"ResSimTimeStepMap".equals(root.getName()))
      return;
    List modelAltNodes = root.getChildren();
    int i;
    Element maltNode;
    for( i=0; i< modelAltNodes.size(); i++)
    {
      maltNode = (Element)modelAltNodes.get(i);
      if ( "TimeStepInfo".equals( maltNode.getName() ) )
      {
        String modelAlt = maltNode.getAttributeValue("ModelAlternative");
        if ( modelAlt != null )
        {
          String timeStep = maltNode.getAttributeValue("TimeStep");
          if ( timeStep != null)
          {
            // A missing Lookback reads as Integer.MIN_VALUE, and the entry is kept only if
            // RMAConst.isValidValue accepts the value. Elements lacking ModelAlternative or
            // TimeStep are skipped as well.
            int lookback = XMLUtilities.getAttributeValueAsInt(maltNode,"Lookback",Integer.MIN_VALUE);
            if ( RMAConst.isValidValue(lookback))
            {
              TimeStepInfo info = new TimeStepInfo(timeStep, lookback);
              _modelAltMap.put(modelAlt,info);
            }
          }
        }
      }
    }
    // Loaded content matches the file, so it is marked unmodified and a following save writes
    // nothing.
    setModified(false);
  }

  public TimeStepInfo getMapping( ModelAlternative modelAlt )
  {
    if ( modelAlt == null )
      return null;
    // Returns null for a null alternative or for a name with no entry.
    TimeStepInfo info = (TimeStepInfo)_modelAltMap.get(modelAlt.getName());
    return info;
  }

  public void setTimeStepInfo( ModelAlternative modelAlt, TimeStepInfo tsi)
  {
    if ( modelAlt == null || tsi == null )
      return;
    _modelAltMap.put( modelAlt.getName(), tsi );
    setModified(true);
  }

}
