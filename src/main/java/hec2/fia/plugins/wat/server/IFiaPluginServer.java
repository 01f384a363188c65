package hec2.fia.plugins.wat.server;

import hec2.wat.plugin.java.JavaPluginServer;

import java.io.File;
import java.rmi.RemoteException;

/**
 * Remote plugin server entry point for bringing a watershed into FIA.
 */
public interface IFiaPluginServer extends JavaPluginServer
{
    /**
     * Import a watershed file, and save the newly created scenario file to disk, in targetFolder
     *
     * @param watershedFile file within the watershed folder
     * @param targetFolder folder the scenario file is written to
     */
    boolean importWatershed(File watershedFile, File targetFolder) throws RemoteException;
}
