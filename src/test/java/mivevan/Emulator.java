package mivevan;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet in MicroEmulator's headless host inside the test's JVM, and the
 * storage stand-in of stubs/ on this machine.
 */
public final class Emulator {
    public static final String API_KEY = "test-api-key";
    public static final String SECRET_KEY = "test-secret-key";
    private static Zumat zumat;
    /** The first screen the MIDlet showed. */
    public static Displayable firstScreen;
    private static Process storage;

    /** The running Zumat, once its main menu is on screen. */
    public static synchronized Zumat start() throws Exception {
        // Zumat is started only once per JVM, and every test class shares it. Later calls return
        // the same instance, so each test must reset whatever screen or state it depends on.
        if (zumat == null) {
            // The system class loader makes the MIDlet's classes the ones the tests load, so the
            // cast to Zumat and the field reads below work.
            Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "mivevan.Zumat"});
            waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Zumat);
            zumat = (Zumat) MIDletBridge.getCurrentMIDlet();
            waitFor(() -> zumat.display.getCurrent() != null);
            // Captured before the wait below, because the main menu replaces this first screen.
            firstScreen = zumat.display.getCurrent();
            waitFor(() -> zumat.display.getCurrent() == zumat.menuList);
        }
        return zumat;
    }

    /** Starts the stand-in server and points the client at it through its settings. */
    public static synchronized void startStorage() throws Exception {
        if (storage != null) {
            return;
        }
        // Port 0 lets the server pick a free port, which it reports on its first output line.
        storage = new ProcessBuilder("python3", "stubs/storage_server.py", "0", API_KEY, SECRET_KEY)
            .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // The port is whatever follows the last colon of that line: "...:54321" gives "54321". If
        // the server exits without output, readLine returns null and substring throws.
        String line = new BufferedReader(new InputStreamReader(storage.getInputStream())).readLine();
        String port = line.substring(line.lastIndexOf(':') + 1);
        // OnlineTest calls this before start(), so these properties are set before Zumat first
        // runs.
        System.setProperty("zumat.storage.url", "http://127.0.0.1:" + port + "/");
        System.setProperty("zumat.apiKey", API_KEY);
        System.setProperty("zumat.secretKey", SECRET_KEY);
        // The server is never reset between tests; it is stopped only when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(storage::destroy));
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Polls every 20 ms for at most 30 s. An exception from the condition ends the wait at once.
     */
    public static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 30 s");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the host has run every screen change and event queued so far. */
    public static void settle() throws Exception {
        // An array, so the lambda can write to it. callSerially runs after the events queued
        // before it, so the flag turning true shows they have all run.
        final boolean[] done = new boolean[1];
        zumat.display.callSerially(() -> done[0] = true);
        waitFor(() -> done[0]);
    }

    public static Displayable current() {
        return zumat.display.getCurrent();
    }

    /** A private field of the program's own, read as the screen would show it. */
    public static Object field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared by the owner's exact class, not inherited
        // ones.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The labels of the rows a GameMenu2 list holds. */
    public static String[] rows(Object menu) throws Exception {
        Object[] items = (Object[]) field(menu, "items");
        String[] rows = new String[(Integer) field(menu, "itemCount")];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = (String) field(items[i], "label");
        }
        return rows;
    }

    /** A graphics context to paint a screen into, as the host would. */
    public static Graphics graphics() {
        return Image.createImage(240, 320).getGraphics();
    }
}
