/*
 * Computes an HMAC-SHA1 tag. init sets the key and clears any pending message, update appends text
 * as UTF-8, and digest returns the Base64 result and clears the message, so later digests reuse
 * the same key. init has to come before digest.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * HMAC-SHA1 (RFC 2104) of a message under a secret key, given out in Base64.
 */
public final class DigestBuilder
{
    private static final String BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    private Sha1Digest sha = new Sha1Digest();
    private byte[] key = new byte[64];
    private ByteArrayOutputStream message = new ByteArrayOutputStream();

    public final void init(String secret)
    {
        byte[] bytes = utf8(secret);
        // A fresh zeroed array, so a shorter key leaves no bytes of an earlier one behind; 64
        // bytes is one SHA-1 block.
        key = new byte[64];
        // A key longer than a block is hashed first.
        if (bytes.length > 64)
        {
            sha.update(bytes, 0, bytes.length);
            sha.doFinal(key, 0);
        }
        else
        {
            System.arraycopy(bytes, 0, key, 0, bytes.length);
        }
        message.reset();
    }

    public final void update(String text)
    {
        byte[] bytes = utf8(text);
        message.write(bytes, 0, bytes.length);
    }

    public final String digest()
    {
        byte[] inner = new byte[20];
        byte[] outer = new byte[20];
        byte[] pad = new byte[64];
        for (int i = 0; i < 64; i++)
            pad[i] = (byte) (key[i] ^ 0x36);
        // Inner hash of key XOR 0x36 followed by the message; the outer hash below covers key XOR
        // 0x5c followed by this 20-byte inner result.
        sha.update(pad, 0, 64);
        byte[] text = message.toByteArray();
        sha.update(text, 0, text.length);
        sha.doFinal(inner, 0);
        for (int i = 0; i < 64; i++)
            pad[i] = (byte) (key[i] ^ 0x5c);
        sha.update(pad, 0, 64);
        sha.update(inner, 0, 20);
        sha.doFinal(outer, 0);
        message.reset();
        return base64(outer);
    }

    private static byte[] utf8(String text)
    {
        try
        {
            return text.getBytes("UTF-8");
        }
        catch (Exception e)
        {
            // Falls back to the platform's default charset if UTF-8 is refused.
            return text.getBytes();
        }
    }

    private static String base64(byte[] data)
    {
        StringBuffer out = new StringBuffer();
        // Every three bytes become four characters, and a short last group is padded with '='. A
        // 20-byte digest gives six full groups plus two bytes, so 28 characters ending in one '='.
        for (int i = 0; i < data.length; i += 3)
        {
            int n = (data[i] & 0xff) << 16;
            if (i + 1 < data.length)
                n |= (data[i + 1] & 0xff) << 8;
            if (i + 2 < data.length)
                n |= data[i + 2] & 0xff;
            out.append(BASE64.charAt(n >> 18 & 63)).append(BASE64.charAt(n >> 12 & 63));
            out.append(i + 1 < data.length ? BASE64.charAt(n >> 6 & 63) : '=');
            out.append(i + 2 < data.length ? BASE64.charAt(n & 63) : '=');
        }
        return out.toString();
    }
}
