package role;

import common.Configuration;

import java.awt.Color;
import java.awt.Font;

import util.Helper;

import view.EntityView;
import view.TextView;

/**
 * An abstract class to represent text on screen. This bare bones implementation
 * can be used to represent complex text rendering on the screen. It might be
 * either Static or Dynamic and might change size based on the message it
 * displays. In such a case update the container size to reflect the bounds of
 * the text.
 * 
 */
public abstract class TextModel extends EntityModel implements Configuration {

	/**
	 * Instantiate this entity at the specified location.
	 * 
	 * @param x
	 * @param y
	 */
	public TextModel(int x, int y) {
		super(x, y);
	}

	/**
	 * Instantiate this entity at the specified location, belonging to the
	 * specified layer. To set the View for this entity, call one of the
	 * {@code setView(?...)} call from this entity's {@code onCreate()} method.
	 * 
	 * @param x
	 * @param y
	 */
	public TextModel(int x, int y, int layer) {
		super(x, y, layer);
	}

	/**
	 * Check the font point size and update the collision bounds from the
	 * bounds of the current view.
	 * 
	 * @param name
	 *            String specifying the font family. Ex. {@code "Helvetica"}
	 * @param style
	 *            Integer (Font.PLAIN, Font.BOLD, Font.ITALIC)
	 * @param size
	 *            Point size of the font
	 */
	protected void setFont(String name, int style, int size) {
		// Only the point size is checked, inclusive, so 9 or 49 throw. Name and style are not
		// applied here.
		if (size < 10 || size > 48)
			throw new IllegalArgumentException(
					"Font point size should be in the range 10-48");

		// Bounds come from the current view, so call this after setView.
		this.setCollisionBounds(((TextView) getView()).getBounds());
	}

	/**
	 * Set the view of this entity. This method should be called from this
	 * entity's {@code onCreate()} method.
	 * 
	 * @param message
	 *            Text message in this view
	 * @param font
	 *            A font object
	 * @param color
	 *            Color as specified in {@code java.awt.Color}
	 */
	protected void setView(String message, Font font, Color color) {
		TextView view = new TextView(message, font, color);
		// Bounds are taken from the new view before the stack check.
		setCollisionBounds(view.getWidth(), view.getHeight());

		// A setView outside onAddEntity is fatal: it logs and exits with status 0. Use
		// modifyMessage during play.
		try {
			setEntityView(view);
		} catch (IllegalStateException e) { // Prevent in-game setView call
			GAMELOGGER.severe(e.getMessage());
			GAMELOGGER.severe("To change text use modifyMessage(String)");
			System.exit(0);
		}
	}

	/**
	 * Set the view of this entity. This method should be called from this
	 * entity's {@code onCreate()} method.
	 * 
	 * @param message
	 *            Text message in this view
	 * 
	 * @param color
	 *            Color as specified in {@code java.awt.Color}
	 * @see {@code java.awt.Color}
	 */
	protected void setView(String message, Color color) {
		TextView view = new TextView(message, color);
		setCollisionBounds(view.getWidth(), view.getHeight());

		try {
			setEntityView(view);
		} catch (IllegalStateException e) { // Prevent in-game setView call
			GAMELOGGER.severe(e.getMessage());
			GAMELOGGER.severe("To change text use modifyMessage(String)");
			System.exit(0);
		}
	}

	/**
	 * Set the view of this entity. This method should be called from this
	 * entity's {@code onCreate()} method.
	 * 
	 * @param message
	 *            Text message in this view
	 */
	protected void setView(String message) {
		TextView view = new TextView(message);
		setCollisionBounds(view.getWidth(), view.getHeight());

		try {
			setEntityView(view);
		} catch (IllegalStateException e) { // Prevent in-game setView call
			GAMELOGGER.severe("ABORTING! " + e.getMessage());
			GAMELOGGER.severe("To change text use modifyMessage(String)");
			System.exit(0);
		}
	}

	/**
	 * Set the view of this entity. This call should be made from the
	 * {@code onCreate()} method.
	 * 
	 * @param view
	 */
	@Override
	protected final void setEntityView(EntityView view) {
		// Throws IllegalStateException unless the call stack contains setView under onAddEntity.
		if (!Helper.checkCallStackForSetView(callChain))
			throw new IllegalStateException(
					"View should be set through the setView() call invoked "
							+ "from onCreate() method of the derived entity");
		super.setEntityView(view);
	}

	/**
	 * Use this method to extract color information about this entity.
	 * 
	 * @return Color of the text
	 */
	public Color getColor() {
		// Assumes the view is set. Unlike modifyMessage, there is no null check here.
		TextView tv = (TextView) getView();
		return tv.getColor();
	}

	/**
	 * Alter the entity text using this method.
	 * 
	 * @param message
	 */
	public void modifyMessage(String message) {
		TextView tv = (TextView) getView();
		if (tv == null)
			throw new IllegalStateException(
					"View is not set. Invoke setView() from onCreate()");
		// Collision bounds are not updated here. When the text length changes, reset them to
		// match.
		tv.modifyMessage(message);
	}
}
