package unnamed;

/**
 * Interface that a public digest algorithm needs to conform to.
 */
public interface Digest
{
    /**
     * Return the algorithm name.
     *
     * @return the algorithm name
     */
    String getAlgorithmName();

    /**
     * Update the digest with the byte array passed in.
     *
     * @param in the array containing the input.
     * @param off the offset into the in array the data starts at.
     */
    void update(byte[] in, int off, int ln);

    /**
     * Close the digest, producing the final digest value.
     *
     * @param out the array the digest is to be copied into.
     * @param off the offset into the out array the digest is to start at.
     */
    int doFinal(byte[] out, int off);

    /**
     * Reset the digest back to it's initial state.
     */
    void reset();
}
