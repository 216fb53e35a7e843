package com.mivorio.dev230101.app306154;

import android.content.Context;

import java.util.Locale;

public class ThemeCheck {
    /**
     * Whether the theme the activity runs with belongs to the named family, such as "material".
     */
    public boolean matches(Context context, String family) {
        int themeId = ResourceIdResolver.resolve(context);
        // Id 0 has no entry name, and getResourceEntryName would throw.
        if (themeId == 0) {
            return false;
        }
        String themeName = context.getResources().getResourceEntryName(themeId);
        // Locale.ROOT keeps case folding independent of the device's language.
        return themeName.toLowerCase(Locale.ROOT).contains(family.toLowerCase(Locale.ROOT));
    }
}
