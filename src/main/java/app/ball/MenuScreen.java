package app.ball;

import E.p_2;
import E.q_2;

import d.r_2;

import java.util.ArrayList;
import java.util.List;

import m.b_2;

import y.o_2;

public class MenuScreen extends d.l_2 implements r_2 {
    o_2 stage;
    m.m_2 shapeRenderer;

    E.h_2 scoreLabel;
    String hofText = "";

    private final BouncingBallGame game;
    final boolean hasSave;
    GameConfig.Difficulty difficulty;
    b_2 largeFont, smallFont;
    private final h.b_2 clickSound;
    q_2.a_2 selectedStyle;
    q_2.a_2 idleStyle;
    q_2.a_2 resumeStyle;

    q_2 easyButton;
    q_2 normalButton;
    q_2 hardButton;
    q_2 resumeButton;

    J.a_2 camera;

    private final D.h_2 viewStage;

    /**
     * hasSave is true when showMenu received 0.
     */
    public MenuScreen(final BouncingBallGame game, boolean _hasSave) {
        this.game = game;
        this.hasSave = _hasSave;
        // Must be set before loadHallOfFame(), whose filter reads difficulty.value.
        this.difficulty = GameConfig.Difficulty.easy;

        loadHallOfFame();

        largeFont = new b_2(d.i_2.e.b("bankgothicltbt.fnt"), false);
        largeFont.q().l(.8f);
        largeFont.z().f().H(l.m_2.b_2.Linear, l.m_2.b_2.Linear);
        largeFont.z().f().H(l.m_2.b_2.Linear, l.m_2.b_2.Linear);

        smallFont = new b_2(d.i_2.e.b("bankgothicltbt.fnt"), false);
        smallFont.q().l(.7f);
        smallFont.z().f().H(l.m_2.b_2.Linear, l.m_2.b_2.Linear);

        clickSound = d.i_2.c.f(d.i_2.e.b("buttonSoundBible.mp3"));

        selectedStyle = new q_2.a_2();
        selectedStyle.p = smallFont;
        selectedStyle.q = new l.b_2(.1f, 1, .1f, .8f);

        idleStyle = new q_2.a_2();
        idleStyle.p = smallFont;
        idleStyle.q = new l.b_2(1, 1, 1, .8f);

        resumeStyle = new q_2.a_2();
        resumeStyle.p = largeFont;
        resumeStyle.q = new l.b_2(.1f, 1, .1f, .8f);

        E.h_2.a_2 style = new E.h_2.a_2();
        style.a = largeFont;

        E.h_2.a_2 smallStyle = new E.h_2.a_2();
        smallStyle.a = smallFont;

        // easy starts with selectedStyle to match the default difficulty. Change both together.
        easyButton = new q_2(difficulty.label, selectedStyle);
        normalButton = new q_2(GameConfig.Difficulty.normal.label, idleStyle);
        hardButton = new q_2(GameConfig.Difficulty.hard.label, idleStyle);

        final E.h_2 hallOfFame = new E.h_2("Hall of Fame", style);
        hallOfFame.k0(1);
        resumeButton = new q_2("resume", resumeStyle);


        // Built from the hofText loaded above. The listeners reload it and push the new text with
        // p0.
        final E.h_2 hofLabel = new E.h_2(hofText, smallStyle);


        // All three listeners follow the same order: set difficulty first, then reload, because
        // the filter reads it.
        easyButton.l(new F.c_2() {
            @Override
            public void b(F.c_2.a_2 event, D.b_2 actor) {
                clickSound.g();
                easyButton.f1(selectedStyle);
                normalButton.f1(idleStyle);
                hardButton.f1(idleStyle);
                difficulty = GameConfig.Difficulty.easy;

                loadHallOfFame();
                hofLabel.p0(hofText);
            }
        });

        normalButton.l(new F.c_2() {
            @Override
            public void b(F.c_2.a_2 event, D.b_2 actor) {
                clickSound.g();
                easyButton.f1(idleStyle);
                normalButton.f1(selectedStyle);
                hardButton.f1(idleStyle);
                difficulty = GameConfig.Difficulty.normal;

                loadHallOfFame();
                hofLabel.p0(hofText);
            }
        });

        hardButton.l(new F.c_2() {
            @Override
            public void b(F.c_2.a_2 event, D.b_2 actor) {
                clickSound.g();
                easyButton.f1(idleStyle);
                normalButton.f1(idleStyle);
                hardButton.f1(selectedStyle);
                difficulty = GameConfig.Difficulty.hard;

                loadHallOfFame();
                hofLabel.p0(hofText);
            }
        });

        // hasSave true starts a new game. Otherwise play returns to the current one.
        resumeButton.l(new F.c_2() {
            @Override
            public void b(F.c_2.a_2 event, D.b_2 actor) {
                if (hasSave)
                    game.newGame();
                else
                    game.backToGame();
            }
        });

        camera = new J.a_2(480, 480);
        viewStage = new D.h_2(camera);
        d.i_2.d.i(viewStage);
        new m.d_2(largeFont, "1");

        E.d_2 table = new E.d_2();
        float width = camera.j();
        float height = camera.i();
        table.X(width, height);
        table.D0(0);
        table.W(0,0);
        table.B0().C0();
        p_2 pm = new p_2();
        pm.z0(true);
        pm.U0(20);
        pm.W0().e(3).k().m(10);
        pm.B0(hallOfFame);

        pm.W0().k().h().m(10);
        // Each of the three buttons gets 70% of the camera width split three ways, 112 for a width
        // of 480.
        pm.B0(easyButton).s(width*0.7f/3);
        pm.B0(normalButton).s(width*0.7f/3);
        pm.B0(hardButton).s(width*0.7f/3);

        pm.W0().e(3).k().h().m(10);
        E.k_2 sp = new E.k_2(hofLabel);
        sp.W0(true, false);
        pm.B0(sp);

        pm.W0().e(3).h().i();
        pm.B0(resumeButton).n().c();

        table.E0(pm);
        viewStage.Y(table);
    }


