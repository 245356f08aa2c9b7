package event;

import role.EntityModel;

/**
 * Used to notify that two entities overlap
 */
public class CollisionEvent extends GameEvent
{
	private final EntityModel entityA;
	private final EntityModel entityB;
	
	public CollisionEvent(EntityModel entityA,EntityModel entityB)
	{
		super("Collision");
		this.entityA=entityA;
		this.entityB=entityB;
	}
	
	public EntityModel getEntityA()
	{
		return entityA;
	}
	
	public EntityModel getEntityB()
	{
		return entityB;
	}
}
