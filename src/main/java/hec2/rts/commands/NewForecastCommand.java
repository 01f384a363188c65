package hec2.rts.commands;

import com.rma.commands.AbstractNewManagerCommand;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.rts.client.RtsI18n;
import hec2.rts.model.Forecast;

/*
 *	
 *	Class NewForecastCommand
 *
 */
public class NewForecastCommand extends AbstractNewManagerCommand {

	/**
	 * File extension given to new forecast files; the base command uses it through getExtension.
	 */
	public static final String FILE_EXT="forecast";
	
	/**
	 * ctor
	 * @param project project the command lives in
	 * @param fileName name of the file
	 * @param desc description of the forecast
	 * @param directory directory to live in
	 */
	public NewForecastCommand(Project project, String fileName, String desc, RmaFile directory) {
		// All file creation and registration is done by the base class; this subclass only
		// supplies the class name, type label and extension.
		super(project,fileName,desc,directory);
	}

	/** 
	 * getManagerClass
	 * 
	 * Describes which manager class to filter list against.
	 * 
	 * @return the name of the Forecast class
	 */
	@Override
	public String getManagerClass() {
		return Forecast.class.getName();
	}

	/**
	 * what is the manager type
	 */
	@Override
	public String getManagerType() {
		// The type label is localized, so its text depends on the active resource bundle and is
		// meant for display, not as a key.
		String type = RtsI18n.getI18n("ProjectTree.ForecastNode").getText();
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
