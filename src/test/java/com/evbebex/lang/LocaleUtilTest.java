/*
 * Checks LocaleUtil's static switching: messages follow the current locale, listeners receive
 * old>new pairs, and requests outside the configured locales are ignored.
 */
package com.evbebex.lang;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class LocaleUtilTest {

    private static final Locale ES = new Locale("es"), EN = new Locale("en"), PT = new Locale("pt");

    @Test
    void switchingNotifiesAndReadsTheNewLanguage() {
        // The instance is discarded; the static calls read the locales and bundle it registers.
        new LocaleUtil(new Locale[]{ES, EN, PT}, "com/evbebex/example/Ejemplo");
        List<String> changes = new ArrayList<>();
        LocaleUtil.addLocaleChangeListener((o, n) -> changes.add(o + ">" + n));
        assertEquals("Nombre", LocaleUtil.getMessage("nombre"));

        LocaleUtil.setCurrentLocaleByIndex(1);
        assertEquals("Name", LocaleUtil.getMessage("nombre"));
        LocaleUtil.setCurrentLocale(PT);
        assertEquals("Nome", LocaleUtil.getMessage("nombre"));
        assertEquals(List.of("es>en", "en>pt"), changes);

        // Index 3 is past the three locales, and German is not among them, so both calls leave PT
        // current and notify nobody.
        LocaleUtil.setCurrentLocaleByIndex(3);
        LocaleUtil.setCurrentLocale(Locale.GERMAN);
        assertEquals(PT, LocaleUtil.getCurrentLocale());
        assertEquals(2, changes.size());
        // A missing key reads as an empty string.
        assertEquals("", LocaleUtil.getMessage("no.existe"));
        assertArrayEquals(new String[]{"Espa\u00f1ol", "English", "Portugu\u00eas"}, LocaleUtil.getLangNames());
    }
}
