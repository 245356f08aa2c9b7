/*
 * Runs a small game on the framework's controller: createEntities lays out a score line, a white
 * player ball, three walls and six random balls, and the framework then calls the game back each
 * frame. Collisions are rolled back, rebounded and counted. A ball past an edge sends a message
 * that removes it and counts it as lost. Mouse presses are queued and turned into balls after each
 * rendered frame, when the score line is also rewritten.
 */
import common.KeyMap;

import event.CollisionEvent;
import event.MessageEvent;
import event.MultiKeyEvent;
import event.OutOfBoundsEvent;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

import role.BarrierModel;
import role.GameController;
import role.SpriteModel;
import role.TextModel;

import util.Physics;
import util.SoundEffects;

/**
 * Example game: balls bounce off each other and off three walls, and fall out through the open
 * South edge. The arrow keys move the white ball, and a mouse press adds a ball.
 */
public class BouncingBalls extends GameController
{
	private static final long serialVersionUID = 1L;
	private static final Random RANDOM = new Random();

	/** Static, since the game clock starts before the constructor sets instance fields */
	private static final Queue<Point> PRESSES = new ConcurrentLinkedQueue<>();
	private Ball player;
	private Score score;
	/**
	 * The collision events handled so far; lost below counts the messages received, and the score
	 * line shows both.
	 */
	private int bounces;
	private int lost;

	public static void main(String[] args)
	{
		new BouncingBalls();
	}

	/**
	 * A ball of one colour that reports when it leaves the screen
	 */
	static class Ball extends SpriteModel
	{
		private final Color color;

		Ball(int x, int y, Color color)
		{
			super(x, y);
			this.color = color;
		}

		@Override
		protected void onAddEntity()
		{
			// The view can only be set here, since setting it outside onAddEntity throws
			// IllegalStateException. Scale 2 doubles the default size of a colour view, and only
			// active entities move with their velocity.
			setView(color);
			setScale(2);
			setActive(true);
		}

		@Override
		protected void onRemoveEntity() {}

		@Override
		protected void onOutOfBounds(OutOfBoundsEvent event)
		{
			notifyController("lost");
		}

		@Override
		protected void updateParameters(long elapsedTime) {}
	}

	/**
	 * The score line
	 */
	static class Score extends TextModel
	{
		Score()
		{
			super(400, 20);
		}

		@Override
		protected void onAddEntity()
		{
			setView("Bounces: 0  Lost: 0", Color.WHITE);
			// A ghost takes part in no collisions, so balls pass through the score line.
			setGhost(true);
		}

		@Override
		protected void onRemoveEntity() {}
		@Override
		protected void onOutOfBounds(OutOfBoundsEvent event) {}
		@Override
		protected void updateParameters(long elapsedTime) {}
	}

	private Ball randomBall(int x, int y)
	{
		// Each velocity component is drawn from 0 to 80 and shifted by 40, so it lies in -40..40.
		Ball ball = new Ball(x, y, new Color(RANDOM.nextInt(0xFFFFFF)));
		ball.setxVelocity(RANDOM.nextInt(81) - 40);
		ball.setyVelocity(RANDOM.nextInt(81) - 40);
		return ball;
	}

	@Override
	protected void createEntities()
	{
		addEntity(score = new Score(), player = new Ball(400, 300, Color.WHITE));
		// The top, West and East walls meet at (20,40) and (780,40); nothing closes y = 580, so
		// balls leave through the South edge.
		addEntity(new BarrierModel(20, 40, 780, 40), new BarrierModel(20, 40, 20, 580),
				new BarrierModel(780, 40, 780, 580));
		// The balls start on y = 150 at x = 100, 220, ... 700 (i = 5 gives 700).
		for (int i = 0; i < 6; i++) addEntity(randomBall(100 + 120 * i, 150));
	}

	@Override
	protected void onCollisionsPolled(CollisionEvent[] events)
	{
		for (CollisionEvent e : events)
		{
			// The pair is first moved back out of overlap over one frame interval, and only then
			// are their velocities exchanged.
			Physics.rollBackFromCollision(e.getEntityA(), e.getEntityB(), getFrameInterval());
			Physics.rebound(e.getEntityA(), e.getEntityB());
			SoundEffects.BOUNCE.play();
			bounces++;
		}
	}

	@Override
	protected void onKeysPolled(MultiKeyEvent event)
	{
		long keys = event.getActiveKeys();
		// Opposite keys cancel: Right alone gives dx = 5, Left alone -5, both together 0, and each
		// poll moves the player by these steps.
		int dx = (KeyMap.VK_RIGHT.isPressed(keys) ? 5 : 0) - (KeyMap.VK_LEFT.isPressed(keys) ? 5 : 0);
		int dy = (KeyMap.VK_DOWN.isPressed(keys) ? 5 : 0) - (KeyMap.VK_UP.isPressed(keys) ? 5 : 0);
		player.setLocation(player.getxLocation() + dx, player.getyLocation() + dy);
	}

	@Override
	protected void onMessagePolled(MessageEvent[] messages)
	{
		for (MessageEvent m : messages)
		{
			// Every message counts as a loss; in this game only a Ball leaving the screen sends
			// one.
			lost++;
			removeEntity(m.getSender());
		}
	}

	@Override
	protected void onFrameRendered()
	{
		Point p;
		while ((p = PRESSES.poll()) != null) addEntity(randomBall(p.x, p.y));
		score.modifyMessage("Bounces: " + bounces + "  Lost: " + lost);
	}

	@Override
	protected void onMousePressed(MouseEvent event)
	{
		PRESSES.add(event.getPoint());
	}

	@Override
	protected void onMouseReleased(MouseEvent event) {}

	@Override
	public void onKeyTyped(KeyEvent event) {}
}
