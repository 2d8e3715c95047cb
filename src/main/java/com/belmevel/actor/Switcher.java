/*
 * Fixed-position mover whose facing cycles through a digit string; for example, "0213" gives
 * facings 0, 2, 1, 3 in turn. spawnAll builds one per TimedCell from its row, column and period
 * string and keeps no reference to them. While not halted, update moves to the next digit each
 * time switchTimer falls below zero. getRegion maps facings 0 to 3 to four camera images.
 */
package com.belmevel.actor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.belmevel.audio.Textures;
import com.belmevel.light.Cursor;
import com.belmevel.level.CameraList;
import com.belmevel.level.TimedCell;

public final class Switcher
        extends MovingCreature {
    private final int[] sequence;
    private int index = 0;
    private int switchTimer = 120;

    private Switcher(int row, int column, String string,
                     Cursor cursor) {
        super(cursor
        		);
        this.deactivate();
        this.setCell( row,  column, 0);
        // An empty string becomes "0". Each character is parsed alone, so a non-digit throws
        // NumberFormatException.
        string = string.length() > 0 ? string : "0";
        this.sequence = new int[string.length()];
        for (int i = 0; i < string.length(); ++i) {
            this.sequence[i] = Integer.parseInt(string.substring(i, i + 1));
        }
        // The facing given to setCell is replaced by the first digit.
        this.dir = this.sequence[this.index];
        this.setRadii(5.0f, 5.0f);
        this.setOffsets(0.0f, 1.2f);
    }

    public static void spawnAll(CameraList p, Cursor cursor) {
        if (p != null) {
            
        for (TimedCell cell : (Iterable<TimedCell>) p) {
           new Switcher( cell.row, cell.column, cell.period, 
        		 cursor);
        }
        }
    }

    @Override
    public final void update() {
        // Halting freezes switchTimer, so the cycle resumes where it stopped.
        if (this.halted) {
            this.stopTrail();
        }
        else if (this.switchTimer-- < 0) {
            // The timer counts from 120 down to -1, so the facing changes every 122 calls.
            this.switchTimer = 120;
            this.index = (this.index + 1) % this.sequence.length;
            this.dir = this.sequence[this.index];
        }
    }

    @Override
    public final int computeLayer() {
        return 516;
    }

    @Override
    public final float getDistance() {
        return this.cellY - 2.5f;
    }

    @Override
    protected final TextureRegion getRegion() {
        TextureRegion textureRegion = null;
        switch (this.dir) {
        case 0: {
            textureRegion = Textures.cameraC;
            break;
        }
        case 1: {
            textureRegion = Textures.cameraA;
            break;
        }
        case 2: {
            textureRegion = Textures.cameraD;
            break;
        }
        case 3: {
            textureRegion = Textures.cameraB;
            break;
        }
        default:
            break;
        }
        return textureRegion;
    }

    @Override
    protected final float getHaltX() {
        return -1.5f;
    }

    @Override
    protected final float getHaltY() {
        return 4.7f;
    }
}
