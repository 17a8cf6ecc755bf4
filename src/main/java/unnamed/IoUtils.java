package unnamed;

import java.io.IOException;
import java.io.Reader;

public abstract class IoUtils {
    public static String readText(Reader reader) throws IOException {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[8192];
        for (int read = reader.read(buffer); read >= 0; read = reader.read(buffer)) {
            builder.append(buffer, 0, read);
        }
        return builder.toString();
    }
}
