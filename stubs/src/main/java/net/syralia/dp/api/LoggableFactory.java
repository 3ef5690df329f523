/* Stand-in for the host's API: a server's factory of loggable objects. */
package net.syralia.dp.api;

public class LoggableFactory {
}
