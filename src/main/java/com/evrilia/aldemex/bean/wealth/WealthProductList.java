/*
 * Wraps a product response as a list of lists of WealthProduct, matching the nested groups in the
 * sample response shape above.
 */
package com.evrilia.aldemex.bean.wealth;

import com.evrilia.aldemex.util.parseutils.Base;

import java.util.List;

/**
 * ClassName: WealthProductList
 * </p>
 *
 *			response = {
 * 					List = ( 
 * 								( {}.. ),
 * 								({})));
 **/
public class WealthProductList extends Base {

	/**
	 * Each outer entry is one group and its inner list holds that group's products; two groups of
	 * one product each give an outer size of 2.
	 */
	private	List<List<WealthProduct>> List;

	public List<List<WealthProduct>> getList() {
		return List;
	}

	public void setList(List<List<WealthProduct>> list) {
		List = list;
	}

}
