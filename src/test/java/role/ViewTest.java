/*
 * Checks how sprites, text and scenery are drawn, using one TestGame whose clock is paused after
 * two frames, so each render call in a test is the only draw the entity gets. Each entity is added
 * directly and sets its view from onAddEntity, as in a running game. Pixels are then read from the
 * transparent image that TestGame.render draws.
 */
package role;

import static org.junit.jupiter.api.Assertions.*;
import static role.TestGame.render;

import event.OutOfBoundsEvent;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import role.TestGame.Ball;

/**
 * Sprite, text and scenery views, set as a game's entities set them and drawn as the game draws them.
 * The game's clock is paused, so that only the tests draw.
 */
class ViewTest
{
	private static TestGame game;

	@BeforeAll
	static void start() throws Exception
	{
		game = new TestGame();
		game.waitFrames(2);
		game.pauseGameClock();
		// Gives the timer thread time to stop before any test draws.
		Thread.sleep(100);
	}

	@AfterAll
	static void stop()
	{
		game.close();
	}

	/** A ball whose onAddEntity sets its view as given, added to the game */
	private static Ball sprite(Consumer<Ball> view)
	{
		// Placed at (50, 50), the centre of the 100 by 100 images rendered below.
		Ball ball = new Ball(50, 50)
		{
			@Override
			protected void onAddEntity()
			{
				view.accept(this);
			}
		};
		game.addEntity(ball);
		return ball;
	}

	private static BufferedImage bar()
	{
		BufferedImage image = new BufferedImage(20, 4, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < 20; x++)
			for (int y = 0; y < 4; y++) image.setRGB(x, y, Color.YELLOW.getRGB());
		return image;
	}

	@Test
	void spriteSheetAnimatesItsFramesWithPersistence()
	{
		Ball ball = sprite(b -> b.setView("dots-3.png", 1f, 2));
		assertEquals(4, ball.getWidth());
		List<Integer> colours = new ArrayList<>();
		for (int i = 0; i < 7; i++) colours.add(render(ball, 100, 100).getRGB(50, 50));
		int r = Color.RED.getRGB(), g = Color.GREEN.getRGB(), b = Color.BLUE.getRGB();
		// The sheet shows three frames, each held for two draws, and the seventh draw wraps back
		// to the first.
		assertEquals(List.of(r, r, g, g, b, b, r), colours);
	}

	@Test
	void colourAndImageViewsScaleRotateAndChangeInPlay()
	{
		Ball ball = sprite(b -> b.setView(Color.RED));
		// A colour view is 10 pixels wide; at scale 2 it spans 40..60 around the centre 50, so row
		// 42 lies inside and row 38 outside.
		assertEquals(10, ball.getWidth());
		ball.setScale(2);
		assertEquals(20, ball.getWidth());
		BufferedImage drawn = render(ball, 100, 100);
		assertEquals(Color.RED.getRGB(), drawn.getRGB(50, 42));
		assertEquals(0, drawn.getRGB(50, 38));

		Ball bar = sprite(b -> b.setView(bar()));
		assertEquals(20, bar.getWidth());
		assertEquals(Color.YELLOW.getRGB(), render(bar, 100, 100).getRGB(58, 50));
		// Turned 90 degrees, the 20 by 4 bar stands upright over x 48..52 and y 40..60, so (58,
		// 50) is empty and (50, 55) yellow.
		bar.setRotationAngle(90);
		assertEquals(90, bar.getRotation(), 0.01);
		drawn = render(bar, 100, 100);
		assertEquals(0, drawn.getRGB(58, 50));
		assertEquals(Color.YELLOW.getRGB(), drawn.getRGB(50, 55));

		ball.modifySprite(bar());
		assertEquals(Color.YELLOW.getRGB(), render(ball, 100, 100).getRGB(50, 50));
		// modifySprite may change the image during play, but setView is refused once the entity
		// has been added.
		assertThrows(IllegalStateException.class, () -> ball.setView(Color.RED));
	}

	/** Text to draw, set from onAddEntity */
	private static class Label extends TextModel
	{
		Label()
		{
			super(100, 50);
		}

		@Override
		protected void onAddEntity()
		{
			setView("SCORE 1", Color.GREEN);
		}

		@Override
		protected void onRemoveEntity() {}
		@Override
		protected void onOutOfBounds(OutOfBoundsEvent event) {}
		@Override
		protected void updateParameters(long elapsedTime) {}
	}

	private static int countColour(BufferedImage image, Color colour)
	{
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if (image.getRGB(x, y) == colour.getRGB()) n++;
		return n;
	}

	@Test
	void textDrawsChangesInPlayAndRefusesOddFontSizes()
	{
		Label label = new Label();
		game.addEntity(label);
		int before = countColour(render(label, 200, 100), Color.GREEN);
		assertTrue(before > 0);
		label.modifyMessage("SCORE 100");
		// A longer message covers more green pixels, and an empty one draws none.
		assertTrue(countColour(render(label, 200, 100), Color.GREEN) > before);
		label.modifyMessage("");
		assertEquals(0, countColour(render(label, 200, 100), Color.GREEN));

		label.setFont("Serif", Font.PLAIN, 10);
		label.setFont("Serif", Font.PLAIN, 48);
		// Font sizes 10 and 48 are accepted, but 9 and 49 are not.
		assertThrows(IllegalArgumentException.class, () -> label.setFont("Serif", Font.PLAIN, 9));
		assertThrows(IllegalArgumentException.class, () -> label.setFont("Serif", Font.PLAIN, 49));
	}

	@Test
	void sceneryIsScaledToTheSceneAndScrollsWithItsVelocity()
	{
		SceneryModel scene = new SceneryModel(40, 20)
		{
			@Override
			protected void onAddEntity()
			{
				setView("sky.png");
			}

			@Override
			protected void onRemoveEntity() {}
			@Override
			protected void onOutOfBounds(OutOfBoundsEvent event) {}
		};
		game.addEntity(scene);
		scene.setActive(true);
		scene.setxVelocity(1000);
		// Called directly, since the paused clock updates nothing.
		scene.updateParameters(1);
		BufferedImage first = render(scene, 40, 20);
		assertEquals(Color.BLUE.getRGB(), first.getRGB(15, 10));
		assertEquals(Color.RED.getRGB(), first.getRGB(25, 10));
		// Each draw scrolls the backdrop: between the two images red moves from column 25 to
		// column 15.
		BufferedImage scrolled = render(scene, 40, 20);
		assertEquals(Color.RED.getRGB(), scrolled.getRGB(15, 10));
		assertEquals(Color.BLUE.getRGB(), scrolled.getRGB(35, 10));

		// Scrolling back past the start wraps the end of the backdrop in at the left, with no gap.
		scene.setxVelocity(-3000);
		scene.updateParameters(1);
		render(scene, 40, 20);
		BufferedImage back = render(scene, 40, 20);
		assertEquals(Color.RED.getRGB(), back.getRGB(5, 10));
		assertEquals(Color.BLUE.getRGB(), back.getRGB(15, 10));
		for (int x = 0; x < 40; x++)
			assertNotEquals(0, back.getRGB(x, 10) >>> 24, "column " + x);
	}
}
