/* A sample mapper for the launcher's run; it reaches the run only as a jar in the mappers directory. */
package net.syralia.sample;

import net.syralia.dp.appproto.MessageMapper;

public class SampleMapper implements MessageMapper {
}
