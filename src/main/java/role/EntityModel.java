package role;

import common.Configuration;

import event.MessageEvent;
import event.OutOfBoundsEvent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import view.EntityView;

/**
 * Base model for game entities: location, motion, collision bounds,
 * view and messages to the controller.
 *
 */
public abstract class EntityModel implements Configuration,Cloneable
{

	/**
	 * Tracks number of created instances
	 */
	private static int instanceCounter = 0;
	
	/**
	 * This entity's unique ID.
	 */
	private int ID;
	
	/**
	 * Flag set when the entity is disposed
	 */
	private boolean disposed=false;
	
	/**
	 * Model flag for ghost object
	 */
	private boolean ghost=false;
	
	/**
	 * Defines if an entity is active
	 */
	private boolean active=false;
	
	/**
	 * Defines if wrapped-mode for this datum is ON (defaults to off)
	 */
	private boolean wrappedMode = false;
	
	/**
	 * Defines if this entity is visible
	 */
	private  boolean visible=true;
	
	/**
	 * Flag that indicates whether collision bounds should be drawn
	 */
	private boolean showBounds;
	
	/**
	 * Current entity in collision with
	 */
	private EntityModel entityInCollisionWith = null;

	/**
	 * Barrier, if any, with which this entity has touched at any point of time
	 */
	private BarrierModel barrierInReboundWith = null;
	
	//State properties
	private float xVelocity;  
	private float yVelocity;
	private int xLocation;
	private int yLocation;
	private float xAcceleration;
	private float yAcceleration;
	
	/**
	 * coefficient Of Restitution
	 */
	private float coefficientOfRestitution = 1f;
	/**
	 * mass of the entity
	 */
	private float mass = 1;
	
	/**
	 * Layer of this Entity
	 */
	private int layer;
	
	/**
	 * collision bounds 
	 */
	private Dimension collisionBounds = null;
	
	/**
	 * Default constructor for a new entity
	 * @param x - Position X
	 * @param y - Position Y
	 */
	public EntityModel(int x, int y)
	{
		this.xLocation = x;
		this.yLocation = y;
		this.layer = 0;

		// IDs come from one static counter shared by all subclasses, starting at 0 in
		// creation order. Clones keep the same ID.
		this.ID = instanceCounter++;
	}

	/**
	 * Another constructor for a new entity
	 * @param x
	 * @param y
	 * @param layer
	 */
	public EntityModel(int x, int y, int layer)
	{
		this.xLocation = x;
		this.yLocation = y;
		this.layer = layer;

		this.ID = instanceCounter++;
	}

	/**
	 * Getter for X-location
	 * @return - X location at which entity was snapped
	 */
	public int getxLocation() 
	{
		return xLocation;
	}

	/**
	 * Setter for X-location
	 * @param xLocation
	 */
	public void setxLocation(int xLocation) 
	{
		this.xLocation = xLocation;
	}

	/**
	 * Getter for Y-location
	 * @return - Y location at which entity was snapped
	 */
	public int getyLocation() 
	{
		return yLocation;
	}

	/**
	 * Setter for Y-location
	 * @param yLocation
	 */
	public void setyLocation(int yLocation) 
	{
		this.yLocation = yLocation;
	}

	/**
	 * Setter for X and Y coordinates
	 * @param xLocation
	 * @param yLocation
	 */
	public void setLocation(int xLocation, int yLocation) 
	{
		this.xLocation = xLocation;
		this.yLocation = yLocation;
	}

	/**
	 * Getter for layer of this entity
	 * @return - Layer
	 */
	public int getLayer() 
	{
		return layer;
	}

	/**
	 * Setter for layer
	 * @param layer
	 */
	public void setLayer(int layer) 
	{
		this.layer = layer;
	}

	/**
	 * Getter for X-velocity
	 * @return - Speed in X-Direction
	 */
	public float getxVelocity() 
	{
		return xVelocity;
	}

	/**
	 * Setter for X-velocity
	 * @param xVelocity
	 */
	public void setxVelocity(float xVelocity) 
	{
		this.xVelocity = xVelocity;
	}

