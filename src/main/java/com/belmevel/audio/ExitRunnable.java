package com.belmevel.audio;

import com.badlogic.gdx.Gdx;

/**
 * Drops the screen, tells the host, then calls Gdx.app.c.
 */
final class ExitRunnable implements Runnable
{
        final MainGame game;

        ExitRunnable(MainGame game)
        {
                this.game = game;
        }
        
        @Override
        public final void run()
        {
        	game.setScreen(null);
        	game.callbacks.onExit();
        	Gdx.app.exit();
        }
}
