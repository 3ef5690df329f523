/*
 * Reads system properties that describe remote applications and wires each one into the server.
 * The constructor reads app.remote.count and, for each index, an application name that it stores
 * in the appName field. It then calls configureApplication, which registers a RemoteApplication
 * and can load jars from a mapper directory through PluginFinder. It instantiates the named
 * MessageMapper and adds an XMLAction rule for the application's URL to the "mpp" processor. The
 * delegating accessors and every per-application step resolve their Server through appName, so
 * they act on whichever application name was read most recently.
 */
package net.syralia.remoteapp.main;

import java.io.File;

import net.syralia.dp.api.LogFlags;
import net.syralia.dp.api.LoggableFactory;
import net.syralia.dp.api.Processor;
import net.syralia.dp.api.Server;
import net.syralia.dp.api.Session;
import net.syralia.dp.api.Statistics;
import net.syralia.dp.apicomp.ProcessorRule;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.apicomp.SimplePredicate;
import net.syralia.dp.appproto.MessageMapper;
import net.syralia.dp.appproto.RemoteApplication;
import net.syralia.dp.appproto.XMLAction;
import net.syralia.util.loader.PluginFinder;
import net.syralia.util.log.Log;

/**
 * This class sets up several necessary processors, actions, and predicates. 
 */

public class ConfigApp
{  

    // keywords
    private static final String PLUGINS_DIR = "app.plugins.dir";
    private static final String FILE_SEP = "file.separator";
    private static final String EMBRACE_HOME = "embrace.application.home";
    private static final String MAPPERS_DIR = "app.remote.mapper.dir";
    // end keywords

    // defaults
    private static final String DEFAULT_BLANK = " ";
    // end defaults

    // properties keywords
    private static final String REMOTE_APP_COUNT = "app.remote.count";
    /**
     * The per-application keys are built by appending the index, and then a dot and a suffix. For
     * index 0 they are app.remote0, app.remote0.url and app.remote0.mapper.
     */
    private static final String REMOTE_APP = "app.remote";
    private static final String REMOTE_URL = "url";
    private static final String REMOTE_MAPPER = "mapper";
    // end properties keywords

    // loggable keywords
    private static final int KEYWORDS = 194;
    // end loggable keywords

    private String appName;
    private boolean redirect;
    
    /**
     * Configures applications 0 to count-1 in order. A missing or blank count configures nothing,
     * and a non-numeric count is only logged. Exceptions thrown by configureApplication or
     * getDirectory, such as RuntimeException or IllegalArgumentException, are not caught here and
     * leave the constructor.
     */
    public ConfigApp()
    {
        String appCount = System.getProperty(REMOTE_APP_COUNT);

        if (appCount == null || appCount.trim().equals(""))
        {
            // nothing to configure
            return;                
        }
    
        try
        {
            // The value is trimmed first, so " 2 " parses as 2. A count of 0 or a negative count
            // skips the loop entirely.
            int nApps = Integer.parseInt(appCount.trim());

            for (int i=0; i<nApps; i++)
            {
                // appName must be assigned before configureApplication runs, because that method
                // and getServer read this field rather than taking the name as a parameter.
                appName = System.getProperty(new StringBuffer(REMOTE_APP)
                    .append(i).toString());
                if (appName == null || appName.trim().equals(""))
                {
                    Log.log(this, new StringBuffer("Missing property ")
                        .append(REMOTE_APP).append(i).toString(), 
                        4, KEYWORDS);
                    // Returning here abandons every later index as well. With a count of 3 and
                    // app.remote1 missing, only application 0 is configured.
                    return;
                }
                configureApplication(i);
            }
        }
        catch (NumberFormatException e)
        {
            Log.log(this, new StringBuffer(
                "Illegal argument for property ").append(
                REMOTE_APP_COUNT).append(": ")
                .append(appCount).toString(), 4, KEYWORDS);
            return;
        }
    }
    
