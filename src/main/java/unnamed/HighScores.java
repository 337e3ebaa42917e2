/*
 * Saves and restores game settings and scores in a record store named "Divas" that holds four
 * records. Record 1 holds the sound flag byte, record 2 the music flag byte, record 3 the score
 * block built by serialize, and record 4 one byte per unlock flag. The constructor reads back only
 * record 3, through loadStats. save opens the store, sets isNewStore from the record count, and
 * then writes records 1 to 4 in order. Most failures are swallowed, so a read or write that fails
 * leaves the current values as they were.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class HighScores {

    public int currentScore = 0;
    public int currentLevel = 0;
    public boolean soundMuted;
    public boolean musicMuted;
    /**
     * Fourteen flags, which all start false. save writes them to record 4, one byte each.
     */
    boolean unlocked[] = new boolean[]{
            false, false, false, false, false, false,
            false, false, false, false, false, false, false , false
    };

    /**
     * Set only by loadStats and written back by serialize. This class has no other way to change
     * it.
     */
    private byte mode;

    public int topScores[];
    public int topLevels[];
    /**
     * save sets this before its writes. writeRecord and writeFlags then use it to decide whether
     * to append a record or overwrite one.
     */
    private boolean isNewStore;

    /**
     * Creates a new instance of HighScores
     */
    public HighScores(GameCanvas2 canvas) {
        try {
            RecordStore rs = RecordStore.openRecordStore("Divas", true);
            // Record ids start at 1, so record 3 can exist only when the store holds at least
            // three records.
            if (rs.getNumRecords() >= 3) {
                loadStats(rs.getRecord(3));
            }
            rs.closeRecordStore();
        } catch (Exception e) {
        }
        // Still null when the store could not be opened or record 3 was absent, so the score
        // tables start as empty ten-slot arrays.
        if (topScores == null) {
            topScores = new int[10];
            topLevels = new int[10];
        }
    }

    /**
     * Layout is currentScore (4 bytes), currentLevel (4), mode (1), five topScores (20), five
     * topLevels (20): 49 bytes in all. Any change must match loadStats.
     */
    private byte[] serialize() {
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        byte[] data = null;
        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            dos.writeInt(currentScore);
            dos.writeInt(currentLevel);
            dos.writeByte(mode);

            for (int i = 0; i < 5; i++) {
                dos.writeInt(topScores[i]);
            }
            for (int i = 0; i < 5; i++) {
                dos.writeInt(topLevels[i]);
            }
            // Stays null if any write throws. save then passes that null on to writeRecord.
            data = baos.toByteArray();
        } catch (Exception e) {
        } finally {
            try {
                dos.close();
            } catch (Exception ex) {
            }
            try {
                baos.close();
            } catch (Exception ex) {
            }
        }
        return data;
    }

    /**
     * Reads the fields in the same order serialize writes them. If the record is too short,
     * reading stops at the first missing field, and the fields read before it keep their new
     * values.
     */
    final void loadStats(byte[] data) {
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(new ByteArrayInputStream(data));
            currentScore = dis.readInt();
            currentLevel = dis.readInt();
            mode = dis.readByte();
            // The array has ten slots, but only the first five are stored, so slots 5 to 9 come
            // back as zero after a load.
            topScores = new int[10];
            for (int i = 0; i < 5; i++) {
                topScores[i] = dis.readInt();
            }
            topLevels = new int[10];
            for (int i = 0; i < 5; i++) {
                topLevels[i] = dis.readInt();
            }
        } catch (Exception e) {
        }
        try {
            // dis is still null when the stream could not be built from data. The resulting
            // exception is caught here.
            dis.close();
        } catch (Exception ec) {
        }

    }

    private void writeRecord(RecordStore rs, byte[] data, int index) {
        try {
            // A record the store does not hold yet is appended; ids follow call order, so the
            // writes in save must stay in the order 1, 2, 3, 4.
            if (isNewStore && index > rs.getNumRecords()) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(index, data, 0, data.length);
            }
        } catch (RecordStoreNotFoundException ex) {
        } catch (Exception ex) {
        }
    }

    // Flags always live in record 4; the index argument is not used
    private void writeFlags(RecordStore rs, boolean[] isLocked, int count, int index) {
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            DataOutputStream ds = new DataOutputStream(os);
            for (int i = 0; i < count; i++) {
                // Each flag takes one byte, so the fourteen unlock flags make a fourteen-byte
                // record.
                ds.writeBoolean(isLocked[i]);
            }
            byte[] blockFlags = os.toByteArray();
            if (isNewStore && 4 > rs.getNumRecords()) {
                rs.addRecord(blockFlags, 0, blockFlags.length);
            } else {
                rs.setRecord(4, blockFlags, 0, blockFlags.length);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Every flag that is not read from record 4 stays true. That covers a missing record, a short
     * record, or a count above fourteen, where the array overflow is caught. The index argument is
     * not used.
     */
    public static boolean[] readFlags(RecordStore rs, int count, int index) {
        boolean[] isLocked = new boolean[]{
                true, true, true, true, true, true, true, true, true, true, true, true, true, true
        };
        try {
            byte[] data = rs.getRecord(4);
            ByteArrayInputStream is = new ByteArrayInputStream(data);
            DataInputStream ds = new DataInputStream(is);
            for (int i = 0; i < count; i++) {
                isLocked[i] = ds.readBoolean();
            }
            ds.close();
            is.close();
        } catch (Exception ex) {
        }
        return isLocked;
    }

    public final void save() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("Divas", true);
            // A fresh store has zero records, so all four writes below append.
            int count = rs.getNumRecords();
            // A store with fewer than four records is incomplete: the records it holds are
            // overwritten and the missing ones appended.
            if (count < 4) {
                isNewStore = true;
            } else {
                isNewStore = false;
            }
            // The same one-byte array is used for both settings records.
            byte[] data = new byte[1];

            // Sound on is stored as 1 and muted as 0. The music flag below uses the same encoding.
            if (!soundMuted) {
                data[0] = 1;
            } else {
                data[0] = 0;
            }
            writeRecord(rs, data, 1);
            if (!musicMuted) {
                data[0] = 1;
            } else {
                data[0] = 0;
            }
            writeRecord(rs, data, 2);
            writeRecord(rs, serialize(), 3);

            writeFlags(rs, unlocked, unlocked.length, 4);

            rs.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("error in Ex in saveDB");
        }
    }
}
