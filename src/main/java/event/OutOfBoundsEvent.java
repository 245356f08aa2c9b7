/*
 * Records which entity left the screen and across which edge, with a description that defaults to
 * "Out-Of-Bounds" unless a command is given.
 */
package event;

import common.Configuration;

import role.EntityModel;

/**
 * Used to notify an entity has gone out of bounds
 */
public class OutOfBoundsEvent extends GameEvent
{

	private final EntityModel entity;
	private final Configuration.ScreenEdge edge;
	
	public OutOfBoundsEvent(EntityModel entity,Configuration.ScreenEdge edge)
	{
		super("Out-Of-Bounds");
		this.entity=entity;
		this.edge=edge;
		
	}
	
	public OutOfBoundsEvent(EntityModel entity,Configuration.ScreenEdge edge,String command)
	{
		super(command);
		this.entity=entity;
		this.edge=edge;
		
	}
	
	/**
	 * Copies the description, entity and edge; the entity reference is shared, so both events
	 * point at the same model.
	 */
	public OutOfBoundsEvent(OutOfBoundsEvent e)
	{
		super(e.getDescription());
		this.entity=e.getEntity();
		this.edge=e.getEdge();
	}
	
	
	
	public EntityModel getEntity()
	{
		return entity;
	}
	
	public Configuration.ScreenEdge getEdge()
	{
		return edge;
	}
}
