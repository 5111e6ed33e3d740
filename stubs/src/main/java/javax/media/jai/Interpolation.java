/*
 * Stand-in for JAI's Interpolation, which no registry serves: the kinds of interpolation the
 * "Rotate" operation of the JAI stand-in can use (nearest neighbour, bilinear, bicubic).
 */
package javax.media.jai;

import java.awt.RenderingHints;

public class Interpolation
{
	public static final int INTERP_NEAREST = 0;
	public static final int INTERP_BILINEAR = 1;
	public static final int INTERP_BICUBIC = 2;
	static final Object[] HINTS = {RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR, RenderingHints.VALUE_INTERPOLATION_BILINEAR,
		RenderingHints.VALUE_INTERPOLATION_BICUBIC};
	final int type;

	Interpolation(int type) {
		this.type = type;
	}

	public static Interpolation getInstance(int type) {
		// Unlike JAI, type 3 (INTERP_BICUBIC_2) is rejected here.
		if (type < 0 || type >= HINTS.length) throw new IllegalArgumentException("interpolation " + type);
		return new Interpolation(type);
	}
}
