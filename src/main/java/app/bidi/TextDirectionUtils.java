package app.bidi;

import android.text.TextUtils;

import java.util.Locale;

public final class TextDirectionUtils
{
    static
    {
        new Locale("", "");
    }

    public static int getLayoutDirectionFromLocale(Locale locale)
    {
        return TextUtils.getLayoutDirectionFromLocale(locale);
    }
}
