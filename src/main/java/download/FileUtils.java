/*
 * Static helpers for file-system and path-string work: recursive delete and copy, whole-file read
 * and write, and splitting names around the last '/' and '.'. copyFile calls delete on the source
 * when asked to move rather than copy. abbreviate shortens long names by putting an ellipsis in
 * the middle.
 */
package download;

import common.CollectionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class FileUtils {
   /**
    * Returns true when the file is already absent. For a directory, the children are deleted first
    * and their results are ignored, so the directory is empty before its own delete decides the
    * result.
    */
   public static boolean delete(File file) {
      if (file.exists()) {
         if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
               for (File child : files) {
                  delete(child);
               }
               return file.delete();
            }
         } else {
            return file.delete();
         }
      }

      return true;
   }

   /**
    * Appends ext only when it is not already there: "a" with ".txt" gives "a.txt", while "a.txt"
    * stays unchanged.
    */
   public static String withExtension(String name, String ext) {
       return name.endsWith(ext) ? name : name + ext;
   }

   public static String getExtension(String path) {
      // 46 is '.', so this returns the text after the last dot without the dot: "b.tar.gz" gives
      // "gz", and both "name." and "name" give "".
      int index = path.lastIndexOf(46);
      if (index < 0) {
         return "";
      } else {
         ++index;
         return index == path.length() ? "" : path.substring(index);
      }
   }

   /**
    * Same search as getExtension, but the dot is kept: "b.gz" gives ".gz", "name." gives ".", and
    * a name with no dot gives "".
    */
   public static String getSuffix(String path) {
      int index = path.lastIndexOf(46);
      if (index < 0) {
         return "";
      } else {
         path = path.substring(index);
         return path;
      }
   }

   public static String getBaseName(String path) {
      String name = path;
      // 47 is '/'. The directory part is removed before looking for the dot, so dots in folder
      // names are ignored: "/x.d/y.tar.gz" gives "y.tar".
      int i = path.lastIndexOf(47);
      if (i >= 0) {
         name = path.substring(i + 1);
      }

      int j = name.lastIndexOf(46);
      return j < 0 ? name : name.substring(0, j);
   }

   /**
    * The limit is half of (256 - target). For target 56 the limit is 100, so a 150-char name
    * becomes its first 48 chars, "...", and its last 48 chars, 99 in total. Names at or under the
    * limit come back unchanged.
    */
   public static String abbreviate(int target, String name) {
      int length = name.length();
      int limit = (256 - target) / 2;
      String result = name;
      if (length > limit) {
         limit -= 3;
         int half = limit / 2;
         StringBuilder builder = CollectionUtils.newBuilder(name.substring(0, half), "...");
         builder.append(name.substring(length - half));
         result = builder.toString();
      }

      return result;
   }

   /**
    * Creates any missing parent directories, then writes the content in the platform default
    * charset. append chooses between extending and overwriting the file. Any exception during open
    * or write returns false.
    */
   public static boolean writeFile(String content, File file, boolean append) {
      FileOutputStream stream = null;
      File parent = file.getParentFile();
      if (!parent.exists()) {
         parent.mkdirs();
      }

      try {
         stream = new FileOutputStream(file, append);
         stream.write(content.getBytes());
      } catch (Exception e) {
         return false;
      } finally {
         if (stream != null) {
            try {
               stream.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

      }

      return true;
   }

   public static boolean copyFile(String src, String dest, boolean deleteOld, boolean recursive) {
      File source = new File(src);
      if (source.exists()) {
         File target = new File(dest);
         if (target.exists() && source.isFile()) {
            if (target.isFile()) {
               ;
            }
         }

         // Copying a directory always returns true, whatever happens to its children. Each child
         // is copied to dest + "/" + its name. A directory copied without the recursive flag
         // reaches FileInputStream, which throws for a directory, so the method returns false.
         if (recursive && source.isDirectory()) {
            if (!target.exists()) {
               target.mkdirs();
            }

            File[] children = source.listFiles();
            if (children != null) {
               for (File child : children) {
                  copyFile(child.getAbsolutePath(), CollectionUtils.newBuilder(dest, "/").append(child.getName()).toString(), deleteOld, true);
               }
            }

            return true;
         }

         try {
            try (FileInputStream input = new FileInputStream(src); FileOutputStream output = new FileOutputStream(dest)) {
               // Copies in chunks of 512000 bytes. When deleteOld is set, the source is deleted
               // after all bytes are written, which turns the copy into a move.
               byte[] buffer = new byte[512000];

               while (true) {
                  int read = input.read(buffer);
                  if (read == -1) {
                     break;
                  }

                  output.write(buffer, 0, read);
               }

               if (deleteOld) {
                  delete(source);
               }
            }

            return true;
         } catch (IOException e) {
            e.printStackTrace();
            return false;
         }
      }

      return false;

   }

   /**
    * Returns null when the file is missing or reading fails. The buffer is sized to the file
    * length, so most files are read in one pass. Each chunk is decoded on its own in the default
    * charset.
    */
   public static String readFile(File file) {
      if (!file.exists()) {
         return null;
      } else {
         try (FileInputStream input = new FileInputStream(file)) {
            StringBuilder builder = new StringBuilder();
            // at least one byte, so that reading an empty file reaches the end
            byte[] buffer = new byte[Math.max(1, (int)file.length())];

            while (true) {
               int read = input.read(buffer);
               if (read == -1) {
                  return builder.toString();
               }

               builder.append(new String(buffer, 0, read));
            }
         } catch (Exception e) {
            e.printStackTrace();
            return null;
         }
      }
   }
}
