/*
 * Collects input bytes in a 4-byte word buffer, hands each full word to the subclass's
 * processBlock, and counts every byte fed through. finish appends a 0x80 byte and then zeros up to
 * the next word boundary. It then passes the pre-padding bit length to processLength and calls
 * processFinalBlock. Subclasses supply all three hooks.
 */
package unnamed;

/**
 * Base for digests that buffer their input in 4-byte words and pad the final block.
 */
public abstract class BufferedDigest implements ByteLengthDigest
{
    private byte[] xBuf = new byte[4];
    private int xBufOff = 0;

    private long byteCount;

    /**
     * Used by subclasses.
     */
    protected BufferedDigest()
    {
    }

    private void updateByte(byte b)
    {
        xBuf[xBufOff++] = b;
        if (xBufOff == xBuf.length)
        {
        	processBlock(xBuf, 0);
            xBufOff = 0;
        }

        byteCount++;
    }

    public final void update(byte[] in, int inOff, int len)
    {
        //
        // fill the current word
        //
        while ((xBufOff != 0) && (len > 0))
        {
            updateByte(in[inOff]);

            inOff++;
            len--;
        }

        //
        // process whole words.
        //
        while (len > xBuf.length)
        {
        	// Reads 4 bytes straight from the caller's array. The strict > in the loop condition
        	// leaves a final exact word to the byte path below, where it is processed once the
        	// buffer fills.
        	processBlock(in, inOff);
            inOff += xBuf.length;
            len -= xBuf.length;
            byteCount += xBuf.length;
        }

        //
        // load in the remainder.
        //
        while (len > 0)
        {
            updateByte(in[inOff]);

            inOff++;
            len--;
        }
    }

    public final void finish()
    {
        // Taken before padding, because the pad bytes go through updateByte and raise byteCount;
        // e.g. 5 input bytes give 40.
        long bitLength = (byteCount << 3);

        //
        // add the pad bytes.
        //
        updateByte((byte)128);

        // After 5 bytes xBufOff is 1, so 0x80 lands at index 1 and zeros fill indexes 2 and 3.
        // That triggers processBlock and returns the offset to 0; if 0x80 itself completes a word,
        // no zeros are added.
        while (xBufOff != 0)
        {
            updateByte((byte)0);
        }

        processLength(bitLength);

        processFinalBlock();
    }

    public void reset()
    {
        byteCount = 0;

        xBufOff = 0;
        for (int i = 0; i < xBuf.length; i++)
        {
            xBuf[i] = 0;
        }
    }

    protected abstract void processBlock(byte[] in, int inOff);
    protected abstract void processLength(long bitLength);
    protected abstract void processFinalBlock();
}
