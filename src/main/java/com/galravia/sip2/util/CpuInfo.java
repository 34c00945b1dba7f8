/*
 * Plain holder for the values DeviceInfo.getCpuInfo reads from /proc/cpuinfo.
 */
package com.galravia.sip2.util;

public class CpuInfo {
	public int armVersion;
	public boolean hasNeon;
	public float bogoMips;
}
