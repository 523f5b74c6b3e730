/*
 * Loads texture atlases through one shared static AssetManager, builds two scene2d skins from JSON
 * files over those atlases, and adds FreeType-generated fonts and matching text field styles to
 * the second skin. queueLoading must run before setMenuSkin, because each skin fetches its atlas
 * with manager.get, which needs the asset already loaded. setFonts writes into skinPiD and reads
 * drawables from skinLibgdx, so both skins must exist first; setMenuSkin builds them before
 * calling it. All state is static and shared by every caller, and element 1 of
 * Const.curReskinSuffix prefixes every atlas and skin path.
 */
package com.dratemex.pid.pidgame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.dratemex.pid.util.Const;

public class Assets {
    public final static String TAG = Assets.class.getName();
    /**
     * Holds a generator only while setFonts runs; setFonts disposes it at the end, so after that
     * the reference cannot generate fonts.
     */
    static FreeTypeFontGenerator generator;
    /**
     * Both stay null until setMenuSkin builds them, and the null checks there mean each is built
     * at most once.
     */
    public static Skin skinLibgdx,skinPiD;

    public static ShaderProgram fontShader; // Font shader

    /**
     * Created when the class loads, so every method here shares the same queue and the same cache
     * of loaded atlases.
     */
    public static AssetManager manager = new AssetManager();

    /**
     * Queues both atlases and then blocks in finishLoading, so when this returns the atlases are
     * in memory and setMenuSkin can fetch them.
     */
    public static void queueLoading() {

        //Текстуры для отрисовки графики
        String tex = Const.curReskinSuffix[1] + "/pid.pack";
        manager.load(tex, TextureAtlas.class);

        //Текстуры для UI
        tex = Const.curReskinSuffix[1] + "/uiskin.atlas";
        // This is the same atlas path that setMenuSkin passes to manager.get for the libGDX skin,
        // so the two strings must match.
        manager.load(tex, TextureAtlas.class);

        // Blocks on the calling thread until every queued asset is loaded.
        manager.finishLoading();
    }

    private static void setShaders() {
        // Loads the vertex and fragment sources from internal files and compiles them into one
        // program.
        fontShader = new ShaderProgram(Gdx.files.internal("shaders/font.vert"), Gdx.files.internal("shaders/font.frag"));
        // A failed compile is only logged; fontShader still refers to the uncompiled program
        // afterwards.
        if (!fontShader.isCompiled()) {
            Gdx.app.error("fontShader", "compilation failed:\n" + fontShader.getLog());
        }
    }

