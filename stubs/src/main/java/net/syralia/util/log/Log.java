/* Stand-in for the host's API: the host's log, writing one line a message. */
package net.syralia.util.log;

public class Log {
    public static void log(Object source, String message, int level, int keywords) {
        System.out.println(level + " " + source.getClass().getName() + ": " + message);
    }
}
