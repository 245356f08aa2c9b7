package util;

import common.Configuration;

import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.util.Iterator;

import role.BarrierModel;
import role.EntityModel;

public class Physics implements Configuration {
	private Physics() {
	}
	/**
	 * Roll back entities from collision
	 * @param e1 entity 1
	 * @param e2 entity 2
	 * @return true -upon success, false otherwise.
	 */
	public static boolean rollBackFromCollision(EntityModel e1, EntityModel e2, long delay) {				
		final int ROLLBACK_LIMIT = 10;
		Rectangle r1 = e1.getCollisionRange();
		Rectangle r2 = e2.getCollisionRange();
		int count = 0;
		
		// At most nine backward steps. count reaches ROLLBACK_LIMIT only when every step still
		// overlapped.
		while(++count < ROLLBACK_LIMIT) {
			r1 = e1.getCollisionRange();
			r2 = e2.getCollisionRange();
			// Only active entities are moved back. If neither is active, the loop just repeats the
			// overlap test.
			if(e1.isActive()) {
				e1.updateLocation(-delay);
			}
			if(e2.isActive()) {
				e2.updateLocation(-delay);
			}
			if (!r1.intersects(r2)) {
				break;
			}
		}
		if(count == ROLLBACK_LIMIT) {
			GAMELOGGER.info("Could not roll back from collision!");
			return false;
		}
		return true;
	}
	
	/**
	 * Perform rebound among entities after collision
	 * @param e1 - entity 1
	 * @param e2 - entity 2
	 */
	public static void rebound(EntityModel e1, EntityModel e2) {
		if(e1.isGhost() || e2.isGhost()) {
			return;
		}
		// All inputs are read before either entity is updated, so e2's result uses e1's
		// pre-collision velocity. m1 + m2 must be nonzero.
		double m1 = e1.getMass(), m2 = e2.getMass();
		double e = e1.getCoefficientOfRestitution();
		double e2c = e2.getCoefficientOfRestitution();
		double u1x = e1.getxVelocity(), u1y = e1.getyVelocity();
		double u2x = e2.getxVelocity(), u2y = e2.getyVelocity();
		double x = 0, y = 0;
		
		if(e1.isActive()) {
			// One-dimensional collision formula applied per axis, with each entity using its own
			// restitution. With m1 = m2 = 1, e = 1, u1x = 2 and u2x = 0 this gives 0, and the
			// matching formula for e2 gives 2, so the entities swap velocities.
			x = (m1 * u1x + m2 * u2x + m2 * e * (u2x - u1x)) / (m1 + m2);
			y = (m1 * u1y + m2 * u2y + m2 * e * (u2y - u1y)) / (m1 + m2);		
			e1.setxVelocity((float)x);
			e1.setyVelocity((float)y);
		}
		
		if(e2.isActive()) {
			x = (m2 * u2x + m1 * u1x + m1 * e2c * (u1x - u2x)) / (m1 + m2);
			y = (m2 * u2y + m1 * u1y + m1 * e2c * (u1y - u2y)) / (m1 + m2);	
			e2.setxVelocity((float)x);
			e2.setyVelocity((float)y);
		}
	}
	
	/**
	 * Change direction of entity after collision with a fixed barrier. Assumes barriers are fixed and motionless. 
	 * @param e - entity
	 * @param b - barrier
	 */	
	public static void deflect(EntityModel e, BarrierModel b) {
		double ux = e.getxVelocity(), uy = e.getyVelocity();
		// An entity at rest has no angle to reflect (atan(0/0) is NaN), so it stays at rest.
		if(ux == 0 && uy == 0) return;
		// atan loses the quadrant, so theta lies in (-π/2, π/2). The ux < 0 branch below adds π to
		// restore it.
		double theta = Math.atan(uy/ux);
		// Speed is scaled by restitution: (3, 4) has speed 5, and restitution 0.5 leaves 2.5.
		double vfinal = (Math.sqrt(ux * ux + uy * uy)) * e.getCoefficientOfRestitution() ;
		Line2D l = b.getBarrier();
		// A vertical barrier divides by zero, which in double arithmetic gives an infinity and an
		// angle of ±π/2.
		double base_theta = Math.atan((l.getY2() - l.getY1())/( l.getX2() - l.getX1()));
		// Reflects the velocity angle about the barrier angle: 2 * base_theta - theta. Velocity
		// (3, 4) with restitution 1 gives (3, -4) against a horizontal barrier (base_theta 0) and
		// (-3, 4) against a vertical one (base_theta ±π/2).
		double deflect_theta = 2 * base_theta - theta;
		
		if(ux < 0) {
			deflect_theta += Math.PI;
		}
		e.setxVelocity((float)(vfinal * Math.cos(deflect_theta)));
		e.setyVelocity((float)(vfinal * Math.sin(deflect_theta)));		
	}
	
