package com.belmevel.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureFilter;
import com.badlogic.gdx.graphics.g2d.b;

public final class Textures {
	public static FrameAnimation runFrames;
	public static FrameAnimation attackFrames;
	public static FrameAnimation jumpFrames;
	public static FrameAnimation sprintFrames;
	public static FrameAnimation walkFrames;
	public static FrameAnimation idleFrames;
	public static FrameAnimation deathFrames;
	public static FrameAnimation hurtFrames;
	public static b robotRight;
	public static b robotLeft;
	public static b robotIdle;
	public static b robotStep;
	public static b roleSkinB;
	public static b roleSkinC;
	public static b roleSkinD;
	public static b roleSkinE;
	public static b roleSkinF;
	public static b roleSkinG;
	public static b roleSkinH;
	public static b roleSkinI;
	public static b roleSkinJ;
	public static b roleSkinK;
	public static b roleSkinR;
	public static b roleSkinS;
	public static b roleSkinT;
	public static b roleSkinU;
	public static b cameraA;
	public static b cameraB;
	public static b cameraC;
	public static b cameraD;
	public static b boxLeftRight;
	public static b boxUpDown;
	public static b mainBackground;
	public static b mainBackgroundLower;
	public static b belmevelLogo;
	public static b uiIconSmall;
	public static b uiIconSmallP;
	public static b uiIconSmallQ;
	public static b uiIconSmallR;
	public static b uiButtonS;
	public static b uiButtonT;
	public static b uiButtonU;
	public static b uiButtonV;
	public static b uiSmallW;
	public static b uiSmallX;
	public static b uiRoundY;
	public static b uiSquareZ;
	public static b uiBanner;
	public static b uiSpriteAC;
	public static b uiSpriteAD;
	public static b uiSpriteAE;
	public static b uiSpriteAG;
	public static b uiSpriteAH;
	public static b uiSpriteAI;
	public static b uiSpriteAJ;
	public static b uiSpriteAK;
	public static b uiSpriteAL;
	public static b uiSpriteAM;
	public static b uiSpriteAN;
	public static b uiSpriteAO;
	public static b uiSpriteAP;
	public static b decal;
	public static b uiIconUpper;
	public static b uiIconLower;
	public static b uiNarrowLeft;
	public static b uiNarrowRight;
	public static b uiStripeTop;
	public static b uiStripeMiddle;
	public static b uiStripeBottom;
	public static b uiPanelAD;
	public static b uiPanelAE;
	public static b uiPanelAF;
	public static b uiPanelAG;
	public static b uiPanelAH;
	public static b uiPanelAI;
	public static b uiPanelAJ;
	public static b uiPanelAK;
	public static b uiPanelAL;
	public static b uiPanelAM;
	public static b uiPanelAN;
	public static b uiPanelAO;
	public static b uiPanelAP;
	public static b uiPanelAQ;
	public static b uiPanelAR;
	public static b uiPanelAS;
	public static b uiPanelAT;
	public static b uiPanelAU;
	public static b uiPanelAV;
	public static b uiPanelAW;
	public static b uiPanelAX;
	public static b uiPanelAY;
	public static b uiPanelAZ;
	public static b uiPanelBA;
	public static b uiPanelBB;
	public static b uiPanelBC;
	public static b uiPanelBD;
	public static b uiPanelBE;
	public static b uiPanelBF;
	public static b uiPanelBG;
	public static b uiPanelBH;
	public static b uiPanelBI;
	public static b uiPanelBJ;
	public static b uiPanelBK;
	public static b uiTallBS;
	public static b uiPanelBR;
	public static b[] uiStripS;
	public static b[] uiStripT;
	public static b[] uiStripAW;
	public static b uiBarAJ;
	public static b[] uiSpritesBQ;
	public static b uiIconAY;
	public static b uiIconAZ;
	public static b[] uiStripAA;
	public static b[] uiStripAB;
	public static b[] uiStripAC;
	public static b menuButtonBD;
	public static b menuButtonBE;
	public static b menuButtonBF;
	public static b ratingBig;
	public static b ratingSmallB;
	public static b ratingC;
	public static b ratingD;
	public static b ratingE;
	public static b starBackground;
	private static b starBurst;
	private static b starWide;
	private static b starLarge;
	private static b starBanner;
	private static b starSmall;
	private static b starTall;
	private static b starSpriteBA;
	private static b starSpriteBB;
	private static b starSpriteBC;
	private static b starSpriteBD;
	public static b[] starSprites;
	public static b transitionFrame;
	public static b doorLarge;
	public static b doorNarrow;
	public static b doorWide;
	public static float fontScaleX = 1.0F;
	public static float fontScaleY = 1.0F;
	public static b[] fontLetters;
	public static b fontSpace;
	public static b[][] fontGrid;
	public static boolean loaded = false;

