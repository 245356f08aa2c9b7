package event;

/**
 * Base class of the events that the game controller hands to the game.
 *
 */
public class GameEvent
{
	private final String description;
	
	/**
	 * Creates an event with the default description
	 */
	public GameEvent()
	{
		this("Game Event");
	}
	
	/**
	 * Creates an event with a description of what happened
	 * @param description
	 */
	public GameEvent(String description)
	{
		this.description = description;
	}
	
	/**
	 * Return the description of this event
	 * @return
	 */
	public String getDescription()
	{
		return description;
	}
	
	public String toString()
	{
		return description;
	}
}
