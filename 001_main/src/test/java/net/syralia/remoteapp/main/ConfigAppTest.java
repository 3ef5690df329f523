/*
 * Checks how ConfigApp and Plugin turn app.remote.count and the app.remoteN, app.remoteN.url and
 * app.remoteN.mapper properties into mapped applications. Each test writes the properties with
 * configure, then builds a ConfigApp or starts a Plugin. It then inspects the mpp rules of the
 * servers held by ServerInfo, or the text that logOf caught from System.out. The After method
 * resets only system properties; ServerInfo and PluginFinder, reached through getInstance, are not
 * reset here.
 */
package net.syralia.remoteapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.After;
import org.junit.Test;

import net.syralia.dp.api.LogFlags;
import net.syralia.dp.api.Server;
import net.syralia.dp.api.Session;
import net.syralia.dp.apicomp.JmxPlugin;
import net.syralia.dp.apicomp.ProcessorRule;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.appproto.MessageMapper;
import net.syralia.util.loader.PluginFinder;

/**
 * The jobs of the plug-in and the checks they rest on; part 002's build runs these against its own
 * ConfigApp and Plugin.
 */
public class ConfigAppTest {
    private static final String URL = "http://localhost/app";
    /**
     * getName of a nested class gives its binary name, ending in ConfigAppTest$Mapper, and that is
     * the form the mapper property carries here.
     */
    private static final String MAPPER = Mapper.class.getName();

    /** A mapper on the CLASSPATH. */
    public static class Mapper implements MessageMapper {
    }

