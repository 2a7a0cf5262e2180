/*
 * Static storage helpers: a file name built from an MD5 hash of a URL, the free bytes on a path,
 * and a writability test that writes and deletes a probe file.
 */
package app.download.util;

import android.os.StatFs;
import android.util.Log;

import com.dalsaria.update.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StorageUtil {
    /**
     * The prefix is the digest read as a signed BigInteger, made non-negative and printed in base
     * 36. The suffix is the text after the last '/', or the whole string when it contains no '/',
     * since lastIndexOf then gives -1.
     */
    public static String uniqueFileName(String url) {
        byte[] digest = md5(url.getBytes());
        BigInteger bi = new BigInteger(digest);
        bi = bi.abs();
        int i = url.lastIndexOf("/");
        return bi.toString(36) + url.substring(i + 1);
    }

    private static byte[] md5(byte[] input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input);
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Any failure, such as a missing path, returns 0, so callers see no free space.
     */
    public static long availableBytes(String filePath) {
        try {
            File file = new File(filePath);
            StatFs fs = new StatFs(file.getPath());
            long blockSize = fs.getBlockSize();
            fs.getBlockCount();
            long availableBlocks = fs.getAvailableBlocks();
            return availableBlocks * blockSize;
        } catch (Exception e) {
            return 0L;
        }
    }
    /**
     * 判定目录是否为可用的
     */
    public static boolean canWriteDirectory(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.isDirectory()) {
            if (!dir.mkdirs()) {
                return false;
            }
        }
        //创建测试文件dbmt.txt
        File f = new File(dir,"dbmt.txt");
        boolean hasPermission = false;
        try {
            if(f.exists()){
                //先删除
                f.delete();
            }

            if(!f.createNewFile()){
                //创建文件失败
                return hasPermission;
            }

            try (OutputStream out = new FileOutputStream(f)) {
                out.write("abcdefghi!@#$%^".getBytes());
                out.flush();
            }
            Log.d("test", "SDPermission: f's length " + f.length());
            //删除文件
            f.delete();
            hasPermission = true;
            Log.d("test", "SDPermission: it has the permission to write");
        } catch (FileNotFoundException fne) {
            Log.d("test", "SDPermission: fileNotFoundException");
        } catch (IOException ioe) {
            Log.d("test", "SDPermission: IOException");
            Logger.log(ioe.getMessage());
        }
        return hasPermission;
    }
}
