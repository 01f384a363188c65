/*
 * Command-line utility that copies each record's ST_1F_STG value into ST_GRNDSTG in a structure
 * DBF file. runCopy temporarily points DBFFileNameFactory's Structure entry at the given path,
 * opens the file through the CodeBase JNI classes and binds both fields. It then walks every
 * record, and the previous path is restored in finally. Exceptions are printed to standard error
 * rather than rethrown.
 */
package hec2.fia.io;

import codebase.Code4jni;
import codebase.Data4jni;
import codebase.Error4unexpected;
import codebase.Error4usage;
import codebase.Field4double;

import hec.io.DBFDataStorage;
import hec.io.DBFFileNameFactory;

import hec2.fia.model.Structure;

import java.io.IOException;

import javax.swing.JOptionPane;

public class CopyFirstFloorElevToGroundElev
{
	Code4jni m_codebase = null;
	Data4jni m_data4 = null;
	DBFDataStorage m_currentStructureStorage = null;
	public CopyFirstFloorElevToGroundElev()
	{
	}
	public void runCopy(String dbfPath) throws IOException
	{
		String structureClassName = Structure.class.getName();
		String tempPath = DBFFileNameFactory.getFileNameforClass(structureClassName);
		DBFFileNameFactory.setFileNameForClass(structureClassName, dbfPath);
		try
		{
			m_codebase = new Code4jni();
			m_data4 = new Data4jni(m_codebase, dbfPath);
			mapDataFields(m_data4);
			runImport();
			m_data4.close();
		}
		catch (Error4unexpected e4unex)
		{
			System.err.println("Unexcpected Error encountered when closing the database");
			return;
		}
		catch (Error4usage e4usage)
		{
			System.err.println("Usage error occurred when closing the database file");
			return;
		}
		catch (Exception e)
		{
			System.err.println("ERROR ERROR ERROR");
			System.err.println(e.getMessage());
			System.err.println("ERROR ERROR ERROR");
			return;
		}
		finally
		{
			// Restoring the saved name means later Structure storage lookups use their usual file
			// again.
			DBFFileNameFactory.setFileNameForClass(structureClassName, tempPath);
		}
	}

	Field4double f4_st_stg = null;
	Field4double f4_grndstg = null;

	private void mapDataFields(Data4jni dataFile) throws Exception
	{
		f4_st_stg = new Field4double(dataFile, "ST_1F_STG");
		f4_grndstg = new Field4double(dataFile, "ST_GRNDSTG");
	}

	private void runImport() throws Exception
	{
		int structCount = 0;
		int rc;
		Double d = new Double(0d);
		// top() and skip(1) return 0 while positioned on a record; any other code ends the loop.
		for (rc = m_data4.top(); rc == 0; rc = m_data4.skip(1))
		{
			d = f4_st_stg.get();
			// A null first-floor value leaves that record's ground stage untouched.
			if (d != null)
			{
				f4_grndstg.set(d);
				m_data4.update();
			}
			// Progress is printed every 50 records, starting at the first record (count 0).
			if (structCount % 50 == 0)
			{
				System.out.println(structCount + " structures processed.");
			}
			structCount++;
		}
	}
	public static void main(String[] args)
	{
		CopyFirstFloorElevToGroundElev copy = new CopyFirstFloorElevToGroundElev();
		try
		{
			// args[0] must be the DBF path.
			copy.runCopy(args[0]);
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(null, e.getMessage());
		}
	}
}
