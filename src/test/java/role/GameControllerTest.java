/*
 * Drives a real TestGame in each test and checks what the game loop does: starting and pausing,
 * adding, drawing and removing entities, moving them, finding collisions, edges and barriers, and
 * passing messages, keys and mouse presses to the game's callbacks. Changes to entities go through
 * game.run, so they happen on the timer thread after a frame. Results that appear later are waited
 * for with await or waitFrames rather than fixed sleeps. Each test builds its own game, and close
 * shuts it afterwards.
 */
package role;

import static org.junit.jupiter.api.Assertions.*;
import static role.TestGame.await;

import common.KeyMap;

import event.CollisionEvent;
import event.MessageEvent;
import event.MultiKeyEvent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import role.TestGame.Ball;

/**
 * The jobs of the game loop, each through a running game.
 */
class GameControllerTest
{
	private TestGame game;

	@AfterEach
	void close()
	{
		// The field is null when a test builds no game, as in keyMapMasksAndTexts.
		if (game != null) game.close();
	}

	private static Ball moving(int x, int y, float vx, float vy)
	{
		Ball ball = new Ball(x, y);
		// Only active entities are moved by their velocity, as
		// activeEntitiesMoveInactiveStayWrappedReenter shows.
		ball.setActive(true);
		ball.setxVelocity(vx);
		ball.setyVelocity(vy);
		return ball;
	}

	@Test
	void gameWithNoEntitiesKeepsRendering() throws Exception
	{
		game = new TestGame();
		game.waitFrames(40);
	}

	@Test
	void pauseAndResumeKeepFramesGoingAndCreateEntitiesOnce() throws Exception
	{
		AtomicInteger created = new AtomicInteger();
		game = new TestGame()
		{
			@Override
			protected void createEntities()
			{
				created.incrementAndGet();
			}
		};
		game.waitFrames(10);
		game.pauseGameClock();
		Thread.sleep(300);
		game.resumeGameClock();
		game.waitFrames(10);
		// Pausing and resuming restart the clock without building the entities a second time.
		assertEquals(1, created.get());
	}

	@Test
	void viewIsSetOnlyFromOnAddEntity() throws Exception
	{
		game = new TestGame();
		Ball ball = new Ball(100, 100);
		// Before it is added the ball has no size, since its view, and with it its width and
		// height, comes only from onAddEntity.
		assertTrue(ball.toString().endsWith("[100,100]{w=0, h=0}"));
		game.run(() -> game.addEntity(ball));
		await("the ball drawn", () -> ball.draws > 0);
		assertEquals(Color.RED.getRGB(), TestGame.render(ball, 200, 200).getRGB(100, 100));

		// The refused call runs inside the FutureTask, so its IllegalStateException reaches the
		// test wrapped in the ExecutionException that get throws.
		ExecutionException refused = assertThrows(ExecutionException.class,
				() -> game.run(() -> ball.setView(Color.BLUE)));
		assertInstanceOf(IllegalStateException.class, refused.getCause());
	}

	@Test
	void overlappingEntitiesCollideOnceAndGhostsNever() throws Exception
	{
		List<CollisionEvent[]> polls = new CopyOnWriteArrayList<>();
		game = new TestGame()
		{
			@Override
			protected void onCollisionsPolled(CollisionEvent[] events)
			{
				polls.add(events);
			}
		};
		// The ghost at x = 103 overlaps both balls yet appears in no event; the single event holds
		// a and b in either order.
		Ball a = new Ball(100, 100), b = new Ball(105, 100), ghost = new Ball(103, 100);
		ghost.setGhost(true);
		game.run(() -> game.addEntity(a, b, ghost));
		await("a collision", () -> !polls.isEmpty());
		CollisionEvent[] events = polls.get(0);
		assertEquals(1, events.length);
		assertEquals(Set.of(a, b), Set.of(events[0].getEntityA(), events[0].getEntityB()));
	}

	@Test
	void entityBouncesBackFromVerticalBarrier() throws Exception
	{
		game = new TestGame();
		// The slowed ball still touches the wall for some frames; the other wall is never touched.
		Ball ball = moving(600, 300, 40, 0);
		ball.setCoefficientOfRestitution(0.1f);
		game.run(() -> game.addEntity(ball, new BarrierModel(700, 100, 700, 500),
				new BarrierModel(100, 100, 100, 500)));
		// With restitution 0.1 the speed of 40 comes back as 40 × 0.1 = 4 to the West, and it must
		// stay -4 however long the ball goes on touching the wall.
		await("the ball bounced back", () -> ball.getxVelocity() < 0);
		assertEquals(-4, ball.getxVelocity(), 0.01);
		assertEquals(0, ball.getyVelocity(), 0.01);
		game.waitFrames(40);
		assertEquals(-4, ball.getxVelocity(), 0.01);
		assertTrue(ball.getxLocation() < 670);
		assertFalse(ball.calls.contains("East") || ball.calls.contains("South"));
	}

