package hec2.watershed.util;

import com.rma.io.ConfigFileReader;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import java.io.File;

import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * This class creates a configuration file from a template file, combined
 * with the information of the configuration file found in the
 * installation directory.
 */
public class ConfigFileEditor
{
    private String _installDir;
    private String _template;
    private String _outputName;
    private String _installedConfigFileName;

    public ConfigFileEditor(String installDir, String configFileTemplate, String finalConfigFile, String installedConfigFileName)
    {
        _installDir = installDir;
        _template = configFileTemplate;
        _outputName = finalConfigFile;
        _installedConfigFileName = installedConfigFileName;
    }

    // assumes currently written-out configuration files in installation dir
    public boolean createConfigFile()
    {
        // get relevant file extension of output config file, not incl the '.'
        String ext = RMAIO.getFileExtension(_outputName);
        // Strips any leading dot so the filter gets a bare extension such as "conf".
        ext = RMAIO.removeChar(ext, '.');

        // setup filter for config files in install directory
        RMAFilenameFilter filter = new RMAFilenameFilter(ext, "");
        // Only plain files match, so a directory named with the extension is never picked.
        filter.setAcceptDirectories(false);

        // find installed configuration file
        if (_installDir == null)
        {
            System.out.println("createConfigFile:no install directory");
            return false;
        }

        RmaFile dir = FileManagerImpl.getFileManager().getFile(_installDir);
        if (dir == null)
        {
            System.out.println("createConfigFile:failed to get file for " + _installDir);
            return false;
        }

        // All candidates share the output file's extension; the installed file name below only
        // chooses among them.
        File[] files = dir.listFiles(filter);

        // prefer the installed configuration file by name, else use the first match
        if (files == null || files.length == 0)
        {
            System.out.println("createConfigFile:no files found in " + dir.getAbsolutePath() + " for filter '" + ext + "'");
            return false;
        }

        File confFile = null;
        for (int i = 0; i < files.length; ++i)
        {
            // Matched by path suffix, so "a.conf" also matches "data.conf"; the first hit in
            // listing order wins.
            if (files[i].getAbsolutePath().endsWith(_installedConfigFileName))
            {
                confFile = files[i];
                break;
            }
        }

        if (confFile == null)
            confFile = files[0];

        // read/parse configuration file info into manager obj
        ConfigFileReader appConfig = new ConfigFileReader(confFile);
        // The file is passed both to the constructor and to the read call; the template below is
        // only constructed, and combineConfigFile does the merging.
        appConfig.readAppConfig(confFile);

        // read template into manager obj
        File templateFile = FileManagerImpl.getFileManager().getFile(_template);
        ConfigFileReader tempConfig = new ConfigFileReader(templateFile);

        // have template manager obj use installed conf file info to modify its info
        if (!tempConfig.combineConfigFile(appConfig))
            return false;

        // write new configuration file
        File outputFile = FileManagerImpl.getFileManager().getFile(_outputName);
        return tempConfig.writeConfigFile(outputFile);
    }
}
