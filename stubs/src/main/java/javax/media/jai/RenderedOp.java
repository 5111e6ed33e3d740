/*
 * Stand-in for JAI's RenderedOp, which no registry serves: the result of an operation of the JAI
 * stand-in.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;

public class RenderedOp
{
	final BufferedImage image;

	RenderedOp(BufferedImage image) {
		this.image = image;
	}

	/**
	 * Returns the held image itself, where JAI returns a copy.
	 */
	public BufferedImage getAsBufferedImage() {
		return image;
	}
}
