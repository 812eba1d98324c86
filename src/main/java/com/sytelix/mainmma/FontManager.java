/*
 * Loads a Typeface from the given asset path, creating a new one on every call with no caching.
 */
package com.sytelix.mainmma;

import android.content.Context;
import android.graphics.Typeface;

public class FontManager {

    public static Typeface getTypeface(Context context, String font) {
        return Typeface.createFromAsset(context.getAssets(), font);
    }
}
