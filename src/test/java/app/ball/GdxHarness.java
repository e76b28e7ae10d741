package app.ball;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.lang.reflect.Field;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * One LWJGL3 application for the whole test run, configured as the launcher configures it, with its
 * preferences in a throwaway folder. Test bodies run on its render thread. Its text input keeps the
 * listener, so that a test answers the name dialog itself, as the host would.
 */
public final class GdxHarness {
	public interface Body {
		void run() throws Exception;
	}

	static Input.TextInputListener textInput;
	static String textInputTitle;
	private static boolean started;

	private static synchronized void start() throws Exception {
		if (started) return;
		started = true;
		String prefsDir = java.nio.file.Files.createTempDirectory("ball-prefs").toString();
		CountDownLatch ready = new CountDownLatch(1);
		Thread thread = new Thread(() -> {
			Lwjgl3ApplicationConfiguration config = DesktopLauncher.config();
			config.setPreferencesConfig(prefsDir, Files.FileType.Absolute);
			new Lwjgl3Application(new ApplicationAdapter() {
				@Override
				public void create() {
					ready.countDown();
				}
			}, config) {
				@Override
				public Lwjgl3Input createInput(Lwjgl3Window window) {
					return new DefaultLwjgl3Input(window) {
						@Override
						public void getTextInput(TextInputListener listener, String title, String text, String hint,
								OnscreenKeyboardType type) {
							textInput = listener;
							textInputTitle = title;
						}
					};
				}
			};
		}, "gdx");
		thread.setDaemon(true);
		thread.start();
		if (!ready.await(60, TimeUnit.SECONDS)) throw new IllegalStateException("no libGDX application");
	}

	/** Runs body on the render thread and rethrows what it throws. */
	public static void onRenderThread(Body body) throws Throwable {
		start();
		CompletableFuture<Void> done = new CompletableFuture<>();
		Gdx.app.postRunnable(() -> {
			try {
				body.run();
				done.complete(null);
			} catch (Throwable t) {
				done.completeExceptionally(t);
			}
		});
		try {
			done.get(120, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			throw e.getCause();
		}
	}

	static Preferences freshPreferences() {
		Preferences prefs = Gdx.app.getPreferences("BouncingBall");
		prefs.clear();
		prefs.flush();
		return prefs;
	}

	/** A game as the launcher makes it, on fresh preferences, past the name dialog. */
	static BouncingBallGame startedGame(String name) {
		freshPreferences();
		BouncingBallGame game = new BouncingBallGame(DesktopLauncher.platform);
		game.create();
		textInput.input(name);
		game.render();
		return game;
	}

	static BallScreen screen(BouncingBallGame game) {
		return (BallScreen) game.getScreen();
	}

	/** A still guest at (x, y); green makes an enemy, magenta a pickup. */
	static Ball2 guest(BallScreen screen, float x, float y, boolean enemy) {
		Color colour = enemy ? new Color(0.1f, 0.9f, 0.1f, 0.8f) : new Color(0.9f, 0.1f, 0.9f, 0.8f);
		Ball2 b = new Ball2(screen, screen.viewport, "guest", colour, 0);
		b.setVelocity(0, 0);
		b.reset(x, y, b.getScale(), 0);
		screen.balls.add(b);
		return b;
	}

	/** Screen pixel (top-left origin) of a world point of camera.Viewport. */
	static Vector2 toScreen(camera.Viewport viewport, float x, float y) {
		Vector3 v = viewport.getCamera().project(new Vector3(x, y, 0), viewport.getScreenX(), viewport.getScreenY(),
				viewport.getScreenWidth(), viewport.getScreenHeight());
		return new Vector2(v.x, Gdx.graphics.getHeight() - v.y);
	}

	static void touch(float x, float y) {
		Gdx.input.getInputProcessor().touchDown((int) x, (int) y, 0, 0);
		Gdx.input.getInputProcessor().touchUp((int) x, (int) y, 0, 0);
	}

	/** A click in the middle of a scene2d actor, through the current input processor. */
	static void click(Actor actor) {
		Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		actor.getStage().stageToScreenCoordinates(p);
		touch(p.x, p.y);
	}

	static Object read(Object target, String name) throws Exception {
		return field(target, name).get(target);
	}

	static void write(Object target, String name, Object value) throws Exception {
		field(target, name).set(target, value);
	}

	private static Field field(Object target, String name) throws Exception {
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
