package event;

/**
 * Custom Exception class per game.
 *
 */
public class GameException extends Exception 
{
	/**
	 * A fixed serialVersionUID keeps the serialized form stable across recompiles.
	 */
	private static final long serialVersionUID = 1;
	
	/**
	 * Creates an exception with the default message
	 */
	public GameException()
	{
		super("Game Exception");
	}
	
	/**
	 * Creates an exception with a custom message to diagnose the bug
	 * @param message
	 */
	public GameException(String message) 
	{
		super(message);
	}

}