    /**
     * Builds each missing skin once and then regenerates the FreeType fonts on every call,
     * including calls where both skins already exist.
     */
    public static void setMenuSkin() {
        String skinLocation;

        if (skinLibgdx == null) {
            skinLocation = Const.curReskinSuffix[1] + "/uiskin.json";
            String atlasLocation = Const.curReskinSuffix[1] + "/uiskin.atlas";
            // The skin JSON names regions that are looked up in the atlas loaded by queueLoading,
            // so a region missing from that atlas makes this constructor fail.
            skinLibgdx = new Skin(Gdx.files.internal(skinLocation), manager.get(atlasLocation, TextureAtlas.class));

            //Установка линейной фильтрации для текстур UI скина
            setLinearTextureFilter(skinLibgdx, Const.skinLibgdxTextures);

            // The default font's glyph page gets linear filtering too, since the region list
            // passed above names only UI textures.
            skinLibgdx.getFont("default-font").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        if (skinPiD == null) {
            skinLocation = Const.curReskinSuffix[1] + "/pid.json";
            String atlasLocation = Const.curReskinSuffix[1] + "/pid.pack";
            // This skin resolves its regions from pid.pack, the same atlas queueLoading loads for
            // game graphics.
            skinPiD = new Skin(Gdx.files.internal(skinLocation), manager.get(atlasLocation, TextureAtlas.class));

            //Установка линейной фильтрации для текстур UI скина
            setLinearTextureFilter(skinPiD,Const.skinBottleTextures);

            skinPiD.getFont("default-font").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            // Requires pid.json to define a font named font2; the skin throws if it has no such
            // font.
            skinPiD.getFont("font2").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        // Called after both null checks, so skinPiD and skinLibgdx are both set before setFonts
        // uses them.
        setFonts();
    }

    public static void setFonts() {
        // Fixed to true, so the size bumps below always apply.
        boolean scalingEnabled = true;

        // A new generator is created on each call, because the previous one was disposed at the
        // end of the last call.
        generator = new FreeTypeFontGenerator(Gdx.files.internal(Const.fontPath[1]));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        // Mipmaps with linear filters keep glyphs smooth when text is drawn smaller or larger than
        // the generated pixel size.
        parameter.genMipMaps = true;
        parameter.magFilter = Texture.TextureFilter.Linear;
        parameter.minFilter = Texture.TextureFilter.Linear;

        // The large font is rasterized at 50 pixels with no scaling bump.
        parameter.size = 50;
        // Only glyphs for the characters in this string are rasterized, so text containing any
        // other character has no glyph in these fonts.
        parameter.characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890\"!`?'.,;:()[]{}<>|/@\\^$-%+=#_&~*\u007f\u00e2\u00c7\u00e7\u011e\u011f\u0130\u0131\u00ee\u00d6\u00f6\u015e\u015f\u00dc\u00fc\u00e9\u00e0\u00e7\u00e8\u00fb\u00ee\u00f4\u0153\u00e7\u00f1\u00e1\u00e9\u00ed\u00fa\u00fc\u00bf\u00a1\u00e7\u00ba\u00aa\u00e3\u00f5\u00e1\u00e9\u00fa\u00f3\u00ed\u00e0\u00f2\u00c4\u00e4\u00d6\u00f6\u00dc\u00fc\u00df\u00e1\u00e9\u00e8\u00ec\u00ed\u00ee\u00f2\u00f3\u00f9\u00fa\u0451\u0439\u00e1\u00e4\u00e9\u00eb\u00ed\u00ef\u00f3\u00f6\u00fa\u00fc\u00c1\u00c4\u00c9\u00cb\u00cd\u00cf\u00d3\u00d6\u00da\u00e5\u00f6\u00e4\u00c5\u00d6\u00c4\u00e5\u00f6\u00e4\u00c5\u00d6\u00c4\u00e5\u00e6\u00f8\u00c5\u00c6\u00d8\u017c\u015b\u00f3\u0142\u0105\u0144\u0107\u017a\u0141\u0119\u011b\u0161\u010d\u0159\u017e\u00fd\u00e1\u00ed\u00e9\u00fa\u016f\u0111\u0110\u0142\u0141\u00df\u00ed\u00f6\u00fc\u00f3\u0151\u00fa\u0171\u00e9\u00e1\u00cd\u00d6\u00dc\u00d3\u0150\u00da\u0170\u00c9\u00c1\u0161\u017e\u010d\u0160\u017d\u010c\u013e\u0161\u010d\u0165\u017e\u00fd\u00e1\u00ed\u00e9\u00fa\u00e4\u0148\u00f4\u0111\u0110\u0142\u0141\u00df\u00fc\u00f5\u00f6\u00e4\u00dc\u00d5\u00d6\u00c4\u0160\u017d\u013c\u0112\u010c\u017d\u0136\u0160\u0122\u0145\u012a\u0100\u013b\u016b\u0113\u010d\u017e\u0137\u0161\u0123\u0146\u012b\u0101\u0105\u010d\u0119\u0117\u012f\u0161\u0173\u016b\u017e\u0104\u010c\u0118\u0116\u012e\u0160\u0172\u016a\u017d\u010b\u0121\u0127\u017c\u00c0\u010a\u0120\u00c8\u00d9\u00cc\u00d2\u0126\u00e8\u00f9\u00ec\u00f2\u00e0\u0103\u00ee\u00e2\u015f\u0163\u0102\u00ce\u00c2\u015e\u0162\u0111\u0110\u0142\u0141\u00df\u0103\u00e2\u00ea\u00f4\u0111\u20ab\u01b0\u01a1\u0430\u0431\u0432\u0433\u0434\u0435\u0451\u0436\u0437\u0438\u0439\u043a\u043b\u043c\u043d\u043e\u043f\u0440\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u044a\u044b\u044c\u044d\u044e\u044f\u0410\u0411\u0412\u0413\u0414\u0415\u0401\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042a\u042b\u042c\u042d\u042e\u042f";

        BitmapFont large = generator.generateFont(parameter);

        // The same parameter object is reused, so these repeated settings change nothing; only
        // size and characters are assigned again.
        parameter.genMipMaps = true;
        parameter.magFilter = Texture.TextureFilter.Linear;
        parameter.minFilter = Texture.TextureFilter.Linear;

        // With scalingEnabled true this gives 32 + 8 = 40 pixels.
        parameter.size = 32 + (scalingEnabled ? 8 : 0);
        parameter.characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890\"!`?'.,;:()[]{}<>|/@\\^$-%+=#_&~*\u007f\u00e2\u00c7\u00e7\u011e\u011f\u0130\u0131\u00ee\u00d6\u00f6\u015e\u015f\u00dc\u00fc\u00e9\u00e0\u00e7\u00e8\u00fb\u00ee\u00f4\u0153\u00e7\u00f1\u00e1\u00e9\u00ed\u00fa\u00fc\u00bf\u00a1\u00e7\u00ba\u00aa\u00e3\u00f5\u00e1\u00e9\u00fa\u00f3\u00ed\u00e0\u00f2\u00c4\u00e4\u00d6\u00f6\u00dc\u00fc\u00df\u00e1\u00e9\u00e8\u00ec\u00ed\u00ee\u00f2\u00f3\u00f9\u00fa\u0451\u0439\u00e1\u00e4\u00e9\u00eb\u00ed\u00ef\u00f3\u00f6\u00fa\u00fc\u00c1\u00c4\u00c9\u00cb\u00cd\u00cf\u00d3\u00d6\u00da\u00e5\u00f6\u00e4\u00c5\u00d6\u00c4\u00e5\u00f6\u00e4\u00c5\u00d6\u00c4\u00e5\u00e6\u00f8\u00c5\u00c6\u00d8\u017c\u015b\u00f3\u0142\u0105\u0144\u0107\u017a\u0141\u0119\u011b\u0161\u010d\u0159\u017e\u00fd\u00e1\u00ed\u00e9\u00fa\u016f\u0111\u0110\u0142\u0141\u00df\u00ed\u00f6\u00fc\u00f3\u0151\u00fa\u0171\u00e9\u00e1\u00cd\u00d6\u00dc\u00d3\u0150\u00da\u0170\u00c9\u00c1\u0161\u017e\u010d\u0160\u017d\u010c\u013e\u0161\u010d\u0165\u017e\u00fd\u00e1\u00ed\u00e9\u00fa\u00e4\u0148\u00f4\u0111\u0110\u0142\u0141\u00df\u00fc\u00f5\u00f6\u00e4\u00dc\u00d5\u00d6\u00c4\u0160\u017d\u013c\u0112\u010c\u017d\u0136\u0160\u0122\u0145\u012a\u0100\u013b\u016b\u0113\u010d\u017e\u0137\u0161\u0123\u0146\u012b\u0101\u0105\u010d\u0119\u0117\u012f\u0161\u0173\u016b\u017e\u0104\u010c\u0118\u0116\u012e\u0160\u0172\u016a\u017d\u010b\u0121\u0127\u017c\u00c0\u010a\u0120\u00c8\u00d9\u00cc\u00d2\u0126\u00e8\u00f9\u00ec\u00f2\u00e0\u0103\u00ee\u00e2\u015f\u0163\u0102\u00ce\u00c2\u015e\u0162\u0111\u0110\u0142\u0141\u00df\u0103\u00e2\u00ea\u00f4\u0111\u20ab\u01b0\u01a1\u0430\u0431\u0432\u0433\u0434\u0435\u0451\u0436\u0437\u0438\u0439\u043a\u043b\u043c\u043d\u043e\u043f\u0440\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u044a\u044b\u044c\u044d\u044e\u044f\u0410\u0411\u0412\u0413\u0414\u0415\u0401\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042a\u042b\u042c\u042d\u042e\u042f";

        BitmapFont medium = generator.generateFont(parameter);

        parameter.genMipMaps = true;
        parameter.magFilter = Texture.TextureFilter.Linear;
        parameter.minFilter = Texture.TextureFilter.Linear;

        // With scalingEnabled true this gives 26 + 8 = 34 pixels.
        parameter.size = 26 + (scalingEnabled ? 8 : 0);
        parameter.characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890\"!`?'.,;:()[]{}<>|/@\\^$-%+=#_&~*\u007f\u00e2\u00c7\u00e7\u011e\u011f\u0130\u0131\u00ee\u00d6\u00f6\u015e\u015f\u00dc\u00fc\u00e9\u00e0\u00e7\u00e8\u00fb\u00ee\u00f4\u0153\u00e7\u00f1\u00e1\u00e9\u00ed\u00fa\u00fc\u00bf\u00a1\u00e7\u00ba\u00aa\u00e3\u00f5\u00e1\u00e9\u00fa\u00f3\u00ed\u00e0\u00f2\u00c4\u00e4\u00d6\u00f6\u00dc\u00fc\u00df\u00e1\u00e9\u00e8\u00ec\u00ed\u00ee\u00f2\u00f3\u00f9\u00fa\u0451\u0439\u00e1\u00e4\u00e9\u00eb\u00ed\u00ef\u00f3\u00f6\u00fa\u00fc\u00c1\u00c4\u00c9\u00cb\u00cd\u00cf\u00d3\u00d6\u00da\u00e5\u00f6\u00e4\u00c5\u00d6\u00c4\u00e5\u00f6\u00e4\u00c5\u00d6\u00c4\u00e5\u00e6\u00f8\u00c5\u00c6\u00d8\u017c\u015b\u00f3\u0142\u0105\u0144\u0107\u017a\u0141\u0119\u011b\u0161\u010d\u0159\u017e\u00fd\u00e1\u00ed\u00e9\u00fa\u016f\u0111\u0110\u0142\u0141\u00df\u00ed\u00f6\u00fc\u00f3\u0151\u00fa\u0171\u00e9\u00e1\u00cd\u00d6\u00dc\u00d3\u0150\u00da\u0170\u00c9\u00c1\u0161\u017e\u010d\u0160\u017d\u010c\u013e\u0161\u010d\u0165\u017e\u00fd\u00e1\u00ed\u00e9\u00fa\u00e4\u0148\u00f4\u0111\u0110\u0142\u0141\u00df\u00fc\u00f5\u00f6\u00e4\u00dc\u00d5\u00d6\u00c4\u0160\u017d\u013c\u0112\u010c\u017d\u0136\u0160\u0122\u0145\u012a\u0100\u013b\u016b\u0113\u010d\u017e\u0137\u0161\u0123\u0146\u012b\u0101\u0105\u010d\u0119\u0117\u012f\u0161\u0173\u016b\u017e\u0104\u010c\u0118\u0116\u012e\u0160\u0172\u016a\u017d\u010b\u0121\u0127\u017c\u00c0\u010a\u0120\u00c8\u00d9\u00cc\u00d2\u0126\u00e8\u00f9\u00ec\u00f2\u00e0\u0103\u00ee\u00e2\u015f\u0163\u0102\u00ce\u00c2\u015e\u0162\u0111\u0110\u0142\u0141\u00df\u0103\u00e2\u00ea\u00f4\u0111\u20ab\u01b0\u01a1\u0430\u0431\u0432\u0433\u0434\u0435\u0451\u0436\u0437\u0438\u0439\u043a\u043b\u043c\u043d\u043e\u043f\u0440\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u044a\u044b\u044c\u044d\u044e\u044f\u0410\u0411\u0412\u0413\u0414\u0415\u0401\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042a\u042b\u042c\u042d\u042e\u042f";
        BitmapFont mediumSmall = generator.generateFont(parameter);

        parameter.genMipMaps = true;
        parameter.magFilter = Texture.TextureFilter.Linear;
        parameter.minFilter = Texture.TextureFilter.Linear;

        // With scalingEnabled true this gives 20 + 6 = 26 pixels.
        parameter.size = 20 + (scalingEnabled ? 6 : 0);
        parameter.characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890\"!`?'.,;:()[]{}<>|/@\\^$-%+=#_&~*\u007f\u00e2\u00c7\u00e7\u011e\u011f\u0130\u0131\u00ee\u00d6\u00f6\u015e\u015f\u00dc\u00fc\u00e9\u00e0\u00e7\u00e8\u00fb\u00ee\u00f4\u0153\u00e7\u00f1\u00e1\u00e9\u00ed\u00fa\u00fc\u00bf\u00a1\u00e7\u00ba\u00aa\u00e3\u00f5\u00e1\u00e9\u00fa\u00f3\u00ed\u00e0\u00f2\u00c4\u00e4\u00d6\u00f6\u00dc\u00fc\u00df\u00e1\u00e9\u00e8\u00ec\u00ed\u00ee\u00f2\u00f3\u00f9\u00fa\u0451\u0439\u00e1\u00e4\u00e9\u00eb\u00ed\u00ef\u00f3\u00f6\u00fa\u00fc\u00c1\u00c4\u00c9\u00cb\u00cd\u00cf\u00d3\u00d6\u00da\u00e5\u00f6\u00e4\u00c5\u00d6\u00c4\u00e5\u00f6\u00e4\u00c5\u00d6\u00c4\u00e5\u00e6\u00f8\u00c5\u00c6\u00d8\u017c\u015b\u00f3\u0142\u0105\u0144\u0107\u017a\u0141\u0119\u011b\u0161\u010d\u0159\u017e\u00fd\u00e1\u00ed\u00e9\u00fa\u016f\u0111\u0110\u0142\u0141\u00df\u00ed\u00f6\u00fc\u00f3\u0151\u00fa\u0171\u00e9\u00e1\u00cd\u00d6\u00dc\u00d3\u0150\u00da\u0170\u00c9\u00c1\u0161\u017e\u010d\u0160\u017d\u010c\u013e\u0161\u010d\u0165\u017e\u00fd\u00e1\u00ed\u00e9\u00fa\u00e4\u0148\u00f4\u0111\u0110\u0142\u0141\u00df\u00fc\u00f5\u00f6\u00e4\u00dc\u00d5\u00d6\u00c4\u0160\u017d\u013c\u0112\u010c\u017d\u0136\u0160\u0122\u0145\u012a\u0100\u013b\u016b\u0113\u010d\u017e\u0137\u0161\u0123\u0146\u012b\u0101\u0105\u010d\u0119\u0117\u012f\u0161\u0173\u016b\u017e\u0104\u010c\u0118\u0116\u012e\u0160\u0172\u016a\u017d\u010b\u0121\u0127\u017c\u00c0\u010a\u0120\u00c8\u00d9\u00cc\u00d2\u0126\u00e8\u00f9\u00ec\u00f2\u00e0\u0103\u00ee\u00e2\u015f\u0163\u0102\u00ce\u00c2\u015e\u0162\u0111\u0110\u0142\u0141\u00df\u0103\u00e2\u00ea\u00f4\u0111\u20ab\u01b0\u01a1\u0430\u0431\u0432\u0433\u0434\u0435\u0451\u0436\u0437\u0438\u0439\u043a\u043b\u043c\u043d\u043e\u043f\u0440\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u044a\u044b\u044c\u044d\u044e\u044f\u0410\u0411\u0412\u0413\u0414\u0415\u0401\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042a\u042b\u042c\u042d\u042e\u042f";
        BitmapFont small = generator.generateFont(parameter);

        parameter.genMipMaps = true;
        parameter.magFilter = Texture.TextureFilter.Linear;
        parameter.minFilter = Texture.TextureFilter.Linear;

        // With scalingEnabled true this gives 16 + 6 = 22 pixels, the smallest of the five sizes.
        parameter.size = 16 + (scalingEnabled ? 6 : 0);
        parameter.characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890\"!`?'.,;:()[]{}<>|/@\\^$-%+=#_&~*\u007f\u00e2\u00c7\u00e7\u011e\u011f\u0130\u0131\u00ee\u00d6\u00f6\u015e\u015f\u00dc\u00fc\u00e9\u00e0\u00e7\u00e8\u00fb\u00ee\u00f4\u0153\u00e7\u00f1\u00e1\u00e9\u00ed\u00fa\u00fc\u00bf\u00a1\u00e7\u00ba\u00aa\u00e3\u00f5\u00e1\u00e9\u00fa\u00f3\u00ed\u00e0\u00f2\u00c4\u00e4\u00d6\u00f6\u00dc\u00fc\u00df\u00e1\u00e9\u00e8\u00ec\u00ed\u00ee\u00f2\u00f3\u00f9\u00fa\u0451\u0439\u00e1\u00e4\u00e9\u00eb\u00ed\u00ef\u00f3\u00f6\u00fa\u00fc\u00c1\u00c4\u00c9\u00cb\u00cd\u00cf\u00d3\u00d6\u00da\u00e5\u00f6\u00e4\u00c5\u00d6\u00c4\u00e5\u00f6\u00e4\u00c5\u00d6\u00c4\u00e5\u00e6\u00f8\u00c5\u00c6\u00d8\u017c\u015b\u00f3\u0142\u0105\u0144\u0107\u017a\u0141\u0119\u011b\u0161\u010d\u0159\u017e\u00fd\u00e1\u00ed\u00e9\u00fa\u016f\u0111\u0110\u0142\u0141\u00df\u00ed\u00f6\u00fc\u00f3\u0151\u00fa\u0171\u00e9\u00e1\u00cd\u00d6\u00dc\u00d3\u0150\u00da\u0170\u00c9\u00c1\u0161\u017e\u010d\u0160\u017d\u010c\u013e\u0161\u010d\u0165\u017e\u00fd\u00e1\u00ed\u00e9\u00fa\u00e4\u0148\u00f4\u0111\u0110\u0142\u0141\u00df\u00fc\u00f5\u00f6\u00e4\u00dc\u00d5\u00d6\u00c4\u0160\u017d\u013c\u0112\u010c\u017d\u0136\u0160\u0122\u0145\u012a\u0100\u013b\u016b\u0113\u010d\u017e\u0137\u0161\u0123\u0146\u012b\u0101\u0105\u010d\u0119\u0117\u012f\u0161\u0173\u016b\u017e\u0104\u010c\u0118\u0116\u012e\u0160\u0172\u016a\u017d\u010b\u0121\u0127\u017c\u00c0\u010a\u0120\u00c8\u00d9\u00cc\u00d2\u0126\u00e8\u00f9\u00ec\u00f2\u00e0\u0103\u00ee\u00e2\u015f\u0163\u0102\u00ce\u00c2\u015e\u0162\u0111\u0110\u0142\u0141\u00df\u0103\u00e2\u00ea\u00f4\u0111\u20ab\u01b0\u01a1\u0430\u0431\u0432\u0433\u0434\u0435\u0451\u0436\u0437\u0438\u0439\u043a\u043b\u043c\u043d\u043e\u043f\u0440\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u044a\u044b\u044c\u044d\u044e\u044f\u0410\u0411\u0412\u0413\u0414\u0415\u0401\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042a\u042b\u042c\u042d\u042e\u042f";
        BitmapFont micro = generator.generateFont(parameter);

        // Skin resources are keyed by type and name, so on a repeat call these adds replace the
        // fonts stored under the same names.
        skinPiD.add("large", large, BitmapFont.class);
        skinPiD.add("medium", medium, BitmapFont.class);
        skinPiD.add("mediumSmall",mediumSmall,BitmapFont.class);
        skinPiD.add("small", small, BitmapFont.class);
        skinPiD.add("micro", micro, BitmapFont.class);

        // These styles reuse the font names under the TextFieldStyle type, so they sit beside the
        // fonts in the skin without replacing them.
        skinPiD.add("large", getTextFieldStyle(large), TextField.TextFieldStyle.class);
        skinPiD.add("medium", getTextFieldStyle(medium), TextField.TextFieldStyle.class);
        skinPiD.add("mediumSmall",getTextFieldStyle(mediumSmall),TextField.TextFieldStyle.class);
        skinPiD.add("small", getTextFieldStyle(small), TextField.TextFieldStyle.class);
        skinPiD.add("micro", getTextFieldStyle(micro), TextField.TextFieldStyle.class);

        // Disposed only after all five fonts are generated; the generated fonts keep their own
        // textures, so they stay usable.
        generator.dispose();
    }

    /**
     * Reads three drawables from skinLibgdx, so that skin must be built and its JSON must define
     * textfield, selection and cursor.
     */
    private static TextField.TextFieldStyle getTextFieldStyle(BitmapFont bitmapFont) {
        TextField.TextFieldStyle textFieldStyle = new TextField.TextFieldStyle();
        textFieldStyle.font = bitmapFont;
        // Every style gets black text whatever the font, over the background drawable from the
        // libGDX skin.
        textFieldStyle.fontColor = Color.BLACK;
        textFieldStyle.background = Assets.skinLibgdx.getDrawable("textfield");
        textFieldStyle.selection = Assets.skinLibgdx.getDrawable("selection");
        textFieldStyle.cursor = Assets.skinLibgdx.getDrawable("cursor");
        // Raises the cursor drawable's minimum width to 10 units, so the caret is at least that
        // wide however the drawable was defined.
        textFieldStyle.cursor.setMinWidth(10);
        return textFieldStyle;
    }

    /**
     * Looks up each named region in the skin and sets linear filtering on the texture that backs
     * it; an empty array changes nothing.
     */
    private static void setLinearTextureFilter(Skin skin, String[] textureNames){
        for(int i =0;i<textureNames.length;i++) {
            // getRegion fails if the name is not a region in this skin, so every name in the Const
            // arrays must exist in the matching skin's atlas. Regions that share one texture page
            // just set the same filter again.
            skin.getRegion(textureNames[i]).getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
    }

    /**
     * Runs one loading step and returns true once the queue is empty; queueLoading has already
     * finished its own loads, so this reports false only while assets queued elsewhere are still
     * loading.
     */
    public static boolean update(){
       return manager.update();
    }
}