	// The first 50 bytes of each encoded image are XOR-masked with the key's hash.
	private static Pixmap loadPixmap(final String p_filenameP1) {
		final byte[] r_data = Gdx.files.a(p_filenameP1).i();
		final String key = "2Xeno0Egg12";
		final int keyHash = key.hashCode();
		// The length check keeps short files from overrunning the array.
		for (int i = 0; i < 50 && i < r_data.length; ++i) {
			r_data[i] = (byte) (r_data[i] ^ keyHash);
		}
		return new Pixmap(r_data, r_data.length);
	}

	/**
	 * Loads each sheet in turn, reusing oHandler and m_texture for the next sheet, so every region
	 * must be built before those are reassigned.
	 */
	public static void loadTextures() {
		ManagedVertexArray oHandler;
		Texture m_texture;
		b[] r_frames;
		oHandler = new ManagedVertexArray(loadPixmap("data/res/C_01.png"));
		m_texture = new Texture(oHandler);
		m_texture.a(TextureFilter.Linear, TextureFilter.Linear);
		// Frames are 77 px wide on a 78 px pitch, one pixel apart: x = 1 + 78*i, giving 1, 79,
		// ..., 391 for six frames.
		runFrames = new FrameAnimation(new b(m_texture, 1, 1, 77, 116), new b(m_texture, 79, 1, 77, 116), new b(m_texture, 157, 1, 77, 116), new b(m_texture, 235, 1, 77, 116), new b(m_texture, 313, 1, 77, 116), new b(m_texture, 391, 1, 77, 116));
		attackFrames = new FrameAnimation(new b(m_texture, 1, 118, 77, 115), new b(m_texture, 79, 118, 77, 115), new b(m_texture, 157, 118, 77, 115), new b(m_texture, 235, 118, 77, 115), new b(m_texture, 313, 118, 77, 115), new b(m_texture, 391, 118, 77, 115));
		jumpFrames = new FrameAnimation(new b(m_texture, 1, 234, 77, 115), new b(m_texture, 79, 234, 77, 115), new b(m_texture, 157, 234, 77, 115), new b(m_texture, 235, 234, 77, 115), new b(m_texture, 313, 234, 77, 115), new b(m_texture, 391, 234, 77, 115));
		
		// These repeat the jumpFrames rectangles as new objects, so calling c() on them leaves the
		// regions held by jumpFrames untouched.
		r_frames = new b[] { new b(m_texture, 1, 234, 77, 115), new b(m_texture, 79, 234, 77, 115), new b(m_texture, 157, 234, 77, 115), new b(m_texture, 235, 234, 77, 115), new b(m_texture, 313, 234, 77, 115),
				new b(m_texture, 391, 234, 77, 115) };
		for (int i = 0; i < r_frames.length; ++i) {
			r_frames[i].c();
		}
		
		sprintFrames = new FrameAnimation(r_frames[0], r_frames[1], r_frames[2], r_frames[3], r_frames[4], r_frames[5]);
		oHandler = new ManagedVertexArray(loadPixmap("data/res/r_01.png"));
		m_texture = new Texture(oHandler);
		m_texture.a(TextureFilter.Linear, TextureFilter.Linear);
		// Frames are 60 px wide on a 61 px pitch: x = 1 + 61*i, so six frames end at 306.
		walkFrames  = new FrameAnimation(new b(m_texture, 1, 1, 60, 118), new b(m_texture, 62, 1, 60, 118), new b(m_texture, 123, 1, 60, 118), new b(m_texture, 184, 1, 60, 118), new b(m_texture, 245, 1, 60, 118), new b(m_texture, 306, 1, 60, 118));
		// The sixth frame of a row would not fit, so the sequence wraps to the next row at y = 120
		// (118 high plus the gap), restarting at x = 1.
		idleFrames  = new FrameAnimation(new b(m_texture, 367, 1, 60, 118), new b(m_texture, 428, 1, 60, 118), new b(m_texture, 1, 120, 60, 118), new b(m_texture, 62, 120, 60, 118), new b(m_texture, 123, 120, 60, 118), new b(m_texture, 184, 120, 60, 118));
		
		// deathFrames and hurtFrames cover the same six rectangles; deathFrames gets its own
		// copies so c() applies to it alone.
		r_frames = new b[] { new b(m_texture, 245, 120, 60, 118), new b(m_texture, 306, 120, 60, 118), new b(m_texture, 367, 120, 60, 118), new b(m_texture, 428, 120, 60, 118), new b(m_texture, 1, 239, 60, 118),
				new b(m_texture, 62, 239, 60, 118) };
		for (int i = 0; i < r_frames.length; ++i) {
			r_frames[i].c();
		}
		deathFrames  = new FrameAnimation(r_frames[0], r_frames[1], r_frames[2], r_frames[3], r_frames[4], r_frames[5]);
		hurtFrames  = new FrameAnimation(new b(m_texture, 245, 120, 60, 118), new b(m_texture, 306, 120, 60, 118), new b(m_texture, 367, 120, 60, 118), new b(m_texture, 428, 120, 60, 118), new b(m_texture, 1, 239, 60, 118),
				new b(m_texture, 62, 239, 60, 118));
		oHandler = new ManagedVertexArray(loadPixmap("data/res/robot_01.png"));
		m_texture = new Texture(oHandler);
		m_texture.a(TextureFilter.Linear, TextureFilter.Linear);
		robotRight = new b(m_texture, 116, 1, 61, 92);
		robotLeft = new b(m_texture, 54, 1, 61, 92);
		robotIdle = new b(m_texture, 1, 1, 53, 92);
		// Same rectangle as robotIdle, built separately so c() affects only robotStep.
		robotStep = new b(m_texture, 1, 1, 53, 92);
		robotStep.c();
		oHandler = new ManagedVertexArray(loadPixmap("data/res/role/newskins.png"));
		m_texture = new Texture(oHandler);
		roleSkinK = new b(m_texture, 0, 416, 32, 64);
		roleSkinJ = new b(m_texture, 32, 416, 32, 64);
		roleSkinH = new b(m_texture, 0, 0, 128, 128);
		roleSkinI = new b(m_texture, 128, 0, 128, 128);
		roleSkinF = new b(m_texture, 256, 0, 128, 128);
		// roleSkinG, roleSkinS and roleSkinD each repeat an earlier rectangle in a separate
		// object, with c() called on the copy only.
		roleSkinG = new b(m_texture, 256, 0, 128, 128);
		roleSkinG.c();
		roleSkinU = new b(m_texture, 384, 0, 128, 128);
		roleSkinT = new b(m_texture, 0, 128, 128, 128);
		roleSkinR = new b(m_texture, 128, 128, 128, 128);
		roleSkinS = new b(m_texture, 128, 128, 128, 128);
		roleSkinS.c();
		roleSkinB = new b(m_texture, 256, 128, 128, 128);
		roleSkinC = new b(m_texture, 384, 128, 128, 128);
		roleSkinE = new b(m_texture, 0, 256, 128, 128);
		roleSkinD = new b(m_texture, 384, 128, 128, 128);
		roleSkinD.c();
		oHandler = new ManagedVertexArray(loadPixmap("data/res/role/camera.png"));
		m_texture = new Texture(oHandler);
		cameraA = new b(m_texture, 0, 0, 128, 128);
		cameraB = new b(m_texture, 0, 128, 128, 128);
		cameraC = new b(m_texture, 128, 0, 128, 128);
		// cameraD repeats cameraC's rectangle as its own object before c() is applied.
		cameraD = new b(m_texture, 128, 0, 128, 128);
		cameraD.c();
		oHandler = new ManagedVertexArray(loadPixmap("data/res/role/boxleftright.png"));
		m_texture = new Texture(oHandler);
		boxLeftRight = new b(m_texture, 0, 0, m_texture.b(), m_texture.c());
		oHandler = new ManagedVertexArray(loadPixmap("data/res/role/boxupdown.png"));
		m_texture = new Texture(oHandler);
		boxUpDown = new b(m_texture, 0, 0, m_texture.b(), m_texture.c());
		oHandler = new ManagedVertexArray(loadPixmap("data/res/main_background.png"));
		m_texture = new Texture(oHandler);
		m_texture.a(TextureFilter.Linear, TextureFilter.Linear);
		// Both halves are screen-sized and stacked vertically, so the image must be at least twice
		// GameData.screenWidth tall and GameData.screenHeight wide.
		mainBackground = new b(m_texture, 0, 0, GameData.screenHeight, GameData.screenWidth);
		mainBackgroundLower = new b(m_texture, 0, GameData.screenWidth, GameData.screenHeight, GameData.screenWidth);
		int i2;
		int j2;
		// The logo is stored unmasked.
		oHandler = new ManagedVertexArray(new Pixmap(Gdx.files.a("data/res/belmevel_logo.png")));
		m_texture = new Texture(oHandler);
		m_texture.a(TextureFilter.Linear, TextureFilter.Linear);
		belmevelLogo = new b(m_texture, 0, 0, 512, 512);
		oHandler = new ManagedVertexArray(loadPixmap("data/res/ui/uione.png"));
		m_texture = new Texture(oHandler);
		m_texture.a(TextureFilter.Linear, TextureFilter.Linear);
		uiPanelAJ = new b(m_texture, 736, 960, 160, 64);
		uiIconSmall = new b(m_texture, 704, 992, 32, 32);
		uiIconSmallP = new b(m_texture, 704, 960, 32, 32);
		uiIconSmallR = new b(m_texture, 704, 928, 32, 32);
		uiIconSmallQ = new b(m_texture, 704, 896, 32, 32);
		uiStripAA = new b[3];
		uiStripAB = new b[3];
		uiStripAC = new b[4];
		// Three 32 px cells from x = 0: 0, 32, 64 on row y = 128.
		for (i2 = 0; i2 < 3; ++i2) {
			uiStripAA[i2] = new b(m_texture, 32 * i2, 128, 32, 32);
		}
		// The offset of 3 continues the same row: x = 96, 128, 160.
		for (j2 = 0; j2 < 3; ++j2) {
			uiStripAB[j2] = new b(m_texture, 32 * (j2 + 3), 128, 32, 32);
		}
		// The offset of 6 continues the row after uiStripAB: x = 192, 224, 256, 288.
		for (i2 = 0; i2 < 4; ++i2) {
			uiStripAC[i2] = new b(m_texture, 32 * (i2 + 6), 128, 32, 32);
		}
		uiPanelAD = new b(m_texture, 864, 480, 64, 64);
		uiPanelAE = new b(m_texture, 928, 480, 32, 96);
		uiPanelAF = new b(m_texture, 704, 704, 224, 64);
		uiPanelAG = new b(m_texture, 704, 768, 224, 64);
		uiPanelAH = new b(m_texture, 736, 832, 160, 64);
		uiPanelAI = new b(m_texture, 736, 896, 160, 64);
		uiSmallW = new b(m_texture, 608, 384, 32, 32);
		uiSmallX = new b(m_texture, 608, 416, 32, 32);
		uiRoundY = new b(m_texture, 864, 128, 96, 96);
		uiSquareZ = new b(m_texture, 928, 0, 96, 96);
		uiBarAJ = new b(m_texture, 0, 416, 576, 64);
		uiPanelAK = new b(m_texture, 864, 0, 64, 64);
		uiPanelAL = new b(m_texture, 864, 64, 64, 64);
		uiPanelAM = new b(m_texture, 448, 0, 192, 96);
		uiPanelAN = new b(m_texture, 448, 96, 192, 96);
		uiPanelAO = new b(m_texture, 640, 0, 96, 96);
		uiPanelAP = new b(m_texture, 640, 96, 96, 96);
		uiPanelAQ = new b(m_texture, 0, 192, 544, 224);
		uiPanelAR = new b(m_texture, 0, 192, 512, 224);
		uiPanelAS = new b(m_texture, 544, 192, 32, 32);
		uiPanelAT = new b(m_texture, 544, 224, 32, 32);
		uiPanelAU = new b(m_texture, 544, 256, 97, 64);
		uiPanelAV = new b(m_texture, 544, 320, 97, 64);
		uiPanelAW = new b(m_texture, 736, 384, 32, 32);
		uiPanelAX = new b(m_texture, 768, 384, 32, 32);
		uiPanelAY = new b(m_texture, 896, 352, 32, 64);
		uiPanelAZ = new b(m_texture, 928, 352, 32, 64);
		uiPanelBA = new b(m_texture, 960, 352, 32, 64);
		uiPanelBB = new b(m_texture, 992, 352, 32, 64);
		uiPanelBC = new b(m_texture, 800, 160, 64, 64);
		uiPanelBD = new b(m_texture, 800, 224, 64, 96);
		uiPanelBE = new b(m_texture, 800, 320, 64, 96);
		uiPanelBF = new b(m_texture, 864, 224, 64, 96);
		uiPanelBG = new b(m_texture, 928, 224, 64, 96);
		uiPanelBH = new b(m_texture, 800, 480, 32, 64);
		uiPanelBI = new b(m_texture, 832, 480, 32, 64);
		uiPanelBJ = new b(m_texture, 640, 192, 96, 96);
		uiPanelBK = new b(m_texture, 642, 288, 62, 64);
		uiSpritesBQ = new b[] { new b(m_texture, 642, 352, 94, 64), new b(m_texture, 642, 416, 94, 64), new b(m_texture, 642, 480, 94, 64)};
		uiPanelBR = new b(m_texture, 0, 480, 608, 224);
		uiIconAY = new b(m_texture, 640, 0, 96, 96);
		uiIconAZ = new b(m_texture, 640, 96, 96, 96);
		uiIconUpper = new b(m_texture, 736, 128, 64, 64);
		uiIconLower = new b(m_texture, 736, 192, 64, 64);
		uiBanner = new b(m_texture, 32, 0, 384, 128);
		uiSpriteAC = new b(m_texture, 736, 0, 64, 64);
		uiSpriteAD = new b(m_texture, 736, 64, 64, 64);
		uiSpriteAE = new b(m_texture, 800, 0, 64, 96);
		uiStripAW = new b[4];
		for (i2 = 0; i2 < 4; ++i2) {
			// Cells are 64 px wide, so the index steps by 2 in 32 px units: x = 736, 800, 864,
			// 928.
			uiStripAW[i2] = new b(m_texture, 32 * (23 + i2 * 2), 416, 64, 64);
		}
		uiStripT = new b[4];
		for (i2 = 0; i2 < 4; ++i2) {
			// Same columns as uiStripAW, on row y = 576.
			uiStripT[i2] = new b(m_texture, 32 * (23 + i2 * 2), 576, 64, 64);
		}
		uiTallBS = new b(m_texture, 608, 544, 96, 480);
		uiNarrowLeft = new b(m_texture, 960, 480, 32, 64);
		uiNarrowRight = new b(m_texture, 992, 480, 32, 64);
		uiStripS = new b[4];
		for (i2 = 0; i2 < 4; ++i2) {
			// Starts one 32 px unit further left than uiStripT: x = 704, 768, 832, 896 on row y =
			// 640.
			uiStripS[i2] = new b(m_texture, 32 * (22 + i2 * 2), 640, 64, 64);
		}
		uiStripeTop = new b(m_texture, 0, 704, 544, 96);
		uiStripeMiddle = new b(m_texture, 0, 800, 544, 96);
		uiStripeBottom = new b(m_texture, 0, 896, 544, 96);
		uiButtonS = new b(m_texture, 736, 256, 64, 64);
		uiButtonT = new b(m_texture, 736, 320, 64, 64);
		// uiButtonU and uiButtonV repeat the uiButtonS and uiButtonT rectangles in separate
		// objects, so c() leaves the originals as they are.
		uiButtonU = new b(m_texture, 736, 256, 64, 64);
		uiButtonU.c();
		uiButtonV = new b(m_texture, 736, 320, 64, 64);
		uiButtonV.c();
		// Item tiles and the item badge, 32 px cells on row y = 160.
		uiSpriteAG = new b(m_texture, 0, 160, 32, 32);
		uiSpriteAH = new b(m_texture, 32, 160, 32, 32);
		uiSpriteAI = new b(m_texture, 64, 160, 32, 32);
		uiSpriteAJ = new b(m_texture, 96, 160, 32, 32);
		uiSpriteAK = new b(m_texture, 128, 160, 32, 32);
		uiSpriteAL = new b(m_texture, 160, 160, 32, 32);
		decal = new b(m_texture, 192, 160, 32, 32);
		// The HUD item buttons, 64 px cells in the column x = 576.
		uiSpriteAM = new b(m_texture, 576, 576, 64, 64);
		uiSpriteAN = new b(m_texture, 576, 640, 64, 64);
		uiSpriteAO = new b(m_texture, 576, 704, 64, 64);
		uiSpriteAP = new b(m_texture, 576, 768, 64, 64);
		oHandler = new ManagedVertexArray(loadPixmap("data/res/font.png"));
		m_texture = new Texture(oHandler);
		m_texture.a(TextureFilter.Linear, TextureFilter.Linear);
		fontSpace = new b(m_texture, 32, 64, 32, 32);
		// Indices 0..25 come from row y = 0 and indices 26..35 from row y = 32; any lookup into
		// fontLetters must stay within 0..35.
		fontLetters = new b[36];
		for (i2 = 0; i2 < 26; ++i2) {
			fontLetters[i2] = new b(m_texture, 32 * (0 + i2), 0, 32, 32);
		}
		for (i2 = 26; i2 < 36; ++i2) {
			// i2 - 26 restarts the column at zero, so index 26 is at x = 0 and index 35 at x =
			// 288.
			fontLetters[i2] = new b(m_texture, 32 * (i2 - 26), 32, 32, 32);
		}
		oHandler = new ManagedVertexArray(loadPixmap("data/res/tex/tex_v1.png"));
		m_texture = new Texture(oHandler);
		m_texture.a(TextureFilter.Linear, TextureFilter.Linear);
		// The first index selects the row and the second the column: fontGrid[r][c] is at (40*c,
		// 40*r), so the grid covers 480 by 480 px.
		fontGrid = new b[12][12];
		for (i2 = 0; i2 < 12; ++i2) {
			for (j2 = 0; j2 < 12; ++j2) {
				fontGrid[i2][j2] = new b(m_texture, 40 * j2, 40 * i2, 40, 40);
			}
		}
		oHandler = new ManagedVertexArray(loadPixmap("data/res/transition.png"));
		m_texture = new Texture(oHandler);
		m_texture.a(TextureFilter.Linear, TextureFilter.Linear);
		transitionFrame = new b(m_texture, 0, 0, GameData.screenHeight, GameData.screenWidth);
		oHandler = new ManagedVertexArray(loadPixmap("data/res/ui/menub.png"));
		m_texture = new Texture(oHandler);
		m_texture.a(TextureFilter.Linear, TextureFilter.Linear);
		menuButtonBD = new b(m_texture, 112, 1, 80, 92);
		menuButtonBE = new b(m_texture, 1, 1, 110, 101);
		menuButtonBF = new b(m_texture, 1, 103, 95, 95);
		oHandler = new ManagedVertexArray(loadPixmap("data/res/ui/rating.png"));
		m_texture = new Texture(oHandler);
		m_texture.a(TextureFilter.Linear, TextureFilter.Linear);
		ratingBig = new b(m_texture, 0, 0, 320, 224);
		ratingC = new b(m_texture, 0, 224, 160, 64);
		ratingE = new b(m_texture, 160, 224, 160, 64);
		ratingSmallB = new b(m_texture, 0, 288, 160, 64);
		ratingD = new b(m_texture, 160, 288, 160, 64);
		oHandler = new ManagedVertexArray(loadPixmap("data/res/ui/star.png"));
		m_texture = new Texture(oHandler);
		m_texture.a(TextureFilter.Linear, TextureFilter.Linear);
		starBackground = new b(m_texture, 0, 544, 800, 480);
		starBurst = new b(m_texture, 0, 0, 192, 128);
		starWide = new b(m_texture, 192, 0, 288, 96);
		starLarge = new b(m_texture, 480, 0, 320, 160);
		starBanner = new b(m_texture, 800, 0, 224, 64);
		starSmall = new b(m_texture, 0, 128, 160, 160);
		starTall = new b(m_texture, 192, 96, 192, 256);
		starSpriteBA = new b(m_texture, 384, 160, 192, 224);
		starSpriteBB = new b(m_texture, 576, 160, 160, 256);
		starSpriteBC = new b(m_texture, 800, 64, 224, 96);
		starSpriteBD = new b(m_texture, 736, 160, 128, 128);
		// Array order sets each sprite's index; starBurst is at 0 and starSpriteBD at 9, so
		// reordering changes what callers get for a given index.
		starSprites = new b[] { starBurst, starWide, starLarge, starBanner, starSmall, starTall, starSpriteBA, starSpriteBB, starSpriteBC, starSpriteBD };
		oHandler = new ManagedVertexArray(loadPixmap("data/res/ui/uidoor.png"));
		m_texture = new Texture(oHandler);
		m_texture.a(TextureFilter.Linear, TextureFilter.Linear);
		// Height 479 stops one pixel short of the row at y = 480 where doorWide and doorNarrow
		// begin.
		doorLarge = new b(m_texture, 0, 0, 800, 479);
		doorWide = new b(m_texture, 8, 480, 472, 480);
		// fontScaleX is set to the width of doorWide, 472.
		fontScaleX = 472.0F;
		doorNarrow = new b(m_texture, 480, 480, 408, 480);
		// fontScaleY is set to the width of doorNarrow, 408.
		fontScaleY = 408.0F;
	}
}
