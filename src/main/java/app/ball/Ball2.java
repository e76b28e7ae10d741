/*
 * Models one ball in the arena, which is either a hostile skull enemy or a collectible pickup; the
 * constructor chooses between them from the colour and the spawn parameter, then picks its kind,
 * behaviour, tier and sprites. reset places it, clamps its scale and sets its radius and move
 * speed. update reads previousVelocity, which only setVelocity assigns, so setVelocity must be
 * called before the first update. Each frame, update steers the ball by its detection and aiming
 * state and then moves it; render draws its shapes and draw draws its sprites. startFade begins a
 * two-second fade, after which isExpired returns true.
 */
package app.ball;

import app.ball.GameConfig.EnemyType;
import app.ball.GameConfig.PickupType;
import camera.Viewport;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import data.BallSnapshot;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import java.util.Date;
import java.util.Random;

public class Ball2 {
	private float radius;
	private float alpha, phase, angle;
	private int tier = 1;
	private int maxTier = 1;
	private long createdTime = System.currentTimeMillis(), endTime, lastDetectTime,lastAttackTime,cooldownStart;
	private boolean fading, debugFlag = false, dirty, special, detected, aiming, attacking;
	private Vector2 target;

	private float friction = 0.9f;
	private float fillRatio = 0f;
	private float baseSpeed = 0f;
	private int counter = 0;
	private int tickCount = 0;
	private Sprite sprite;
	public Vector2 position, velocity, previousVelocity;
	private Color settings = Color.WHITE.cpy();
	private String label;
	private float distanceOffset;
	private float scale;
	private PickupType kind = PickupType.evil;
	private EnemyType behavior = EnemyType.dummy;
	private Viewport arena;
	private BallScreen world;
	private float tolerance = 1.3f;
	private float moveSpeed;
	private int ringSegments = 15;
	private Sprite shootingSprite;

	public Ball2(BallScreen world, Viewport gameEnvironment, String labelEntity, Color settings, float circleSp) {
		this.world = world;
		arena = gameEnvironment;
		scale = 1f;
		alpha = 0.8f;
		phase = 0f;
		dirty = false;
		label = labelEntity;
		
		Sprite mainSprite;
		// Strongly green colours with a weak red or blue channel make an enemy ball
		special =  (settings.g > (0.6f - circleSp/10)) && (settings.r < 0.55f + circleSp/10 || settings.b < 0.55f + circleSp/10);
		// Example: with circleSp 1, green must exceed 0.5 and red or blue must stay below 0.65.
		if (special) {
			shootingSprite = new Sprite(Assets.INSTANCE.images.skullChasePx);
			// Scale is twice the green channel, so green 0.8 gives scale 1.6 and tier round(1.6) =
			// 2. maxTier keeps this starting tier so that draw and setTier can tell when an enemy
			// has been hit.
			this.scale = settings.g * 2;
			this.tier = MathUtils.round(scale);
			this.maxTier = tier;
			this.kind = PickupType.evil;
			// One roll decides the behaviour. At or below 0.2 the ball becomes a shooter if fewer
			// than difficulty+1 shooters exist. Otherwise a roll at or below 0.5 makes it chasing,
			// including a low roll that was refused by the shooter limit. Any higher roll leaves
			// it as dummy.
			float rnd = new Random().nextFloat();
			int shooterLimit = world.getDifficulty() + 1;
			if (rnd <= 0.2f && 
					world.countGuestsOfType(EnemyType.shooting) < shooterLimit ) {
					this.behavior = EnemyType.shooting;
					Gdx.app.log("BALL subtype: ", String.format("shooting"));
					shootingSprite = new Sprite(Assets.INSTANCE.images.skullShootingPx);
					// Shooters start with double the tier, so tier 2 becomes 4.
					tier*=2;
					maxTier = tier;
			} else {
					if (rnd <= 0.5f)
						this.behavior = EnemyType.chasing;
			}
			mainSprite = new Sprite(Assets.INSTANCE.images.skullPx);
		} else {
			// Pick a GOOD version:
			float rnd = new Random().nextFloat();
			// Tier by difficulty: difficulty 0 gives a one-third chance of tier 2, difficulty 1
			// splits the roll into tiers 1, 2 and 3, and difficulty 2 gives tier 2 or 3. Any other
			// difficulty keeps tier 1. The same roll also chooses the kind below, so rnd 0.7 at
			// difficulty 1 gives a tier-3 energy pickup.
			if (world.getDifficulty() == 0 && rnd > 0.66f)
				tier = 2;
			else if (world.getDifficulty() == 1 && rnd > 0.66f)
				tier = 3;
			else if (world.getDifficulty() == 1 && rnd > 0.33f)
				tier = 2;
			else if (world.getDifficulty() == 2 && rnd > 0.66f)
				tier = 3;
			else if (world.getDifficulty() == 2)
				tier = 2;

			// Defining likelihood
			float a = .4f - circleSp / 3.33f;
			// Example with circleSp 0.333: a = 0.3 and b = 0.25, so rolls below 0.3 are frozing,
			// below 0.383 are armour, below 0.55 are health, and the rest are energy.
			float b = (.55f - a);
			if (rnd >= 0.55f) {
				this.kind = PickupType.energy;
				mainSprite = new Sprite(Assets.INSTANCE.images.lightningPx);
			} else if (rnd < a) {
				this.kind = PickupType.frozing;
				mainSprite = new Sprite(Assets.INSTANCE.images.freezePx);
			} else if (rnd >= a + b / 3) {
				this.kind = PickupType.health;
				mainSprite = new Sprite(Assets.INSTANCE.images.health);
			} else {
				this.kind = PickupType.armour;
				mainSprite = new Sprite(Assets.INSTANCE.images.shieldPx);
			}
		}
		this.sprite = mainSprite;
		this.settings = settings;
		position = new Vector2(0, 0);
		velocity = new Vector2(0, 0);
	}

