package com.zentatec.ngx.positioner;

/**
 * Wrapper for SKPositionerCore class which will map all exposed methods from
 * this class
 */
class SKPositionerWrapper {

	public SKPositionerCore core;

	public SKPositionerWrapper(SKPositionerCore core) {
		this.core = core;
	}
}
