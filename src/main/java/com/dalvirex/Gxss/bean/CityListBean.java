/*
 * Wraps the city answer as a result holding a list of cities, each reduced to its name. cityList
 * stays null if it is never set.
 */
package com.dalvirex.Gxss.bean;

import com.dalvirex.base.BaseBean;

import java.util.List;

/** Answer of api/common/getAllCity. */
public class CityListBean extends BaseBean {

	private CityResult result;

	public CityResult getResult() {
		return result;
	}

	public static class CityResult {
		private List<CityList> cityList;

		public List<CityList> getCityList() {
			return cityList;
		}
	}

	public static class CityList {
		private String cityName;

		public String getCityName() {
			return cityName;
		}
	}
}
