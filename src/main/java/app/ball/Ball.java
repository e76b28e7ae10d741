/*
 * A ball moves through the viewport's world under key presses, touch drags and the accelerometer,
 * bouncing off the world's edges, while a heading marker turns toward its direction of travel.
 * Each update adds input to the velocity, clamps and damps it, then moves the position and pushes
 * it back inside the world; draw then renders the result. Position and velocity stay null until
 * reset or resetPosition runs, so one of them must come before the first update or draw. The
 * owning screen supplies the tilt angle, difficulty and score, and handles energy use on the space
 * key.
 */
package app.ball;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import camera.Viewport;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class Ball extends InputAdapter {

	private BallScreen screen; 
	
	// the center position of the ball on screen
	public Vector2 position;
	public Vector2 velocity;	
	private String label;
	private Viewport viewport;
	/**
	 * Multiplies the collision radius and, through powerFactor in update, the tilt acceleration;
	 * the key marked X never lowers it below 1.2, and setPower sets it between 1.2 and 2.1.
	 */
	private float speedScale;

	private float distanceTravelled;
	private float radius;
	
	private float bounciness;	
	
	private Color normalColor = Color.BLUE.cpy();
	private Color hitColor = new Color(0x9900DDFF);
	private Color alternateColor;
	/**
	 * Start of the current boost in epoch milliseconds; the boost lasts 3000 plus 3000 times
	 * boostFactor milliseconds.
	 */
	private long boostStartTime;
	private float boostFactor;
	private int health = 100;
	private int energy = 100;
	private int power = 50;
	private int speedBonus;
	private int sizeBonus;
	private int lifeBonus;
	private boolean useAltColor;
	private boolean dragging = false;
	private boolean tracking = false; // fly towards tap/click point unless released
	private boolean boostActive;
	private boolean paused = false;
	private float spinSpeed;
	private float wobbleAmount;
	private int collisionCount;
	private long spawnTime;
	private float heading;
	private float targetAngle;	
	private float turnRate;
	
	private Vector2 lastTouch;
	/**
	 * World point the ball is pulled toward while a touch is held; touchDown sets it and
	 * touchDragged moves it.
	 */
	private Vector2 targetPoint;
	private Vector3 gravity = new Vector3(0, 0, 0);

	/**
	 * Creates a ball in the given viewport.
	 */
	public Ball(Viewport viewport, String label, BallScreen screen) {
		this.screen = screen;
		this.viewport = viewport;
		this.speedScale = 1.2f;
		this.distanceTravelled = 0;
		this.bounciness = 0f;
		this.boostActive = false;
		this.useAltColor = false;
		this.label = label;	
	
		// game optional
		this.spinSpeed = 0;
		this.wobbleAmount = 0;	
		this.collisionCount = 0;
		this.spawnTime = System.currentTimeMillis();
		this.heading = 0;
		this.targetAngle = 0;
		this.turnRate = 9;
	}

	/**
	 * Bounces the ball off the edges of the game world.
	 */
	private void bounceOffBounds(float radius, float worldWidth, float worldHeight) {
		// Each axis is pushed back to the edge with its velocity reversed: with an effective
		// radius of 12 in an 800-wide world, x = 795 becomes 788 and velocity.x flips sign.
		if (position.x - radius < 0) {
			position.x = radius;
			velocity.x = -velocity.x;
		}

		if (position.x + radius > worldWidth) {
			position.x = worldWidth - radius;
			velocity.x = -velocity.x;
		}

		if (position.y - radius < 0) {
			position.y = radius;
			velocity.y = -velocity.y;
		}

		if (position.y + radius > worldHeight) {
			position.y = worldHeight - radius;
			velocity.y = -velocity.y;
		}
	}

	public void setHealth(int points) {
		// Clamps to 0..100, so 150 stores 100 and -5 stores 0; at 0 update does nothing and draw
		// shows nothing.
		health = points;
		if (health > 100)
			health = 100;
		if (health < 0)
			health = 0;
	}

	public void setLabel(String label) {
		this.label = label;
	}	

	public void setBounciness(float level) {
		bounciness = level;
	}

	public void setAltColor(boolean useAlt, Color altColor) {
		useAltColor = useAlt;
		alternateColor = altColor;
	}

	public void setBoostFactor(float f) {
		boostFactor = f;
	}

	public void startBoost() {
		if (!boostActive) {
			boostActive = true;
			boostStartTime = System.currentTimeMillis();
		}
	}

	/**
	 * Updates the position of the ball based on device's accelerometer sensor values.
	 */
	public void update(float delta) {
		// At zero health the ball stays frozen: no input, damping, movement or turning is applied.
		if(getHealth()==0) return;
		
		// grow/shrink effect
		if (Gdx.input.isKeyPressed(54)) { // Z
			// The key marked Z raises speedScale by 5.5 per second with no upper bound.
			this.speedScale += delta * 5.5f;
		}
		if (Gdx.input.isKeyPressed(52)) { // X
			this.speedScale = Math.max(this.speedScale - 5.5f * delta, 1.2f);
		}

		if (tracking) {
			// The pull is twice the offset to the target and is not scaled by delta, so a target
			// 100 units to the right adds 200 to velocity.x every frame until the touch is
			// released.
			Vector2 dist = new Vector2(targetPoint.x - position.x, targetPoint.y - position.y);
			velocity.mulAdd(dist, 2f);
		}
		
		if (Gdx.input.isKeyPressed(21)) { // LEFT
			velocity.x -= delta * 300f;
		}

		if (Gdx.input.isKeyPressed(22)) { // RIGHT
			velocity.x += delta * 300f;
		}

		if (Gdx.input.isKeyPressed(19)) { // UP
			velocity.y += delta * 300f;
		}

		if (Gdx.input.isKeyPressed(20)) { // DOWN
			velocity.y -= delta * 300f;
		}

		float accelX = Gdx.input.getAccelerometerX();
		float accelY = Gdx.input.getAccelerometerY();
		float accelZ = Gdx.input.getAccelerometerZ();
		
		// If normal angle is greater than zero, rotate the accelerometer vector by it
		if (screen.getNormalAngle() > 0) {			
			// Rotates the raw reading about the Y axis by the negated screen angle in degrees;
			// rotate changes gravity itself and returns it, so the reassignment keeps the same
			// object.
			gravity.set(accelX,accelY,accelZ);			
			float rotationX = -screen.getNormalAngle();
			gravity = gravity.rotate(rotationX, 0, 1, 0);
			 accelX = gravity.x;
			 accelY = gravity.y;
			 accelZ = gravity.z;		
		}		
		
		// Above 1.2 the excess is cut to a third: speedScale 2.4 gives 2.0, which becomes 1.2 +
		// 0.8 / 3, about 1.47.
		float powerFactor = speedScale / 1.2f;
		if (powerFactor > 1.2f)
			powerFactor = ((powerFactor - 1.2f) / 3f) + 1.2f; // slow back
															// down

		if (Math.abs(accelY) > 0.1f) {
			// The Y reading drives horizontal velocity and the X reading, negated, drives vertical
			// velocity; readings within 0.1 are ignored. Difficulty scales the push by difficulty
			// / 4 + 1, so difficulty 2 gives 1.5 times.
			velocity.x += accelY * delta * 300 * ((screen.getDifficulty() / 4f) + 1) * powerFactor;
		}

		if (Math.abs(accelX) > 0.1f) {
			velocity.y -= accelX * delta * 300 * ((screen.getDifficulty() / 4f) + 1) * powerFactor;
		}

		// limit velocity
		velocity.clamp(0, 2000);
		// apply damping to slow down the object.

		float damping = velocity.x;
		// Subtracting velocity times delta removes that fraction each frame: at delta 1/60 each
		// component loses about 1.7%.
		velocity.x = velocity.x - (damping * 1 * delta);

		damping = velocity.y;
		velocity.y = velocity.y - (damping * 1 * delta);

		Vector2 oldPos = this.position.cpy();

		// Boost divides only this copy, so the stored velocity is kept and full speed returns when
		// the boost ends.
		Vector2 nextVelocity = this.velocity.cpy();

		if (boostActive) {
			long now = System.currentTimeMillis();
			// With boostFactor 0.5 the boost lasts 4500 ms and the ball moves at 1 / (4 + 1.5),
			// about 18% of its velocity.
			long boostEndTime = boostStartTime + 3000 + (int) (3000f * this.boostFactor);

			if (now < boostEndTime) {
				nextVelocity.x /= 4f + (this.boostFactor * 3);
				nextVelocity.y /= 4f + (this.boostFactor * 3);
			} else {
				// boost has expired
				stopBoost();
			}
		}

		// apply new position
		position.x += (nextVelocity.x) * delta;
		position.y += (nextVelocity.y) * delta;

		// The effective collision radius is radius times speedScale, which matches the drawn size
		// of 1.2 times radius only while speedScale is 1.2.
		bounceOffBounds(this.radius * this.speedScale, viewport.getWorldWidth(), viewport.getWorldHeight());

		float distance = oldPos.dst(position);
		distanceTravelled += Math.abs(distance);

		// update heading (valid even when zero-energy)
		float degrees = (float) (Math.atan2(nextVelocity.y, nextVelocity.x) * 180.0 / Math.PI) - 90f;
		
		// atan2 measures degrees counterclockwise from +x; subtracting 90 makes 0 point straight
		// up, so velocity (0, 1) gives 0, and a still ball gives atan2(0, 0) = 0, hence -90.
		targetAngle = degrees;		
			
		// turn towards target angle		
		if (heading != targetAngle) {
			float diff = targetAngle - heading;

			// Wraps the gap into -180..180 so the marker turns the short way: heading 170 and
			// target -170 give -340, wrapped to +20.
			if (diff < -180) {
				diff += 360;
			} else if (diff > 180) {
				diff -= 360;
			}

			// Turns a share of the remaining gap each frame, easing in: a gap of 20 at delta 1/60
			// and turnRate 9 turns 3 degrees, or 1.8 while boosting.
			float change = diff * delta * turnRate;

			if (isBoostActive()) {
				change *= 0.6;
			}

			// The remainder keeps heading strictly between -360 and 360 with its sign unchanged.
			heading = (heading + change) % 360;
		}		
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		// Drags move the target only while a touch begun in touchDown is held; every drag is
		// reported as handled.
		if (tracking)
			targetPoint = viewport.unproject(new Vector2(screenX, screenY));
		return true;
	}

	/**
	 * speedScale 1.2 gives pure red, 3.0 pure blue, and 2.1 equal parts of each.
	 */
	public void updateColor() {
		// starts low (red) and grows to high (blue)
		normalColor.set((3f - speedScale) / 1.8f, 0, (speedScale - 1.2f) / 1.8f, 1);
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (dragging) {
			dragging = false;

			Vector2 dragPos = viewport.unproject(new Vector2(screenX, screenY));
			// The fling adds three times the offset from the press point to the release point, in
			// world units: a 50-unit drag to the right adds 150 to velocity.x. lastTouch stays the
			// press point because drags never update it.
			velocity.x += (dragPos.x - lastTouch.x) * 3f;
			velocity.y += (dragPos.y - lastTouch.y) * 3f;
		}
		// Releasing any touch ends tracking, including one that started no drag.
		tracking = false;
		return true;
	}
	
	public void stopBoost() {
		boostActive = false;
	}

	public float getHeading() {
		return heading;
	}

	public int getPower() {
		return power;
	}

	public float getPowerFraction() {
		return 1f * power / 50f;
	}

	public int getSpeedBonus() {
		return speedBonus;
	}

	public int getSizeBonus() {
		return sizeBonus;
	}

	public int getLifeBonus() {
		return lifeBonus;
	}

	public float getDistance() {
		return distanceTravelled;
	}

	public int getEnergy() {
		return energy;
	}

	public float getEnergyFraction() {
		return 1f * energy / 100f;
	}

	public int getHealth() {
		return health;
	}

	public float getHealthFraction() {
		return 1f * health / 100f;
	}

	public String getLabel() {
		return label;
	}

	public Vector2 getPosition() {
		return position;
	}

	public float getRadius() {
		return radius;
	}

	public float getSpeedScale() {
		return speedScale;
	}

	public float getBounciness() {
		return this.bounciness;
	}

	public int getLevel() {
		return screen.getScore();
	}

	public float getTargetAngle() {
		return targetAngle;
	}

	public Vector2 getVelocity() {
		return velocity;
	}

	/**
	 * Reset the ball on the screen.
	 */
	public void reset(float x, float y, float z, float traveledDistance) {
		this.velocity = new Vector2();

		// A given position is used only when x or y is positive, together with the given distance;
		// otherwise the ball starts at the world centre and keeps its previous distance.
		if (x > 0 || y > 0) {
			this.position = new Vector2(x, y);

			this.distanceTravelled = traveledDistance;

		} else {
			Gdx.app.log("BALL", "init defaults");
			this.position = new Vector2(viewport.getWorldWidth() / 2f, viewport.getWorldHeight() / 2f);
		}
		// The base radius is 5% of the smaller world side: an 800 by 480 world gives 24.
		this.radius = Math.min(viewport.getWorldWidth(), viewport.getWorldHeight()) * 0.05f;
		Gdx.app.log("BALL", "BB init baseRadius " + this.radius);
		
		this.updateColor();
	}

	public boolean isBoostActive() {
		return boostActive;
	}

	/**
	 * Renders the ball.
	 */
	public void draw(ShapeRenderer renderer) {
		if (this.radius == 0) {
			this.radius = Math.min(viewport.getWorldWidth(), viewport.getWorldHeight()) * 0.05f;
		}

		renderer.set(ShapeRenderer.ShapeType.Filled);
		if(getHealth()>0) {
			// The alternate colour wins over the boost colour, which wins over the speed-based
			// colour.
			renderer.setColor(useAltColor?this.alternateColor:(isBoostActive()?this.hitColor:this.normalColor));
			renderer.circle(position.x, position.y, radius * 1.2f, 30);
			
			// heading marker, rotated around its bottom center
			renderer.setColor(Color.WHITE);
			// A bar 5 units wide and 85% of the drawn radius long; its origin at the bottom centre
			// sits on the ball's centre, so it swings around the ball by heading degrees, with 0
			// pointing up.
			renderer.rect(position.x - 2.5f, position.y, 2.5f / 1f, 0, 360 / 72f, radius * 1.2f * 0.85f, 1, 1, heading);
		}
	}

	
	public void resetPosition() {
		// Recentres and stops the ball and recomputes its radius; distance, health, power and
		// colour are left as they are.
		position = new Vector2(viewport.getWorldWidth() / 2f, viewport.getWorldHeight() / 2f);

		this.radius = Math.min(viewport.getWorldWidth(), viewport.getWorldHeight()) * 0.05f;

		this.velocity = new Vector2();
	}

	/**
	 * @param p
	 *            clamped to 0..50
	 */
	public void setPower(int p) {
		this.power = p;
		if (this.power > 50)
			this.power = 50;
		if (this.power < 0)
			this.power = 0;
		// Power 0 leaves speedScale unchanged; otherwise power 25 gives 1.65 and 50 gives 2.1.
		if (this.power > 0) {
			speedScale = 1.2f + (getPowerFraction() * 1.8f * .5f);
		}
	}

	public void setSpeedBonus(int perkAmount) {
		this.speedBonus = perkAmount;
	}

	@Override
	public boolean keyDown(int keycode) {
		if (keycode == 62) { // SPACE
			screen.consumeEnergyOnTap();
		}
		
		if (keycode == 46) { // R
			resetPosition();
		}
		
		// Every key is reported as handled, not only the two acted on.
		return true;
	}

	public void setSizeBonus(int perkAmount) {
		this.sizeBonus = perkAmount;
	}

	public void setLifeBonus(int perkAmount) {
		this.lifeBonus = perkAmount;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// unproject overwrites and returns the vector it receives, so the target gets its own copy
		// and later drags leave lastTouch alone.
		lastTouch = viewport.unproject(new Vector2(screenX, screenY));
		targetPoint = lastTouch.cpy();
		dragging = tracking = true;
		return true;
	}

	public void setEnergy(int p) {
		this.energy = p;
		if (this.energy > 100)
			this.energy = 100;
		if (this.energy < 0)
			this.energy = 0;
	}
}
