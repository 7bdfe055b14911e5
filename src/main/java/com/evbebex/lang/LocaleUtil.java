package com.evbebex.lang;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The <code>LocaleUtil</code> object provides methods to support multilingual
 * Object.<br>
 * <br>
 * First, initialize an instance calling the constructor passing the
 * <code>Locale[]</code> of supported languages and the <code>ResourceBundle</code>
 * name that store related strings, then get the resource data using
 * static <i>getMessage()</i> or <i>getStringArray()</i> methods, remember also you
 * can change the current <code>Locale</code> calling
 * <i>setCurrentLocaleByIndex(int)</i> method and finally the <code>LocaleUtil</code>
 * Object notify to any component that implements the
 * <code>LocaleChangeListener</code> interface and declared as listener.
 */
public class LocaleUtil {

    /**
     * All state is static: every constructor call replaces the locales, listeners, bundle name and
     * bundle for the whole application.
     */
    private static Locale currentLocale;
    private static List<Locale> supportedLocales;
    private static List<LocaleChangeListener> localeChangeListeners;
    private static ResourceBundle messages;
    private static String resourceBundleName;

    /**
     * Constructs a <code>LocaleUtil</code> initialized to the
     * <code>Locale[]</code> passed, using the first <code>Locale</code> as the
     * current one.
     *
     * @param supportedLocales Locales array to be supported by application
     * @param resourceBundleName <code>ResourceBundle</code> name
     */
    public LocaleUtil(Locale[] supportedLocales, String resourceBundleName) {
        // Creating a new instance drops every listener registered before it.
        localeChangeListeners = new LinkedList<LocaleChangeListener>();
        this.supportedLocales = new ArrayList<Locale>();
        this.resourceBundleName = resourceBundleName;

        // A null array throws NullPointerException; an empty array leaves no current locale and a
        // null bundle, so the getters log and return empty values.
        if (supportedLocales != null) {
            this.supportedLocales.addAll(Arrays.asList(supportedLocales));
            // Index 0 becomes the current locale; listeners were just cleared, so no one is
            // notified here.
            setPrivCurrentLocaleByIndex(0);
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * <p>
     * Get the <code>ResourceBundle</code> 'messages' loaded from the
     * <i>resource bundle name + current <code>Locale</code></i></p>
     *
     * @return <code>ResourceBundle</code>. if not loaded yet return null.
     */
    public static ResourceBundle getMessages() {
        return messages;
    }

    /**
     * <p>
     * Return the String read from the current <code>ResourceBundle</code> for the
     * given property key.<br> If the key is not found or bundles not exists
     * log a warning and return void string.</p>
     *
     * @param key the referenced property key in the <code>ResourceBundle</code>
     * @return The message for the provided key
     */
    public static String getMessage(String key) {
        if (key == null) {
            Logger.getLogger(LocaleUtil.class.getName()).log(Level.WARNING, "Message key can not be null");
            return "";
        }

        // Bundle stays null until a valid locale has been selected.
        if (messages == null) {
            Logger.getLogger(LocaleUtil.class.getName()).log(Level.WARNING, "Messages Object is null");
            return "";
        }

        try {
            return messages.getString(key);

        } catch (MissingResourceException ex) {
            Logger.getLogger(LocaleUtil.class.getName()).log(Level.WARNING, "Message String '".concat(key).concat("' not found"), ex);
            return "";

        } catch (ClassCastException ex) {
            Logger.getLogger(LocaleUtil.class.getName()).log(Level.WARNING, "Message with key '".concat(key).concat("' is not a String"), ex);
            return "";
        }
    }

    /**
     * <p>
     * Return the Object read from the current <code>ResourceBundle</code> for the
     * given property key.<br> If the key is not found or bundles not exists
     * log a warning and return void string.</p>
     *
     * @param key the referenced property key in the <code>ResourceBundle</code>
     * @return The object for the provided key
     */
    public static Object getObject(String key) {
        // On failure this returns an empty String, not null, so callers casting the result must
        // expect a String.
        if (key == null) {
            Logger.getLogger(LocaleUtil.class.getName()).log(Level.WARNING, "Message key can not be null");
            return "";
        }

        if (messages == null) {
            Logger.getLogger(LocaleUtil.class.getName()).log(Level.WARNING, "Messages Object is null");
            return "";
        }

        try {
            // Unlike getMessage, a ClassCastException cannot occur here, because getObject does no
            // type check.
            return messages.getObject(key);

        } catch (MissingResourceException ex) {
            Logger.getLogger(LocaleUtil.class.getName()).log(Level.WARNING, "Message String '".concat(key).concat("' not found"), ex);
            return "";
        }
    }

    /**
     * <p>
     * Return the String[] read from the current <code>ResourceBundle</code> for the
     * given property key.<br> If the key is not found or bundles not exists
     * log a warning and return void array.</p>
     *
     * @param key the referenced property key in the <code>ResourceBundle</code>
     * @return The array of strings for the provided key
     */
    public static String[] getStringArray(String key) {
        if (key == null) {
            Logger.getLogger(LocaleUtil.class.getName()).log(Level.WARNING, "Message key can not be null");
            return new String[0];
        }

        if (messages == null) {
            Logger.getLogger(LocaleUtil.class.getName()).log(Level.WARNING, "Messages Object is null");
            return new String[0];
        }

        try {
            return messages.getStringArray(key);

        } catch (MissingResourceException ex) {
            Logger.getLogger(LocaleUtil.class.getName()).log(Level.WARNING, "Message String '".concat(key).concat("' not found"), ex);

        } catch (ClassCastException ex) {
            Logger.getLogger(LocaleUtil.class.getName()).log(Level.WARNING, "Message with key '".concat(key).concat("' is not a String Array"), ex);
        }

        return new String[0];
    }

    /**
     * Out-of-range indices, including -1 from indexOf on an unsupported locale, are ignored
     * without notifying anyone.
     */
    private static void setPrivCurrentLocaleByIndex(int i) {
        if (i >= 0 && i < supportedLocales.size()) {
            Locale oldLocale = currentLocale;
            currentLocale = supportedLocales.get(i);

            // getBundle throws MissingResourceException when no bundle matches; currentLocale has
            // then already changed while messages keeps the previous bundle and no event is fired.
            messages = ResourceBundle.getBundle(resourceBundleName, currentLocale);

            // Fires even when the new locale equals the old one, and on the first selection
            // oldLocale is null.
            fireLocaleChangeEvent(oldLocale, currentLocale);
        }
    }

    /**
     * Sets the current locale by its index in the supported Locale array.<br>
     * Use this method when you need fire the Locale change event on
     * application startup.
     *
     * @param i the Locale index
     */
    public static void setCurrentLocaleByIndex(int i) {
        setPrivCurrentLocaleByIndex(i);
    }

    /**
     * Set the current locale
     * @param locale valid and supported Locale
     */
    public static void setCurrentLocale(Locale locale) {
        if (locale != null) {
            setPrivCurrentLocaleByIndex(supportedLocales.indexOf(locale));
        }
    }

    /**
     * Get the current locale index
     * @return locale index
     */
    public static int getCurrentLocaleIndex() {
        // Returns -1 before any locale is set.
        return currentLocale != null ? supportedLocales.indexOf(currentLocale) : -1;
    }

    /**
     * Get the current locale
     * @return current locale
     */
    public static Locale getCurrentLocale() {
        return currentLocale;
    }

    /**
     * Get all supported Locales registered
     * @return array with all supported Locales
     */
    public synchronized static Locale[] getSupportedLocales() {
        return supportedLocales.toArray(new Locale[]{});
    }

    /**
     * Get the names of all languages supported.<br>
     * <br>
     * This method has the labels of each Local embedded in the code.
     * @return an String array with the names of all supported languages.
     */
    public static String[] getLangNames() {
        // Languages other than es, en and pt are skipped, so the result can be shorter than the
        // supported list and its indices then no longer match locale indices.
        List<String> langList = new ArrayList<String>();

        supportedLocales.stream().forEach((locale) -> {
            // Comparing against new Locale(...).getLanguage() matches on the normalized language
            // code only, so regional variants such as en_US count as English.
            if (locale.getLanguage().equals(new Locale("es").getLanguage())) {
                langList.add("Español");

            } else if (locale.getLanguage().equals(new Locale("en").getLanguage())) {
                langList.add("English");

            } else if (locale.getLanguage().equals(new Locale("pt").getLanguage())) {
                langList.add("Português");
            }
        });

        return langList.toArray(new String[]{});
    }

    /**
     * Adds a <code>LocaleChangeListener</code> to the list on which 
     * locale changes will be notified. If a null argument was
     * passed nothing happen.
     * 
     * @param listener A <code>LocaleChangeListener</code> to be added
     */
    public static synchronized void addLocaleChangeListener(LocaleChangeListener listener) {
        if (listener == null) {
            return;
        }

        // Duplicates are allowed; a listener added twice is notified twice.
        localeChangeListeners.add(listener);
    }

    /**
     * Remove a <code>LocaleChangeListener</code> from the list
     * on which locale changes are notified. If null argument passed
     * nothing happen.
     *
     * @param listener A <code>LocaleChangeListener</code> object
     */
    public static synchronized void removeLocaleChangeListener(LocaleChangeListener listener) {
        if (listener == null) {
            return;
        }

        localeChangeListeners.remove(listener);
    }

    /**
     * Returns an array of all the locale change listeners
     * registered on this Locale manager.
     *
     * @return all of this <code>LocaleUtil</code>'s <code>LocaleChangeListener</code>s
     * @see LocaleChangeListener
     */
    public static synchronized LocaleChangeListener[] getLocaleChangeListeners() {
        return localeChangeListeners.toArray(new LocaleChangeListener[]{});
    }    

    /**
     * When the current Locale changes, notify to all
     * listeners implementing <code>LocaleChangeListener</code> interface,
     * giving the old Locale and the current new Locale.
     * @param oldLocale the Locale valid until now
     * @param newLocale the new Locale activated
     */
    private static void fireLocaleChangeEvent(Locale oldLocale, Locale newLocale) {
        // Iterates over a synchronized snapshot, so listeners may add or remove listeners while
        // being notified without a ConcurrentModificationException.
        for (LocaleChangeListener localeChangeListener : getLocaleChangeListeners()) {
            if (localeChangeListener != null) {
                localeChangeListener.localeChanged(oldLocale, newLocale);
            }
        }
    }   
}
