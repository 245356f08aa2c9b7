package role;

import event.OutOfBoundsEvent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

/**
 * MODEL of a Line-shaped Obstacle for Entities to avoid.
 * Line bounds makes additional parameters for collisions unnecessary.
 * NOTE: This entity CANNOT be active. Barrier is stationary.
 */
public final class BarrierModel extends EntityModel
{

	/**
	 * Line bounding the barrier
	 */
	private final Line2D barrier;
	
	
	public BarrierModel (int x1,int y1,int x2,int y2)
	{
		// Location is the line midpoint by integer division. For example, (0,0)-(5,10) gives
		// (2,5).
		super((x1+x2)/2,(y1+y2)/2);
		
		//Line bounds
		barrier=new Line2D.Float(x1,y1,x2,y2);
	}

	public BarrierModel (int x1,int y1,int x2,int y2,int layer)
	{
		super((x1+x2)/2,(y1+y2)/2,layer);
		
		//Line bounds
		barrier=new Line2D.Float(x1,y1,x2,y2);
		// setActive is overridden below to only log a warning, and isActive returns false either
		// way.
		setActive(false);
		// Only this constructor hides the barrier; the four-argument one leaves the base default,
		// visible.
		setVisible(false);
	}
	
	
	@Override
	protected final void onAddEntity() 
	{
		GAMELOGGER.info("OnCreate stubbed-out for BarrierModel");
	}

	
	@Override
	protected final void onRemoveEntity()
	{
		//do nothing
	}

	
	@Override
	protected void onOutOfBounds(	OutOfBoundsEvent event)
	{
		//Do nothing
	}

	@Override
	protected void draw(Graphics2D gc) 
	{
		if(isVisible())
		{
			//Draw boundary
			gc.setColor(Color.magenta);
			gc.drawLine((int)barrier.getX1(),(int)barrier.getY1(),(int)barrier.getX2(),(int)barrier.getY2());
			
			//Draw ends
			gc.setColor(Color.CYAN);
			
			//X1,Y1
			gc.fillOval((int)barrier.getX1()-2,(int)barrier.getY1()-2,4,4);
			
			//X2,Y2
			gc.fillOval((int)barrier.getX2()-2,(int)barrier.getY2()-2,4,4);
			
		}
	}
	
	
	/**
	 * Barrier must be motionless to block moving entities
	 * @param state
	 */
	public void setActive(boolean state)
	{
		GAMELOGGER.warning("Barrier cannot be active");
	}

	
	/**
	 * Barrier has no collision bounds; returns an empty dimension.
	 */
	public Dimension getCollisionBounds() 
	{
		// Always a new zero-size object, whatever the base setCollisionBounds stored.
		return new Dimension(0,0);
	}

	
	/**
	 * Barrier has no collision range; returns an empty rectangle at the origin.
	 */	
	public Rectangle getCollisionRange() 
	{
		// Fixed zero rectangle at the origin, independent of the barrier's location.
		return new Rectangle(0,0,0,0);
	}
	
	
	/**
	 * Final and ignores its argument, so showBounds keeps its base value.
	 */
	public final void setShowBounds(boolean showBounds)
	{
		GAMELOGGER.info("Barrier has no collision bounds!");
	}
	
	public Line2D getBarrier()
	{
		// Returns the stored line itself; the entity location is not recomputed if a caller
		// changes it.
		return barrier;
	}
	
	/**
	 * Barrier parameters cannot be updated; only logs a warning.
	 * @param elapsedTime
	 */
	public void updateParameters(long elapsedTime)
	{
		GAMELOGGER.warning("Barrier attributes cannot be updated");
	}
	
	/**
	 * Coefficient of Restitution must be 1.0.
	 * Barrier is a no-elasticity surface.
	 */
	public void setCoefficientOfRestitution(float coefficientOfRestitution)
	{
		// Ignores the argument, so the coefficient stays at the base default of 1.0.
		GAMELOGGER.warning("Barrier is inelastic - COR of 1.0");
	}
	
	@Override
	public String toString()
	{
		// Shows the line endpoints instead of the collision range used by the base toString.
		return "Barrier"+getID()+"["+
				"("+ barrier.getX1() +", "+ barrier.getY1()+"):"+
				"("+ barrier.getX2() +", "+ barrier.getY2()+")]";
	}
	
	public boolean isActive()
	{
		return false;
	}
}
