/*
 * Turns a tap on the company list into a result. The record at the tapped position supplies the id
 * and the trimmed company and place, which go back to the caller as extras under result code 6
 * before the screen finishes.
 */
package com.lorsaren.system;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quarinex.settings.CompanyRecord;

/** A company was chosen: hands id, company and place back (result 6) to the region list. */
final class CompanyClickListener implements AdapterView.OnItemClickListener {

	private final JQuoteRegeistCompany companyList;

	CompanyClickListener(JQuoteRegeistCompany companyList) {
		this.companyList = companyList;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position indexes companyList directly, so that list must keep the same order
		// as the displayed rows.
		CompanyRecord record = (CompanyRecord) companyList.companyList.get(position);
		Intent data = new Intent();
		data.putExtra("id", record.getId());
		data.putExtra("company", record.getCompany().trim());
		data.putExtra("place", record.getPlace().trim());
		companyList.setResult(6, data);
		companyList.finish();
	}
}
