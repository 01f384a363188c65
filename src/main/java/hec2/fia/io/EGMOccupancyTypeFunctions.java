/*
 * Loads occupancy types from a dBASE table bundled on the classpath into a static map, keyed by
 * name, when the class is initialized. loadFunctions copies the table and its two companion files
 * to the temp directory with extractResourceFile, reads them with OccupancyTypeManager, and fills
 * otMap. getOccupancyType only reads that map afterwards.
 */
package hec2.fia.io;

import com.rma.io.RmaFile;

import hec.model.DataObject;

import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EGMOccupancyTypeFunctions
{
  private static final Map<String, OccupancyType> otMap = new HashMap<>();

  static
  {
    loadFunctions("hec2/fia/io/egm/egm_occupancytypes.dbf");
  }

  public static void main(String[] args)
  {
    loadFunctions("hec2/fia/io/egm/egm_occupancytypes.dbf");
  }

  public static OccupancyType getOccupancyType(String name)
  {
    // Exact, case-sensitive lookup that returns null for an unknown name or when loading failed.
    return otMap.get(name);
  }

  private static void loadFunctions(String path)
  {
    String dbfPath = path;
    // Companion paths are built by swapping the extension, so all three files share one base name.
    String dbtPath = dbfPath.replace(".dbf",".dbt");
    String mdxPath = dbfPath.replace(".dbf",".mdx");

    try
    {
      // The index and memo files must sit next to the dbf file
      File outputFile = extractResourceFile(dbfPath);
      extractResourceFile(mdxPath);
      extractResourceFile(dbtPath);

      OccupancyTypeManager manager = new OccupancyTypeManager();

      manager.setFile(new RmaFile(outputFile.getAbsolutePath()));
      manager.readData();

      DataObject[] objects = manager.getObjects();
      for(DataObject object : objects)
      {
        // A later object with the same name replaces an earlier one.
        otMap.put(object.getName(), (OccupancyType)object);
      }

      manager.getDataStorage().workspaceClosing();
    } catch (IOException ex)
    {
      // On an I/O failure the error is logged, and the map keeps only what was added before it,
      // possibly nothing.
      Logger.getLogger(EGMOccupancyTypeFunctions.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
    }
  }

  private static File extractResourceFile(String resourcePath) throws FileNotFoundException, IOException
  {
    File resourceFile  = new File(resourcePath);
    String name = resourceFile.getName();
    String tempDirectory = System.getProperty("java.io.tmpdir");
    // The copy keeps only the resource's file name, so all three companions land side by side in
    // the same temp directory.
    File egmFile = new File(tempDirectory, name);
    String EGM_FILE_PATH = egmFile.getPath();
    // An existing temp file is reused as is, without comparing it to the resource.
    if (!egmFile.exists())
    {
      InputStream iStream = ClassLoader.getSystemResourceAsStream(resourcePath);

      int numBytesRead = 0;
      FileOutputStream fStream = new FileOutputStream(EGM_FILE_PATH);
      byte[] byteArray = new byte[100];
      numBytesRead = iStream.read(byteArray);
      while (numBytesRead != -1)
      {
        fStream.write(byteArray, 0, numBytesRead);
        numBytesRead = iStream.read(byteArray);
      }
      fStream.close();
    }
    // Registered on every call, so the copy is removed when the JVM exits normally.
    egmFile.deleteOnExit();
    return egmFile;
  }

}
