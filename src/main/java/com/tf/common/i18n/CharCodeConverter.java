/*
 * Encodes a character in the Windows code page chosen from the program's locale and packs the
 * resulting bytes into one int.
 */
package com.tf.common.i18n;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.Locale;

/**
 * Character codes in the system code page of the program's locale.
 */
public final class CharCodeConverter {

    private CharCodeConverter() {
    }

    /**
     * The code of a character in the code page (65 for "A"; a two-byte character gives
     * first byte * 256 + second byte), or -1 when the code page has no such character.
     */
    public static int toCharCode(String oneChar) {
        try {
            // With REPORT, a character the code page cannot hold throws CharacterCodingException,
            // giving -1, instead of being replaced by a substitute byte. A new encoder is made per
            // call, so calls share no encoder state.
            ByteBuffer bytes = codePage().newEncoder().onUnmappableCharacter(CodingErrorAction.REPORT)
                    .onMalformedInput(CodingErrorAction.REPORT).encode(CharBuffer.wrap(oneChar));
            int code = 0;
            while (bytes.hasRemaining()) {
                // & 0xff reads each byte as 0 to 255. Bytes b1, b2 give b1 * 256 + b2, the first
                // byte being the high one.
                code = code * 256 + (bytes.get() & 0xff);
            }
            return code;
        } catch (CharacterCodingException e) {
            return -1;
        }
    }

    /** The system code page of the locale: the Windows code page of its language. */
    private static Charset codePage() {
        Locale locale = LocaleManager.getLocale();
        String language = locale.getLanguage();
        // Only the language picks the page, except for Chinese, where TW and HK get x-windows-950
        // and all other countries GBK; any other language gets windows-1252.
        if (language.equals("ko")) {
            return Charset.forName("x-windows-949");
        } else if (language.equals("ja")) {
            return Charset.forName("windows-31j");
        } else if (language.equals("zh")) {
            return Charset.forName(locale.getCountry().equals("TW") || locale.getCountry().equals("HK") ? "x-windows-950" : "GBK");
        }
        return Charset.forName("windows-1252");
    }
}
