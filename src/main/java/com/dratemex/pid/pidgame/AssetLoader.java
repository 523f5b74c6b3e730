/*
 * Loads the game's texture atlases into one shared AssetManager, builds two scene2d skins from
 * them, and adds FreeType fonts in four sizes to the pid skin. loadAssets must run before
 * loadSkinsAndFonts, because the skins fetch their atlases with assets.get, which needs them
 * already loaded. updateAssets is a stepwise alternative to the blocking load and is polled until
 * it returns true. All state is static, so every caller shares the same manager and skins. Linear
 * filtering is set on skin regions and font textures so they stay smooth when scaled.
 */
package com.dratemex.pid.pidgame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class AssetLoader {
	public static final String tag = AssetLoader.class.getName();

	/**
	 * Shared by the whole class: loadAssets queues into it and loadSkinsAndFonts reads the loaded
	 * atlases back out by path.
	 */
	public static AssetManager assets = new AssetManager();

	public static Skin uiSkin;
	public static Skin pidSkin;

	// Glyphs baked into every generated font
	private static final String FONT_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890\"!`?'.,;:()[]{}<>|/@\\^$-%+=#_&~*\u007f\u00e2\u00c7\u00e7\u011e\u011f\u0130\u0131\u00ee\u00d6\u00f6\u015e\u015f\u00dc\u00fc\u00e9\u00e0\u00e7\u00e8\u00fb\u00ee\u00f4\u0153\u00e7\u00f1\u00e1\u00e9\u00ed\u00fa\u00fc\u00bf\u00a1\u00e7\u00ba\u00aa\u00e3\u00f5\u00e1\u00e9\u00fa\u00f3\u00ed\u00e0\u00f2\u00c4\u00e4\u00d6\u00f6\u00dc\u00fc\u00df\u00e1\u00e9\u00e8\u00ec\u00ed\u00ee\u00f2\u00f3\u00f9\u00fa\u0451\u0439\u00e1\u00e4\u00e9\u00eb\u00ed\u00ef\u00f3\u00f6\u00fa\u00fc\u00c1\u00c4\u00c9\u00cb\u00cd\u00cf\u00d3\u00d6\u00da\u00e5\u00f6\u00e4\u00c5\u00d6\u00c4\u00e5\u00f6\u00e4\u00c5\u00d6\u00c4\u00e5\u00e6\u00f8\u00c5\u00c6\u00d8\u017c\u015b\u00f3\u0142\u0105\u0144\u0107\u017a\u0141\u0119\u011b\u0161\u010d\u0159\u017e\u00fd\u00e1\u00ed\u00e9\u00fa\u016f\u0111\u0110\u0142\u0141\u00df\u00ed\u00f6\u00fc\u00f3\u0151\u00fa\u0171\u00e9\u00e1\u00cd\u00d6\u00dc\u00d3\u0150\u00da\u0170\u00c9\u00c1\u0161\u017e\u010d\u0160\u017d\u010c\u013e\u0161\u010d\u0165\u017e\u00fd\u00e1\u00ed\u00e9\u00fa\u00e4\u0148\u00f4\u0111\u0110\u0142\u0141\u00df\u00fc\u00f5\u00f6\u00e4\u00dc\u00d5\u00d6\u00c4\u0160\u017d\u013c\u0112\u010c\u017d\u0136\u0160\u0122\u0145\u012a\u0100\u013b\u016b\u0113\u010d\u017e\u0137\u0161\u0123\u0146\u012b\u0101\u0105\u010d\u0119\u0117\u012f\u0161\u0173\u016b\u017e\u0104\u010c\u0118\u0116\u012e\u0160\u0172\u016a\u017d\u010b\u0121\u0127\u017c\u00c0\u010a\u0120\u00c8\u00d9\u00cc\u00d2\u0126\u00e8\u00f9\u00ec\u00f2\u00e0\u0103\u00ee\u00e2\u015f\u0163\u0102\u00ce\u00c2\u015e\u0162\u0111\u0110\u0142\u0141\u00df\u0103\u00e2\u00ea\u00f4\u0111\u20ab\u01b0\u01a1\u0430\u0431\u0432\u0433\u0434\u0435\u0451\u0436\u0437\u0438\u0439\u043a\u043b\u043c\u043d\u043e\u043f\u0440\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u044a\u044b\u044c\u044d\u044e\u044f\u0410\u0411\u0412\u0413\u0414\u0415\u0401\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042a\u042b\u042c\u042d\u042e\u042f";

	/**
	 * Regions looked up in uiSkin by setLinearFilters; every name must resolve in the skin or its
	 * atlas, because Skin.getRegion throws for an unknown name.
	 */
	private static String[] uiSkinRegionNames = { "default", "default-window",
			"default-select", "default-round-large", "default-scroll",
			"default-slider-knob", "default-round-down", "default-round",
			"check-off", "textfield", "check-on", "tree-minus", "tree-plus",
			"default-slider", "default-pane", "default-rect-pad",
			"default-splitpane", "cursor", "default-splitpane-vertical",
			"default-rect-down", "default-rect", "default-select-selection",
			"default-pane-noborder", "selection", "white" };
	private static String[] packRegionNames = { "back", "but10", "but11",
			"but20", "but21", "but30", "but31", "trash", "trash1", "male",
			"male1", "female", "female1", "plus", "plus1", "button0", "button1", "cam",
			"cam1", "facebook", "facebook1", "instagram", "instagram1", "lev",
			"lev1", "lev2", "lev3", "lev4", "lev5", "return", "return1",
			"smile1", "smile2", "smile3", "smile4", "smile5", "smile10",
			"smile20", "smile30", "smile40", "smile50", "twitter", "twitter1",
			"vk", "vk1", "logovk", "logovk1", "logofacebook", "logofacebook1",
			"logoplay", "logoplay1", "logoappstore", "logoappstore1",
			"youtube", "youtube1", "intro0", "intro1", "intro2", "intro3", "dares_ero1", "dares_ero2", "dares_kisses", "dares_sexual", "dares_petting",
			"default",
			"separator",
			"thumbdown", "thumbdown1", "refresh", "refresh1",
			"da", "de", "en", "es", "fr", "it", "nl", "no", "pt", "sv" };
	/**
	 * Regions looked up in pidSkin by setLinearFilters, under the same rule that each name must
	 * resolve in that skin.
	 */
	private static String[] pidSkinRegionNames = { "back", "but11", "but21",
			"trash", "trash1", "male", "male1", "female", "female1", "plus",
			"plus1", "button0", "button1", "cam", "cam1", "facebook", "facebook1",
			"instagram", "instagram1", "lev", "lev1", "lev2", "lev3", "lev4",
			"lev5", "return", "return1", "sm10", "sm11", "sm20", "sm21", "twitter",
			"twitter1", "vk", "vk1", "logovk", "logovk1", "logofacebook",
			"logofacebook1", "logoplay", "logoplay1", "logoappstore",
			"logoappstore1", "youtube", "youtube1",
			"separator",
			"thumbdown", "thumbdown1", "refresh", "refresh1",
			"da", "de", "en", "es", "fr", "it", "nl", "no", "pt", "sv" };

	/**
	 * Lives only for the span of loadSkinsAndFonts; it is disposed at the end, so afterwards the
	 * field refers to a disposed generator.
	 */
	static FreeTypeFontGenerator fontGenerator;

	/**
	 * Queues both atlases and blocks until every queued asset is loaded, so the gets in
	 * loadSkinsAndFonts find them.
	 */
	public static void loadAssets() {
		assets.load("bottle/pid.pack", TextureAtlas.class);
		assets.load("bottle/uiskin.atlas", TextureAtlas.class);
		assets.finishLoading();
	}

	/**
	 * The null guards build each skin only once, but the font part below has no guard and runs on
	 * every call.
	 */
	public static void loadSkinsAndFonts() {
		if (uiSkin == null) {
			uiSkin = new Skin(Gdx.files.internal("bottle/uiskin.json"),
					assets.get("bottle/uiskin.atlas", TextureAtlas.class));
			setLinearFilters(uiSkin, uiSkinRegionNames);

			// A skin font draws from its own texture region, so its filter is set here apart from
			// the listed regions.
			uiSkin.getFont("default-font").getRegion().getTexture()
					.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		if (pidSkin == null) {
			pidSkin = new Skin(Gdx.files.internal("bottle/pid.json"),
					assets.get("bottle/pid.pack", TextureAtlas.class));
			setLinearFilters(pidSkin, pidSkinRegionNames);

			// pidSkin defines two fonts, default-font and font2, and both get linear filtering.
			pidSkin.getFont("default-font").getRegion().getTexture()
					.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			pidSkin.getFont("font2").getRegion().getTexture()
					.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		// Regenerated on each call; a second call replaces the four fonts in pidSkin under the
		// same names.
		fontGenerator = new FreeTypeFontGenerator(
				Gdx.files.internal("bottle/BebasNeue Regular.otf"));
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.genMipMaps = true;
		parameter.magFilter = Texture.TextureFilter.Linear;
		parameter.minFilter = Texture.TextureFilter.Linear;
		parameter.size = 50;
		parameter.characters = FONT_CHARACTERS;
		BitmapFont large = fontGenerator.generateFont(parameter);
		// The one parameter object is reused, so these repeated assignments leave everything
		// unchanged except size: 50, 40, 34, then 22.
		parameter.genMipMaps = true;
		parameter.magFilter = Texture.TextureFilter.Linear;
		parameter.minFilter = Texture.TextureFilter.Linear;
		parameter.size = 40;
		parameter.characters = FONT_CHARACTERS;
		BitmapFont medium = fontGenerator.generateFont(parameter);
		parameter.genMipMaps = true;
		parameter.magFilter = Texture.TextureFilter.Linear;
		parameter.minFilter = Texture.TextureFilter.Linear;
		parameter.size = 34;
		parameter.characters = FONT_CHARACTERS;
		BitmapFont mediumSmall = fontGenerator.generateFont(parameter);
		parameter.genMipMaps = true;
		parameter.magFilter = Texture.TextureFilter.Linear;
		parameter.minFilter = Texture.TextureFilter.Linear;
		parameter.size = 22;
		parameter.characters = FONT_CHARACTERS;
		BitmapFont small = fontGenerator.generateFont(parameter);
		// Registering the fonts in pidSkin lets other code fetch them by name, for example
		// getFont("small") returns the 22-size font.
		pidSkin.add("large", large, BitmapFont.class);
		pidSkin.add("medium", medium, BitmapFont.class);
		pidSkin.add("mediumSmall", mediumSmall, BitmapFont.class);
		pidSkin.add("small", small, BitmapFont.class);

		// Each generated BitmapFont owns its own texture, so the generator can be disposed once
		// all four sizes exist; it cannot generate again after this.
		fontGenerator.dispose();
	}

	/**
	 * Sets linear min and mag filters on the texture behind each named region; regions packed on
	 * the same atlas page share a texture, so that texture is simply set more than once.
	 */
	private static void setLinearFilters(Skin skin, String[] regionNames) {
		for (int i = 0; i < regionNames.length; i++) {
			skin.getRegion(regionNames[i])
					.getTexture()
					.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
	}

	/**
	 * Advances loading by one step and returns true only once the whole queue is loaded.
	 */
	public static boolean updateAssets() {
		return assets.update();
	}
}
