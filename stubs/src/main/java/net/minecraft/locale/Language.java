// Stand-in for Minecraft 1.21.1: the English language table, read from each mod's en_us.json.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Language {
    private static final Pattern ENTRY = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final Map<String, String> TABLE = new HashMap<>(Map.of("gui.done", "Done", "gui.cancel", "Cancel"));

    private Language() {}

    public static String get(String key) {
        return TABLE.getOrDefault(key, key);
    }

    public static void load(String namespace) {
        try (InputStream in = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) {
                return;
            }
            Matcher m = ENTRY.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            while (m.find()) {
                TABLE.put(unescape(m.group(1)), unescape(m.group(2)));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Decodes only these three escapes, while Minecraft parses the file as JSON and so decodes all
     * of them, unicode escapes included.
     */
    private static String unescape(String s) {
        return s.replace("\\\"", "\"").replace("\\n", "\n").replace("\\\\", "\\");
    }
}
