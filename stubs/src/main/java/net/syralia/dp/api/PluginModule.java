/* Stand-in for the host's API: the type of a plug-in module. */
package net.syralia.dp.api;

public interface PluginModule {
}
