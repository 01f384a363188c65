/*
 * Prints one tab-separated line per row of distinct crop types with their unit, unit price and
 * harvest cost, read from an Access database table. It returns early if the query yields no result
 * set, and any exception is only logged through the root logger.
 */
package hec2.fia.ui.action;

import hec2.fia.io.hazus.AccessDBConnectionFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.logging.Logger;

public class ImportAgricultureNassCDLTest {
  
  
  public static void main(String args[]) {
    Connection CONNECTION = null;
    Statement s;

    Logger LOGGER = Logger.getLogger("");
    try {
      CONNECTION = AccessDBConnectionFactory.createConnection("C:/downloads/fema/CA1/flag.mdb");

      s = CONNECTION.createStatement();
      if (!s.execute("select Distinct(\"CropType\") as UCropType, Unit, UnitPrice, HarvestCost from flAgricultureInventory")) {
        return;
      }

      ResultSet rs = s.getResultSet();
      while ((rs != null) && (rs.next())) {
        System.out.println(
                rs.getString("UCropType") + "\t\t" + rs.getString("Unit") + "\t" + rs.getString("UnitPrice") + "\t" + rs.getString("HarvestCost") + "\t");
      }
      
      rs.close();
      s.close();
    } catch (Exception e) {
      LOGGER.severe(e.getMessage());
    }
  }
}
