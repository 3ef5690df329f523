/* Stand-in for the host's API: the type of a mapper of an application's messages. */
package net.syralia.dp.appproto;

public interface MessageMapper {
}
