/*
 * Extends InventoryGenerator with inputs for a Hazus Access database file and a census block shape
 * map, and with a buffer that collects error text.
 */
package hec2.fia.io;

import hec.map.aishape.AiShapeMap;

import hec2.fia.io.hazus.AccessDBConnectionFactory;

import java.sql.Connection;

/**
 *
 * HazusGenerator is a Runnable Class
 */
public class HazusGenerator extends InventoryGenerator
{
  protected StringBuffer mErrorBuffer = new StringBuffer();

  /**
   * Returns null both for a null file name and when the factory throws. In each case the reason is
   * appended to mErrorBuffer, which getErrorBuffer exposes, and a factory failure is also printed
   * after being formatted with the inherited ERROR_FORMAT.
   */
  public Connection createConnection(String dbFileName)
  {
    if (dbFileName == null)
    {
      mErrorBuffer.append("Undefined file name used in Hazus Inventory Generator - createConnection()");
      return null;
    }

    try
    {
      return AccessDBConnectionFactory.createConnection(dbFileName);
    } catch (Exception err)
    {
      String msg = ERROR_FORMAT.format (new String[]{err.getMessage()});
      mErrorBuffer.append (msg);
      System.out.println(msg);
      return null;
    }
  }

  protected AiShapeMap mCensusBlockFile = null;
  String mHazusFile = null;
  public void setHazusDatabaseFile(String file)
  {
    mHazusFile = file;
  }

  public String getHazusDatabaseFile()
  {
    return mHazusFile;
  }

  public void setCensusBlockShapeFile(AiShapeMap censusBlockFile)
  {
    mCensusBlockFile = censusBlockFile;
  }

  public StringBuffer getErrorBuffer() {return mErrorBuffer;}

}
