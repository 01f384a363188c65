/*
 * Replaces findObject so that each key search selects the tag, moves the cursor to the top of the
 * file and then seeks. On a match the record number is stored in _currentRow. The method returns
 * false when there is no file, when lazy init fails, when the seek misses or when any exception
 * occurs; exceptions are printed with the path, tag and key.
 */
package hec2.fia.io.dbf;

import codebase.Error4;

import hec.io.CodebaseErrorTable;
import hec.io.DBFDataStorage;

/**
 *
 * Extension of DBFDataStorage that moves the cursor to the top of the file
 * before a seek key search.
 */
public class FiaDbfDataStorage extends DBFDataStorage
{
    public FiaDbfDataStorage(String filePath, String clsType, String notUsed)
    {
        super(filePath, clsType, notUsed);
    }
    
    public boolean findObject(String tag, double key)
    {
		if (_dbfFile == null)
			return false;

		if (!_hasBeenInit) {
			if (!init()) {
				return false;
			}
		}
		try {
			// Selecting the tag, moving to the top and seeking happen under the lock on _database,
			// so other threads cannot move the cursor between these steps.
			synchronized (_database) {
                            
                            // Do the select 
				if (_hasTags)
					_dbfFile.select(tag);
                            
                            // Move cursor to the top of file
				_dbfFile.top();
				// Any nonzero seek result counts as not found and leaves _currentRow at its
				// previous value.
				if (_dbfFile.seek(key) != 0) {

					return false;
				}
                                
				_currentRow = _dbfFile.recNo();
			}
			return true;
		}
                catch (Error4 e) {
			int error = _database.getLastError();
			System.out.println("Exception when seeking for record in FindObject(tag,key). Error Code ("
					+ error + ") " + CodebaseErrorTable.getErrorCodeString(error));

			System.out.println("Filename - " + _id.getPath());
			System.out.println("Tag Name - " + tag + " Key - " + key);

			System.out.println(e.getMessage());
			return false;

		}
                catch (Exception e) {
			System.out.println("Non-Codebase Exception in FindObject(tag,key)");

			System.out.println("Filename - " + _id.getPath());

			System.out.println("Tag Name - " + tag + " Key - " + key);
			e.printStackTrace();
			return false;

		}
	}
}
