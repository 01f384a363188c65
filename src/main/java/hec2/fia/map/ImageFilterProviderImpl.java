/*
 * Supplies the image import action with its file chooser filters, here a single JPEG filter
 * matching the jpg and jpeg extensions.
 */
package hec2.fia.map;

import hec.map.image.ImportImageAction;

import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

import rma.util.RMAFilenameFilter;

public class ImageFilterProviderImpl implements ImportImageAction.ImageFilterProvider
{
	public List<FileFilter> getFileFilters()
	{
		List<FileFilter> filters = new ArrayList<FileFilter>();
		filters.add(new RMAFilenameFilter(new String[]{"jpg", "jpeg"}, "JPEG (*.jpg,*.jpeg)"));
		return filters;
	}
}
