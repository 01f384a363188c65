/*
 * Copies a whole project folder into the save-as project's folder, renaming the files named after
 * the project, then loads, renames and saves the new project. saveProjectAs closes the current
 * project, creates the target folder if needed and walks the source tree with CopyDirVisitor. The
 * visitor mirrors each folder and copies each file except .bak files, replacing files already at
 * the target. After the copy the save-as project is pointed at its project file, loaded, given its
 * name and saved.
 */
package hec2.fia.commands;

import com.rma.client.Browser;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.model.SaveAsProjectCmd;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

public class SaveAsProjectCommand implements SaveAsProjectCmd {

	@Override
	public boolean saveProjectAs(Project project, Project saveAsProject) {
		Browser browserFrame = Browser.getBrowserFrame();
		browserFrame.closeProjectAction(Project.getCurrentProject());
		File srcProjectDirectory = project.getProjectFile().getParentFile();
		File dstProjectDirectory = saveAsProject.getProjectFile().getParentFile();
		File saveAsProjectFile = saveAsProject.getProjectFile();

		final String srcProjectName = project.getName();
		final String dstProjectName = saveAsProject.getName();

		if (!dstProjectDirectory.exists()) {
			// The target root and any missing parents are created here, so the walk's first
			// directory visit finds the root already present.
			dstProjectDirectory.mkdirs();
		}

		Path srcPath = Paths.get(srcProjectDirectory.toURI());
		Path dstPath = Paths.get(dstProjectDirectory.toURI());

		try {
			// the visitor copies the files and renames the project files
			Files.walkFileTree(srcPath, new CopyDirVisitor(srcPath, dstPath, RMAIO.userNameToFileName(srcProjectName),
					RMAIO.userNameToFileName(dstProjectName)));

			dstPath.toFile().list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return name.startsWith(srcProjectName);
				}
			});

			saveAsProject.setProjectFile(new RmaFile(saveAsProjectFile.getAbsolutePath()));
			// The project is loaded from the copied file, and setName afterwards makes the new
			// name replace the one read from that file.
			saveAsProject.loadProjectFile();
			saveAsProject.setName(dstProjectName);
			saveAsProject.saveProject();

		} catch (IOException ex) {
			// An IOException from the copy is logged and returns false; files already copied stay
			// in the target folder.
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
			return false;
		}

		return true;
	}

	/**
	 * Mirrors the source tree under the target path, renaming only files whose names start with
	 * the source project name followed by a dot.
	 */
	public class CopyDirVisitor extends SimpleFileVisitor<Path> {
		private final Path fromPath;
		private final Path toPath;
		private StandardCopyOption copyOption = StandardCopyOption.REPLACE_EXISTING;
		private final String fromProjectName;
		private final String toProjectName;

		CopyDirVisitor(Path srcPath, Path dstPath, String srcProjectName, String dstProjectName) {
			this.fromPath = srcPath;
			this.toPath = dstPath;
			this.fromProjectName = srcProjectName;
			this.toProjectName = dstProjectName;
		}

		@Override
		public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
			// Each folder maps to the same relative place under the target; with source /a/Proj
			// and target /b/New, /a/Proj/maps becomes /b/New/maps.
			Path targetPath = toPath.resolve(fromPath.relativize(dir));
			if (!Files.exists(targetPath)) {
				Files.createDirectory(targetPath);
			}
			return FileVisitResult.CONTINUE;
		}

		@Override
		public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
			Path resolve = toPath.resolve(fromPath.relativize(file));
			String fileName = file.toFile().getName();
			
			if (fileName.endsWith(".bak")) {
				//skip the backup file
				return FileVisitResult.CONTINUE;
			}
			
			// The dot is required, so with names Proj and New, Proj.xml becomes New.xml while
			// Proj2.xml is copied unchanged.
			if (fileName.startsWith(this.fromProjectName+".")) {
				// Only the file name is changed, not the folders above it.
				resolve = resolve.resolveSibling(fileName.replace(this.fromProjectName + ".", this.toProjectName + "."));
			}

			Files.copy(file, resolve, copyOption);
			return FileVisitResult.CONTINUE;
		}
	}

}
