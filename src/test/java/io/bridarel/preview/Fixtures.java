package io.bridarel.preview;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.bridarel.core.ProjectContainerCore;
import io.bridarel.core.UserObject;
import io.bridarel.preview.model.UserModel;
import io.bridarel.preview.project.ProjectActivity;
import io.bridarel.server.BridarelServer;
import io.bridarel.util.MyMemory;

import java.io.File;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Shared set-up for the tests and the start command: the sample data, the server stand-in and
 * waiting for work done off the main thread.
 */
public class Fixtures {

    public static final Path SAMPLE_DATA = new File("stubs/sample-data.json").toPath();

    public static BridarelServer startServer(Path dataFile) throws Exception {
        BridarelServer server = BridarelServer.start(0, dataFile);
        System.setProperty("bridarel.server.url", server.getBaseUrl());
        return server;
    }

    /** Puts the sample data in MyMemory, as InitialActivity does with the server's answer. */
    public static JsonNode loadSample() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        JsonNode data = mapper.readTree(SAMPLE_DATA.toFile());
        ProjectContainerCore container = mapper.treeToValue(data.get("projectContainer"), ProjectContainerCore.class);
        MyMemory.setProjectContainerCore(container);
        MyMemory.setCurrentProjectCore(container.getProjects().get(0));
        MyMemory.setAuthenticatedUser(new UserModel(mapper.treeToValue(data.get("user"), UserObject.class)));
        return data;
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Lets posted work and view animations (the module fade) finish. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    public static ActivityController<ProjectActivity> startProject() {
        ActivityController<ProjectActivity> controller = Robolectric.buildActivity(ProjectActivity.class).setup();
        settle();
        return controller;
    }
}
