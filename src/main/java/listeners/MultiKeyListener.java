package listeners;

import common.Configuration;
import common.KeyMap;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class MultiKeyListener implements KeyListener,Configuration
{
	//Bit-wise or'ed 64 bit to mask 64 keys
	private long activeKeys=0;
	
	private boolean enabled=true; 
	
	@Override
	public void keyTyped(KeyEvent e) 
	{
		
		
	}

	@Override
	public void keyPressed(KeyEvent e) 
	{
		if(enabled)
		{
			// Keys absent from KeyMap give mask 0, so pressing them changes nothing.
			long mask = KeyMap.getKeyMask(e.getExtendedKeyCode());
			activeKeys |= mask;
		}
		
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		if(enabled)
		{
			long mask = KeyMap.getKeyMask(e.getExtendedKeyCode());
			// Clears only this key's bit, so other held keys stay recorded.
			activeKeys &= ~ mask;
		}

	}
	
	
	/**
	 * Return Bit-mask of active keys
	 * @return
	 */
	public long getActiveKeys() 
	{
		return activeKeys;
	}

	/**
	 * Reset list of pressed keys
	 */
	public void resetActiveKeys()
	{
		this.activeKeys = 0;
	}

	/**
	 * Set active keys
	 * @param activeKeys
	 */
	protected void setActiveKeys(long activeKeys) 
	{
		// Ignored while disabled, so activeKeys stays at the 0 set by disable(). resetActiveKeys
		// applies regardless.
		if(enabled)this.activeKeys = activeKeys;
	}
	
	/**
	 * Check if listener is enabled
	 * Disabled means no key events get processed.
	 * @return
	 */
	public boolean isEnabled()
	{
		return enabled;
	}
	
	public void enable()
	{
		activeKeys=0;//because multiple key events may get missed.
		enabled=true;
	}
	
	public void disable()
	{
		activeKeys=0;//because multiple key events may get missed.
		enabled=false;		
	}
}
