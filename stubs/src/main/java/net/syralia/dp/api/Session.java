/* Stand-in for the host's API: a session that a server holds. */
package net.syralia.dp.api;

public class Session {
}
