/* Stand-in for the host's API: a server's statistics. */
package net.syralia.dp.api;

public class Statistics {
}
