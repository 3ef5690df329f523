/* Stand-in for the host's API: the extension of a remote application. */
package net.syralia.dp.appproto;

public class RemoteApplication {
    public RemoteApplication(String name) {
    }
}
