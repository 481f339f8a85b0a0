/*
 * Works out once per process which ARM instruction levels the device runs, and caches the answer
 * for all later callers. getCpuInfo derives the flags from the reported ABI list and checks
 * /proc/cpuinfo for NEON only when a v7 ABI did not already imply it. isSupport only reads the
 * cached flags.
 */
package com.qihoo.qplayer;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * What the CPU can run of the player's native libraries (armeabi, -v7a, -v7a-neon), from the ABIs
 * the device reports and the feature flags in /proc/cpuinfo.
 */
public class CpuUtils {

	public static class CpuInfo {
		public boolean hasArmV6;
		public boolean hasArmV7;
		public boolean hasNeon;
	}

	private static CpuInfo sCpuInfo;

	public static synchronized CpuInfo getCpuInfo() {
		if (sCpuInfo == null) {
			CpuInfo info = new CpuInfo();
			String[] abis = Build.SUPPORTED_ABIS;
			// An empty ABI list falls back to the older pair of single ABI fields; either of those
			// may be null, which matches no case below.
			if (abis == null || abis.length == 0) {
				abis = new String[] { Build.CPU_ABI, Build.CPU_ABI2 };
			}
			for (String abi : abis) {
				if ("arm64-v8a".equals(abi)) {
					// ARMv8 runs v7 code and always has Advanced SIMD (NEON)
					info.hasArmV7 = info.hasArmV6 = info.hasNeon = true;
				} else if ("armeabi-v7a".equals(abi)) {
					info.hasArmV7 = info.hasArmV6 = true;
				} else if ("armeabi".equals(abi)) {
					info.hasArmV6 = true;
				}
			}
			// Only a 32-bit v7 device needs the feature scan, since arm64 has already set hasNeon.
			if (info.hasArmV7 && !info.hasNeon) {
				info.hasNeon = cpuFeaturesHave("neon");
			}
			sCpuInfo = info;
		}
		return sCpuInfo;
	}

	/** The native libraries are built for ARM only. */
	public static boolean isSupport() {
		CpuInfo info = getCpuInfo();
		return info.hasArmV7 || info.hasArmV6;
	}

	private static boolean cpuFeaturesHave(String feature) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Padding both sides with spaces makes this a whole-word match, so "neon" does not
				// match a longer flag that merely contains it.
				if (line.startsWith("Features") && (" " + line + " ").contains(" " + feature + " ")) {
					return true;
				}
			}
		} catch (IOException e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return false;
	}
}
