/*
 * Stand-in for the host's API: a plug-in that runs its start class and is managed over the JDK's
 * platform MBeanServer.
 */
package net.syralia.dp.apicomp;

import java.lang.management.ManagementFactory;

import javax.management.ObjectName;

public class JmxPlugin {
    public static final String DOMAIN = "net.syralia.dp.plugin";

    private final String className;
    private Object startObject;
    private ObjectName objectName;

    public JmxPlugin(String className) {
        this.className = className;
    }

    public void start() {
        try {
            startObject = Class.forName(className, true, getClass().getClassLoader()).newInstance();
            startObject.getClass().getMethod("start").invoke(startObject);
            objectName = new ObjectName(DOMAIN + ":name=" + className);
            ManagementFactory.getPlatformMBeanServer().registerMBean(this, objectName);
        } catch (Exception e) {
            throw new RuntimeException("Unable to start plug-in " + className, e);
        }
    }

    public void shutdown() {
        try {
            startObject.getClass().getMethod("shutdown").invoke(startObject);
            ManagementFactory.getPlatformMBeanServer().unregisterMBean(objectName);
        } catch (Exception e) {
            throw new RuntimeException("Unable to shut down plug-in " + className, e);
        }
    }
}
