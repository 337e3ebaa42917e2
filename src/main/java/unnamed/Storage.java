/*
 * Packs three strings into one byte array with DataOutputStream.writeUTF and writes it to a record
 * store held by one instance that is built on the first call. The first save adds a record and
 * keeps the id it returns. Each later save on that instance overwrites the same record, so
 * repeated saves never add more records.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The small record store of the program, opened when first asked for. saveRecord keeps three
 * strings in one record whose id is recID.
 */
public final class Storage
{
    private static Storage instance;
    public String storeName = "ZumatStore";
    public RecordStore recordStore;
    public int recID;

    private Storage()
    {
        try
        {
            recordStore = RecordStore.openRecordStore(storeName, true);
        }
        catch (Exception e)
        {
        }
    }

    public static Storage getInstance()
    {
        if (instance == null)
            instance = new Storage();
        return instance;
    }

    public final void saveRecord(String a, String b, String c)
    {
        try
        {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(os);
            output.writeUTF(a);
            output.writeUTF(b);
            output.writeUTF(c);
            byte[] data = os.toByteArray();
            // Record-store ids start at 1, so zero here means this instance has not added its
            // record yet.
            if (recID == 0)
                recID = recordStore.addRecord(data, 0, data.length);
            else
                recordStore.setRecord(recID, data, 0, data.length);
        }
        catch (Exception e)
        {
        }
    }
}
