/*
 * Shows two rows of ON/OFF buttons, one for music and one for sound, each held in a ToggleGroup
 * whose selection starts from the current manager setting. A tap is offered to every group, and a
 * group that picks an option returns its code, which switches the matching manager, plays a click
 * and resets the touch.
 */
package com.belmevel.screen;

import com.belmevel.audio.Callbacks;
import com.belmevel.audio.MainGame;
import com.belmevel.audio.MusicManager;
import com.belmevel.audio.SoundManager;
import com.belmevel.audio.Textures;
import com.belmevel.engine.TouchHandler;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class OptionsScreen extends BaseScreen
{
    private final List items;
    private final Callbacks callbacks;

    public OptionsScreen(Callbacks callbacks, Screen basescreen)
    {
        super(true, true, basescreen);
        items = new LinkedList();
        this.callbacks = callbacks;
        // Button size comes from the panel texture, and each OFF button sits 20 units right of its
        // ON button.
        float f = Textures.uiPanelAU.getRegionWidth();
        float f1 = Textures.uiPanelAU.getRegionHeight();
        float f2 = 350.0F + f + 20.0F;
        Button musicOn = new Button(350.0F, 240.0F, f, f1, null, Textures.uiPanelAU, null, "ON");
        // Label height is 60% of the panel height, truncated: a 50-high panel gives 30.
        musicOn.setLabelHeight((int)(0.6F * f1));
        musicOn.setOffset(16.0F, -3.0F);
        Button musicOff = new Button(f2, 240.0F, f, f1, null, Textures.uiPanelAU, null, "OFF");
        musicOff.setLabelHeight((int)(0.6F * f1));
        musicOff.setOffset(12.0F, -3.0F);
        ToggleGroup musicGroup = new ToggleGroup("Music", 258.0F);
        musicGroup.addOption(musicOn);
        musicGroup.addOption(musicOff);
        // Index 0 is ON, so an enabled manager starts with ON selected.
        musicGroup.setSelected(MusicManager.isEnabled() ? 0 : 1);
        // These codes are the ones handleInput switches on: 101 and 102 turn music on and off, and
        // 103 and 104 do the same for sound.
        musicGroup.setValues(new int[] {
            101, 102
        });
        items.add(musicGroup);
        Button soundOn = new Button(350.0F, 180.0F, f, f1, null, Textures.uiPanelAU, null, "ON");
        soundOn.setLabelHeight((int)(0.6F * f1));
        soundOn.setOffset(16.0F, -3.0F);
        Button soundOff = new Button(f2, 180.0F, f, f1, null, Textures.uiPanelAU, null, "OFF");
        soundOff.setLabelHeight((int)(0.6F * f1));
        soundOff.setOffset(12.0F, -3.0F);
        ToggleGroup soundGroup = new ToggleGroup("Sound", 198.0F);
        soundGroup.addOption(soundOn);
        soundGroup.addOption(soundOff);
        soundGroup.setValues(new int[] {
            103, 104
        });
        soundGroup.setSelected(SoundManager.isEnabled() ? 0 : 1);
        items.add(soundGroup);
    }

    @Override
    public final void render()
    {
        super.render();
        batch.begin();
        TextRenderer.drawText(batch, "OPTIONS", 320.0F, 320.0F);
        for (Iterator iterator = items.iterator(); iterator.hasNext();)
        {
            ToggleGroup togglegroup = (ToggleGroup)iterator.next();
            togglegroup.render(batch);
        }
        batch.end();
    }

    @Override
    public final void enter(MainGame g)
    {
        super.enter(g);
        // Tells the host options are open; the main menu clears this flag on its normal
        // enter.
        callbacks.setInOptions(true);
    }

    @Override
    public final void handleInput(TouchHandler touchhandler)
    {
        super.handleInput(touchhandler);
        // Each group in turn is offered the same touch point.
        if (!isFinished() && touchhandler.isPressed())
        {
            Iterator iterator = items.iterator();
            while (iterator.hasNext())
            {
                boolean flag;
                switch (((ToggleGroup)iterator.next()).pick(touchPoint.x, touchPoint.y))
                {
                case 101:
                    MusicManager.setEnabled(true);
                    SoundManager.playClick();
                    flag = true;
                    break;

                case 102:
                    MusicManager.setEnabled(false);
                    SoundManager.playClick();
                    flag = true;
                    break;

                case 103:
                    SoundManager.setEnabled(true);
                    SoundManager.playClick();
                    flag = true;
                    break;

                case 104:
                    SoundManager.setEnabled(false);
                    SoundManager.playClick();
                    flag = true;
                    break;

                default:
                    flag = false;
                    break;
                }
                // Only a recognised code resets the touch handler; any other result leaves it as
                // it was.
                if (flag)
                    touchhandler.reset();
            }
        }
    }

    @Override
    protected final float getContentHeight()
    {
        // Fixed height reported to the base screen for this screen's content.
        return 224.0F;
    }
}
