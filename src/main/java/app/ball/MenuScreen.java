/*
 * Shows the hall of fame for one difficulty at a time, plus a resume button. The three difficulty
 * buttons act as a radio group. Each click plays a sound, restyles all three so only the chosen
 * one is highlighted, sets difficulty, and rebuilds the score text from preferences through
 * loadHallOfFame into the label. The resume button hands control back to the game object, which
 * either starts a new game or returns to the paused one, depending on the flag passed in. A stage
 * on a 480x480 fit viewport holds the layout.
 */
package app.ball;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.viewport.FitViewport;

import data.HighScore;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class MenuScreen extends InputAdapter implements Screen {
    SpriteBatch batch;
    ShapeRenderer shapeRenderer;

    Label scoreLabel;
    String hofText = "";

    private final BouncingBallGame game;
    /**
     * True when showMenu was called with 0. The resume button then calls newGame instead of
     * backToGame.
     */
    final boolean hasSave;
    /**
     * loadHallOfFame filters records on this value's code, so it must be set before each reload.
     */
    GameConfig.Difficulty difficulty;
    BitmapFont largeFont, smallFont;
    private final Sound clickSound;
    TextButton.TextButtonStyle selectedStyle;
    TextButton.TextButtonStyle idleStyle;
    TextButton.TextButtonStyle resumeStyle;

    TextButton easyButton;
    TextButton normalButton;
    TextButton hardButton;
    TextButton resumeButton;

    FitViewport viewport;

    private final Stage stage;

    public MenuScreen(final BouncingBallGame game, boolean _hasSave) {
        this.game = game;
        this.hasSave = _hasSave;
        this.difficulty = GameConfig.Difficulty.easy;

        // difficulty is already easy at this point, so the filter has a value. The call must come
        // before hofLabel is built, because the label takes hofText as it is at construction.
        loadHallOfFame();

        largeFont = new BitmapFont(Gdx.files.internal("bankgothicltbt.fnt"), false);
        largeFont.getData().setScale(.8f);
        largeFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        smallFont = new BitmapFont(Gdx.files.internal("bankgothicltbt.fnt"), false);
        smallFont.getData().setScale(.7f);
        smallFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        clickSound = Gdx.audio.newSound(Gdx.files.internal("buttonSoundBible.mp3"));

        // The selected and idle styles differ only in font colour, green versus white. Swapping
        // styles is the only sign of which difficulty is chosen.
        selectedStyle = new TextButton.TextButtonStyle();
        selectedStyle.font = smallFont;
        selectedStyle.fontColor = new Color(.1f, 1, .1f, .8f);

        idleStyle = new TextButton.TextButtonStyle();
        idleStyle.font = smallFont;
        idleStyle.fontColor = new Color(1, 1, 1, .8f);

        resumeStyle = new TextButton.TextButtonStyle();
        resumeStyle.font = largeFont;
        resumeStyle.fontColor = new Color(.1f, 1, .1f, .8f);

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = largeFont;

        Label.LabelStyle smallStyle = new Label.LabelStyle();
        smallStyle.font = smallFont;

        // easy starts with the selected style to match the initial difficulty.
        easyButton = new TextButton(difficulty.label, selectedStyle);
        normalButton = new TextButton(GameConfig.Difficulty.normal.label, idleStyle);
        hardButton = new TextButton(GameConfig.Difficulty.hard.label, idleStyle);

        final Label hallOfFame = new Label("Hall of Fame", style);
        hallOfFame.setAlignment(Align.center);
        resumeButton = new TextButton("resume", resumeStyle);


        // Built from the hofText loaded above. The listeners reload it and push the new text with
        // setText.
        final Label hofLabel = new Label(hofText, smallStyle);


        easyButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                clickSound.play();
                easyButton.setStyle(selectedStyle);
                normalButton.setStyle(idleStyle);
                hardButton.setStyle(idleStyle);
                // difficulty is set before the reload so the list is filtered on the new level.
                // The normal and hard listeners follow the same order.
                difficulty = GameConfig.Difficulty.easy;

                loadHallOfFame();
                hofLabel.setText(hofText);
            }
        });

        normalButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                clickSound.play();
                easyButton.setStyle(idleStyle);
                normalButton.setStyle(selectedStyle);
                hardButton.setStyle(idleStyle);
                difficulty = GameConfig.Difficulty.normal;

                loadHallOfFame();
                hofLabel.setText(hofText);
            }
        });

        hardButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                clickSound.play();
                easyButton.setStyle(idleStyle);
                normalButton.setStyle(idleStyle);
                hardButton.setStyle(selectedStyle);
                difficulty = GameConfig.Difficulty.hard;

                loadHallOfFame();
                hofLabel.setText(hofText);
            }
        });

        resumeButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // hasSave is a final field, so the listener sees the value given to the
                // constructor.
                if (hasSave)
                    game.newGame();
                else
                    game.backToGame();
            }
        });

        viewport = new FitViewport(480, 480);
        stage = new Stage(viewport);
        // The stage, not this object, becomes the input processor, and show() does not change
        // that. Touches reach the buttons through the stage.
        Gdx.input.setInputProcessor(stage);

        Container<Table> container = new Container<>();
        float width = viewport.getWorldWidth();
        float height = viewport.getWorldHeight();
        container.setSize(width, height);
        container.pad(0);
        container.setPosition(0,0);
        container.top().fill();
        Table table = new Table();
        table.setFillParent(true);
        table.pad(20);
        // colspan 3 lets the title span the three button columns below it.
        table.row().colspan(3).expandX().padTop(10);
        table.add(hallOfFame);

        table.row().expandX().fillX().padTop(10);
        // With the 480-unit world, each difficulty column is 480 * 0.7 / 3 = 112 units wide.
        table.add(easyButton).width(width*0.7f/3);
        table.add(normalButton).width(width*0.7f/3);
        table.add(hardButton).width(width*0.7f/3);

        table.row().colspan(3).expandX().fillX().padTop(10);
        ScrollPane scrollPane = new ScrollPane(hofLabel);
        // Horizontal scrolling is turned off and vertical scrolling is kept, so a long list
        // scrolls only up and down.
        scrollPane.setScrollingDisabled(true, false);
        table.add(scrollPane);

        // expandY gives this last row all the leftover height, and bottom() then places resume at
        // the bottom of the screen.
        table.row().colspan(3).fillX().expandY();
        table.add(resumeButton).center().bottom();

        container.setActor(table);
        stage.addActor(container);
    }


    public void hide() {
    }


    /**
     * Rebuilds hofText from "hof_recs", keeping only records whose difficulty equals the selected
     * difficulty. An empty or absent entry gives an empty list.
     */
    private void loadHallOfFame() {
        Preferences p = Gdx.app.getPreferences("BouncingBall");
        // Reads the same preferences file the game uses. A missing key falls back to the empty
        // string, which skips parsing.
        String recsJSON = p.getString("hof_recs", "");
        Json json = new Json();

        List<HighScore> recs = new ArrayList<>();
        hofText = "";

        StringBuilder strB = new StringBuilder();

        if (!recsJSON.isEmpty()) {
            // Parses a JSON array into an ArrayList, with HighScore given as the element type.
            recs = json.fromJson(ArrayList.class, HighScore.class, recsJSON);
            // Records are kept in their stored order. Each match adds one line: padded score, date
            // and name, joined by a dash with four spaces on each side.
            for (int i = 0; i < recs.size(); i++) {
                Gdx.app.log("HOF", String.valueOf(recs.get(i).difficulty));
                Gdx.app.log("HOF", String.valueOf(difficulty.value));
                // The score is left-padded to four digits, so 42 becomes "0042". Five or more
                // digits are shown as they are.
                if (difficulty.value == recs.get(i).difficulty)
                    strB.append(("0000".substring(Math.min(4, Integer.toString(recs.get(i).score).length()))) + recs.get(i).score + "    -    " + recs.get(i).date + "    -    " + recs.get(i).name + "\n");
            }
        }
        // When no record matches the selected difficulty, hofText ends up empty.
        hofText = strB.toString();
    }

    /**
     * batch and shapeRenderer exist only after show(), so this expects show() to have run.
     */
    @Override
    public void dispose() {
        shapeRenderer.dispose();
        batch.dispose();
        largeFont.dispose();
        smallFont.dispose();
        clickSound.dispose();

        stage.dispose();
    }

    @Override
    public void show() {
        batch = new SpriteBatch();
        shapeRenderer = new ShapeRenderer();

        // Recomputes hofText each time the menu becomes the current screen.
        loadHallOfFame();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
    }

    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Blending is turned on so the 0.8 alpha font colours draw as translucent.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        stage.getCamera().update();

        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
        // The value passed to setFontScale is getWidth() over getGlyphLayout().width, applied only
        // when the latter is larger. For 200 and 250 it is 0.8, so the label can only shrink.
        if (scoreLabel != null && scoreLabel.getGlyphLayout().width > scoreLabel.getWidth()) {
            scoreLabel.setFontScale(scoreLabel.getWidth() / scoreLabel.getGlyphLayout().width);
        }
    }


    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return true;
    }


}
