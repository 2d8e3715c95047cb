/*
 * Loads the game's images from internal asset files and cuts them into TextureRegion and
 * FrameAnimation objects, which are stored in public static fields that other code reads directly.
 * loadPixmap reverses a byte mask on an encoded image file and decodes it. loadTextures calls
 * loadPixmap once per image, wraps each Pixmap in a ManagedVertexArray, builds a Texture from
 * that, and then slices the texture at fixed pixel rectangles. Every region, animation and
 * region-array field stays null until loadTextures has run, so it must be called first; because
 * libgdx creates textures through a live GL context, it must also be called from the rendering
 * thread. Several regions are flipped copies, made by building a second region over the same
 * rectangle and calling flip() on it.
 */
package com.belmevel.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public final class Textures {
	/**
	 * The animation fields are null until loadTextures assigns them. Each one is built from six
	 * frames cut from a single sprite sheet.
	 */
	public static FrameAnimation runFrames;
	public static FrameAnimation attackFrames;
	public static FrameAnimation jumpFrames;
	public static FrameAnimation sprintFrames;
	public static FrameAnimation walkFrames;
	public static FrameAnimation idleFrames;
	public static FrameAnimation deathFrames;
	public static FrameAnimation hurtFrames;
	/**
	 * The robot regions all come from one row of robot_01.png, which loadTextures cuts into idle,
	 * left and right poses plus a flipped step copy.
	 */
	public static TextureRegion robotRight;
	public static TextureRegion robotLeft;
	public static TextureRegion robotIdle;
	public static TextureRegion robotStep;
	/**
	 * The role skin regions mostly lie on a 128 px grid in newskins.png, where the cell at column
	 * c and row r starts at (128c, 128r). roleSkinJ and roleSkinK are the only 32x64 exceptions.
	 */
	public static TextureRegion roleSkinB;
	public static TextureRegion roleSkinC;
	public static TextureRegion roleSkinD;
	public static TextureRegion roleSkinE;
	public static TextureRegion roleSkinF;
	public static TextureRegion roleSkinG;
	public static TextureRegion roleSkinH;
	public static TextureRegion roleSkinI;
	public static TextureRegion roleSkinJ;
	public static TextureRegion roleSkinK;
	public static TextureRegion roleSkinR;
	public static TextureRegion roleSkinS;
	public static TextureRegion roleSkinT;
	public static TextureRegion roleSkinU;
	public static TextureRegion cameraA;
	public static TextureRegion cameraB;
	public static TextureRegion cameraC;
	public static TextureRegion cameraD;
	public static TextureRegion boxLeftRight;
	public static TextureRegion boxUpDown;
	public static TextureRegion mainBackground;
	public static TextureRegion mainBackgroundLower;
	public static TextureRegion belmevelLogo;
	public static TextureRegion uiIconSmall;
	public static TextureRegion uiIconSmallP;
	public static TextureRegion uiIconSmallQ;
	public static TextureRegion uiIconSmallR;
	public static TextureRegion uiButtonS;
	public static TextureRegion uiButtonT;
	public static TextureRegion uiButtonU;
	public static TextureRegion uiButtonV;
	public static TextureRegion uiSmallW;
	public static TextureRegion uiSmallX;
	public static TextureRegion uiRoundY;
	public static TextureRegion uiSquareZ;
	public static TextureRegion uiBanner;
	public static TextureRegion uiSpriteAC;
	public static TextureRegion uiSpriteAD;
	public static TextureRegion uiSpriteAE;
	public static TextureRegion uiSpriteAG;
	public static TextureRegion uiSpriteAH;
	public static TextureRegion uiSpriteAI;
	public static TextureRegion uiSpriteAJ;
	public static TextureRegion uiSpriteAK;
	public static TextureRegion uiSpriteAL;
	public static TextureRegion uiSpriteAM;
	public static TextureRegion uiSpriteAN;
	public static TextureRegion uiSpriteAO;
	public static TextureRegion uiSpriteAP;
	public static TextureRegion decal;
	public static TextureRegion uiIconUpper;
	public static TextureRegion uiIconLower;
	public static TextureRegion uiNarrowLeft;
	public static TextureRegion uiNarrowRight;
	public static TextureRegion uiStripeTop;
	public static TextureRegion uiStripeMiddle;
	public static TextureRegion uiStripeBottom;
	public static TextureRegion uiPanelAD;
	public static TextureRegion uiPanelAE;
	public static TextureRegion uiPanelAF;
	public static TextureRegion uiPanelAG;
	public static TextureRegion uiPanelAH;
	public static TextureRegion uiPanelAI;
	public static TextureRegion uiPanelAJ;
	public static TextureRegion uiPanelAK;
	public static TextureRegion uiPanelAL;
	public static TextureRegion uiPanelAM;
	public static TextureRegion uiPanelAN;
	public static TextureRegion uiPanelAO;
	public static TextureRegion uiPanelAP;
	public static TextureRegion uiPanelAQ;
	public static TextureRegion uiPanelAR;
	public static TextureRegion uiPanelAS;
	public static TextureRegion uiPanelAT;
	public static TextureRegion uiPanelAU;
	public static TextureRegion uiPanelAV;
	public static TextureRegion uiPanelAW;
	public static TextureRegion uiPanelAX;
	public static TextureRegion uiPanelAY;
	public static TextureRegion uiPanelAZ;
	public static TextureRegion uiPanelBA;
	public static TextureRegion uiPanelBB;
	public static TextureRegion uiPanelBC;
	public static TextureRegion uiPanelBD;
	public static TextureRegion uiPanelBE;
	public static TextureRegion uiPanelBF;
	public static TextureRegion uiPanelBG;
	public static TextureRegion uiPanelBH;
	public static TextureRegion uiPanelBI;
	public static TextureRegion uiPanelBJ;
	public static TextureRegion uiPanelBK;
	public static TextureRegion uiTallBS;
	public static TextureRegion uiPanelBR;
	/**
	 * Region arrays are filled by loops in loadTextures that step a fixed cell width along one
	 * row, so an index maps straight to a horizontal position in the atlas.
	 */
	public static TextureRegion[] uiStripS;
	public static TextureRegion[] uiStripT;
	public static TextureRegion[] uiStripAW;
	public static TextureRegion uiBarAJ;
	public static TextureRegion[] uiSpritesBQ;
	public static TextureRegion uiIconAY;
	public static TextureRegion uiIconAZ;
	public static TextureRegion[] uiStripAA;
	public static TextureRegion[] uiStripAB;
	public static TextureRegion[] uiStripAC;
	public static TextureRegion menuButtonBD;
	public static TextureRegion menuButtonBE;
	public static TextureRegion menuButtonBF;
	public static TextureRegion ratingBig;
	public static TextureRegion ratingSmallB;
	public static TextureRegion ratingC;
	public static TextureRegion ratingD;
	public static TextureRegion ratingE;
	public static TextureRegion starBackground;
	/**
	 * These ten private regions can only be reached from outside the class through starSprites, in
	 * the order that loadTextures lists them.
	 */
	private static TextureRegion starBurst;
	private static TextureRegion starWide;
	private static TextureRegion starLarge;
	private static TextureRegion starBanner;
	private static TextureRegion starSmall;
	private static TextureRegion starTall;
	private static TextureRegion starSpriteBA;
	private static TextureRegion starSpriteBB;
	private static TextureRegion starSpriteBC;
	private static TextureRegion starSpriteBD;
	/**
	 * Index 0 is starBurst and index 9 is starSpriteBD, following the array literal in
	 * loadTextures. Reordering that literal changes what every caller gets for a given index.
	 */
	public static TextureRegion[] starSprites;
	public static TextureRegion transitionFrame;
	public static TextureRegion doorLarge;
	public static TextureRegion doorNarrow;
	public static TextureRegion doorWide;
	/**
	 * Both scale fields start at 1.0. Once loadTextures has run, they hold the widths of doorWide
	 * (472) and doorNarrow (408).
	 */
	public static float fontScaleX = 1.0F;
	public static float fontScaleY = 1.0F;
	/**
	 * Holds 36 cells of 32x32 px. Indices 0 to 25 fill the first row of font.png and indices 26 to
	 * 35 begin the second row.
	 */
	public static TextureRegion[] fontLetters;
	public static TextureRegion fontSpace;
	/**
	 * Indexed as [row][column] over a 12x12 grid of 40 px cells, which covers 480x480 px of
	 * tex_v1.png.
	 */
	public static TextureRegion[][] fontGrid;
	public static boolean loaded = false;

	// The first 50 bytes of each encoded image are XOR-masked with the key's hash.
	private static Pixmap loadPixmap(final String p_filenameP1) {
		// readBytes loads the whole file into a fresh array, so the unmasking below changes only
		// this copy and never the asset. A missing file makes libgdx throw before any masking
		// happens.
		final byte[] r_data = Gdx.files.internal(p_filenameP1).readBytes();
		final String key = "2Xeno0Egg12";
		// String.hashCode has a fixed definition in Java, so the mask is the same on every run and
		// every JVM, and it matches whatever the asset files were masked with.
		final int keyHash = key.hashCode();
		// The second bound keeps files shorter than 50 bytes from indexing past their end; such
		// files are unmasked in full.
		for (int i = 0; i < 50 && i < r_data.length; ++i) {
			// The XOR is done on ints, but the cast keeps only the low 8 bits, so every masked
			// byte is XORed with the same single byte, the hash's low byte. XOR undoes itself, so
			// applying the same mask again restores the original bytes.
			r_data[i] = (byte) (r_data[i] ^ keyHash);
		}
		// Decoding only works after all of the masked header bytes have been restored, because the
		// image format's signature lies in those first bytes.
		return new Pixmap(r_data, r_data.length);
	}

	public static void loadTextures() {
		// These three locals are reused for every image. Each TextureRegion keeps its own
		// reference to the texture it was built on, so pointing m_texture at the next texture
		// leaves earlier regions intact.
		ManagedVertexArray oHandler;
		Texture m_texture;
		TextureRegion[] r_frames;
		// Each image follows the same order: unmask and decode into a Pixmap, wrap it, build the
		// Texture, set filtering, and only then cut the regions, because every region constructor
		// needs the finished texture.
		oHandler = new ManagedVertexArray(loadPixmap("data/res/C_01.png"));
		m_texture = new Texture(oHandler);
		// Linear filtering smooths the sprites when they are scaled. Textures that skip this call
		// (the skins, camera and box images) keep the texture's default filter.
		m_texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// Frames are 77 px wide with a 1 px gap, so frame k starts at x = 1 + 78k: 1, 79, 157,
		// 235, 313, 391. The three strips sit at y = 1, 118 and 234, each separated from the one
		// above by a 1 px gap.
		runFrames = new FrameAnimation(new TextureRegion(m_texture, 1, 1, 77, 116), new TextureRegion(m_texture, 79, 1, 77, 116), new TextureRegion(m_texture, 157, 1, 77, 116), new TextureRegion(m_texture, 235, 1, 77, 116), new TextureRegion(m_texture, 313, 1, 77, 116), new TextureRegion(m_texture, 391, 1, 77, 116));
		attackFrames = new FrameAnimation(new TextureRegion(m_texture, 1, 118, 77, 115), new TextureRegion(m_texture, 79, 118, 77, 115), new TextureRegion(m_texture, 157, 118, 77, 115), new TextureRegion(m_texture, 235, 118, 77, 115), new TextureRegion(m_texture, 313, 118, 77, 115), new TextureRegion(m_texture, 391, 118, 77, 115));
		jumpFrames = new FrameAnimation(new TextureRegion(m_texture, 1, 234, 77, 115), new TextureRegion(m_texture, 79, 234, 77, 115), new TextureRegion(m_texture, 157, 234, 77, 115), new TextureRegion(m_texture, 235, 234, 77, 115), new TextureRegion(m_texture, 313, 234, 77, 115), new TextureRegion(m_texture, 391, 234, 77, 115));
		
		// These repeat the jumpFrames rectangles as new objects, so calling flip() on them leaves the
		// regions held by jumpFrames untouched.
		r_frames = new TextureRegion[] { new TextureRegion(m_texture, 1, 234, 77, 115), new TextureRegion(m_texture, 79, 234, 77, 115), new TextureRegion(m_texture, 157, 234, 77, 115), new TextureRegion(m_texture, 235, 234, 77, 115), new TextureRegion(m_texture, 313, 234, 77, 115),
				new TextureRegion(m_texture, 391, 234, 77, 115) };
		// Every copy is flipped in place before sprintFrames takes them, so all six of its frames
		// are flipped and none of jumpFrames' frames are.
		for (int i = 0; i < r_frames.length; ++i) {
			r_frames[i].flip();
		}
		
		sprintFrames = new FrameAnimation(r_frames[0], r_frames[1], r_frames[2], r_frames[3], r_frames[4], r_frames[5]);
		oHandler = new ManagedVertexArray(loadPixmap("data/res/r_01.png"));
		m_texture = new Texture(oHandler);
		m_texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// Frames here are 60 px wide with a 1 px gap, so x = 1 + 61k for k = 0 to 5 (1 to 306).
		// Rows step by 119 (y = 1, 120, 239), which is 118 px of height plus the gap.
		walkFrames  = new FrameAnimation(new TextureRegion(m_texture, 1, 1, 60, 118), new TextureRegion(m_texture, 62, 1, 60, 118), new TextureRegion(m_texture, 123, 1, 60, 118), new TextureRegion(m_texture, 184, 1, 60, 118), new TextureRegion(m_texture, 245, 1, 60, 118), new TextureRegion(m_texture, 306, 1, 60, 118));
		// Seven cells fit across a row, so idleFrames takes the last two cells of row one (x =
		// 367, 428) and then the first four of row two.
		idleFrames  = new FrameAnimation(new TextureRegion(m_texture, 367, 1, 60, 118), new TextureRegion(m_texture, 428, 1, 60, 118), new TextureRegion(m_texture, 1, 120, 60, 118), new TextureRegion(m_texture, 62, 120, 60, 118), new TextureRegion(m_texture, 123, 120, 60, 118), new TextureRegion(m_texture, 184, 120, 60, 118));
		
		// deathFrames and hurtFrames cover the same six rectangles; deathFrames gets its own
		// copies so flip() applies to it alone.
		r_frames = new TextureRegion[] { new TextureRegion(m_texture, 245, 120, 60, 118), new TextureRegion(m_texture, 306, 120, 60, 118), new TextureRegion(m_texture, 367, 120, 60, 118), new TextureRegion(m_texture, 428, 120, 60, 118), new TextureRegion(m_texture, 1, 239, 60, 118),
				new TextureRegion(m_texture, 62, 239, 60, 118) };
		// The flip loop runs before deathFrames is built, so deathFrames holds only flipped frames
		// while hurtFrames, built afterwards from fresh regions, stays unflipped.
		for (int i = 0; i < r_frames.length; ++i) {
			r_frames[i].flip();
		}
		deathFrames  = new FrameAnimation(r_frames[0], r_frames[1], r_frames[2], r_frames[3], r_frames[4], r_frames[5]);
		hurtFrames  = new FrameAnimation(new TextureRegion(m_texture, 245, 120, 60, 118), new TextureRegion(m_texture, 306, 120, 60, 118), new TextureRegion(m_texture, 367, 120, 60, 118), new TextureRegion(m_texture, 428, 120, 60, 118), new TextureRegion(m_texture, 1, 239, 60, 118),
				new TextureRegion(m_texture, 62, 239, 60, 118));
		oHandler = new ManagedVertexArray(loadPixmap("data/res/robot_01.png"));
		m_texture = new Texture(oHandler);
		m_texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// The three poses sit side by side on row y = 1: robotIdle covers x 1 to 53, robotLeft
		// covers x 54 to 114, and robotRight starts at x 116.
		robotRight = new TextureRegion(m_texture, 116, 1, 61, 92);
		robotLeft = new TextureRegion(m_texture, 54, 1, 61, 92);
		robotIdle = new TextureRegion(m_texture, 1, 1, 53, 92);
		// Same rectangle as robotIdle, built separately so flip() affects only robotStep.
		robotStep = new TextureRegion(m_texture, 1, 1, 53, 92);
		robotStep.flip();
		oHandler = new ManagedVertexArray(loadPixmap("data/res/role/newskins.png"));
		m_texture = new Texture(oHandler);
		// roleSkinK and roleSkinJ are 32x64 cells at the start of row y = 416, below the 128 px
		// grid used by the other skins.
		roleSkinK = new TextureRegion(m_texture, 0, 416, 32, 64);
		roleSkinJ = new TextureRegion(m_texture, 32, 416, 32, 64);
		roleSkinH = new TextureRegion(m_texture, 0, 0, 128, 128);
		roleSkinI = new TextureRegion(m_texture, 128, 0, 128, 128);
		roleSkinF = new TextureRegion(m_texture, 256, 0, 128, 128);
		// roleSkinG, roleSkinS and roleSkinD each repeat an earlier rectangle in a separate
		// object, with flip() called on the copy only.
		roleSkinG = new TextureRegion(m_texture, 256, 0, 128, 128);
		roleSkinG.flip();
		roleSkinU = new TextureRegion(m_texture, 384, 0, 128, 128);
		roleSkinT = new TextureRegion(m_texture, 0, 128, 128, 128);
		roleSkinR = new TextureRegion(m_texture, 128, 128, 128, 128);
		roleSkinS = new TextureRegion(m_texture, 128, 128, 128, 128);
		roleSkinS.flip();
		roleSkinB = new TextureRegion(m_texture, 256, 128, 128, 128);
		roleSkinC = new TextureRegion(m_texture, 384, 128, 128, 128);
		roleSkinE = new TextureRegion(m_texture, 0, 256, 128, 128);
		roleSkinD = new TextureRegion(m_texture, 384, 128, 128, 128);
		roleSkinD.flip();
		oHandler = new ManagedVertexArray(loadPixmap("data/res/role/camera.png"));
		m_texture = new Texture(oHandler);
		cameraA = new TextureRegion(m_texture, 0, 0, 128, 128);
		cameraB = new TextureRegion(m_texture, 0, 128, 128, 128);
		cameraC = new TextureRegion(m_texture, 128, 0, 128, 128);
		// cameraD repeats cameraC's rectangle as its own object before flip() is applied.
		cameraD = new TextureRegion(m_texture, 128, 0, 128, 128);
		cameraD.flip();
		oHandler = new ManagedVertexArray(loadPixmap("data/res/role/boxleftright.png"));
		m_texture = new Texture(oHandler);
		// Using the texture's own width and height makes the region cover the whole image,
		// whatever size the file is.
		boxLeftRight = new TextureRegion(m_texture, 0, 0, m_texture.getWidth(), m_texture.getHeight());
		oHandler = new ManagedVertexArray(loadPixmap("data/res/role/boxupdown.png"));
		m_texture = new Texture(oHandler);
		boxUpDown = new TextureRegion(m_texture, 0, 0, m_texture.getWidth(), m_texture.getHeight());
		oHandler = new ManagedVertexArray(loadPixmap("data/res/main_background.png"));
		m_texture = new Texture(oHandler);
		m_texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// Both halves are screen-sized and stacked vertically, so the image must be at least twice
		// GameData.screenWidth tall and GameData.screenHeight wide.
		mainBackground = new TextureRegion(m_texture, 0, 0, GameData.screenHeight, GameData.screenWidth);
		// The lower half starts at the y offset where the first region ends, so the two regions
		// meet without overlap.
		mainBackgroundLower = new TextureRegion(m_texture, 0, GameData.screenWidth, GameData.screenHeight, GameData.screenWidth);
		// i2 and j2 are declared once and reused as counters by all of the loops below.
		int i2;
		int j2;
		// The logo is stored unmasked.
		oHandler = new ManagedVertexArray(new Pixmap(Gdx.files.internal("data/res/belmevel_logo.png")));
		m_texture = new Texture(oHandler);
		m_texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// The logo region is fixed at 512x512 px, so the image must be at least that large.
		belmevelLogo = new TextureRegion(m_texture, 0, 0, 512, 512);
		oHandler = new ManagedVertexArray(loadPixmap("data/res/ui/uione.png"));
		m_texture = new Texture(oHandler);
		m_texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// uione.png is a single atlas. The regions below are fixed rectangles in it, and most of
		// them align to a 32 px grid.
		uiPanelAJ = new TextureRegion(m_texture, 736, 960, 160, 64);
		uiIconSmall = new TextureRegion(m_texture, 704, 992, 32, 32);
		uiIconSmallP = new TextureRegion(m_texture, 704, 960, 32, 32);
		uiIconSmallR = new TextureRegion(m_texture, 704, 928, 32, 32);
		uiIconSmallQ = new TextureRegion(m_texture, 704, 896, 32, 32);
		uiStripAA = new TextureRegion[3];
		uiStripAB = new TextureRegion[3];
		uiStripAC = new TextureRegion[4];
		for (i2 = 0; i2 < 3; ++i2) {
			// uiStripAA, uiStripAB and uiStripAC together take ten adjacent 32 px cells on row y =
			// 128. For example, uiStripAB[1] starts at x = 32 × (1 + 3) = 128, and uiStripAC[3]
			// starts at x = 32 × 9 = 288.
			uiStripAA[i2] = new TextureRegion(m_texture, 32 * i2, 128, 32, 32);
		}
		for (j2 = 0; j2 < 3; ++j2) {
			uiStripAB[j2] = new TextureRegion(m_texture, 32 * (j2 + 3), 128, 32, 32);
		}
		for (i2 = 0; i2 < 4; ++i2) {
			uiStripAC[i2] = new TextureRegion(m_texture, 32 * (i2 + 6), 128, 32, 32);
		}
		uiPanelAD = new TextureRegion(m_texture, 864, 480, 64, 64);
		uiPanelAE = new TextureRegion(m_texture, 928, 480, 32, 96);
		uiPanelAF = new TextureRegion(m_texture, 704, 704, 224, 64);
		uiPanelAG = new TextureRegion(m_texture, 704, 768, 224, 64);
		uiPanelAH = new TextureRegion(m_texture, 736, 832, 160, 64);
		uiPanelAI = new TextureRegion(m_texture, 736, 896, 160, 64);
		uiSmallW = new TextureRegion(m_texture, 608, 384, 32, 32);
		uiSmallX = new TextureRegion(m_texture, 608, 416, 32, 32);
		uiRoundY = new TextureRegion(m_texture, 864, 128, 96, 96);
		uiSquareZ = new TextureRegion(m_texture, 928, 0, 96, 96);
		uiBarAJ = new TextureRegion(m_texture, 0, 416, 576, 64);
		uiPanelAK = new TextureRegion(m_texture, 864, 0, 64, 64);
		uiPanelAL = new TextureRegion(m_texture, 864, 64, 64, 64);
		uiPanelAM = new TextureRegion(m_texture, 448, 0, 192, 96);
		uiPanelAN = new TextureRegion(m_texture, 448, 96, 192, 96);
		uiPanelAO = new TextureRegion(m_texture, 640, 0, 96, 96);
		uiPanelAP = new TextureRegion(m_texture, 640, 96, 96, 96);
		// uiPanelAQ and uiPanelAR share the origin (0, 192). uiPanelAR is the same area cut 32 px
		// narrower.
		uiPanelAQ = new TextureRegion(m_texture, 0, 192, 544, 224);
		uiPanelAR = new TextureRegion(m_texture, 0, 192, 512, 224);
		uiPanelAS = new TextureRegion(m_texture, 544, 192, 32, 32);
		uiPanelAT = new TextureRegion(m_texture, 544, 224, 32, 32);
		// uiPanelAU and uiPanelAV are 97 px wide, so they break the 32 px alignment that the
		// neighbouring cells keep.
		uiPanelAU = new TextureRegion(m_texture, 544, 256, 97, 64);
		uiPanelAV = new TextureRegion(m_texture, 544, 320, 97, 64);
		uiPanelAW = new TextureRegion(m_texture, 736, 384, 32, 32);
		uiPanelAX = new TextureRegion(m_texture, 768, 384, 32, 32);
		uiPanelAY = new TextureRegion(m_texture, 896, 352, 32, 64);
		uiPanelAZ = new TextureRegion(m_texture, 928, 352, 32, 64);
		uiPanelBA = new TextureRegion(m_texture, 960, 352, 32, 64);
		uiPanelBB = new TextureRegion(m_texture, 992, 352, 32, 64);
		uiPanelBC = new TextureRegion(m_texture, 800, 160, 64, 64);
		uiPanelBD = new TextureRegion(m_texture, 800, 224, 64, 96);
		uiPanelBE = new TextureRegion(m_texture, 800, 320, 64, 96);
		uiPanelBF = new TextureRegion(m_texture, 864, 224, 64, 96);
		uiPanelBG = new TextureRegion(m_texture, 928, 224, 64, 96);
		uiPanelBH = new TextureRegion(m_texture, 800, 480, 32, 64);
		uiPanelBI = new TextureRegion(m_texture, 832, 480, 32, 64);
		uiPanelBJ = new TextureRegion(m_texture, 640, 192, 96, 96);
		// Starting at x = 642 with a width of 62, this region ends at x = 704, on the grid line
		// where the 32 px icons begin.
		uiPanelBK = new TextureRegion(m_texture, 642, 288, 62, 64);
		// The three 94x64 frames are stacked vertically at y = 352, 416 and 480, so index 0 is the
		// top frame.
		uiSpritesBQ = new TextureRegion[] { new TextureRegion(m_texture, 642, 352, 94, 64), new TextureRegion(m_texture, 642, 416, 94, 64), new TextureRegion(m_texture, 642, 480, 94, 64)};
		uiPanelBR = new TextureRegion(m_texture, 0, 480, 608, 224);
		// uiIconAY and uiIconAZ cover the same rectangles as uiPanelAO and uiPanelAP, but as
		// separate region objects.
		uiIconAY = new TextureRegion(m_texture, 640, 0, 96, 96);
		uiIconAZ = new TextureRegion(m_texture, 640, 96, 96, 96);
		uiIconUpper = new TextureRegion(m_texture, 736, 128, 64, 64);
		uiIconLower = new TextureRegion(m_texture, 736, 192, 64, 64);
		uiBanner = new TextureRegion(m_texture, 32, 0, 384, 128);
		uiSpriteAC = new TextureRegion(m_texture, 736, 0, 64, 64);
		uiSpriteAD = new TextureRegion(m_texture, 736, 64, 64, 64);
		uiSpriteAE = new TextureRegion(m_texture, 800, 0, 64, 96);
		uiStripAW = new TextureRegion[4];
		for (i2 = 0; i2 < 4; ++i2) {
			// The cells are 64 px wide, so the x step is 2 × 32. The cells start at x = 736, 800,
			// 864 and 928, and the last one ends at 992.
			uiStripAW[i2] = new TextureRegion(m_texture, 32 * (23 + i2 * 2), 416, 64, 64);
		}
		uiStripT = new TextureRegion[4];
		for (i2 = 0; i2 < 4; ++i2) {
			// uiStripT uses the same x positions as uiStripAW, taken 160 px lower at y = 576.
			uiStripT[i2] = new TextureRegion(m_texture, 32 * (23 + i2 * 2), 576, 64, 64);
		}
		// Starting at y = 544 with a height of 480, this region reaches y = 1024, so the atlas
		// must be at least that tall.
		uiTallBS = new TextureRegion(m_texture, 608, 544, 96, 480);
		uiNarrowLeft = new TextureRegion(m_texture, 960, 480, 32, 64);
		uiNarrowRight = new TextureRegion(m_texture, 992, 480, 32, 64);
		uiStripS = new TextureRegion[4];
		for (i2 = 0; i2 < 4; ++i2) {
			// With the base shifted to 22, the x positions here are 704, 768, 832 and 896.
			uiStripS[i2] = new TextureRegion(m_texture, 32 * (22 + i2 * 2), 640, 64, 64);
		}
		uiStripeTop = new TextureRegion(m_texture, 0, 704, 544, 96);
		uiStripeMiddle = new TextureRegion(m_texture, 0, 800, 544, 96);
		uiStripeBottom = new TextureRegion(m_texture, 0, 896, 544, 96);
		uiButtonS = new TextureRegion(m_texture, 736, 256, 64, 64);
		uiButtonT = new TextureRegion(m_texture, 736, 320, 64, 64);
		// uiButtonU and uiButtonV repeat the uiButtonS and uiButtonT rectangles in separate
		// objects, so flip() leaves the originals as they are.
		uiButtonU = new TextureRegion(m_texture, 736, 256, 64, 64);
		uiButtonU.flip();
		uiButtonV = new TextureRegion(m_texture, 736, 320, 64, 64);
		uiButtonV.flip();
		// Item tiles and the item badge, 32 px cells on row y = 160.
		uiSpriteAG = new TextureRegion(m_texture, 0, 160, 32, 32);
		uiSpriteAH = new TextureRegion(m_texture, 32, 160, 32, 32);
		uiSpriteAI = new TextureRegion(m_texture, 64, 160, 32, 32);
		uiSpriteAJ = new TextureRegion(m_texture, 96, 160, 32, 32);
		uiSpriteAK = new TextureRegion(m_texture, 128, 160, 32, 32);
		uiSpriteAL = new TextureRegion(m_texture, 160, 160, 32, 32);
		decal = new TextureRegion(m_texture, 192, 160, 32, 32);
		// The HUD item buttons, 64 px cells in the column x = 576.
		uiSpriteAM = new TextureRegion(m_texture, 576, 576, 64, 64);
		uiSpriteAN = new TextureRegion(m_texture, 576, 640, 64, 64);
		uiSpriteAO = new TextureRegion(m_texture, 576, 704, 64, 64);
		uiSpriteAP = new TextureRegion(m_texture, 576, 768, 64, 64);
		oHandler = new ManagedVertexArray(loadPixmap("data/res/font.png"));
		m_texture = new Texture(oHandler);
		m_texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// The space cell at (32, 64) is on the third row of font.png, apart from the 36 cells in
		// fontLetters.
		fontSpace = new TextureRegion(m_texture, 32, 64, 32, 32);
		fontLetters = new TextureRegion[36];
		for (i2 = 0; i2 < 26; ++i2) {
			// Index i maps to x = 32i on row y = 0, so index 25 starts at x = 800. Turning a
			// character into an index is left to callers.
			fontLetters[i2] = new TextureRegion(m_texture, 32 * (0 + i2), 0, 32, 32);
		}
		for (i2 = 26; i2 < 36; ++i2) {
			// Index 26 restarts at x = 0 on row y = 32, and index 35 sits at x = 32 × 9 = 288.
			fontLetters[i2] = new TextureRegion(m_texture, 32 * (i2 - 26), 32, 32, 32);
		}
		oHandler = new ManagedVertexArray(loadPixmap("data/res/tex/tex_v1.png"));
		m_texture = new Texture(oHandler);
		m_texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		fontGrid = new TextureRegion[12][12];
		for (i2 = 0; i2 < 12; ++i2) {
			for (j2 = 0; j2 < 12; ++j2) {
				// The outer index picks the row and the inner index the column: fontGrid[2][5]
				// starts at x = 200, y = 80.
				fontGrid[i2][j2] = new TextureRegion(m_texture, 40 * j2, 40 * i2, 40, 40);
			}
		}
		oHandler = new ManagedVertexArray(loadPixmap("data/res/transition.png"));
		m_texture = new Texture(oHandler);
		m_texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// The region uses the same GameData argument order as mainBackground, starting at the
		// image's top-left corner.
		transitionFrame = new TextureRegion(m_texture, 0, 0, GameData.screenHeight, GameData.screenWidth);
		oHandler = new ManagedVertexArray(loadPixmap("data/res/ui/menub.png"));
		m_texture = new Texture(oHandler);
		m_texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		menuButtonBD = new TextureRegion(m_texture, 112, 1, 80, 92);
		// The menu buttons are packed with 1 px margins: menuButtonBE spans x 1 to 110,
		// menuButtonBD starts at x = 112, and menuButtonBF starts at y = 103, just below
		// menuButtonBE's 101 px height.
		menuButtonBE = new TextureRegion(m_texture, 1, 1, 110, 101);
		menuButtonBF = new TextureRegion(m_texture, 1, 103, 95, 95);
		oHandler = new ManagedVertexArray(loadPixmap("data/res/ui/rating.png"));
		m_texture = new Texture(oHandler);
		m_texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// Below the 320x224 block, the four 160x64 regions form a 2x2 grid at x = 0 or 160 and y =
		// 224 or 288.
		ratingBig = new TextureRegion(m_texture, 0, 0, 320, 224);
		ratingC = new TextureRegion(m_texture, 0, 224, 160, 64);
		ratingE = new TextureRegion(m_texture, 160, 224, 160, 64);
		ratingSmallB = new TextureRegion(m_texture, 0, 288, 160, 64);
		ratingD = new TextureRegion(m_texture, 160, 288, 160, 64);
		oHandler = new ManagedVertexArray(loadPixmap("data/res/ui/star.png"));
		m_texture = new Texture(oHandler);
		m_texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// The 800x480 background fills the lower part of star.png from y = 544 to y = 1024. The
		// smaller regions above it are packed without a uniform grid.
		starBackground = new TextureRegion(m_texture, 0, 544, 800, 480);
		starBurst = new TextureRegion(m_texture, 0, 0, 192, 128);
		starWide = new TextureRegion(m_texture, 192, 0, 288, 96);
		starLarge = new TextureRegion(m_texture, 480, 0, 320, 160);
		starBanner = new TextureRegion(m_texture, 800, 0, 224, 64);
		starSmall = new TextureRegion(m_texture, 0, 128, 160, 160);
		starTall = new TextureRegion(m_texture, 192, 96, 192, 256);
		starSpriteBA = new TextureRegion(m_texture, 384, 160, 192, 224);
		starSpriteBB = new TextureRegion(m_texture, 576, 160, 160, 256);
		starSpriteBC = new TextureRegion(m_texture, 800, 64, 224, 96);
		starSpriteBD = new TextureRegion(m_texture, 736, 160, 128, 128);
		// The array stores the same region objects as the private fields, not copies.
		starSprites = new TextureRegion[] { starBurst, starWide, starLarge, starBanner, starSmall, starTall, starSpriteBA, starSpriteBB, starSpriteBC, starSpriteBD };
		oHandler = new ManagedVertexArray(loadPixmap("data/res/ui/uidoor.png"));
		m_texture = new Texture(oHandler);
		m_texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// doorLarge is 479 px tall and ends at y = 479, so it does not overlap the two door
		// regions that start at y = 480.
		doorLarge = new TextureRegion(m_texture, 0, 0, 800, 479);
		doorWide = new TextureRegion(m_texture, 8, 480, 472, 480);
		// The assigned value equals doorWide's width of 472 px.
		fontScaleX = 472.0F;
		doorNarrow = new TextureRegion(m_texture, 480, 480, 408, 480);
		// The assigned value equals doorNarrow's width of 408 px.
		fontScaleY = 408.0F;
	}
}
