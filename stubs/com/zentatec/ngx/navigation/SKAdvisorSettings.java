// Stand-in for the unavailable map SDK com.zentatec.ngx: voice advice settings, kept as given.
package com.zentatec.ngx.navigation;

public class SKAdvisorSettings {
    public enum SKAdvisorLanguage { LANGUAGE_EN }

    public enum SKAdvisorType { AUDIO_FILES, TEXT_TO_SPEECH }

    public String advisorConfigPath;
    public String resourcePath;
    public SKAdvisorLanguage language = SKAdvisorLanguage.LANGUAGE_EN;
    public String advisorVoice;
    public SKAdvisorType advisorType = SKAdvisorType.AUDIO_FILES;

    public void setAdvisorConfigPath(String path) {
        advisorConfigPath = path;
    }

    public void setResourcePath(String path) {
        resourcePath = path;
    }

    public void setLanguage(SKAdvisorLanguage language) {
        this.language = language;
    }

    public void setAdvisorVoice(String voice) {
        advisorVoice = voice;
    }

    public void setAdvisorType(SKAdvisorType type) {
        advisorType = type;
    }
}