	/**
	 * Roll back entity from its collision with a barrier.
	 * @param e entity
	 * @param b barrier
	 * @param delay - time step used to move the entity back
	 * @return true -upon success, false otherwise.
	 */
	public static boolean rollBackFromRebound(EntityModel e, BarrierModel b, long delay) {				
		final int ROLLBACK_LIMIT = 10;
		Rectangle r1 = e.getCollisionRange();
		Line2D l = b.getBarrier();
		
		// An inactive entity is never moved and always reports failure.
		if(!e.isActive()) {
			return false;
		}
		int count = 0;		
		while(++count < ROLLBACK_LIMIT) {
			r1 = e.getCollisionRange();
			e.updateLocation(-delay);
			
			if (!r1.intersectsLine(l)) {
				break;
			}
		}
		
		if(count == ROLLBACK_LIMIT) {
			GAMELOGGER.info("Could not roll back from rebound!");
			return false;
		}
		return true;
	}
	
	/**
	 * Provides static sine, cosine iterators
	 *
	 */
	public static class Trig {	
		/**
		 * Shared instances, so every caller advances the same position. They are created before
		 * the tables below are assigned, which works because next() reads the arrays only when
		 * called.
		 */
		public static final Iterator<Float> SINE = new Trig().siterator();
		public static final Iterator<Float> COSINE = new Trig().citerator();
		
		private static float[] sin = {0.000000f, 0.173648f, 0.342020f, 0.500000f, 0.642788f, 0.766044f, 0.866025f, 0.939693f, 0.984808f,
		1.000000f, 0.984808f, 0.939693f, 0.866025f, 0.766044f, 0.642788f, 0.500000f, 0.342020f, 0.173648f, 0.000000f, -0.173648f,
		-0.342020f, -0.500000f, -0.642788f, -0.766044f, -0.866025f, -0.939693f, -0.984808f, -1.000000f, -0.984808f, -0.939693f,
		-0.866025f, -0.766044f, -0.642788f, -0.500000f, -0.342020f, -0.173648f };
		
		private static float[] cosine = {1.000000f, 0.984808f, 0.939693f, 0.866025f, 0.766044f, 0.642788f, 0.500000f, 0.342020f, 0.173648f,
		0.000000f, -0.173648f, -0.342020f, -0.500000f, -0.642788f, -0.766044f, -0.866025f, -0.939693f, -0.984808f, -1.000000f,
		-0.984808f, -0.939693f, -0.866025f, -0.766044f, -0.642788f, -0.500000f, -0.342020f, -0.173648f, 0.000000f, 0.173648f,
		0.342020f, 0.500000f, 0.642788f, 0.766044f, 0.866025f, 0.939693f, 0.984808f };
		
		/**
		 * Iterator over sine
		 * @return sine iterator
		 */
		public Iterator<Float> siterator() {
			Iterator<Float> iter = new Iterator<Float>() {
				private int index = 0;
				@Override
				public boolean hasNext() {
					// Never exhausts. next() wraps to index 0 after the last of the 36 entries.
					return true;
				}
				@Override
				public Float next() {
					float val = sin[index++];
					index %= sin.length;
					return val;
				}
			};
			return iter;
		}
		
		/**
		 * Iterator over cosine
		 * @return cosine iterator
		 */
		public Iterator<Float> citerator() {
			Iterator<Float> iter = new Iterator<Float>() {
				private int index = 0;
				
				@Override
				public boolean hasNext() {
					return true;
				}
				@Override
				public Float next() {
					float val = cosine[index++];
					index %= cosine.length;
					return val;
				}
			};
			return iter;
		}
	}
}
