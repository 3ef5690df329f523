/*
 * Runs the launcher end to end as the host would. System properties put home at the working
 * directory, plug-ins under target and mappers under target/mappers, and name two applications
 * that use SampleMapper. After Launcher.main starts the plug-in, each application's first mpp rule
 * must carry its URL and a mapper loaded by PluginFinder's class loader. The launcher's shutdown
 * over JMX must then leave no MBean in the plug-in domain.
 */
package net.syralia.remoteapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.management.ManagementFactory;

import javax.management.ObjectName;

import org.junit.Test;

import net.syralia.dp.apicomp.JmxPlugin;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.appproto.XMLAction;
import net.syralia.dp.host.Launcher;
import net.syralia.util.loader.PluginFinder;

/**
 * Runs the plug-in's jar, alone in target/, in the launcher as the host does, with the sample
 * mapper in a jar of target/mappers/.
 */
public class MapperJarIT {

    @Test
    public void launcherRunsThePluginWithMappersFromTheMapperDirectory() throws Exception {
        String home = System.getProperty("user.dir");
        System.setProperty("embrace.application.home", home);
        System.setProperty("app.plugins.dir", "target");
        System.setProperty("app.remote.mapper.dir", "target/mappers");
        System.setProperty("app.remote.count", "2");
        String[] names = {"orders", "stock"};
        for (int i = 0; i < names.length; i++) {
            System.setProperty("app.remote" + i, names[i]);
            System.setProperty("app.remote" + i + ".url", "http://localhost/" + names[i]);
            System.setProperty("app.remote" + i + ".mapper", "net.syralia.sample.SampleMapper");
        }

        // Every property is set before this call because the run reads them; the arguments are the
        // plug-in class and its start class.
        Launcher.main(new String[] {"net.syralia.remoteapp.main.Plugin", "net.syralia.remoteapp.main.Startup"});

        PluginFinder finder = PluginFinder.getInstance();
        for (String name : names) {
            XMLAction action = ServerInfo.getInstance().getServer(name).getProcessor("mpp").getRules().get(0).getAction();
            assertEquals("http://localhost/" + name, action.getUrl());
            assertEquals("net.syralia.sample.SampleMapper", action.getMapper().getClass().getName());
            // The same loader shows the mapper came from a jar that PluginFinder added, not from
            // the test classpath.
            assertSame(finder.getClassLoader(), action.getMapper().getClass().getClassLoader());
        }
        assertEquals(new File(home, "target"), finder.getDirectory());
        assertTrue(ManagementFactory.getPlatformMBeanServer()
                .queryNames(new ObjectName(JmxPlugin.DOMAIN + ":*"), null).isEmpty());
    }
}
