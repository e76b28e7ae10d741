/*
 * Drives the game from start to finish on the shared render thread, one test per player-facing
 * job: naming and starting a run, resuming a saved run, eating a pickup, saving on leaving, game
 * over into the hall of fame, the difficulty lists, the options gear, the credits scroll and the
 * pinch gesture. Each test starts from freshPreferences or startedGame, since all tests share one
 * application and one preference file. Input goes in through the current input processor or the
 * captured text listener, frames are stepped with render, and the test then checks the current
 * screen, the player's stats and the stored JSON.
 */
package app.ball;

import static app.ball.GdxHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import app.ball.GameConfig.EnemyType;
import app.ball.GameConfig.PickupType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Json;
import data.BallSnapshot;
import data.HighScore;
import java.util.ArrayList;
import org.junit.jupiter.api.Test;

/** One test for each job of shared/jobs.md that the game screens carry (1 to 9). */
class JobsTest {

	@Test
	void startAsksForANameAndStartsARunWithIt() throws Throwable {
		onRenderThread(() -> {
			freshPreferences();
			BouncingBallGame game = new BouncingBallGame(DesktopLauncher.platform);
			game.create();
			assertInstanceOf(NameEntryScreen.class, game.getScreen());
			assertEquals("Enter your name soldier", textInputTitle);
			// No dialog was shown, because the harness kept the listener, so answering it here
			// plays the part of the player typing; the next render lets the game act on the
			// answer.
			textInput.input("Alice");
			game.render();
			assertEquals("Alice", screen(game).player.getLabel());
			camera.Viewport world = screen(game).viewport;
			// A new run is expected to place the player at the world centre, half the world width
			// by half the world height.
			assertEquals(new Vector2(world.getWorldWidth() / 2, world.getWorldHeight() / 2), screen(game).player.getPosition());
		});
	}

	@Test
	void aSavedRunResumesWithItsStatsPositionAndGuests() throws Throwable {
		onRenderThread(() -> {
			Preferences prefs = freshPreferences();
			ArrayList<BallSnapshot> guests = new ArrayList<>();
			// Guests are stored as a JSON list of BallSnapshot under sbst_recs; this one is a
			// health pickup at (50, 60).
			guests.add(new BallSnapshot(new Color(0.9f, 0.1f, 0.9f, 0.8f), 1, 1, new Vector2(50, 60), new Vector2(5, 0),
					PickupType.health, EnemyType.dummy, "g"));
			prefs.putString("playerName", "Bob");
			prefs.putFloat("distance", 12);
			prefs.putInteger("Health", 30);
			prefs.putInteger("Energy", 20);
			prefs.putInteger("Armour", 10);
			prefs.putFloat("x", 100);
			prefs.putFloat("y", 200);
			prefs.putString("sbst_recs", new Json().toJson(guests));
			prefs.flush();
			// No name is answered here: with playerName saved, the test expects create to open the
			// game screen directly, since screen casts to BallScreen.
			BouncingBallGame game = new BouncingBallGame(DesktopLauncher.platform);
			game.create();
			Ball player = screen(game).player;
			assertEquals("Bob", player.getLabel());
			assertEquals(30, player.getHealth());
			assertEquals(20, player.getEnergy());
			assertEquals(10, player.getPower());
			assertEquals(new Vector2(100, 200), player.getPosition());
			assertEquals(1, screen(game).balls.size());
			assertEquals(PickupType.health, screen(game).balls.get(0).getKind());
			assertEquals(new Vector2(50, 60), screen(game).balls.get(0).position);
		});
	}

	@Test
	void eatingAPickupRaisesItsStat() throws Throwable {
		onRenderThread(() -> {
			BallScreen screen = screen(startedGame("P"));
			Ball player = screen.player;
			// The pickup sits on the player's centre, so the two overlap on the next frame.
			Ball2 pickup = guest(screen, player.position.x, player.position.y, false);
			pickup.setKind(PickupType.energy);
			int energy = player.getEnergy();
			screen.game.render();
			// The stat is expected to rise by the pickup's tier, and the eaten pickup to leave the
			// guest list.
			assertEquals(energy + pickup.getTier(), player.getEnergy());
			assertFalse(screen.balls.contains(pickup));
		});
	}

	@Test
	void leavingTheGameSavesTheRunAndComingBackRestoresIt() throws Throwable {
		onRenderThread(() -> {
			BouncingBallGame game = startedGame("P");
			BallScreen screen = screen(game);
			// One pickup and one enemy, so the saved list should hold two snapshots.
			guest(screen, 100, 100, false);
			guest(screen, 300, 200, true);
			// Opening the options is what writes the run to preferences; the assertions below read
			// it straight back.
			game.showOptions(screen.player);
			Preferences prefs = Gdx.app.getPreferences("BouncingBall");
			assertEquals(2, new Json().fromJson(ArrayList.class, BallSnapshot.class, prefs.getString("sbst_recs")).size());
			assertEquals(screen.player.getHealth(), prefs.getInteger("Health"));
			// Emptying the live list shows that backToGame refills it from the saved snapshots
			// instead of keeping the old objects.
			screen.balls.clear();
			game.backToGame();
			assertSame(screen, game.getScreen());
			// The same game screen comes back, and its multiplexer is expected to hold two
			// processors after the return.
			assertEquals(2, screen.inputMultiplexer.size());
			assertEquals(2, screen.balls.size());
			assertTrue(screen.balls.stream().anyMatch(b -> b.position.epsilonEquals(300, 200)));
		});
	}

