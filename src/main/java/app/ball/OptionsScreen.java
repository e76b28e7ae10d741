/*
 * Pause and settings screen over a 480 by 480 world: render lays out the title, bottom buttons,
 * player name, credits link, four settings rows and player stats, and stores each label's measured
 * width and the line height. touchDown turns those stored sizes into tap boxes, so it relies on at
 * least one render having run. Settings are read from the "BouncingBall" preferences in show(),
 * and each change is written back and flushed at once. Button taps hand control to
 * BouncingBallGame.
 */
package app.ball;

import app.ball.GameConfig.Difficulty;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import camera.FitViewport;

public class OptionsScreen extends InputAdapter implements Screen {
	private final BouncingBallGame game;

 	SpriteBatch 	batch;
	BitmapFont 		largeFont;
	BitmapFont 		mediumFont;
	BitmapFont 		smallFont;
	FitViewport 	viewport;
	/**
	 * Label widths measured in render; touchDown widens each by fixed margins to form its tap box.
	 */
	float			restartWidth = 0F;
	float			resumeWidth = 0F;
	float			hallOfFameWidth = 0F;
	/**
	 * Height of the "restart" label, reused as the line spacing for the settings rows and their
	 * tap bands.
	 */
	float 			lineHeight = 0F;
	float 			nameWidth = 0F;
	float 			creditsWidth = 0F;
	float 			angleWidth = 0F;
	float 			hardnessWidth = 0F;
	float 			musicWidth = 0F;
	float 			kamikazeWidth = 0F;
	/**
	 * Vertical anchor: the title's top edge, which centres the title on the world height; settings
	 * rows sit at titleY - 155 plus multiples of lineHeight.
	 */
	float 			titleY = 0f;
	/**
	 * Loaded from preferences in show(); difficultyRate is the stored index that difficulty is
	 * built from.
	 */
	int   			normalAngle = 0;
	int   			difficultyRate = 0;
	Difficulty      difficulty = Difficulty.easy;
	boolean 		musicOn = false;
	boolean 		kamikazeOn = false;
	private final 	Sound clickSound;
	ShapeRenderer 	renderer;
 	private final Ball player;
	boolean 		gameOver = false;

	  public OptionsScreen (BouncingBallGame game, Ball player) {
	    Gdx.app.log("BALL", "options create");

	    this.game = game;
	    this.player = player;

	    // Fixed for the life of this screen: a player with zero health or level zero unlocks the
	    // difficulty setting.
	    gameOver = (player.getHealth() == 0) || (player.getLevel() == 0);

	    // Three instances of the same font, so each size keeps its own scale and colour; linear
	    // filtering smooths the scaled glyphs.
	    largeFont = new BitmapFont(Gdx.files.internal("bankgothicltbt.fnt"), false);
	    largeFont.getData().setScale(0.8F);
	    largeFont.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		  
	    mediumFont = new BitmapFont(Gdx.files.internal("bankgothicltbt.fnt"), false);
	    mediumFont.getData().setScale(0.7F);
	    mediumFont.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

	    smallFont = new BitmapFont(Gdx.files.internal("bankgothicltbt.fnt"), false);
	    smallFont.getData().setScale(0.5F);
	    smallFont.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

	    clickSound = Gdx.audio.newSound(Gdx.files.internal("buttonSoundBible.mp3"));
	  }	//constructor
	

	@Override
	public void dispose() {
	    // Releases the fonts and sound made in the constructor and the batch and renderer made in
	    // show().
	    batch.dispose();
	    renderer.dispose();
	    largeFont.dispose();
	    mediumFont.dispose();
	    smallFont.dispose();
	    clickSound.dispose();
	}