	/**
	 * Get velocity along Y-axis
	 * @return - Speed in Y-Direction
	 */
	public float getyVelocity() 
	{
		return yVelocity;
	}

	/**
	 * Setter for Y-velocity
	 * @param yVelocity
	 */
	public void setyVelocity(float yVelocity) 
	{
		this.yVelocity = yVelocity;
	}

	/**
	 * Setter for X-Acceleration
	 * @param xAcceleration
	 */
	public void setxAcceleration(float xAcceleration) 
	{
		this.xAcceleration = xAcceleration;
	}

	/**
	 * Setter for Y-Acceleration
	 * @param yAcceleration
	 */
	public void setyAcceleration(float yAcceleration) 
	{
		this.yAcceleration = yAcceleration;
	}

	/**
	 * Getter for X-Acceleration
	 * @return - Rate of change of speed along X-axis
	 */
	public float getxAcceleration() 
	{
		
		return xAcceleration;
	}

	
	/**
	 * Getter for Y-Acceleration
	 * @return - Rate of change of speed along Y-axis
	 */
	public float getyAcceleration() 
	{
		return yAcceleration;
	}

	/**
	 * Return if entity is in active animation state
	 * @return
	 */
	public boolean isActive()
	{
		return active;
	}
	
	/**
	 * Update active entity state
	 * @param state
	 */
	public void setActive(boolean state) 
	{
		this.active=state;
	}
	
	/**
	 * Set collision bounds for this EntityModel.
	 * @param width
	 * @param height
	 */
	public void setCollisionBounds(float width,float height)
	{
		// Casting truncates. For example, 10.7 by 5.2 becomes 10 by 5.
		collisionBounds = new Dimension((int)width,(int)height);
	}
	
	/**
	 * Return width of collision bounds
	 * @return
	 */
	public double getWidth()
	{
		// collisionBounds stays null until setCollisionBounds, setEntityView or setScale runs, so
		// this and getHeight, getCollisionBounds and getCollisionRange need one of those first.
		return collisionBounds.getWidth();
	}
	
	/**
	 * Return height of collision bounds
	 * @return
	 */
	public double getHeight()
	{
		return collisionBounds.getHeight();
	}
	
	/**
	 * Getter for ghosting of this entity
	 * @return
	 */
	public boolean isGhost()
	{
		return ghost;
	}
	
	/**
	 * Setter for ghost-mode for entity
	 */
	public void setGhost(boolean state)
	{
		ghost=state;
	}

	/**
	 * Return coefficient of restitution
	 * @return
	 */
	public float getCoefficientOfRestitution() 
	{
		return coefficientOfRestitution;
	}

	/**
	 * Setter for coefficient of restitution
	 * @param coefficientOfRestitution
	 */
	public void setCoefficientOfRestitution(float coefficientOfRestitution) 
	{
		this.coefficientOfRestitution = coefficientOfRestitution;
	}

	/**
	 * Return mass of the entity
	 * @return
	 */
	public float getMass()
	{
		return mass;
	}

	/**
	 * Updates this Entity's mass
	 * @param mass
	 */
	public void setMass(float mass) 
	{
		this.mass = mass;
	}

	
	/**
	 * Scale this Entity's width and height by the given factor
	 * @param factor
	 */
	public void setScale(float factor)
	{
		setScale(factor,factor);
	}
	
	/**
	 * Set scalable dimensions for this Entity - Abnormal factor may give faulty appearance
	 * @param scaleX
	 * @param scaleY
	 */
	public void setScale(float scaleX,float scaleY)
	{
		// The view is checked before the factors, so a missing view is reported even for a bad
		// scale.
		if(view == null)throw new IllegalStateException("View is not set. Call setView() first.");
		if(scaleX <=0 || scaleY <=0)throw new IllegalArgumentException("Scale factor cannot be zero or negative");
		
		//Set scales
		view.setScaleFactor(scaleX,scaleY);

		//Adjust scaling of collision bounds of this EntityModel with Entity
		setCollisionBounds(view.getWidth(),view.getHeight());
	}
	