	private void log(String s) {
		Gdx.app.log("BALL", String.format("%s - %s - %s", world.game.platform.formatTime(new Date(System.currentTimeMillis())), label, s));
	}

	public boolean isSpecial() {
		return special;
	}

	public void draw(Batch batch) {
		final float FILL = 0.7f; // constant used to adjust fill state of pickups
		// The sprite is drawn at 70% of the circle's diameter.
		float renderRadius = radius * scale;
		float diameter = 2 * renderRadius * FILL;
		sprite.setColor(1f, 1f, 1f, alpha);
		// Higher-tier pickups get a stronger tint, and frozing pickups are never tinted.
		if (!special && tier == 3) {
			if (kind == PickupType.health)
				sprite.setColor(0.3f, 1f, 0.3f, alpha);
			else if (kind == PickupType.energy)
				sprite.setColor(1f, 1f, .3f, alpha);
			else if (kind == PickupType.armour)
				sprite.setColor(.3f, .3f, 1f, alpha);
		} else if (!special && tier == 2) {
			if (kind == PickupType.health)
				sprite.setColor(.8f, 1f, .8f, alpha);
			else if (kind == PickupType.energy)
				sprite.setColor(1f, 1f, .8f, alpha);
			else if (kind == PickupType.armour)
				sprite.setColor(.8f, .8f, 1f, alpha);
		}
		
		// An enemy below its starting tier has been hit and is tinted reddish. This overrides the
		// white set above.
		if (special && tier < maxTier)
			sprite.setColor(1f, 0.5f, 0.5f, alpha);
		sprite.setPosition(position.x - diameter / 2, position.y - diameter / 2);
		sprite.setSize(diameter, diameter);
		sprite.setOrigin(diameter / 2, diameter / 2);
		sprite.draw(batch);
		// The overlay reuses shootingSprite, which holds the chase skull for chasing enemies, and
		// tints it red.
		if (special && behavior == EnemyType.chasing) {
			shootingSprite.setPosition(position.x - diameter / 2, position.y - diameter / 2);
			shootingSprite.setSize(diameter, diameter);
			shootingSprite.setOrigin(diameter / 2, diameter / 2);
			shootingSprite.setColor(1f, 0f, 0f, alpha);
			shootingSprite.draw(batch);
			
		}
		if (special && behavior == EnemyType.shooting) {
			shootingSprite.setPosition(position.x - diameter / 2, position.y - diameter / 2);
			shootingSprite.setSize(diameter, diameter);
			shootingSprite.setOrigin(diameter / 2, diameter / 2);
			shootingSprite.setColor(0f, 1f, 0f, alpha);
			shootingSprite.draw(batch);
			
		}
	}
	
	public void stopAttacking() {
		attacking = false;
	}

	
	public float getAngle() {
		return angle;
	}
	public EnemyType getBehavior() {
		return behavior;
	}
	public PickupType getKind() {
		return kind;
	}

	public float getSpeed() {
		return radius * scale * moveSpeed;
	}

	public float getScaledRadius() {
		return radius * scale;
	}

	public int getTier() {
		return tier;
	}

	public float getScale() {
		return scale;
	}

	public BallSnapshot snapshot() {

		BallSnapshot r = new BallSnapshot(settings, tier, maxTier, position, velocity, kind, behavior, label);
		return r;
	}

