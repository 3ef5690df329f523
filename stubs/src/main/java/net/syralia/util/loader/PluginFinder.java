/*
 * Stand-in for the host's API: finds the jars of a directory and adds them to the class loader
 * through which the host loads plug-ins.
 */
package net.syralia.util.loader;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

public class PluginFinder {
    private static PluginFinder instance;

    private final Loader loader = new Loader();
    private File directory = new File(System.getProperty("embrace.application.home"),
            System.getProperty("app.plugins.dir", "plugins"));

    public static synchronized PluginFinder getInstance() {
        if (instance == null) {
            instance = new PluginFinder();
        }
        return instance;
    }

    public File getDirectory() {
        return directory;
    }

    public void setDirectory(File directory) {
        this.directory = directory;
    }

    /** Names the jars of the current directory; null when it can't be read. */
    public String[] getJarList() {
        return directory.list(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(".jar");
            }
        });
    }

    public void addJarFile(String name) {
        try {
            loader.addURL(new File(directory, name).toURI().toURL());
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    public ClassLoader getClassLoader() {
        return loader;
    }

    private static class Loader extends URLClassLoader {
        Loader() {
            super(new URL[0], PluginFinder.class.getClassLoader());
        }

        protected void addURL(URL url) {
            super.addURL(url);
        }
    }
}
