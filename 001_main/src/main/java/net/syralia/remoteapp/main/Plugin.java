/*
 * Exposes JmxPlugin through the PluginMBean management interface, passing the class name on.
 */
package net.syralia.remoteapp.main;

import net.syralia.dp.apicomp.JmxPlugin;

public class Plugin extends JmxPlugin implements PluginMBean {

    public Plugin(String className) {
        super(className);
    }
    
}
