/*
 * Static device and app facts. SDK level and manufacturer are read once at class load, build
 * strings are passed through, and the app version comes from the package manager. CPU details are
 * parsed from /proc/cpuinfo and kept after the first call. sysLogTitle needs the application
 * context to be ready when the class loads.
 */
package com.galravia.sip2.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.jalvatra.util.Logger;

import java.io.FileInputStream;
import java.io.IOException;

public class DeviceInfo {
	private static int sdkVersion;
	private static boolean isSamsung;
	public final static String loginUrl = null;
	public final static String callbackUrl = null;
	public final static String checkRateUrl = null;
	public final static String sysLogTitle = String.format("[%s] Dialer - Sys Log", VippieApplication.getAppContext().getString(R.string.app_name));
	private static CpuInfo cpuInfoCache = null;


	static {
		// Build.VERSION.SDK holds the level as a string, so it is parsed once here.
		sdkVersion = Integer.parseInt(Build.VERSION.SDK);
		isSamsung = Build.MANUFACTURER.toLowerCase().equals("samsung");
	}



	public static boolean isLegacyMode() {
		return false;
	}



	public static boolean isDebugMode() {
		return false;
	}



	public static boolean isSamsungOrNexus() {
		return isSamsung || isNexusS();
	}

	
	private static boolean isNexusS()
	{
		// Matches any model string that contains "nexus s" once lower-cased.
		return Build.MODEL.toLowerCase().contains("nexus s") || Build.MODEL.toLowerCase().contains("nexus s 4g");
	}


	public static int getSdkVersion() {
		return sdkVersion;
	}



	public static String getAppVersion() {
		// Stays empty when the package lookup fails.
		String versionInfo = "";

		try {
			Context context = VippieApplication.getAppContext();
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionInfo = pi.versionName;
		} catch (Exception e) {
			Logger.error(e);
		}

		return versionInfo;
	}

	
	
	public static CpuInfo getCpuInfo() {
		if (cpuInfoCache != null)
			return cpuInfoCache;
		
		CpuInfo info = new CpuInfo();
		
		FileInputStream fs = null;
		try {
			fs = new FileInputStream("/proc/cpuinfo");
			byte[] data = new byte[4096];
			// Only what this single read returns, at most 4096 bytes, is parsed.
			int l = fs.read(data);
			String strData = new String(data, 0, l);
			
			int armVerStr = strData.indexOf("ARMv");
			if (armVerStr >= 0) {
				// The single character after "ARMv" is read as a digit, so "ARMv7" gives 7.
				info.armVersion = strData.charAt(armVerStr + 4) - '0';
			}
			int hasNeonStr = strData.indexOf("neon");
			if (hasNeonStr >= 0) {
				info.hasNeon = true;
			}
			int mipsPos = strData.indexOf("BogoMIPS");
			if (mipsPos >= 0) {
				try {
					// The value is the text between the colon after "BogoMIPS" and the next
					// newline, trimmed, so "BogoMIPS : 38.40\n" gives 38.4.
					mipsPos = strData.indexOf(":", mipsPos);
					if (mipsPos >= 0) {
						mipsPos++;
						int newLinePos = strData.indexOf("\n", mipsPos);
						String mipsStr = strData.substring(mipsPos, newLinePos).trim();
						Logger.info("MIPS: " + mipsStr);
						info.bogoMips = Float.parseFloat(mipsStr);
					}
				}
				catch(Exception e) {
					Logger.warn("Error while parsing cpu mips: " + e);
					Logger.debug("*** CPU INFO ***");
					Logger.debug(strData);
					Logger.debug("*** CPU INFO ***");
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
					Logger.error(e);
				}
			}
		}
		
		// Cached even when reading or parsing failed, so fields left at zero or false stay that
		// way for every later call.
		cpuInfoCache = info;
		return info;
	}
	
	
	public static String getOsRelease()
	{
		return Build.VERSION.RELEASE;
	}


	
	public static String getManufacturer()
	{
		return Build.MANUFACTURER;
	}
	
	
	
	public static String getModel()
	{
		return Build.MODEL;
	}
}
