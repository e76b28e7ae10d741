/*
 * Checks, piece by piece, the rules that the game's jobs rest on: the name fallback, stat clamps,
 * wall bounces and boost, touch pulls and flings, guest typing by colour, cooldowns, aiming, the
 * order in which damage is taken, shield kills, tap costs, hall-of-fame ranking, the difficulty
 * cycle, circle–polygon hits and the option rows. Most tests start a named game through
 * GdxHarness, then call Ball, Ball2, BallScreen or OptionsScreen methods directly with chosen
 * positions and times, and read private fields by reflection where needed. The difficulty and
 * polygon tests need no libGDX application and run on the JUnit thread. The cooldown test sleeps
 * between two render-thread blocks so that real time passes.
 */
package app.ball;

import static app.ball.GdxHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import app.ball.GameConfig.Difficulty;
import app.ball.GameConfig.EnemyType;
import app.ball.GameConfig.PickupType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Json;
import data.HighScore;
import java.util.ArrayList;
import org.junit.jupiter.api.Test;

/** The rules, branches and error paths that the game's jobs rest on. */
class RulesTest {

	@Test
	void cancellingTheNameGivesPlayer() throws Throwable {
		onRenderThread(() -> {
			freshPreferences();
			BouncingBallGame game = new BouncingBallGame(DesktopLauncher.platform);
			game.create();
			// Cancelling the dialog instead of answering it should leave the default name.
			textInput.canceled();
			game.render();
			assertEquals("Player", screen(game).player.getLabel());
		});
	}

	@Test
	void ballClampsHealthEnergyAndPower() throws Throwable {
		onRenderThread(() -> {
			Ball player = screen(startedGame("P")).player;
			player.setHealth(150);
			assertEquals(100, player.getHealth());
			player.setHealth(-5);
			assertEquals(0, player.getHealth());
			player.setEnergy(101);
			assertEquals(100, player.getEnergy());
			player.setEnergy(-1);
			assertEquals(0, player.getEnergy());
			player.setPower(80);
			assertEquals(50, player.getPower());
			// Power 80 clamps to 50, and at that cap the speed scale is 2.1.
			assertEquals(2.1f, player.getSpeedScale(), 1e-5f);
			player.setPower(-3);
			assertEquals(0, player.getPower());
			// The speed scale stays at 2.1 after power clamps down to 0, so it does not follow
			// power downward here.
			assertEquals(2.1f, player.getSpeedScale(), 1e-5f);
		});
	}

	@Test
	void ballBouncesOffTheWorldEdgesAndItsBoostEnds() throws Throwable {
		onRenderThread(() -> {
			BallScreen screen = screen(startedGame("P"));
			Ball player = screen.player;
			// The ball keeps a margin of radius times speed scale from each wall.
			float edge = player.getRadius() * player.getSpeedScale();
			// Starting past the right edge and below the bottom while moving further out, one
			// update must clamp both axes and reverse both velocity components.
			player.position.set(screen.viewport.getWorldWidth() + 50, -50);
			player.velocity.set(100, -100);
			player.update(0.016f);
			assertEquals(screen.viewport.getWorldWidth() - edge, player.position.x, 1e-3f);
			assertEquals(edge, player.position.y, 1e-3f);
			assertTrue(player.velocity.x < 0 && player.velocity.y > 0);

			// A boost factor of 0 still lets the boost run, while a negative factor ends it within
			// one update.
			player.setBoostFactor(0);
			player.startBoost();
			player.update(0.016f);
			assertTrue(player.isBoostActive());
			player.stopBoost();
			player.setBoostFactor(-1);
			player.startBoost();
			player.update(0.016f);
			assertFalse(player.isBoostActive());
		});
	}

