package com.zentatec.ngx.reversegeocode;

/**
 * Wrapper for SKReverseGeocoderCore class which will map all exposed methods
 * from this class
 */
class SKReverseGeocoderWrapper {

	public SKReverseGeocoderCore core;

	public SKReverseGeocoderWrapper(SKReverseGeocoderCore core) {
		this.core = core;
	}
}
