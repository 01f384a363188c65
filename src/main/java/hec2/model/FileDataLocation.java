/*
 * Holds a data location backed by a file name, with a flag that decides whether the file name
 * alone is its display text. Both constructors set the type to FILE. toXML writes the file name,
 * made relative to the root path when one is given, and then the flag. fromXML reads both back
 * only after the superclass read succeeds, and resolves the name against the same root so that
 * names stored relative to that root become absolute again.
 */
package hec2.model;

import com.rma.util.XMLUtilities;

import hec.lang.annotation.Scriptable;

import hec2.plugin.model.ModelAlternative;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.logging.Logger;

import org.jdom.Element;

/**
 * A data location whose source data comes from a file.
 * 
 */
public class FileDataLocation extends DataLocation {
	private static final long serialVersionUID = -8539845514464783937L;
	public static final String F_PART_MARKER = "%FPART%";

	private String _filename;
	private boolean _fromFile;

	public FileDataLocation() {
		super();
		setType(DataLocationType.FILE);
	}

	public FileDataLocation(ModelAlternative modelAlt, String name, String parameter) {
		super(modelAlt, name, parameter);
		setType(DataLocationType.FILE);
	}

	@Scriptable
	public String getFilename() {
		return _filename;
	}

	@Scriptable
	public void setFilename(String filename) {
		this._filename = filename;
	}
	
	public void setFromFile(boolean fromFile) {
		_fromFile = fromFile;
	}
	
	public boolean isFromFile() {
		return _fromFile;
	}

	@Override
	public String toString() {
		if (isFromFile()) {
			return _filename;
		}
		String s = super.toString();
		// When the flag is off, this falls back to the file name if the inherited text is null,
		// empty or exactly " - ".
		if (s == null || s.isEmpty() || " - ".equals(s)) {
			return _filename;
		}
		return s;
	}

	@Override
	public Element toXML(Element parent, Path rootPath) {
		Element thisElem = super.toXML(parent, rootPath);

		if (_filename != null) {
			Element fileElem = new Element("FileName");
			thisElem.addContent(fileElem);
			String fileName = _filename;
			// With no root path the name is written exactly as stored.
			if (rootPath != null)
				fileName = relativize(rootPath, _filename);

			fileElem.setText(fileName);
		}
		
		// The flag element is written even when no file name is set.
		Element fromFileElem = new Element("FromFile");
		thisElem.addContent(fromFileElem);
		fromFileElem.setText(String.valueOf(_fromFile));

		return thisElem;
	}

	@Override
	public boolean fromXML(Element myElement, Path rootPath) {
		if (super.fromXML(myElement, rootPath)) {

			_filename = XMLUtilities.getChildElementAsString(myElement, "FileName", _filename);

			if (rootPath != null && _filename != null) {
				try {
					// If the string cannot form a path, the failure is logged and the unresolved
					// name is kept.
					_filename = rootPath.resolve(_filename).toAbsolutePath().toString();
				} catch (InvalidPathException ipe) {
					Logger.getLogger(FileDataLocation.class.getName()).info("Invalid path '" + _filename + "' to resolve. " + ipe);
				}
			}
			
			_fromFile = XMLUtilities.getChildElementAsBoolean(myElement, "FromFile", _fromFile);

			return true;

		} else {
			return false;
		}
	}

}
