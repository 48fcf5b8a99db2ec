/*
 * Relinks a group of native libraries at most once per app version, keeping a cache file of
 * "title:versionCode:versionName" lines. PerformReLink compares the group's cached line with the
 * installed version. Only when they differ does it call c() on the instance from c_2.a(). It then
 * hands every library name to the instance and records the new version. The two-argument form
 * reads the names from a "<title>-jni-lib.txt" asset.
 */
package com.welletec.fatapptrunk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.Keep;

import f.c.a.b_2;
import f.c.a.c_2;
import f.c.a.d_2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class NativeLibraries {
    @Keep
    public static void PerformReLink(Context context, String title, String[] libNames) throws IOException, PackageManager.NameNotFoundException {
        PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        // For versionCode 12 and versionName "1.3" this is "12:1.3", so a change to either value
        // forces a relink.
        String vStr = pInfo.versionCode + ":" + pInfo.versionName;

        List<String> relinkCache = new ArrayList<>();

        File cacheFile = new File(context.getCacheDir(), "fatapp_relink_cache.txt");

        boolean shouldRelink = true;
        int cacheIndex = -1;

        if(cacheFile.exists()) {
            String searchStr = title + ":";

            relinkCache = readLines(new FileInputStream(cacheFile));

            for (int i = 0; i < relinkCache.size(); ++i) {

                // Only the first line starting with "title:" counts, and the relink step is
                // skipped only if the rest of that line equals the current version string.
                if (relinkCache.get(i).startsWith(searchStr)) {
                    cacheIndex = i;
                    if (relinkCache.get(i).substring(searchStr.length()).equals(vStr)) {
                        shouldRelink = false;
                    }

                    break;
                }
            }
        }

        d_2 instance = c_2.a();

        if(shouldRelink) {
            instance.c();
        }

        // Runs on every call, relinked or not; a b_2 failure on one library is printed and the
        // remaining names are still tried.
        for(String lib : libNames) {
            try {
                instance.f(context, lib);
            } catch (b_2 e) {
                e.printStackTrace();
            }
        }

        if(shouldRelink) {
            // A missing entry is appended and an outdated one is replaced in place, e.g.
            // "unity:11:1.2" becomes "unity:12:1.3"; the whole list is then rewritten.
            if (cacheIndex < 0) {
                cacheIndex = relinkCache.size();
                relinkCache.add("");
            }

            relinkCache.set(cacheIndex, title + ":" + vStr);

            writeLines(new FileOutputStream(cacheFile), relinkCache);
        }
    }

    @Keep
    public static void PerformReLink(Context context, String title) throws IOException, PackageManager.NameNotFoundException {
        List<String> jniLibs = readLines(context.getAssets().open(title + "-jni-lib.txt"));
        String[] libNames = jniLibs.toArray(new String[jniLibs.size()]);

        PerformReLink(context, title, libNames);
    }

    private static List<String> readLines(InputStream input) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(input));

        List<String> lines = new ArrayList<>();

        // Lines are read while the reader reports ready, and blank or whitespace-only lines are
        // dropped.
        while (reader.ready()) {
            String next = reader.readLine();

            if (next.trim().isEmpty()) {
                continue;
            }

            lines.add(next);
        }

        reader.close();

        return lines;
    }

    private static void writeLines(OutputStream output, List<String> lines) throws IOException {
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output));

        for(int i = 0; i < lines.size(); ++i) {
            writer.write(lines.get(i));
            writer.newLine();
        }

        writer.close();
    }
}
