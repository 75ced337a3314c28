/*
 * Scans every Java source under src/main/java for quoted message, tooltip and screen keys in the
 * malperiph namespace. It asserts that each key appears in the English language file, and that
 * enough keys were found for the check to mean something.
 */
package ru.rennonor.periph;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;

class ResourcesTest {

    @Test
    void everyTranslationKeyIsInTheEnglishFile() throws Exception {
        String lang = Files.readString(Path.of("src/main/resources/assets/malperiph/lang/en_us.json"));
        // Group 1 captures the key without its quotes. Only lowercase letters, underscores and
        // dots may follow the namespace.
        Pattern key = Pattern.compile("\"((?:message|tooltip|screen)\\.malperiph\\.[a-z_.]+)\"");
        int found = 0;
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
                Matcher m = key.matcher(Files.readString(file));
                while (m.find()) {
                    // The key must be followed directly by a quote and a colon, so it has to
                    // appear as a JSON key, not just somewhere in a value.
                    assertTrue(lang.contains("\"" + m.group(1) + "\":"), m.group(1) + " missing, used in " + file);
                    found++;
                }
            }
        }
        // Requiring at least 20 matches makes the test fail if the pattern or paths stop finding
        // keys, instead of passing with nothing checked.
        assertTrue(found >= 20, "keys found: " + found);
    }
}
