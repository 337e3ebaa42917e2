/*
 * Collects input words in an 80-entry schedule and compresses each group of sixteen into the five
 * state words h1 to h5. processLength puts the 64-bit bit count in words 14 and 15. doFinal writes
 * the state out as 20 big-endian bytes and resets for the next message.
 */
package unnamed;

/**
 * SHA-1 (FIPS 180-4) on top of BufferedDigest, which hands it the input one 32-bit word at a time.
 */
public final class Sha1Digest extends BufferedDigest
{
    private int h1, h2, h3, h4, h5;
    private int[] words = new int[80];
    private int wordOff;

    public Sha1Digest()
    {
        reset();
    }

    public final String getAlgorithmName()
    {
        return "SHA-1";
    }

    public final int doFinal(byte[] out, int off)
    {
        finish();
        int[] h = { h1, h2, h3, h4, h5 };
        for (int i = 0; i < 5; i++)
        {
            out[off + 4 * i] = (byte) (h[i] >>> 24);
            out[off + 4 * i + 1] = (byte) (h[i] >>> 16);
            out[off + 4 * i + 2] = (byte) (h[i] >>> 8);
            out[off + 4 * i + 3] = (byte) h[i];
        }
        reset();
        return 20;
    }

    public final void reset()
    {
        super.reset();
        h1 = 0x67452301;
        h2 = 0xefcdab89;
        h3 = 0x98badcfe;
        h4 = 0x10325476;
        h5 = 0xc3d2e1f0;
        wordOff = 0;
        for (int i = 0; i < words.length; i++)
            words[i] = 0;
    }

    protected final void processBlock(byte[] in, int inOff)
    {
        // Packs four bytes big-endian: 61 62 63 80 becomes 0x61626380.
        words[wordOff++] = ((in[inOff] & 0xff) << 24) | ((in[inOff + 1] & 0xff) << 16)
            | ((in[inOff + 2] & 0xff) << 8) | (in[inOff + 3] & 0xff);
        if (wordOff == 16)
            processFinalBlock();
    }

    protected final void processLength(long bitLength)
    {
        // Once word 14 is taken there is no room for the length, so this block is compressed first
        // and the length goes into the next, zeroed block.
        if (wordOff > 14)
            processFinalBlock();
        words[14] = (int) (bitLength >>> 32);
        words[15] = (int) bitLength;
    }

    /**
     * Compresses the sixteen collected words into the state.
     */
    protected final void processFinalBlock()
    {
        // Expands sixteen words to eighty, each being the XOR of four earlier words rotated left
        // by one bit.
        for (int i = 16; i < 80; i++)
        {
            int t = words[i - 3] ^ words[i - 8] ^ words[i - 14] ^ words[i - 16];
            words[i] = (t << 1) | (t >>> 31);
        }
        int a = h1, b = h2, c = h3, d = h4, e = h5;
        for (int i = 0; i < 80; i++)
        {
            int f, k;
            if (i < 20)
            {
                f = (b & c) | (~b & d);
                k = 0x5a827999;
            }
            else if (i < 40)
            {
                f = b ^ c ^ d;
                k = 0x6ed9eba1;
            }
            else if (i < 60)
            {
                f = (b & c) | (b & d) | (c & d);
                k = 0x8f1bbcdc;
            }
            else
            {
                f = b ^ c ^ d;
                k = 0xca62c1d6;
            }
            // Int additions wrap modulo 2^32, as SHA-1 needs; a is rotated left by 5 here and b by
            // 30 below.
            int t = ((a << 5) | (a >>> 27)) + f + e + k + words[i];
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = t;
        }
        h1 += a;
        h2 += b;
        h3 += c;
        h4 += d;
        h5 += e;
        wordOff = 0;
        // Clearing the first sixteen words keeps zero padding valid for the next block.
        for (int i = 0; i < 16; i++)
            words[i] = 0;
    }
}
