/*
 * Builds a scrolling backdrop. The constructor loads the image resource and scales it once to the
 * viewport size. The SceneryIterator that EntityView pulls from on each draw splices that image at
 * a moving offset, so the columns cut off the left edge reappear on the right. While the iterator
 * is active, the offset advances by xdelta per frame. Any scale transform set through
 * setScaleFactor is applied to each newly built frame, and draw paints the result at the origin
 * whatever position it is given.
 */
package view;

import common.Configuration;
import common.ViewIterator;

import event.GameException;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Handles scrolling scenery backdrop. Image can be scaled for customization.
 */
public class SceneryView extends EntityView implements Configuration{
	/**
	 * Pixels the offset moves per frame. The default of zero keeps the backdrop still, and a
	 * negative value scrolls the other way.
	 */
	private int xdelta;
	private AffineTransform transformAffine;
	private BufferedImage backgroundImage;
	
	/**
	 * @param resource
	 * @param width - view width (eg. screen width)
	 * @param height - view height (eg. screen height)
	 */
	public SceneryView(String resource, int width, int height) {
		// The viewport must be sized before loadScene runs, because loadScene scales the loaded
		// image to these dimensions.
		viewPort.width = width;
		viewPort.height = height;
		backgroundImage = loadScene(resource);
	}	
	
	/**
	 * @param resource
	 * @param size (view size eg. screen)
	 */
	public SceneryView(String resource, Dimension size) {		
		this(resource, size.width, size.height);
	}
	
	public double getViewPortWidth() {
		return viewPort.width;
	}

	public double getViewPortHeight() {
		return viewPort.height;
	}
		
	private void validateFileName(String file) throws GameException {
		// Only the name is checked, and the check is case-sensitive, so "sky.PNG" is rejected.
		if(!file.matches("^.+\\.(png|jpg)$")) {
			throw new GameException("Wrong format \"" + file + "\". Expected png or jpg file!");
		}
	}
	
	private BufferedImage loadScene(String resource) {
		BufferedImage img = null;
		try {
			validateFileName(resource);
			URL url =  getClass().getClassLoader().getResource(DRAWABLE_DIR + resource);
			if(url == null) {
				System.err.println("Can't find image resource file: \"" + resource + "\"");
				// A bad name, a missing resource or a read failure each end the process rather
				// than returning to the caller.
				System.exit(0);
			}
			
			img = ImageIO.read(url);
			viewWindow.width = img.getWidth();
			viewWindow.height = img.getHeight();
		} catch (IOException e) {
			System.err.println("Failed to load: \"" + resource + "\"");
			System.exit(0);
		} catch (GameException e) {
			System.err.println(e.getMessage());
			System.exit(0);
		}
		// The source is stretched to exactly the viewport size. As a result, backgroundImage
		// always matches the viewport and later splices work with scale factors of 1.
		BufferedImage img2 = new BufferedImage(viewPort.width, viewPort.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D gc = img2.createGraphics();
		gc.drawImage(img, 0, 0, viewPort.width, viewPort.height, 0, 0, viewWindow.width, viewWindow.height, null);
		gc.dispose();
		return img2;
	}
	
	private BufferedImage getSplicedImage(BufferedImage source, int offset) {
		if(source == null) {
			throw new IllegalArgumentException("Buffered image is null. Resource not set!");
		}else {
			viewWindow.width = source.getWidth();
			viewWindow.height = source.getHeight();
		}

		BufferedImage splicedImage = new BufferedImage(viewPort.width, viewPort.height, BufferedImage.TYPE_INT_ARGB);
		int dx1, dx2, dy1, dy2, sx1, sx2, sy1, sy2;
		
		// With a viewport 800 wide and an offset of 200, the first draw copies source columns
		// 200..799 to destination 0..600. The second draw copies source columns 0..200 to
		// destination 600..800.
		double horizScaleFactor = viewWindow.width / (double) viewPort.width;
		double vertScaleFactor = viewWindow.height/ (double) viewPort.height;
		// spliced and scaled to suit viewport
		Graphics gc = splicedImage.getGraphics();
		dx1 = 0;
		dy1 = 0;
		dx2 = viewPort.width - offset;
		dy2 = viewPort.height;
		sx1 = (int) (offset * horizScaleFactor);
		sy1 = (int) (viewWindow.height - (viewPort.height / vertScaleFactor));
		sx2 = viewWindow.width - 1;
		sy2 = viewWindow.height;
		// image drawn to fill the gap left in the specified order
		gc.drawImage(source, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null);
		
		// An offset of zero means the first draw already covers the full width, so there is no gap
		// to fill.
		if(offset == 0) {
			gc.dispose();
			return splicedImage;
		}else {
			dx1 = viewPort.width - offset;
			dy1 = 0;
			dx2 = viewPort.width;
			dy2 = viewPort.height;
			sx1 = 0;
			sy1 = (int) (viewWindow.height - (viewPort.height / vertScaleFactor));
			sx2 = (int) (offset * horizScaleFactor);
			sy2 = viewWindow.height; 		
			gc.drawImage(source, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null);
			gc.dispose();
			return splicedImage;
		}
	}

	@Override
	public float getWidth() {
		return viewPort.width;
	}

	@Override
	public float getHeight() {
		return viewPort.height;
	}	
	
	/**
	 * Produces the scrolled frames of the backdrop, advancing the offset on each call while active.
	 */
	class SceneryIterator implements ViewIterator {
		private int offset = 0;
		private boolean active = true;
		private BufferedImage image;
		private boolean refresh = true;

		@Override
		public void setActive(boolean active) {
			this.active = active;
		}
		
		@Override
		public BufferedImage next() {			
			// The built frame is cached, so an inactive iterator keeps returning the same image
			// without splicing it again.
			if(refresh) {
				image = getSplicedImage(backgroundImage, offset);
				if(transformAffine != null) {
					AffineTransformOp op = new  AffineTransformOp(transformAffine, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
					image = op.filter(image, null);
				}
				refresh = false;		
			}
			
			if(active) {
				// The frame just built is returned before this advance takes effect. A negative
				// xdelta wraps round to the right-hand end, so the offset stays in 0 .. width - 1.
				offset = Math.floorMod(offset + xdelta, viewPort.width);
				refresh = true;
			}
			return image;
		}
		
		public boolean isActive() {
			return active;
		}
	}

	
	@Override
	protected SceneryIterator iterator() {
		return new SceneryIterator();
	}

	@Override
	public void setScaleFactor(float sx, float sy) {
		// Both factors must be positive, otherwise the call throws and the previous transform
		// stays in place. A new transform only shows once a frame is rebuilt, which happens after
		// an active advance.
		if(sx > 0 && sy > 0) {
			transformAffine = new AffineTransform();
			transformAffine.scale(sx, sy);
			super.setScaleFactor(sx, sy);
		}else {
			throw new IllegalArgumentException("Scale factor should be non-negative");
		}
	}

	public void setXDelta(int delta) {
		this.xdelta = delta;
	}

	@Override
	protected void draw(BufferedImage image, int x, int y, Graphics2D gc) {
		// The x and y arguments are ignored, so the backdrop is always drawn from the top-left
		// corner.
		gc.drawImage(image, 0, 0, null);
	}
}
