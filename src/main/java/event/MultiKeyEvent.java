package event;

/**
 * Snapshot of pressed keys; test individual keys with KeyMap.isPressed.
 */
public class MultiKeyEvent extends GameEvent 
{

	//Bit-wise or'ed 64 bit to mask 64 keys
	private final long activeKeys;

	/**
	 * Constructor - set pressed keys
	 * @param activeKeys
	 */
	public MultiKeyEvent(long activeKeys)
	{
		// A primitive copy, so later listener changes do not alter this event.
		this.activeKeys = activeKeys;
	}
	
	/**
	 * Copy-constructor
	 * @param event
	 */
	public MultiKeyEvent(MultiKeyEvent event)
	{
		this(event.getActiveKeys());
	}
	
	/**
	 * Return event details
	 * @return
	 */
	public long getActiveKeys()
	{
		return activeKeys;
	}	
}
