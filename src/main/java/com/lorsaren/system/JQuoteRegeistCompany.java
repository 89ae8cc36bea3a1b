/*
 * Shows the futures companies based in one region, the second step of the company choice. It reads
 * the place extra from the starting Intent and keeps the records of the static
 * JQuoteRegeist.companies list whose trimmed place equals it. It then lists each company's trimmed
 * name. When a child screen returns request code 2 with result code 3, this screen returns result
 * code 6 and closes.
 */
package com.lorsaren.system;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.quarinex.settings.CompanyRecord;
import com.lorsaren.donghaiqihuo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 期货公司名称列表
 */
public class JQuoteRegeistCompany extends Activity
{
    /**
     * 公司名称视图
     */
    private ListView listView;
    /**
     * 所属地域
     */
    private String place;
    private List unusedList = new ArrayList();
    /**
     * 公司数据
     */
    private List companies = new ArrayList();
    /**
     * 显示数据列表
     */
    List companyList = new ArrayList();
    /**
     * 列表数据
     */
    private ArrayList items;
    
    /**
     * 创建期货公司信息列表
     */
    private ArrayList buildItems()
    {
        items = new ArrayList();
        for (int i = 0; i < companyList.size(); i++)
        {
            HashMap item = new HashMap();
            item.put("title", ((CompanyRecord) companyList.get(i)).getCompany().trim());
            items.add(item);
        }
        
        return items;
    }
    
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (2 == requestCode && 3 == resultCode)
        {
            // Result code 6 is the value JQuoteRegeist checks for, so that screen also closes and
            // passes the choice up.
            setResult(6);
            finish();
        }
        
    }
    
    /**
     * 创建期货公司信息列表Activity
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regeist);
        setTitle("期货公司名称");
        //创建列表
        listView = (ListView) findViewById(R.id.list);
        //获取所属的地点
        place = getIntent().getStringExtra("place").toString();
        
        //创建期货公司的列表数据
        
        List allCompanies = JQuoteRegeist.companies;
        // JQuoteRegeist.companies must already have been loaded by the region screen, because the
        // loop reads it with no null check.
        for (int i = 0; i < allCompanies.size(); i++)
        {
            // Only the record's place is trimmed here; the place extra is compared exactly as
            // received.
            if (((CompanyRecord) allCompanies.get(i)).getPlace().trim().equals(place))
            {
                companies.add(allCompanies.get(i));
            }
        }
        // buildItems reads companyList, so the filtering must finish before the adapter is built.
        companyList = companies;
        SimpleAdapter adapter;
        adapter = new SimpleAdapter(this, buildItems(), R.layout.regeist_company, new String[] { "title" }, new int[] { R.id.title });
        //设置列表adapter
        listView.setAdapter(adapter);
        
        listView.setOnItemClickListener(new CompanyClickListener(this));
    }
    
}
