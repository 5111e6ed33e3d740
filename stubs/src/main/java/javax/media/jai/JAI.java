/*
 * Stand-in for JAI, which no registry serves. It does the one operation the GUI calls, "Rotate":
 * the source image turned by the angle (radians) about the origin (x, y), with the given
 * interpolation; the result holds the whole turned image, as JAI's does.
 */
package javax.media.jai;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;

public class JAI
{
	/**
	 * The hints are ignored here, unlike JAI, which applies them to the operation.
	 */
	public static RenderedOp create(String opName, ParameterBlock pb, RenderingHints hints) {
		if (!"Rotate".equalsIgnoreCase(opName)) throw new IllegalArgumentException("operation " + opName);
		// Only a BufferedImage source works here; JAI accepts any RenderedImage.
		BufferedImage src = (BufferedImage) pb.getRenderedSource(0);
		AffineTransform at = AffineTransform.getRotateInstance(pb.getFloatParameter(2), pb.getFloatParameter(0), pb.getFloatParameter(1));
		Rectangle2D box = at.createTransformedShape(new Rectangle2D.Double(0, 0, src.getWidth(), src.getHeight())).getBounds2D();
		BufferedImage dst = new BufferedImage((int) Math.round(box.getWidth()), (int) Math.round(box.getHeight()), src.getType() == 0 ? BufferedImage.TYPE_INT_ARGB : src.getType());
		AffineTransform shift = AffineTransform.getTranslateInstance(-box.getX(), -box.getY());
		shift.concatenate(at);
		Graphics2D g = dst.createGraphics();
		Interpolation interp = pb.getNumParameters() > 3 ? (Interpolation) pb.getObjectParameter(3) : Interpolation.getInstance(Interpolation.INTERP_NEAREST);
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, Interpolation.HINTS[interp.type]);
		g.drawImage(src, shift, null);
		g.dispose();
		return new RenderedOp(dst);
	}
}