	@Override
	public void show() {
	    Gdx.app.log("BALL", "options show");
	    // The screen also takes over input here so touchDown receives taps.
	    renderer = new ShapeRenderer();
	    batch = new SpriteBatch();
	    viewport = new FitViewport(480, 480);
	    Gdx.input.setInputProcessor(this);

	    // Absent keys fall back to angle 0, difficulty index 0, music on and kamikaze off.
	    Preferences prefs = Gdx.app.getPreferences("BouncingBall");
	    normalAngle = prefs.getInteger("normalAngle", 0);
	    difficultyRate = prefs.getInteger("difficultyRate", 0);
	    difficulty = difficulty.byIndex(difficultyRate);	    
	    musicOn = prefs.getBoolean("musicOn", true);
	    kamikazeOn = prefs.getBoolean("kamikazeOn", false);
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void resize(int width, int height) {
	    viewport.apply(width, height, true);
	}

	@Override
	  public void render(float dt) {
	    // The viewport is applied first so both projections set below use its camera.
	    viewport.apply();
	    Gdx.gl.glClearColor(0, 0, 0, 1);
	    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	    renderer.setProjectionMatrix(viewport.getCamera().combined);
	    batch.setProjectionMatrix(viewport.getCamera().combined);
	    // Blending lets the 0.8 alpha font colours draw translucent.
	    Gdx.gl.glEnable(GL20.GL_BLEND);
	    Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	    
	    GlyphLayout v;
	    // DRAW FONTS -----------------------------------------------------
	    batch.begin();

	    v = new GlyphLayout(largeFont, "Took a breath, yeah?");
	    largeFont.setColor(new Color(1, 1, 1, 0.8f));
	    // With world height 480 and a title 30 units tall, titleY is 240 + 15 = 255, so the
	    // title's top edge sits at 255 and the title is centred vertically.
	    titleY = viewport.getWorldHeight() / 2 + v.height / 2;
	    largeFont.draw(batch, "Took a breath, yeah?", 0, titleY, viewport.getWorldWidth(), Align.center, false);
	    
	    v = new GlyphLayout(largeFont, "restart");
	    restartWidth = v.width;
	    lineHeight = v.height;
	    largeFont.setColor(new Color(1, 0.1f, 0.1f, 0.8f));
	    // BitmapFont draws downward from y, so the bottom row spans roughly y 10 to lineHeight +
	    // 10; the tap band 0 to lineHeight + 20 adds 10 on each side.
	    largeFont.draw(batch, "restart", 10, lineHeight + 10, viewport.getWorldWidth(), Align.left, false);

	    v = new GlyphLayout(largeFont, "resume");
	    resumeWidth = v.width;
	    largeFont.setColor(new Color(0.1f, 1, 0.1f, 0.8f));
	    // An x of -10 with right alignment across the world width leaves a 10 unit right margin.
	    largeFont.draw(batch, "resume", -10, lineHeight + 10, viewport.getWorldWidth(), Align.right, false);

	    v = new GlyphLayout(largeFont, "hall of fame");
	    hallOfFameWidth = v.width;
	    largeFont.setColor(new Color(1, 1, 1, 0.8f));
	    largeFont.draw(batch, "hall of fame", 0, lineHeight + 10, viewport.getWorldWidth(), Align.center, false);
	    
	    String s = "Name: " + player.getLabel();
	    v = new GlyphLayout(largeFont, s);
	    nameWidth = v.width;
	    largeFont.setColor(new Color(0.1f, 1, 0.1f, 0.8f));
	    // Name and Credits share the top line, 20 below the world's top edge.
	    largeFont.draw(batch, s, 10, viewport.getWorldHeight() - 20);

	    v = new GlyphLayout(largeFont, "Credits");
	    creditsWidth = v.width;
	    largeFont.setColor(new Color(0.1f, 1, 0.1f, 0.8f));
	    largeFont.draw(batch, "Credits", -10, viewport.getWorldHeight() - 20, viewport.getWorldWidth(), Align.right, false);
	    
	    s = "Hardness: " + difficulty.label;
	    v = new GlyphLayout(largeFont, s);
	    hardnessWidth = v.width;
	    // Green marks the row as tappable only when difficulty can change; otherwise it is white
	    // and a hint is drawn beneath it.
	    largeFont.setColor((gameOver) ? new Color(0.1f, 1, 0.1f, 0.8f) : new Color(1, 1, 1, 0.8f));
	    // Settings rows use titleY - 155 + lineHeight * k with k = 8, 5, 2 and -1; with lineHeight
	    // 20 they land at titleY + 5, -55, -115 and -175.
	    largeFont.draw(batch, s, 10, titleY - 155 + lineHeight * 8);
	    if (!gameOver) {
  		    smallFont.setColor(new Color(1, 1, 1, 1f));
  		    smallFont.draw(batch, "can be changed after restart", 10, titleY - 155 + lineHeight * 6.5f);
	    }

	    s = "Normal angle: " + normalAngle;
	    v = new GlyphLayout(largeFont, s);
	    angleWidth = v.width;
	    largeFont.setColor(new Color(0.1f, 1, 0.1f, 0.8f));
	    largeFont.draw(batch, s, 10, titleY - 155 + lineHeight * 5);

	    // This colour also carries over to the kamikaze line, which sets none of its own.
	    largeFont.setColor(new Color(0.1f, 1, 0.1f, 0.8f));
	    s = (musicOn) ? "Music: on" : "Music: off";
	    v = new GlyphLayout(largeFont, s);
	    musicWidth = v.width;
	    largeFont.draw(batch, s, 10, titleY - 155 + lineHeight * 2);

	    s = (kamikazeOn) ? "Kamikaze mode: on" : "Kamikaze mode: off";
	    v = new GlyphLayout(largeFont, s);
	    kamikazeWidth = v.width;
	    largeFont.draw(batch, s, 10, titleY - 155 - lineHeight * 1);
	    batch.end();

	    batch.begin();
	    mediumFont.setColor(new Color(255, 255, 255, 0.8f));	    
	    s = "Health:   " + player.getHealth() + "\n";
	    s += "Energy:   " + player.getEnergy() + "\n";
	    s += "Armour:   " + player.getPower() + "\n";
	    // Rounds to two decimals: 12.345 becomes 1234.5, rounds to 1235, then 12.35.
	    s += "Distance: " + Math.round(player.getBounciness() * 100F) / 100F + " meters" + "\n";
	    // Left stats column starts 20 below the name line, with a left margin of 10.
	    mediumFont.draw(batch, s, 10, viewport.getWorldHeight() - 20 - lineHeight - 20, viewport.getWorldWidth(), Align.left, false);
	    
	    s = "Killed:  " + player.getSizeBonus() + "\n";
	    s += "Poison:  " + player.getLifeBonus() + "\n";
	    s += "Eaten:   " + player.getSpeedBonus() + "\n";
	    // Right stats column starts at mid-width plus 10, level with the left one.
	    mediumFont.draw(batch, s, viewport.getWorldWidth() / 2 + 10, viewport.getWorldHeight() - 20 - lineHeight - 20);
	    batch.end();	    
	}	//render
	
	@Override
	public boolean touchDown (int sx, int sy, int p, int b) {
		// Converts screen pixels to world units so the tests below compare against the layout
		// sizes.
		Vector2 v = viewport.unproject(new Vector2(sx, sy));
	    // Checks run in order and the first match wins; restart starts a new game before returning
	    // to it.
	    if ((v.y > 0) && (v.y < lineHeight + 20) && (v.x > 0) && (v.x < restartWidth + 20)) {
	    	game.newGame();
	    	game.backToGame();
	    }
	    else
	    if ((v.y > 0) && (v.y < lineHeight + 20) && (v.x > viewport.getWorldWidth() - resumeWidth - 20) && (v.x < viewport.getWorldWidth())) {
	    	game.backToGame();
	    }
	    else
	    if ((v.y > 0) && (v.y < lineHeight + 20) && (v.x > viewport.getWorldWidth() / 2 - hallOfFameWidth / 2 - 20) && (v.x < viewport.getWorldWidth() / 2 + hallOfFameWidth / 2 + 20)) {
	    	// Centred box: half the measured width plus 20 on each side of mid-width.
	    	game.showMenu(player.getHealth());
	    }
	    else
	    if ((v.y > viewport.getWorldHeight() - 40 - lineHeight) && (v.x > viewport.getWorldWidth() - creditsWidth - 20) && (v.x < viewport.getWorldWidth())) {
	    	// Top band reaches 40 plus one line below the top edge, at the right end.
	    	game.showCredits(player.getHealth());
	    }
	    else
	    if ((v.x > 0) && (v.x < nameWidth + 10 + 20) && (v.y > viewport.getWorldHeight() - 40 - lineHeight)) {
	    	// Tested after Credits, so a tap where the two boxes overlap opens credits.
	    	clickSound.play();
	    	game.showNameEntry("showOptionsScreen");
	    }
	    else
	    if ((v.x > 0) && (v.x < hardnessWidth + 10 + 20) && (v.y > titleY - 155 + lineHeight * 8 - 1.5f * lineHeight) && (v.y < titleY - 155 + lineHeight * 8 + lineHeight / 2)) {
	    	// difficulty can only be changed once the game is over
	    	if (gameOver) {
		    	clickSound.play();
	    		// The new value is stored under difficultyRate, the key show() reads back.
	    		difficulty = difficulty.next(difficulty.value);
	    		Preferences prefs = Gdx.app.getPreferences("BouncingBall");
	    		prefs.putInteger("difficultyRate", difficulty.value);
	    		prefs.flush();	    		
	    	}
	    }
	    else
	    if ((v.x > 0) && (v.x < angleWidth + 10 + 20) && (v.y > titleY - 155 + lineHeight * 5 - 1.5f * lineHeight) && (v.y < titleY - 155 + lineHeight * 5 + lineHeight / 2)) {	    	
	    	// Each settings band runs from 1.5 lines below that row's draw y to half a line above
	    	// it.
	    	clickSound.play();
	    	// Cycles in steps of 15: 0, 15, 30, 45, 60, then back to 0; any stored value of 60 or
	    	// more resets to 0.
	    	normalAngle = (normalAngle < 60) ? normalAngle + 15 : 0;
    		Preferences prefs = Gdx.app.getPreferences("BouncingBall");
    		prefs.putInteger("normalAngle", normalAngle);
    		prefs.flush();	    		
	    }
	    else
	    if ((v.x > 0) && (v.x < musicWidth + 10 + 20) && (v.y > titleY - 155 + lineHeight * 2 - 1.5f * lineHeight) && (v.y < titleY - 155 + lineHeight * 2 + lineHeight / 2)) {	    	
	    	clickSound.play();
	    	musicOn = !musicOn;
    		// Flushing on every tap keeps the stored value in step with what the screen shows.
    		Preferences prefs = Gdx.app.getPreferences("BouncingBall");
    		prefs.putBoolean("musicOn", musicOn);
    		prefs.flush();	    		
	    }
	    else
	    if ((v.x > 0) && (v.x < kamikazeWidth + 10 + 20) && (v.y > titleY - 155 - lineHeight * 1 - 1.5f * lineHeight) && (v.y < titleY - 155 - lineHeight * 1 + lineHeight / 2)) {	    	
	    	clickSound.play();
	    	kamikazeOn = !kamikazeOn;
    		Preferences prefs = Gdx.app.getPreferences("BouncingBall");
    		prefs.putBoolean("kamikazeOn", kamikazeOn);
    		prefs.flush();	    		
	    }
	    else {
	    	// Any tap outside the labelled areas resumes the game; taps on the hardness row before
	    	// game over do nothing.
	    	game.backToGame();
	    }
	    // Always consumes the touch.
	    return true;
	}
}	//class
