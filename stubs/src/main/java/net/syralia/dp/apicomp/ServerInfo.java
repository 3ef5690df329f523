/* Stand-in for the host's API: the registered extensions and the servers of mapped applications. */
package net.syralia.dp.apicomp;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.syralia.dp.api.Server;
import net.syralia.dp.appproto.RemoteApplication;

public class ServerInfo {
    private static final ServerInfo INSTANCE = new ServerInfo();

    private final Map<String, RemoteApplication> extensions = new HashMap<String, RemoteApplication>();
    private final Map<String, Server> servers = new LinkedHashMap<String, Server>();

    public static ServerInfo getInstance() {
        return INSTANCE;
    }

    public void registerExtension(String name, RemoteApplication application) {
        extensions.put(name, application);
    }

    /** Maps a registered application under the name, with a server of its own. */
    public void addMappedApplication(String application, String name) {
        if (extensions.containsKey(application)) {
            servers.put(name, new Server(name));
        }
    }

    public Server getServer(String name) {
        return servers.get(name);
    }

    public Set<String> getMappedApplications() {
        return servers.keySet();
    }
}
