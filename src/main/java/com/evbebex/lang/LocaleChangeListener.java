package com.evbebex.lang;

import java.util.Locale;

/**
 * Listener interface that receive notifications on Locale changes.
 * This interface must be implemented by clients objects that need load new
 * resource data from ResourceBundle Objects or need change data displayed
 * to you specific current Locale settings.
 */
public interface LocaleChangeListener {

    /**
     * Invoked when the current Locale of the application changes.
     * @param oldLocale the last Locale valid to application
     * @param newLocale the current Locale valid to application
     */
    void localeChanged(Locale oldLocale, Locale newLocale);
}
