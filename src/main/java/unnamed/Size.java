/*
 * Accepts a width and height but stores neither, so instances carry no data.
 */
package unnamed;

final class Size {

	public Size(final int width, final int height) {
	}
}
