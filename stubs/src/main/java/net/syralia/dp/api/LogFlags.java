/* Stand-in for the host's API: the flags that go with a line for a server's logger. */
package net.syralia.dp.api;

public class LogFlags {
}
