/* Stand-in for the host's API: the server of a mapped application. */
package net.syralia.dp.api;

import java.util.HashMap;
import java.util.Map;

public class Server {
    private final Map<String, Processor> processors = new HashMap<String, Processor>();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final Logger logger;
    private final LoggableFactory loggableFactory = new LoggableFactory();
    private final Statistics statistics = new Statistics();

    public Server(String name) {
        logger = new Logger(name);
    }

    public Processor getProcessor(String name) {
        if (!processors.containsKey(name)) {
            processors.put(name, new Processor());
        }
        return processors.get(name);
    }

    public Session openSession(String id) {
        Session session = new Session();
        sessions.put(id, session);
        return session;
    }

    public Session getSession(String id) {
        return sessions.get(id);
    }

    public Logger getLogger() {
        return logger;
    }

    public LoggableFactory getLoggableFactory() {
        return loggableFactory;
    }

    public Statistics getStatistics() {
        return statistics;
    }
}