	/**
	 * Get scalable width value
	 * @return
	 */
	public float getScaleX()
	{
		// An invisible entity reports scale 0 whatever its view holds.
		if(visible)	return view.getScaleX();		
		else return 0;
	}

	/**
	 * Get scalable height value
	 * @return
	 */
	public float getScaleY()
	{
		if(visible)	return view.getScaleY();
		else return 0;
	}
	
	/**
	 * Get the unique ID of this entity
	 * @return
	 */
	public int getID()
	{
		return ID;
	}
	

	/**
	 * Check if this entity is visible
	 * @return
	 */
	public boolean isVisible() 
	{
		return visible;
	}

	/**
	 * Convenience - setCollisionBounds to the size of associated view
	 */
	public void setCollisionBoundsToViewBounds()
	{
		if(view!=null)
		{
			// Does nothing when no view is set, leaving any earlier bounds in place.
			collisionBounds=new Dimension((int)view.getWidth(),(int)view.getHeight());
		}
	}
	
	/**
	 * Set this entity visible or invisible
	 */
	public void setVisible(boolean visible) 
	{
		this.visible = visible;
	}

	/**
	 * Setter for collision bounds of this EntityModel.
	 * @param bounds
	 */
	public void setCollisionBounds(Dimension bounds)
	{
		// Copied, so later changes to the caller's Dimension do not move the bounds.
		collisionBounds = new Dimension(bounds);
	}
	
	/**
	 * Get collision bounds of this entity
	 * @return
	 */
	public Dimension getCollisionBounds()
	{
		// Returns a copy; changing it does not affect this entity.
		return new Dimension((int)collisionBounds.getWidth(),(int)collisionBounds.getHeight());
	}
	
	/**
	 * Get the range of collision detection for this entity
	 * @return
	 */
	public Rectangle getCollisionRange() 
	{
		//Get the entity's collision rectangle
		Rectangle rect = new Rectangle(
									   getxLocation()-(int)(collisionBounds.getWidth()/2.0),
									   getyLocation()-(int)(collisionBounds.height/2.0f),
									   (int)collisionBounds.getWidth(),
									   (int)collisionBounds.getHeight());
		
		// Centred on the location. For example, location (100,50) with bounds 20x10 gives x=90,
		// y=45, w=20, h=10.
		return rect;
	
	}

	/**
	 * Returns if this EntityModel shows its collision Bounds visually
	 * @return
	 */
	public boolean isShowBounds()
	{
		return showBounds;
	}

	/**
	 * Setter for state of displaying collision bounds of this entity
	 * @param state
	 */
	public void setShowBounds(boolean state)
	{
		showBounds = state;
	}
	
	/**
	 * Checks if entity is disposed
	 * @return
	 */
	protected boolean isDisposed()
	{
		return disposed;
	}
	
	/**
	 * Updates the disposed state
	 * @param state
	 */
	protected void setDisposed(boolean state)
	{
		disposed=state;
	}
	
	/**
	 * Dispose off this entity (no use in the context of a terminated game), but as yet not garbage collected 
	 */
	protected void dispose()
	{
		disposed=true;
	}
	
	/**
	 * Helper to wrap the entity's location around the given bounds
	 * @param bounds
	 */
	private void wrapAround(Rectangle bounds)
	{
		//Wrap around left to right
		if(xLocation > bounds.width) xLocation=0;
		else if(xLocation < 0) xLocation=bounds.width;
		
		//Wrap around top to bottom
		if(yLocation > bounds.height) yLocation = 0;
		else if(yLocation < 0) yLocation = bounds.height;
	}
	
	
	/**
	 * Draw this entity onto the graphic context
	 * @param gc
	 */
	protected void draw(Graphics2D gc)
	{
		Rectangle bounds = gc.getClipBounds();
		// The view-sized rectangle is centred on the location and used for both the wrap test and
		// the bounds outline.
		Rectangle rect = new Rectangle(view.getDimension());
		//Initialize the rectangle around the center of this entity's view
		rect.x=xLocation - (rect.width/2);
		rect.y=yLocation - (rect.height/2);
				
		//Outside
		if(!bounds.contains(rect) && isWrappedMode())
		{
			wrapAround(bounds);
			// The outline follows the entity to where it wrapped.
			rect.setLocation(xLocation - (rect.width/2), yLocation - (rect.height/2));
		}
		
		// Any NullPointerException while drawing, including a missing view, is logged and ends the
		// process with status 0.
		try
		{
			if(visible)
				view.draw(gc, xLocation, yLocation);
			// Not guarded by visible, so bounds are still outlined for an invisible entity.
			if(showBounds)
				view.drawBounds(rect, Color.ORANGE, gc);
		} 
		catch (NullPointerException e)
		{
			
			GAMELOGGER.severe("View not set for this Entity!\nNo View on "+this.toString());
			System.exit(0);
		}
		
	}
	
