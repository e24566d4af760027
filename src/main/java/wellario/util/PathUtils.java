/*
 * Returns the name of the directory that directly holds the file: "a/b/c.png" gives "b".
 */
package wellario.util;

public class PathUtils {
    
    public static String parentDirectoryName(String filename) {
        String path = filename.substring(0,filename.lastIndexOf('/'));
        String directory = path.substring(path.lastIndexOf('/') + 1,path.length());
        return directory;
    }
}