	@Test
	void entitiesEnterLeaveAndDrawInLayerOrder() throws Exception
	{
		game = new TestGame();
		List<Integer> drawn = new CopyOnWriteArrayList<>();
		Ball[] balls = new Ball[3];
		// The balls are added with layers 2, 0, 1 but must be drawn 0, 1, 2, the lowest layer
		// first.
		int[] layers = {2, 0, 1};
		for (int i = 0; i < 3; i++)
			balls[i] = new Ball(100 + 20 * i, 100, layers[i])
			{
				@Override
				protected void draw(Graphics2D gc)
				{
					drawn.add(getLayer());
					super.draw(gc);
				}
			};
		game.run(() -> game.addEntity(balls));
		// onAddEntity has already run when run returns, because addEntity calls it within the task
		// on the timer thread.
		assertEquals(List.of("add"), balls[0].calls);
		await("three draws", () -> drawn.size() >= 3);
		assertEquals(List.of(0, 1, 2), drawn.subList(0, 3));

		game.run(() -> game.removeEntity(balls[0]));
		assertTrue(balls[0].calls.contains("remove"));
		game.waitFrames(2);
		int draws = balls[0].draws;
		// clearScreen removes every remaining entity and calls onRemoveEntity on each.
		game.run(() -> game.clearScreen());
		assertTrue(balls[1].calls.contains("remove") && balls[2].calls.contains("remove"));
		game.waitFrames(2);
		int all = drawn.size();
		game.waitFrames(3);
		// The draw counts taken two frames after removal must not change over three more frames,
		// so removed balls are no longer drawn.
		assertEquals(draws, balls[0].draws);
		assertEquals(all, drawn.size());
	}

	@Test
	void entitiesDisposedInTheSameFrameAllLeave() throws Exception
	{
		game = new TestGame();
		List<Ball> all = new ArrayList<>();
		// Each round the pool queues a thousand removals at once; a lost one stays on screen.
		for (int round = 0; round < 20; round++)
		{
			Ball[] balls = new Ball[1000];
			for (int i = 0; i < balls.length; i++)
			{
				balls[i] = moving(400, 300, 0, 0);
				balls[i].setGhost(true);
			}
			all.addAll(List.of(balls));
			game.run(() -> game.addEntity(balls));
			game.run(() -> {
				for (Ball b : balls) b.dispose();
			});
		}
		// Twenty rounds of a thousand balls give 20000 removals to wait for; as ghosts, the
		// stacked balls never collide.
		await("every removal", () -> all.stream().allMatch(b -> b.calls.contains("remove")));
		game.waitFrames(2);
		int[] draws = all.stream().mapToInt(b -> b.draws).toArray();
		game.waitFrames(3);
		for (int i = 0; i < all.size(); i++)
			assertEquals(draws[i], all.get(i).draws, "ball " + i);
	}

	@Test
	void activeEntitiesMoveInactiveStayWrappedReenter() throws Exception
	{
		game = new TestGame();
		// mover is active and falls with y acceleration 1, still has a velocity but is inactive,
		// and wrapped starts 20 pixels from the East edge heading East at 60.
		Ball mover = moving(100, 100, 10, 0), still = new Ball(100, 300), wrapped = moving(780, 500, 60, 0);
		mover.setyAcceleration(1);
		still.setxVelocity(10);
		wrapped.setWrappedMode(true);
		game.run(() -> game.addEntity(mover, still, wrapped));
		// A wrapped ball crossing the East edge comes back from the West instead of going out of
		// bounds, so its calls hold no edge name.
		await("the wrapped ball back from the West", () -> wrapped.getxLocation() < 300);
		assertEquals(List.of("add", "update"), mover.calls);
		assertTrue(mover.getxLocation() > 100 && mover.getyLocation() > 100 && mover.getyVelocity() > 0);
		assertEquals(100, still.getxLocation());
		// An inactive entity is neither moved nor updated, so it gets no "update" call.
		assertEquals(List.of("add"), still.calls);
		assertEquals(List.of("add", "update"), wrapped.calls);
	}

	@Test
	void activeEntityPastAnEdgeIsOutOfBounds() throws Exception
	{
		game = new TestGame();
		Ball east = moving(780, 300, 60, 0), north = moving(400, 20, 0, -60);
		game.run(() -> game.addEntity(east, north));
		// Each ball reports only the edge it crossed: East for the ball moving East, North for the
		// one moving up.
		await("both out", () -> east.isOutOfBounds() && north.isOutOfBounds());
		assertTrue(east.calls.contains("East") && !east.calls.contains("West"));
		assertTrue(north.calls.contains("North") && !north.calls.contains("South"));
	}

