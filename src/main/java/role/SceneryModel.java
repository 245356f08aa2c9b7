package role;

import util.Helper;

import view.EntityView;
import view.SceneryView;

/**
 * An abstract class to define the background for the game. Since the game is
 * treated as an interaction between moving bodies with other static(slow
 * moving) bodies i.e, a set of walls that encircle the game and confine the
 * objects within this background, the SceneryEntity moves with a Delta. Its
 * position is drawn on the back, farthest from the foreground and hence at a
 * layer lower than other entities.
 * 
 * 
 */
public abstract class SceneryModel extends EntityModel {
	private final int width;
	private final int height;

	public SceneryModel(int width, int height) {
		// Location is the centre, so a scene of the given size starts covering the area from the
		// origin.
		super(width / 2, height / 2);
		// Ghosts are skipped by the collision check.
		setGhost(true); // do not interact with other entities
		this.width = width;
		this.height = height;
	}

	public SceneryModel(int width, int height, int layer) {
		super(width / 2, height / 2, layer);
		setGhost(true); // do not interact with other entities
		this.width = width;
		this.height = height;
	}

	/**
	 * Invoke this method from {@code onCreate()} in the derived class
	 * implementation.
	 * 
	 * @param resource
	 *            Location of the jpg file
	 */
	protected void setView(String resource) {
		setEntityView(new SceneryView(resource, width, height));
		// Wrapped mode excludes the scenery from out-of-bounds checks.
		setWrappedMode(true);
	}

	/**
	 * Set the view of this entity. This method should be called through
	 * setView() from its onCreate() method.
	 * 
	 * @param view
	 */
	@Override
	protected final void setEntityView(EntityView view) {
		// Throws IllegalStateException unless called from the setView chain inside onAddEntity.
		if (!Helper.checkCallStackForSetView(callChain))
			throw new IllegalStateException(
					"View should be set through the setView() call invoked "
							+ "from onCreate() method of the derived entity");
		super.setEntityView(view);
	}

	/**
	 * Update the location of the scene background and pass the horizontal
	 * translation since the last frame to its view.
	 * 
	 * @param elapsedTime
	 */
	@Override
	public final void updateParameters(long elapsedTime) {
		// The view receives the horizontal shift of this frame. Example: x goes from 100 to 97, so
		// the view gets -3. getView must hold a SceneryView, which setView guarantees.
		int prev = getxLocation();
		super.updateLocation(elapsedTime);

		// update xDelta
		int delta = getxLocation() - prev;
		((SceneryView) getView()).setXDelta(delta);
	}
}
