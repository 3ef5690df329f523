/* Stand-in for the host's API: a server's logger, writing one line a message. */
package net.syralia.dp.api;

public class Logger {
    private final String serverName;

    public Logger(String serverName) {
        this.serverName = serverName;
    }

    public void log(String message, LogFlags flags) {
        System.out.println(serverName + ": " + message);
    }
}