    /**
     * System properties belong to the whole JVM, so whatever one test set would otherwise
     * configure the tests after it.
     */
    @After
    public void clearProperties() {
        // stringPropertyNames returns a set not backed by the properties, so clearing entries
        // inside the loop does not disturb the iteration.
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("app.") || name.equals("embrace.application.home")) {
                System.clearProperty(name);
            }
        }
    }

    /** Sets the count, then name, url and mapper of each application; a null is left unset. */
    private static void configure(int count, String... nameUrlMapper) {
        System.setProperty("app.remote.count", String.valueOf(count));
        String[] suffixes = {"", ".url", ".mapper"};
        for (int i = 0; i < nameUrlMapper.length; i++) {
            if (nameUrlMapper[i] != null) {
                // Each three values form one application: for index 4, 4 / 3 = 1 and 4 % 3 = 1,
                // giving app.remote1.url. The count is set apart from these, so it may name more
                // applications than are given.
                System.setProperty("app.remote" + i / 3 + suffixes[i % 3], nameUrlMapper[i]);
            }
        }
    }

    private static String logOf(Runnable job) {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The autoflush stream sends each println straight into the buffer, and the finally block
        // restores the real System.out even when the job throws.
        System.setOut(new PrintStream(log, true));
        try {
            job.run();
        } finally {
            System.setOut(out);
        }
        return log.toString();
    }

    private static List<ProcessorRule> rules(String name) {
        return ServerInfo.getInstance().getServer(name).getProcessor("mpp").getRules();
    }

    @Test
    public void pluginConfiguresEachApplication() {
        configure(2, "orders", URL + "/orders", MAPPER, "stock", URL + "/stock", MAPPER);
        Plugin plugin = new Plugin(Startup.class.getName());
        plugin.start();
        plugin.shutdown();
        for (String name : new String[] {"orders", "stock"}) {
            assertEquals(1, rules(name).size());
            assertEquals(URL + "/" + name, rules(name).get(0).getAction().getUrl());
            assertTrue(rules(name).get(0).getAction().getMapper() instanceof Mapper);
        }
    }

    @Test
    public void shutdownOverJmxUnregistersThePlugin() throws Exception {
        // No properties are configured, so this also shows a start with no applications succeeds.
        // The ObjectName is built from the domain plus the start class, the name the plug-in
        // registers under.
        new Plugin(Startup.class.getName()).start();
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName name = new ObjectName(JmxPlugin.DOMAIN + ":name=" + Startup.class.getName());
        server.invoke(name, "shutdown", null, null);
        assertFalse(server.isRegistered(name));
    }

    @Test
    public void reachesTheServerOfItsApplication() {
        configure(1, "orders", URL, MAPPER);
        final ConfigApp app = new ConfigApp();
        Server server = ServerInfo.getInstance().getServer("orders");
        Session session = server.openSession("s1");
        // The session is opened on the server before ConfigApp is asked for it, so getting the
        // same object proves ConfigApp looks it up on the server named orders.
        assertSame(session, app.getSession("s1"));
        assertSame(server.getLoggableFactory(), app.getLoggableFactory());
        assertSame(server.getStatistics(), app.getStatistics());
        // The log line is expected to carry the server name as its prefix; trim drops the line
        // separator that println adds.
        assertEquals("orders: hello", logOf(() -> app.log("hello", new LogFlags())).trim());
    }

    @Test
    public void countAbsentBlankOrNoNumber() {
        configure(1, "orders", URL, MAPPER);
        // The names stay set while the count goes, so an empty log shows an absent count is
        // ignored, like a blank one.
        System.clearProperty("app.remote.count");
        assertEquals("", logOf(ConfigApp::new));
        System.setProperty("app.remote.count", " ");
        assertEquals("", logOf(ConfigApp::new));
        System.setProperty("app.remote.count", "two");
        assertTrue(logOf(ConfigApp::new).contains("Illegal argument for property app.remote.count: two"));
    }

    @Test
    public void missingNameEndsTheLoopAndNamesAreTrimmed() {
        // Index 1 has no name, so the loop stops there and after-gap at index 2 is never mapped,
        // although the count is 3. The first name is mapped without its spaces.
        configure(3, " trimmed ", URL, MAPPER, null, URL, MAPPER, "after-gap", URL, MAPPER);
        assertTrue(logOf(ConfigApp::new).contains("Missing property app.remote1"));
        assertEquals(1, rules("trimmed").size());
        assertNull(ServerInfo.getInstance().getServer("after-gap"));
    }

    @Test
    public void missingUrlOrMapperSkipsThatApplication() {
        // A URL of one space counts as missing. Unlike a missing name, a missing URL or mapper
        // skips only that application, so complete at index 2 is still mapped.
        configure(3, "no-url", " ", MAPPER, "no-mapper", URL, null, "complete", URL, MAPPER);
        String log = logOf(ConfigApp::new);
        assertTrue(log.contains("Missing property app.remote0.url"));
        assertTrue(log.contains("Missing property app.remote1.mapper"));
        assertNull(ServerInfo.getInstance().getServer("no-url"));
        assertNull(ServerInfo.getInstance().getServer("no-mapper"));
        assertEquals(1, rules("complete").size());
    }

    @Test
    public void mapperThatCannotBeMadeIsARuntimeException() {
        configure(1, "orders", URL, "no.such.Mapper");
        assertEquals("Unable to instantiate MessageMapper of type no.such.Mapper",
                assertThrows(RuntimeException.class, ConfigApp::new).getMessage());
        // String loads but is not a MessageMapper, which gives the second message instead of the
        // first.
        System.setProperty("app.remote0.mapper", "java.lang.String");
        assertEquals("Class java.lang.String does not implement interface MessageMapper",
                assertThrows(RuntimeException.class, ConfigApp::new).getMessage());
    }

    @Test
    public void mapperDirectoryMustBeFoundAndApartFromThePlugins() {
        configure(1, "orders", URL, MAPPER);
        System.setProperty("app.remote.mapper.dir", "mappers");
        String unable = "Unable to find mappers directory mappers specified in the property app.remote.mapper.dir";
        assertTrue(logOf(ConfigApp::new).contains(unable));
        // Neither an unset home nor a home that does not exist lets the mapper directory be found,
        // and the failed lookup must leave PluginFinder's directory as it was.
        System.setProperty("embrace.application.home", "no-such-home");
        File plugins = PluginFinder.getInstance().getDirectory();
        assertTrue(logOf(ConfigApp::new).contains(unable));
        assertEquals(plugins, PluginFinder.getInstance().getDirectory());
        // A mapper directory named plugins is refused with an exception rather than a log line.
        System.setProperty("app.remote.mapper.dir", "plugins");
        assertThrows(IllegalArgumentException.class, ConfigApp::new);
    }
}
