package app.ball;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;

import java.text.DateFormat;
import java.util.Date;

/**
 * Starts the game in an 800x480 LWJGL3 window. The window's text input asks with a Swing dialog.
 */
public class DesktopLauncher {

	/**
	 * Formats with the default locale's medium date and short time of day.
	 */
	public static final DateFormatter platform = new DateFormatter() {
		@Override
		public String formatDate(Date date) {
			return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
		}

		@Override
		public String formatTime(Date date) {
			return DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
		}
	};

	public static Lwjgl3ApplicationConfiguration config() {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Bouncing Ball");
		config.setWindowedMode(800, 480);
		return config;
	}

	public static void main(String[] args) {
		new Lwjgl3Application(new BouncingBallGame(platform), config()) {
			@Override
			public Lwjgl3Input createInput(Lwjgl3Window window) {
				return new SwingTextInput(window);
			}
		};
	}
}
