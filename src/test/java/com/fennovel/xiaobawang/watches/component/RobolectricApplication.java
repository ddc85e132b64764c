package com.fennovel.xiaobawang.watches.component;

import com.calrelix.auth.AuthManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;
import com.fennovel.xiaobawang.watches.Start;
import com.fennovel.xiaobawang.watches.config.userdefault.CacheEntry;

import de.greenrobot.event.EventBus;

import rx.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import server.WatchPlatform;
import server.WebApis;

/**
 * The app as Robolectric hosts it on this machine. Robolectric's ApplicationInfo has no native
 * library folder, so Fresco's SoLoader is put in its test mode before MyApplication initialises
 * Fresco, which is then started again without native code; and the stand-in servers
 * (stubs/server) are started once, with the app's server_config pointing at them.
 */
public class RobolectricApplication extends MyApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        // each test is a new process: none of the process-wide state of an earlier test stays
        CacheEntry.clear();
        try {
            Field auth = AuthManager.class.getDeclaredField("mInstance");
            auth.setAccessible(true);
            auth.set(null, null);
            // the event bus too: its main-thread poster may still wait for a message of the last test's looper
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        try (FileOutputStream out = new FileOutputStream(new File(getFilesDir(), "server_config"))) {
            out.write(serverConfig().getBytes("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        // pictures decoded in Java-heap memory chunks with the platform's decoder, as no native code loads here
        Fresco.shutDown();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true).build());
    }

    /**
     * Robolectric ends each test here, as the app's process would end: its screens close and
     * RxJava's timers and threads stop, so that their background work doesn't reach the next test.
     */
    @Override
    public void onTerminate() {
        Start.closeAll();
        Schedulers.shutdown();
        Schedulers.start();
        super.onTerminate();
    }

    /**
     * Starts the stand-ins on first use: the watch platform on its own ports 11645 and 11647 (the
     * app reaches the file port by number), the HTTP APIs on a free port.
     */
    private static synchronized String serverConfig() throws IOException {
        String config = System.getProperty("server_config");
        if (config == null) {
            File data = new File("stubs/server/watch-data.json");
            WatchPlatform platform = new WatchPlatform(data);
            platform.listen(11645);
            platform.listen(11647);
            int http = WebApis.start(0, data);
            platform.filesUrl = "http://127.0.0.1:" + http + "/files/";
            config = "socket=127.0.0.1:11645\nhttp=http://127.0.0.1:" + http + "\n";
            System.setProperty("server_config", config);
        }
        return config;
    }
}
