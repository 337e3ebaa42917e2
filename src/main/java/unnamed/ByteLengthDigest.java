/*
 * Marker interface that adds no members to Digest.
 */
package unnamed;

public interface ByteLengthDigest extends Digest {

}