	@Test
	void touchPullsTheBallAReleaseFlingsItAndOnlyMovingAddsDistance() throws Throwable {
		onRenderThread(() -> {
			BallScreen screen = screen(startedGame("P"));
			Ball player = screen.player;
			player.resetPosition();
			// The target point is 100 world units to the right of the reset position, converted to
			// window pixels for touchDown.
			Vector2 target = toScreen(screen.viewport, player.position.x + 100, player.position.y);
			player.touchDown((int) target.x, (int) target.y, 0, 0);
			player.update(0.016f);
			float pulled = player.velocity.x;
			assertTrue(pulled > 0);
			player.touchUp((int) target.x + 50, (int) target.y, 0, 0);
			// Releasing 50 pixels further right is expected to add 150 to the x velocity; the 0.5
			// tolerance absorbs pixel rounding.
			assertEquals(pulled + 150, player.velocity.x, 0.5f);
			float before = player.getDistance();
			player.update(0.016f);
			assertTrue(player.getDistance() > before);
			// With velocity zeroed, an update must add no distance, so distance counts only real
			// movement.
			player.velocity.setZero();
			float resting = player.getDistance();
			player.update(0.016f);
			assertEquals(resting, player.getDistance(), 1e-4f);
		});
	}

	@Test
	void guestColourChoosesEnemyOrPickupAndItsTier() throws Throwable {
		onRenderThread(() -> {
			BallScreen screen = screen(startedGame("P"));
			// Repeats 40 times because behaviour and kind may differ between constructions: green
			// must always give an enemy of tier 4 when shooting and 2 otherwise, and magenta a
			// pickup that is never evil, whose tier 2 means energy.
			for (int i = 0; i < 40; i++) {
				Ball2 enemy = new Ball2(screen, screen.viewport, "e", new Color(0.1f, 0.9f, 0.1f, 1), 0);
				assertTrue(enemy.isSpecial());
				assertEquals(enemy.getBehavior() == EnemyType.shooting ? 4 : 2, enemy.getTier());
				Ball2 pickup = new Ball2(screen, screen.viewport, "p", new Color(0.9f, 0.1f, 0.9f, 1), 0);
				assertFalse(pickup.isSpecial());
				assertNotEquals(PickupType.evil, pickup.getKind());
				if (pickup.getTier() == 2) assertEquals(PickupType.energy, pickup.getKind());
			}
			// A green channel of 0.6 is not enough to make an enemy.
			assertFalse(new Ball2(screen, screen.viewport, "edge", new Color(0.1f, 0.6f, 0.1f, 1), 0).isSpecial());
		});
	}

	@Test
	void detectAndAttackWaitForTheirCooldowns() throws Throwable {
		Ball2[] enemy = new Ball2[1];
		float[] gap = new float[1];
		onRenderThread(() -> {
			BallScreen screen = screen(startedGame("P"));
			screen.player.resetPosition();
			// The enemy starts 150 units to the right of the centred player; gap keeps its
			// starting distance.
			Vector2 far = screen.player.position.cpy().add(150, 0);
			enemy[0] = guest(screen, far.x, far.y, true);
			gap[0] = enemy[0].getDistance();
			// detect lowers the distance by its step, 10 here.
			enemy[0].detect(far, 10);
			assertEquals(gap[0] - 10, enemy[0].getDistance(), 1e-3f);
			enemy[0].update(0.016f); // at its target: the detection ends
			// A second detect during the cooldown leaves the distance unchanged.
			enemy[0].detect(far, 30);
			assertEquals(gap[0] - 10, enemy[0].getDistance(), 1e-3f);

			// The first attack starts at once, but after stopAttacking a new attack is refused
			// until its cooldown has passed.
			enemy[0].attack(screen.player.position);
			assertTrue(enemy[0].isAttacking());
			enemy[0].stopAttacking();
			enemy[0].attack(screen.player.position);
			assertFalse(enemy[0].isAttacking());
		});
		// The 600 ms wait outlasts the detect cooldown, so the later detect applies.
		Thread.sleep(600);
		onRenderThread(() -> {
			enemy[0].detect(enemy[0].position, 30);
			// The expected value is gap minus 30, not minus 40, so the step is measured from the
			// first gap and does not add to the earlier 10.
			assertEquals(gap[0] - 30, enemy[0].getDistance(), 1e-3f);
		});
	}

	@Test
	void aGuestAimsAlongItsVelocityAndTheAngleWrapsAtTheBack() throws Throwable {
		onRenderThread(() -> {
			BallScreen screen = screen(startedGame("P"));
			Vector2 p = screen.player.position;
			Ball2 enemy = guest(screen, p.x - 100, p.y, true);
			// An enemy to the left of the player that moves right points straight at it, so the
			// angle is 0.
			enemy.setVelocity(1, 0);
			assertEquals(0, enemy.getAngleToTarget(), 1e-3f);
			enemy.position.set(p.x + 100, p.y + 1);
			// From just above and to the right, moving left with a slight upward tilt, the angle
			// passes behind and wraps to a negative value near -1.146.
			enemy.setVelocity(-1, 0.01f);
			assertEquals(-1.146f, enemy.getAngleToTarget(), 0.01f);
		});
	}

