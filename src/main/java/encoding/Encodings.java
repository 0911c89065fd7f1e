package encoding;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Encodings {
    public static final Charset CHARSET_PRIMARY = StandardCharsets.UTF_8;
    /** The charset of header bytes on the wire. */
    public static final Charset CHARSET_SECONDARY = StandardCharsets.ISO_8859_1;
}
