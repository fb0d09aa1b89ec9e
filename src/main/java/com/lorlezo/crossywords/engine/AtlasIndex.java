package com.lorlezo.crossywords.engine;

import com.lorlezo.crossywords.render.AtlasEntry;

/**
 * Gives the whole texture loaded from an asset path.
 */
public interface AtlasIndex {
	AtlasEntry getTexture(String source);
}
