// Stand-in for the unavailable map SDK com.zentatec.ngx: how an annotation appears (no renderer, so only recorded).
package com.zentatec.ngx.map;

public enum SKAnimationSettings {
    ANIMATION_NONE, ANIMATION_PULSE_CCP
}
