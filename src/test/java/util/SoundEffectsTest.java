/*
 * Plays, loops and stops the game's sound clips once a TestGame has started, and fails if any
 * thread throws meanwhile.
 */
package util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

import role.TestGame;

/**
 * The sound effects play through the sound device once a game has started.
 */
class SoundEffectsTest
{
	@Test
	void clipPlaysAndStopsAfterGameStarts() throws Exception
	{
		List<Throwable> errors = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Errors thrown on threads without a handler of their own are collected here, and the
		// previous handler is restored in finally.
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> errors.add(error));
		TestGame game = new TestGame();
		try
		{
			SoundEffects.BOUNCE.setVolume(-6f);
			assertEquals(-6f, SoundEffects.BOUNCE.gainControl.getValue(), 0.01);
			SoundEffects.BOUNCE.play();
			Thread.sleep(100);
			SoundEffects.BOUNCE.stop();
			SoundEffects.WIN.loop(2);
			SoundEffects.WIN.stop(100);
			Thread.sleep(300);
			assertEquals(List.of(), errors);
		}
		finally
		{
			game.close();
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}
}
