/*
 * Keeps sound and vibration settings and game progress across runs in a device record store. save
 * writes each flag as a one-byte record and writes the remaining state through toBytes. load reads
 * the flags and then the state back in the same field order, so toBytes and load must change
 * together. When load finds fewer than three records, it resets the core state and calls save,
 * which appends the missing records through writeRecord.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Uses the "Mivevan" record store. Record 1 holds the sound flag, record 2 the vibration flag
 * and record 3 the game state.
 */
public final class Progress
{
  private boolean firstRun;
  public boolean muted;
  private boolean vibrationOff;
  private int score = 0;
  private boolean started;
  private boolean finished;
  
  /**
   * These initial values are what the first save stores, because load's reset path does not touch
   * them.
   */
  public int unlockedLevels = 1;
  public int colorChangeLevel = 0;
  public int freezeTime = 0;
  public int blastLevel = 0;
  public int pushBackTime = 0;
  public int blastAllCount = 0;

  private byte[] toBytes()
  {
    byte[] byteArray = null;
    ByteArrayOutputStream byteStream = null;
    DataOutputStream dataStream = null;

    try {
      byteStream = new ByteArrayOutputStream();
      dataStream = new DataOutputStream(byteStream);
      // The layout is int score, boolean finished, boolean started, then six ints: 4+1+1+24 = 30
      // bytes. load reads this exact sequence.
      dataStream.writeInt(score);
      dataStream.writeBoolean(finished);
      dataStream.writeBoolean(started);
      dataStream.writeInt(unlockedLevels);
      dataStream.writeInt(colorChangeLevel);
      dataStream.writeInt(freezeTime);
      dataStream.writeInt(blastLevel);
      dataStream.writeInt(pushBackTime);
      dataStream.writeInt(blastAllCount);
      // If writing fails, null is returned. writeRecord then throws on its length and swallows the
      // error, so record 3 keeps its old contents.
      byteArray = byteStream.toByteArray();
    }
    catch (Exception e) {
    } finally { 
      try { dataStream.close();   } catch(Exception ex) {} 
      try { byteStream.close(); } catch(Exception ex) {}
    }

    return byteArray;
  }

  /**
   * On a first run a record the store does not hold yet is appended, relying on the store numbering
   * records 1, 2, 3 in call order. Otherwise the record with the given id is overwritten. Failures
   * are ignored.
   */
  private void writeRecord(RecordStore rs, byte[] recordBytes, int recordId)
  {
    try {
      // For a store with one record, record 1 is set, then records 2 and 3 are appended, since 2 >
      // 1 and then 3 > 2.
      if(firstRun && recordId > rs.getNumRecords())
        rs.addRecord(recordBytes, 0, recordBytes.length);
      else
        rs.setRecord(recordId, recordBytes, 0, recordBytes.length);
    }
    catch (RecordStoreNotFoundException e) {
    }
    catch (Exception e) {
    }
  }

  public final void save()
  {
    byte[] trueByte = new byte[1];

    try {
      // The true argument creates the store if it does not exist.
      RecordStore rs = RecordStore.openRecordStore("Mivevan", true);
      int rNum = rs.getNumRecords();
      // Fewer than three records means the layout is incomplete, so the missing records are added.
      if(rNum < 3)
        firstRun = true;
      else
        firstRun = false;

      // The stored byte is inverted: 1 means sound on, and vibration below follows the same rule.
      if (!muted)
        trueByte[0] = 1;
      else
        trueByte[0] = 0;
      writeRecord(rs, trueByte, 1);

      if (!vibrationOff)
        trueByte[0] = 1;
      else
        trueByte[0] = 0;
      writeRecord(rs, trueByte, 2);

      writeRecord(rs, toBytes(), 3);

      rs.closeRecordStore();
    } catch (Exception e) {
    }
  }
  public final void load()
  {
    try {
      RecordStore rs = RecordStore.openRecordStore("Mivevan", true);
      int rNum = rs.getNumRecords();

      // The reset clears score and the started, finished, muted and vibration flags. save then
      // fills the store.
      if(rNum < 3) {
        rs.closeRecordStore();

        started = true;
        finished = false;
        score = 0;
        muted = false;
        vibrationOff = false;
        save();
        return;
      }

      byte[] b = rs.getRecord(1);
      // Any byte other than 1 reads as muted, mirroring save's encoding.
      if (b[0] == 1)
        muted = false;
      else
        muted = true;

      b = rs.getRecord(2);
      if (b[0] == 1)
        vibrationOff = false;
      else
        vibrationOff = true;

      b = rs.getRecord(3);

      DataInputStream dataStream = null;

      try {
        dataStream = new DataInputStream(new ByteArrayInputStream(b));
        score = dataStream.readInt();
        finished = dataStream.readBoolean();
        started = dataStream.readBoolean();
        unlockedLevels = dataStream.readInt();
        colorChangeLevel = dataStream.readInt();
        freezeTime = dataStream.readInt();
        blastLevel = dataStream.readInt();
        pushBackTime = dataStream.readInt();
        blastAllCount = dataStream.readInt();
      } catch(Exception e) {
      } finally {
        try { dataStream.close(); } catch(Exception ex) {}
      }
      rs.closeRecordStore();
    } catch(Exception e) { }
  }
}
