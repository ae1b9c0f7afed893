/*
 * Holds a list of strings named SupportBank and a session identifier, each behind a plain getter
 * and setter.
 */
package com.evrilia.aldemex.bean.openacc;

import com.evrilia.aldemex.util.parseutils.Base;

import java.util.List;

public class BankQry extends Base {
	
	
	/**
	 * The setter stores the caller's list reference itself, so later changes to that list show
	 * through getSupportBank.
	 */
	private List<String> SupportBank;
	private String _SessionId;
	public List<String> getSupportBank() {
		return SupportBank;
	}
	public void setSupportBank(List<String> supportBank) {
		SupportBank = supportBank;
	}
	public String get_SessionId() {
		return _SessionId;
	}
	public void set_SessionId(String _SessionId) {
		this._SessionId = _SessionId;
	}


}