	@Test
	void anEnemysTouchCostsArmourFirstThenHealth() throws Throwable {
		onRenderThread(() -> {
			BallScreen screen = screen(startedGame("P"));
			Ball player = screen.player;
			player.setPower(10);
			Ball2 enemy = guest(screen, player.position.x, player.position.y, true);
			// An enemy's touch is expected to cost its scale rounded to a whole number.
			int damage = Math.round(enemy.getScale());
			screen.game.render();
			// With 10 armour, the cost comes from armour and health stays at 50.
			assertEquals(10 - damage, player.getPower());
			assertEquals(50, player.getHealth());
			player.setPower(0);
			guest(screen, player.position.x, player.position.y, true);
			screen.game.render();
			// Without armour the cost goes to health, multiplied by 1.7 and rounded.
			assertEquals(50 - Math.round(damage * 1.7f), player.getHealth());
		});
	}

	@Test
	void theShieldWoundsThenKillsAnEnemyForScore() throws Throwable {
		onRenderThread(() -> {
			BallScreen screen = screen(startedGame("P"));
			Ball player = screen.player;
			player.keyDown(46); // R: back to the centre
			for (int i = 0; i < 60; i++) screen.game.render();
			float h = player.getHeading() * com.badlogic.gdx.math.MathUtils.degreesToRadians;
			// The enemy is set 120 units along the heading, x = -120 sin h and y = 120 cos h, so
			// heading 0 places it straight above at (0, 120) from the player.
			Ball2 enemy = guest(screen, player.position.x - 120 * (float) Math.sin(h), player.position.y + 120 * (float) Math.cos(h), true);
			enemy.setBehavior(EnemyType.dummy);
			// A dummy of tier 2 needs two shield hits.
			enemy.setTier(2);
			int energy = player.getEnergy();
			player.keyDown(62); // SPACE
			screen.game.render();
			// One SPACE costs 1 energy and takes one tier away without scoring.
			assertEquals(energy - 1, player.getEnergy());
			assertEquals(1, enemy.getTier());
			assertEquals(0, screen.getScore());
			player.keyDown(62);
			screen.game.render();
			assertFalse(screen.balls.contains(enemy));
			// The second hit moves the enemy into explodedBalls and adds 1 to the score.
			assertTrue(screen.explodedBalls.contains(enemy));
			assertEquals(1, screen.getScore());
		});
	}

	@Test
	void tapsSpendOneEnergyAndRestartAfterGameOver() throws Throwable {
		onRenderThread(() -> {
			BallScreen screen = screen(startedGame("P"));
			Ball player = screen.player;
			player.setEnergy(5);
			screen.consumeEnergyOnTap();
			screen.consumeEnergyOnTap();
			// Two taps from 5 leave 4; bounceQueued is then cleared by reflection so that the
			// zero-energy tap is tested on its own.
			assertEquals(4, player.getEnergy());
			write(screen, "bounceQueued", false);
			player.setEnergy(0);
			// At 0 energy a tap takes nothing and queues no bounce.
			screen.consumeEnergyOnTap();
			assertEquals(0, player.getEnergy());
			assertEquals(false, read(screen, "bounceQueued"));
			player.setHealth(0);
			// At 0 health a tap starts a new run, which restores health to 50.
			screen.consumeEnergyOnTap();
			assertEquals(50, player.getHealth());
		});
	}

	@Test
	void highScoresStaySortedTopTenAndZeroIsNotRecorded() throws Throwable {
		onRenderThread(() -> {
			BallScreen screen = screen(startedGame("Kim"));
			Preferences prefs = Gdx.app.getPreferences("BouncingBall");
			// The score is 0 after the start, and saving it writes nothing.
			screen.saveHighScore();
			assertEquals("", prefs.getString("hof_recs", ""));
			int[] scores = {30, 10, 80, 20, 90, 40, 60, 100, 70, 50};
			for (int s : scores) {
				write(screen, "score", s);
				screen.saveHighScore();
			}
			// 55 ranks sixth, so 10 drops out and the table stays at ten entries, sorted from high
			// to low.
			write(screen, "score", 55);
			screen.saveHighScore();
			ArrayList<HighScore> records = new Json().fromJson(ArrayList.class, HighScore.class, prefs.getString("hof_recs"));
			assertEquals(10, records.size());
			int[] expected = {100, 90, 80, 70, 60, 55, 50, 40, 30, 20};
			for (int i = 0; i < 10; i++) assertEquals(expected[i], records.get(i).score);
			assertEquals("Kim", records.get(5).name);
		});
	}

