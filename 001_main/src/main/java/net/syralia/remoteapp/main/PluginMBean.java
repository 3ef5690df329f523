/*
 * Management interface that adds a shutdown operation to PluginModule.
 */
package net.syralia.remoteapp.main;

import net.syralia.dp.api.PluginModule;

public interface PluginMBean extends PluginModule {

    public void shutdown();

}
