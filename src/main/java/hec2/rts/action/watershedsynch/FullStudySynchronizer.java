/*
 * Native synchronizer that treats the whole study as one synchable item named Full Study,
 * described by the study's directory. That directory comes from the first regular file in the
 * listing. The wildcard filter matches files with the browser's project file extension.
 */
package hec2.rts.action.watershedsynch;

import hec.appInterface.FileOpener;
import hec.io.Identifier;
import hec.lang.NamedType;

import hec2.rts.client.RTS;

import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.ExecutorService;

import rma.util.RMAIO;

public class FullStudySynchronizer implements NativeModelSynchronizer {

	public FullStudySynchronizer() {
	
	}

	@Override
	public String getModelDirectory() {
		return null;
	}

	/**
	 * Skips null entries and directories, and returns the directory of the first file that yields
	 * a non-empty one. An empty or null listing, or one with no such file, gives an empty string.
	 */
	private String getPath(Collection<Identifier> filesInStudy) {
		String path = "";
		if(filesInStudy == null || filesInStudy.isEmpty()) {
			return path;
		}
		for(Identifier identifier : filesInStudy) {
			if(identifier == null || identifier.isDirectory())
			{
				continue;
			}
			else
			{
				path = RMAIO.getDirectoryFromPath(identifier.getPath());
				if(path != null && !path.isEmpty()) {
					return path;
				}
			}
		}
		return path;
	}
	
	/**
	 * Private subtype so synch can tell the items this synchronizer produced from any others.
	 */
	private static class FullStudyNamedType extends NamedType {

		public FullStudyNamedType(String name, String descript) {
			super(name, descript);
		}
		private static final long serialVersionUID = -9180334137102466444L;
	}

	@Override
	public Collection<NamedType> getSynchable(Collection<Identifier> filesInStudy) {
		String path = getPath(filesInStudy);
		FullStudyNamedType namedType = new FullStudyNamedType("Full Study", path);
		return Arrays.asList((NamedType)namedType);
	}
	
	/**
	 * 
	 * @param altName the alt name being synchronized.
	 * @param fo the file opener
	 * @param es the executor service.
	 * @param destIdentifier the identifier of the destination file to open if necessary to write data to.
	 * @return true if no errors occurred
	 */
	@Override
	public boolean synch(NamedType altName, FileOpener fo, ExecutorService es, Identifier destIdentifier) {
		if(altName instanceof FullStudyNamedType) {
			FullStudyNamedType fullStudyNamedType = (FullStudyNamedType) altName;
			throw new UnsupportedOperationException("Not supported yet.");
		}
		// Items of any other type are ignored and reported as success.
		return true;
	}

	@Override
	public Collection<String> getWildCardFilterPatterns() {
		// For a project extension x this yields the single pattern *.x.
		String wkspFilter = "*." + RTS.getBrowser().getProjectFileExtension();
		return Arrays.asList(wkspFilter);
	}

}
