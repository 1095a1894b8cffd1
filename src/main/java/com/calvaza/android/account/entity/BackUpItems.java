/*
 * Pairs a list of BaseResponse objects with a list of City objects in one holder, each set and
 * read through its own getter and setter.
 */
package com.calvaza.android.account.entity;

import com.calvaza.android.entity.City;
import com.calvaza.android.web.response.BaseResponse;

import java.util.List;

public class BackUpItems {

	private List<BaseResponse> baseResponses;
	
	private List<City> cities;

	public List<BaseResponse> getBaseResponses() {
		return baseResponses;
	}

	public List<City> getCities() {
		return cities;
	}

	/**
	 * Keeps the caller's list itself, not a copy.
	 */
	public void setBaseResponses(List<BaseResponse> baseResponses) {
		this.baseResponses = baseResponses;
	}
	
	public void setCities(List<City> cities) {
		this.cities = cities;
	}
	
	
}
