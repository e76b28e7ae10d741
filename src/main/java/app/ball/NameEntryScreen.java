/*
 * Asks for a player name through the platform's text input dialog. The name and the action name
 * given at construction are then passed to the game's handleAction. show() opens the dialog, and
 * render() polls every frame until a callback has set playerName.
 */
package app.ball;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.viewport.FitViewport;

public class NameEntryScreen extends InputAdapter implements Screen {
    String playerName;
    String nextState;
    SpriteBatch batch;
    FitViewport viewport;
    private BouncingBallGame game;

    public NameEntryScreen(BouncingBallGame _game, String _nextState)
    {
        game = _game;
        nextState = _nextState;
    }

    @Override
    public void dispose()
    {
        // batch exists only after show(), so this expects show() to have run.
        batch.dispose();
    }


    @Override
    public void show()
    {
        batch = new SpriteBatch();
        viewport = new FitViewport(480, 480);
        // Either callback sets playerName. canceled() uses "Player", input() uses the typed text.
        // render() waits until one of them fires.
        Gdx.input.getTextInput(new Input.TextInputListener() {
            @Override
            public void canceled() {
                playerName = "Player";
            }

            @Override
            public void input(String text) {
                playerName = text;
            }
        }, "Enter your name soldier", "big boss", "");
    }

    public void pause() {
    }
    public void resume() {
    }
    public void hide() {
    }

    @Override
    public void resize(int width, int height)
    {
    }

    public void render(float delta)
    {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Any non-null value goes on, including an empty string. Every branch of handleAction
        // calls setScreen, so this screen is no longer rendered afterwards.
        if(playerName != null) game.handleAction(nextState, playerName);
        Gdx.input.justTouched();
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button)
    {
        return false;
    }


}
