/*
 * Pairs a command string, kept as the event description, with the entity that sent it;
 * EntityModel.notifyController creates these for the controller to poll.
 */
package event;

import role.EntityModel;

/**
 * Represents a game message between entities and controller.
 *
 */
public class MessageEvent extends GameEvent
{
	private final EntityModel sender;
	
	public MessageEvent(EntityModel sender,String command)
	{
		super(command);
		this.sender=sender;
	}
	
	public MessageEvent(MessageEvent e)
	{
		super(e.getDescription());
		sender=e.getSender();
	}

	public EntityModel getSender() 
	{
		return sender;
	}
	
	public String toString()
	{
		return "Sender: "+sender+"["+super.toString()+"]";
	}
}
