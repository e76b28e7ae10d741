package app.ball;

import d.q_2;

public class BouncingBallGame extends d.h_2 {
    private BallScreen gameScreen;
    private BallScreen2 optionsScreen;
    private MenuScreen menuScreen;
    private CreditsScreen creditsScreen;

    private boolean menuActive;
    private String playerName;
    private int selectedLevel;
    public DateFormatter platform;


    public BouncingBallGame(DateFormatter _platform) {
        platform = _platform;
    }

    /**
     * Writes default values and flushes so they persist. playerName is not touched.
     */
    public void resetPreferences() {
        q_2 p = d.i_2.a.j("BouncingBall");
        p.f("radiusMlt", 1);
        p.f("distance", 0);
        p.f("maxAcceleration", 0);
        p.b("cntKilled", 0);
        p.b("sumScore", 0);
        p.b("cntEaten", 0);
        p.b("cntPoisonings", 0);
        p.b("sbDelay", 2000);
        p.b("Energy", 50);
        p.b("Health", 50);
        p.b("Armour", 25);
        p.d("sbst_recs", "");
        p.flush();
    }

    @Override
    public void g() {
        q_2 p = d.i_2.a.j("BouncingBall");

        playerName = p.c("playerName", "");
        // A run resumes only with nonzero distance and Health and a stored name. Otherwise the
        // name is asked for and preferences go back to defaults.
        if (p.h("distance", 0) != 0 && p.g("Health", 0) != 0 && p.c("playerName", "") != "")
            startGame(playerName);
        else {
            showNameEntry("startGame");
            resetPreferences();
        }
    }

    public void showNameEntry(String startGame) {
        d(new NameEntryScreen(this, startGame));
    }

    /**
     * "startGame", or no gameScreen yet, creates a new game. "showOptionsScreen" needs an existing
     * gameScreen.
     */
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

    /**
     * The high score is saved before resetGame(), so the finished run is kept. This needs
     * gameScreen set.
     */
    public void newGame() {
        menuActive = false;
        gameScreen.saveHighScore();
        gameScreen.resetGame();

        d(gameScreen);
        gameScreen.c();
    }

    public void showCredits(int starsNum) {
        if (optionsScreen != null) optionsScreen.hide();
        selectedLevel = starsNum;
        // menuActive makes b() run only once while moving between menus.
        if (!menuActive) {
            gameScreen.b();
            menuActive = true;
        }
        // starsNum 0 enables back, which leads to newGame() from the credits.
        creditsScreen = new CreditsScreen(this, starsNum == 0);
        d(creditsScreen);
    }

    public void showMenu(int _kills) {
        if (optionsScreen != null) optionsScreen.hide();
        selectedLevel = _kills;
        if (!menuActive) {
            gameScreen.b();
            menuActive = true;
        }
        menuScreen = new MenuScreen(this, _kills == 0);
        d(menuScreen);
    }

    public void backToGame() {
        menuActive = false;
        d(gameScreen);
        if (optionsScreen != null) optionsScreen.hide();
        if (menuScreen != null) menuScreen.hide();
        gameScreen.c();
    }

    /**
     * Calls b() and sets menuActive with no check, unlike showMenu and showCredits.
     */
    public void showOptions(Ball _ball) {
        d.i_2.a.i("BALL", "showoptionsscreen");
        gameScreen.b();
        menuActive = true;
        optionsScreen = new BallScreen2(this, _ball);
        d(optionsScreen);
    }

    public void startGame(String _name) {
        d.i_2.a.i("BALL", "startGame");
        // Each call replaces gameScreen, and the previous screen's state is dropped without a
        // save.
        gameScreen = new BallScreen(this);

        gameScreen.setPlayerName(_name);
        menuActive = false;
        d(gameScreen);

    }

}
