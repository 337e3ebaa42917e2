/*
 * Checks that the right soft key (-7) on the main menu ends the MIDlet: once queued events have
 * run, the host's current MIDlet is no longer this one.
 */
package mivevan;

import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The Exit soft key of the main menu. */
public class ExitTest {

    @Test
    public void exitClosesTheProgram() throws Exception {
        final Zumat zumat = Emulator.start();
        Emulator.settle();
        zumat.menuList.keyReleased(-7);
        Emulator.waitFor(() -> MIDletBridge.getCurrentMIDlet() != zumat);
        assertNotSame(zumat, MIDletBridge.getCurrentMIDlet());
    }
}