	/**
	 * Returns the heading minus the bearing to the player in degrees. Example: moving along +x
	 * with the player straight above gives 0 - 90 = -90.
	 */
	public float getAngleToTarget() {
		Vector2 b = this.position.cpy();
		Vector2 vNorm = this.velocity.cpy();
		vNorm.scl(200f);
		Vector2 p = world.player.getPosition().cpy();
		vNorm.nor();
		p.sub(b).nor();

		float angleA = MathUtils.atan2(vNorm.y, vNorm.x);
		float angleB = MathUtils.atan2(p.y, p.x);

		// radians to degrees
		float delta = (angleA - angleB) * 57.295776f;
		// Wraps the difference into -180..180, so a target just across the back reads small.
		if (delta < -180) {
			delta += 360;
		} else if (delta > 180) {
			delta -= 360;
		}
		return delta;
	}
	public float getDistance() {
		// Gap between the edges of the two balls. distanceOffset is the player radius recorded by
		// detect and stays 0 until then.
		return position.dst(world.player.getPosition()) - distanceOffset - getScaledRadius();
	}


	public boolean isExpired() {
		return expired;
	}

	private boolean expired;

	public void reset(float x, float y, float scaleFactor, float trigPhase) {
		// Any positive x, y or scaleFactor counts as explicit placement. If all three are
		// non-positive, the ball is centred in the arena at scale 1.
		if (x > 0 || y > 0 || scaleFactor > 0) {
			this.position = new Vector2(x, y);
			this.scale = scaleFactor;
			if (scale < 1) scale = 1;
			if (scale > 3) scale = 3;
			this.phase = trigPhase;
		} else {
			this.position = new Vector2(arena.getWorldWidth() / 2, arena.getWorldHeight() / 2);
			this.scale = 1f;
		}

		// Velocity grows with scale. Enemies are also multiplied by 1 + (difficulty+1)/4, which is
		// 1.5 at difficulty 1.
		velocity.x = velocity.x * this.scale / 1f;
		velocity.y = velocity.y * this.scale / 1f;
		if (special)
			velocity.scl(1f + (world.getDifficulty() + 1) / 4f);
		// Radius is 5% of the shorter world side, for example 24 in an 800x480 world, and getSpeed
		// then yields 6 times the scaled radius.
		radius = Math.min(arena.getWorldWidth(), arena.getWorldHeight())*0.05f;
		moveSpeed = 6f;
	}

	public boolean isAttacking() {
		return attacking;
	}


	public void render(ShapeRenderer shapes, Batch batch) {
		// Falls back to the reset radius if render runs before reset.
		if (radius == 0)
			radius = Math.min(arena.getWorldWidth(), arena.getWorldHeight())*0.05f;
		shapes.set(ShapeRenderer.ShapeType.Filled);
		shapes.setColor(settings);
		shapes.circle(position.x, position.y, radius * scale, 30);
		// Subtracting 90 makes angle 0 point up, so the red barrel rect, which extends along +y
		// from its origin at the centre, follows the heading.
		angle = (float) (Math.atan2(velocity.y, velocity.x) * 180.0 / Math.PI) - 90;
		if (behavior == EnemyType.shooting) {
			shapes.setColor(Color.RED);
			shapes.rect(position.x - 2.5f, position.y, 2.5f, 0, 5f, radius * scale*0.85f, 1f, 1f, angle);
		}
	}


	public void setBehavior(EnemyType behaviour) {
		if (behaviour == null) return;
		// Only shooting swaps the overlay sprite. The other cases change the behaviour alone.
		switch (behaviour) {
			case dummy: this.behavior = behaviour;
			break;
			case chasing: this.behavior = behaviour;
			break;
			case shooting: this.behavior = behaviour;
			shootingSprite = new Sprite(Assets.INSTANCE.images.skullShootingPx);
			break;
			default:
			break;
		}
	}
	public void setKind(PickupType kind) {
		if (kind == null) return;
		// Only the four pickup kinds are applied. Any other value leaves both kind and sprite
		// unchanged.
		switch (kind) {
			case energy: this.kind = kind;
			sprite = new Sprite(Assets.INSTANCE.images.lightningPx);
			break;
			case frozing: this.kind = kind;
			sprite = new Sprite(Assets.INSTANCE.images.freezePx);
			break;
			case health: this.kind = kind;
			sprite = new Sprite(Assets.INSTANCE.images.health);
			break;
			case armour: this.kind = kind;
			sprite = new Sprite(Assets.INSTANCE.images.shieldPx);
			break;
			default:
			break;
		}
	}

	public void setTier(int tier) {
		this.tier = tier;
		// A hit enemy is knocked onto a random heading. At difficulty 3 its speed is also
		// multiplied by 0.7 + 3*0.15 = 1.15.
		if (special && tier < maxTier) {
			if (world.getDifficulty() == 3)
				velocity.scl(0.7f + ((float) world.getDifficulty()) * 0.15f);
			float rx = MathUtils.random();
			velocity.rotate(rx * 360f);
		}
	}

