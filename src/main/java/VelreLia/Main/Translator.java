/*
 * Keeps one map from English text to its translation, and translate falls back to the English text
 * for any missing key. loadLanguageFile parses into a fresh map and swaps it in only after the
 * whole file is read. The header lines go to Globals fields rather than into the map.
 */
package VelreLia.Main;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Translates the English texts of the screens through a language file.
 * <p>
 * A language file is UTF-8 text, a line each: "#Language=name", "#Translator=name,name,name" and
 * "#Version=text" for the splash screen, then "English text=translated text".
 */
final class Translator {
	static String deletedText = "Deleted";
	static String noMapText = "No Map Loaded";
	private static HashMap<String, String> texts = new HashMap<String, String>();

	/** The translation of text, or text itself when the language has none. */
	static String translate(String text) {
		String translated = texts.get(text);
		return translated == null ? text : translated;
	}

	/** Loads the language file chosen last (see RecentMaps.loadLanguageSettings) when it has this name. */
	static void loadLanguage(String name) {
		// Only whether name is empty is checked; the file read is always Globals.languageFile.
		if (name.length() > 0 && Globals.fileExists(Globals.languageFile)) {
			loadLanguageFile(Globals.languageFile);
		}
	}

	/** Loads a language file; false, and the texts kept, when it can't be read. */
	static boolean loadLanguageFile(String path) {
		HashMap<String, String> loaded = new HashMap<String, String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(path)), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int split = line.indexOf('=');
				// Lines without '=' are skipped, and so are lines whose key would be empty, such
				// as "=Ja".
				if (split <= 0) {
					continue;
				}
				String key = line.substring(0, split);
				// Splits at the first '=', so "a=b=c" maps "a" to "b=c".
				String value = line.substring(split + 1);
				if (key.equals("#Language")) {
					Globals.languageName = value;
				} else if (key.equals("#Translator")) {
					Globals.translatorName = Globals.getField(value, 1, "");
					Globals.secondTranslatorName = Globals.getField(value, 2, "");
					Globals.thirdTranslatorName = Globals.getField(value, 3, "");
				} else if (key.equals("#Version")) {
					Globals.translationVersion = value;
				} else {
					loaded.put(key, value);
				}
			}
			reader.close();
			// Replacing the whole map means texts absent from the new file fall back to English.
			texts = loaded;
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
