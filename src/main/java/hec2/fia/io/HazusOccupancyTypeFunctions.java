/*
 * Builds two static tables of depth to percent damage curves, one for structures and one for
 * contents, keyed by occupancy type name, from a spreadsheet bundled on the classpath. Class
 * initialization copies the workbook to the temp directory and opens it with JExcelApi. It then
 * parses two named sheets, turning each data row into {depth, percent damage} pairs aligned with
 * the depths from the most recent header row.
 */
package hec2.fia.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import rma.util.RMAIO;

public class HazusOccupancyTypeFunctions
{
  public static final Map<String, double[][]> NAME_TO_DEPTH_PCT_DAMAGE_FUNCTION = new HashMap<>();
  public static final Map<String, double[][]> NAME_TO_CONTENT_PCT_DAMAGE_FUNCTION = new HashMap<>();

  /**
   * Pairs of depth and percent damage in half-unit steps: damage rises from 0 at depth 0 to 100 at
   * depth 3.0 and stays at 100 up to 13.5.
   */
  static double[][] VECHICLE_DEPT_PCT_DAMAGE =
          {
                  {0.0	,0.	},
                  {0.5	,7.5	},
                  {1.0	,15.	},
                  {1.5	,20.	},
                  {2.0	,40.	},
                  {2.5	,60.	},
                  {3.0,100.		},
                  {3.5,100.		},
                  {4.0,100.		},
                  {4.5,100.		},
                  {5.0,100.		},
                  {5.5,100.		},
                  {6.0,100.		},
                  {6.5,100.		},
                  {7.0,100.		},
                  {7.5,100.		},
                  {8.0,100.		},
                  {8.5,100.		},
                  {9.0,100.		},
                  {9.5,100.		},
                  {10.0,100.		},
                  {10.5,100.		},
                  {11.0,100.		},
                  {11.5,100.		},
                  {12.0,100.		},
                  {12.5,100.		},
                  {13.0,100.		},
                  {13.5,100.		}
          };

  static
  {
    loadFunctions("hec2/fia/io/hazus.xls");
  }

  public static void main(String[] args)
  {
    loadFunctions("hec2/fia/io/hazus.xls");
  }

  private static void loadFunctions(String path)
  {
    Workbook workbook = null;
    try
    {
      String tempDirectory = System.getProperty("java.io.tmpdir");
      // Fixed temp file name, so a copy left from an earlier run is opened without being extracted
      // again.
      String HAZUS_FILE = new File(tempDirectory, "hazus_occupancytype_functions.xls").getPath();
      File f = new File(HAZUS_FILE);
      if (!f.exists())
      {
        InputStream iStream = ClassLoader.getSystemResourceAsStream(path);

        int numBytesRead = 0;
        FileOutputStream fStream = new FileOutputStream(HAZUS_FILE);
        byte[] byteArray = new byte[100];
        numBytesRead = iStream.read(byteArray);
        while (numBytesRead != -1)
        {
          fStream.write(byteArray, 0, numBytesRead);
          numBytesRead = iStream.read(byteArray);
        }
        fStream.close();
      }

      f.deleteOnExit();

      workbook = Workbook.getWorkbook(f);

    }
    catch(IOException e)
    {
      System.out.println(e.getMessage());
      e.printStackTrace();
      return;
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
      return;
    }
    // Runs only when the workbook was opened; after a failure the maps stay empty.
    parseFunctions(workbook, "Struct Depth-%damage", NAME_TO_DEPTH_PCT_DAMAGE_FUNCTION);
    parseFunctions(workbook, "Content Depth-%damage", NAME_TO_CONTENT_PCT_DAMAGE_FUNCTION);
  }

  private static void parseFunctions(Workbook workbook, String sheetName, Map<String, double[][]> functionMap)
  {
    // Rows whose first cell is empty are skipped. A first cell reading Occupancy Type or
    // Occupancy, in any letter case, marks a header row, and that header replaces the current
    // depths. Every other row is a curve named by its first cell. A header must come before the
    // first curve row, and a repeated name keeps the later row.
    Sheet sheet = workbook.getSheet(sheetName);
    int numRows = sheet.getRows();

    double[] depths = null;
    for(int i=0; i < numRows; i++)
    {
      Cell cell = sheet.getCell(0,i);
      if(cell.getContents() != null && !cell.getContents().equals(""))
      {
        if("Occupancy Type".equalsIgnoreCase(cell.getContents())
                || "Occupancy".equalsIgnoreCase(cell.getContents()))
        {
          // Header row holds the depths for the following rows
          depths = parseDepth(sheet.getRow(i)); // TODO: Need to parse this only once, not once per sheet.
        }
        else
        {
          String occTypeName = cell.getContents();
          Cell[] cells = sheet.getRow(i);
          double[][] function = getDamageFunction(cells, depths);
          functionMap.put(occTypeName, function);

        }
      }
    }
  }

  private static double[][] getDamageFunction(Cell[] cells, double[] depths)
  {
    // Damage values come from the same columns as the depths, starting at column 3, so depth i
    // pairs with cells[i+3]. With depths {-1, 0, 1}, cells 3, 4 and 5 give the three damage
    // values.
    double[][] function = new double[depths.length][2];
    for(int i=0; i < depths.length; i++)
    {
      function[i][0] = depths[i];
      function[i][1] = RMAIO.parseDouble(cells[i+3].getContents());
    }
    return function;
  }

  private static double[] parseDepth(Cell[] cells)
  {
    double[] depths;

    // A header row of 10 cells gives 6 depths, taken from columns 3 through 8; the last cell is
    // not read.
    int numDepths = cells.length - 4;
    depths = new double[numDepths];
    for(int i=0; i < numDepths; i++)
    {
      String value = cells[i+3].getContents();
      // The first two characters of each header cell are dropped before the number is read.
      value = value.substring(2);
      boolean isNegative = false;
      // A trailing "m" marks a negative depth
      if(value.endsWith("m"))
      {
        isNegative = true;
        value = value.substring(0,value.length()-1);
      }
      // For example, a remainder of 2m loses its m, parses as 2, and is then negated to -2.0.
      depths[i] = RMAIO.parseDouble(value);

      if (isNegative == true)
      {
        depths[i] = -1.0 * depths[i];
      }
    }
    return depths;
  }

}
