/*
 * Maps a player type and a pose index to one TextureRegion from Textures. It picks by index first
 * and then by type, and each type has four poses, numbered 0 to 3.
 */
package com.belmevel.audio;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public final class SpriteLookup {
	public static TextureRegion getRegion(PlayerType type, int index) {
		TextureRegion region = null;

		// An index outside 0 to 3 matches no case and returns null; a null type throws from the
		// inner switch only when the index is 0 to 3.
		switch(index) {
			case 0: 
				switch (type) {
				case Ranger:
					region = Textures.robotIdle;
					break;
				case Android:
					region = Textures.roleSkinF;
					break;
				case Gundam:
					region = Textures.roleSkinR;
					break;
				}
				break;
			case 1:
				switch (type) {
				case Ranger:
					region = Textures.robotLeft;
					break;
				case Android:
					region = Textures.roleSkinH;
					break;
				case Gundam:
					region = Textures.roleSkinU;
					break;
				}
				break;
			case 2:
				switch (type) {
				case Ranger:
					region = Textures.robotStep;
					break;
				case Android:
					region = Textures.roleSkinG;
					break;
				case Gundam:
					region = Textures.roleSkinS;
					break;
				}
				break;
			case 3:
				switch (type) {
				case Ranger:
					region = Textures.robotRight;
					break;
				case Android:
					region = Textures.roleSkinI;
					break;
				case Gundam:
					region = Textures.roleSkinT;
					break;
				}
				break;
		}
		
		return region;
	}
}