	/**
	 * Update the view associated with this entity
	 * @param entityView
	 */
	protected void setEntityView(EntityView entityView)
	{
		// Null is rejected; hide the entity with setVisible(false) instead.
		if(entityView==null)throw new IllegalArgumentException("Cannot set View to null - set entity invisible with setVisible(false)!");
		
		//Update the view
		view=entityView;

		//Bounds change with view changes
		setCollisionBounds(entityView.getWidth(),entityView.getHeight());
	}
	
	/**
	 * Getter for this entity's view
	 * @return
	 */
	protected EntityView getView()
	{
		return view;
	}
	
	/**
	 * Update location of entity on time elapsed
	 * This method provides a Strategy for simple-motion rendering algorithm
	 * Override this method in case your motion introduces forces
	 * @param time
	 */
	public void updateLocation(long time)
	{
		//Set velocity
		setxVelocity(getxVelocity() + (float)(time*getxAcceleration()/10.0));
		// Velocity is updated before position, so this step's acceleration already affects this
		// step's move. For example, time 10 with acceleration 1 adds 1.0.
		setyVelocity(getyVelocity() + (float)(time*getyAcceleration()/10.0));
		
		float dx = (float)(time*getxVelocity()/100.0);
		float dy = (float)(time*getyVelocity()/100.0);
		
		// Rounding is away from zero, so any nonzero motion moves at least one pixel. For example,
		// time 16 at velocity 2 gives dx 0.32, which moves 1, and velocity -2 moves -1.
		int xdelta = 0;
		int ydelta = 0;
		
		//X delta
		if(dx<0)xdelta=(int)(Math.floor(dx));
		else xdelta=(int) Math.ceil(dx);
		
		//Y delta
		if(dy<0)ydelta=(int)(Math.floor(dy));
		else ydelta=(int) Math.ceil(dy);
				
		//Set Location
		setxLocation(getxLocation() + xdelta);
		setyLocation(getyLocation() + ydelta);
	}
	
	/**
	 * Get entity currently in collision with
	 * @return
	 */
	public EntityModel getEntityInCollisionWith() 
	{
		return entityInCollisionWith;
	}

	/**
	 * Setter for entity in collision with
	 * @param entity
	 */
	public void setEntityInCollisionWith(EntityModel entity) 
	{
		this.entityInCollisionWith = entity;
	}
	
	/**
	 * Getter for the barrier in rebound with
	 * @return
	 */
	public BarrierModel getBarrierInReboundWith() 
	{
		return barrierInReboundWith;
	}

	/**
	 * Setter for barrier in rebound with
	 * @param barrier
	 */
	public void setBarrierInReboundWith(BarrierModel barrier) 
	{
		this.barrierInReboundWith = barrier;
	}

	

	
	/**
	 * Action taken after adding an entity to a view.
	 */
	protected abstract void onAddEntity();
	
	/**
	 * Action taken after removing an entity from a view
	 */
	protected abstract void onRemoveEntity();
	
	
	/**
	 * Define behavior to be taken when the entity goes out of bounds
	 */
	protected abstract void onOutOfBounds(OutOfBoundsEvent event);
	
	/**
	 * Update entity parameters for the elapsed time
	 * @param elapsedTime
	 */
	protected abstract void updateParameters(long elapsedTime);
	
	/**
	 * Set out of bounds state of this entity
	 * @param state
	 */
	public void setOutOfBounds(boolean state)
	{
		// Only a stored flag; nothing in this class sets it from the location.
		outOfBounds=state;
	}
	
