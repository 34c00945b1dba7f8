/*
 * Loads the native media libraries at startup. It picks the arm-v7a build when the API level is 9
 * or higher and the CPU has NEON, and the armeabi build otherwise. loadLibraries stores the
 * context and catches every Throwable from the loading, so the app carries on without native media
 * instead of stopping. For the chosen ABI, the STL and JNI helper libraries are loaded by name.
 * The WebRTC and PJSIP libraries are copied out of the APK's lib/<abi>/ folder into the app data
 * directory and loaded from there by full path.
 */
package com.jalvatra.jni;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.util.DeviceInfo;
import com.jalvatra.util.Logger;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeLibrariesLoader {
    
    /**
     * Set by loadLibraries and returned by getApplicationContext; it is null until loadLibraries
     * has run.
     */
    static Context sContext;
    
    private static final String ARM_5TE_ABI = "armeabi";
    private static final String ARM_v7_ABI = "armeabi-v7a";

    private static final String WEBRTC_LIB_NAME = "libwebrtc_shared.so";
    private static final String PJSIP_LIB_NAME = "libpjsip.so";
    private static final String STL_LIB_NAME = "stlport_shared";

    public static void loadLibraries(Context appContext) {
        sContext = appContext;
        Logger.debug("NativeLibrariesLoader: loadLibraries()");
        try {
            loadAbiLibraries();
        } catch (Throwable e) {
            Logger.warn("NativeLibrariesLoader: running without native media libraries: " + e);
        }
    }

    private static void loadAbiLibraries() {
        // Without NEON, or below API 9, only v5te is tried. Otherwise v7a is tried first, and any
        // Throwable from it falls back to v5te. A failure during that fallback propagates up to
        // loadLibraries.
        if (DeviceInfo.getSdkVersion() < 9 || DeviceInfo.getCpuInfo().hasNeon == false) {
            loadSharedLibraries(ARM_5TE_ABI);
            Logger.debug("NativeLibrariesLoader: API level < 9 or NEON not supported! arm-v5te libraries loaded");
        } else {
            try {
                loadSharedLibraries(ARM_v7_ABI);
                Logger.debug("NativeLibrariesLoader: arm-v7a libraries loaded, NEON supported.");
            } catch (Throwable e) {
                Logger.debug("NativeLibrariesLoader: arm-v7a library was unable to load. Forced loading arm-v5te libraries");
                loadSharedLibraries(ARM_5TE_ABI);
            }
        }
    }

    /**
     * The STL and helper libraries come from the normal library path whatever the abi is; only the
     * two copied libraries depend on abi. The first step that throws stops the sequence, which is
     * what triggers the v5te fallback.
     */
    static void loadSharedLibraries(String abi) {
        System.loadLibrary(STL_LIB_NAME);
        System.loadLibrary("jni_helpers");
        loadSharedLibrary(WEBRTC_LIB_NAME, abi);
        loadSharedLibrary(PJSIP_LIB_NAME, abi);
    }
    
    /**
     * Declared as Object, so callers must cast the result to Context.
     */
    public static Object getApplicationContext() {
        return sContext;
    }

    // Extracts the library for the given ABI from the APK into the data dir and loads it
    public static void loadSharedLibrary(String library, String abi) {
        try {
            // Takes its context from the application rather than from sContext.
            Context context = VippieApplication.getAppContext();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String soDir = packageInfo.applicationInfo.dataDir;
            String destFilePath = soDir + "/" + library;
            String apkPath = packageInfo.applicationInfo.sourceDir;
            ZipFile zip;
            try {
                // If the APK cannot be opened, the error is logged and the method returns without
                // loading or throwing, so the caller goes on as if it had succeeded.
                zip = new ZipFile(apkPath);
            } catch (Exception e) {
                Logger.logException(e);
                return;
            }
            // For example, abi "armeabi-v7a" and library "libpjsip.so" give the entry
            // "lib/armeabi-v7a/libpjsip.so". A missing entry yields null, and the read that
            // follows fails into the catch below.
            ZipEntry entry = zip.getEntry("lib/" +abi+"/" + library);
            InputStream is = zip.getInputStream(entry);
            // Any file already at this path is overwritten, so every call writes a fresh copy
            // before loading it.
            OutputStream os = new FileOutputStream(destFilePath);
            int bufferSize = 8092;
            byte[] bytesIn = new byte[bufferSize];
            int read = 0;
            // Copies in chunks of up to 8092 bytes until read returns -1 at the end of the stream.
            while ((read = is.read(bytesIn)) > 0) {
                os.write(bytesIn, 0, read);
            }
            os.flush();
            os.close();
            is.close();
            zip.close();
            // Loads the copy by its full file path, not by library name.
            System.load(destFilePath);

        } catch (Throwable e) {
            Logger.logException(e);
            throw new RuntimeException(e);
        }
    }
}