    public void hide() {
    }


    /**
     * Rebuilds hofText from "hof_recs", keeping only records whose d equals the selected
     * difficulty. An empty or absent entry gives an empty list.
     */
    private void loadHallOfFame() {
        d.q_2 p = d.i_2.a.j("BouncingBall");
        String recsJSON = p.c("hof_recs", "");
        G.p_2 json = new G.p_2();

        List<b.a_2> recs = new ArrayList<>();
        hofText = "";

        StringBuilder strB = new StringBuilder();

        if (!recsJSON.isEmpty()) {
            recs = json.e(ArrayList.class, b.a_2.class, recsJSON);
            for (int i = 0; i < recs.size(); i++) {
                d.i_2.a.i("HOF", String.valueOf(recs.get(i).d));
                d.i_2.a.i("HOF", String.valueOf(difficulty.value));
                // The b field is left-padded to four digits, so 42 becomes "0042". Five or more
                // digits push the substring index past 4 and throw.
                if (difficulty.value == recs.get(i).d)
                    strB.append(("0000".substring(Integer.toString(recs.get(i).b).length())) + recs.get(i).b + "    -    " + recs.get(i).a + "    -    " + recs.get(i).c + "\n");
            }
        }
        hofText = strB.toString();
    }

    /**
     * stage and shapeRenderer exist only after I(), so this expects I() to have run.
     */
    @Override
    public void G() {
        shapeRenderer.a();
        stage.a();
        largeFont.a();
        smallFont.a();
        clickSound.a();

        viewStage.a();
    }

    @Override
    public void I() {
        stage = new o_2();
        shapeRenderer = new m.m_2();

        loadHallOfFame();
    }

    @Override
    public void b() {

    }

    @Override
    public void c() {

    }

    @Override
    public void f(int width, int height) {
        viewStage.q0().o(width, height, true);
    }

    public void n(float delta) {
        d.i_2.g.X(0, 0, 0, 1);
        d.i_2.g.G(16384);
        d.i_2.g.a(3042);
        d.i_2.g.m(770, 771);
        viewStage.l0().d();

        viewStage.W(d.i_2.b.k());
        viewStage.g0();
        // The value passed to m0 is i() over g0().d, applied only when the latter is larger. For
        // 200 and 250 it is 0.8, so the label can only shrink.
        if (scoreLabel != null && scoreLabel.g0().d > scoreLabel.i()) {
            scoreLabel.m0(scoreLabel.i() / scoreLabel.g0().d);
        }
    }


    /**
     * Always true, so every touch counts as handled.
     */
    @Override
    public boolean z(int screenX, int screenY, int b, int c) {
        return true;
    }


}
