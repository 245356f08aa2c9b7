package util;

import common.Configuration;

import java.io.IOException;
import java.net.URL;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Plays sound effects. High level abstraction with support for play, loop, stop and rewind.
 * Sound clips are loaded from .wav files.
 *
 */
public enum SoundEffects implements LineListener, Configuration {
	WIN("win.wav"), LOSE("lose.wav"), COLLIDE("hit.wav"), STARTUP("start.wav"),
	SHOOT("laser.wav"), BOUNCE("bounce.wav");
	
	private boolean debug = false;
	private Clip clip;
	FloatControl gainControl;
	
	/**
	 * Runs once per constant when the enum class initializes. On any failure the error is printed,
	 * construction does not throw, and the fields not yet assigned stay null; the clip's methods
	 * then do nothing.
	 */
	SoundEffects(String soundFileName) {
		try {
			// The path is resolved from the class loader root, so files must be under res/audio/.
			URL url = getClass().getClassLoader().getResource(AUDIO_DIR + soundFileName);
			AudioInputStream audioInputStream = AudioSystem.getAudioInputStream(url);
			AudioFormat format = audioInputStream.getFormat();
			DataLine.Info info = new DataLine.Info(Clip.class, format);
			if(!AudioSystem.isLineSupported(info)) {
				throw new LineUnavailableException("Line is not unspported!");
			}
			clip = (Clip) AudioSystem.getLine(info);
			clip.addLineListener(this);
			clip.open(audioInputStream);
			gainControl = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
			// 0 dB is unity gain, leaving the clip at its recorded level.
			gainControl.setValue(0f); // set default gain	
		} catch (UnsupportedAudioFileException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (LineUnavailableException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Play a sound clip once.
	 */
	public void play() {
		if(clip == null) return;
		final String caller = toString();
		// Each call starts a new thread. The clip is stopped and rewound first, so a repeated call
		// restarts it from the beginning.
		Runnable playNote = new Runnable() {
			public void run() {
				if(clip.isRunning()) {
					clip.stop();
				}
				clip.setFramePosition(0);
				clip.start();
				if(debug) GAMELOGGER.info(caller + ": Started...");
			}
		};
		new Thread(playNote).start();
	}
	
	/**
	 * Loops over the sound clip indefinitely.
	 */
	public void loop() {
		// LOOP_CONTINUOUSLY repeats until the clip is stopped.
		loop(Clip.LOOP_CONTINUOUSLY);
	}
	
	/**
	 * Loops over the sound clip for a specified number of times
	 * @param count - number of times the sound clip should be looped over
	 */
	public void loop(final int count) {
		if(clip == null) return;
		final String caller = toString();
		Runnable playNote = new Runnable() {
			public void run() {			
				if(clip.isRunning()) {
					clip.stop();
				}
				clip.setFramePosition(0);
				// Loop points span the whole clip. The end point is the index of the last frame.
				clip.setLoopPoints(0, clip.getFrameLength() - 1);
				clip.loop(count);
				if(debug) System.out.println(caller + ": Started...");
			}
		};
		Thread playThread = new Thread(playNote);
		playThread.start();
	}
	
	/**
	 * Resets the playhead to the beginning of the clip
	 */
	public void rewind() {
		if(clip != null) {
			clip.setFramePosition(0);
		}
	}
	
	/**
	 * Loops over the sound clip for a specified number of times starting after a specified delay
	 * @param count - number of times the sound clip should be looped over
	 * @param delay - number of milliseconds in delay before commencing
	 */
	public void loop(final int count, final long delay) {
		if(clip == null) return;
		final String caller = toString();
		Runnable playNote = new Runnable() {
			public void run() {
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}finally {
					if(clip.isRunning()) {
						clip.stop();
					}
					clip.setFramePosition(0);
					clip.setLoopPoints(0, clip.getFrameLength() - 1);
					clip.loop(count);
				}				
				if(debug) System.out.println(caller + ": Started...");
			}
		};
		Thread playThread = new Thread(playNote);
		playThread.start();
	}
	
	/**
	 * Stops playing the sound clip after a specified delay
	 * @param delay - number of milliseconds to delay before stopping clip
	 */
	public void stop(final long delay) {
		if(clip == null) return;
		final String caller = toString();
		Runnable task = new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					if(clip.isRunning()) {
						clip.stop();
					}
				}	
				if(debug) System.out.println(caller + ": Stopped!");
			}	
		};
		Thread stopperThread = new Thread(task);
		stopperThread.start();
	}
	
	/**
	 * Stops playing the sound clip
	 */
	public void stop() {
		if(clip == null) return;
		if(clip.isActive()) {
			clip.stop();
		}
	}
	
	/** Play the sound note once after a specified delay
	 * @param delay - specified in milliseconds
	 */
	public void play(final long delay) {
		if(clip == null) return;
		final String caller = toString();
		Runnable playNote = new Runnable() {
			public void run() {
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					if(clip.isRunning()) {
						clip.stop();
					}
					clip.setFramePosition(0);
					clip.start();
				}				
				if(debug) System.out.println(caller + ": Started...");
			}
		};
		Thread playThread = new Thread(playNote);
		playThread.start();
	}
	
	public static void init() {
	    // Calling a static member initializes the enum, so all clips load here instead of on first
	    // use.
	    values(); // for initializing enums
    }

	/* (non-Javadoc)
	 * @see javax.sound.sampled.LineListener#update(javax.sound.sampled.LineEvent)
	 */
	@Override
	public void update(LineEvent event) {
		LineEvent.Type type = event.getType();
		// Line events are logged only when debug is set.
		if(type == LineEvent.Type.START && debug) {
			System.out.println(this + ": Started...");
		}
		if(type == LineEvent.Type.STOP && debug) {
			System.out.println(this + ": Stopped!");
		}		
	}
	
	/**
	 * Set the volume gain
	 * @param db
	 */
	public void setVolume(float db) {
		if(gainControl == null) return;
		// The value is in decibels and must lie within the control's minimum and maximum, or
		// FloatControl throws IllegalArgumentException.
		gainControl.setValue(db); 
	}
}