    /**
     * Expects appName to already hold the name for index n. Each early return after the
     * registration below leaves the registered extension and mapping in place, without a processor
     * rule.
     */
    public void configureApplication(int n)
    {
        String appURL = System.getProperty(
            new StringBuffer(REMOTE_APP).append(n).append(".").append(REMOTE_URL)
            .toString());
        if (appURL == null || appURL.trim().equals(""))
        {
            Log.log(this, new StringBuffer("Missing property ")
                .append(REMOTE_APP).append(n).append(".").append(REMOTE_URL)
                .toString(), 4, KEYWORDS);
            return;
        }
        String mapper = System.getProperty(
            new StringBuffer(REMOTE_APP).append(n).append(".").append(REMOTE_MAPPER)
            .toString());
        if (mapper == null || mapper.trim().equals(""))
        {
            Log.log(this, new StringBuffer("Missing property ")
                .append(REMOTE_APP).append(n).append(".").append(REMOTE_MAPPER)
                .toString(), 4, KEYWORDS);
            return;
        }

        // register the remote application
        RemoteApplication remoteApp = new RemoteApplication(appName.trim());
        // The extension and the mapped-application entry are both keyed by the trimmed name, which
        // is the same key getServer uses.
        getServerInfo().registerExtension(appName.trim(), remoteApp);
        
        getServerInfo().addMappedApplication(appName.trim(), appName.trim());
        
        // The processor is looked up on the server registered for this application's name.
        Processor processor = getServer().getProcessor("mpp");
        
        String mapperDir = System.getProperty(MAPPERS_DIR);
        // A blank mapper-directory property is treated as unset, and in that case the mapper class
        // is expected on the CLASSPATH.
        if (mapperDir != null && mapperDir.trim().length() > 0)
        {
            PluginFinder pf = PluginFinder.getInstance();
            File oldDir = pf.getDirectory();
            File newDir = getDirectory();
            if (newDir != null)
            {
                // PluginFinder's directory is switched only while listing and adding jars, and it
                // is restored on both the success path and the no-jars path.
                pf.setDirectory(newDir);
                String [] jars = pf.getJarList();
                if (jars != null)
                {
                    for (int i=0; i<jars.length; i++)
                    {
                        pf.addJarFile(jars[i]);
                    }
                    pf.setDirectory(oldDir);
                    
                    Log.log(this, new StringBuffer(
                        "Getting mapper classes from directory ").append(
                        newDir.getPath()).toString(), 1, KEYWORDS);
                }
                else
                {
                    // log no jars found
                    
                    Log.log(this, new StringBuffer(
                        "Unable to find mappers directory ").append(mapperDir).append(
                        " specified in the property ").append(MAPPERS_DIR).toString(), 4, KEYWORDS);
                    // No jars found ends configuration of this application.
                    pf.setDirectory(oldDir);
                    return;
                }
            }
            else
            {
                // mapper directory could not be resolved
                Log.log(this, new StringBuffer(
                        "Unable to find mappers directory ").append(mapperDir).append(
                        " specified in the property ").append(MAPPERS_DIR).toString(), 4, KEYWORDS);
                    // getDirectory returned null because embrace.application.home is unset.
                    // PluginFinder was never changed, so there is nothing to restore here.
                    return;
            }
        }
        else
        {
            Log.log(this, "Getting mapper classes from CLASSPATH", 1, KEYWORDS);
        }
        
        Object messageMapper;
        try
        {
            // Any failure, such as a missing class, no public no-arg constructor or an exception
            // in the constructor, becomes a RuntimeException that names the class.
            messageMapper = Class.forName(mapper).newInstance();
        }
        catch (Exception e)
        {
            throw new RuntimeException("Unable to instantiate MessageMapper of type " +mapper);
        }

        if (!(messageMapper instanceof MessageMapper))
        {
            throw new RuntimeException(new StringBuffer("Class ")
                .append(mapper).append(" does not implement interface MessageMapper").toString());
        }

        // Adds one rule per configured application. Its action pairs the mapper with this
        // application's URL.
        processor.add(new ProcessorRule(new SimplePredicate(),
            new XMLAction((MessageMapper) messageMapper, appURL)));

        // Log level 4 is used for every configuration problem in this class, and level 1 for
        // progress messages.
        Log.log(this, new StringBuffer("Remote app ")
            .append(appName).append(" config completed").toString(), 1, KEYWORDS);
    }
    
    /**
     * Gets the directory for the mapper classes as indicated by the system property
     * "embrace.application.home" and the property "app.remote.mapper.dir". If
     * "embrace.application.home" is null, it returns null
     * @return the mapper directory
     * @throws IllegalArgumentException if the plugin directory and the mapper
     * are identical
     */
    private File getDirectory() 
    {
        // The path ends with a separator. With home /opt/app, separator / and mapper dir mappers,
        // the result is /opt/app/mappers/.
        String mapperPath = null;
        if (System.getProperty(EMBRACE_HOME) != null)
        {
            mapperPath = new StringBuffer(System.getProperty(EMBRACE_HOME))
                .append(System.getProperty(FILE_SEP))
                .append(System.getProperty(MAPPERS_DIR))
                .append(System.getProperty(FILE_SEP)).toString();
        }
        
        String pluginDir = null;
        if (System.getProperty(EMBRACE_HOME) != null)
        {
            // The plugin directory defaults to "plugins" when app.plugins.dir is unset.
            pluginDir = new StringBuffer(System.getProperty(EMBRACE_HOME))
                .append(System.getProperty(FILE_SEP))
                .append(System.getProperty(PLUGINS_DIR, "plugins"))
                .append(System.getProperty(FILE_SEP)).toString();
        }
  
        // Setting app.remote.mapper.dir to plugins while app.plugins.dir is unset gives
        // /opt/app/plugins/ for both paths, so the method throws.
        if (mapperPath != null && pluginDir != null && mapperPath.equals(pluginDir))
        {
            throw new IllegalArgumentException("The directories for the mappers and for the"
                + " plugins cannot be identical");
        }
        return mapperPath != null ? new File (mapperPath) : null;
    }
    
    /**
     * Each delegating accessor uses the server of the name held in appName, which after
     * construction is the last name the constructor read.
     */
    public void log(String msg, LogFlags flags)
    {
        getServer().getLogger().log(msg, flags);
    }
    
    public Session getSession(String id)
    {
        return getServer().getSession(id);
    }
    
    public LoggableFactory getLoggableFactory()
    {
        return getServer().getLoggableFactory();
    }
    
    public Statistics getStatistics()
    {
        return getServer().getStatistics();
    }
    
    private Server getServer()
    {
        return ServerInfo.getInstance().getServer(appName.trim());
    }
    
    private ServerInfo getServerInfo()
    {
        return ServerInfo.getInstance();
    }
}
