/*
 * Reads system properties that list remote applications and, for each one, registers a
 * RemoteApplication with ServerInfo and adds a rule to that application's "mpp" processor that
 * pairs a loaded MessageMapper with the application's URL. The constructor drives all of it: it
 * reads the count, then for each index sets the shared appName field and calls
 * configureApplication. Mapper classes come either from the CLASSPATH or from jars in a mappers
 * directory under the home property, which getDirectory resolves. The remaining public methods
 * delegate to the server named by appName, so they follow the last name the constructor read.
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

public class ConfigApp {
    private static final String PLUGINS_DIR = "app.plugins.dir";
    private static final String FILE_SEP = "file.separator";
    private static final String EMBRACE_HOME = "embrace.application.home";
    private static final String MAPPERS_DIR = "app.remote.mapper.dir";

    private static final String REMOTE_APP_COUNT = "app.remote.count";
    private static final String REMOTE_APP = "app.remote";
    private static final String REMOTE_URL = "url";
    private static final String REMOTE_MAPPER = "mapper";
    
    private static final int KEYWORDS = 194;

    /**
     * Set for each index by the constructor before configureApplication runs; configureApplication
     * and getServer read it instead of taking the name as a parameter.
     */
    private String appName;

    public ConfigApp() {
        String count = System.getProperty(REMOTE_APP_COUNT);
        // Without a count nothing is configured and nothing is logged.
        if(count==null||count.trim().equals("")) return;
        try {
            int iCount=Integer.parseInt(count.trim());
            for(int i=0; i<iCount; i++) {
                appName=System.getProperty(REMOTE_APP+i);
                // A missing name ends the whole loop, so later indices are skipped, while a
                // missing url or mapper inside configureApplication skips only that index.
                if(appName==null||appName.trim().equals("")) {
                    Log.log(this, "Missing property "+REMOTE_APP+i, 4, KEYWORDS);
                    return;
                }
                configureApplication(i);
            }
        }
        catch(NumberFormatException e) {
            Log.log(this, "Illegal argument for property "+REMOTE_APP_COUNT+": "+count, 4, KEYWORDS);
            return;
        }
    }

    public void configureApplication(int i) {
        // For i=0 the keys read are app.remote0.url and app.remote0.mapper.
        String urlName=REMOTE_APP+i+"."+REMOTE_URL;
        String url=System.getProperty(urlName);
        if(url==null||url.trim().equals("")) {
            Log.log(this, "Missing property "+urlName, 4, KEYWORDS);
            return;
        }
        String mapperName=REMOTE_APP+i+"."+REMOTE_MAPPER;
        String mapperClass=System.getProperty(mapperName);
        if(mapperClass==null||mapperClass.trim().equals("")) {
            Log.log(this, "Missing property "+mapperName, 4, KEYWORDS);
            return;
        }        
        // Registration and mapping happen before the mapper class is loaded, and a failure further
        // down does not undo them.
        RemoteApplication remoteApp=new RemoteApplication(appName.trim());
        getServerInfo().registerExtension(appName.trim(), remoteApp);
        getServerInfo().addMappedApplication(appName.trim(), appName.trim());
        Processor processor=getServer().getProcessor("mpp");
        String mappers=System.getProperty(MAPPERS_DIR);
        PluginFinder finder=null;
        if((mappers!=null)&&(mappers.trim().length()>0)) {
            finder=PluginFinder.getInstance();
            // The finder's current directory is saved so it can be restored after the jars are
            // added; the early return for a null dir comes before any change to the finder.
            File curr=finder.getDirectory();
            File dir=getDirectory();
            if(dir==null) {
                Log.log(this, "Unable to find mappers directory "+mappers+
                      " specified in the property "+MAPPERS_DIR, 4, KEYWORDS);
                return;
            }
            finder.setDirectory(dir);
            String[] jars=finder.getJarList();
            if(jars==null) {
                finder.setDirectory(curr);
                Log.log(this, "Unable to find mappers directory "+mappers+
                      " specified in the property "+MAPPERS_DIR, 4, KEYWORDS);
                return;                
            }
            // Jars are added while the finder points at the mappers directory, and the saved
            // directory is restored afterwards.
            for(int j=0; j<jars.length; j++) {
                finder.addJarFile(jars[j]);
            }
            finder.setDirectory(curr);
            Log.log(this, "Getting mapper classes from directory "+dir.getPath(), 1, KEYWORDS);            
        }
        else {
            Log.log(this, "Getting mapper classes from CLASSPATH", 1, KEYWORDS);            
        }
        // load the class
        Object obj=null;
        try {
            // Any failure to make the mapper becomes a RuntimeException that leaves the
            // constructor and stops the remaining applications.
            obj=Class.forName(mapperClass).newInstance();
        }
        catch(Exception e) {
            throw new RuntimeException("Unable to instantiate MessageMapper of type "+mapperClass);
        }
        if(obj instanceof MessageMapper) processor.add(
                new ProcessorRule(new SimplePredicate(), 
                                  new XMLAction((MessageMapper)obj, url)));
        else throw new RuntimeException("Class "+mapperClass+" does not implement interface MessageMapper");
        Log.log(this, "Remote app "+appName+" config completed", 1, KEYWORDS);            
    }

    /**
     * Builds home, separator, mapper dir and separator, and returns null when the home property is
     * unset. With home H, mapper dir m and separator "/", the result is H/m/. The plugins path is
     * built the same way, with the plugins property defaulting to "plugins", so a mapper dir of
     * plugins and no plugins property give equal strings and throw. The comparison is on exact
     * strings, so paths that differ only in spelling pass.
     */
    private File getDirectory() {
        String dir=null;
        if(System.getProperty(EMBRACE_HOME)!=null)
            dir=System.getProperty(EMBRACE_HOME)+
                System.getProperty(FILE_SEP)+
                System.getProperty(MAPPERS_DIR)+
                System.getProperty(FILE_SEP);
        String pluginsDir=null;
        if(System.getProperty(EMBRACE_HOME)!=null)
            pluginsDir=System.getProperty(EMBRACE_HOME)+
                System.getProperty(FILE_SEP)+
                System.getProperty(PLUGINS_DIR, "plugins")+
                System.getProperty(FILE_SEP);
        if(dir!=null&&pluginsDir!=null&&dir.equals(pluginsDir))
            throw new IllegalArgumentException("The directories for the mappers and for the plugins cannot be identical");
        return dir!=null?new File(dir):null;
    }

    /**
     * These delegate to the server looked up by the trimmed appName.
     */
    public void log(String message, LogFlags flags) {
        getServer().getLogger().log(message, flags);
    }
    
    public Session getSession(String ssid) {
        return getServer().getSession(ssid);
    }
    
    public LoggableFactory getLoggableFactory() {
        return getServer().getLoggableFactory();
    }

    public Statistics getStatistics() {
        return getServer().getStatistics();
    }
    
    private Server getServer() {
        return ServerInfo.getInstance().getServer(appName.trim());
    }

    private ServerInfo getServerInfo() {
        return ServerInfo.getInstance();
    }

}
