/*
 * Command-line entry point that parses arguments with CommandProcessor and dispatches the -c
 * value, matched case-insensitively, to one of five command classes, each of which receives the
 * whole processor. When no command throws, the process ends through System.exit: status 1 for a
 * missing command, 2 for an unknown one and 0 after a command returns.
 */
package hec2.rts.dashboard;

import hec2.rts.commands.ComputeForecastCommand;
import hec2.rts.commands.GetDataLocationsCommand;
import hec2.rts.commands.GetDssRecordsCommand;
import hec2.rts.commands.GetForecastCommand;
import hec2.rts.commands.ListForecastsCommand;

import java.util.Arrays;

public class WebDashBoard {
    private static String COMPUTE_FORECAST = "ComputeForecast";
    private static String LIST_FORECASTS = "ListForecasts";
    private static String GET_FORECAST = "GetForecast";
    private static String GET_DATALOCATIONS = "GetDataLocations";
    private static String GET_DSSRECORDS = "GetDssRecords";
    private static final String WATERSHED = "watershed";
    private static final String WATERSHED_SUFFIX = ".wtrshd";

    /**
     * -c command
     * -w watershed
     * -b base directory for the list of watersheds
     * -f forecasrtName
     * -r ForecastRunName
     * -m model (optional)
     * -a model altName (optional)
     */
    public static void main(String[] args) {
        new WebDashBoard().execute(args);
    }

    private WebDashBoard(){}

    protected void execute(String[] args) {
        String command = null;
        // Echoes the raw arguments before parsing, which helps trace what a caller passed.
        System.out.println("execute:args=" + Arrays.toString(args));

        CommandProcessor processor = new CommandProcessor(args);
        command = processor.getCommand();
        if (command == null) {
            System.out.println("Missing -c command");
            System.exit(1);
        }

        // Matching ignores case, so "listforecasts" and "LISTFORECASTS" both select
        // ListForecastsCommand.
        if (command.equalsIgnoreCase(LIST_FORECASTS)) {
            new ListForecastsCommand().execute(processor);
        } else if ( command.equalsIgnoreCase(GET_FORECAST)){
            new GetForecastCommand().execute(processor);
        } else if ( command.equalsIgnoreCase(COMPUTE_FORECAST)){
            new ComputeForecastCommand().execute(processor);
        } else if ( command.equalsIgnoreCase(GET_DSSRECORDS)){
            new GetDssRecordsCommand().execute(processor);
        } else if (command.equalsIgnoreCase(GET_DATALOCATIONS)){
            new GetDataLocationsCommand().execute(processor);
        } else {
            System.out.println("Unknown command " + command);
            System.exit(2);
        }
        // Status 0 follows any command that returns normally; an exception thrown by a command
        // never reaches this call.
        System.exit(0);
    }
}
