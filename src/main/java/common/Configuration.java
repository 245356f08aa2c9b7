package common;

import java.util.logging.Logger;

/**
 * Defines common constants.
 * 1. Logging
 * 2. Utilities
 *
 */
public interface Configuration 
{
	/**
	 * Enum for Screen edges
	 *
	 */
	public enum ScreenEdge{North,South,East,West};
	
	
	/**
	 * Common locations for assets
	 */
	public static final String DRAWABLE_DIR = "res/drawable/";
	public static final String AUDIO_DIR = "res/audio/";
	
	
	/**
	 * Game Logging, with a notion of version.
	 */
	public static final String VERSION = "RSRCH_1.0";
	/**
	 * Logger name joins the class name and VERSION, giving "common.Configuration:RSRCH_1.0", so
	 * all classes implementing this interface share one logger.
	 */
	public static final Logger GAMELOGGER = Logger.getLogger(Configuration.class.getName()+":"+VERSION);
	
	
	/**
	 * Call chain to help find exception source
	 */
	public static String callChain="setView:onAddEntity";
}
