/*
 * Static file and stream helpers. They copy files by channel and streams by buffer, read files,
 * streams and Android assets into strings, write strings out, take a file's tail, create a
 * symbolic link through an external ln process, and search directory trees. inputStreamToFile
 * relies on copyStream, which leaves closing to its caller. Methods that build on
 * InputStreamReader, FileReader, FileWriter or new String(byte[]) use the platform default
 * charset.
 */
package com.bravotec.util;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.LinkedList;

public class Files
{

    public static void copyFile(File sourceFile, File destFile)
            throws IOException
    {
        FileChannel source = null;
        FileChannel destination = null;
        try {
            // Both files are opened and the whole source is transferred through its channel from
            // offset 0. The finally block closes whichever channels were opened, also when the
            // exception is rethrown.
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            source.transferTo(0, source.size(), destination);
        }
        catch (IOException e) {
            throw e;
        }
        finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    public static void copyStream(InputStream is, OutputStream os)
            throws IOException
    {
        // Copies in 1024-byte chunks until read returns -1; neither stream is flushed or closed,
        // so the caller owns both.
        byte[] buffer = new byte[1024];
        int length;
        while ((length = is.read(buffer)) != -1) {
            os.write(buffer, 0, length);
        }
    }

    public static void createSymbolicLink(String target, String linkPath)
            throws IOException, InterruptedException
    {
        // Runs ln -s as a separate process and waits for it to end; its exit status and output are
        // not examined, so a failed link raises no exception here.
        Process p = Runtime.getRuntime().exec(new String[] { "ln", "-s", target, linkPath });
        p.waitFor();
        p.destroy();
    }

    public static String fileFromAssetFolderToString(String filename, Context context) throws IOException {
        InputStream stream = context.getAssets().open(filename);

        int size = stream.available();
        byte[] buffer = new byte[size];
        stream.read(buffer);
        stream.close();

        return new String(buffer);
    }

    // Depth-first search below the roots for the first directory containing all the names.
    public static String find(final String[] names, String[] roots)
    {
        // Roots are appended in order and taken from the front, while each directory's entries are
        // pushed onto the front, so the search goes deep into one entry before its siblings.
        LinkedList<File> stack = new LinkedList<File>();
        for (String root : roots) {
            stack.add(new File(root));
        }

        while (!stack.isEmpty()) {
            File dir = stack.removeFirst();

            try {
                String pathname = dir.getCanonicalPath();
                boolean succ = true;
                for (String name : names) {
                    // A directory matches only when every name exists directly inside it; with
                    // names {a, b}, both dir/a and dir/b must exist. With empty names the first
                    // root that resolves matches.
                    if (!new File(pathname + "/" + name).exists()) {
                        succ = false;
                        break;
                    }
                }

                if (succ) {
                    return pathname;
                }

                // Plain files are pushed too. listFiles returns null for them, and the resulting
                // NullPointerException is swallowed below, like any IOException from
                // getCanonicalPath, so the search just moves on.
                for (File f : dir.listFiles()) {
                    stack.addFirst(f);
                }
            }
            catch (Exception e) {
                ; // ignore.
            }
        }

        // Reached when no directory below the roots qualifies.
        return null;
    }

    public static void inputStreamToFile(InputStream in, String s)
            throws IOException
    {
        File f = new File(s);
        // The true flag opens the file in append mode, so existing contents are kept and the new
        // bytes follow them; in is not closed.
        BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(f, true));
        copyStream(in, os);
        os.close();
    }

    public static String inputStreamToString(InputStream inputStream)
            throws IOException
    {
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream), 4096);
        StringBuilder sb = new StringBuilder();

        String line;
        while ((line = br.readLine()) != null) {
            // readLine strips line terminators, so every line, the last one included, ends with a
            // single \n in the result; br.close also closes inputStream.
            sb.append(line + "\n");
        }
        br.close();
        return sb.toString();
    }

    public static String readFileToString(File file)
            throws FileNotFoundException, IOException
    {
        StringBuffer b = new StringBuffer();
        BufferedReader r = new BufferedReader(new FileReader(file));

        while (r.ready()) {
            b.append(r.readLine() + "\n");
        }
        r.close();
        return b.toString();
    }

    public static String tail(File fp, int N)
            throws IOException
    {
        FileInputStream istrm = new FileInputStream(fp);
        // Starts N bytes before the end, or at 0 when the file is shorter; for a 100-byte file and
        // N = 30 it skips 70 and reads 30.
        long seekPos = Math.max(0, fp.length() - N);
        istrm.skip(seekPos);
        byte[] buf = new byte[(int) (fp.length() - seekPos)];
        istrm.read(buf);
        istrm.close();
        return new String(buf);
    }

    public static void writeStringToFile(String text, File file)
            throws IOException
    {
        // FileWriter without the append flag replaces any existing content.
        BufferedWriter output = new BufferedWriter(new FileWriter(file));
        output.write(text);
        output.close();
    }
}