	@Test
	void difficultyNextCyclesBackToEasy() {
		// next uses its argument, not the receiver: 0 gives normal, 1 gives hard, and 2 wraps to
		// easy.
		assertEquals(Difficulty.normal, Difficulty.easy.next(0));
		assertEquals(Difficulty.hard, Difficulty.easy.next(1));
		assertEquals(Difficulty.easy, Difficulty.hard.next(2));
	}

	@Test
	void circleHitsPolygonOnAnEdgeInsideButNotOutside() {
		// A 10-by-10 square at the origin. The circle at (14, 5) with radius 5 reaches x = 9 and
		// crosses the right edge; the one at (-3, 5) reaches x = 2; the small circle lies fully
		// inside; the one at (20, 20) is far outside.
		Polygon square = new Polygon(new float[] {0, 0, 10, 0, 10, 10, 0, 10});
		assertTrue(BallScreen.circleHitsPolygon(square, new Circle(14, 5, 5)));
		assertTrue(BallScreen.circleHitsPolygon(square, new Circle(-3, 5, 5)));
		assertTrue(BallScreen.circleHitsPolygon(square, new Circle(5, 5, 1)));
		assertFalse(BallScreen.circleHitsPolygon(square, new Circle(20, 20, 2)));
		square.setPosition(100, 100);
		// After setPosition(100, 100), the same right-edge case moved to (114, 105) still hits, so
		// the polygon's position is applied.
		assertTrue(BallScreen.circleHitsPolygon(square, new Circle(114, 105, 5)));
	}

	@Test
	void optionRowsChangeHardnessOnlyAfterGameOverStepTheAngleAndKeepTheToggles() throws Throwable {
		onRenderThread(() -> {
			BouncingBallGame game = startedGame("P");
			BallScreen screen = screen(game);
			write(screen, "score", 1);
			game.showOptions(screen.player);
			OptionsScreen options = (OptionsScreen) game.getScreen();
			// Renders first so that titleY, lineHeight and the row widths are measured before
			// tapRow uses them.
			options.render(0);
			Preferences prefs = Gdx.app.getPreferences("BouncingBall");
			tapRow(options, 8);
			// Before game over, the hardness row ignores taps, so difficultyRate keeps its default
			// of 0.
			assertEquals(0, prefs.getInteger("difficultyRate", 0));
			// Five taps walk the angle through 15, 30, 45, 60 and back to 0.
			for (int angle : new int[] {15, 30, 45, 60, 0}) {
				tapRow(options, 5);
				assertEquals(angle, prefs.getInteger("normalAngle"));
			}
			// Music defaults to on and kamikaze to off, so one tap each turns them off and on.
			tapRow(options, 2);
			tapRow(options, -1);
			assertFalse(prefs.getBoolean("musicOn"));
			assertTrue(prefs.getBoolean("kamikazeOn"));

			// Zero health makes the reopened options a game-over screen, which is expected to read
			// the saved toggles back and to accept the hardness tap.
			screen.player.setHealth(0);
			game.showOptions(screen.player);
			options = (OptionsScreen) game.getScreen();
			options.render(0);
			assertFalse(options.musicOn);
			assertTrue(options.kamikazeOn);
			tapRow(options, 8);
			// From easy (0), next gives normal, which is stored as 1.
			assertEquals(1, prefs.getInteger("difficultyRate"));
			assertEquals(Difficulty.normal, options.difficulty);
		});
	}

	/**
	 * Taps x = 20 on row k's baseline, titleY - 155 + lineHeight * k, the same formula
	 * OptionsScreen uses, so the point falls inside that row's touch band.
	 */
	private static void tapRow(OptionsScreen options, float k) {
		Vector2 p = toScreen(options.viewport, 20, options.titleY - 155 + options.lineHeight * k);
		touch(p.x, p.y);
	}
}
