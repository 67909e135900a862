package com.selrevik;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import campus.CampusServer;

/** Starts the backend replacement once and waits for answers that reach the main looper. */
public final class TestSupport {
    /** The port of the directory_server setting. */
    public static final int PORT = 18080;

    private TestSupport() {
    }

    public static void startServer() throws IOException {
        try {
            new CampusServer(new File("../stubs/backend/campus/campus-data.txt"), new File("target")).start(PORT);
        } catch (BindException alreadyRunning) {
            // started by an earlier test in this JVM
        }
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
