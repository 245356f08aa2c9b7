/*
 * Calls the Physics helpers directly on test balls and barriers, outside any game, and checks the
 * velocities and positions they leave. deflect reflects a velocity off a barrier line, and rebound
 * exchanges momentum between two bodies. The roll-back helpers move bodies out of overlap and
 * report whether they could.
 */
package util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Iterator;

import org.junit.jupiter.api.Test;

import role.BarrierModel;
import role.EntityModel;
import role.TestGame.Ball;

/**
 * The rules of motion that the game loop and the games rest on.
 */
class PhysicsTest
{
	private static Ball body(int x, float vx, float vy)
	{
		Ball ball = new Ball(x, 100);
		// A 10 by 10 collision box, so balls 5 pixels apart overlap.
		ball.setCollisionBounds(10, 10);
		ball.setActive(true);
		ball.setxVelocity(vx);
		ball.setyVelocity(vy);
		return ball;
	}

	private static void assertVelocity(double vx, double vy, EntityModel e)
	{
		assertEquals(vx, e.getxVelocity(), 1e-4);
		assertEquals(vy, e.getyVelocity(), 1e-4);
	}

	@Test
	void deflectReflectsAboutTheBarrier()
	{
		BarrierModel horizontal = new BarrierModel(0, 200, 800, 200);
		Ball ball = body(100, 3, 4);
		Physics.deflect(ball, horizontal);
		assertVelocity(3, -4, ball);

		ball = body(100, 3, 4);
		Physics.deflect(ball, new BarrierModel(700, 100, 700, 500));
		assertVelocity(-3, 4, ball);

		ball = body(100, -3, 4);
		Physics.deflect(ball, horizontal);
		assertVelocity(-3, -4, ball);

		ball = body(100, 1, 0);
		Physics.deflect(ball, new BarrierModel(0, 0, 10, 10));
		// The line (0,0) to (10,10) runs at 45 degrees, so (1, 0) reflects into (0, 1).
		assertVelocity(0, 1, ball);

		ball = body(100, 3, 4);
		ball.setCoefficientOfRestitution(0.5f);
		Physics.deflect(ball, horizontal);
		// Restitution 0.5 halves the reflected (3, -4) to (1.5, -2).
		assertVelocity(1.5, -2, ball);

		ball = body(100, 0, 0);
		Physics.deflect(ball, horizontal);
		assertVelocity(0, 0, ball);
	}

	@Test
	void reboundExchangesMomentumByMassAndRestitution()
	{
		Ball light = body(100, 4, 0), heavy = body(110, 0, 0);
		heavy.setMass(3);
		Physics.rebound(light, heavy);
		// With masses 1 and 3: (1 − 3) / 4 × 4 = −2 and 2 × 1 / 4 × 4 = 2.
		assertVelocity(-2, 0, light);
		assertVelocity(2, 0, heavy);

		light = body(100, 4, 0);
		heavy = body(110, 0, 0);
		heavy.setMass(3);
		light.setCoefficientOfRestitution(0.5f);
		heavy.setCoefficientOfRestitution(0.5f);
		Physics.rebound(light, heavy);
		// With restitution 0.5: (4 − 3 × 0.5 × 4) / 4 = −0.5 and 4 × 1.5 / 4 = 1.5.
		assertVelocity(-0.5, 0, light);
		assertVelocity(1.5, 0, heavy);

		Ball ghost = body(100, 4, 0), other = body(110, 0, 0);
		ghost.setGhost(true);
		Physics.rebound(ghost, other);
		assertVelocity(4, 0, ghost);
		assertVelocity(0, 0, other);
	}

	@Test
	void rollBackSeparatesOrReportsFailure()
	{
		Ball a = body(100, 10, 0), b = body(105, -10, 0);
		assertTrue(Physics.rollBackFromCollision(a, b, 16));
		assertFalse(a.getCollisionRange().intersects(b.getCollisionRange()));
		assertTrue(a.getxLocation() < 100 && b.getxLocation() > 105);

		Ball stuckA = body(100, 0, 0), stuckB = body(105, 0, 0);
		// With no velocity the pair cannot be rolled back apart, and false reports this.
		assertFalse(Physics.rollBackFromCollision(stuckA, stuckB, 16));

		BarrierModel wall = new BarrierModel(103, 0, 103, 200);
		Ball crossing = body(100, 10, 0);
		assertTrue(Physics.rollBackFromRebound(crossing, wall, 16));
		assertFalse(crossing.getCollisionRange().intersectsLine(wall.getBarrier()));

		Ball resting = body(100, 0, 0);
		assertFalse(Physics.rollBackFromRebound(resting, wall, 16));
		resting.setActive(false);
		resting.setxVelocity(10);
		// An inactive ball is not rolled back even when it has a velocity, and it keeps its place.
		assertFalse(Physics.rollBackFromRebound(resting, wall, 16));
		assertEquals(100, resting.getxLocation());
	}

	@Test
	void trigTablesCycleInTenDegreeSteps()
	{
		Iterator<Float> sine = Physics.Trig.SINE, cosine = Physics.Trig.COSINE;
		// Two full turns of 36 steps check that each iterator wraps back to 0 degrees.
		for (int turn = 0; turn < 2; turn++)
			for (int degrees = 0; degrees < 360; degrees += 10)
			{
				assertEquals(Math.sin(Math.toRadians(degrees)), sine.next(), 1e-5);
				assertEquals(Math.cos(Math.toRadians(degrees)), cosine.next(), 1e-5);
			}
	}
}