	@Test
	void gameOverRecordsTheScoreAndOpensTheHallOfFame() throws Throwable {
		BouncingBallGame[] game = new BouncingBallGame[1];
		onRenderThread(() -> {
			game[0] = startedGame("Zed");
			BallScreen screen = screen(game[0]);
			// score is private, so reflection sets it; 60 is the value the stored record must
			// carry.
			write(screen, "score", 60);
			// With no armour and 1 health, one enemy touch on the next frame is expected to bring
			// health to 0.
			screen.player.setPower(0);
			screen.player.setHealth(1);
			guest(screen, screen.player.position.x, screen.player.position.y, true);
			game[0].render();
			assertEquals(0, screen.player.getHealth());
			String hof = Gdx.app.getPreferences("BouncingBall").getString("hof_recs");
			HighScore record = (HighScore) new Json().fromJson(ArrayList.class, HighScore.class, hof).get(0);
			assertEquals(60, record.score);
			assertEquals("Zed", record.name);
		});
		// Sleeps on the test thread while frames keep running, so that more than five seconds pass
		// before the next block expects the menu to be current.
		Thread.sleep(5100);
		onRenderThread(() -> {
			game[0].render();
			MenuScreen menu = (MenuScreen) game[0].getScreen();
			menu.render(0);
			click(menu.resumeButton);
			// Resume after game over starts a new run, which the test expects at 50 health.
			assertEquals(50, screen(game[0]).player.getHealth());
		});
	}

	@Test
	void hallOfFameListsTheChosenDifficulty() throws Throwable {
		onRenderThread(() -> {
			BouncingBallGame game = startedGame("P");
			ArrayList<HighScore> records = new ArrayList<>();
			// Two records at difficulty 1 and one at 0; the menu first lists only difficulty 0,
			// and clicking normal switches to difficulty 1.
			records.add(new HighScore("d1", 300, "Ben", 1));
			records.add(new HighScore("d2", 42, "Ann", 0));
			records.add(new HighScore("d3", 12345, "Cy", 1));
			Gdx.app.getPreferences("BouncingBall").putString("hof_recs", new Json().toJson(records)).flush();
			game.showMenu(1);
			MenuScreen menu = (MenuScreen) game.getScreen();
			// Scores are padded to four digits, so 42 shows as 0042 while 12345 keeps all five;
			// the fields are joined by spaces and dashes.
			assertEquals("0042    -    d2    -    Ann\n", menu.hofText);
			// Renders once before clicking, because the buttons' sizes feed the click position.
			menu.render(0);
			click(menu.normalButton);
			assertEquals("0300    -    d1    -    Ben\n12345    -    d3    -    Cy\n", menu.hofText);
			click(menu.resumeButton);
			assertInstanceOf(BallScreen.class, game.getScreen());
		});
	}

	@Test
	void theGearOpensTheOptionsAndATapElsewhereGoesBack() throws Throwable {
		onRenderThread(() -> {
			BouncingBallGame game = startedGame("P");
			BallScreen screen = screen(game);
			game.render();
			// The gear lies 34 world units from the right and 31 from the top; toScreen turns that
			// point into the window pixel that touch sends.
			Vector2 gear = toScreen(screen.viewport, screen.viewport.getWorldWidth() - 34, screen.viewport.getWorldHeight() - 31);
			touch(gear.x, gear.y);
			OptionsScreen options = (OptionsScreen) game.getScreen();
			// The options screen draws once before any tap, so its hit areas have sizes.
			options.render(0);
			touch(Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() / 2f);
			assertSame(screen, game.getScreen());
		});
	}

	@Test
	void creditsScrollAndATouchLeaves() throws Throwable {
		onRenderThread(() -> {
			BouncingBallGame game = startedGame("P");
			game.showCredits(50);
			CreditsScreen credits = (CreditsScreen) game.getScreen();
			Vector3 camera = ((Stage) read(credits, "stage")).getCamera().position;
			float start = camera.y;
			for (int i = 0; i < 10; i++) game.render();
			// Ten renders are expected to lower the camera by 9 units in all.
			assertEquals(start - 9f, camera.y, 0.01f);
			touch(10, 10);
			assertInstanceOf(BallScreen.class, game.getScreen());
		});
	}

	@Test
	void aPinchTogglesTheSensorOverlay() throws Throwable {
		onRenderThread(() -> {
			BallScreen screen = screen(startedGame("P"));
			InputProcessor input = Gdx.input.getInputProcessor();
			// Two pointers go down 100 pixels apart, then the second drags out to 160 apart, a
			// spreading pinch that should switch accelEnabled on.
			input.touchDown(100, 100, 0, 0);
			input.touchDown(200, 100, 1, 0);
			input.touchDragged(260, 100, 1);
			assertEquals(true, read(screen, "accelEnabled"));
			// Draws one frame with the overlay on.
			screen.game.render();
		});
	}
}
