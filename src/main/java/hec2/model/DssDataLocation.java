package hec2.model;

import com.rma.model.Project;

import hec.heclib.dss.DSSPathname;
import hec.lang.annotation.Scriptable;
import hec.util.XMLUtilities;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.logging.Logger;

import org.jdom.Element;

import rma.util.RMAIO;

/**
 * A data location for a DSS file. Consists of a path to the DSS file, a DSS
 * path, a name, and a parameter.
 */
public class DssDataLocation extends DataLocation {
	private static final long serialVersionUID = -5823586364270036976L;

	private String _dssFile;

	public DssDataLocation() {
	}

	public DssDataLocation(String dssFile, String dssPath) {
		if (dssFile == null)
			throw new IllegalArgumentException("Cannot have a NULL DSS File Path in Dss Data Location");
		if (dssPath == null)
			throw new IllegalArgumentException("Cannot have a NULL DSS Path in Dss Data Location");

		_dssFile = dssFile;
		setDssPath(dssPath);
		// The B part becomes the name and the C part the parameter, so the DSS path is the single
		// source for both; setting the path later does not update them.
		DSSPathname pathname = new DSSPathname(dssPath);
		setName(pathname.getBPart());
		setParameter(pathname.getCPart());
	}

	/**
	 * 
	 * @return the path to the DSS file,
	 */
	@Scriptable
	public String get_dssFile() {
		return _dssFile;
	}

	/**
	 * 
	 * @param file
	 *            the path to the DSS file
	 */
	@Scriptable
	public void set_dssFile(String file) {
		_dssFile = file;
	}

	/**
	 * 
	 * @return the file name and DSS path if DSS File name defined. If DSS file
	 *         is NULL them just the DSS path.
	 */
	public String toString() {
		// Only when both are null is the result empty; a null file with a path set falls through
		// and prints the path alone.
		if (_dssFile == null && getDssPath() == null) {
			return "";
		}
		String file = RMAIO.getFileFromPath(_dssFile);
		if (file != null) {
			return file + ":" + getDssPath();
		} else {
			return getDssPath();
		}
	}

	/**
	 * 
	 * @param parent
	 *            the Parent Element
	 * 
	 * @param path
	 *            root path for the project file being written
	 * 
	 * @return the Element representing the DssDataLocation Data
	 */
	public Element toXML(Element parent, Path path) {
		Element myElem = super.toXML(parent, path);
		if (_dssFile != null) {
			Element dssFileElem = new Element("DssFile");
			String dssFile = _dssFile;
			Project proj = Project.getCurrentProject();
			// An explicit root path wins over the current project, so files written for an
			// external location are relative to that root rather than to the project.
			if (path != null) {
				dssFile = relativize(path, dssFile);
			} else if (proj != null && !proj.isNoProject())
				dssFile = proj.getRelativePath(dssFile);
			dssFileElem.setText(dssFile);
			myElem.addContent(dssFileElem);
		}
		return myElem;
	}

	/**
	 * 
	 * @param myElement
	 * @param path
	 *            root path of the external file being read
	 * @return if it was successful
	 */
	public boolean fromXML(Element myElement, Path path) {
		if (super.fromXML(myElement, path)) {
			// If the element has no DssFile child, the current _dssFile is kept as the default.
			String dssFile = XMLUtilities.getChildElementAsString(myElement, "DssFile", true, _dssFile);

			Project proj = Project.getCurrentProject();

			// Resolution mirrors toXML: relative to the given root if there is one, otherwise
			// through the current project.
			if (path != null && dssFile != null) {
				try {
					dssFile = path.resolve(dssFile).toAbsolutePath().toString();
				} catch (InvalidPathException ipe) {
					// On an unresolvable path the raw text is kept as read instead of failing the
					// whole read.
					Logger.getLogger(FileDataLocation.class.getName()).info("Invalid path '" + dssFile + "' to resolve. " + ipe);
				}
			} else if (proj != null && !proj.isNoProject())
				dssFile = proj.getAbsolutePath(dssFile);

			_dssFile = dssFile;
			return true;
		} else {
			return false;
		}
	}

}
