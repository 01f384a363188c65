package hec2.fia.client;

import com.rma.client.BrowserFrame;

import hec2.client.HecBrowser;

import java.awt.EventQueue;

/**
 * Application entry for the standalone FIA client: the base browser builds the FiaBrowserFrame
 * and shows it.
 */
public class FIA extends HecBrowser
{
    /**
     * The base browser takes the command-line arguments.
     */
    protected FIA(String[] args)
    {
        super(args);
    }

    @Override
    protected BrowserFrame createFrame()
    {
        // The frame the base browser builds and shows.
        return new FiaBrowserFrame();
    }

    public static void main(String[] args)
    {
        // The FIA object and all of its Swing UI are built on the event dispatch thread.
        EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                new FIA(args);
            }
        });
    }
}
