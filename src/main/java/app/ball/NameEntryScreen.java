package app.ball;

import d.r_2;

import y.o_2;

public class NameEntryScreen extends d.l_2 implements r_2 {
    String playerName;
    String nextState;
    o_2 stage;
    J.a_2 camera;
    private BouncingBallGame game;

    /**
     * nextState is passed unchanged to handleAction once a name exists.
     */
    public NameEntryScreen(BouncingBallGame _game, String _nextState)
    {
        game = _game;
        nextState = _nextState;
    }

    @Override
    public void G()
    {
        stage.a();
    }


    @Override
    public void I()
    {
        stage = new o_2();
        camera = new J.a_2(480, 480);
        // Either callback sets playerName. a() uses "Player", b() uses the typed text. n() waits
        // until one of them fires.
        d.i_2.d.n(new d.k_2.c_2() {
            @Override
            public void a() {
                playerName = "Player";
            }

            @Override
            public void b(String text) {
                playerName = text;
            }
        }, "Enter your name soldier", "big boss", "");
    }

    public void b() {
    }
    public void c() {
    }

    @Override
    public void f(int width, int height)
    {
    }

    public void n(float delta)
    {
        d.i_2.g.G(16384);
        // playerName is never cleared, so this call repeats on every frame this screen still
        // renders.
        if(playerName != null) game.handleAction(nextState, playerName);
        d.i_2.d.k();
    }

    @Override
    public boolean z(int screenX, int screenY, int b, int c)
    {
        return false;
    }


}
