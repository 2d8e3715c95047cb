/*
 * Shows the main menu over a background screen: a row of three wide buttons for rank, play and
 * share, plus an options toggle in a corner. Construction decides whether a rating dialog should
 * appear and posts the total star count, and enter then pushes that dialog once or sets the logo
 * and options flags. Input routes taps by button id to callbacks, a level-picker transition or an
 * options screen, while the key at index 6 and the AppEscape event open an exit dialog.
 */
package com.belmevel.screen;

import com.belmevel.audio.AppEvent;
import com.belmevel.audio.Callbacks;
import com.belmevel.audio.Config;
import com.belmevel.audio.GameData;
import com.belmevel.audio.MainGame;
import com.belmevel.audio.MusicManager;
import com.belmevel.audio.SoundManager;
import com.belmevel.audio.Textures;
import com.belmevel.audio.Transition;
import com.belmevel.data.PersistentStore;
import com.belmevel.engine.TouchHandler;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class MainMenuScreen extends BaseScreen
{
    private final List buttons2;
    private MenuState state;
    private final Callbacks callbacks;
    private final PersistentStore ratingData;

    private MainMenuScreen(Screen basescreen, PersistentStore store, Callbacks callbacks)
    {
        super(false, false, basescreen);
        buttons2 = new LinkedList();
        state = MenuState.PreState;
        this.callbacks = callbacks;
        ratingData = store;
        // GameData.screenHeight is the horizontal extent here; three 192-wide buttons 182 apart
        // span 556, so i = (screenHeight - 556) / 2 centres the row, e.g. 800 puts the buttons at
        // 122, 304 and 486.
        int i = (GameData.screenHeight + 20 - 576) / 2;
        int level = store.getLevel();
        // Only a stored level of at least Config.maxLives can trigger the rating; for example
        // level 9, if it qualifies, becomes 8, which is even.
        if (level >= Config.maxLives)
        {
            level--;
            // ask for a rating on every other visit until rated
            if (level % 2 == 0 && !store.isRated())
                state = MenuState.RatingState;
        }
        callbacks.postScore(store.getTotalStars());
        Button rankButton = new Button(i, -15.0F, 192.0F, 96.0F, Textures.uiPanelAM, Textures.uiPanelAN, null, "Rank");
        rankButton.setId(101);
        rankButton.setCaption("Rank !!");
        rankButton.setOffset(26.0F, 0.0F);
        rankButton.setLabelSize(152, 36);
        buttons2.add(rankButton);
        i += 182;
        Button playButton = new Button(i, -15.0F, 192.0F, 96.0F, Textures.uiPanelAM, Textures.uiPanelAN, null, "Start");
        playButton.setId(102);
        playButton.setCaption("Play !!");
        playButton.setOffset(24.0F, 0.0F);
        playButton.setLabelSize(152, 36);
        buttons2.add(playButton);
        Button shareButton = new Button(i + 182, -15.0F, 192.0F, 96.0F, Textures.uiPanelAM, Textures.uiPanelAN, null, "Share");
        shareButton.setId(103);
        shareButton.setCaption("Share !!");
        shareButton.setOffset(23.0F, 0.0F);
        shareButton.setLabelSize(152, 36);
        buttons2.add(shareButton);
        // Places the options toggle 96 units in from the far corner, shifted outward by 7 and 18.
        float f = 7.0F + ((float)GameData.screenHeight - 96.0F);
        float f1 = 18.0F + ((float)GameData.screenWidth - 96.0F);
        ToggleButton optionsButton = new ToggleButton(f, f1, Textures.uiIconAY, Textures.uiIconAZ, Textures.uiSpriteAC, Textures.uiSpriteAD, 4.5F);
        optionsButton.setLabelWidth(76);
        optionsButton.setLabelHeight(76);
        optionsButton.setId(104);
        buttons2.add(optionsButton);
    }

    public static Screen create(PersistentStore store, Callbacks callbacks)
    {
        // The menu is layered over a background screen built with the main background texture.
        return new MainMenuScreen(BackgroundScreen.create(true, Textures.mainBackground), store, callbacks);
    }

    private Screen createNextScreen()
    {
        return new ExitDialog(this);
    }

    @Override
    public final int getResultCode(AppEvent event)
    {
        int i;
        // AppEscape pushes the exit dialog and returns 201; every other event returns 200 and does
        // nothing else.
        switch (event)
        {
        case AppEscape:
            pushScreen(createNextScreen());
            i = 201;
            break;

        default:
            i = 200;
            break;
        }
        return i;
    }

    @Override
    public final void render()
    {
        super.render();
        batch.begin();
        batch.setProjectionMatrix(projection);
        for (Iterator iterator = buttons2.iterator(); iterator.hasNext();)
        {
            Button button = (Button)iterator.next();
            // Buttons receive the current selection's code, or 0 when nothing is selected.
            button.render(batch, selection != null ? selection.getCode() : 0);
        }
        batch.end();
    }

    @Override
    public final void enter(MainGame g)
    {
        super.enter(g);
        switch (state)
        {
        case RatingState:
            // The state moves to NormalState before the push, so the rating dialog is pushed on
            // the first enter only; later enters take the default branch.
            state = MenuState.NormalState;
            pushScreen(ConfirmDialog.create(ratingData, callbacks, this));
            break;

        default:
            callbacks.setLogoVisible(true);
            callbacks.setInOptions(false);
            break;
        }
    }

    @Override
    public final void handleInput(TouchHandler touchhandler)
    {
        // Key 6 acts on its press edge, down now and not down in the previous sample, so holding
        // it opens one dialog.
        if (!touchhandler.keysPrevious[6] && touchhandler.keysDown[6])
        {
            pushScreen(createNextScreen());
        } else
        {
            super.handleInput(touchhandler);
            updateTint();
            // Nothing is handled once the screen reports finished.
            if (!isFinished())
            {
                if (touchhandler.isPressed())
                {
                    for (Iterator iterator = buttons2.iterator(); iterator.hasNext();)
                    {
                        Button button = (Button)iterator.next();
                        if (button.contains(touchPoint.x, touchPoint.y))
                        {
                            SoundManager.playClick();
                            // The touch state is reset as soon as a button is hit, before its
                            // action runs.
                            touchhandler.reset();
                            switch (button.getId())
                            {
                            case 101:
                                callbacks.showLeaderboard();
                                return;

                            case 102:
                                setSelection(new ScreenSelection(this, button.getId()));
                                switchTo(Transition.ToLevelPickerScreen);
                                return;

                            case 103:
                                callbacks.shareApp();
                                // Share breaks out of the switch instead of returning, so the loop
                                // goes on testing the remaining buttons with the same point.
                                break;

                            case 104:
                                pushScreen(new OptionsScreen(callbacks, this));
                                return;

                            default:
                                break;
                            }
                        }
                    }
                    // After a press, the unhover pass below is skipped.
                    return;
                }
                // With no press, every button drops its hover state.
                for (Iterator iterator = buttons2.iterator(); iterator.hasNext();)
                {
                    Button button = (Button)iterator.next();
                    button.unhover();
                }
            }
        }
    }

    @Override
    protected final void onEnter()
    {
        // Each entry starts the opening music track.
        MusicManager.playOpening();
    }
}
