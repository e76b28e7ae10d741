/*
 * Owns the game's screens and switches between them. On launch it either resumes from saved
 * preferences or asks for a name and writes default values; the name comes back through
 * handleAction. Menu, credits and options pause the game screen and set menuActive. newGame,
 * backToGame and startGame clear it. Each call to showMenu, showCredits or showOptions disposes
 * the previous instance of that screen and builds a new one.
 */
package app.ball;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class BouncingBallGame extends Game {
    private BallScreen gameScreen;
    private OptionsScreen optionsScreen;
    private MenuScreen menuScreen;
    private CreditsScreen creditsScreen;

    /**
     * True while a menu, credits or options screen covers the game. backToGame, newGame and
     * startGame set it back to false.
     */
    private boolean menuActive;
    private String playerName;
    private int selectedLevel;
    public DateFormatter platform;


    public BouncingBallGame(DateFormatter _platform) {
        platform = _platform;
    }

    /**
     * Writes the default values for a fresh run. distance is written as 0, so create() on a later
     * launch takes the name-entry path until a non-zero distance is stored. The playerName key is
     * not touched here.
     */
    public void resetPreferences() {
        Preferences p = Gdx.app.getPreferences("BouncingBall");
        p.putFloat("radiusMlt", 1);
        p.putFloat("distance", 0);
        p.putFloat("maxAcceleration", 0);
        p.putInteger("cntKilled", 0);
        p.putInteger("sumScore", 0);
        p.putInteger("cntEaten", 0);
        p.putInteger("cntPoisonings", 0);
        p.putInteger("sbDelay", 2000);
        p.putInteger("Energy", 50);
        p.putInteger("Health", 50);
        p.putInteger("Armour", 25);
        p.putString("sbst_recs", "");
        // flush() is what persists the puts to storage. Without it the values may stay only in
        // memory.
        p.flush();
    }

    @Override
    public void create() {
        Preferences p = Gdx.app.getPreferences("BouncingBall");

        playerName = p.getString("playerName", "");
        // Play resumes only when all three hold: a non-zero distance, non-zero Health and a
        // non-empty stored name. After resetPreferences, distance is 0, so this fails.
        if (p.getFloat("distance", 0) != 0 && p.getInteger("Health", 0) != 0 && !p.getString("playerName", "").isEmpty())
            startGame(playerName);
        else {
            showNameEntry("startGame");
            // This runs after the name screen is set. NameEntryScreen acts on the typed name only
            // in render(), so the reset finishes before any game can start.
            resetPreferences();
        }
    }

    public void showNameEntry(String startGame) {
        setScreen(new NameEntryScreen(this, startGame));
    }

    public void handleAction(String system, String value) {
        if (system == "showOptionsScreen") {
            gameScreen.setPlayerName(value);
            showOptions(gameScreen.player);
        } else if (system == "startGame" || gameScreen == null) startGame(value);
        else {
            gameScreen.setPlayerName(value);
            backToGame();
        }
    }

    public void newGame() {
        // Clearing the flag means the next showMenu or showCredits pauses the game screen again.
        menuActive = false;
        gameScreen.saveHighScore();
        gameScreen.resetGame();

        setScreen(gameScreen);
        gameScreen.resume();
    }

    public void showCredits(int starsNum) {
        if (optionsScreen != null) optionsScreen.hide();
        // Passing 0 builds the credits screen with backEnabled true, so a touch there calls
        // newGame. Any other value makes a touch call backToGame.
        selectedLevel = starsNum;
        // menuActive makes pause() run only once while moving between menus.
        if (!menuActive) {
            gameScreen.pause();
            menuActive = true;
        }
        // The previous credits screen is disposed before it is replaced, so only one instance is
        // held.
        if (creditsScreen != null) creditsScreen.dispose();
        creditsScreen = new CreditsScreen(this, starsNum == 0);
        setScreen(creditsScreen);
    }

    public void showMenu(int _kills) {
        if (optionsScreen != null) optionsScreen.hide();
        // As in showCredits, 0 gives MenuScreen hasSave true, and its resume button then calls
        // newGame instead of backToGame.
        selectedLevel = _kills;
        if (!menuActive) {
            gameScreen.pause();
            menuActive = true;
        }
        if (menuScreen != null) menuScreen.dispose();
        menuScreen = new MenuScreen(this, _kills == 0);
        setScreen(menuScreen);
    }

    public void backToGame() {
        menuActive = false;
        // setScreen makes the game screen current (libGDX calls its show()) before the covering
        // screens are hidden and play resumes.
        setScreen(gameScreen);
        if (optionsScreen != null) optionsScreen.hide();
        if (menuScreen != null) menuScreen.hide();
        gameScreen.resume();
    }

    /**
     * Calls pause() and sets menuActive with no check, unlike showMenu and showCredits.
     */
    public void showOptions(Ball _ball) {
        Gdx.app.log("BALL", "showoptionsscreen");
        gameScreen.pause();
        menuActive = true;
        if (optionsScreen != null) optionsScreen.dispose();
        optionsScreen = new OptionsScreen(this, _ball);
        setScreen(optionsScreen);
    }

    public void startGame(String _name) {
        Gdx.app.log("BALL", "startGame");
        // Each call builds a new BallScreen and replaces the previous reference, so the game state
        // starts over under the given name.
        gameScreen = new BallScreen(this);

        gameScreen.setPlayerName(_name);
        menuActive = false;
        setScreen(gameScreen);

    }

}
