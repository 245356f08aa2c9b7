package event;

import role.EntityModel;

/**
 * Event carrying an execution result for the entity it is bound to,
 * stamped with the time of its creation.
 *
 */
public class ExecutionResultEvent extends GameEvent
{
	private final EntityModel entity;
	private final long time;
	
	/**
	 * No description is passed here, unlike the two-argument constructor.
	 */
	public ExecutionResultEvent(EntityModel entity)
	{
		this.entity = entity;
		// Wall-clock milliseconds taken at construction, not when the event is handled.
		time = System.currentTimeMillis();
	}
	
	public ExecutionResultEvent(EntityModel entity,String description)
	{
		super(description);
		this.entity = entity;
		time = System.currentTimeMillis();
	}
	
	public EntityModel getEntity()
	{
		return entity;
	}
	
	public long getTime()
	{
		return time;
	}
}
