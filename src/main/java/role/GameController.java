package role;

import common.Configuration;

import event.CollisionEvent;
import event.ExecutionResultEvent;
import event.GameEvent;
import event.GameException;
import event.MessageEvent;
import event.MultiKeyEvent;
import event.OutOfBoundsEvent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferStrategy;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import listeners.MultiKeyListener;

import util.Helper;
import util.Physics;
import util.SoundEffects;

/**
 * An abstract game controller class that provides a framework for building
 * games. The game loop is run in a separate thread. Frame refresh rate is fixed
 * to 60 fps by default. This can be customized using the
 * {@code GameController(int)} overload that allows setting the interval to the
 * desired value. This version of the {@code GameController} provides a new
 * Physics framework to account for the movement of the entities in the
 * game. Access to the Physics framework is governed by
 * {@link EntityModel#updateParameters(long) updateParameters()} method of the
 * entity.
 * 
 */
public abstract class GameController extends JFrame implements Configuration,
		KeyListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Sorts by ascending layer. Drawing walks the list in order, so higher layers paint over lower
	 * ones. List.sort is stable, so entities in the same layer keep the order in which they were
	 * added.
	 */
	private final Comparator<EntityModel> ARRANGE_BY_LAYER = new Comparator<EntityModel>() {
		@Override
		public int compare(EntityModel o1, EntityModel o2) {
			return o1.getLayer() - o2.getLayer();
		}
	}; //sort entities by layer number

	private List<EntityModel> entityList;
	private List<EntityModel> entityRemoveList;
	private List<EntityModel> entityAddList;
	private List<MessageEvent> messageList;
	private ExecutorService threadPool;
	private Timer gameClock;

	private boolean isDisposed = false;
	/** Set until createEntities has run, once for the life of the controller */
	private boolean init = true;
	private BufferStrategy strategy;

	private MultiKeyListener kbdListener;
	private int ignoreKeyStrokesForFrames = 0;

	private GameMouseListener mouseListener;

	/** Default frame rate in frames per second */
	private static final int DEFAULT_FRAME_RATE = 60;

	/** default screen width */
	private int defaultScreenWidth = 800;

	/** default screen height */
	private int defaultScreenHeight = 600;

	/** Game clock interval in milliseconds */
	private long clockInterval;

	/**
	 * Target Utilization. Set this parameter based on the level of
	 * concurrency required.
	 */
	private final float targetUtilization = 1.0f;

	/**
	 * Waiting time to Computation time ratio. Set this to be equal to the
	 * average wait-time/compute-time for tasks .
	 */
	private final float waitToComputeTimeRatio = 4.0f;

	/**
	 * Internal class to run the GameControllerTask at specified intervals
	 */
	private class GameControllerTask extends TimerTask {
		/**
		 * The first frame's elapsed time is measured from when this task was built, not from the
		 * first run.
		 */
		private long timeStamp = System.currentTimeMillis();

		public GameControllerTask() {
			GAMELOGGER.info("Entity list initialized.");
		}

		@Override
		public void run() {
			// The flag belongs to the controller, so the new task that resumeGameClock schedules
			// does not run createEntities again.
			if (init) {
				init = false;
				// invoke client code to initialize entities
				// to be invoked only once at the beginning of the game
				createEntities();
			}

			// The stamp passed in is the one taken after the previous frame's updates. Elapsed
			// time therefore spans roughly one clock interval, about 16 ms at 60 fps.
			submitTasksToThreadPool(timeStamp);
			timeStamp = System.currentTimeMillis();

			// draw all entities with a call to EDT
			try {
				// This blocks the timer thread until the EDT has drawn the frame. Only then do
				// collision checks and list changes for this frame begin.
				SwingUtilities.invokeAndWait(new EntityDisplayTask());
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				GAMELOGGER.warning(e.getMessage());
			} catch (InterruptedException e) {
				e.printStackTrace();
				GAMELOGGER.warning(e.getMessage());
			}

			// check if the entities are in collision
			checkForCollisions();

			// check if there are any messages from entities
			if (messageList.size() > 0)
				deliverMessages();

			// check if there are any entities to be removed
			if (entityRemoveList.size() > 0)
				removeDeadEntities();

			// if entities are set to be introduced at this frame, take care of
			// it.
			if (entityAddList.size() > 0)
				addNewEntities();

			// check if entities are out of bounds
			synchronized (entityList) {
				// Messages posted here, including any posted from onOutOfBounds, are gathered
				// after deliverMessages has run. They reach onMessagePolled in the next frame.
				entityList.stream().forEach(entity -> {
					checkIfEntityOutOfBounds(entity);
					messageList.addAll(entity.getMessages());
					entity.clearMessages();
				});
			}

			onFrameRendered();

			// process keyboard events, if active
			if (ignoreKeyStrokesForFrames >= 0) {
				// Countdown from a skip of n: frames n..1 decrement, and reaching 0 clears the
				// active keys. The next frame only drops the count to -1, and polling starts after
				// that. With the default 0, the first frame never polls.
				--ignoreKeyStrokesForFrames;
				if (ignoreKeyStrokesForFrames == 0)
					kbdListener.resetActiveKeys();
			} else if (kbdListener.isEnabled())
				pollKeyboard();
		}
	}

	/**
	 * Internal class to update entity parameters when a task is submitted to
	 * the thread-pool.
	 * 
	 */
	private class EntityProcessingTask implements Callable<GameEvent> {
		private EntityModel m;
		private long timeStamp;

		public EntityProcessingTask(EntityModel m, long timeStamp) {
			this.m = m;
			this.timeStamp = timeStamp;
		}

		@Override
		public GameEvent call() throws Exception {
			// Elapsed time is read when the pool thread starts the task, so tasks that start later
			// in the frame see a slightly larger value.
			long elapsedTime = System.currentTimeMillis() - timeStamp;

			// A disposed entity is only queued here. It leaves entityList when the timer thread
			// runs removeDeadEntities later in this frame.
			if (m.isDisposed())
				removeEntity(m);
			else if (m.isActive() && m.isOnScreen()) {
				m.updateParameters(elapsedTime);
				m.updateLocation(elapsedTime);
			}

			// The caller discards this result, so it carries no state back.
			return new ExecutionResultEvent(m,
					"Parameters updated and location recalculated");
		}

	}

	/**
	 * Internal class to schedule entity images on screen in EDT. All entities
	 * that were processed in the current frame are redrawn in this method. Each
	 * time, the screen is cleared and redrawn. To achieve best performance of
	 * the game-loop on canvas, a buffer strategy is employed.
	 * 
	 * 
	 */
	private class EntityDisplayTask implements Runnable {
		@Override
		public void run() {
			boolean done;
			// This is the usual BufferStrategy loop: draw again until the buffer was neither
			// restored nor lost while showing.
			do {
				// get a new graphics context
				Graphics2D gc = (Graphics2D) strategy.getDrawGraphics();
				// The whole frame is cleared to black every time, so anything not drawn below
				// disappears.
				gc.setClip(0, 0, getWidth(), getHeight());
				gc.setBackground(Color.BLACK);
				gc.clearRect(0, 0, getWidth(), getHeight());

				// draw entities
				synchronized (entityList) {
					// Ordered traversal keeps the layer order set by ARRANGE_BY_LAYER.
					entityList.stream().forEachOrdered(
							entity -> entity.draw(gc));
				}

				// dispose the graphic context
				gc.dispose();

				done = false;

				// show & sync
				// the buffer if not
				// restored; redraw otherwise
				if (!strategy.contentsRestored()) {
					strategy.show();
					if (!strategy.contentsLost()) {
						// Flushes queued drawing so the frame appears now rather than whenever the
						// toolkit flushes.
						getToolkit().sync();
						done = true;
					}
				}
			} while (!done);
		}
	}

	/**
	 * A helper class to react to Mouse events using custom implementation of
	 * MouseAdapter.
	 * 
	 * 
	 */
	private class GameMouseListener extends MouseAdapter {
		private boolean enabled = true;

		@Override
		public void mousePressed(final MouseEvent event) {
			if (enabled)
				onMousePressed(event);
		}

		@Override
		public void mouseReleased(final MouseEvent event) {
			if (enabled)
				onMouseReleased(event);
		}

		boolean isEnabled() {
			return enabled;
		}

		void enable() {
			enabled = true;
		}

		void disable() {
			enabled = false;
		}
	}

	/**
	 * Default constructor invoked by child class with default frame rate
	 */
	public GameController() {
		this(DEFAULT_FRAME_RATE);
	}

	/**
	 * Bind this Panel to a JFrame. Instantiate the entity list to hold the
	 * particles in the system. Start the Game clock.
	 * 
	 * @param rate
	 *            Frames per second
	 */
	public GameController(int rate) {
		super("Framework " + VERSION);
		configureGameController(rate, defaultScreenWidth, defaultScreenHeight);
		// Every constructor registers the frame as its own KeyListener, so keyTyped reaches
		// onKeyTyped.
		this.addKeyListener(this);
	}

	/**
	 * Bind this Panel to a JFrame. Instantiate the entity list to hold the
	 * particles in the system. Start the Game clock.
	 * 
	 * @param rate
	 *            Frames per second
	 */
	public GameController(int rate, Dimension size) {
		super("Framework " + VERSION);
		configureGameController(rate, size.width, size.height);
		this.addKeyListener(this);
	}

	private void configureGameController(int rate, int width, int height) {
		this.setName("SWING_EDT"); // set name for display thread

		// initialize data members
		entityList = Collections.synchronizedList(new ArrayList<EntityModel>());
		// Pool threads queue disposed entities here at once, so this list is synchronized too.
		entityRemoveList = Collections.synchronizedList(new ArrayList<EntityModel>());
		entityAddList = new ArrayList<EntityModel>();
		messageList = new ArrayList<MessageEvent>();

		// add behavior to handle close event
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				super.windowClosing(e);
				// The controller is marked disposed and the clock and pool are stopped before the
				// JVM exits.
				setDisposed(true);
				disposeAll();
				System.exit(0);
			}
		});

		// add Panel to the JFrame.
		addComponents(width, height);

		// create the thread pool
		int noOfProcessors = Runtime.getRuntime().availableProcessors();
		// Threads = cores × utilization × (1 + wait/compute). With 4 cores, that is 4 × 1.0 × 5 =
		// 20 threads.
		int threadCount = (int) (noOfProcessors * targetUtilization * (1 + waitToComputeTimeRatio));
		threadPool = Executors.newFixedThreadPool(threadCount);

		// Start the game clock
		clockInterval = (long) (1000d / rate);
		// rate becomes whole milliseconds. For 60 that is 1000/60 = 16.67, truncated to 16 ms,
		// which is about 62.5 fps. A rate above 1000 gives 0 and a negative rate gives a negative
		// interval. Timer rejects both with IllegalArgumentException, so rate must be 1..1000.
		startGameClock();

		String s = String
				.format("\tNo. of cores %d\n\tTarget Utilization %4.2f\n\tWait-to-Compute-time ratio %4.2f\n\tNo of threads in pool %d",
						noOfProcessors, targetUtilization,
						waitToComputeTimeRatio, threadCount);
		GAMELOGGER.info(s);
	}

	private void startGameClock() {
		// A daemon timer does not keep the JVM alive on its own. A cancelled Timer cannot be
		// rescheduled, which is why each start builds a new one.
		gameClock = new Timer(true);

		// run the game loop task at a fixed interval
		gameClock.schedule(new GameControllerTask(), 0, clockInterval);
		GAMELOGGER.info("Game clock activated.");
	}

	/**
	 * Resume the safely paused game clock
	 */
	public void resumeGameClock() {
		// Each call starts another timer and task. Call it only after pauseGameClock, or two game
		// loops run at once.
		startGameClock();
	}

	/**
	 * Pause the game clock.
	 */
	public void pauseGameClock() {
		if (gameClock == null)
			return;
		// cancel lets a frame that is already running finish, then stops further frames.
		gameClock.cancel();
		GAMELOGGER.info("Game clock stopped.");
	}

	/**
	 * A method to handle GUI aspects of the view
	 */
	private void addComponents(int width, int height) {
		setPreferredSize(new Dimension(width, height));
		this.addKeyListener(kbdListener = new MultiKeyListener());
		this.addMouseListener(mouseListener = new GameMouseListener());
		// The frame must be displayable before createBufferStrategy. Otherwise that call throws
		// IllegalStateException.
		this.setVisible(true);
		/**
		 * Use of active rendering and a multi-buffer strategy to reduce
		 * artifacts and tearing.
		 */
		this.createBufferStrategy(3); // set to triple buffer strategy
		// Painting is done actively by EntityDisplayTask, so system repaint requests are ignored.
		this.setIgnoreRepaint(true);
		strategy = this.getBufferStrategy();
		this.requestFocusInWindow();

		// initialize sounds
		SoundEffects.init();
		GAMELOGGER.info("Sounds initialized.");

		// pack sizes the frame from the preferred size. centralizeFrame reads getSize, so it must
		// come after pack.
		this.pack();
		centralizeFrame();
		setResizable(false);
	}

	/**
	 * @return true if GameController is in disposed state
	 */
	public boolean isDisposed() {
		return isDisposed;
	}

	/**
	 * Set the disposal state of the game
	 * 
	 * @param isDisposed
	 */
	public void setDisposed(boolean isDisposed) {
		this.isDisposed = isDisposed;
	}

	/** Helper method to check if the entities collide */
	private boolean inCollision(EntityModel a, EntityModel b) {
		return a.getCollisionRange().intersects(b.getCollisionRange());
	}

	/**
	 * Helper method to check if an entity's collision range intersects a
	 * barrier line.
	 */
	private boolean inRebound(EntityModel em, BarrierModel br) {
		return em.getCollisionRange().intersectsLine(br.getBarrier());
	}

	/**
	 * Check if any of the entities are in collision with others. If collision
	 * is detected, form a CollisionEvent and put it to an array. When
	 * all the entities are checked for collision, call the
	 * client-overridable collision event handler with the CollisionEvent array.
	 */
	private void checkForCollisions() {
		ArrayList<CollisionEvent> events = new ArrayList<CollisionEvent>(20);

		// onCollisionsPolled runs on the timer thread while holding the entityList lock. Drawing
		// on the EDT waits until the callback returns.
		synchronized (entityList) {
			for (int i = 0; i < entityList.size() - 1; i++) {
				EntityModel a = entityList.get(i);
				// ghost entities do not collide
				if (a.isGhost())
					continue;
				// Each entity records at most one partner per frame. After the first hit, later
				// pairs with the same first entity raise no event.
				a.setEntityInCollisionWith(null);

				for (int j = i + 1; j < entityList.size(); j++) {
					EntityModel b = entityList.get(j);

					// ghost entities do not collide
					if (b.isGhost())
						continue;

					// check if exactly one Barrier is involved in the collision
					if (a instanceof BarrierModel ^ b instanceof BarrierModel) {
						// Barriers do not produce collision events with ordinary entities. They
						// deflect the entity instead.
						BarrierModel br = null;
						EntityModel em = null;

						if (b instanceof BarrierModel) {
							br = (BarrierModel) b;
							em = a;
						} else {
							br = (BarrierModel) a;
							em = b;
						}

						if (inRebound(em, br)) {
							// Deflection happens once, on the first frame of contact. The stored
							// barrier blocks repeats while the shapes keep intersecting.
							if (em.getBarrierInReboundWith() == null) {
								em.setBarrierInReboundWith(br);
								Physics.deflect(em, br);
							}
						} else if (em.getBarrierInReboundWith() == br)
							// Only leaving the stored barrier clears it; other barriers leave it be.
							em.setBarrierInReboundWith(null);

					} else if (inCollision(a, b)) {
						CollisionEvent e = new CollisionEvent(a, b);

						// check if there are active elastic collisions between
						// the entities. If yes, ignore that event
						EntityModel p = a.getEntityInCollisionWith();
						if (p == null) {
							a.setEntityInCollisionWith(b);
							events.add(e);
						}
					}
				}
			}

			// check if entities have collided, then notify them of the event
			if (events.size() != 0)
				onCollisionsPolled(events.toArray(new CollisionEvent[0]));
		}
	}

	/**
	 * An internal method to report the keyboard input since the last frame
	 * render. A call-back is made to the implementation of the onKeysPolled()
	 * in the derived class.
	 */
	private void pollKeyboard() {
		onKeysPolled(new MultiKeyEvent(this.kbdListener.getActiveKeys()));
	}

	/**
	 * Notify an active entity that is not in wrapped mode in case it goes out
	 * of bounds.
	 * 
	 * @param entity
	 *            Entity that is under observation.
	 */
	private void checkIfEntityOutOfBounds(EntityModel entity) {
		// Coordinates are treated as the centre. Halving the collision bounds gives the edges.
		if (!entity.isActive() || entity.isWrappedMode()) return;
		
		int xl = entity.getxLocation() - entity.getCollisionBounds().width / 2;
		int yb = entity.getyLocation() + entity.getCollisionBounds().height / 2;
		int xr = entity.getxLocation() + entity.getCollisionBounds().width / 2;
		int yt = entity.getyLocation() - entity.getCollisionBounds().height / 2;
		Dimension dim = getPreferredSize();

		// Example: on an 800-wide frame, x 790 with width 40 gives xr = 810, so East is reported.
		// Each axis reports at most one edge, and a corner can report two. Bounds come from the
		// preferred size, not the current size.
		if (xl < 0) {
			entity.onOutOfBounds(new OutOfBoundsEvent(entity, ScreenEdge.West));
			entity.setOutOfBounds(true);
		} else if (xr > dim.getWidth()) {
			entity.onOutOfBounds(new OutOfBoundsEvent(entity, ScreenEdge.East));
			entity.setOutOfBounds(true);
		}
		if (yt < 0) {
			entity.onOutOfBounds(new OutOfBoundsEvent(entity, ScreenEdge.North));
			entity.setOutOfBounds(true);
		} else if (yb > dim.getHeight()) {
			entity.onOutOfBounds(new OutOfBoundsEvent(entity, ScreenEdge.South));
			entity.setOutOfBounds(true);
		}
	}

	/**
	 * A helper method to invoke the entity update task in the other thread from
	 * the thread pool. The thread pool is initialized with the number of
	 * threads calculated based on the desired level of thread utilization and
	 * the waiting time to computation time ratio.
	 * 
	 * @param timeStamp
	 */
	private void submitTasksToThreadPool(long timeStamp) {
		List<Callable<GameEvent>> tasks = new ArrayList<>();
		List<Future<GameEvent>> results = null;

		synchronized (entityList) {
			entityList.stream().filter(entity -> entity.isActive())
					.forEach(entity -> {
						tasks.add(new EntityProcessingTask(entity, timeStamp));
					});
		}
		try {
			// invokeAll blocks until every task finishes or clockInterval passes. Tasks still
			// unfinished at the timeout are cancelled, so a slow update is cut off rather than
			// delaying the frame further.
			results = threadPool.invokeAll(tasks, clockInterval,
					TimeUnit.MILLISECONDS);
		} catch (RejectedExecutionException e) {
			GAMELOGGER.warning(e.getMessage());
			return;
		} catch (InterruptedException e) {
			GAMELOGGER.warning(e.getMessage());
			return;
		} finally {
			if (results != null)
				results.clear();
		}
	}

	/**
	 * Remove the entities that are to be disposed in the current frame.
	 * Re-order the entity list based on their layer number to maintain Z-order
	 * throughout the game.
	 */
	private void removeDeadEntities() {
		synchronized (entityList) {
			// Removal runs before additions, so an entity both removed and added in one frame ends
			// up present.
			// A pool task that outlived the frame's timeout may still queue an entity; none is
			// cleared away before it is removed.
			synchronized (entityRemoveList) {
				entityList.removeAll(entityRemoveList);
				entityRemoveList.clear();
			}
			entityList.sort(ARRANGE_BY_LAYER);
		}
	}

	/**
	 * Add the Entities that are scheduled to be introduced to the list of
	 * Entities. Re-order the entity list based on their layer number to
	 * maintain Z-order throughout the game.
	 */
	private void addNewEntities() {
		// addEntity may run on the EDT too, so both hold the lock of entityAddList.
		synchronized (entityAddList) {
			synchronized (entityList) {
				entityList.addAll(entityAddList);
				entityList.sort(ARRANGE_BY_LAYER);
			}
			entityAddList.clear();
		}
	}

	/**
	 * Notify all registered entities of the message events in the MessageQueue
	 * and empties the queue for the next round of messaging.
	 */
	private void deliverMessages() {
		MessageEvent[] messages;

		synchronized (messageList) {
			// A snapshot is taken and the queue emptied before the callback. Messages added during
			// onMessagePolled wait for the next frame.
			messages = messageList.toArray(new MessageEvent[0]);
			messageList.clear();
		}
		onMessagePolled(messages);
	}

	/**
	 * Helper method to stop the game clock and the thread pool before
	 * exiting the game
	 */
	private void disposeAll() {
		isDisposed = true;
		gameClock.cancel();
		threadPool.shutdown();
	}

	/**
	 * Introduce entities into the game controller.
	 * 
	 * @param entities
	 *            EntityModel(s) to be added
	 */
	protected void addEntity(EntityModel... entities) {
		try {
			// A null element logs a severe message, cancels the clock and exits with -1.
			synchronized (entityAddList) {
				for (EntityModel e : entities) {
					if (e == null) {
						String error = "Fatal error! Attempt to add null entity from "
								+ Helper.findCallingMethod();
						throw new GameException(error);
					}
					// Duplicates are checked only against pending additions. New entities join
					// entityList at the end of the current frame, so those added in createEntities
					// are first drawn in the second frame.
					if (!entityAddList.contains(e)) {
						// onAddEntity runs first. The setView calls check the stack for it, so
						// views may only be set from there.
						e.onAddEntity();
						e.setIsOnScreen(true);
						e.setEntityInCollisionWith(null);
						entityAddList.add(e);
					}
				}
			}
		} catch (GameException e) {
			GAMELOGGER.severe(e.getMessage());
			gameClock.cancel();
			System.exit(-1);
		}
	}

	/**
	 * Reset the entity state to mimic entity construction state
	 * 
	 * @param entity
	 *            EntityModel to be reset
	 */
	private void resetEntityState(EntityModel entity) {
		// Removal leaves the entity inactive. addEntity does not set it active again.
		entity.setActive(false);
		entity.setOutOfBounds(false);
		entity.setIsOnScreen(false);
		entity.setDisposed(false);
		entity.setBarrierInReboundWith(null);
		entity.setEntityInCollisionWith(null);
	}

	/**
	 * Remove the entities passed to this method from the game controller. If
	 * the list is empty, throw a GameException.
	 * 
	 * @param entities
	 *            EntityModel(s) to be removed
	 */
	protected void removeEntity(EntityModel... entities) {
		try {
			// An empty list is fatal here. clearScreen returns early on an empty screen to avoid
			// this.
			if (entities.length == 0)
				throw new GameException(
						"Fatal error! Remove invoked in null entity list from "
								+ Helper.findCallingMethod());
			for (EntityModel e : entities) {
				if (e == null) {
					String error = "Fatal error! Attempt to remove null entity from "
							+ Helper.findCallingMethod();
					throw new GameException(error);
				}
				// The entity stays in entityList, and is still drawn, until removeDeadEntities
				// runs at the end of the frame.
				if (!entityRemoveList.contains(e)) {
					entityRemoveList.add(e);
					e.onRemoveEntity();
					resetEntityState(e);
				}
			}
		} catch (GameException e) {
			GAMELOGGER.severe(e.getMessage());
			gameClock.cancel();
			System.exit(-1);
		}
	}

	/**
	 * @return Frame interval in milliseconds
	 */
	protected long getFrameInterval() {
		return clockInterval;
	}

	/**
	 * Mark all entities registered for removal. This way, entities in the
	 * cleared state smoothly exit on the scheduled time.
	 */
	protected void clearScreen() {
		if (entityList.size() == 0)
			return;

		synchronized (entityList) {
			// A copy is passed so removeEntity does not walk the list it describes.
			EntityModel[] em = entityList.toArray(new EntityModel[0]);
			removeEntity(em);
		}
	}

	/**
	 * A method to position the JFrame at the centre of the user's screen.
	 */
	public void centralizeFrame() {
		Dimension screenDimension = this.getToolkit().getScreenSize();
		Dimension frameDimension = getSize();
		setLocation((screenDimension.width - frameDimension.width) / 2,
				(screenDimension.height - frameDimension.height) / 2);
	}

	/**
	 * Selectively enable/disable listening and processing of Mouse events.
	 * Useful, for e.g., if a dialog screen shows up on top on the main game
	 * area. Typically overlying text will be clickable in the dialog box whilst
	 * game controls including the mouse are in-active.
	 * 
	 * @param state
	 */
	public void enableMouseListener(boolean state) {
		if (state)
			mouseListener.enable();
		else
			mouseListener.disable();
	}
	
	/**
	 * @return true if mouse listener is enabled
	 */
	public boolean isEnabledMouseListener() {
		return mouseListener.isEnabled();
	}

	/**
	 * Suspend keyboard input processing for the specified number of frames.
	 * 
	 */
	public void ignoreKeyStrokesForFrames(int skip) {
		// A skip of n suppresses keyboard polling for n + 1 frames and clears active keys on the
		// n-th.
		ignoreKeyStrokesForFrames = skip;
	}

	/**
	 * Called when a mouse button is pressed inside this frame, if the mouse
	 * listener is enabled.
	 * 
	 * @param event
	 *            Mouse event evoked
	 */
	protected abstract void onMousePressed(MouseEvent event);

	/**
	 * Called when a mouse button is released inside this frame, if the mouse
	 * listener is enabled.
	 * 
	 * @param event
	 *            Mouse event evoked
	 */
	protected abstract void onMouseReleased(MouseEvent event);

	/**
	 * Method to instantiate EntityModel. Called on launch to draw entities onto
	 * the canvas. The method is invoked only once. The client must, hence, add
	 * the default entities to be rendered on the screen in this method. To
	 * perform any customized calculations on the screen before the game is
	 * rendered, override the onFrameRendered() method.
	 * 
	 * @see GameController#onFrameRendered()
	 * @see GameController#addEntity(EntityModel...)
	 */
	protected abstract void createEntities();

	/**
	 * Called when multiple entities interact. From this class, entities that
	 * are in collision with others are notified. Subclasses implement this
	 * method for custom collision handling
	 * 
	 * @param events
	 *            List of entities in collision with each other.
	 */
	protected abstract void onCollisionsPolled(CollisionEvent[] events);

	/**
	 * Called by Frame rate thread of GameController. Different from
	 * {@code keyPressed(KeyEvent)} callback, this callback will be called
	 * irrespective of whether the keyboard events occur since last frame to
	 * support games with multiple input keys pressed in quick successions.
	 * 
	 * @param event
	 *            All keys that are active.
	 * 
	 */
	protected abstract void onKeysPolled(MultiKeyEvent event);

	/**
	 * Called when there is a message queued up in the game. Messages may be
	 * sent by registered entities at any point during the game. GameController
	 * will poll through messages posted by entities and process the events at
	 * the end of the frame render cycle.
	 * 
	 * @param messages
	 */
	protected abstract void onMessagePolled(MessageEvent[] messages);

	@Override
	public void keyPressed(final KeyEvent event) {

	}

	@Override
	public void keyReleased(final KeyEvent event) {

	}

	@Override
	public void keyTyped(KeyEvent e) {
		onKeyTyped(e);
	}

	/**
	 * Called when the entities for the frame are updated. Client can perform
	 * custom computations in this method. For instance, game score and visual
	 * appearance of the score board can be updated in this method.
	 */
	protected abstract void onFrameRendered();

	/**
	 * To support games where key actions require single key stroke for actions,
	 * like emulators, add behavior to affect persistent changes via this call
	 * back.
	 * 
	 * @param event
	 */
	public abstract void onKeyTyped(KeyEvent event);
}
