/*
 * Copies a stream alignment container from one project into another. Every file that shares the
 * source file's stem is copied into the target project's watershed/stream alignments folder,
 * renamed to a file name built from the new manager name. A new container is then read from the
 * copied .align file, renamed, saved and registered. When the target already has a container with
 * the requested name, that container is returned and no files are copied.
 */
package hec2.fia.alternative.aimport.model.impl;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec2.fia.alternative.aimport.model.AlternativeImportException;
import hec2.fia.alternative.aimport.model.CopyManager;
import hec2.fia.alternative.aimport.model.ProgressMonitor;

import java.io.File;
import java.io.FileFilter;

import rma.util.RMAIO;

public class StreamAlignmentCopyManager extends AbstractCopyManager implements CopyManager<StreamAlignmentContainer>{

	/**
	 * Accepts StreamAlignmentContainer and any supertype of it, because the test asks whether the
	 * given class can hold a StreamAlignmentContainer, not the reverse.
	 */
	@Override
	public boolean canHandleManager(Class managerClass) {
		return managerClass.isAssignableFrom(StreamAlignmentContainer.class);
	}

	@Override
	public StreamAlignmentContainer copyManager(Project fromProject, 
												Project toProject,
												StreamAlignmentContainer fromManager, 
												String toManagerName,
												String duplicateSuffix, 
												ProgressMonitor pm) throws
																	AlternativeImportException{
		
		// Does the manager already exist ? If so then just return the existing manager
		if (toProject.getManager(toManagerName, StreamAlignmentContainer.class) != null) {
			return (StreamAlignmentContainer) toProject.getManager(toManagerName, StreamAlignmentContainer.class);
		}
		
		RmaFile mgrFile = fromManager.getFile();
		String mgrPath = mgrFile.getAbsolutePath();
		// The stem is the absolute path up to its last dot, so /p/ws/river.align gives
		// /p/ws/river; a path with no dot is used whole.
		int idx = mgrPath.lastIndexOf('.');
		final String mgrPrefix = idx >= 0 ? mgrPath.substring(0, idx) : mgrPath;
		File[] mgrFiles = mgrFile.getParentFile().listFiles(new FileFilter() {
						@Override
						public boolean accept(File pathname) {
							// Only the stem itself or the stem followed by an extension matches, so
							// "river" does not match "river2.align"; backup files are skipped.
							String path = pathname.getAbsolutePath();
							return path.startsWith(mgrPrefix)
									&& (path.length() == mgrPrefix.length() || path.charAt(mgrPrefix.length()) == '.')
									&& !path.toLowerCase().endsWith(".bak");
						}});
		String absPath = "";
		String ext = "";
		
		StreamAlignmentContainer toStreamAlignmentContainer = new StreamAlignmentContainer();
		
		// Each copy gets the RMAIO file name of toManagerName plus the source extension, so if
		// that name is north, river.align and river.dbf become north.align and north.dbf.
		String toStreamAlignFileName = RMAIO.userNameToFileName(toManagerName);
		String toOutputDirectory = toProject.getProjectDirectory() + "/watershed/stream alignments/";
		FileManager fm = FileManagerImpl.getFileManager();
		for (File file : mgrFiles) {
			absPath = file.getAbsolutePath();
			idx = absPath.lastIndexOf(".");
			// A matched file whose path has no dot is copied to the bare new name with no
			// extension.
			ext = (idx != -1) ? absPath.substring(idx) : "";
			
			fm.copyFile(fm.getFile(file.getAbsolutePath()), 
						fm.getFile(  toOutputDirectory
							  		+ toStreamAlignFileName
								+ ext));
		}
		
		// This expects the source set to have included a .align file, since the new container is
		// pointed at its copy.
		RmaFile toAlignFile = fm.getFile(toOutputDirectory
										+ toStreamAlignFileName
										+ ".align");
		toStreamAlignmentContainer.setFile(toAlignFile);
		// readData runs before setName, so the name given here is the one that saveData writes and
		// the project registers.
		toStreamAlignmentContainer.readData();
		toStreamAlignmentContainer.setName(toManagerName);
		toStreamAlignmentContainer.saveData();
		toProject.addManager(toStreamAlignmentContainer);
		return toStreamAlignmentContainer;
	}

}
