// Stand-in for the unavailable map SDK com.zentatec.ngx: the reverse geocoder's engine binding (none here).
package com.zentatec.ngx.reversegeocode;

class SKReverseGeocoderCore {
}
