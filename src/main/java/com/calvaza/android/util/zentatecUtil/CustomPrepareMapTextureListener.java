package com.calvaza.android.util.zentatecUtil;

/**
 * Told on the main thread whether ZentatecAssetsHandler has copied and unzipped the map files.
 */
public interface CustomPrepareMapTextureListener {

    void onMapTexturesPreparedCustom(boolean prepared);
}