	/**
	 * The fade lasts 2000 ms from now and halves the speed. setVelocity also resets the baseline
	 * that update compares against.
	 */
	public void startFade() {
		fading = true;
		createdTime = System.currentTimeMillis();
		endTime = createdTime + 2000;
		setVelocity(velocity.x / 2, velocity.y / 2);
	}

	public void setVelocity(float xVel, float yVel) {
		velocity.x = xVel;
		velocity.y = yVel;
		// This copy is the baseline for velocityDelta in update. Steering inside update does not
		// refresh it.
		previousVelocity = velocity.cpy();
	}


	private int detectCooldown = 500;
	private int detectDuration = 1000;


	public void detect(Vector2 playerPosition, float playerRadius) {
		// Detection starts only when none is active, more than 500 ms have passed since the last
		// one began, and the ball is not aiming. The player position is copied, so the ball steers
		// toward where the player was.
		if ((!detected) && (System.currentTimeMillis() - lastDetectTime > detectCooldown) && !aiming) {
			detected = true;
			target = playerPosition.cpy();
			distanceOffset = playerRadius;
			lastDetectTime = System.currentTimeMillis();
		}
	}
	private int chaseDelay = 2000;
	private int attackCooldown = 1500;

	public void attack(Vector2 playerPosition) {
		// attacking stays true until stopAttacking is called, and an attack starts only when the
		// edge gap exceeds 50.
		if ((!attacking) && (System.currentTimeMillis() - lastAttackTime > attackCooldown) && getDistance()>50) {
			target = playerPosition.cpy();
			attacking = true;
			lastAttackTime = System.currentTimeMillis();
		}
	}

	public void update(float dt) {

		float velocityDelta = velocity.len() / previousVelocity.len();

		// While aiming within 90 units, a player within ±80° of the heading turns the ball at 105°
		// per second; otherwise the ball speeds up by a factor of 1 + 1.1·dt. Beyond 90 units,
		// aiming ends.
		if (behavior == EnemyType.shooting && aiming) {
			if(getDistance()>90) aiming = false;
			else if (getDistance() <= 90) {
				float atc = getAngleToTarget();
				if (atc>=-80 && atc<=80)
					velocity.rotate(70*dt*1.5f);
				else if (atc<-80 || atc>80) velocity.scl(1f + dt * 1.1f);
			}
		} else
		if (detected) {
			// Detection ends on reaching the exact target point or 1000 ms after it began.
			if ((position.x == target.x && position.y == target.y)
					|| (System.currentTimeMillis() - lastDetectTime > detectDuration)
			) {
				detected = false;
				log("detection ended");
			} else {
				float cff = 0.025f;
				Vector2 vectToTarget = new Vector2(target.x - position.x, target.y - position.y);
				// Each update pulls the velocity 2.5% toward the raw offset to the target, so the
				// pull grows with distance.
				velocity.lerp(vectToTarget, cff);
				float atc = getAngleToTarget();
				if (behavior==EnemyType.shooting ) {
					// An ongoing attack leaves the speed alone.
					if (isAttacking());
					else {
						// With tolerance 1.3 the threshold is about 0.77 of the baseline speed. A
						// player within ±20° slows the ball by 0.8 while it is above that
						// threshold, and then attack is tried.
						if (atc<=20 && atc>=-20) {
							if (velocityDelta > 1/tolerance)
							velocity.scl(0.8f);
							attack(target);
						} else if (atc<=30 && atc>=-30) {
							if (velocityDelta > 1/tolerance)
							velocity.scl(0.9f);
						} else {
							// Far off the heading, the ball regains speed by 5% per update while
							// it is below the threshold and more than 50 away.
							if (velocityDelta < 1/tolerance && getDistance()>50)
								velocity.scl(1.05f);
						}
					}
						// Closing within 50 switches from detection to aiming, which blocks new
						// detections until aiming ends.
						if (getDistance()<=50){
							detected = false;
							cooldownStart = System.currentTimeMillis();
							aiming = true;
						} else if (getDistance() <= 90){
							velocity.scl(0.8f);
						}
				}
			}
		}
		else if (behavior==EnemyType.shooting && velocityDelta<1)
			velocity.scl(1f + dt*1.04f);

		position.x += velocity.x * dt;
		position.y += velocity.y * dt;


		if (fading) {
			// Alpha drops by 0.05 on every update regardless of dt, so at 0.8 it reaches zero
			// after 16 updates.
			alpha -= 0.05;
			if (System.currentTimeMillis() > endTime) {
				expired = true;
			}
		}

	}
}
