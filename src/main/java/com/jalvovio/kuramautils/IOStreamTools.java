/*
 * Stream helpers: null-tolerant close methods that flush writable streams first and print rather
 * than rethrow IOException, a reader that drains an InputStream into a String, and a writer that
 * serialises a string map into a file. Both the read and the write method close their streams
 * through these helpers in finally blocks, so the stream passed to readStringFromStream cannot be
 * reused.
 */
package com.jalvovio.kuramautils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class IOStreamTools {
    public static void closeInputStream(InputStream inputStream){
        if (inputStream == null)
            return;
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public static void closeOutputStream(OutputStream out){
        if (out == null)
            return;
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public static void closeReader(Reader reader){
        if (reader == null)
            return;
        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public static void closeWriter(Writer writer){
        if (writer == null)
            return;
        try {
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取数据流并转换成字符串
     * @param in
     * @return String
     */
    public static String readStringFromStream(InputStream in) {
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[1024];
        int n;
        // Decodes with the platform default charset in reads of up to 1024 chars, so a 2500-char
        // stream takes at least three reads before -1; an empty stream yields an empty string, an
        // IOException yields null.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        try {
            while ((n=reader.read(buffer))!=-1){
                sb.append(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }finally {
            closeReader(reader);
        }
        return sb.toString();
    }

    /**
     * 将map集合保存到指定文件
     * @param map
     * @param file
     */
    public static boolean writeMapToFile(Map<String,String> map,File file) {
        String info = null;
        boolean retry = false;
        FileOutputStream out = null;
        try {
            // Opening the file this way replaces any content it already had.
            out= new FileOutputStream(file);
            Set<String> set = map.keySet();
            Iterator<String> iter = set.iterator();
            StringBuilder infos = new StringBuilder();
            while (iter.hasNext()) {
                String name = iter.next();
                String value = map.get(name);

                // Each entry becomes name=value plus a pipe, the last included, so a map of a to 1
                // and b to 2 yields a=1|b=2| in key iteration order; a null value is written as
                // the text null.
                info = name+"="+value+"|";
                infos.append(info);
            }
            out.write(infos.toString().getBytes());
            out.flush();
            // retry becomes true only after the bytes are written and flushed; any IOException
            // leaves it false.
            retry =  true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            retry = false;
        } catch (IOException e) {
            e.printStackTrace();
            retry = false;
        }finally {
            closeOutputStream(out);
        }
        return retry;

    }
}
