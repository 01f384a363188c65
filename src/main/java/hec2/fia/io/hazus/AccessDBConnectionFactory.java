package hec2.fia.io.hazus;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Class to provide jdbc connections to Access DB files.
 */
public class AccessDBConnectionFactory 
{

    /**
     * Creates a database connection to an Access DB file, using empty credentials
     * @param dbFileName  -- The full path to an Access 97 or newer MDB DB file
     * @return A jdbc Connection to the Access DB
     * @throws java.lang.ClassNotFoundException
     * @throws java.sql.SQLException
     * @throws java.io.IOException
     */
    public static Connection createConnection(String dbFileName) throws ClassNotFoundException, SQLException, IOException
    {
        if(dbFileName == null)
        {
            throw new IOException("Null DB FileName used when creating Access DB Connection");
        }
        
        String database = "jdbc:ucanaccess://";        
        // The path is trimmed and memory=false is appended, so UCanAccess works against the file
        // on disk rather than a copy held in memory.
        database += dbFileName.trim()+";memory=false";
        
        return DriverManager.getConnection(database ,"", "");
        
    }

}
