/*
 * Decides whether the app runs on an emulator. It first checks build properties typical of
 * emulator images, such as generic fingerprints, SDK model names, Genymotion, or goldfish and
 * ranchu hardware. It then checks for emulator device files, and the first hit returns true.
 */
package com.lorvatix.mobile.acquisitionsdk;

import android.os.Build;

import java.io.File;

/** Tells an emulator from a device by its build properties and the emulator's own files. */
public class AntiEmulator {

	/**
	 * Paths found on QEMU-based emulators; only whether they exist is checked, never their
	 * contents.
	 */
	private static final String[] EMULATOR_FILES = { "/dev/socket/qemud", "/dev/qemu_pipe",
			"/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace", "/system/bin/qemu-props" };

	public static boolean isEmulator() {
		if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for")
				|| Build.MANUFACTURER.contains("Genymotion")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
				|| "google_sdk".equals(Build.PRODUCT) || Build.HARDWARE.contains("goldfish")
				|| Build.HARDWARE.contains("ranchu")) {
			return true;
		}
		for (String path : EMULATOR_FILES) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
