package event;

import role.EntityModel;

/**
 * Used to notify that two entities overlap
 */
public class CollisionEvent extends GameEvent
{
	private final EntityModel entityA;
	private final EntityModel entityB;
	
	/**
	 * Creates the event for a pair of overlapping entities
	 * @param entityA
	 * @param entityB
	 */
	public CollisionEvent(EntityModel entityA,EntityModel entityB)
	{
		super("Collision");
		this.entityA=entityA;
		this.entityB=entityB;
	}
	
	/**
	 * Return the first entity of the pair
	 * @return
	 */
	public EntityModel getEntityA()
	{
		return entityA;
	}
	
	/**
	 * Return the second entity of the pair
	 * @return
	 */
	public EntityModel getEntityB()
	{
		return entityB;
	}
}
