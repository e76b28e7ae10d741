/*
 * Stand-in for the platform's text-input dialog. The LWJGL3 backend answers every getTextInput with
 * canceled(); this asks with a Swing input dialog instead: OK gives input(text), Cancel gives
 * canceled(). The answer reaches the listener on the render thread.
 */
package app.ball;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class SwingTextInput extends DefaultLwjgl3Input {

	public SwingTextInput(Lwjgl3Window window) {
		super(window);
	}

	@Override
	public void getTextInput(TextInputListener listener, String title, String text, String hint,
			OnscreenKeyboardType type) {
		SwingUtilities.invokeLater(() -> {
			Object answer = JOptionPane.showInputDialog(null, title, title, JOptionPane.QUESTION_MESSAGE, null,
					null, text);
			Gdx.app.postRunnable(() -> {
				if (answer == null)
					listener.canceled();
				else
					listener.input((String) answer);
			});
		});
	}
}
