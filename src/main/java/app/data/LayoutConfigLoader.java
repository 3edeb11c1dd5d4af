/*
 * Builds LayoutConfig from XML with XStream, from either the asset bundled in the app or the
 * downloaded copy in the xml folder of the app's external files dir. Both paths go through read,
 * which closes the stream and casts the parsed root. MainApplication also builds its settings
 * XStream with newXStream, so the name coder and the allowed type trees here apply there too. Any
 * IOException is logged and yields null, so callers must handle a missing document.
 */
package app.data;

import android.content.Context;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.io.xml.XmlFriendlyNameCoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the layout document: the one shipped in the assets, or the one the update check
 * downloaded to getExternalFilesDir("xml").
 */
public class LayoutConfigLoader {
    private static final String FILE_NAME = "layout_Config.xml";

    /**
     * An XStream that reads the annotations of the given class and allows the app's own types.
     */
    public static XStream newXStream(Class<?> type) {
        // Underscores in the names stand for themselves.
        XStream xStream = new XStream(new DomDriver("UTF-8", new XmlFriendlyNameCoder("_-", "_")));
        xStream.processAnnotations(type);
        // Lets XStream build classes from these two package trees out of the XML.
        xStream.allowTypesByWildcard(new String[]{"app.**", "com.obdara.**"});
        return xStream;
    }

    public static LayoutConfig loadDefault(Context context) {
        try {
            return read(context.getAssets().open(FILE_NAME));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static LayoutConfig loadDownloaded(Context context) {
        try {
            // Before any download the file is missing, and FileInputStream throws
            // FileNotFoundException, an IOException, so this returns null.
            return read(new FileInputStream(new File(context.getExternalFilesDir("xml"), FILE_NAME)));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static LayoutConfig read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            // An XStream parse error is a runtime exception, so it is not caught by the two
            // loaders and reaches their caller.
            return (LayoutConfig) newXStream(LayoutConfig.class).fromXML(stream);
        }
    }
}
