package common;

import java.awt.image.BufferedImage;

/**
 * Generator interface to give BufferedImage out of any view.
 *
 */
public interface ViewIterator 
{
	/**
	 * Set view active state
	 * @param state
	 */
	void setActive(boolean state);
	
	
	/**
	 * Get the next image in iteration
	 * @return
	 */
	BufferedImage next();
}
