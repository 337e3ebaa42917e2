package mivevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ConfigLoader;
import unnamed.DigestBuilder;
import unnamed.InvalidArgumentException;
import unnamed.ItemList;
import unnamed.NamedValue;
import unnamed.Query;
import unnamed.Sha1Digest;
import unnamed.StorageService;

/** The storage client against the stand-in of stubs/, and the signing it rests on. */
public class StorageTest {
    private static StorageService client;

    @BeforeClass
    public static void server() throws Exception {
        Emulator.start();
        Emulator.startStorage();
        client = new StorageService(Emulator.API_KEY, Emulator.SECRET_KEY);
    }

    private static JSONObject doc(ItemList list, int i) {
        return new JSONObject(((NamedValue) list.items.elementAt(i)).value);
    }

    @Test
    public void insertedDocumentsAreFoundByKeyValueAndByQuery() {
        ItemList inserted = client.insertDocument("ZC1", "Scores", "{\"UserName\":\"Ann Lee\",\"Score\":120}");
        assertEquals(1, inserted.items.size());
        assertEquals(24, ((NamedValue) inserted.items.elementAt(0)).name.length());
        client.insertDocument("ZC1", "Scores", "{\"UserName\":\"Bob\",\"Score\":80}");
        client.insertDocument("ZC1", "Other", "{\"UserName\":\"Ann Lee\",\"Score\":999}");

        ItemList ann = client.findDocByKeyValue("ZC1", "Scores", "UserName", "Ann Lee");
        assertEquals(1, ann.items.size());
        assertEquals(120, doc(ann, 0).getInt("Score"));

        ItemList high = client.findDocsByQuery("ZC1", "Scores", new Query("Score", "$gte", new Integer(100)));
        assertEquals(1, high.items.size());
        assertEquals("Ann Lee", doc(high, 0).getString("UserName"));
        assertEquals(2, client.findDocsByQuery("ZC1", "Scores", new Query("Score", "$gt", new Integer(0))).items.size());
    }

    @Test
    public void nothingFoundRaisesWithTheServersMessage() {
        try {
            client.findDocByKeyValue("ZC1", "Scores", "UserName", "Nobody");
            fail();
        } catch (InvalidArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("404 No document"));
        }
    }

    @Test
    public void requestsSignedWithAnotherSecretAreRefused() {
        StorageService stranger = new StorageService(Emulator.API_KEY, "another secret");
        try {
            stranger.insertDocument("ZC1", "Scores", "{\"UserName\":\"Eve\",\"Score\":1}");
            fail();
        } catch (InvalidArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("401"));
        }
        try {
            client.findDocByKeyValue("ZC1", "Scores", "UserName", "Eve");
            fail();
        } catch (InvalidArgumentException e) {
            assertTrue(e.getMessage().startsWith("404"));
        }
    }

    @Test
    public void emptyArgumentsAreRefusedBeforeAnyCall() {
        String[] messages = {"Key parameter can not be null ", "Key parameter can not be blank ", "Key  cannot be empty"};
        Object[] values = {null, "  ", new Vector()};
        for (int i = 0; i < values.length; i++) {
            try {
                ConfigLoader.requireNonEmpty(values[i], "Key");
                fail();
            } catch (InvalidArgumentException e) {
                assertEquals(messages[i], e.getMessage());
            }
        }
        ConfigLoader.requireNonEmpty(new Integer(0), "Key");
    }

    @Test
    public void timestampsAreUtcToTheMillisecond() {
        long before = System.currentTimeMillis();
        String stamp = ConfigLoader.utcTimestamp();
        assertTrue(stamp, stamp.matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}Z"));
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(Integer.parseInt(stamp.substring(0, 4)), Integer.parseInt(stamp.substring(5, 7)) - 1,
            Integer.parseInt(stamp.substring(8, 10)), Integer.parseInt(stamp.substring(11, 13)),
            Integer.parseInt(stamp.substring(14, 16)), Integer.parseInt(stamp.substring(17, 19)));
        long at = utc.getTimeInMillis() + Integer.parseInt(stamp.substring(20, 23));
        assertTrue(at >= before - 1 && at <= System.currentTimeMillis());
    }

    private static String sha1(byte[] data) {
        Sha1Digest sha = new Sha1Digest();
        sha.update(data, 0, data.length);
        byte[] out = new byte[20];
        sha.doFinal(out, 0);
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < out.length; i++) {
            hex.append(Integer.toHexString((out[i] & 0xff) | 0x100).substring(1));
        }
        return hex.toString();
    }

    @Test
    public void sha1AndHmacMatchThePublishedVectors() {
        // FIPS 180 examples
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", sha1("abc".getBytes()));
        assertEquals("da39a3ee5e6b4b0d3255bfef95601890afd80709", sha1(new byte[0]));
        assertEquals("84983e441c3bd26ebaae4aa1f95129e5e54670f1",
            sha1("abcdbcdecdefdefgefghfghighijhijkijkljklmklmnlmnomnopnopq".getBytes()));
        byte[] million = new byte[1000000];
        java.util.Arrays.fill(million, (byte) 'a');
        assertEquals("34aa973cd4c4daa4f61eeb2bdbad27316534016f", sha1(million));
        // RFC 2202 test cases 1 and 2, in Base64
        DigestBuilder hmac = new DigestBuilder();
        hmac.init("\u000b\u000b\u000b\u000b\u000b\u000b\u000b\u000b\u000b\u000b\u000b\u000b\u000b\u000b\u000b\u000b\u000b\u000b\u000b\u000b");
        hmac.update("Hi There");
        assertEquals("thcxhlUFcmTii8C2+zeMjvFGvgA=", hmac.digest());
        hmac.init("Jefe");
        hmac.update("what do ya ");
        hmac.update("want for nothing?");
        assertEquals("7/zfauXrL6LSdBbV8YTfnCWafHk=", hmac.digest());
    }
}