	@Test
	void messageFromEntityReachesGame() throws Exception
	{
		List<MessageEvent> messages = new CopyOnWriteArrayList<>();
		game = new TestGame()
		{
			@Override
			protected void onMessagePolled(MessageEvent[] events)
			{
				messages.addAll(List.of(events));
			}
		};
		Ball ball = new Ball(100, 100);
		game.run(() -> {
			game.addEntity(ball);
			// The message is sent in the same task that adds the ball, and it reaches the game
			// with the ball as sender and the text as description.
			ball.notifyController("scored");
		});
		await("the message", () -> !messages.isEmpty());
		assertSame(ball, messages.get(0).getSender());
		assertEquals("scored", messages.get(0).getDescription());
	}

	/** A key event as AWT hands it on, with its extended key code */
	private KeyEvent key(int id, int code, char c)
	{
		return new KeyEvent(game, id, System.currentTimeMillis(), 0, code, c)
		{
			private static final long serialVersionUID = 1L;

			@Override
			public int getExtendedKeyCode()
			{
				return getKeyCode();
			}
		};
	}

	@Test
	void heldKeysArePolledUnlessIgnored() throws Exception
	{
		List<Long> polls = new CopyOnWriteArrayList<>();
		game = new TestGame()
		{
			@Override
			protected void onKeysPolled(MultiKeyEvent event)
			{
				polls.add(event.getActiveKeys());
			}
		};
		for (KeyListener l : game.getKeyListeners())
			l.keyPressed(key(KeyEvent.KEY_PRESSED, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
		await("the left key polled", () -> polls.stream().anyMatch(KeyMap.VK_LEFT::isPressed));
		assertFalse(KeyMap.VK_UP.isPressed(polls.get(polls.size() - 1)));

		// While key strokes are ignored no key poll reaches the game, and the first poll
		// afterwards holds no keys, so the held left key has been dropped.
		game.run(() -> game.ignoreKeyStrokesForFrames(60));
		int before = polls.size();
		game.waitFrames(6);
		assertEquals(before, polls.size());
		await("polling again", () -> polls.size() > before);
		assertEquals(0L, polls.get(before));
	}

	@Test
	void keyMapMasksAndTexts()
	{
		assertEquals(1L << 10, KeyMap.VK_A.getMask());
		// Each mask turns into its key text and back again; F1 has no mask, and a mask of two keys
		// is not valid, so getKeyText throws for it.
		for (KeyMap k : KeyMap.values())
			assertEquals(k.getMask(), KeyMap.getKeyMask(KeyMap.getKeyText(k.getMask()).charAt(0)), k.name());
		assertEquals("A", KeyMap.getKeyText(KeyMap.getKeyMask(KeyEvent.VK_A)));
		assertEquals(0, KeyMap.getKeyMask(KeyEvent.VK_F1));
		long both = KeyMap.VK_A.getMask() | KeyMap.VK_SPACE.getMask();
		assertTrue(KeyMap.VK_SPACE.isPressed(both) && !KeyMap.VK_B.isPressed(both));
		assertFalse(KeyMap.isValid(both));
		assertThrows(IllegalArgumentException.class, () -> KeyMap.getKeyText(both));
	}

	@Test
	void typedKeyReachesGameOfAnySize() throws Exception
	{
		List<Character> typed = new CopyOnWriteArrayList<>();
		game = new TestGame(new Dimension(400, 300))
		{
			@Override
			public void onKeyTyped(KeyEvent event)
			{
				typed.add(event.getKeyChar());
			}
		};
		for (KeyListener l : game.getKeyListeners())
			l.keyTyped(key(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 'x'));
		// Checked without waiting: the typed key reaches onKeyTyped before keyTyped returns, here
		// in a game of 400 by 300.
		assertEquals(List.of('x'), typed);
	}

	@Test
	void mouseReachesGameUnlessDisabled() throws Exception
	{
		List<Integer> events = new CopyOnWriteArrayList<>();
		game = new TestGame()
		{
			@Override
			protected void onMousePressed(MouseEvent event)
			{
				events.add(event.getID());
			}

			@Override
			protected void onMouseReleased(MouseEvent event)
			{
				events.add(event.getID());
			}
		};
		Runnable click = () -> {
			for (MouseListener l : game.getMouseListeners())
			{
				l.mousePressed(new MouseEvent(game, MouseEvent.MOUSE_PRESSED, 0, 0, 50, 50, 1, false));
				l.mouseReleased(new MouseEvent(game, MouseEvent.MOUSE_RELEASED, 0, 0, 50, 50, 1, false));
			}
		};
		click.run();
		// Press and release reach the game before the listener calls return; once the mouse
		// listener is disabled, the second click adds nothing.
		assertEquals(List.of(MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED), events);
		game.enableMouseListener(false);
		click.run();
		assertEquals(2, events.size());
	}
}
