package role;

import java.awt.Color;
import java.awt.image.BufferedImage;

import util.Helper;

import view.EntityView;
import view.SpriteView;

/**
 * An abstract class that has associated behavior but is not registered to be
 * part of the Physics framework unless explicitly activated. To interact
 * with the Physics framework, use the
 * {@link GameController#addEntity(EntityModel...)} method. For entities to
 * collide, use the collision bounds to specify the collision range of this
 * entity. Marking this entity as a ghost makes the controller ignore its
 * collisions. This entity can paint itself on screen using one of the
 * {@code setView()} calls.
 * <br>
 * <br>To update the Entity with modified view, call {@code modifySprite(String)
 * } appropriately.
 * 
 */
public abstract class SpriteModel extends EntityModel {

	/**
	 * Construct this entity at coordinates <code>(0,0)</code>.
	 */
	public SpriteModel() {
		super(0, 0);
	}

	/**
	 * Construct this entity at coordinates <code>(x,y)</code>.
	 */
	public SpriteModel(int x, int y) {
		super(x, y);
	}
	
	/**
	 * Construct this entity at coordinates <code>(x,y)</code> belonging to
	 * specified layer.
	 */
	public SpriteModel(int x, int y, int layer) {
		super(x, y, layer);
	}

	/**
	 * Invoke this method from {@code onCreate()} in the derived class
	 * implementation.
	 * 
	 * @param color
	 *            Color of the rectangular this class should represent
	 */
	public void setView(Color color) {
		setEntityView(new SpriteView(color));
	}

	/**
	 * Invoke this method from {@code onCreate()} in the derived class
	 * implementation.
	 * 
	 * @param resource
	 *            Location of the image file
	 */
	public void setView(String resource) {
		setEntityView(new SpriteView(resource));
	}

	/**
	 * Invoke this method from {@code onCreate()} in the derived class
	 * implementation.
	 * 
	 * @param resource
	 *            Location of the image file
	 * @param scale
	 *            scaling factor for the image
	 * 
	 * @param persistence
	 *            No. of frames to rotate entity in spin-mode
	 */
	public void setView(String resource, float scale, int persistence) {
		setEntityView(new SpriteView(resource, scale, persistence));
	}

	/**
	 * Invoke this method from {@code onCreate()} in the derived class
	 * implementation.
	 */
	public void setView(BufferedImage image) {
		setEntityView(new SpriteView(image));
	}

	/**
	 * Invoke this method from {@code onCreate()} in the derived class
	 * implementation.
	 * 
	 * @param image
	 *            Rendered image as BufferedImage
	 * @param scale
	 *            scaling factor for the image
	 * @param persistence
	 *            No. of frames to rotate entity in spin-mode
	 */
	public void setView(BufferedImage image, float scale, int persistence) {
		setEntityView(new SpriteView(image, scale, persistence));
	}

	/**
	 * Set the view of this entity. This method should be called through
	 * setView() from its onCreate() method.
	 * 
	 * @param view
	 */
	@Override
	protected final void setEntityView(EntityView view) {
		// Throws IllegalStateException unless reached through setView during onAddEntity.
		if (!Helper.checkCallStackForSetView(callChain))
			throw new IllegalStateException(
					"View should be set through the setView() call invoked "
							+ "from onCreate() method of the derived entity");
		super.setEntityView(view);
		// Every setView resizes the collision bounds to the new view.
		setCollisionBounds(view.getWidth(), view.getHeight());
	}

	/**
	 * Call this method to alter the sprite image.
	 * 
	 * @param resource
	 *            Location of the image file
	 */
	public void modifySprite(String resource) {
		// modifySprite bypasses the stack check, so it works during play. Collision bounds stay at
		// the size of the previous view, so a differently sized image keeps the old bounds.
		super.setEntityView(new SpriteView(resource));
	}

	/**
	 * Helper method to query the rotation of the Entity view
	 */
	public float getRotation() {
		SpriteView view = (SpriteView) getView();
		// Returns 0 for a hidden entity or one without a view, not the view's stored angle.
		if (!isVisible() || view == null)
			return 0.0f;
		return view.getRotation();
	}

	/**
	 * Set the rotation angle in the view of this entity
	 */
	public void setRotationAngle(float theta) {
		// A missing view is ignored quietly. A view that is not a SpriteView throws
		// ClassCastException here.
		SpriteView view = (SpriteView) getView();
		if (view == null)
			return;

		try {
			view.setRotationAngle(theta);
		} catch (NullPointerException e) {
			GAMELOGGER.severe("View not set for this Entity!");
			System.exit(0);
		}
	}

	/**
	 * Call this method to alter the parameters for this sprite such as sprite
	 * image, scaling factor, and spin persistence.
	 * 
	 * @param resource
	 *            Location of the image file
	 * @param scale
	 *            scaling factor for the image
	 * @param persistence
	 *            No. of frames to rotate entity in spin-mode
	 */
	public void modifySprite(String resource, float scale, int persistence) {
		super.setEntityView(new SpriteView(resource, scale, persistence));
	}

	/**
	 * Call this method to alter the sprite image.
	 * 
	 * @param image
	 *            Rendered image as BufferedImage
	 */
	public void modifySprite(BufferedImage image) {
		super.setEntityView(new SpriteView(image));
	}

	/**
	 * Call this method to alter the parameters for this sprite such as sprite
	 * image, scaling factor, and spin persistence.
	 * 
	 * @param image
	 *            Rendered image as BufferedImage
	 * @param scale
	 *            scaling factor for the image
	 * @param persistence
	 *            No. of frames to rotate entity in spin-mode
	 */
	public void modifySprite(BufferedImage image, float scale, int persistence) {
		super.setEntityView(new SpriteView(image, scale, persistence));
	}

	/**
	 * @return string representation of this entity
	 */
	@Override
	public String toString() {
		return super.toString();
	}
}
