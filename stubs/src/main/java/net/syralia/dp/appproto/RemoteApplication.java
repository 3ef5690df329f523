/* Stand-in for the host's API: the extension of a remote application. */
package net.syralia.dp.appproto;

public class RemoteApplication {
    private final String name;

    public RemoteApplication(String name) {
        this.name = name;
    }
}
