package hec2.rts.commands;

import com.rma.commands.AbstractNewManagerCommand;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.rts.client.RtsI18n;
import hec2.rts.model.ForecastRun;

/*
 *	
 *	Class NewForecastRunCommand
 *
 */
public class NewForecastRunCommand extends AbstractNewManagerCommand {

	/**
	 * File extension given to new forecast run files, which is kept apart from the plain forecast
	 * extension.
	 */
	public static final String FILE_EXT="frun";
	
	/**
	 * ctor
	 * @param project project the command lives in
	 * @param fileName name of the file
	 * @param desc description of the forecast run
	 * @param directory directory to live in
	 */
	public NewForecastRunCommand(Project project, String fileName, String desc, RmaFile directory) {
		// Only the forecast-run specific hooks are overridden; the base class does the creation
		// itself.
		super(project,fileName,desc,directory);
	}

	/** 
	 * getManagerClass
	 * 
	 * Describes which manager class to filter list against.
	 * 
	 * @return the name of the ForecastRun class
	 */
	@Override
	public String getManagerClass() {
		// The fully qualified class name is returned, and the base command filters existing
		// managers by it.
		return ForecastRun.class.getName();
	}

	/**
	 * what is the manager type
	 */
	@Override
	public String getManagerType() {
		// This is a localized display label taken from the ForecastRunNode resource key.
		String type = RtsI18n.getI18n("ProjectTree.ForecastRunNode").getText();
		return type;
	}

	/** 
	 * getExtension
	 * @see com.rma.commands.AbstractNewManagerCommand#getExtension()
	 */
	@Override
	public String getExtension() {
		return FILE_EXT;
	}
}
