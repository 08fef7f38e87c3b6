/*
 * Extracts every entry of a zip file into a target directory, creating folders as needed and
 * refusing any entry whose resolved path falls outside that directory. Unzipper is an inner class,
 * reached through the unzipper field of an UnzipHelper instance.
 */
package resource2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import java.io.DataInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipHelper {

    public class Unzipper {

        public void unzip(File zipFile, String targetDir) throws IOException {
            byte[] buffer = new byte[1024];
            FileInputStream fis = new FileInputStream(zipFile);
            BufferedInputStream bis = new BufferedInputStream(fis);
            DataInputStream ir = new DataInputStream(bis);
            ZipInputStream zis = new ZipInputStream(ir);
            ZipEntry ze;
            try {
            // The target is canonicalized once so that each entry's canonical path, with "../"
            // segments and symbolic links resolved, can be compared against it.
            File baseDir = new File(targetDir + "/").getCanonicalFile();
            while ((ze = zis.getNextEntry()) != null) {
                File outputFile = new File(targetDir + "/" + ze.getName());
                // An escaping entry aborts the whole extraction with an IOException, and files
                // written for earlier entries stay on disk.
                if (!isInside(baseDir, outputFile)) {
                    zis.close();
                    throw new IOException("Zip entry outside target directory: " + ze.getName());
                }
                if (ze.isDirectory()) {
                    outputFile.mkdirs();
                } else {
                    // Parent folders are created because an entry such as a/b.txt may come before
                    // its a/ directory entry, or without one.
                    File parentDir = outputFile.getParentFile();
                    if (!parentDir.exists()) {
                        parentDir.mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(outputFile);
                    BufferedOutputStream bos = new BufferedOutputStream(fos);
                    try {
                    int len;
                    // read returns -1 at the end of the current entry, not the archive, so each
                    // loop copies exactly one file.
                    while ((len = zis.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                    bos.flush();
                    } finally {
                    bos.close();
                    }
                }
            }
            } finally {
            zis.close();
            }
        }

        private boolean isInside(File baseDir, File file) throws IOException {
            String basePath = baseDir.getPath();
            String filePath = file.getCanonicalPath();
            // The equality case lets the target itself pass, and adding a separator to the prefix
            // stops a sibling such as /data/outX from matching /data/out.
            if (filePath.equals(basePath)) {
                return true;
            }
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        }
    }

    public Unzipper unzipper = new Unzipper();
}
