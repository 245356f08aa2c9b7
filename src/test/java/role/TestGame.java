package role;

import static org.junit.jupiter.api.Assertions.fail;

import event.CollisionEvent;
import event.MessageEvent;
import event.MultiKeyEvent;
import event.OutOfBoundsEvent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * A game for the tests: its callbacks do nothing unless a test overrides them, and
 * {@link #run(Runnable)} hands work to the game's own timer thread, as a callback would.
 */
public class TestGame extends GameController
{
	private static final long serialVersionUID = 1L;

	/** Frames rendered so far */
	public volatile int frames;

	/** Work for the timer thread; the clock starts before this field is set, so it may be null */
	private final Queue<FutureTask<Object>> tasks = new ConcurrentLinkedQueue<>();

	public TestGame()
	{
		super(60);
	}

	public TestGame(Dimension size)
	{
		super(60, size);
	}

	/**
	 * Runs the task on the timer thread after the next frame and waits for it
	 */
	public void run(Runnable task) throws Exception
	{
		FutureTask<Object> future = new FutureTask<>(Executors.callable(task));
		tasks.add(future);
		future.get(20, TimeUnit.SECONDS);
	}

	/**
	 * Waits, with a generous deadline, until the condition holds
	 */
	public static void await(String what, BooleanSupplier condition) throws InterruptedException
	{
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > deadline) fail("Timed out waiting: " + what);
			Thread.sleep(5);
		}
	}

	/**
	 * Waits until n more frames are rendered
	 */
	public void waitFrames(int n) throws InterruptedException
	{
		int target = frames + n;
		await(n + " frames", () -> frames >= target);
	}

	/**
	 * Stops the clock and closes the window
	 */
	public void close()
	{
		pauseGameClock();
		dispose();
	}

	/**
	 * Draws the entity as the game's display task does, on a transparent image of the given size
	 */
	public static BufferedImage render(EntityModel entity, int width, int height)
	{
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D gc = image.createGraphics();
		gc.setClip(0, 0, width, height);
		entity.draw(gc);
		gc.dispose();
		return image;
	}

	@Override
	protected void onFrameRendered()
	{
		frames++;
		FutureTask<Object> task;
		while (tasks != null && (task = tasks.poll()) != null) task.run();
	}

	@Override
	protected void createEntities() {}
	@Override
	protected void onMousePressed(MouseEvent event) {}
	@Override
	protected void onMouseReleased(MouseEvent event) {}
	@Override
	protected void onCollisionsPolled(CollisionEvent[] events) {}
	@Override
	protected void onKeysPolled(MultiKeyEvent event) {}
	@Override
	protected void onMessagePolled(MessageEvent[] messages) {}
	@Override
	public void onKeyTyped(KeyEvent event) {}

	/**
	 * A sprite for the tests: a red ball unless a test sets another view, recording its callbacks
	 */
	public static class Ball extends SpriteModel
	{
		/** "add", "remove", "update" and the edges it went out by, in order */
		public final List<String> calls = new CopyOnWriteArrayList<>();
		/** Times the game drew it */
		public volatile int draws;

		public Ball(int x, int y)
		{
			super(x, y);
		}

		public Ball(int x, int y, int layer)
		{
			super(x, y, layer);
		}

		@Override
		protected void onAddEntity()
		{
			calls.add("add");
			setView(Color.RED);
		}

		@Override
		protected void onRemoveEntity()
		{
			calls.add("remove");
		}

		@Override
		protected void onOutOfBounds(OutOfBoundsEvent event)
		{
			calls.add(event.getEdge().name());
		}

		@Override
		protected void updateParameters(long elapsedTime)
		{
			if (!calls.contains("update")) calls.add("update");
		}

		@Override
		protected void draw(Graphics2D gc)
		{
			draws++;
			super.draw(gc);
		}
	}
}