	/**
	 * Check out of bounds state of this entity
	 * @return
	 */
	public boolean isOutOfBounds()
	{
		return outOfBounds;
	}
	
	public String toString()
	{
		// Before any bounds are set, the entity shows as a zero-size rectangle at its location.
		Rectangle r = collisionBounds == null ? new Rectangle(xLocation, yLocation, 0, 0) : getCollisionRange();
		
		return this.getClass().getName()+":"+ID+"["+r.x+","+r.y+"]{w="+r.width+", h="+r.height+"}"; 
	}
	
	/**
	 * This hashCode can be used to partition entities in a collision detection algorithm.
	 */
	public int hashCode() 
	{
		// Uses the same fields as equals. Changing layer changes the hash, so do not change layer
		// while the entity sits in a hashed collection.
		final int prime = 31;
		int result = 1;
		result = prime * result + ID;
		result = prime * result + layer;
		return result;
	}

	
	/**
	 * Compare this entity with another by ID and layer.
	 */
	public boolean equals(Object obj) 
	{
		if (this == obj)
			return true;
		if (!(obj instanceof EntityModel))
			return false;
		EntityModel other = (EntityModel) obj;
		// Equality is by ID and layer only, so a clone equals its original until one changes
		// layer.
		if (ID != other.ID)
			return false;
		if (layer != other.layer)
			return false;
		return true;
	}
	
	/**
	 * Notify controller about a message
	 * @param message
	 */
	protected void notifyController(String message)
	{
		//Internally notify
		MessageEvent me = new MessageEvent(this,message);
		
		//Add to list of notifications
		messageList.add(me);
	}
	
	
	/**
	 * List of messages this entity has to send out for the current controller.
	 * The controller has to poll this list in next iteration.
	 */
	private List<MessageEvent> messageList = new ArrayList<MessageEvent>();
	
	/**
	 * Store EntityView for representing this model on the screen
	 */
	private EntityView view=null;
	
	/**
	 * Flag to determine if entity has gone off-screen
	 */
	private boolean outOfBounds = false;

	/**
	 * Independent of outOfBounds; only setIsOnScreen changes it.
	 */
	private boolean isOnScreen=false;
	
	/**
	 * Controller interface method to poll any message from entity
	 * @return
	 */
	public List<MessageEvent> getMessages()
	{
		// Returns the live list, so the caller's changes affect this entity's queue.
		return messageList;
	}
	
	/**
	 * Controller interface method to clear messages in the queue.
	 * Must be called AFTER polling.
	 */
	public void clearMessages()
	{
		// Messages added between polling and this call are discarded with the rest.
		messageList.clear();
	}
	
	/**
	 * Return wrapped mode of this datum
	 * @return 
	 */
	public boolean isWrappedMode()
	{
		return wrappedMode;
	}
	
	/**
	 * Set boolean state for wrapped mode
	 * @param state
	 */
	public void setWrappedMode(boolean state)
	{
		wrappedMode=state;
		// A view set later through setEntityView does not receive this state.
		if(view!=null)view.setWrappedView(state);
	}
	
	/**
	 * Shallow clone of this entity.
	 */
	public Object clone()
	{
		try 
		{
			// Shallow copy: the clone shares the view, message list, collision bounds object and
			// ID with the original.
			return super.clone();
		} 
		catch (CloneNotSupportedException e) 
		{
			StringBuilder trace = new StringBuilder();
			trace.append(e.getMessage()); 
			for (StackTraceElement elem : e.getStackTrace())
			{ 
				trace.append(elem.getMethodName() + "  "); 
			}
			GAMELOGGER.severe(trace.toString());
			// Not reached in practice, since this class implements Cloneable and Object.clone
			// throws only without it.
			System.exit(0);
			
			//Unreachable statement
			return null;
		}
		
	}

	public void setIsOnScreen(boolean onscreen)
	{
		this.isOnScreen=onscreen;
		
	}
	
	public boolean isOnScreen()
	{
		return isOnScreen;
		
	}
	
}
