package net.syralia.remoteapp.main;

import net.syralia.dp.apicomp.JmxPlugin;

/**
 * Standard JmxPlugin implementation for the remote application.
 */

public class Plugin extends JmxPlugin implements PluginMBean
{
	/**
	 * The class name is passed unchanged to JmxPlugin.
	 */
	public Plugin(String className)
    {
	    super(className);
	}    
}
