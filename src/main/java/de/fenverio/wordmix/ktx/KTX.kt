package de.fenverio.wordmix.ktx

import android.content.res.AssetManager

object KTX {
	init {
		// System.loadLibrary() loads the .so library with the given name
		System.loadLibrary("ktx")
	}

	/**
	 * The first call to this method runs the init block, so the native library is loaded before
	 * the call goes through.
	 */
	external fun loadKTXTexture(assetManager: AssetManager, file: String, target: Int, skipMipmaps: Int): Int
}
