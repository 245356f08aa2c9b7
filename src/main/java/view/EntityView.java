package view;

import common.Configuration;
import common.ViewIterator;

import event.GameException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;

public abstract class EntityView implements Configuration {
	private BufferedImage image = null; 
	private float scaleX = 1.0f ; // > 0
	private float scaleY = 1.0f; // >0
	private boolean wrappedView = false; 
	protected final ViewIterator iterator;
	protected final Rectangle viewWindow = new Rectangle();
	// viewport offers a way to create a rectangle whose bounds is set by the user and can be different from the underlying image
	protected final Rectangle viewPort = new Rectangle(); 
	protected int topLeftX, topLeftY, xOffset, yOffset;
	
	public EntityView() {
		// Called from the base constructor, so an override runs before the subclass constructor
		// body and must not rely on its fields.
		iterator = iterator();
	}
	
	private void drawCompositeImage(BufferedImage image, Graphics2D gc) {
		// The graphics context must have a clip set. Its bounds define the area the image wraps
		// around.
		Rectangle bounds = gc.getClipBounds();
		Line2D left = new Line2D.Float(0.0f, 0.0f, 0.0f, bounds.height);
		Line2D right = new Line2D.Float(bounds.width, 0.0f, bounds.width, bounds.height);
		Line2D top = new Line2D.Float(0.0f, 0.0f, bounds.width, 0.0f);
		Line2D bottom = new Line2D.Float(0.0f, bounds.height, bounds.width, bounds.height);
		Rectangle rect = new Rectangle(topLeftX, topLeftY, image.getWidth(), image.getHeight());
		
		gc.drawImage(image, topLeftX, topLeftY ,null);
		
		// When the image crosses an edge, a copy shifted by the full width or height is drawn at
		// the opposite side so it appears to wrap.
		if(rect.intersectsLine(left)) {
			draw(image, topLeftX + bounds.width, topLeftY, gc);
		}
		if(rect.intersectsLine(right)) {
			draw(image, topLeftX - bounds.width, topLeftY, gc);
		}
		
		if(rect.intersectsLine(top)) {
			draw(image, topLeftX, topLeftY + bounds.height, gc);
		}
		
		if(rect.intersectsLine(bottom)) {
			draw(image, topLeftX, topLeftY - bounds.height, gc);
		}		
	}
	
	/**
	 * Draw entity on screen at specified location.
	 * @param gc Graphics2D
	 * @param x location of entity on graphics device
	 * @param y location of entity on graphics device
	 */
	public void draw(Graphics2D gc, int x, int y) {
		// x and y are the centre. Width 40 at x = 100 gives a top-left x of 80.
		int tlx = x - (int)(getWidth()/2);
	    int tly = y - (int)(getHeight()/2);
	    // Offsets record movement since the previous draw. A previous top-left of 80 and a new one
	    // of 85 give xOffset = -5.
	    xOffset = topLeftX - tlx;
	    yOffset = topLeftY - tly;
	    topLeftX = tlx;
	    topLeftY = tly;
	    
	    
	    try {
			// Without an iterator there is nothing to draw, so the process exits.
			if(iterator == null) {
				throw new GameException("No iterator available!");
			}
		} catch (GameException e1) {
			GAMELOGGER.severe(e1.getMessage());
			System.exit(0);
		}
		
		// Each draw advances the view's iterator by one frame.
		image = iterator.next();
		if(wrappedView) {
			drawCompositeImage(image, gc);
		}else {
			draw(image, topLeftX, topLeftY, gc);
		}		
	}
	
	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}
	
	public void setScaleFactor(float scaleX, float scaleY) {
		if(this.scaleX == scaleX && this.scaleY == scaleY) {
			return; // no change in scale factor, don't do anything
		}
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}
	
	/**
	 * Enable or disable animation on iterator.
	 * @param active if false, disable iterator.
	 */
	public void setanimation(boolean active) {
		iterator.setActive(active);
	}
	
	protected int getyOffset() {
		return yOffset;
	}
	
	/**
	 * Used to get iterator for particular view
	 * @return iterator for view
	 */
	protected abstract ViewIterator iterator();
	
	public abstract float getWidth();
	
	public abstract float getHeight();
	
	public boolean isWrappedView() {
		return wrappedView;
	}

	public void setWrappedView(boolean state) {
		this.wrappedView = state;
	}
	
	public Dimension getDimension() {
		return new Dimension((int)getWidth(), (int)getHeight());
	}	
	
	/**
	 * Draw bounds around entity
	 * @param r - bounds
	 * @param c - Color
	 * @param gc - Graphics2D
	 */
	public void drawBounds(Rectangle r, Color c, Graphics2D gc) {
		gc.setColor(c);
		gc.drawRect(r.x, r.y, r.width, r.height);
	}	
	
	/**
	 * Draw view to output device
	 * @param image - BufferedImage
	 * @param x - top left x
	 * @param y - top left y
	 * @param gc - Graphics2D
	 */
	protected abstract void draw(BufferedImage image, int x, int y, Graphics2D gc);
}
