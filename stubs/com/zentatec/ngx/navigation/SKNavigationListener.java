// Stand-in for the unavailable map SDK com.zentatec.ngx.
package com.zentatec.ngx.navigation;

public interface SKNavigationListener {
    void onDestinationReached();

    void onReRoutingStarted();

    void onUpdateNavigationState(SKNavigationState state);

    void onTunnelEvent(boolean tunnelEntered);

    void onViaPointReached(int index);

    void onFreeDriveUpdated(String countryCode, String streetName, String referenceString,
                            SKNavigationState.SKStreetType streetType, double first, double second);

    void onVisualAdviceChanged(boolean firstVisualAdviceChanged, boolean secondVisualAdviceChanged, SKNavigationState state);

    void onSignalNewAdviceWithAudioFiles(String[] audioFiles, boolean specialSoundFile);

    void onSignalNewAdviceWithInstruction(String instruction);

    void onSpeedExceededWithAudioFiles(String[] audioFiles, boolean speedExceeded);

    void onSpeedExceededWithInstruction(String instruction, boolean speedExceeded);
}
