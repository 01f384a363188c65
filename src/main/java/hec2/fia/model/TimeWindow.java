package hec2.fia.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;

import hec.heclib.util.HecTime;
import hec.io.AsciiSerializable;
import hec.io.HecAsciiDeserializer;
import hec.io.HecAsciiSerializer;

import hec2.fia.util.FiaI18n;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Start, end and lookback times, stored as an ascii serialized file.
 */

public class TimeWindow extends AbstractManager implements AsciiSerializable
{
	/**
	 * Read once at class load from the localized resources, so a locale change afterwards does not
	 * affect it.
	 */
	public static String EXTENSION = FiaI18n.getI18n("Fia.TimeWindowExtension").getText();

	HecTime 		m_startTime;
	HecTime 		m_endTime;
	HecTime			m_lookbackTime;

	public TimeWindow() {
		m_startTime = new HecTime();
		m_endTime = new HecTime();
		m_lookbackTime = new HecTime();
	}


	public void setStartTime(HecTime sTime)  {
		// A null argument is ignored and leaves the current time and the modified flag unchanged.
		if (sTime == null) return;
		m_startTime = sTime;
		setModified(true);
	}

	public HecTime getStartTime() { return m_startTime; }

	/**
	 * Spelled with a capital I; serialization relies on the fields rather than on this name.
	 */
	public void setEndTIme(HecTime eTime) {
		if (eTime == null) return;
		m_endTime = eTime;
		setModified(true);
	}

	public HecTime getEndTime() { return m_endTime; }

	public void setLookbackTime(HecTime lTime) {
		if (lTime == null) return;
		m_lookbackTime = lTime;
		setModified(true);
	}

	public HecTime getLookbackTime()  { return m_lookbackTime; }

	/**
	 * Reads this time window from its file.
	 * @return boolean true if read succeeded
	 */
	@Override
	public boolean readData() {
		boolean success = false;
		RmaFile file = getFile();
		// Without a backing file there is nothing to read; the window keeps its current times and
		// its modified flag.
		if (file == null) {
			System.out.println(getName()+".readData: null RmaFile");
			return false;
		}
		BufferedReader input = null;

		try {
			input = file.getBufferedReader();
			HecAsciiDeserializer deser = new HecAsciiDeserializer(input);
			success = deser.deserializeObject(this);
			// Closed again in finally; a second close on a BufferedReader has no effect.
			input.close();
		}
		catch(IOException e) {
			addMessage("Failed to open file "+file.getPath());
		} finally {
			try {
				if(input != null)
					input.close();
			} catch(IOException f) {
				// don't care, just trying to close file
			}
			// The modified flag is cleared only after a fully successful read, so a failed read
			// keeps unsaved edits marked.
			if(success)
				setModified(false);
		}

		return success;
	}

	/**
	 * Writes this time window to the given file.
	 * @param file
	 * @return boolean true if save succeeded
	 */

	@Override
	public boolean saveData(RmaFile file) {
		if(file == null) {
			Logger.getLogger(this.getClass().getName()).log(Level.INFO, "{0}.saveData():({1}) NULL RmaFile", new Object[]{this.getClass().getName(), getName()});
			return false;
		}
		// A missing file is allowed and will be created; only an existing read-only file is
		// refused.
		if(file.exists() && !file.canWrite()) {
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "File {0} is marked readonly", file.getPath());
			return false;
		}
		Logger.getLogger(this.getClass().getName()).log(Level.FINE, "{0}.saveData() : {1}", new Object[]{this.getClass().getName(), file.getPath()});

		try {
			BufferedWriter out = file.getBufferedWriter( );
			// No writer means no save; the modified flag stays set.
			if( out == null ) return false;
			HecAsciiSerializer ser = new HecAsciiSerializer(out);
			ser.serializeObject(this);
			out.close();
			setModified(false);
		} catch (IOException e) {
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, this.getClass().getName()+".saveData() : " + file.getPath(), e);
			addMessage("Failed to open file "+file.getPath());
			return false;
		}
		managerSavedMessage(true, file.getPath());
		return true;
	}

	/**
	 * allows overriding of visibility of private fields
	 * @param fld
	 * @return the field's value
	 */
	@Override
	public Object getFieldObject(Field fld) {
		try {
			// Reflective access from this class can reach its package-private fields, which the
			// serializers in the hec.io package could not read directly.
			return fld.get(this);
		} catch (IllegalAccessException ex) {
			return super.getFieldObject(fld);
		}
	}

	/**
	 * allows overriding of visibility of private fields
	 * @param fld
	 * @param fobj
	 * @return true if the field was set
	 */

	@Override
	public boolean setFieldObject(Field fld, Object fobj) {
		try {
			fld.set(this, fobj);
			return true;
		} catch (IllegalAccessException ex) {
			// A wrong value type falls back to the superclass as well, rather than failing the
			// whole deserialization.
			return super.setFieldObject(fld, fobj);
		} catch (IllegalArgumentException f) {
			return super.setFieldObject(fld, fobj);
		}
	}

}
