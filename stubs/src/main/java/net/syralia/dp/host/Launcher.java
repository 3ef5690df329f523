/*
 * Stand-in for the host program: loads the jars of the plugins directory through PluginFinder,
 * creates the plug-in class (first argument) with its start class (second argument) and starts it,
 * prints the mpp rules of each mapped application, then shuts the plug-in down over JMX.
 */
package net.syralia.dp.host;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import net.syralia.dp.apicomp.JmxPlugin;
import net.syralia.dp.apicomp.ProcessorRule;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.util.loader.PluginFinder;

public class Launcher {
    public static void main(String[] args) throws Exception {
        PluginFinder finder = PluginFinder.getInstance();
        String[] jars = finder.getJarList();
        if (jars == null) {
            throw new IllegalStateException("Unable to read the plugins directory " + finder.getDirectory());
        }
        for (String jar : jars) {
            finder.addJarFile(jar);
        }
        Class<?> pluginClass = Class.forName(args[0], true, finder.getClassLoader());
        JmxPlugin plugin = (JmxPlugin) pluginClass.getConstructor(String.class).newInstance(args[1]);
        plugin.start();

        ServerInfo info = ServerInfo.getInstance();
        for (String name : info.getMappedApplications()) {
            for (ProcessorRule rule : info.getServer(name).getProcessor("mpp").getRules()) {
                Class<?> mapper = rule.getAction().getMapper().getClass();
                System.out.println(name + ": mpp rule to " + rule.getAction().getUrl() + " with mapper "
                        + mapper.getName() + " from " + mapper.getProtectionDomain().getCodeSource().getLocation());
            }
        }

        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        for (ObjectName name : server.queryNames(new ObjectName(JmxPlugin.DOMAIN + ":*"), null)) {
            server.invoke(name, "shutdown", null, null);
            System.out.println(name + (server.isRegistered(name) ? " is still registered" : " left JMX"));
        }
    }
}
