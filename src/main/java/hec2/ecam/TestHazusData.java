/*
 * Reads one county boundary from a Hazus Access database and prints it. run opens an ODBC
 * connection through createConnection and selects the SHAPE column of the hzCounty row whose
 * CountyFips3 is '001'. It then parses the bytes as well-known binary with JTS and prints the
 * geometry. Connection failures are recorded in mErrorBuffer and end the run without an exception.
 */
package hec2.ecam;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TestHazusData {

    MessageFormat ERROR_FORMAT = new MessageFormat("**** ERROR ***** {0}");
    /**
     * Accumulates error messages from createConnection across calls.
     */
    StringBuilder mErrorBuffer = new StringBuilder();

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        try {
            new TestHazusData().run();
        } catch (ParseException ex) {
            Logger.getLogger(TestHazusData.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SQLException ex) {
            Logger.getLogger(TestHazusData.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void run() throws SQLException, ParseException {
        Connection connection = createConnection("G:\\fema\\IA1\\bndrygbs.mdb");
        // A null connection means the failure was already recorded, so run simply stops.
        if (connection == null) {
            return;
        }
        try (Statement statement = connection.createStatement();
                ResultSet executeQuery = statement.executeQuery("Select SHAPE from hzCounty where CountyFips3='001'")) {
            // Only the first matching row is read.
            executeQuery.next();
            byte[] bytes =executeQuery.getBytes("SHAPE");
            WKBReader reader = new WKBReader();
            Geometry read = reader.read(bytes);
            System.out.println(read);
        }
        connection.close();
    }

    /**
     * Creates a JDBC connection.
     *
     * @return The connection.
     */
    protected Connection createConnection(String dbFileName) {
        String msg;
        if (dbFileName == null) {
            mErrorBuffer.append("Undefined file name used in Hazus Inventory Generator - createConnection()");
            return null;
        }
        try {
            Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
            // The file name, trimmed of surrounding whitespace, is appended directly after DBQ= in
            // the ODBC connection string.
            String database = "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=";
            database += dbFileName.trim();
            Connection con = DriverManager.getConnection(database);
            return con; // Return connection
        } catch (Exception err) {
            msg = ERROR_FORMAT.format(new String[]{err.getMessage() + " " + dbFileName});
            mErrorBuffer.append(msg);
            System.out.println(msg);
            Logger.getLogger(TestHazusData.class.getName()).log(Level.SEVERE, null, err);
            return null;
        }
    }
}
