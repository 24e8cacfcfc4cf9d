/*
 * Supplies an icon font to the Iconics library: each Icon constant pairs a name with a character
 * of the font asset, and CustomFont reports those names, characters and the loaded Typeface
 * through ITypeface. The name-to-character map and the Typeface are built lazily and kept in
 * static fields, so every CustomFont instance shares them. Each Icon points back to one
 * CustomFont, which is created on first request.
 */
package com.ixrivik.materialdesignlibrary;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

public class CustomFont implements com.mikepenz.iconics.typeface.ITypeface {
    private static final String fontFileName = "iconfont.ttf";

    private static Typeface typeface = null;
    private static HashMap<String, Character> iconMap = null;

    @Override
    public HashMap<String, Character> getCharacters() {
        // Built on the first call only; the map is filled in a local and assigned once complete,
        // and later calls return the same cached map.
        if (iconMap == null) {
            HashMap<String, Character> tempIconMap = new HashMap<>();

            for (Icon value : Icon.values()) {
                tempIconMap.put(value.name(), value.glyph);
            }

            iconMap = tempIconMap;
        }

        return iconMap;
    }

    @Override
    public String getMappingPrefix() {
        // Every Icon name starts with this prefix, as in ico_05 or ico_close_02.
        return "ico";
    }

    @Override
    public String getFontName() {
        return "CustomFont";
    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }

    @Override
    public int getIconCount() {
        // Equals the number of Icon constants, 21, since each name is a distinct key.
        return getCharacters().size();
    }

    @Override
    public Collection<String> getIcons() {
        // Builds a new list on each call, in enum declaration order, instead of reading the cached
        // map.
        LinkedList<String> iconNames = new LinkedList<>();

        for (Icon v : Icon.values()) {
            iconNames.add(v.name());
        }

        return iconNames;
    }

    @Override
    public String getAuthor() {
        return "SampleCustomFont";
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getLicense() {
        return "";
    }

    @Override
    public String getLicenseUrl() {
        return "";
    }

    @Override
    public Typeface getTypeface(Context context) {
        // Loaded from the app assets once; when loading throws, null is returned and the field
        // stays null, so the next call tries again.
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontFileName);
            } catch (Exception e) {
                return null;
            }
        }

        return typeface;
    }

    @Override
    public com.mikepenz.iconics.typeface.IIcon getIcon(String key) {
        // Enum.valueOf throws IllegalArgumentException for a name that is not an Icon constant and
        // NullPointerException for null.
        return Icon.valueOf(key);
    }

    public enum Icon implements com.mikepenz.iconics.typeface.IIcon {
        ico_01((char) 0xe900),
        ico_02((char) 0xe901),
        ico_03((char) 0xe902),
        ico_04((char) 0xe903),
        ico_05((char) 0xe904),
        ico_06((char) 0xe905),
        ico_07((char) 0xe906),
        ico_08((char) 0xe907),
        ico_10((char) 0xe908),
        ico_11((char) 0xe909),
        ico_12((char) 0xe90a),
        ico_13((char) 0xe90b),
        ico_14((char) 0xe90c),
        ico_15((char) 0xe90d),
        ico_16((char) 0xe90e),
        ico_17((char) 0xe90f),
        ico_18((char) 0xe910),
        ico_19((char) 0xe911),
        ico_20((char) 0xe912),
        ico_21((char) 0xe914),
        ico_close_02((char) 0xe913),;

        char glyph;

        Icon(char glyph) {
            this.glyph = glyph;
        }

        /**
         * Shared by all constants, so every getTypeface call after the first returns the same
         * CustomFont.
         */
        private static com.mikepenz.iconics.typeface.ITypeface iconFont = null;

        @Override
        public String getFormattedName() {
            // For example ico_01 gives {ico_01}.
            return "{" + name() + "}";
        }

        @Override
        public char getCharacter() {
            return glyph;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public com.mikepenz.iconics.typeface.ITypeface getTypeface() {
            if (iconFont == null) {
                iconFont = new CustomFont();
            }

            return iconFont;
        }
    }
}
